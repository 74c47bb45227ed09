package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestReceivePreferential extends RequestResultBase {

	/**
	 * 3: no such code, 2: already claimed, anything else: claimed now.
	 */
	private int resultType;

	public int getResultType() {
		return resultType;
	}

	public void setResultType(int resultType) {
		this.resultType = resultType;
	}
}
