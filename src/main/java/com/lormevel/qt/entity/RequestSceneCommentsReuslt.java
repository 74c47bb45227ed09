/*
 * Models a response whose only own field is the int cjplbh, which reads as 0 when the JSON omits
 * it; unknown properties are skipped.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestSceneCommentsReuslt extends RequestResultBase {
	
	private int cjplbh;

	public void setCjplbh(int cjplbh) {
		this.cjplbh = cjplbh;
	}

	public int getCjplbh() {
		return cjplbh;
	}
}
