package com.lormevel.qt.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The app-wide Volley queue and the server address setting that every request goes through.
 */
public class VolleyUtils {

	/**
	 * The backend, SMS gateway, OSS bucket and picture addresses the code names; their URLs follow
	 * the setting.
	 */
	private static final String[] NAMED_HOSTS = { "203.0.113.10", "203.0.113.1", "203.0.113.2:9080",
			"sms.chanzor.com:8001", "lormevel-run-v2.oss-cn-beijing.aliyuncs.com", "avatars.example",
			"images.example", "img.example", "pics.example", "files.example", "cdn.example",
			"assets.example", "static.example", "media.example", "media-store.example",
			"media-bucket.example", "media-bucket.images.example", "img-store.example",
			"img-bucket.example", "images.app.example", "gift-images.example", "brand-images.example",
			"banner-cdn.example" };

	private static String server = trimBase(System.getProperty("qt.server"));
	private static RequestQueue requestQueue;

	/**
	 * Points the named hosts at base, e.g. "http://127.0.0.1:8099"; null keeps the named addresses.
	 */
	public static void setServer(String base) {
		server = trimBase(base);
	}

	/**
	 * Rewrites the scheme and host[:port] of a URL on a named host to the setting, keeping path and
	 * query; other URLs come back unchanged.
	 */
	public static String url(String url) {
		if (server == null || url == null) {
			return url;
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		start += 3;
		int end = start;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		String authority = url.substring(start, end);
		for (String host : NAMED_HOSTS) {
			if (host.equalsIgnoreCase(authority)) {
				return server + url.substring(end);
			}
		}
		return url;
	}

	/** A Volley stack that sends each request to url(its URL). */
	public static HttpStack httpStack() {
		return new HurlStack(new HurlStack.UrlRewriter() {

			@Override
			public String rewriteUrl(String originalUrl) {
				return url(originalUrl);
			}
		});
	}

	public static synchronized RequestQueue getRequestQueue(Context ctx) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(ctx.getApplicationContext(), httpStack());
		}
		return requestQueue;
	}

	private static String trimBase(String base) {
		if (base == null || base.trim().length() == 0) {
			return null;
		}
		base = base.trim();
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base;
	}
}
