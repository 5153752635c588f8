// Replacement for VerticalSlider of the vertical-slider library (com.hmomeni.verticalslider),
// which no registry here serves: a bar that fills from the bottom up to its progress and that a
// vertical drag sets, with the members ForegroundService uses.
package com.hmomeni.verticalslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalSlider extends View {

    public interface OnSliderProgressChangeListener {
        void onChanged(int progress, int max);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;
    private OnSliderProgressChangeListener listener;

    public VerticalSlider(Context context) {
        this(context, null);
    }

    public VerticalSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xFF555555);
        levelPaint.setColor(Color.WHITE);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /** Sets the level from code; the listener is not called. */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setOnProgressChangeListener(OnSliderProgressChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getWidth() / 4f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, trackPaint);
        if (max > 0 && progress > 0) {
            float top = getHeight() * (1 - Math.min(progress, max) / (float) max);
            canvas.drawRoundRect(0, top, getWidth(), getHeight(), radius, radius, levelPaint);
        }
    }

    /**
     * Every event of a drag, ACTION_MOVE included even when an OnTouchListener took the
     * ACTION_DOWN, sets the progress from the touch's height: the bottom is 0, the top is max.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            float fraction = 1 - event.getY() / getHeight();
            int value = Math.round(Math.max(0, Math.min(1, fraction)) * max);
            if (value != progress) {
                progress = value;
                invalidate();
                if (listener != null) {
                    listener.onChanged(progress, max);
                }
            }
        }
        return true;
    }
}
