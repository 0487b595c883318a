/*
 * Handles double taps for XTouchActivity by toggling its controls and then calling showPrevious
 * and showNext; the other double-tap callbacks do nothing.
 */
package com.lanvitia.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
    final XTouchActivity activity;

    DoubleTapListener(XTouchActivity touchActivity) {
        this.activity = touchActivity;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        this.activity.toggleControls();
        XTouchActivity.showPrevious();
        XTouchActivity.showNext();
        // Returning true marks the double tap as consumed, unlike the other two callbacks.
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }
}
