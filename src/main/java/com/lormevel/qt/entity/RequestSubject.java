/*
 * Jackson 1.x binds a JSON reply into this class: a count plus a list of entries. It calls the
 * setters, so a property that is missing leaves its field at the default. Unknown properties are
 * skipped at both levels.
 */
package com.lormevel.qt.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestSubject extends RequestResultBase {

	/**
	 * Read straight from the reply, with no check against the list, so it can differ from
	 * sjhtList.size().
	 */
	int total;
	/**
	 * Stays null, not empty, when the reply has no sjhtList property.
	 */
	List<RequestSubjectContent> sjhtList;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<RequestSubjectContent> getSjhtList() {
		return sjhtList;
	}

	public void setSjhtList(List<RequestSubjectContent> sjhtList) {
		this.sjhtList = sjhtList;
	}

	/**
	 * The class is static so Jackson can build each list element without an outer instance.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RequestSubjectContent {

		int yhbh;
		String dqyhdzbz;
		String htnr;
		int dzs;
		int pls;
		String picbh;
		String htuuid;

		public int getYhbh() {
			return yhbh;
		}

		public void setYhbh(int yhbh) {
			this.yhbh = yhbh;
		}

		public String getDqyhdzbz() {
			return dqyhdzbz;
		}

		public void setDqyhdzbz(String dqyhdzbz) {
			this.dqyhdzbz = dqyhdzbz;
		}

		public String getHtnr() {
			return htnr;
		}

		public void setHtnr(String htnr) {
			this.htnr = htnr;
		}

		public int getDzs() {
			return dzs;
		}

		public void setDzs(int dzs) {
			this.dzs = dzs;
		}

		public int getPls() {
			return pls;
		}

		public void setPls(int pls) {
			this.pls = pls;
		}

		public String getPicbh() {
			return picbh;
		}

		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}

		public String getHtuuid() {
			return htuuid;
		}

		public void setHtuuid(String htuuid) {
			this.htuuid = htuuid;
		}

	}

}
