package com.lormevel.qt.entity;

/**
 * A star, filled by hand from mxbh, mxmc and picbh.
 */
public class Start {

	private int id;
	private String name;
	private String imgUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The picture's URL, built from the stored picbh.
	 */
	public String getImgUrl() {
		return "http://images.example/mxzl/" + imgUrl + ".jpg";
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
