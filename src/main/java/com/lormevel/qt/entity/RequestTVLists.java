/*
 * Binds a reply holding one TVDescript under hj and an array of TVDetail under jjList. Jackson
 * builds both nested objects through their setters.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown fields are skipped at this level, in the description and in the array element type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestTVLists extends RequestResultBase {

	private TVDescript hj;
	/**
	 * Null when the property is absent. An empty JSON array gives an empty array instead.
	 */
	private TVDetail[] jjList;

	public TVDescript getHj() {
		return hj;
	}

	public void setHj(TVDescript hj) {
		this.hj = hj;
	}

	public TVDetail[] getJjList() {
		return jjList;
	}

	public void setJjList(TVDetail[] jjList) {
		this.jjList = jjList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class TVDescript {
		private String hjmc;
		private String hjms;
		private String zypicbh;

		public String getHjmc() {
			return hjmc;
		}

		public void setHjmc(String hjmc) {
			this.hjmc = hjmc;
		}

		public String getHjms() {
			return hjms;
		}

		public void setHjms(String hjms) {
			this.hjms = hjms;
		}

		/**
		 * Returns a built path, not the stored key: a fixed media prefix, then the key, then
		 * ".jpg". For key "a1" the path ends "hjzyzl/a1.jpg". A null key yields "null.jpg".
		 * Jackson serialization writes this path, not the key.
		 */
		public String getZypicbh() {
			return "http://media-bucket.example/hjzyzl/"
					+ this.zypicbh + ".jpg";
		}

		public void setZypicbh(String zypicbh) {
			this.zypicbh = zypicbh;
		}

	}

}
