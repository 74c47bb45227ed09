/*
 * Holds a deserialized response whose body carries one nested DailyTask object under the yhmrrw
 * key, on top of whatever RequestResultBase supplies. Jackson fills it through the public setters,
 * matching each JSON key to the setter named after it. The class-level ignoreUnknown setting makes
 * Jackson skip keys that have no matching setter instead of failing. The DailyTask getters return
 * their fields with no conversion or validation, so callers read values back exactly as parsed.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 每日任务返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestDailyTask extends RequestResultBase {

    /**
     * Stays null when the response has no yhmrrw key, so callers must check it before reading any
     * task field.
     */
    private DailyTask yhmrrw;

    public DailyTask getYhmrrw() {
        return yhmrrw;
    }

    public void setYhmrrw(DailyTask yhmrrw) {
        this.yhmrrw = yhmrrw;
    }

    /**
     * Jackson creates this through its implicit no-argument constructor, which works because the
     * class is static. Both int fields read 0 when their keys are absent, and every String field
     * stays null, so a 0 in yhmrrwbh or yhbh cannot be told apart from a missing key.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DailyTask {
        private int yhmrrwbh;
        private int yhbh;
        private String rwrq;
        private String qd1t;
        private String qd3t;
        private String qd7t;
        private String qd30t;
        private String y1c;
        private String y10c;
        private String y100c;
        private String y1000c;
        private String ft;
        private String fx;

        public int getYhmrrwbh() {
            return yhmrrwbh;
        }

        public void setYhmrrwbh(int yhmrrwbh) {
            this.yhmrrwbh = yhmrrwbh;
        }

        public int getYhbh() {
            return yhbh;
        }

        public void setYhbh(int yhbh) {
            this.yhbh = yhbh;
        }

        public String getRwrq() {
            return rwrq;
        }

        public void setRwrq(String rwrq) {
            this.rwrq = rwrq;
        }

        public String getQd1t() {
            return qd1t;
        }

        public void setQd1t(String qd1t) {
            this.qd1t = qd1t;
        }

        public String getQd3t() {
            return qd3t;
        }

        public void setQd3t(String qd3t) {
            this.qd3t = qd3t;
        }

        public String getQd7t() {
            return qd7t;
        }

        public void setQd7t(String qd7t) {
            this.qd7t = qd7t;
        }

        public String getQd30t() {
            return qd30t;
        }

        public void setQd30t(String qd30t) {
            this.qd30t = qd30t;
        }

        public String getY1c() {
            return y1c;
        }

        public void setY1c(String y1c) {
            this.y1c = y1c;
        }

        public String getY10c() {
            return y10c;
        }

        public void setY10c(String y10c) {
            this.y10c = y10c;
        }

        public String getY100c() {
            return y100c;
        }

        public void setY100c(String y100c) {
            this.y100c = y100c;
        }

        public String getY1000c() {
            return y1000c;
        }

        public void setY1000c(String y1000c) {
            this.y1000c = y1000c;
        }

        public String getFt() {
            return ft;
        }

        public void setFt(String ft) {
            this.ft = ft;
        }

        public String getFx() {
            return fx;
        }

        public void setFx(String fx) {
            this.fx = fx;
        }
    }
}
