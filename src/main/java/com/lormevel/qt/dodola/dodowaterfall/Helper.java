package com.lormevel.qt.dodola.dodowaterfall;

import com.lormevel.qt.net.SmHttpPost;

import java.io.IOException;

public class Helper {

	public static String getStringFromUrl(String url) throws IOException {
		String body = SmHttpPost.getURLConnection(url);
		if (body == null) {
			throw new IOException("no answer from " + url);
		}
		return body;
	}
}
