/*
 * Forwards gestures from a GestureDetector to XTouchActivity: flings call showPrevious then
 * showNext, a single tap calls onTap, and a long press sends a D-pad key chosen by which half of
 * the screen was touched. Down, scroll and show-press events are ignored, and no callback reports
 * its event as consumed.
 */
package com.lanvitia.common;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

final class GestureListener implements GestureDetector.OnGestureListener {
    final XTouchActivity activity;

    GestureListener(XTouchActivity touchActivity) {
        this.activity = touchActivity;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        // The larger absolute velocity picks the axis; for example velocityX -800 and velocityY
        // 200 takes the horizontal branch, and the velocityX <= 0 case there. Every branch makes
        // the same two calls.
        if (Math.abs(velocityX) <= Math.abs(velocityY)) {
            if (velocityY <= 0.0F) {
                XTouchActivity.showPrevious();
                XTouchActivity.showNext();
            } else {
                XTouchActivity.showPrevious();
                XTouchActivity.showNext();
            }
        } else {
            if (velocityX <= 0.0F) {
                XTouchActivity.showPrevious();
                XTouchActivity.showNext();
            } else {
                XTouchActivity.showPrevious();
                XTouchActivity.showNext();
            }
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        if (this.activity.longPressEnabled) {
            // Left half of the screen sends D-pad left, right half D-pad right
            if (event.getX() <= this.activity.getResources().getDisplayMetrics().widthPixels / 2.0F) {
                XTouchActivity.pressKey(this.activity, KeyEvent.KEYCODE_DPAD_LEFT);
            } else {
                XTouchActivity.pressKey(this.activity, KeyEvent.KEYCODE_DPAD_RIGHT);
            }
        }
    }

    @Override
    public final boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent event) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        XTouchActivity.onTap();
        return false;
    }
}
