/*
 * Checks SpecialCalendar's month arithmetic: leap years, days per month (with February set by the
 * leap flag), and how many cells come before the 1st when weeks start on Sunday.
 */
package com.lormevel.qt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The month grid of the check-in calendar: day counts and blank cells before the 1st. */
public class SpecialCalendarTest {

	private SpecialCalendar calendar = new SpecialCalendar();

	@Test
	public void leapYearsFollowTheGregorianRules() {
		// 2016 divides by 4 and 2000 by 400. 1900 divides by 100 but not by 400, and 2015 does not
		// divide by 4.
		assertTrue(calendar.isLeapYear(2016));
		assertTrue(calendar.isLeapYear(2000));
		assertFalse(calendar.isLeapYear(1900));
		assertFalse(calendar.isLeapYear(2015));
	}

	@Test
	public void daysOfMonthCountFebruaryByLeapYear() {
		assertEquals(29, calendar.getDaysOfMonth(true, 2));
		assertEquals(28, calendar.getDaysOfMonth(false, 2));
		assertEquals(30, calendar.getDaysOfMonth(false, 11));
		assertEquals(31, calendar.getDaysOfMonth(true, 12));
	}

	@Test
	public void weekdayOfMonthCountsBlankCellsFromSunday() {
		// Months are passed from 1. The 1st fell on a Sunday in November 2015, giving 0 blank
		// cells; on a Monday in February 2016, giving 1; and on a Saturday in August 2015, giving
		// 6.
		assertEquals(0, calendar.getWeekdayOfMonth(2015, 11));
		assertEquals(1, calendar.getWeekdayOfMonth(2016, 2));
		assertEquals(6, calendar.getWeekdayOfMonth(2015, 8));
	}
}
