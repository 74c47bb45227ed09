/*
 * Models a three-level response: a top-level jjbh plus cjFormList, whose SceneList entries each
 * pair one CJ object with an array of StartList entries. Jackson walks the JSON tree into these
 * nested static classes through their setters and skips unknown properties at every level. A level
 * missing from the JSON leaves its field null for objects and arrays, or 0 for the int ids, so
 * consumers walk down with null checks.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestSceneByCJID extends RequestResultBase {

	/**
	 * Sits beside the list at the top level; nothing in this class ties it to the entries.
	 */
	private int jjbh;

	private SceneList[] cjFormList;

	public int getJjbh() {
		return jjbh;
	}

	public void setJjbh(int jjbh) {
		this.jjbh = jjbh;
	}

	public SceneList[] getCjFormList() {
		return cjFormList;
	}

	public void setCjFormList(SceneList[] cjFormList) {
		this.cjFormList = cjFormList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class SceneList {
		/**
		 * A single object per entry, read from the JSON property cj.
		 */
		private CJ cj;

		/**
		 * An entry without mxList gets null, not an empty array.
		 */
		private StartList[] mxList;

		public StartList[] getMxList() {
			return mxList;
		}

		public void setMxList(StartList[] mxList) {
			this.mxList = mxList;
		}

		public CJ getCj() {
			return cj;
		}

		public void setCj(CJ cj) {
			this.cj = cj;
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class CJ {
			private int cjbh;

			private String cjmc;

			/**
			 * Kept as plain text; no Y/N conversion is done here, unlike the hasLike helper on
			 * comment entries.
			 */
			private String dqyhdzbz;

			private String picbh;

			public int getCjbh() {
				return cjbh;
			}

			public void setCjbh(int cjbh) {
				this.cjbh = cjbh;
			}

			public String getPicbh() {
				return picbh;
			}

			public void setPicbh(String picbh) {
				this.picbh = picbh;
			}

			public String getCjmc() {
				return cjmc;
			}

			public void setCjmc(String cjmc) {
				this.cjmc = cjmc;
			}

			public String getDqyhdzbz() {
				return dqyhdzbz;
			}

			public void setDqyhdzbz(String dqyhdzbz) {
				this.dqyhdzbz = dqyhdzbz;
			}

		}

		/**
		 * StartList returns picbh raw, while QueryMXList in the search result has a similar mxbh,
		 * mxmc, picbh shape but wraps picbh in an image address.
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class StartList {
			private int mxbh;

			private String mxmc;

			private String picbh;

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

	}
}
