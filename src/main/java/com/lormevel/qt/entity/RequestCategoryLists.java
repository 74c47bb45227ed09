/*
 * Response with one Category, pl, and a TVDetail array, jjList, on top of the base result; Jackson
 * ignores unknown keys.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestCategoryLists extends RequestResultBase {

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Category {

		private int plbh;
		private String plmc;
		private String yjfl;
		private String zypicbh;

		public int getPlbh() {
			return plbh;
		}

		public void setPlbh(int plbh) {
			this.plbh = plbh;
		}

		public String getYjfl() {
			return yjfl;
		}

		public void setYjfl(String yjfl) {
			this.yjfl = yjfl;
		}

		public String getPlmc() {
			return plmc;
		}

		public void setPlmc(String plmc) {
			this.plmc = plmc;
		}

		public String getZypicbh() {
			// Returns a built address made of a fixed prefix, the stored zypicbh code and ".jpg";
			// the other Category getters return their stored values unchanged.
			return "http://media-store.example/plzyzl/"
					+ zypicbh + ".jpg";
		}

		public void setZypicbh(String zypicbh) {
			this.zypicbh = zypicbh;
		}

	}

	private Category pl;
	private TVDetail[] jjList;

	public Category getPl() {
		return pl;
	}

	public void setPl(Category pl) {
		this.pl = pl;
	}

	public TVDetail[] getJjList() {
		return jjList;
	}

	public void setJjList(TVDetail[] jjList) {
		this.jjList = jjList;
	}

}
