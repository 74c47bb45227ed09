/*
 * Models a response listing Product entries, each with spbh, spmc, picurl and an array of
 * ProductLink entries carrying spljbh, spjg, ly, spdzs, picurl, tbbh, lj and dqyhdzbz. Jackson
 * fills both nested levels through the setters and skips unknown properties at each; missing
 * arrays stay null. Each getter returns its stored field unchanged.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestScenePro extends RequestResultBase {

	private Product[] spList;

	public Product[] getSpList() {
		return spList;
	}

	public void setSpList(Product[] spList) {
		this.spList = spList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Product {
		private int spbh;

		private String spmc;

		private String picurl;

		/**
		 * A Product can hold several ProductLink entries; an absent spljList leaves null, not an
		 * empty array.
		 */
		private ProductLink[] spljList;

		public int getSpbh() {
			return spbh;
		}

		public void setSpbh(int spbh) {
			this.spbh = spbh;
		}

		public String getSpmc() {
			return spmc;
		}

		public void setSpmc(String spmc) {
			this.spmc = spmc;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		public ProductLink[] getSpljList() {
			return spljList;
		}

		public void setSpljList(ProductLink[] spljList) {
			this.spljList = spljList;
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class ProductLink {
			private int spljbh;

			/**
			 * A float here, while QueryProList in the search result keeps spjg as a String, so
			 * moving values between the two needs a conversion. A float keeps about seven
			 * significant digits, so a price such as 12345.67 may not be stored exactly.
			 */
			private float spjg;

			private String ly;

			/**
			 * An int here but a String in QueryProList.
			 */
			private int spdzs;

			private String picurl;

			private String tbbh;

			private String lj;
			
			private String dqyhdzbz;

			public String getLj() {
				return lj;
			}

			public void setLj(String lj) {
				this.lj = lj;
			}

			public int getSpljbh() {
				return spljbh;
			}

			public void setSpljbh(int spljbh) {
				this.spljbh = spljbh;
			}

			public float getSpjg() {
				return spjg;
			}

			public void setSpjg(float spjg) {
				this.spjg = spjg;
			}

			public String getLy() {
				return ly;
			}

			public void setLy(String ly) {
				this.ly = ly;
			}

			public String getPicurl() {
				return picurl;
			}

			public void setPicurl(String picurl) {
				this.picurl = picurl;
			}

			public int getSpdzs() {
				return spdzs;
			}

			public void setSpdzs(int spdzs) {
				this.spdzs = spdzs;
			}

			public String getTbbh() {
				return tbbh;
			}

			public void setTbbh(String tbbh) {
				this.tbbh = tbbh;
			}

			public String getDqyhdzbz() {
				return dqyhdzbz;
			}

			public void setDqyhdzbz(String dqyhdzbz) {
				this.dqyhdzbz = dqyhdzbz;
			}
		}
	}

}
