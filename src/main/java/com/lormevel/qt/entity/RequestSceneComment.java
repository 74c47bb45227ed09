/*
 * Holds one page of entries (cjplList) with a total, and lets pages be merged into one growing
 * list. An object built by Jackson or by the list constructor is extended with add, which appends
 * another page's entries, or with addToTop, which puts them in front; isEmpty treats a null list
 * as empty. Neither merge touches total, so after merging it still holds the value last set. Each
 * entry carries a Y/N flag dzbz that hasLike and setLike read and write.
 */
package com.lormevel.qt.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestSceneComment extends RequestResultBase {

	private int total;

	private List<RequestSceneCommentContent> cjplList;

	public List<RequestSceneCommentContent> getCjplList() {
		return cjplList;
	}

	public void setCjplList(List<RequestSceneCommentContent> cjplList) {
		this.cjplList = cjplList;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Keeps the given list itself rather than a copy, so later add or addToTop calls change the
	 * caller's list, and an unmodifiable list makes those calls throw.
	 */
	public RequestSceneComment(List<RequestSceneCommentContent> cjplList) {
		super();
		this.cjplList = cjplList;
	}

	/**
	 * Leaves cjplList null, and add and addToTop do nothing until a list is set, so set one before
	 * using this object as the merge target.
	 */
	public RequestSceneComment() {
		super();
	}

	/**
	 * Appends value's entries after the existing ones, so [a, b] plus [c] gives [a, b, c]. The
	 * call does nothing if value, its list or this list is null.
	 */
	public void add(RequestSceneComment value) {
		if (cjplList != null && value != null && value.getCjplList() != null) {
			cjplList.addAll(value.getCjplList());
		}
	}

	/**
	 * Inserts value's entries at index 0 in their own order, so [c, d] plus [a, b] gives [a, b, c,
	 * d]; the null rules are the same as for add.
	 */
	public void addToTop(RequestSceneComment value) {
		if (cjplList != null && value != null && value.getCjplList() != null) {
			cjplList.addAll(0, value.getCjplList());
		}
	}

	/**
	 * True both when cjplList is null and when it has no entries.
	 */
	public boolean isEmpty() {
		return cjplList == null ? true : cjplList.isEmpty();
	}

	/**
	 * This class is annotated with ignoreUnknown, so an unrecognized field in a comment entry is
	 * skipped during deserialization.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RequestSceneCommentContent {
		private int cjplbh;

		private int cjbh;

		private int yhbh;

		private int bhfyhbh;

		private String plnr;

		private String plsj;

		private int fplbh;

		private String yhnc;

		private String bhfyhnc;

		private String yhpicbh;
		
		private String dzbz;
		
		/**
		 * Separate from dzbz; setLike changes the flag without changing this count.
		 */
		private int dzs;

		/**
		 * Assigns each field straight from its parameter; several int parameters sit next to each
		 * other, so swapping two of them still compiles.
		 */
		public RequestSceneCommentContent(int cjplbh, int cjbh, int yhbh, int bhfyhbh, String plnr, String plsj,
				int fplbh, String yhnc, String bhfyhnc, String yhpicbh, String dzbz, int dzs) {
			super();
			this.cjplbh = cjplbh;
			this.cjbh = cjbh;
			this.yhbh = yhbh;
			this.bhfyhbh = bhfyhbh;
			this.plnr = plnr;
			this.plsj = plsj;
			this.fplbh = fplbh;
			this.yhnc = yhnc;
			this.bhfyhnc = bhfyhnc;
			this.yhpicbh = yhpicbh;
			this.dzbz = dzbz;
			this.dzs = dzs;
		}

		/**
		 * Jackson needs this constructor, because it creates entries with no arguments and then
		 * calls the setters.
		 */
		public RequestSceneCommentContent() {
			super();
		}

		public int getCjplbh() {
			return cjplbh;
		}

		public void setCjplbh(int cjplbh) {
			this.cjplbh = cjplbh;
		}

		public int getCjbh() {
			return cjbh;
		}

		public void setCjbh(int cjbh) {
			this.cjbh = cjbh;
		}

		public int getYhbh() {
			return yhbh;
		}

		public void setYhbh(int yhbh) {
			this.yhbh = yhbh;
		}

		public int getBhfyhbh() {
			return bhfyhbh;
		}

		public void setBhfyhbh(int bhfyhbh) {
			this.bhfyhbh = bhfyhbh;
		}

		public String getPlnr() {
			return plnr;
		}

		public void setPlnr(String plnr) {
			this.plnr = plnr;
		}

		public String getPlsj() {
			return plsj;
		}

		public void setPlsj(String plsj) {
			this.plsj = plsj;
		}

		public int getFplbh() {
			return fplbh;
		}

		public void setFplbh(int fplbh) {
			this.fplbh = fplbh;
		}

		public String getYhnc() {
			return yhnc;
		}

		public void setYhnc(String yhnc) {
			this.yhnc = yhnc;
		}

		public String getBhfyhnc() {
			return bhfyhnc;
		}

		public void setBhfyhnc(String bhfyhnc) {
			this.bhfyhnc = bhfyhnc;
		}

		public String getYhpicbh() {
			return yhpicbh;
		}

		public void setYhpicbh(String yhpicbh) {
			this.yhpicbh = yhpicbh;
		}

		public String getDzbz() {
			return dzbz;
		}

		public void setDzbz(String dzbz) {
			this.dzbz = dzbz;
		}

		public int getDzs() {
			return dzs;
		}

		public void setDzs(int dzs) {
			this.dzs = dzs;
		}
		
		/**
		 * Only the exact string Y counts, so N, a lowercase y and a null dzbz all give false.
		 */
		public boolean hasLike(){
			return "Y".equals(dzbz);
		}
		
		/**
		 * Always writes Y or N, so a null dzbz becomes N after setLike(false).
		 */
		public void setLike(boolean like){
			if (like){
				setDzbz("Y");
			}else {
				setDzbz("N");
			}
		}
		
	}
}
