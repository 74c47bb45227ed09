/*
 * Server response that adds a bqbh string to the base result; Jackson ignores unknown JSON fields.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestAddLabel extends RequestResultBase {
	String bqbh;

	public String getBqbh() {
		return bqbh;
	}

	public void setBqbh(String bqbh) {
		this.bqbh = bqbh;
	}

}
