/*
 * Binds a reply holding an array of User entries under gglZjyhList. Each entry's picbh getter
 * builds an image path from the stored key.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestWinningUser extends RequestResultBase {

	/**
	 * Null when the property is absent.
	 */
	private User[] gglZjyhList;

	public User[] getGglZjyhList() {
		return gglZjyhList;
	}

	public void setGglZjyhList(User[] gglZjyhList) {
		this.gglZjyhList = gglZjyhList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class User {
		private int yhbh;
		private String yhnc;
		private String picbh;
		/**
		 * Defaults to 0 when jf is missing for an entry.
		 */
		private int jf;

		public String getYhnc() {
			return yhnc;
		}

		public void setYhnc(String yhnc) {
			this.yhnc = yhnc;
		}

		public int getYhbh() {
			return yhbh;
		}

		public void setYhbh(int yhbh) {
			this.yhbh = yhbh;
		}

		/**
		 * Builds the path: fixed prefix, then the key, then ".jpg". Key "w5" gives a path ending
		 * "yhzl/w5.jpg", and null gives "null.jpg".
		 */
		public String getPicbh() {
			return "http://media-bucket.example/yhzl/"
					+ this.picbh + ".jpg";
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

		public int getJf() {
			return jf;
		}

		public void setJf(int jf) {
			this.jf = jf;
		}

	}

}
