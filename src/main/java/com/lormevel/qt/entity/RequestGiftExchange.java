/*
 * Binds the lpdhList array of a response into GiftExchangeList objects, each holding lpbh, picbh
 * and dhzt, with unknown keys skipped at both levels. Unlike the gift-detail classes, getPicbh
 * here returns the stored value unchanged, and the int fields read 0 when their keys are absent.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 兑换记录返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestGiftExchange extends RequestResultBase {
    /**
     * Null when the key is missing.
     */
    private GiftExchangeList[] lpdhList;

    public GiftExchangeList[] getLpdhList() {
        return lpdhList;
    }

    public void setLpdhList(GiftExchangeList[] lpdhList) {
        this.lpdhList = lpdhList;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GiftExchangeList {
        private int lpbh;
        private String picbh;
        private int dhzt;

        public String getPicbh() {
            return picbh;
        }

        public void setPicbh(String picbh) {
            this.picbh = picbh;
        }

        public int getDhzt() {
            return dhzt;
        }

        public void setDhzt(int dhzt) {
            this.dhzt = dhzt;
        }

        public int getLpbh() {
            return lpbh;
        }

        public void setLpbh(int lpbh) {
            this.lpbh = lpbh;
        }
    }
}
