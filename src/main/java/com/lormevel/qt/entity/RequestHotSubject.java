/*
 * Binds the rmhtList array of a response into RequestHotSubjectContent items and layers boolean
 * helpers and a clamped count over the raw fields. The two flag strings dqyhdzbz and dqyhgzbz are
 * stored as received. hasLike and hasCare read them, and setLike and setCare write them through
 * the same string setters. Methods prefixed with has are not bean getters, so Jackson does not
 * serialize them. setLike and setCare are setters by name, so JSON keys like or care would be
 * routed through them.
 */
package com.lormevel.qt.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 热门主题返回的实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestHotSubject extends RequestResultBase {

    private List<RequestHotSubjectContent> rmhtList;

    public List<RequestHotSubjectContent> getRmhtList() {
        return rmhtList;
    }

    public void setRmhtList(List<RequestHotSubjectContent> rmhtList) {
        this.rmhtList = rmhtList;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RequestHotSubjectContent {
        private String htuuid;
        private int yhbh;
        private String yhpicbh;
        private String htpic;
        private int mxbh;
        private String yhnc;
        private String htnr;
        private int jjbh;
        private int dzs;
        private int pls;
        /**
         * 当前用户的点赞标志 Y-点赞 其他-未赞
         */
        private String dqyhdzbz;

        /**
         * 当前用户是否关注了该用户 标志：Y N
         */
        private String dqyhgzbz;

        /**
         * htlx is stored as received; no code here branches on its value.
         */
        private int htlx;

        private String jjmc;

        private String mxmc;

        private String mxpicbh;

        public String getJjmc() {
            return jjmc;
        }

        public void setJjmc(String jjmc) {
            this.jjmc = jjmc;
        }

        public String getMxmc() {
            return mxmc;
        }

        public void setMxmc(String mxmc) {
            this.mxmc = mxmc;
        }

        public String getMxpicbh() {
            return mxpicbh;
        }

        public void setMxpicbh(String mxpicbh) {
            this.mxpicbh = mxpicbh;
        }

        public int getMxbh() {
            return mxbh;
        }

        public void setMxbh(int mxbh) {
            this.mxbh = mxbh;
        }

        public int getJjbh() {
            return jjbh;
        }

        public void setJjbh(int jjbh) {
            this.jjbh = jjbh;
        }

        public int getHtlx() {
            return htlx;
        }

        public void setHtlx(int htlx) {
            this.htlx = htlx;
        }

        /**
         * True only for the exact string Y; null, N, a lowercase y or any other value all read as
         * false.
         */
        public boolean hasLike() {
            return "Y".equals(dqyhdzbz);
        }

        /**
         * Writes Y for true and N for false, so after this call the flag is never null and hasLike
         * returns the boolean that was passed.
         */
        public void setLike(boolean isLike) {
            if (isLike) {
                setDqyhdzbz("Y");
            } else {
                setDqyhdzbz("N");
            }
        }

        /**
         * Same rule as hasLike, applied to dqyhgzbz.
         */
        public boolean hasCare() {
            return "Y".equals(dqyhgzbz);
        }

        /**
         * Mirrors setLike for dqyhgzbz, writing only Y or N.
         */
        public void setCare(boolean isCare) {
            if (isCare) {
                setDqyhgzbz("Y");
            } else {
                setDqyhgzbz("N");
            }
        }

        public String getYhnc() {
            return yhnc;
        }

        public void setYhnc(String yhnc) {
            this.yhnc = yhnc;
        }

        public String getHtnr() {
            return htnr;
        }

        public void setHtnr(String htnr) {
            this.htnr = htnr;
        }

        /**
         * Clamps negatives at read time only: a stored -3 is returned as 0 and a stored 5 as 5,
         * while the field itself keeps -3. getPls has no such clamp.
         */
        public int getDzs() {
            return dzs < 0 ? 0 : dzs;
        }

        public void setDzs(int dzs) {
            this.dzs = dzs;
        }

        public int getPls() {

            return pls;
        }

        public void setPls(int pls) {
            this.pls = pls;
        }

        public String getHtpic() {
            return htpic;
        }

        public void setHtpic(String htpic) {
            this.htpic = htpic;
        }

        public String getHtuuid() {
            return htuuid;
        }

        public void setHtuuid(String htuuid) {
            this.htuuid = htuuid;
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

        public String getDqyhdzbz() {
            return dqyhdzbz;
        }

        public void setDqyhdzbz(String dqyhdzbz) {
            this.dqyhdzbz = dqyhdzbz;
        }

        public String getDqyhgzbz() {
            return dqyhgzbz;
        }

        public void setDqyhgzbz(String dqyhgzbz) {
            this.dqyhgzbz = dqyhgzbz;
        }


    }

}
