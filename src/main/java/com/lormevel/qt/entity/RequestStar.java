/*
 * Maps a response carrying an int total and a list of entries with mxbh, mxmc and picbh, all read
 * and written through plain getters and setters. mxList stays null when the key is absent from the
 * response.
 */
package com.lormevel.qt.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestStar extends RequestResultBase {
	int total;
	List<RequestStarContent> mxList;
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<RequestStarContent> getMxList() {
		return this.mxList;
	}
	public void setMxList(List<RequestStarContent> mxList) {
		this.mxList = mxList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RequestStarContent{
		int mxbh;
		String mxmc;
		String picbh;
		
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
		 * Returns picbh as stored, not as the URL that QueryMXList builds from a field of the same
		 * name.
		 */
		public String getPicbh() {
			return this.picbh;
		}
		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}
	}


}
