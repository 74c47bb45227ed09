/*
 * Models a response whose own payload is xgjjList, an array of RequestResultJujiContent entries
 * with jjbh, jjmc, picbh, ssnd and gbmc. Unknown JSON properties are skipped at both levels, and
 * an absent array stays null.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestResultJuji extends RequestResultBase {

	/**
	 * An array rather than a list, so it has a fixed size and is null when the property is
	 * missing.
	 */
	private RequestResultJujiContent[] xgjjList;

	public RequestResultJujiContent[] getXgjjList() {
		return xgjjList;
	}

	public void setXgjjList(RequestResultJujiContent[] xgjjList) {
		this.xgjjList = xgjjList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RequestResultJujiContent {
		private int jjbh;

		private String jjmc;

		/**
		 * Returned as stored, with no address built around it.
		 */
		private String picbh;

		/**
		 * Kept as a String, so no numeric parsing happens during deserialization.
		 */
		private String ssnd;

		private String gbmc;

		public String getGbmc() {
			return gbmc;
		}

		public void setGbmc(String gbmc) {
			this.gbmc = gbmc;
		}

		public String getSsnd() {
			return ssnd;
		}

		public void setSsnd(String ssnd) {
			this.ssnd = ssnd;
		}

		public int getJjbh() {
			return jjbh;
		}

		public void setJjbh(int jjbh) {
			this.jjbh = jjbh;
		}

		public String getJjmc() {
			return jjmc;
		}

		public void setJjmc(String jjmc) {
			this.jjmc = jjmc;
		}

		public String getPicbh() {
			return picbh;
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

	}

}
