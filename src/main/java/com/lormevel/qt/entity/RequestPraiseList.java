/*
 * Models a response with a total count and a list of UserList entries, each holding yhbh, picbh,
 * yhnc and dqyhgzbz. Jackson fills it through the setters. total is kept as sent and is not
 * derived from the list size.
 */
package com.lormevel.qt.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestPraiseList extends RequestResultBase {

	private int total;

	private List<UserList> dzyhList;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<UserList> getDzyhList() {
		return dzyhList;
	}

	public void setDzyhList(List<UserList> dzyhList) {
		this.dzyhList = dzyhList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class UserList {
		private int yhbh;

		private String picbh;

		private String yhnc;

		private String dqyhgzbz;

		public int getYhbh() {
			return yhbh;
		}

		public void setYhbh(int yhbh) {
			this.yhbh = yhbh;
		}

		/**
		 * Builds the image address on each read from a fixed host prefix, the folder yhzl/, the
		 * stored value and .jpg, so a stored 42 ends in yhzl/42.jpg and a null ends in
		 * yhzl/null.jpg. Jackson also serializes through this getter, so writing the object out
		 * emits the full address instead of the raw value.
		 */
		public String getPicbh() {
			return "http://images.example/"
					+ "yhzl/" + picbh + ".jpg";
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

		public String getDqyhgzbz() {
			return dqyhgzbz;
		}

		public void setDqyhgzbz(String dqyhgzbz) {
			this.dqyhgzbz = dqyhgzbz;
		}
	}

}
