/*
 * An AdvancedWebView that differs only by reporting itself as a text editor, so Android's input
 * method framework treats it as a target for the soft keyboard.
 */
package com.ellalor.animecix.views;

import android.content.Context;
import android.util.AttributeSet;

public class LocalWebView extends AdvancedWebView {

    public LocalWebView(Context context) {
        super(context);
    }

    public LocalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }
}
