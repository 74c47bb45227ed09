/*
 * Binds the gxqdrList array into RequestIntrestUserContent items with yhbh, yhnc, picbh and the
 * flag dqyhgzbz, all returned unchanged by their getters.
 */
package com.lormevel.qt.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestIntrestUser extends RequestResultBase {

    /**
     * Package-private, so code in this package can bypass the accessors; null when the key is
     * absent.
     */
    List<RequestIntrestUserContent> gxqdrList;

    public List<RequestIntrestUserContent> getGxqdrList() {
        return gxqdrList;
    }

    public void setGxqdrList(List<RequestIntrestUserContent> gxqdrList) {
        this.gxqdrList = gxqdrList;
    }

    /**
     * Annotated with ignoreUnknown, so an unexpected key in a list item is skipped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RequestIntrestUserContent {
        int yhbh;
        String yhnc;
        String picbh;
        /**
         * Starts as N, so an item whose JSON lacks dqyhgzbz still reads N; an explicit JSON null
         * goes through the setter and replaces it with null.
         */
        String dqyhgzbz ="N";

        public void setDqyhgzbz(String dqyhgzbz) {
            this.dqyhgzbz = dqyhgzbz;
        }

        public String getDqyhgzbz() {
            return dqyhgzbz;
        }

        public String getPicbh() {
            return picbh;
        }

        public void setPicbh(String picbh) {
            this.picbh = picbh;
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
    }
}
