/*
 * Response holding dyqdList, a list of Check records that each carry one qdsj string; the list
 * stays null if the JSON has no such key.
 */
package com.lormevel.qt.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestCheck extends RequestResultBase {

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Check {
		private String qdsj;

		public String getQdsj() {
			return qdsj;
		}

		public void setQdsj(String qdsj) {
			this.qdsj = qdsj;
		}

	}

	private List<Check> dyqdList;

	public List<Check> getDyqdList() {
		return dyqdList;
	}

	public void setDyqdList(List<Check> dyqdList) {
		this.dyqdList = dyqdList;
	}

}
