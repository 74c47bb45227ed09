/*
 * Checks whether a string is digit-only, an integer, a decimal or a mobile number; each check
 * stands alone.
 */
package com.lormevel.qt.utils;

public class ValidateUtil {
	/**
	 * Scans from the last character backward. Returns true for an empty string and false at the
	 * first non-ASCII-digit, so signs and points fail.
	 */
	public static boolean isNum(String str) {
		int i = str.length();
		do {
			if (--i < 0) {
				return true;
			}
		} while ('0' <= str.charAt(i) && str.charAt(i) <= '9');
		return false;
	}

	/**
	 * 是否为整数
	 * 
	 * @param str
	 *            String
	 * @return boolean
	 */
	public static boolean isInteger(String str) {
		// parseInt accepts a leading sign and rejects values outside int range, so "2147483648"
		// gives false; null also gives false.
		boolean result = false;
		try {
			Integer.parseInt(str);
			result = true;
		} catch (NumberFormatException e) {
			result = false;
		}
		return result;
	}

	public static boolean isDouble(String str) {
		boolean result = false;
		try {
			Double.parseDouble(str);
			// A string that parses but has no '.', such as "1e5" or "7", gives false.
			if (str.contains(".")) {
				result = true;
			} else {
				result = false;
			}
		} catch (NumberFormatException e) {
			result = false;
		}
		return result;
	}

	public static boolean isNumber(String value) {
		return isInteger(value) || isDouble(value);
	}

	public static int check(String mblNo) {
		String REGEX_MOBILE = "^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|17[8]|18[0|2|3|4|5|7|8|9])\\d{8}$";
		int flag = 0;
		// Returns 0 on a match, -1 when blank and -2 otherwise. Only the blank test trims, so a
		// leading space before an otherwise valid number gives -2.
		if ("".equals(mblNo.trim())) {
			flag = -1;
		} else if (!mblNo.matches(REGEX_MOBILE)) {
			flag = -2;
		}
		return flag;
	}
}
