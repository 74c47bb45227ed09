/*
 * Binds the lpList array of a response into a List of GiftList entries with lpbh, lpmc, sxjf,
 * picbh and dzs. Jackson builds the list and passes it to setLpList, so the field is null when
 * lpList is absent and empty when the response sends an empty array.
 */
package com.lormevel.qt.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 礼品列表返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestGiftList extends RequestResultBase {
    private  List<GiftList> lpList;

    public  List<GiftList> getLpList() {
        return lpList;
    }

    public void setLpList( List<GiftList> lpList) {
        this.lpList = lpList;
    }

    /**
     * Carries the same keys as RequestGiftDetail.Gift minus dqyhdzbz, but the two classes share no
     * code, so a field added to one is not seen by the other.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GiftList {
        private int lpbh;
        private String lpmc;
        private int sxjf;
        private String picbh;
        private int dzs;

        public int getLpbh() {
            return lpbh;
        }

        public void setLpbh(int lpbh) {
            this.lpbh = lpbh;
        }

        public String getLpmc() {
            return lpmc;
        }

        public void setLpmc(String lpmc) {
            this.lpmc = lpmc;
        }

        public int getSxjf() {
            return sxjf;
        }

        public void setSxjf(int sxjf) {
            this.sxjf = sxjf;
        }

        public String getPicbh() {
            return picbh;
        }

        public void setPicbh(String picbh) {
            this.picbh = picbh;
        }

        public int getDzs() {
            return dzs;
        }

        public void setDzs(int dzs) {
            this.dzs = dzs;
        }
    }
}
