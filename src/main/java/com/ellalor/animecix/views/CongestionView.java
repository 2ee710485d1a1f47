/*
 * Inflates the congestion layout into this ConstraintLayout and forwards clicks on its button4 to
 * the listener's onDownloads. The listener arrives later through setListener, so clicks before
 * then do nothing. If inflating or wiring fails, Short.log records the error and the view is left
 * without that click handler.
 */
package com.ellalor.animecix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;

public class CongestionView extends ConstraintLayout {

    Context context;
    Listener listener;

    public CongestionView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CongestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CongestionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        try {
            ConstraintLayout view = (ConstraintLayout) inflate(getContext(), R.layout.congestion_layout, this);

            Button dow = view.findViewById(R.id.button4);
            dow.setOnClickListener(v->{
                if(listener != null) {
                    listener.onDownloads();
                }
            });
        } catch (Exception e) {
            Short.log(e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Of the two callbacks, the code in this view calls only onDownloads.
     */
    public interface Listener {
        void onDownloads();
        void onSubscribtion();
    }

}
