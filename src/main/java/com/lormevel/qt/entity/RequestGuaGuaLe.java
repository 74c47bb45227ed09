/*
 * Adds to the inherited response fields a nested CJ object, an int cjcs and a msg string, all
 * bound by Jackson through the setters, with unknown keys skipped.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 刮刮乐返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestGuaGuaLe extends RequestResultBase {
    /**
     * Null when the response has no cj key; cjcs is bound separately and reads whatever was sent,
     * or 0 if absent.
     */
    private CJ cj;
    private int cjcs;
    private String msg;

    public CJ getCj() {
        return cj;
    }

    public void setCj(CJ cj) {
        this.cj = cj;
    }

    public int getCjcs() {
        return cjcs;
    }

    public void setCjcs(int cjcs) {
        this.cjcs = cjcs;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * zjbz is kept as a plain string with no parsing, and gglbh and jf read 0 when their keys are
     * absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CJ {
        private int gglbh;
        private int jf;
        private String zjbz;

        public String getZjbz() {
            return zjbz;
        }

        public void setZjbz(String zjbz) {
            this.zjbz = zjbz;
        }

        public int getJf() {
            return jf;
        }

        public void setJf(int jf) {
            this.jf = jf;
        }

        public int getGglbh() {
            return gglbh;
        }

        public void setGglbh(int gglbh) {
            this.gglbh = gglbh;
        }
    }
}
