/*
 * Text view that always uses the application font from App.getFontType(), whatever typeface is
 * requested.
 */
package com.lormevel.qt.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lormevel.qt.commons.App;

public class ChineseTextView extends TextView {

    public ChineseTextView(Context context) {
        this(context, null);
    }

    public ChineseTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ChineseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(App.getFontType());
    }

    /**
     * Ignores tf, so XML attributes and later calls cannot change the font.
     */
    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(App.getFontType());
    }
}
