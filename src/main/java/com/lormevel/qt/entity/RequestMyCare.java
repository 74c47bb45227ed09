/*
 * Binds a gzyhList array of CareUser entries together with an int total. Jackson sets total and
 * the array independently, and nothing here compares total with the array's length, so the two can
 * differ.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 我的关注返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestMyCare extends RequestResultBase {
    private CareUser[] gzyhList;
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public CareUser[] getGzyhList() {
        return gzyhList;
    }

    public void setGzyhList(CareUser[] gzyhList) {
        this.gzyhList = gzyhList;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CareUser {
        private int yhbh;
        private String yhnc;
        private String picbh;
        private String dqyhgzbz;

        public String getDqyhgzbz() {
            return dqyhgzbz;
        }

        public void setDqyhgzbz(String dqyhgzbz) {
            this.dqyhgzbz = dqyhgzbz;
        }

        public int getYhbh() {
            return yhbh;
        }

        public void setYhbh(int yhbh) {
            this.yhbh = yhbh;
        }

        public String getYhnc() {
            return yhnc;
        }

        public void setYhnc(String yhnc) {
            this.yhnc = yhnc;
        }

        /**
         * Returns the fixed image host path, then the stored picbh, then .jpg: a stored 7 reads as
         * a path ending in 7.jpg, and a null reads as null.jpg. setPicbh stores the raw value.
         */
        public String getPicbh() {
            return "http://media-bucket.images.example/yhzl/" + picbh+".jpg";
        }

        public void setPicbh(String picbh) {
            this.picbh = picbh;
        }
    }
}
