/*
 * Binds one element of RequestTVLists.jjList. The class is top-level, so Jackson can create it
 * through its implicit no-arg constructor. Only getPicbh transforms its value.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Annotated with ignoreUnknown, so an unrecognized field is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TVDetail {

	private int jjbh;
	private String jjmc;
	private String picbh;

	public int getJjbh() {
		return jjbh;
	}

	public void setJjbh(int jjbh) {
		this.jjbh = jjbh;
	}

	public String getJjmc() {
		return jjmc;
	}

	public void setJjmc(String jjmc) {
		this.jjmc = jjmc;
	}

	/**
	 * Builds the path: fixed prefix, then the key, then ".jpg". Key "e9" gives a path ending
	 * "jjzl/e9.jpg", and a null key gives "null.jpg". Serialization writes this path, not the key.
	 */
	public String getPicbh() {
		return "http://media-bucket.example/jjzl/"
				+ this.picbh + ".jpg";
	}

	public void setPicbh(String picbh) {
		this.picbh = picbh;
	}

}
