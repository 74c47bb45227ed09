/*
 * Empty public class with no fields or methods.
 */
package com.lormevel.qt.widget;

public class calendar_widget {
		
}
