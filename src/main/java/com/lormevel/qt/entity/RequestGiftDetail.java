/*
 * Models a response with three parts: an array of PL entries under lpplList, one Gift under lp,
 * and an array of ZanUserList entries under dzyhList. Jackson creates each nested object through
 * its no-argument constructor and setters, and ignores keys that none of the classes declare. Two
 * getters, ZanUserList.getPicbh and PL.getYhpicbh, do not return the stored value: they wrap it in
 * a fixed image host path and a .jpg suffix. Their setters store the raw value, so reading after
 * writing does not give back what was written.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 礼品详情返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestGiftDetail extends RequestResultBase {
    /**
     * Each array is replaced wholesale by its setter and stays null, not empty, when its key is
     * missing from the response.
     */
    private PL[] lpplList;
    private Gift lp;
    private ZanUserList[] dzyhList;


    public PL[] getLpplList() {
        return lpplList;
    }

    public void setLpplList(PL[] lpplList) {
        this.lpplList = lpplList;
    }

    public Gift getLp() {
        return lp;
    }

    public void setLp(Gift lp) {
        this.lp = lp;
    }

    public ZanUserList[] getDzyhList() {
        return dzyhList;
    }

    public void setDzyhList(ZanUserList[] dzyhList) {
        this.dzyhList = dzyhList;
    }

    /**
     * Gift.getPicbh returns picbh unchanged, unlike the image getters in ZanUserList and PL below.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Gift {
        private int lpbh;
        private String lpmc;
        private int sxjf;
        private String picbh;
        private int dzs;
        private String dqyhdzbz;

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

        public String getDqyhdzbz() {
            return dqyhdzbz;
        }

        public void setDqyhdzbz(String dqyhdzbz) {
            this.dqyhdzbz = dqyhdzbz;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ZanUserList {
        private int yhbh;
        private String picbh;

        public int getYhbh() {
            return yhbh;
        }

        public void setYhbh(int yhbh) {
            this.yhbh = yhbh;
        }

        /**
         * Builds the address by string concatenation on each call: a stored 42 gives the host path
         * followed by 42.jpg, and a null stored value gives a path ending in null.jpg. If this
         * object were serialized back with Jackson, the built address rather than the raw value
         * would be written under picbh.
         */
        public String getPicbh() {
            return "http://media-bucket.images.example/yhzl/" + picbh+".jpg";
        }

        public void setPicbh(String picbh) {
            this.picbh = picbh;
        }
    }

    /**
     * PL is also the element type of RequestGetGiftComments.lpplList, so any change to its fields
     * or getters affects both responses.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PL {
        private String lppluuid;
        private String fpluuid;
        private int yhbh;
        private String yhnc;
        private String yhpicbh;
        private String plsj;
        private String plnr;
        private int dzs;
        private String dqyhdzbz;
        private String bhfyhnc;
        private int bhfyhbh;

        public int getDzs() {
            return dzs;
        }

        public void setDzs(int dzs) {
            this.dzs = dzs;
        }

        public String getPlnr() {
            return plnr;
        }

        public void setPlnr(String plnr) {
            this.plnr = plnr;
        }

        public String getPlsj() {
            return plsj;
        }

        public void setPlsj(String plsj) {
            this.plsj = plsj;
        }

        public String getLppluuid() {
            return lppluuid;
        }

        public void setLppluuid(String lppluuid) {
            this.lppluuid = lppluuid;
        }

        public int getYhbh() {
            return yhbh;
        }

        public void setYhbh(int yhbh) {
            this.yhbh = yhbh;
        }

        public int getBhfyhbh() {
            return bhfyhbh;
        }

        public void setBhfyhbh(int bhfyhbh) {
            this.bhfyhbh = bhfyhbh;
        }

        public String getFpluuid() {
            return fpluuid;
        }

        public void setFpluuid(String fpluuid) {
            this.fpluuid = fpluuid;
        }

        public String getYhnc() {
            return yhnc;
        }

        public void setYhnc(String yhnc) {
            this.yhnc = yhnc;
        }

        /**
         * Same construction as ZanUserList.getPicbh, applied to yhpicbh; RequestGetGiftComments
         * shares this class, so its comments get the same built addresses.
         */
        public String getYhpicbh() {
            return "http://media-bucket.images.example/yhzl/" + yhpicbh+".jpg";
        }

        public void setYhpicbh(String yhpicbh) {
            this.yhpicbh = yhpicbh;
        }

        public String getBhfyhnc() {
            return bhfyhnc;
        }

        public void setBhfyhnc(String bhfyhnc) {
            this.bhfyhnc = bhfyhnc;
        }

        public String getDqyhdzbz() {
            return dqyhdzbz;
        }

        public void setDqyhdzbz(String dqyhdzbz) {
            this.dqyhdzbz = dqyhdzbz;
        }
    }
}
