package com.lormevel.qt.wheel.widget;

/**
 * Text-based counterpart of WheelViewAdapter: items are strings, not views.
 */
public interface WheelAdapter {
    /**
     *
     * @return the count of the wheel items
     */
    int getItemsCount();
    /**
     *
     * @param index
     * @return the wheel item text
     */
    String getItem(int index);
    /**
     *
     * @return the maximum length of wheel item
     */
    int getMaximumLength();
}
