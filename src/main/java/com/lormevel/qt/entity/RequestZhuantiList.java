/*
 * Binds a reply holding a list of ZhuantiList entries under ztList. Unlike most entry types here,
 * every getter returns its stored value unchanged.
 */
package com.lormevel.qt.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestZhuantiList extends RequestResultBase {
	/**
	 * Null, not empty, when ztList is absent from the reply.
	 */
	private List<ZhuantiList> ztList;

	public List<ZhuantiList> getZtList() {
		return ztList;
	}

	public void setZtList(List<ZhuantiList> ztList) {
		this.ztList = ztList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ZhuantiList {
		private String picbh;
		private String zturl;
		private int ztbh;
		private String ztmc;

		public int getZtbh() {
			return ztbh;
		}

		public void setZtbh(int ztbh) {
			this.ztbh = ztbh;
		}

		public String getZtmc() {
			return ztmc;
		}

		public void setZtmc(String ztmc) {
			this.ztmc = ztmc;
		}

		public String getZturl() {
			return zturl;
		}

		public void setZturl(String zturl) {
			this.zturl = zturl;
		}

		/**
		 * Returns the raw key with no prefix or ".jpg" added. Callers that need an image path must
		 * build it themselves.
		 */
		public String getPicbh() {
			return picbh;
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

	}
}
