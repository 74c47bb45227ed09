/*
 * Binds a gzmxList array of CareStart entries with an int total, mirroring RequestMyCare but for
 * items keyed by mxbh and mxmc. As there, total and the array are set independently and never
 * checked against each other.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 我的关注列表返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestMyCareStart extends RequestResultBase {
    private CareStart[] gzmxList;
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public CareStart[] getGzmxList() {
        return gzmxList;
    }

    public void setGzmxList(CareStart[] gzmxList) {
        this.gzmxList = gzmxList;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CareStart {
        private int mxbh;
        private String mxmc;
        private String picbh;
        private String dqyhgzbz;

        public String getDqyhgzbz() {
            return dqyhgzbz;
        }

        public void setDqyhgzbz(String dqyhgzbz) {
            this.dqyhgzbz = dqyhgzbz;
        }

        public int getMxbh() {
            return mxbh;
        }

        public void setMxbh(int mxbh) {
            this.mxbh = mxbh;
        }

        public String getMxmc() {
            return mxmc;
        }

        public void setMxmc(String mxmc) {
            this.mxmc = mxmc;
        }

        /**
         * Uses a different fixed path than CareUser.getPicbh but the same pattern: a stored 9
         * reads as a path ending in 9.jpg, while the field itself keeps 9.
         */
        public String getPicbh() {
            return "http://media-bucket.images.example/mxzl/" + picbh+".jpg";
        }

        public void setPicbh(String picbh) {
            this.picbh = picbh;
        }
    }
}
