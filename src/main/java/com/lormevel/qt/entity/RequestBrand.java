/*
 * Response holding one Brand, pp, and a TVDetail array, jjList, on top of the base result; unknown
 * JSON keys are skipped at every level.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestBrand extends RequestResultBase {

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Brand {

		private String ppbh;
		private String ppmc;
		private String picbh;
		private String zypicbh;

		public String getPpbh() {
			return ppbh;
		}

		public void setPpbh(String ppbh) {
			this.ppbh = ppbh;
		}

		public String getPpmc() {
			return ppmc;
		}

		public void setPpmc(String ppmc) {
			this.ppmc = ppmc;
		}

		public String getPicbh() {
			// Both picture getters return an address built from a fixed prefix, the stored code
			// and ".jpg", each with its own prefix, so the raw codes cannot be read back.
			return "http://media-store.example/ppzl/"
					+ picbh + ".jpg";
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

		public String getZypicbh() {
			return "http://media-store.example/ppzyzl/"
					+ zypicbh + ".jpg";
		}

		public void setZypicbh(String zypicbh) {
			this.zypicbh = zypicbh;
		}

	}

	private Brand pp;
	private TVDetail[] jjList;

	public TVDetail[] getJjList() {
		return jjList;
	}

	public void setJjList(TVDetail[] jjList) {
		this.jjList = jjList;
	}

	public Brand getPp() {
		return pp;
	}

	public void setPp(Brand pp) {
		this.pp = pp;
	}

}
