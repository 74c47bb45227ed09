/*
 * Checks ValidateUtil: check codes a phone number as 0 when valid, -1 when blank and -2 when
 * malformed. isNum accepts digits only, and isNumber accepts decimals but not text.
 */
package com.lormevel.qt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input rules that phone binding, password reset and the film year/region tabs rest on. */
public class ValidateUtilTest {

	@Test
	public void phoneNumberCheckTellsBlankFromMalformed() {
		assertEquals(0, ValidateUtil.check("13812345678"));
		assertEquals(0, ValidateUtil.check("18712345678"));
		// Only spaces count as blank (-1). A 12 prefix, ten digits or a letter each give -2.
		assertEquals(-1, ValidateUtil.check("   "));
		assertEquals(-2, ValidateUtil.check("12812345678"));
		assertEquals(-2, ValidateUtil.check("1381234567"));
		assertEquals(-2, ValidateUtil.check("1381234567x"));
	}

	@Test
	public void smsCodeMustBeDigitsOnly() {
		assertTrue(ValidateUtil.isNum("042917"));
		assertFalse(ValidateUtil.isNum("04a917"));
		// A leading minus is refused, so negative numbers fail isNum.
		assertFalse(ValidateUtil.isNum("-42917"));
	}

	@Test
	public void yearTabsAreNumbersAndRegionTabsAreNot() {
		assertTrue(ValidateUtil.isNumber("2015"));
		// 2.5 passes, so decimals count, while 2010及以前 fails because of its trailing text.
		assertTrue(ValidateUtil.isNumber("2.5"));
		assertFalse(ValidateUtil.isNumber("韩国"));
		assertFalse(ValidateUtil.isNumber("2010及以前"));
	}
}
