/*
 * Binds a reply made of one Owner under yhsj and two lists, scList of Collect and yhhtList of
 * Status. Owner and Status build image paths in getPicbh, each with its own folder segment.
 * Collect returns its picurl exactly as received. Owner alone also exposes its raw key, through
 * getSrcPicbh.
 */
package com.lormevel.qt.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestUserDatas extends RequestResultBase {

	/**
	 * Null when yhsj is missing from the reply.
	 */
	private Owner yhsj;
	/**
	 * Each list stays null, not empty, when its property is absent.
	 */
	private List<Collect> scList;
	private List<Status> yhhtList;

	public Owner getYhsj() {
		return yhsj;
	}

	public void setYhsj(Owner yhsj) {
		this.yhsj = yhsj;
	}

	public List<Collect> getScList() {
		return scList;
	}

	public void setScList(List<Collect> scList) {
		this.scList = scList;
	}

	public List<Status> getYhhtList() {
		return yhhtList;
	}

	public void setYhhtList(List<Status> yhhtList) {
		this.yhhtList = yhhtList;
	}

	/**
	 * No getter here rewrites a value, so picurl and lj come back exactly as they were set.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Collect {
		private String spljbh;
		private int spdzs;
		private int spjg;
		private String picurl;
		private String tbbh;
		private String ly;
		private String lj;

		public String getSpljbh() {
			return spljbh;
		}

		public String getLj() {
			return lj;
		}

		public void setLj(String lj) {
			this.lj = lj;
		}

		public String getLy() {
			return ly;
		}

		public void setLy(String ly) {
			this.ly = ly;
		}

		public void setSpljbh(String spljbh) {
			this.spljbh = spljbh;
		}

		public int getSpdzs() {
			return spdzs;
		}

		public void setSpdzs(int spdzs) {
			this.spdzs = spdzs;
		}

		public int getSpjg() {
			return spjg;
		}

		public void setSpjg(int spjg) {
			this.spjg = spjg;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		public String getTbbh() {
			return tbbh;
		}

		public void setTbbh(String tbbh) {
			this.tbbh = tbbh;
		}

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Owner {
		/**
		 * The int counters default to 0 when their properties are missing.
		 */
		private int yhbh;
		private String picbh;
		private String yhnc;
		private int gzs;
		private int fss;
		private int zydzs;
		private String dqyhdzbz;
		private String dzyhgzbz;

		public int getYhbh() {
			return yhbh;
		}

		public void setYhbh(int yhbh) {
			this.yhbh = yhbh;
		}

		/**
		 * Builds the path from the key: a fixed prefix, then the key, then ".jpg". Key "u7" gives
		 * a path ending "yhzl/u7.jpg". When Jackson serializes this object, it writes this path
		 * under picbh. Reading that output back through setPicbh would treat the whole path as a
		 * key and wrap it again.
		 */
		public String getPicbh() {
			return "http://media-bucket.example/yhzl/"
					+ this.picbh + ".jpg";
		}

		/**
		 * Returns the key as stored, for callers that need it rather than the built path. Jackson
		 * serializes it as an extra srcPicbh property. With no matching setter, that property is
		 * ignored when read.
		 */
		public String getSrcPicbh() {
			return picbh;
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

		public String getYhnc() {
			return yhnc;
		}

		public void setYhnc(String yhnc) {
			this.yhnc = yhnc;
		}

		public int getGzs() {
			return gzs;
		}

		public void setGzs(int gzs) {
			this.gzs = gzs;
		}

		public int getFss() {
			return fss;
		}

		public void setFss(int fss) {
			this.fss = fss;
		}

		public int getZydzs() {
			return zydzs;
		}

		public void setZydzs(int zydzs) {
			this.zydzs = zydzs;
		}

		public String getDqyhdzbz() {
			return dqyhdzbz;
		}

		public void setDqyhdzbz(String dqyhdzbz) {
			this.dqyhdzbz = dqyhdzbz;
		}

		public String getDzyhgzbz() {
			return dzyhgzbz;
		}

		public void setDzyhgzbz(String dzyhgzbz) {
			this.dzyhgzbz = dzyhgzbz;
		}

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Status {
		private String dqyhdzbz;
		private int dzs;
		/**
		 * Kept as the string received. The code never parses it.
		 */
		private String fbsj;
		private String htnr;
		private String htuuid;
		private String picbh;
		private int pls;

		public String getHtnr() {
			return htnr;
		}

		public void setHtnr(String htnr) {
			this.htnr = htnr;
		}

		public int getDzs() {
			return dzs;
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

		/**
		 * Same pattern as Owner.getPicbh, but with the htzl segment: key "h3" gives a path ending
		 * "htzl/h3.jpg". A null key gives "null.jpg".
		 */
		public String getPicbh() {
			return "http://media-bucket.example/htzl/"
					+ this.picbh + ".jpg";
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

		public String getHtuuid() {
			return htuuid;
		}

		public void setHtuuid(String htuuid) {
			this.htuuid = htuuid;
		}

		public String getDqyhdzbz() {
			return dqyhdzbz;
		}

		public void setDqyhdzbz(String dqyhdzbz) {
			this.dqyhdzbz = dqyhdzbz;
		}

		public String getFbsj() {
			return fbsj;
		}

		public void setFbsj(String fbsj) {
			this.fbsj = fbsj;
		}

	}

}
