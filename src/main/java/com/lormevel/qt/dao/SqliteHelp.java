package com.lormevel.qt.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lormevel.qt.annotation.Mark;
import com.lormevel.qt.annotation.MarkTable;
import com.lormevel.qt.annotation.Primary;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Maps a class to its table: @MarkTable names the table, @Primary its key column and each @Mark
 * getter a column, which is read back through the setter of the same name.
 */
public class SqliteHelp<T> {

	private Class<T> cls;
	private SQLiteDatabase db;
	private String table;
	private String primary;

	public SqliteHelp(Class<T> cls, SQLiteDatabase db) {
		this.cls = cls;
		this.db = db;
		this.table = cls.getAnnotation(MarkTable.class).value();
		this.primary = cls.getAnnotation(Primary.class).value();
	}

	/** Inserts every column but the key, which the table assigns. */
	public void create(T t) throws Exception {
		db.insertOrThrow(table, null, values(t));
	}

	public void update(T t) throws Exception {
		String key = null;
		for (Method getter : cls.getMethods()) {
			Mark mark = getter.getAnnotation(Mark.class);
			if (mark != null && mark.value().equals(primary)) {
				key = String.valueOf(getter.invoke(t));
			}
		}
		db.update(table, values(t), primary + "=?", new String[] { key });
	}

	public T findById(String id) throws Exception {
		Cursor cursor = db.query(table, null, primary + "=?", new String[] { id }, null, null, null);
		try {
			return cursor.moveToFirst() ? read(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/** clause follows "SELECT * FROM table" as given, e.g. " where proid='1'". */
	public ArrayList<T> findByWhere(String clause) throws Exception {
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery("SELECT * FROM " + table + clause, null);
		try {
			while (cursor.moveToNext()) {
				list.add(read(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void deleteByWhere(String clause) {
		db.execSQL("DELETE FROM " + table + clause);
	}

	private ContentValues values(T t) throws Exception {
		ContentValues values = new ContentValues();
		for (Method getter : cls.getMethods()) {
			Mark mark = getter.getAnnotation(Mark.class);
			if (mark == null || mark.value().equals(primary)) {
				continue;
			}
			Object value = getter.invoke(t);
			if (value == null) {
				values.putNull(mark.value());
			} else if (value instanceof Integer) {
				values.put(mark.value(), (Integer) value);
			} else if (value instanceof Long) {
				values.put(mark.value(), (Long) value);
			} else {
				values.put(mark.value(), value.toString());
			}
		}
		return values;
	}

	private T read(Cursor cursor) throws Exception {
		T t = cls.newInstance();
		for (Method getter : cls.getMethods()) {
			Mark mark = getter.getAnnotation(Mark.class);
			int index = mark == null ? -1 : cursor.getColumnIndex(mark.value());
			if (index < 0) {
				continue;
			}
			Class<?> type = getter.getReturnType();
			Method setter = cls.getMethod("set" + getter.getName().substring(3), type);
			if (type == int.class || type == Integer.class) {
				setter.invoke(t, cursor.getInt(index));
			} else if (type == long.class || type == Long.class) {
				setter.invoke(t, cursor.getLong(index));
			} else {
				setter.invoke(t, cursor.getString(index));
			}
		}
		return t;
	}
}
