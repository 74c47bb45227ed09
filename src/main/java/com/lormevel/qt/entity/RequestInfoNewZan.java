/*
 * Binds the dzList array of a response into a List of ZanList items. Each item holds three ints,
 * yhbh, xgbh and dzlx, and four strings, all stored and returned unchanged. Unlike in
 * RequestGiftDetail, yhpicbh and dzpicbh are not wrapped into image addresses here.
 */
package com.lormevel.qt.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestInfoNewZan extends RequestResultBase {
    /**
     * Null when the key is missing, empty when the response sends an empty array.
     */
    private List<ZanList> dzList;

    public List<ZanList> getDzList() {
        return dzList;
    }

    public void setDzList(List<ZanList> dzList) {
        this.dzList = dzList;
    }

    /**
     * dzsj is kept as the raw string and nothing here parses it. The int fields read 0 when their
     * keys are absent, and dzlx is not checked against any set of values.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ZanList {
        private int yhbh;
        private String yhpicbh;
        private String yhnc;
        private int xgbh;
        private String dzpicbh;
        private String dzsj;
        private int dzlx;

        public String getYhnc() {
            return yhnc;
        }

        public void setYhnc(String yhnc) {
            this.yhnc = yhnc;
        }

        public int getYhbh() {
            return yhbh;
        }

        public void setYhbh(int yhbh) {
            this.yhbh = yhbh;
        }

        public String getYhpicbh() {
            return yhpicbh;
        }

        public void setYhpicbh(String yhpicbh) {
            this.yhpicbh = yhpicbh;
        }

        public int getXgbh() {
            return xgbh;
        }

        public void setXgbh(int xgbh) {
            this.xgbh = xgbh;
        }

        public String getDzpicbh() {
            return dzpicbh;
        }

        public void setDzpicbh(String dzpicbh) {
            this.dzpicbh = dzpicbh;
        }

        public String getDzsj() {
            return dzsj;
        }

        public void setDzsj(String dzsj) {
            this.dzsj = dzsj;
        }

        public int getDzlx() {
            return dzlx;
        }

        public void setDzlx(int dzlx) {
            this.dzlx = dzlx;
        }
    }
}
