/*
 * Turns touch events on a view into swipe and long-press callbacks. onTouch passes each event to a
 * GestureDetector, whose listener classifies flings by their dominant axis and calls one of the
 * empty hook methods that a subclass overrides.
 */
package com.zentelin.controlcenter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class swipe implements View.OnTouchListener {
	private final GestureDetector gestureDetector;

	public swipe (Context ctx) {
		gestureDetector = new GestureDetector(ctx, new GestureListener());
	}

	public boolean onTouch(final View v, final MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;

		public void onLongPress(final MotionEvent e) {
			swipe.this.onLongPress();
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
			boolean result = false;
			try {
				final float diffY = e2.getY() - e1.getY();
				final float diffX = e2.getX() - e1.getX();

				// The axis with the larger displacement wins, and a tie counts as vertical.
				// Distance and velocity must both exceed 100. For example, diffX=150, diffY=-40
				// and velocityX=300 calls onSwipeRight, while diffX=80 triggers nothing.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffX > 0) {
							onSwipeRight();
						} else {
							onSwipeLeft();
						}
						result = true;
					}
				} else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
					if (diffY > 0) {
						onSwipeBottom();
					} else {
						onSwipeTop();
					}
					result = true;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return result;
		}
	}


	/**
	 * The hooks do nothing by default; a subclass overrides the ones it needs.
	 */
	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeTop() {
	}

	public void onSwipeBottom() {
	}

	public void onLongPress() {
	}

}
