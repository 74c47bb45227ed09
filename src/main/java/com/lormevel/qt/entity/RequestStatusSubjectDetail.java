/*
 * Maps a detail response made of the sjht entry, a list of HTPL comment entries, two current-user
 * flag strings dqyhdzbz and dqyhgzbz, and lists of CNXH entries, like entries and labels. Jackson
 * fills it through setters with unknown keys ignored, and lists absent from the response stay
 * null. After loading, add and addToTop grow htplList in place with pages from
 * RequestStatusComments. hasLike and setLike read and write dqyhdzbz as the string Y or N, and the
 * HTPL entry repeats the same Y/N handling for its own flag.
 */
package com.lormevel.qt.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestStatusSubjectDetail extends RequestResultBase{
	RequestStatusSubjectDetailSJHT sjht;
	/**
	 * This is the list that add and addToTop merge into; when the response has no htplList it
	 * stays null and both merges do nothing.
	 */
	List<RequestStatusSubjectDetailHTPL> htplList;
	String dqyhdzbz;
	/**
	 * dqyhgzbz has only a getter and setter; hasLike and setLike work on dqyhdzbz, not on this
	 * field.
	 */
	String dqyhgzbz;
	List<RequestStatusSubjectDetailCNXH> cnxhHtList;
	List<RequestStatusSubjectDetailLike> dzyhList;
	List<Label> htbqList;
	
	public String getDqyhgzbz() {
		return this.dqyhgzbz;
	}

	public void setDqyhgzbz(String dqyhgzbz) {
		this.dqyhgzbz = dqyhgzbz;
	}

	public List<Label> getHtbqList() {
		return this.htbqList;
	}

	public void setHtbqList(List<Label> htbqList) {
		this.htbqList = htbqList;
	}

	public List<RequestStatusSubjectDetailLike> getDzyhList() {
		return this.dzyhList;
	}

	public void setDzyhList(List<RequestStatusSubjectDetailLike> dzyhList) {
		this.dzyhList = dzyhList;
	}

	public List<RequestStatusSubjectDetailCNXH> getCnxhHtList() {
		return this.cnxhHtList;
	}

	public void setCnxhHtList(List<RequestStatusSubjectDetailCNXH> cnxhHtList) {
		this.cnxhHtList = cnxhHtList;
	}

	public RequestStatusSubjectDetailSJHT getSjht() {
		return this.sjht;
	}

	public void setSjht(RequestStatusSubjectDetailSJHT sjht) {
		this.sjht = sjht;
	}

	public List<RequestStatusSubjectDetailHTPL> getHtplList() {
		return this.htplList;
	}

	public void setHtplList(List<RequestStatusSubjectDetailHTPL> htplList) {
		this.htplList = htplList;
	}
	
	/**
	 * Appends value's comments after the existing ones, in their given order: existing [a, b] plus
	 * incoming [c, d] gives [a, b, c, d]. It does nothing when this list, value or value's list is
	 * null, so comments are dropped silently if htplList was never set. The list must support
	 * addAll, and the entries are shared by reference with value, not copied.
	 */
	public void add(RequestStatusComments value){
		if(this.htplList != null && value != null && value.getHtplList() != null)
			this.htplList.addAll(value.getHtplList());
	}

	/**
	 * Inserts value's comments in front of the existing ones, keeping their order: existing [a, b]
	 * plus incoming [c, d] gives [c, d, a, b]. The null rules and shared references are the same
	 * as in add.
	 */
	public void addToTop(RequestStatusComments value){
		if(this.htplList != null && value != null && value.getHtplList() != null)
			this.htplList.addAll(0,value.getHtplList());
	}
	
	public String getDqyhdzbz() {
		return this.dqyhdzbz;
	}

	public void setDqyhdzbz(String dqyhdzbz) {
		this.dqyhdzbz = dqyhdzbz;
	}
	
	/**
	 * Only the exact string Y counts; null, N, lowercase y or any other value reads as false.
	 */
	public boolean hasLike(){
		return "Y".equals(this.dqyhdzbz);
	}

	/**
	 * Writes Y or N, never null, so after any call hasLike matches the argument.
	 */
	public void setLike(boolean like){
		if(like){
			this.dqyhdzbz = "Y";
		}else{
			this.dqyhdzbz = "N";
		}
	}

	/**
	 * The numeric fields yhbh, dzs and pls read 0 when absent. picbhList is an array of
	 * single-field PicList entries and stays null when missing. Every getter returns its value as
	 * stored, with no URL built.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RequestStatusSubjectDetailSJHT{
		int yhbh;
		PicList[] picbhList;
		String htnr;
		int dzs;
		int pls;
		String htpicbh;
		String htuuid;
		String fbsj;
		String yhnc;
		String yhpicbh;
		
		public int getYhbh() {
			return this.yhbh;
		}
		public void setYhbh(int yhbh) {
			this.yhbh = yhbh;
		}
		public PicList[] getPicbhList() {
			return this.picbhList;
		}
		public void setPicbhList(PicList[] picbhList) {
			this.picbhList = picbhList;
		}
		public String getHtnr() {
			return this.htnr;
		}
		public void setHtnr(String htnr) {
			this.htnr = htnr;
		}
		public int getDzs() {
			return this.dzs;
		}
		public void setDzs(int dzs) {
			this.dzs = dzs;
		}
		public int getPls() {
			return this.pls;
		}
		public void setPls(int pls) {
			this.pls = pls;
		}
		public String getHtpicbh() {
			return this.htpicbh;
		}
		public void setHtpicbh(String htpicbh) {
			this.htpicbh = htpicbh;
		}
		public String getHtuuid() {
			return this.htuuid;
		}
		public void setHtuuid(String htuuid) {
			this.htuuid = htuuid;
		}
		public String getFbsj() {
			return this.fbsj;
		}
		public void setFbsj(String fbsj) {
			this.fbsj = fbsj;
		}
		public String getYhnc() {
			return this.yhnc;
		}
		public void setYhnc(String yhnc) {
			this.yhnc = yhnc;
		}
		public String getYhpicbh() {
			return this.yhpicbh;
		}
		public void setYhpicbh(String yhpicbh) {
			this.yhpicbh = yhpicbh;
		}
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class PicList {
			private String picbh;

			public String getPicbh() {
				return picbh;
			}

			public void setPicbh(String picbh) {
				this.picbh = picbh;

			}
		}
	}

	/**
	 * A minimal entry of yhbh and picbh; picbh is returned as stored.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RequestStatusSubjectDetailLike{
		int yhbh;
		String picbh;
		public int getYhbh() {
			return this.yhbh;
		}
		public void setYhbh(int yhbh) {
			this.yhbh = yhbh;
		}
		public String getPicbh() {
			return this.picbh;
		}
		public void setPicbh(String picbh) {
			this.picbh = picbh;
		}
	}

	/**
	 * Carries its own dqyhdzbz string but, unlike the outer class and HTPL, has no hasLike or
	 * setLike helpers, so the flag is read only through its getter.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RequestStatusSubjectDetailCNXH{
		int htlx;
		int yhbh;
		String dqyhdzbz;
		String htnr;
		int dzs;
		int pls;
		String htpic;
		String fbsj;
		String htuuid;
		int jjbh;
		String jjmc;
		
		public int getJjbh() {
			return this.jjbh;
		}
		public void setJjbh(int jjbh) {
			this.jjbh = jjbh;
		}
		public String getJjmc() {
			return this.jjmc;
		}
		public void setJjmc(String jjmc) {
			this.jjmc = jjmc;
		}
		public int getHtlx() {
			return this.htlx;
		}
		public void setHtlx(int htlx) {
			this.htlx = htlx;
		}
		public int getYhbh() {
			return this.yhbh;
		}
		public void setYhbh(int yhbh) {
			this.yhbh = yhbh;
		}
		public String getDqyhdzbz() {
			return this.dqyhdzbz;
		}
		public void setDqyhdzbz(String dqyhdzbz) {
			this.dqyhdzbz = dqyhdzbz;
		}
		public String getHtnr() {
			return this.htnr;
		}
		public void setHtnr(String htnr) {
			this.htnr = htnr;
		}
		public int getDzs() {
			return this.dzs;
		}
		public void setDzs(int dzs) {
			this.dzs = dzs;
		}
		public int getPls() {
			return this.pls;
		}
		public void setPls(int pls) {
			this.pls = pls;
		}
		public String getHtpic() {
			return this.htpic;
		}
		public void setHtpic(String htpic) {
			this.htpic = htpic;
		}
		public String getFbsj() {
			return this.fbsj;
		}
		public void setFbsj(String fbsj) {
			this.fbsj = fbsj;
		}
		public String getHtuuid() {
			return this.htuuid;
		}
		public void setHtuuid(String htuuid) {
			this.htuuid = htuuid;
		}

		
	}

	/**
	 * Built both from JSON and from the eleven-argument constructor. The no-argument constructor
	 * is what Jackson needs to create instances before it calls the setters.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RequestStatusSubjectDetailHTPL{
		int yhbh;
		String bhfyhnc;
		String htpluuid;
		String yhpicbh;
		String fpluuid;
		int bhfyhbh;
		String plsj;
		String yhnc;
		String plnr;
		String dqyhdzbz;
		/**
		 * pldzs is a String here, while the similar dzs counts in the other entry types are ints.
		 */
		String pldzs;
		
		public RequestStatusSubjectDetailHTPL(){};
		
		/**
		 * The argument order differs from the field order: plnr and plsj come first, and the two
		 * ints yhbh and bhfyhbh sit between string arguments. Swapping two of the string arguments
		 * still compiles without error.
		 */
		public RequestStatusSubjectDetailHTPL(String plnr, String plsj,
				String htpluuid, int yhbh, int bhfyhbh, String fpluuid,
				String yhnc, String yhpicbh, String bhfyhnc, String dqyhdzbz,
				String pldzs) {
			this.plnr = plnr;
			this.plsj = plsj;
			this.htpluuid = htpluuid;
			this.yhbh = yhbh;
			this.bhfyhbh = bhfyhbh;
			this.fpluuid = fpluuid;
			this.yhnc = yhnc;
			this.yhpicbh = yhpicbh;
			this.bhfyhnc = bhfyhnc;
			this.dqyhdzbz = dqyhdzbz;
			this.pldzs = pldzs;
		}

		public boolean hasLike(){
			return "Y".equals(this.dqyhdzbz);
		}

		/**
		 * Goes through setDqyhdzbz, so the Y or N written here is exactly what hasLike and
		 * getDqyhdzbz return.
		 */
		public void setLike(boolean like){
			if(like){
				this.setDqyhdzbz("Y");
			}else{
				this.setDqyhdzbz("N");
			}
		}

		public String getPlnr() {
			return this.plnr;
		}

		public void setPlnr(String plnr) {
			this.plnr = plnr;
		}

		public String getPlsj() {
			return this.plsj;
		}

		public void setPlsj(String plsj) {
			this.plsj = plsj;
		}

		public String getHtpluuid() {
			return this.htpluuid;
		}

		public void setHtpluuid(String htpluuid) {
			this.htpluuid = htpluuid;
		}

		public int getYhbh() {
			return this.yhbh;
		}

		public void setYhbh(int yhbh) {
			this.yhbh = yhbh;
		}

		public int getBhfyhbh() {
			return this.bhfyhbh;
		}

		public void setBhfyhbh(int bhfyhbh) {
			this.bhfyhbh = bhfyhbh;
		}

		public String getFpluuid() {
			return this.fpluuid;
		}

		public void setFpluuid(String fpluuid) {
			this.fpluuid = fpluuid;
		}

		public String getYhnc() {
			return this.yhnc;
		}

		public void setYhnc(String yhnc) {
			this.yhnc = yhnc;
		}

		public String getYhpicbh() {
			return this.yhpicbh;
		}

		public void setYhpicbh(String yhpicbh) {
			this.yhpicbh = yhpicbh;
		}

		public String getBhfyhnc() {
			return this.bhfyhnc;
		}

		public void setBhfyhnc(String bhfyhnc) {
			this.bhfyhnc = bhfyhnc;
		}

		public String getDqyhdzbz() {
			return this.dqyhdzbz;
		}

		public void setDqyhdzbz(String dqyhdzbz) {
			this.dqyhdzbz = dqyhdzbz;
		}

		public String getPldzs() {
			return this.pldzs;
		}

		public void setPldzs(String pldzs) {
			this.pldzs = pldzs;
		}
	}

	/**
	 * A label pair of bqnr text and an int bqbh; bqbh reads 0 when absent.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Label{
		private String bqnr;
		private int bqbh;
		public String getBqnr() {
			return this.bqnr;
		}
		public void setBqnr(String bqnr) {
			this.bqnr = bqnr;
		}
		public int getBqbh() {
			return this.bqbh;
		}
		public void setBqbh(int bqbh) {
			this.bqbh = bqbh;
		}
		
	}
}
