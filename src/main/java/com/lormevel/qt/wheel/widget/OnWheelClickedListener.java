package com.lormevel.qt.wheel.widget;

public interface OnWheelClickedListener {

    /**
     * itemIndex is the index of the wheel item that was clicked.
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
