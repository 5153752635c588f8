// Replacement for the ColorSeekBar of the library com.github.rtugeek:colorseekbar, which no
// registry here serves. Only what Handle_Settings uses: setPosition, setOnColorChangeListener and
// OnColorChangeListener.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar of colours with a thumb. Both positions run from 0 to 100: the colour position
 * picks the colour along the bar, the alpha position sets its alpha (100 = opaque).
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int MAX_POSITION = 100;
    private static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangeListener listener;
    private int colorBarPosition;
    private int alphaBarPosition = MAX_POSITION;

    public ColorSeekBar(Context context) {
        super(context);
    }

    /**
     * The AttributeSet goes only to View, so this stub ignores the library's own XML attributes,
     * such as colorSeeds or showAlphaBar, which the real ColorSeekBar reads; its colours are
     * always COLORS.
     */
    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Only places the thumb; the listener is not called. */
    public void setPosition(int colorBarPosition, int alphaBarPosition) {
        this.colorBarPosition = clamp(colorBarPosition);
        this.alphaBarPosition = clamp(alphaBarPosition);
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barPaint.setShader(new LinearGradient(barLeft(), 0, barRight(), 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float barHalf = getHeight() / 6f;
        canvas.drawRect(barLeft(), cy - barHalf, barRight(), cy + barHalf, barPaint);
        float x = barLeft() + (barRight() - barLeft()) * colorBarPosition / MAX_POSITION;
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, cy, getHeight() / 3f, thumbPaint);
        thumbPaint.setColor(getColor());
        canvas.drawCircle(x, cy, getHeight() / 4f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch moves only the colour position: unlike the real ColorSeekBar, whose alpha bar
        // can be shown and dragged, this stub draws no alpha bar, so alpha changes only through
        // setPosition.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float width = Math.max(1f, barRight() - barLeft());
                colorBarPosition = clamp(Math.round((event.getX() - barLeft()) * MAX_POSITION / width));
                invalidate();
                if (listener != null) {
                    listener.onColorChangeListener(colorBarPosition, alphaBarPosition, getColor());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** The colour at the colour position, with the alpha of the alpha position. */
    private int getColor() {
        float f = (float) colorBarPosition / MAX_POSITION * (COLORS.length - 1);
        int i = Math.min((int) f, COLORS.length - 2);
        float t = f - i;
        int from = COLORS[i];
        int to = COLORS[i + 1];
        return Color.argb(Math.round(255f * alphaBarPosition / MAX_POSITION),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    private float barLeft() {
        return getPaddingLeft() + getHeight() / 3f;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - getHeight() / 3f;
    }

    private static int clamp(int position) {
        return Math.max(0, Math.min(MAX_POSITION, position));
    }
}
