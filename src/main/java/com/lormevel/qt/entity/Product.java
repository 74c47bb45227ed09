/*
 * Local product record mapped onto the product table: @MarkTable names the table, @Primary names
 * _id as its key, and each @Mark on a getter gives the column that getter's value belongs to,
 * matching the names in DBHelper. Setters take raw values while getProImg derives its result, so a
 * value read back can differ from the one set. Fields count, proSource, proSource2, proSource3 and
 * collectFlag carry no @Mark and have no product column.
 */
package com.lormevel.qt.entity;

import com.lormevel.qt.annotation.Mark;
import com.lormevel.qt.annotation.MarkTable;
import com.lormevel.qt.annotation.Primary;

@MarkTable("product")
@Primary("_id")
public class Product {

	private String proDes;
	private String proImg;
	/**
	 * Public, and also exposed through getCount and setCount.
	 */
	public int count;
	private int shareCount;
	private int collectCount;
	/**
	 * Prices, sources and URIs default to the empty string, so their getters return "" rather than
	 * null until set.
	 */
	private String proPrice1 = "";
	private String proPrice2 = "";
	private String proPrice3 = "";
	
	private String proSource = "";
	private String proSource2 = "";
	private String proSource3 = "";
	
	private String proURI = "";
	private String proURI2 = "";
	private String proURI3 = "";
	/**
	 * The three reserved fields have no default and stay null until set.
	 */
	private String reservedField;
	private String reservedField1;
	private String reservedField2;
	/**
	 * syncToServer starts as the text "0" and collectFlag as "N"; both are strings rather than
	 * booleans.
	 */
	private String syncToServer = "0";
	private String proLocalImage;

	private String uuid;
	private int proid;

	private String collectFlag = "N";

	/**
	 * Stays 0 until set_id is called, as it does for a newly built product.
	 */
	private int _id;

	public String getProSource() {
		return proSource;
	}

	public void setProSource(String proSource) {
		this.proSource = proSource;
	}

	public String getProSource2() {
		return proSource2;
	}

	public void setProSource2(String proSource2) {
		this.proSource2 = proSource2;
	}

	public String getProSource3() {
		return proSource3;
	}

	public void setProSource3(String proSource3) {
		this.proSource3 = proSource3;
	}

	public String getCollectFlag() {
		return collectFlag;
	}

	public void setCollectFlag(String collectFlag) {
		this.collectFlag = collectFlag;
	}

	@Mark("proDes")
	public String getProDes() {
		return proDes;
	}

	public void setProDes(String proDes) {
		this.proDes = proDes;
	}

	@Mark("proImg")
	public String getProImg() {
		// Returns the stored image code wrapped in a fixed address prefix and a ".jpg" suffix, not
		// the raw value: code 123 gives prefix + "123.jpg", and an unset code gives prefix +
		// "null.jpg".
		return "http://media-store.example/spzl/"
				+ proImg + ".jpg";
	}

	public void setProImg(String proImg) {
		this.proImg = proImg;
	}

	@Mark("shareCount")
	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	@Mark("collectCount")
	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	@Mark("_id")
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	@Mark("proPrice1")
	public String getProPrice1() {
		return proPrice1;
	}

	public void setProPrice1(String proPrice1) {
		this.proPrice1 = proPrice1;
	}

	@Mark("proPrice2")
	public String getProPrice2() {
		return proPrice2;
	}

	public void setProPrice2(String proPrice2) {
		this.proPrice2 = proPrice2;
	}

	@Mark("proPrice3")
	public String getProPrice3() {
		return proPrice3;
	}

	public void setProPrice3(String proPrice3) {
		this.proPrice3 = proPrice3;
	}

	@Mark("proURI")
	public String getProURI() {
		return proURI;
	}

	public void setProURI(String proURI) {
		this.proURI = proURI;
	}

	@Mark("proURI2")
	public String getProURI2() {
		return proURI2;
	}

	public void setProURI2(String proURI2) {
		this.proURI2 = proURI2;
	}

	@Mark("proURI3")
	public String getProURI3() {
		return proURI3;
	}

	public void setProURI3(String proURI3) {
		this.proURI3 = proURI3;
	}

	@Mark("reservedField")
	public String getReservedField() {
		return reservedField;
	}

	public void setReservedField(String reservedField) {
		this.reservedField = reservedField;
	}

	@Mark("reservedField1")
	public String getReservedField1() {
		return reservedField1;
	}

	public void setReservedField1(String reservedField1) {
		this.reservedField1 = reservedField1;
	}

	@Mark("reservedField2")
	public String getReservedField2() {
		return reservedField2;
	}

	public void setReservedField2(String reservedField2) {
		this.reservedField2 = reservedField2;
	}

	@Mark("syncToServer")
	public String getSyncToServer() {
		return syncToServer;
	}

	public void setSyncToServer(String syncToServer) {
		this.syncToServer = syncToServer;
	}

	@Mark("proLocalImage")
	public String getProLocalImage() {
		return proLocalImage;
	}

	public void setProLocalImage(String proLocalImage) {
		this.proLocalImage = proLocalImage;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Mark("uuid")
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Server id held as an int; QTDao's lookups and deletes compare this text column with a quoted
	 * id string.
	 */
	@Mark("proid")
	public int getProid() {
		return proid;
	}

	public void setProid(int proid) {
		this.proid = proid;
	}
}
