/*
 * A marker annotation for types, kept at runtime so reflection can read it, with an optional
 * string value.
 */
package com.lormevel.qt.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MarkTable {
	String value() default "";
}
