package com.lormevel.qt.entity;

/**
 * One emoji of assets/biaoqing.xml: its "[name]" token and its asset path.
 */
public class EmojiEntity {

	private String real;
	private String path;

	public String getReal() {
		return real;
	}

	public void setReal(String real) {
		this.real = real;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
