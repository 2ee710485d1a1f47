/*
 * Sends all touches on this player view through a GestureDetector instead of the view's own touch
 * handling. A confirmed single tap calls performClick, which toggles the controller. A double tap
 * reports to the layout's overlay which half of the width was tapped, and it falls back to a click
 * when the overlay is missing.
 */
package com.ellalor.animecix.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ellalor.animecix.R;
import com.github.vkay94.dtpv.youtube.YouTubeOverlay;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * A player view whose single taps show/hide the controller and whose double taps go to the
 * YouTubeOverlay of the layout (id youtube_overlay), which seeks back or forward.
 */
public class DoubleTapPlayerView extends StyledPlayerView {

    private final GestureDetector gestureDetector;

    /**
     * Both shorter constructors chain to the three-argument one, so the detector is always
     * created.
     */
    public DoubleTapPlayerView(Context context) {
        this(context, null);
    }

    public DoubleTapPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleTapPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the view receiving the rest of the gesture, which
                // taps need.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once the double-tap timeout has passed without a second tap, so
                // single taps come slightly late.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The overlay is looked up from the root view, so it may sit anywhere in the
                // layout, not just inside this view.
                YouTubeOverlay overlay = getRootView().findViewById(R.id.youtube_overlay);
                if (overlay == null) return performClick();
                // On a 1080-pixel-wide view, a tap at x 700 is past 540, so true is passed; a tap
                // at x 300 passes false.
                overlay.onDoubleTap(e.getX() > getWidth() / 2f);
                return true;
            }
        });
    }

    /**
     * The lint warning is suppressed because clicks come from onSingleTapConfirmed and not from
     * this method.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
