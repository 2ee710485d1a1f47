/*
 * Text view that shows at most five lines after each text change and toggles between collapsed and
 * full height when tapped. A bottom compound drawable marks whether it can expand, and onClick
 * uses that drawable's presence to decide whether tapping does anything. The setMaxLines override
 * records the current limit so onClick can tell which state it is in.
 */
package com.ellalor.animecix.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ellalor.animecix.R;

public class ExpandableTextView extends TextView implements View.OnClickListener {

    private static final int MAX_LINES = 5;
    /**
     * Starts at MAX_VALUE until the first posted text-change check collapses it to MAX_LINES.
     */
    private int currentMaxLines = Integer.MAX_VALUE;

    public ExpandableTextView(Context context) {
        super(context);
        this.setOnClickListener(this);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(this);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnClickListener(this);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        post(() -> {
            // Line count is only known after layout
            if (getLineCount() > MAX_LINES) {

                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_expand_more);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Every text change collapses the view back to five lines, even if it was expanded.
            setMaxLines(MAX_LINES);
        });
    }

    @Override
    public void setMaxLines(int maxLines) {
        currentMaxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    public int getMyMaxLines() {
        return currentMaxLines;
    }

    @Override
    public void onClick(View view) {
        // Without the icon the text fits in MAX_LINES lines, so there is nothing to toggle.
        if (getCompoundDrawables()[3] == null) return;
        // MAX_VALUE means expanded, so a tap collapses it and shows the more icon. Any other limit
        // expands it and shows the less icon.
        if (getMyMaxLines() == Integer.MAX_VALUE) {
            setMaxLines(MAX_LINES);
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_expand_more);
        } else {
            setMaxLines(Integer.MAX_VALUE);
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_expand_less);
        }
    }
}
