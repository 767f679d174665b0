/*
 * Turns raw touches on a view into four swipe callbacks. onTouch feeds each event to a
 * GestureDetector. Its fling handler picks the axis with more travel, checks distance and speed
 * against the two thresholds, and calls one of the empty hooks, which a subclass overrides.
 */
package helpers;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports flings in four directions. A swipe left means "next", a swipe
 * right "previous". The touch is not consumed, so the list still scrolls and takes clicks.
 */
public class SwipeGestureListener implements View.OnTouchListener {

    /**
     * Both thresholds apply to the fling's dominant axis, which must pass both. Distance is in
     * event pixels and speed in pixels per second, with no scaling for screen density.
     */
    private static final int MIN_DISTANCE = 100;
    private static final int MIN_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public SwipeGestureListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to report a fling for this
                // gesture.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The detector can hand a null first event when it did not see the gesture's down.
                if (e1 == null || e2 == null) return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The axis with the larger travel wins. For example, dx -250 and dy 40 is
                // horizontal, and dx < 0 makes it a left swipe.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) < MIN_DISTANCE || Math.abs(velocityX) < MIN_VELOCITY) return false;
                    if (dx < 0) onSwipeLeft(); else onSwipeRight();
                } else {
                    if (Math.abs(dy) < MIN_DISTANCE || Math.abs(velocityY) < MIN_VELOCITY) return false;
                    if (dy < 0) onSwipeUp(); else onSwipeDown();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    /** Next. */
    public void onSwipeLeft() {
    }

    /** Previous. */
    public void onSwipeRight() {
    }
}
