package com.github.vkay94.dtpv.youtube;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

/**
 * Stands in for the unserved library class com.github.vkay94.dtpv.youtube.YouTubeOverlay: an overlay
 * over the player that seeks by a fixed number of seconds on a double tap (back on the left half,
 * forward on the right) and shows that step while the listener keeps it visible.
 */
public class YouTubeOverlay extends FrameLayout {

    public interface PerformListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    private static final int SEEK_SECONDS = 10;
    private static final long SHOW_MILLIS = 600;

    private final TextView text;
    private PerformListener performListener;
    private Player player;
    private final Runnable end = () -> {
        if (performListener != null) performListener.onAnimationEnd();
    };

    public YouTubeOverlay(Context context) {
        this(context, null);
    }

    public YouTubeOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public YouTubeOverlay performListener(PerformListener listener) {
        performListener = listener;
        return this;
    }

    public YouTubeOverlay player(Player player) {
        this.player = player;
        return this;
    }

    /** Called by the player view for a double tap; forward is true for the right half. */
    public void onDoubleTap(boolean forward) {
        if (player == null) return;
        long position = player.getCurrentPosition() + (forward ? SEEK_SECONDS : -SEEK_SECONDS) * 1000L;
        long duration = player.getDuration();
        if (duration > 0) position = Math.min(position, duration);
        player.seekTo(Math.max(0, position));
        text.setText((forward ? "+" : "-") + SEEK_SECONDS + " saniye");
        removeCallbacks(end);
        if (performListener != null) performListener.onAnimationStart();
        postDelayed(end, SHOW_MILLIS);
    }
}
