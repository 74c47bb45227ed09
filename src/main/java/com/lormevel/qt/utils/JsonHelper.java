package com.lormevel.qt.utils;

import org.codehaus.jackson.map.ObjectMapper;

public class JsonHelper {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * The JSON text as an instance of cls, or null when it can't be read as one.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T StringToObject(String json, Class<?> cls) {
		try {
			return (T) MAPPER.readValue(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
