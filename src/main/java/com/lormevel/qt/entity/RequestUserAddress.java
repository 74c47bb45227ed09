/*
 * Binds a reply holding a single Address object under shdz. Jackson fills it through its setters
 * and skips unknown properties at both levels.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestUserAddress extends RequestResultBase {

	/**
	 * Null when shdz is absent from the reply.
	 */
	private Address shdz;

	public void setShdz(Address shdz) {
		this.shdz = shdz;
	}

	public Address getShdz() {
		return shdz;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Address {
		/**
		 * Defaults to 0 if the property is missing. The string fields below default to null and
		 * are returned unchanged.
		 */
		private int yhbh;
		private String shrxm;
		private String sjhm;
		private String sf;
		private String xxdz;
		private String yzbm;

		public int getYhbh() {
			return yhbh;
		}

		public void setYhbh(int yhbh) {
			this.yhbh = yhbh;
		}

		public String getShrxm() {
			return shrxm;
		}

		public void setShrxm(String shrxm) {
			this.shrxm = shrxm;
		}

		public String getSjhm() {
			return sjhm;
		}

		public void setSjhm(String sjhm) {
			this.sjhm = sjhm;
		}

		public String getSf() {
			return sf;
		}

		public void setSf(String sf) {
			this.sf = sf;
		}

		public String getXxdz() {
			return xxdz;
		}

		public void setXxdz(String xxdz) {
			this.xxdz = xxdz;
		}

		public String getYzbm() {
			return yzbm;
		}

		public void setYzbm(String yzbm) {
			this.yzbm = yzbm;
		}

	}
}
