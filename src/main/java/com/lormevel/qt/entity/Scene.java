package com.lormevel.qt.entity;

import java.util.List;

/**
 * A scene of a drama with the stars in it, filled by hand.
 */
public class Scene {

	private int sceneId;
	private String sceneImgUrl;
	private String sceneDes;
	private String dqyhdzbz;
	private String jjbh;
	private List<Start> starts;

	public Scene() {
	}

	public Scene(int sceneId, String jjbh, String picbh, String dqyhdzbz) {
		this.sceneId = sceneId;
		this.jjbh = jjbh;
		this.sceneImgUrl = picbh;
		this.dqyhdzbz = dqyhdzbz;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	/**
	 * The picture's URL, built from the stored picbh.
	 */
	public String getSceneImgUrl() {
		return "http://media.example/cjzl/" + sceneImgUrl + ".jpg";
	}

	public void setSceneImgUrl(String sceneImgUrl) {
		this.sceneImgUrl = sceneImgUrl;
	}

	public String getSceneDes() {
		return sceneDes;
	}

	public void setSceneDes(String sceneDes) {
		this.sceneDes = sceneDes;
	}

	/**
	 * "Y" when the current user likes the scene, else "N".
	 */
	public String getDqyhdzbz() {
		return dqyhdzbz;
	}

	public void setDqyhdzbz(String dqyhdzbz) {
		this.dqyhdzbz = dqyhdzbz;
	}

	public String getJjbh() {
		return jjbh;
	}

	public void setJjbh(String jjbh) {
		this.jjbh = jjbh;
	}

	public List<Start> getStarts() {
		return starts;
	}

	public void setStarts(List<Start> starts) {
		this.starts = starts;
	}
}
