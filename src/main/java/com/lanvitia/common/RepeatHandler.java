/*
 * Drives a repeating action for XTouchActivity: each code-771 message, while the activity's active
 * flag is set, calls showPrevious and queues an identical message 100 ms later, so the loop ends
 * once active turns false.
 */
package com.lanvitia.common;

import android.os.Handler;
import android.os.Message;

final class RepeatHandler extends Handler {
    final XTouchActivity activity;

    RepeatHandler(XTouchActivity touchActivity) {
        super();
        this.activity = touchActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            switch (message.what) {
                case 771:
                    // Repeats every 100 ms while the activity is active
                    if (this.activity.active) {
                        XTouchActivity.showPrevious();
                        Message repeatMessage = new Message();
                        repeatMessage.what = 771;
                        repeatMessage.arg1 = message.arg1;
                        // The follow-up is posted to the activity's handler field, not necessarily
                        // this instance; arg1 is carried over unchanged.
                        this.activity.handler.sendMessageDelayed(repeatMessage, 100L);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }
}
