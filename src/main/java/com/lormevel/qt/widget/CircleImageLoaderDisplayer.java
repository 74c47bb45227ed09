package com.lormevel.qt.widget;

/**
 * The second name under which screens ask for round images; CircleBitmapDisplayer draws them.
 */
public class CircleImageLoaderDisplayer extends CircleBitmapDisplayer {
}
