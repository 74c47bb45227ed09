/*
 * Binds the dtrmjjList array of a response into a List of RequestHotJujiContent, each with an int
 * hjbh and the strings hjmc and picbh. No getter here transforms its value, so picbh comes back
 * exactly as the response sent it.
 */
package com.lormevel.qt.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestHotJuji extends RequestResultBase {
    /**
     * Null if the key is absent; Jackson creates each element with the nested class's implicit
     * no-argument constructor, which works because the class is static.
     */
    private List<RequestHotJujiContent> dtrmjjList;

    public List<RequestHotJujiContent> getDtrmjjList() {
        return dtrmjjList;
    }

    public void setDtrmjjList(List<RequestHotJujiContent> dtrmjjList) {
        this.dtrmjjList = dtrmjjList;
    }

    /**
     * Like the other element classes, this one is annotated with ignoreUnknown, so an unexpected
     * key in a list item is skipped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RequestHotJujiContent {
        private int hjbh;
        private String hjmc;
        private String picbh;

        public int getHjbh() {
            return hjbh;
        }

        public void setHjbh(int hjbh) {
            this.hjbh = hjbh;
        }



        public String getHjmc() {
            return hjmc;
        }

        public void setHjmc(String hjmc) {
            this.hjmc = hjmc;
        }

        public String getPicbh() {
            return picbh;
        }

        public void setPicbh(String picbh) {
            this.picbh = picbh;
        }
    }
}
