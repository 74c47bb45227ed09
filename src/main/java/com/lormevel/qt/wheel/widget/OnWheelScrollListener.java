package com.lormevel.qt.wheel.widget;

/**
 * Paired callbacks bracketing a wheel scroll: started first, then finished.
 */
public interface OnWheelScrollListener {
    /** Callback method to be invoked when scrolling started. */
    void onScrollingStarted(WheelView wheel);
    /** Callback method to be invoked when scrolling ended. */
    void onScrollingFinished(WheelView wheel);
}
