/*
 * Binds a reply with a single string, sjhmzt, stored as received. Unknown properties are ignored.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResquestCheckPhoneNum extends RequestResultBase {

	private String sjhmzt;

	public String getSjhmzt() {
		return sjhmzt;
	}

	public void setSjhmzt(String sjhmzt) {
		this.sjhmzt = sjhmzt;
	}

}
