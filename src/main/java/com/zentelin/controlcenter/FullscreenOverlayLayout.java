package com.zentelin.controlcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root layout of the overlay panels that ForegroundService adds to the window manager.
 */
public class FullscreenOverlayLayout extends FrameLayout {

    public FullscreenOverlayLayout(Context context) {
        super(context);
    }

    public FullscreenOverlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
