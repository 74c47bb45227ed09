/*
 * Models a search response made of five typed arrays (mxList, ppList, plList, hjList, spList) plus
 * a total. Jackson fills each array through its setter and skips unknown properties at every
 * level; an array the JSON leaves out stays null. QueryHJList, QueryMXList and QueryPLList turn
 * their stored picbh into a full image address on every read, each under its own folder, while
 * QueryPPList has no image field and QueryProList passes picurl through unchanged.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestSearchPro extends RequestResultBase {

	private QueryMXList[] mxList;

	private QueryPPList[] ppList;

	private QueryPLList[] plList;

	private QueryHJList[] hjList;

	/**
	 * Read as sent; nothing here checks it against any array length.
	 */
	private int total;

	private QueryProList[] spList;

	public QueryMXList[] getMxList() {
		return mxList;
	}

	public void setMxList(QueryMXList[] mxList) {
		this.mxList = mxList;
	}

	public QueryPPList[] getPpList() {
		return ppList;
	}

	public void setPpList(QueryPPList[] ppList) {
		this.ppList = ppList;
	}

	public QueryPLList[] getPlList() {
		return plList;
	}

	public void setPlList(QueryPLList[] plList) {
		this.plList = plList;
	}

	public QueryHJList[] getHjList() {
		return hjList;
	}

	public void setHjList(QueryHJList[] hjList) {
		this.hjList = hjList;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public QueryProList[] getSpList() {
		return spList;
	}

	public void setSpList(QueryProList[] spList) {
		this.spList = spList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class QueryHJList {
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

		/**
		 * Joins the host prefix, the folder hjzl/, the stored value and .jpg, so a stored 7 ends
		 * in hjzl/7.jpg. Jackson serializes through getters, so writing this object out sends the
		 * full address, and reading that output back would wrap it a second time.
		 */
		public String getPicbh() {
			return "http://images.example/"
					+ "hjzl/" + picbh + ".jpg";
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class QueryMXList {
		private int mxbh;

		private String mxmc;

		private String picbh;

		public int getMxbh() {
			return mxbh;
		}

		public void setMxbh(int mxbh) {
			this.mxbh = mxbh;
		}

		public String getMxmc() {
			return mxmc;
		}

		public void setMxmc(String mxmc) {
			this.mxmc = mxmc;
		}

		/**
		 * Same construction with the folder mxzl/; a null picbh ends in mxzl/null.jpg, because
		 * string concatenation prints null.
		 */
		public String getPicbh() {
			return "http://images.example/"
					+ "mxzl/" + picbh + ".jpg";
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class QueryPLList {
		private String nvfl;

		private String picbh;

		private int plbh;

		private String plmc;

		public String getNvfl() {
			return nvfl;
		}

		public void setNvfl(String nvfl) {
			this.nvfl = nvfl;
		}

		public int getPlbh() {
			return plbh;
		}

		public void setPlbh(int plbh) {
			this.plbh = plbh;
		}

		public String getPlmc() {
			return plmc;
		}

		public void setPlmc(String plmc) {
			this.plmc = plmc;
		}

		/**
		 * Same construction with the folder plzl/. The entries in RequestPLList have the same four
		 * fields but return picbh raw, so the two types give different results for the same stored
		 * value.
		 */
		public String getPicbh() {
			return "http://images.example/"
					+ "plzl/" + picbh + ".jpg";
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class QueryPPList {
		/**
		 * A String here, while the other id fields in this file are ints.
		 */
		private String ppbh;

		private String ppmc;

		public String getPpmc() {
			return ppmc;
		}

		public void setPpmc(String ppmc) {
			this.ppmc = ppmc;
		}

		public String getPpbh() {
			return ppbh;
		}

		public void setPpbh(String ppbh) {
			this.ppbh = ppbh;
		}

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class QueryProList {
		private String dqyhdzbz;

		private int spljbh;

		/**
		 * spjg and spdzs are Strings here, so no numeric parsing or formatting happens; callers
		 * convert them before comparing or summing.
		 */
		private String spjg;

		private String spdzs;

		private String spmc;

		private String tbbh;

		/**
		 * Passed through unchanged, unlike picbh in the sibling types above.
		 */
		private String picurl;
		
		private String lj;

		private String ly;

		public String getLj() {
			return lj;
		}

		public void setLj(String lj) {
			this.lj = lj;
		}

		public String getDqyhdzbz() {
			return dqyhdzbz;
		}

		public void setDqyhdzbz(String dqyhdzbz) {
			this.dqyhdzbz = dqyhdzbz;
		}

		public int getSpljbh() {
			return spljbh;
		}

		public void setSpljbh(int spljbh) {
			this.spljbh = spljbh;
		}

		public String getSpjg() {
			return spjg;
		}

		public void setSpjg(String spjg) {
			this.spjg = spjg;
		}

		public String getSpdzs() {
			return spdzs;
		}

		public void setSpdzs(String spdzs) {
			this.spdzs = spdzs;
		}

		public String getSpmc() {
			return spmc;
		}

		public void setSpmc(String spmc) {
			this.spmc = spmc;
		}

		public String getTbbh() {
			return tbbh;
		}

		public void setTbbh(String tbbh) {
			this.tbbh = tbbh;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		public String getLy() {
			return ly;
		}

		public void setLy(String ly) {
			this.ly = ly;
		}

	}

}
