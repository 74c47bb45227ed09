package com.lormevel.qt.entity;

import com.lormevel.qt.annotation.Mark;
import com.lormevel.qt.annotation.MarkTable;
import com.lormevel.qt.annotation.Primary;

/**
 * A row of the local user table (see DBHelper).
 */
@MarkTable("user")
@Primary("_id")
public class User {

	private int _id;
	private String icon;
	private int sex;
	private String nickName;
	private String accountPlatform;
	private String area;
	private String email;
	private String address;
	private String tel;

	@Mark("_id")
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	@Mark("icon")
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Mark("sex")
	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	@Mark("nickName")
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	@Mark("accountPlatform")
	public String getAccountPlatform() {
		return accountPlatform;
	}

	public void setAccountPlatform(String accountPlatform) {
		this.accountPlatform = accountPlatform;
	}

	@Mark("area")
	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	@Mark("email")
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Mark("address")
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Mark("tel")
	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
