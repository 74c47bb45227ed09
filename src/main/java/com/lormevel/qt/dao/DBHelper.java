/*
 * Defines the schema of the local qt.db SQLite database: column-name constants for a product table
 * and a user table, and the two CREATE TABLE statements built from them. DBManager constructs this
 * helper and opens the connection through it. The @Mark names on Product repeat these strings
 * literally, so renaming a column here must be mirrored there.
 */
package com.lormevel.qt.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "qt.db";
	public static final int DB_VERSION = 1;
	public static final String PRO_TABLE = "product";
	// 自增主键ID
	public static final String ID = "_id";
	/**
	 * Holds the same "_id" string as ID; the user table is created with ID, not this constant.
	 */
	public static final String USER_ID = "_id";
	public static final String PRO_DESC = "proDes";
	public static final String PRO_IMG = "proImg";
	public static final String SHARE_COUNT = "shareCount";
	public static final String COLLECT_COUNT = "collectCount";
	public static final String PRO_PRICE1 = "proPrice1";
	public static final String PRO_PRICE2 = "proPrice2";
	public static final String PRO_PRICE3 = "proPrice3";
	public static final String PRO_URI = "proURI";
	public static final String PRO_URI2 = "proURI2";
	public static final String PRO_URI3 = "proURI3";
	public static final String PRO_RESERVED_FIELD = "reservedField";
	public static final String PRO_RESERVED_FIELD1 = "reservedField1";
	public static final String PRO_RESERVED_FIELD2 = "reservedField2";
	/** 是否已同步到服务器 **/
	public static final String SYNC_TO_SERVER = "syncToServer";
	/** 本地 图片 **/
	public static final String PRO_LOCAL_IMG = "proLocalImage";
	/** 唯一标识 uuid **/
	public static final String PRO_UUID = "uuid";
	public static final String PRO_SERVER_ID = "proid";

	public static final String USER_ICON = "icon";
	public static final String USER_SEX = "sex";
	public static final String USER_NICKNAME = "nickName";
	public static final String USER_ACCOUNTPLATFORM = "accountPlatform";
	public static final String USER_AREA = "area";
	public static final String USER_EMAIL = "email";
	public static final String USER_ADDRESS = "address";
	public static final String USER_TEL = "tel";
	public static final String USER = "user";

	/**
	 * Product table: _id is an autoincrementing integer key, shareCount and collectCount are
	 * integers, and every other column is text; Product's count, proSource fields and collectFlag
	 * have no column here.
	 */
	private String sql = "create table " + PRO_TABLE + "(" + ID + " integer primary key autoincrement, "
			+ PRO_DESC + " text, " + PRO_IMG + " text, " + SHARE_COUNT + " integer, " + COLLECT_COUNT + " integer, "
			+ PRO_PRICE1 + " text, " + PRO_PRICE2 + " text, " + PRO_PRICE3 + " text, " + PRO_URI + " text, " + PRO_URI2
			+ " text, " + PRO_URI3 + " text, " + PRO_RESERVED_FIELD + " text, " + PRO_RESERVED_FIELD1 + " text, "
			+ PRO_RESERVED_FIELD2 + " text, " + SYNC_TO_SERVER + " text, " + PRO_LOCAL_IMG + " text, " + PRO_UUID
			+ " text, " + PRO_SERVER_ID + " text" + ")";

	/**
	 * User table reuses ID for its autoincrementing key; sex is its only other integer column.
	 */
	private String sqlUser = "create table " + USER + "(" + ID + " integer primary key autoincrement, " + USER_ICON
			+ " text, " + USER_SEX + " integer, " + USER_NICKNAME + " text, " + USER_ACCOUNTPLATFORM + " text, "
			+ USER_AREA + " text, " + USER_EMAIL + " text, " + USER_ADDRESS + " text, " + USER_TEL + " text" + ");";

	public DBHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory,
			int version) {
		// name 与 version 参数被忽略，始终使用 DB_NAME 与 DB_VERSION
		super(context, DB_NAME, factory, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file has no stored version yet, so edits to either statement
		// reach existing installs only through onUpgrade.
		db.execSQL(sql);
		db.execSQL(sqlUser);
	}

	/**
	 * Called when the stored version is below DB_VERSION; with an empty body an upgrade leaves
	 * existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
