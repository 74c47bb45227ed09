/*
 * Holds a deserialized response made of five arrays, one for each nested type Bag, Man, Woman,
 * Peis and Shoe, and every element carries the same four fields nvfl, picbh, plbh and plmc.
 * Jackson fills the outer arrays through the setters by property name (baoplList, nanzplList,
 * nvzplList, peisplList, xiezplList) and skips unknown properties at both levels. The five nested
 * types are separate but identical in shape, so a field added to one has to be repeated in the
 * others for the lists to stay alike. An array missing from the JSON stays null rather than empty,
 * so callers check before iterating.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestPLList extends RequestResultBase {
	/**
	 * Jackson binds through the getter and setter pairs, so renaming a setter changes the JSON key
	 * it looks for; the order of the field declarations has no effect.
	 */
	private Bag[] baoplList;

	private Man[] nanzplList;

	private Woman[] nvzplList;

	private Peis[] peisplList;

	private Shoe[] xiezplList;

	public Man[] getNanzplList() {
		return nanzplList;
	}

	public void setNanzplList(Man[] nanzplList) {
		this.nanzplList = nanzplList;
	}

	public Shoe[] getXiezplList() {
		return xiezplList;
	}

	public void setXiezplList(Shoe[] xiezplList) {
		this.xiezplList = xiezplList;
	}

	public Peis[] getPeisplList() {
		return peisplList;
	}

	public void setPeisplList(Peis[] peisplList) {
		this.peisplList = peisplList;
	}

	public Bag[] getBaoplList() {
		return baoplList;
	}

	public void setBaoplList(Bag[] baoplList) {
		this.baoplList = baoplList;
	}

	public Woman[] getNvzplList() {
		return nvzplList;
	}

	public void setNvzplList(Woman[] nvzplList) {
		this.nvzplList = nvzplList;
	}

	/**
	 * Bag returns picbh exactly as stored, unlike the search result types that wrap picbh in an
	 * image address, so callers of these types build any address themselves.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Bag {
		private String nvfl;

		private String picbh;

		/**
		 * plbh is a primitive int, so an entry whose JSON omits it reads as 0, and that cannot be
		 * told apart from a real value of 0.
		 */
		private int plbh;

		private String plmc;

		public String getPlmc() {
			return plmc;
		}

		public void setPlmc(String plmc) {
			this.plmc = plmc;
		}

		public int getPlbh() {
			return plbh;
		}

		public void setPlbh(int plbh) {
			this.plbh = plbh;
		}

		public String getNvfl() {
			return nvfl;
		}

		public void setNvfl(String nvfl) {
			this.nvfl = nvfl;
		}

		public String getPicbh() {
			return picbh;
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

	}

	/**
	 * Same four fields as Bag, kept as its own type so nanzplList deserializes into Man elements.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Man {
		private String nvfl;

		private String picbh;

		private int plbh;

		private String plmc;

		public String getPlmc() {
			return plmc;
		}

		public void setPlmc(String plmc) {
			this.plmc = plmc;
		}

		public int getPlbh() {
			return plbh;
		}

		public void setPlbh(int plbh) {
			this.plbh = plbh;
		}

		public String getNvfl() {
			return nvfl;
		}

		public void setNvfl(String nvfl) {
			this.nvfl = nvfl;
		}

		public String getPicbh() {
			return picbh;
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

	}

	/**
	 * Same shape again, bound to peisplList.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Peis {
		private String nvfl;

		private String picbh;

		private int plbh;

		private String plmc;

		public String getPlmc() {
			return plmc;
		}

		public void setPlmc(String plmc) {
			this.plmc = plmc;
		}

		public int getPlbh() {
			return plbh;
		}

		public void setPlbh(int plbh) {
			this.plbh = plbh;
		}

		public String getNvfl() {
			return nvfl;
		}

		public void setNvfl(String nvfl) {
			this.nvfl = nvfl;
		}

		public String getPicbh() {
			return picbh;
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

	}

	/**
	 * Same shape again, bound to xiezplList.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Shoe {
		private String nvfl;

		private String picbh;

		private int plbh;

		private String plmc;

		public String getPlmc() {
			return plmc;
		}

		public void setPlmc(String plmc) {
			this.plmc = plmc;
		}

		public int getPlbh() {
			return plbh;
		}

		public void setPlbh(int plbh) {
			this.plbh = plbh;
		}

		public String getNvfl() {
			return nvfl;
		}

		public void setNvfl(String nvfl) {
			this.nvfl = nvfl;
		}

		public String getPicbh() {
			return picbh;
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

	}

	/**
	 * Same shape again, bound to nvzplList.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Woman {
		private String nvfl;

		private String picbh;

		private int plbh;

		private String plmc;

		public String getPlmc() {
			return plmc;
		}

		public void setPlmc(String plmc) {
			this.plmc = plmc;
		}

		public int getPlbh() {
			return plbh;
		}

		public void setPlbh(int plbh) {
			this.plbh = plbh;
		}

		public String getNvfl() {
			return nvfl;
		}

		public void setNvfl(String nvfl) {
			this.nvfl = nvfl;
		}

		public String getPicbh() {
			return picbh;
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

	}

}
