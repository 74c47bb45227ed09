/*
 * Maps the reply of a shake request: the base fields come from RequestResultBase, and everything
 * specific sits in one nested data object. That object may carry a jf entry, an lp entry and an sp
 * entry, plus an int resultType. Jackson fills each level through its setters. getData() is null
 * when the response has no data key, so it must be checked before its members are read.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The payload sits under data. Extra keys are tolerated at this level, directly inside data and
 * in the nested entry types.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestShakeResult extends RequestResultBase{

	private RequestShakeResultData data;

	public RequestShakeResultData getData() {
		return data;
	}

	public void setData(RequestShakeResultData data) {
		this.data = data;
	}

	/**
	 * Annotated with ignoreUnknown, so an unlisted key directly inside data is skipped. Members
	 * absent from the response stay null, and resultType stays 0.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RequestShakeResultData{
		private RequestShakeJF jf;
		private RequestShakeLP lp;
		private RequestShakeResultPro sp;
		private int resultType;
		
		public RequestShakeJF getJf() {
			return jf;
		}

		public void setJf(RequestShakeJF jf) {
			this.jf = jf;
		}

		public RequestShakeLP getLp() {
			return lp;
		}

		public void setLp(RequestShakeLP lp) {
			this.lp = lp;
		}

		public RequestShakeResultPro getSp() {
			return sp;
		}

		public void setSp(RequestShakeResultPro sp) {
			this.sp = sp;
		}

		public int getResultType() {
			return resultType;
		}

		public void setResultType(int resultType) {
			this.resultType = resultType;
		}


		/**
		 * Wraps a single int jf; an absent jf inside this nested object reads as 0.
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class RequestShakeJF{
			private int jf;

			public int getJf() {
				return jf;
			}

			public void setJf(int jf) {
				this.jf = jf;
			}
		}
		
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class RequestShakeLP{
			private String picbh;
			private String lpmc;
			private String lpbh;
			
			public String getLpmc() {
				return lpmc;
			}
			public void setLpmc(String lpmc) {
				this.lpmc = lpmc;
			}
			
			/**
			 * Builds the image URL on each call from the raw picbh under the lpzl folder, so a
			 * stored 7 comes back ending in lpzl/7.jpg, and a null picbh yields a path ending in
			 * null.jpg. The setter keeps the raw value, so feeding this result back into setPicbh
			 * wraps it twice.
			 */
			public String getPicbh() {
				return "http://media-store.example/lpzl/" + this.picbh + ".jpg";
			}
			public void setPicbh(String picbh) {
				this.picbh = picbh;
			}
			
			public String getLpbh() {
				return lpbh;
			}
			public void setLpbh(String lpbh) {
				this.lpbh = lpbh;
			}
		}
		
		/**
		 * Unlike RequestShakeLP, no getter here builds a URL: picurl and every other string are
		 * returned as stored. spljbh and spdzs are ints and read 0 when absent, while the string
		 * fields read null.
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class RequestShakeResultPro{
			private int spljbh;
			private String dqyhdzbz;
			private String spmc;
			private int spdzs;
			private String tbbh;
			private String picurl;
			private String ly;
			private String lj;
			

			public String getLy() {
				return ly;
			}
			public void setLy(String ly) {
				this.ly = ly;
			}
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
			public String getDqyhdzbz() {
				return dqyhdzbz;
			}
			public void setDqyhdzbz(String dqyhdzbz) {
				this.dqyhdzbz = dqyhdzbz;
			}
			public String getSpmc() {
				return spmc;
			}
			public void setSpmc(String spmc) {
				this.spmc = spmc;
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
			public String getPicurl() {
				return picurl;
			}
			public void setPicurl(String picurl) {
				this.picurl = picurl;
			}
			
			
		}
	}
}
