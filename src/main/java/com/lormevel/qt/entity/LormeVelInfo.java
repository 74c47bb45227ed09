package com.lormevel.qt.entity;

/**
 * One drama of the home feed, filled from a day group of sy/querySypblList.
 */
public class LormeVelInfo {

	private int id;
	private String imgUrl;
	private String des;
	private int posTag;
	private String updateTime;
	private String updataWeekday;
	private String lastUpdateTime = "";
	private String pblms;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The picture's URL; "" when the drama has no picture.
	 */
	public String getImgUrl() {
		if (imgUrl == null || imgUrl.length() == 0) {
			return "";
		}
		return "http://images.example/jjzl/" + imgUrl + ".jpg";
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public int getPosTag() {
		return posTag;
	}

	public void setPosTag(int posTag) {
		this.posTag = posTag;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdataWeekday() {
		return updataWeekday;
	}

	public void setUpdataWeekday(String updataWeekday) {
		this.updataWeekday = updataWeekday;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getPblms() {
		return pblms;
	}

	public void setPblms(String pblms) {
		this.pblms = pblms;
	}
}
