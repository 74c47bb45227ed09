/*
 * Holds a response deserialized by Jackson 1 (org.codehaus): the base fields come from
 * RequestResultBase and the item list comes from gzhtList. Each item in the list is a
 * RequestCareSubjectContent, filled through its setters, and unknown JSON properties are ignored
 * at both levels, so new server fields do not break parsing.
 */
package com.lormevel.qt.fragment;

import com.lormevel.qt.entity.RequestResultBase;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class RequestCareSubject extends RequestResultBase {
	/**
	 * Stays null when the response has no gzhtList property, so callers must check it before
	 * iterating.
	 */
	private List<RequestCareSubjectContent> gzhtList;

	public List<RequestCareSubjectContent> getGzhtList() {
		return gzhtList;
	}

	public void setGzhtList(List<RequestCareSubjectContent> gzhtList) {
		this.gzhtList = gzhtList;
	}
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class RequestCareSubjectContent{
		private String jjmc;
		private String fbsj;
		private String mxmc;
		private String mxpicbh;
		private int mxbh;
		private int jjbh;
		private int htlx;
		private String yhnc;
		private String htnr;
		private int dzs;
		private int pls;
		private String htpic;
		private String htuuid;
		private int yhbh;
		private String yhpicbh;
		private String dqyhdzbz;
		public String getJjmc() {
			return jjmc;
		}
		public void setJjmc(String jjmc) {
			this.jjmc = jjmc;
		}
		public String getFbsj() {
			return fbsj;
		}
		public void setFbsj(String fbsj) {
			this.fbsj = fbsj;
		}
		public String getMxmc() {
			return mxmc;
		}
		public void setMxmc(String mxmc) {
			this.mxmc = mxmc;
		}
		public String getMxpicbh() {
			return mxpicbh;
		}
		public void setMxpicbh(String mxpicbh) {
			this.mxpicbh = mxpicbh;
		}
		public int getMxbh() {
			return mxbh;
		}
		public void setMxbh(int mxbh) {
			this.mxbh = mxbh;
		}
		public int getJjbh() {
			return jjbh;
		}
		public void setJjbh(int jjbh) {
			this.jjbh = jjbh;
		}
		public int getHtlx() {
			return htlx;
		}
		public void setHtlx(int htlx) {
			this.htlx = htlx;
		}
		public boolean hasLike(){
			// Case-sensitive match: null, "N", "y" or any other value gives false.
			return "Y".equals(dqyhdzbz);
		}
		/**
		 * Stores "Y" or "N" in dqyhdzbz, so a later hasLike returns the same boolean and
		 * getDqyhdzbz sees the updated flag.
		 */
		public void setLike(boolean isLike){
			if(isLike){
				this.setDqyhdzbz("Y");
			}else{
				this.setDqyhdzbz("N");
			}
		}
		public String getYhnc() {
			return yhnc;
		}
		public void setYhnc(String yhnc) {
			this.yhnc = yhnc;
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
		public String getHtpic() {
			return htpic;
		}
		public void setHtpic(String htpic) {
			this.htpic = htpic;
		}
		public String getHtuuid() {
			return htuuid;
		}
		public void setHtuuid(String htuuid) {
			this.htuuid = htuuid;
		}
		public int getYhbh() {
			return yhbh;
		}
		public void setYhbh(int yhbh) {
			this.yhbh = yhbh;
		}
		public String getYhpicbh() {
			return yhpicbh;
		}
		public void setYhpicbh(String yhpicbh) {
			this.yhpicbh = yhpicbh;
		}
		public String getDqyhdzbz() {
			return dqyhdzbz;
		}
		public void setDqyhdzbz(String dqyhdzbz) {
			this.dqyhdzbz = dqyhdzbz;
		}
		
	}
}
