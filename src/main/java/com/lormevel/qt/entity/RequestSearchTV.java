/*
 * Holds the result of a search response as five independent arrays of small entry types plus an
 * int total, filled by Jackson through the setters. Each level is annotated with ignoreUnknown, so
 * extra JSON keys are skipped. Arrays absent from the response stay null, and total stays 0. The
 * mx, pl, hj and jj entry types turn their stored picbh into an image URL in the getter, while the
 * pp entry returns picbh unchanged.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestSearchTV extends RequestResultBase {
	private int total;
	private QueryMXList[] mxList;
	private QueryPPList[] ppList;
	private QueryPLList[] plList;
	private QueryHJList[] hjList;
	private QueryJJList[] jjList;
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public QueryMXList[] getMxList() {
		return this.mxList;
	}
	public void setMxList(QueryMXList[] mxList) {
		this.mxList = mxList;
	}
	public QueryPPList[] getPpList() {
		return this.ppList;
	}
	public void setPpList(QueryPPList[] ppList) {
		this.ppList = ppList;
	}
	public QueryPLList[] getPlList() {
		return this.plList;
	}
	public void setPlList(QueryPLList[] plList) {
		this.plList = plList;
	}
	public QueryHJList[] getHjList() {
		return this.hjList;
	}
	public void setHjList(QueryHJList[] hjList) {
		this.hjList = hjList;
	}
	public QueryJJList[] getJjList() {
		return this.jjList;
	}
	public void setJjList(QueryJJList[] jjList) {
		this.jjList = jjList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class QueryMXList {
		private int mxbh;
		private String mxmc;
		private String picbh;

		public int getMxbh() {
			return this.mxbh;
		}

		public void setMxbh(int mxbh) {
			this.mxbh = mxbh;
		}

		public String getMxmc() {
			return this.mxmc;
		}

		public void setMxmc(String mxmc) {
			this.mxmc = mxmc;
		}

		/**
		 * Builds the URL on every call from the raw stored value, so a picbh of 42 comes back as
		 * the fixed base, then the mxzl folder, then 42.jpg. A null picbh gives a path ending in
		 * null.jpg. The setter keeps the raw value, so passing this result back into setPicbh
		 * wraps it a second time.
		 */
		public String getPicbh() {
			return "http://media-store.example/mxzl/" + this.picbh + ".jpg";
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class QueryPPList {
		private String picbh;
		private String ppmc;
		private String ppbh;

		/**
		 * Unlike the other four entry types here, this getter returns picbh exactly as stored,
		 * with no URL built around it.
		 */
		public String getPicbh() {
			return this.picbh;
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

		public String getPpmc() {
			return this.ppmc;
		}

		public void setPpmc(String ppmc) {
			this.ppmc = ppmc;
		}

		public String getPpbh() {
			return this.ppbh;
		}

		public void setPpbh(String ppbh) {
			this.ppbh = ppbh;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class QueryPLList {
		private String nvfl;
		private int plbh;
		private String plmc;
		private String picbh;

		public String getNvfl() {
			return this.nvfl;
		}

		public void setNvfl(String nvfl) {
			this.nvfl = nvfl;
		}

		public int getPlbh() {
			return this.plbh;
		}

		public void setPlbh(int plbh) {
			this.plbh = plbh;
		}

		public String getPlmc() {
			return this.plmc;
		}

		public void setPlmc(String plmc) {
			this.plmc = plmc;
		}

		/**
		 * Same pattern as QueryMXList, but under the plzl folder.
		 */
		public String getPicbh() {
			return "http://media-store.example/plzl/" + this.picbh + ".jpg";
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class QueryHJList {
		private int hjbh;
		private String picbh;
		private String hjmc;

		public int getHjbh() {
			return this.hjbh;
		}

		public void setHjbh(int hjbh) {
			this.hjbh = hjbh;
		}

		public String getHjmc() {
			return this.hjmc;
		}

		public void setHjmc(String hjmc) {
			this.hjmc = hjmc;
		}

		/**
		 * Same URL building as the other entry types, under the hjzl folder.
		 */
		public String getPicbh() {
			return "http://media-store.example/hjzl/" + this.picbh + ".jpg";
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class QueryJJList {
		private int jjbh;
		private String picbh;
		private String jjmc;

		public int getJjbh() {
			return this.jjbh;
		}

		public void setJjbh(int jjbh) {
			this.jjbh = jjbh;
		}

		public String getJjmc() {
			return this.jjmc;
		}

		public void setJjmc(String jjmc) {
			this.jjmc = jjmc;
		}

		/**
		 * Same URL building as the other entry types, under the jjzl folder.
		 */
		public String getPicbh() {
			return "http://media-store.example/jjzl/" + this.picbh + ".jpg";
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}
	}
}
