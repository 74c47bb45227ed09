/*
 * Binds a reply carrying a single int, jf, which is 0 when the property is missing.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestUserJF extends RequestResultBase {
	private int jf;

	public int getJf() {
		return jf;
	}

	public void setJf(int jf) {
		this.jf = jf;
	}

}
