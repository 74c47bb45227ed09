/*
 * Builds a string of n random decimal digits from one shared Random; n of zero or less gives an
 * empty string.
 */
package com.lormevel.qt.utils;

import java.util.Random;

public class WidgetUtils {

	private static final Random RANDOM = new Random();

	public static String generateRandomNum(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}
