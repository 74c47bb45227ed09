/*
 * Binds a reply whose payload is one Task object under yhrw. Jackson creates the static nested
 * class through its implicit no-arg constructor, then fills it through the setters. Unknown
 * properties are skipped at both levels.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestTask extends RequestResultBase {

	/**
	 * Null when the reply has no yhrw property, so callers must check before reading Task fields.
	 */
	private Task yhrw;

	public Task getYhrw() {
		return yhrw;
	}

	public void setYhrw(Task yhrw) {
		this.yhrw = yhrw;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Task {
		/**
		 * The int fields cjcs, yhbh and rwjs stay 0 when their property is missing, so 0 cannot be
		 * told apart from absent. String fields stay null instead.
		 */
		private int cjcs;
		private int yhbh;
		private String scqd;
		private String scfbpl;
		private String scfbht;
		private String bdsjhm;
		private String scyyqtyh;
		private int rwjs;

		public int getCjcs() {
			return cjcs;
		}

		public void setCjcs(int cjcs) {
			this.cjcs = cjcs;
		}

		public int getYhbh() {
			return yhbh;
		}

		public void setYhbh(int yhbh) {
			this.yhbh = yhbh;
		}

		public String getScqd() {
			return scqd;
		}

		public void setScqd(String scqd) {
			this.scqd = scqd;
		}

		public String getScfbpl() {
			return scfbpl;
		}

		public void setScfbpl(String scfbpl) {
			this.scfbpl = scfbpl;
		}

		public String getScfbht() {
			return scfbht;
		}

		public void setScfbht(String scfbht) {
			this.scfbht = scfbht;
		}

		public String getBdsjhm() {
			return bdsjhm;
		}

		public void setBdsjhm(String bdsjhm) {
			this.bdsjhm = bdsjhm;
		}

		public String getScyyqtyh() {
			return scyyqtyh;
		}

		public void setScyyqtyh(String scyyqtyh) {
			this.scyyqtyh = scyyqtyh;
		}

		public int getRwjs() {
			return rwjs;
		}

		public void setRwjs(int rwjs) {
			this.rwjs = rwjs;
		}

	}
}
