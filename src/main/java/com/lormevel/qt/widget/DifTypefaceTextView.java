/*
 * Text view that picks its typeface at draw time from its current text.
 */
package com.lormevel.qt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lormevel.qt.commons.App;

/**
 * Text with different typeface according to content
 */
public class DifTypefaceTextView extends TextView {

    private Paint mPaint = new Paint();

    public DifTypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DifTypefaceTextView(Context context) {
        this(context, null);
    }

    public DifTypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Only text made entirely of ASCII letters, at least one, gets the digital typeface; "abc"
        // does, while "abc1", Chinese text and empty text get the app font.
        if (getText().toString().matches("[a-zA-Z]+")) {
            mPaint.setTypeface(App.getDitigalType());
        } else {
            mPaint.setTypeface(App.getFontType());
        }
        // Applied before super.onDraw, so this same draw already uses the chosen typeface.
        setTypeface(mPaint.getTypeface());
        canvas.restore();
        super.onDraw(canvas);
    }
}
