/*
 * Keeps one shared SQLite connection in static state: initDBHelper must run before open, open
 * lazily opens and caches the connection, and close discards it so that the next open reopens it.
 */
package com.lormevel.qt.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {

	/** SqliteDataBase 对象 **/
	private static SQLiteDatabase db = null;

	/** OpenDbHelper 对象 **/
	private static DBHelper dbHelper;

	/** 初始化 dbHelper **/
	public static void initDBHelper(Context context) {
		dbHelper = new DBHelper(context, "qt.db", null, 1);
	}

	/** 连接数据库 **/
	public static SQLiteDatabase open() {
		if (db == null) {
			synchronized (DBManager.class) {
				if (db == null) {
					try {
						// Falls back to a readable handle if a writable one cannot be obtained.
						db = dbHelper.getWritableDatabase();
					} catch (Exception e) {
						e.printStackTrace();
						db = dbHelper.getReadableDatabase();
					}
				}
			}
		}
		return db;
	}

	/**
	 * 开启事务
	 **/
	public static void beginTransaction() {
		if (null != db && !db.inTransaction()) {
			db.beginTransaction();
		}
	}

	/**
	 * 提交事务
	 **/
	public static void commitTransaction() {
		if (null != db && db.inTransaction()) {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * 回滚事务
	 **/
	public static void rollbackTransaction() {
		if (null != db && db.inTransaction()) {
			// Ends without setTransactionSuccessful, so every change since beginTransaction is
			// discarded.
			db.endTransaction();
		}
	}

	/**
	 * 关闭sqlite connection
	 **/
	public static void close() {
		if (null != db) {
			db.close();
			db = null;
		}
	}

}
