/*
 * Text view fixed to the App digital typeface, with its size set in pixels from the
 * film_mask_txt_size dimension.
 */
package com.lormevel.qt.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;

public class DigitalTextView extends TextView {
    public DigitalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(App.getDitigalType());
        // Set after the super constructor, so it replaces any text size given in XML.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.film_mask_txt_size));
    }

    public DigitalTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigitalTextView(Context context) {
        this(context, null);
    }

    /**
     * Ignores tf, so no caller or style can switch away from the digital typeface.
     */
    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(App.getDitigalType());
    }
}
