package com.pellania.lockscreen.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the SF UI Text regular font from assets/fonts.
 */
public class SFUIRegularTextView extends TextView {
    public SFUIRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SF-UI-Text-Regular.ttf"));
    }
}
