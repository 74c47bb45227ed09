package com.lormevel.qt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission names the app declares, exposed as string constants.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.lormevel.qt.permission.JPUSH_MESSAGE";
    }
}
