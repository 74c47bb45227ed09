package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The server's answer envelope: "flag" is "success" or "failed".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestResultBase {

	private String flag;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public boolean success() {
		return "success".equals(flag);
	}
}
