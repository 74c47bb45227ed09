package com.lormevel.qt.ui;

/**
 * Implemented by MainFragment so that MainActivity can scroll it to the top on a second tap of the
 * home tab. It stands on its own, since MainActivity and MainFragment implementing each other's
 * nested interfaces is cyclic inheritance.
 */
public interface OnDoubleClickListener {
	void scrollToTop();
}
