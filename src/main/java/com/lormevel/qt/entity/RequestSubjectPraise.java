/*
 * Binds a reply with a single string field, dzbz, stored exactly as received. Unknown properties
 * are ignored.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestSubjectPraise extends RequestResultBase {

	private String dzbz;

	public void setDzbz(String dzbz) {
		this.dzbz = dzbz;
	}

	public String getDzbz() {
		return dzbz;
	}

}
