/*
 * Maps a response holding one mx entry and an array of TVDetail items; both stay null when missing
 * from the JSON.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestStart extends RequestResultBase {
	private Start mx;
	private TVDetail[] jjList;

    public TVDetail[] getJjList() {
		return this.jjList;
	}

	public void setJjList(TVDetail[] jjList) {
		this.jjList = jjList;
	}

	public Start getMx() {
		return this.mx;
	}

	public void setMx(Start mx) {
		this.mx = mx;
	}

	/**
	 * Annotated with ignoreUnknown, so an unlisted key inside mx is skipped.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Start{
    	private int mxbh;
    	private String picbh;
    	private String mxmc;
    	private String zypicbh;
    	private String dqyhgzbh;
    	public int getMxbh() {
			return this.mxbh;
		}
		public void setMxbh(int mxbh) {
			this.mxbh = mxbh;
		}
		/**
		 * Both image getters build a URL from the raw stored value on each call: picbh goes under
		 * the mxzl folder and zypicbh under mxzyzl. A stored 5 therefore gives paths ending in
		 * mxzl/5.jpg and mxzyzl/5.jpg, and a null value gives a path ending in null.jpg.
		 */
		public String getPicbh() {
			return "http://media-store.example/mxzl/" + this.picbh + ".jpg";
		}
		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}
		public String getMxmc() {
			return this.mxmc;
		}
		public void setMxmc(String mxmc) {
			this.mxmc = mxmc;
		}
		public String getZypicbh() {
			return "http://media-store.example/mxzyzl/" + this.zypicbh + ".jpg";
		}
		public void setZypicbh(String zypicbh) {
			this.zypicbh = zypicbh;
		}
		public String getDqyhgzbh() {
			return this.dqyhgzbh;
		}
		public void setDqyhgzbh(String dqyhgzbh) {
			this.dqyhgzbh = dqyhgzbh;
		}
    }
}
