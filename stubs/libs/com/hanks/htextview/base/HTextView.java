// Stand-in for HTextView's HTextView, written for this app: a TextView whose animateText
// shows the new text with a short fade-in.
package com.hanks.htextview.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HTextView extends TextView {

    private static final long FADE_MILLIS = 600;

    public HTextView(Context context) {
        super(context);
    }

    public HTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        setText(text);
        setAlpha(0f);
        animate().alpha(1f).setDuration(FADE_MILLIS).start();
    }
}
