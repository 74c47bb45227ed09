/*
 * Response carrying five lists of small records, one list per nested class, each record holding a
 * picbh string, one int and one or two more strings. Jackson fills each list from the JSON key
 * that matches its setter; a key absent from the response leaves that list null. Unlike the
 * picture getters in RequestBrand, Product and RequestCategoryLists, every getPicbh here returns
 * the stored value unchanged.
 */
package com.lormevel.qt.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestCategory extends RequestResultBase {

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RequestCategoryMX {
		String mxmc;
		String picbh;
		int mxbh;
		public int getMxbh() {
			return mxbh;
		}
		public void setMxbh(int mxbh) {
			this.mxbh = mxbh;
		}
		public String getMxmc() {
			return mxmc;
		}
		public void setMxmc(String mxmc) {
			this.mxmc = mxmc;
		}
		public String getPicbh() {
			return picbh;
		}
		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RequestCategoryYS {
		String hjmc;
		String picbh;
		int hjbh;

		public int getHjbh() {
			return hjbh;
		}

		public void setHjbh(int hjbh) {
			this.hjbh = hjbh;
		}

		public String getHjmc() {
			return hjmc;
		}

		public void setHjmc(String hjmc) {
			this.hjmc = hjmc;
		}

		public String getPicbh() {
			return picbh;
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RequestCategoryZY {
		String hjmc;
		String picbh;
		int hjbh;

		public int getHjbh() {
			return hjbh;
		}

		public void setHjbh(int hjbh) {
			this.hjbh = hjbh;
		}

		public String getHjmc() {
			return hjmc;
		}

		public void setHjmc(String hjmc) {
			this.hjmc = hjmc;
		}

		public String getPicbh() {
			return picbh;
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RequestCategoryPL {
		String nvfl;
		String plmc;
		String picbh;
		int plbh;

		public String getNvfl() {
			return nvfl;
		}

		public void setNvfl(String nvfl) {
			this.nvfl = nvfl;
		}

		public int getPlbh() {
			return plbh;
		}

		public void setPlbh(int plbh) {
			this.plbh = plbh;
		}

		public String getPlmc() {
			return plmc;
		}

		public void setPlmc(String plmc) {
			this.plmc = plmc;
		}

		public String getPicbh() {
			return picbh;
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RequestCategoryPP {
		String ppmc;
		String picbh;
		int ppbh;

		public int getPpbh() {
			return ppbh;
		}

		public void setPpbh(int ppbh) {
			this.ppbh = ppbh;
		}

		public String getPpmc() {
			return ppmc;
		}

		public void setPpmc(String ppmc) {
			this.ppmc = ppmc;
		}

		public String getPicbh() {
			return picbh;
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}
	}

	/**
	 * The setter names fix which JSON keys these lists are read from, so renaming a setter changes
	 * which key binds.
	 */
	List<RequestCategoryMX> rmmxList;
	List<RequestCategoryYS> rmysjList;
	List<RequestCategoryZY> rmzyList;
	List<RequestCategoryPL> rmplList;
	List<RequestCategoryPP> rmppList;

	public List<RequestCategoryMX> getRmmxList() {
		return rmmxList;
	}

	public void setRmmxList(List<RequestCategoryMX> rmmxList) {
		this.rmmxList = rmmxList;
	}

	public List<RequestCategoryYS> getRmysjList() {
		return rmysjList;
	}

	public void setRmysjList(List<RequestCategoryYS> rmysjList) {
		this.rmysjList = rmysjList;
	}

	public List<RequestCategoryZY> getRmzyList() {
		return rmzyList;
	}

	public void setRmzyList(List<RequestCategoryZY> rmzyList) {
		this.rmzyList = rmzyList;
	}

	public List<RequestCategoryPL> getRmplList() {
		return rmplList;
	}

	public void setRmplList(List<RequestCategoryPL> rmplList) {
		this.rmplList = rmplList;
	}

	public List<RequestCategoryPP> getRmppList() {
		return rmppList;
	}

	public void setRmppList(List<RequestCategoryPP> rmppList) {
		this.rmppList = rmppList;
	}
}
