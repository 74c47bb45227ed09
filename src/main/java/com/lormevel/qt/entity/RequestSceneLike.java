/*
 * Holds a total and a list of DZUser entries, each an yhpicbh and yhbh pair, filled either by
 * Jackson or locally through add.
 */
package com.lormevel.qt.entity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestSceneLike extends RequestResultBase {

	private int total;

	private List<DZUser> dzyhList;

	/**
	 * Creates the list on first use and resets total to 0 at that moment, so a total set before
	 * any list existed is discarded. A null argument is skipped but still causes the list to be
	 * created. Example: on a fresh object, add(u) gives [u] with total 1; with a list of 5 and
	 * total 10, add(u) gives 6 entries and total 11, because total is counted separately from the
	 * list.
	 */
	public void add(DZUser yhpic){
		
		if (dzyhList == null){
			dzyhList = new ArrayList<DZUser>();
			total = 0;
		}
		
		if (yhpic != null){
			dzyhList.add(yhpic);
			total++;
		}
	}
	
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<DZUser> getDzyhList() {
		return dzyhList;
	}

	public void setDzyhList(List<DZUser> dzyhList) {
		this.dzyhList = dzyhList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class DZUser {
		private String yhpicbh;

		private int yhbh;
		
		public DZUser() {
		}
		
		/**
		 * The parameter picbh fills yhpicbh and userid fills yhbh.
		 */
		public DZUser(String picbh, int userid) {
			this.yhpicbh = picbh;
			this.yhbh = userid;
		}
		
		public String getYhpicbh() {
			return yhpicbh;
		}

		public void setYhpicbh(String yhpicbh) {
			this.yhpicbh = yhpicbh;
		}

		public int getYhbh() {
			return yhbh;
		}

		public void setYhbh(int yhbh) {
			this.yhbh = yhbh;
		}
	}

}
