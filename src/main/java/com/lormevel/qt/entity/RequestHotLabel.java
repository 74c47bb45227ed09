/*
 * Binds the rmbqList array into RequestHotLabelContent items holding two strings, bqbh and bqnr,
 * through the setters.
 */
package com.lormevel.qt.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 热门标签返回的实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestHotLabel extends RequestResultBase {

    /**
     * Package-private rather than private, so other classes in this package can read or replace
     * the list without the accessors.
     */
    List<RequestHotLabelContent> rmbqList;

    public List<RequestHotLabelContent> getRmbqList() {
        return rmbqList;
    }

    public void setRmbqList(List<RequestHotLabelContent> rmbqList) {
        this.rmbqList = rmbqList;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RequestHotLabelContent {
        /**
         * Both are kept as strings, so bqbh is never parsed as a number.
         */
        String bqbh;
        String bqnr;

        public String getBqbh() {
            return bqbh;
        }

        public void setBqbh(String bqbh) {
            this.bqbh = bqbh;
        }

        public String getBqnr() {
            return bqnr;
        }

        public void setBqnr(String bqnr) {
            this.bqnr = bqnr;
        }
    }

}
