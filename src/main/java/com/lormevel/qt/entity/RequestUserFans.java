/*
 * Binds one page of a reply: a total count plus an array of Fans entries. Each entry's getPicbh
 * turns the stored key into an image path.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestUserFans extends RequestResultBase {

	/**
	 * Taken from the reply as is, so it can differ from yhfsList.length.
	 */
	private int total;
	/**
	 * Null when yhfsList is absent from the reply.
	 */
	private Fans[] yhfsList;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public Fans[] getYhfsList() {
		return yhfsList;
	}

	public void setYhfsList(Fans[] yhfsList) {
		this.yhfsList = yhfsList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Fans {
		private int yhbh;
		private String yhnc;
		private String picbh;
		private String dqyhgzbz;

		public int getYhbh() {
			return yhbh;
		}

		public void setYhbh(int yhbh) {
			this.yhbh = yhbh;
		}

		public String getYhnc() {
			return yhnc;
		}

		public void setYhnc(String yhnc) {
			this.yhnc = yhnc;
		}

		/**
		 * Returns the fixed prefix, then the key, then ".jpg". Key "f2" gives a path ending
		 * "yhzl/f2.jpg", and a null key gives "null.jpg".
		 */
		public String getPicbh() {
			return "http://media-bucket.example/yhzl/"
					+ this.picbh + ".jpg";
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

		public String getDqyhgzbz() {
			return dqyhgzbz;
		}

		public void setDqyhgzbz(String dqyhgzbz) {
			this.dqyhgzbz = dqyhgzbz;
		}

	}

}
