/*
 * Static entry points that save, update, query and delete Product and User records in the local
 * database. Each call runs the same sequence on DBManager's shared state: initDBHelper, open, wrap
 * the connection in a SqliteHelp for the entity class, do the work, then close in finally, so no
 * connection outlives one call. Writes run inside a transaction and report "0" on success or "-1"
 * after any exception, which is printed and rolled back. Reads return null when nothing is found
 * or an exception occurs.
 */
package com.lormevel.qt.dao;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.lormevel.qt.entity.Product;
import com.lormevel.qt.entity.User;

import java.util.ArrayList;
import java.util.List;

public class QTDao {
	
	public static String saveToDB(Context context,Product data){
		String result = "-1";
		Class c;
		SqliteHelp<Product> productInfo;
		SQLiteDatabase db;
		try {
			// Re-creates the helper on every call, so DBManager.open below always has a helper to
			// open from.
			DBManager.initDBHelper(context);
			c = Product.class;
			db = DBManager.open();
			productInfo = new SqliteHelp<Product>(c, db);
			DBManager.beginTransaction();
			productInfo.create(data);
			DBManager.commitTransaction();
			result = "0";
		} catch (Exception e) {
			e.printStackTrace();
			DBManager.rollbackTransaction();
		} finally {
			DBManager.close();
		}
		return result;
	}
	
	public static String saveToDB(Context context,List<Product> pros){
		String result = "-1";
		Class c;
		SqliteHelp<Product> productInfo;
		SQLiteDatabase db;
		try {
			DBManager.initDBHelper(context);
			c = Product.class;
			db = DBManager.open();
			productInfo = new SqliteHelp<Product>(c, db);
			DBManager.beginTransaction();
			// All products share one transaction: an exception on any item rolls back the ones
			// already inserted, and the method returns "-1".
			for(Product pro:pros){
				productInfo.create(pro);
			}
			DBManager.commitTransaction();
			result = "0";
		} catch (Exception e) {
			e.printStackTrace();
			DBManager.rollbackTransaction();
		} finally {
			DBManager.close();
		}
		return result;
	}
	
	public static String saveToDB(Context context,User user){
		String result = "-1";
		Class c;
		SqliteHelp<User> productInfo;
		SQLiteDatabase db;
		try {
			DBManager.initDBHelper(context);
			c = User.class;
			db = DBManager.open();
			productInfo = new SqliteHelp<User>(c, db);
			DBManager.beginTransaction();
			productInfo.create(user);
			DBManager.commitTransaction();
			result = "0";
		} catch (Exception e) {
			e.printStackTrace();
			DBManager.rollbackTransaction();
		} finally {
			DBManager.close();
		}
		return result;
	}
	
	public static String updateUserDB(Context context,User user){
		String result = "-1";
		Class c;
		SqliteHelp<User> productInfo;
		SQLiteDatabase db;
		try {
			DBManager.initDBHelper(context);
			c = User.class;
			db = DBManager.open();
			productInfo = new SqliteHelp<User>(c, db);
			DBManager.beginTransaction();
			productInfo.update(user);
			DBManager.commitTransaction();
			result = "0";
		} catch (Exception e) {
			e.printStackTrace();
			DBManager.rollbackTransaction();
		} finally {
			DBManager.close();
		}
		return result;
	}
	
	public static User findUserByID(Context context,String id){
		Class c;
		SqliteHelp<User> userInfo;
		SQLiteDatabase db;
		try {
			DBManager.initDBHelper(context);
			c = User.class;
			db = DBManager.open();
			userInfo = new SqliteHelp<User>(c, db);
			User user = userInfo.findById(id);
			if(user!=null){
				return user;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBManager.close();
		}
		return null;
	}
	
	public static ArrayList<Product> findAllProduct(Context context,int size){
		Class c;
		SqliteHelp<Product> productInfo;
		SQLiteDatabase db;
		ArrayList<Product> proLists = null;
		try {
			DBManager.initDBHelper(context);
			c = Product.class;
			db = DBManager.open();
			productInfo = new SqliteHelp<Product>(c, db);
			// SQLite reads LIMIT a,b as offset a and count b, so size is the number of rows to
			// skip: size 0 gives the 20 highest _id values, size 20 the next 20.
			proLists = productInfo.findByWhere("  ORDER BY _id DESC LIMIT "+size+",20");
			// A null result and an empty one both come back as null; the finally block still
			// closes the connection before the method returns.
			if (proLists==null) {
				return null;
			}
			if (proLists.size()<=0) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBManager.close();
		}
		return proLists;
	}
	
	public static ArrayList<Product> findProductByID(Context context,String id){
		Class c;
		SqliteHelp<Product> productInfo;
		SQLiteDatabase db;
		ArrayList<Product> proLists = null;
		try {
			DBManager.initDBHelper(context);
			c = Product.class;
			db = DBManager.open();
			productInfo = new SqliteHelp<Product>(c, db);
			// sqlEscapeString wraps the id in single quotes for the comparison; a null id produces
			// proid=null, which SQL never evaluates as true, so no rows match.
			proLists = productInfo.findByWhere(" where proid="+(id==null?"null":DatabaseUtils.sqlEscapeString(id)));
			if (proLists==null) {
				return null;
			}
			if (proLists.size()<=0) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBManager.close();
		}
		return proLists;
	}
	
	/**
	 * Appends one SparseArray per product to the caller's list, keyed 1 image address from
	 * getProImg, 2 description, 3 collect count, 4 share count, 5 local _id, with the numbers as
	 * decimal strings; returns that same list, or null if it is still empty afterwards.
	 */
	public static List<SparseArray<String>> formatData(ArrayList<Product> products,List<SparseArray<String>> datas){
		
		for(Product p:products){
			SparseArray<String> sp = new SparseArray<String>();
			sp.put(1, p.getProImg());
			sp.put(2, p.getProDes());
			sp.put(3, p.getCollectCount()+"");
			sp.put(4, p.getShareCount()+"");
			sp.put(5, p.get_id()+"");
			datas.add(sp);
		}
		
		if(datas.size()<=0){
			return null;
		}
		
		return datas;
		
	}
	
	public static String delProduct(Context context,String id){
		String result = "-1";
		Class c;
		SqliteHelp<Product> productInfo;
		SQLiteDatabase db;
		try {
			DBManager.initDBHelper(context);
			c = Product.class;
			db = DBManager.open();
			productInfo = new SqliteHelp<Product>(c, db);
			DBManager.beginTransaction();
			// Matches on the server id proid, not the local _id, so every row sharing that proid
			// is deleted.
			productInfo.deleteByWhere(" where proid="+(id==null?"null":DatabaseUtils.sqlEscapeString(id)));
			DBManager.commitTransaction();
			result = "0";
		} catch (Exception e) {
			e.printStackTrace();
			DBManager.rollbackTransaction();
		} finally {
			DBManager.close();
		}
		return result;
	}

}
