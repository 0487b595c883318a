/*
 * Base activity that passes every touch event to a GestureDetector before normal dispatch, so
 * gestures are seen even when a child view consumes the touch. GestureListener, DoubleTapListener
 * and RepeatHandler each receive this activity when they are built. toggleControls flips
 * longPressEnabled, and pressKey feeds a synthetic key-down to onKeyDown, so a subclass handles it
 * the way it handles a real key.
 */
package com.lanvitia.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * An activity whose touch events go through a gesture detector: a double tap switches the touch
 * controls on or off, and while they are on a long press is a D-pad left or right key press.
 */
public class XTouchActivity extends Activity {
    boolean longPressEnabled = false;
    /**
     * True only between onResume and onPause; it is cleared before super.onPause runs.
     */
    boolean active = false;
    Handler handler = new RepeatHandler(this);
    private GestureDetector detector = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detector = new GestureDetector(this, new GestureListener(this));
        detector.setOnDoubleTapListener(new DoubleTapListener(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector's result is ignored; the event always goes on to the views as well.
        detector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }

    final void toggleControls() {
        longPressEnabled = !longPressEnabled;
    }

    /**
     * showPrevious, showNext and onTap only write a debug log line.
     */
    static void showPrevious() {
        Log.d("XTouchActivity", "show previous");
    }

    static void showNext() {
        Log.d("XTouchActivity", "show next");
    }

    static void onTap() {
        Log.d("XTouchActivity", "tap");
    }

    static void pressKey(XTouchActivity activity, int keyCode) {
        // Only onKeyDown is called: no key-up follows, and dispatchKeyEvent and the focused view
        // are bypassed.
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }
}
