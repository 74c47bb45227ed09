/*
 * Binds a reply whose only field of its own is htpluuid, kept as the raw string received. Other
 * unknown properties are ignored.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestSubjectCommentResult extends RequestResultBase {

	private String htpluuid;

	public void setHtpluuid(String htpluuid) {
		this.htpluuid = htpluuid;
	}

	public String getHtpluuid() {
		return htpluuid;
	}

}
