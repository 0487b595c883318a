/*
 * Runs control messages for a DnldThread on this handler's looper: two codes ask the thread for
 * the next slice, one runs an XDnldTask carried in obj, and one cancels everything and ends the
 * loop.
 */
package com.lanvitia.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class DnldThreadHandler extends Handler {
    final DnldThread thread;

    public DnldThreadHandler(DnldThread downloadThread) {
        super();
        this.thread = downloadThread;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 32769:
                Log.d("XDnldThread", "XDnldThreadHandler->message start");
                thread.requestSlice();
                break;
            case 32770:
                Log.d("XDnldThread", "XDnldThreadHandler->message stop");
                // Pending messages are dropped first so no queued slice request or task runs after
                // the cancel.
                this.removeCallbacksAndMessages(null);
                thread.cancelAll();
                // Stop the download thread's message loop
                thread.handler.getLooper().quit();
                break;
            case 32771:
                thread.requestSlice();
                break;
            case 32772:
                // Tasks run synchronously on this handler's thread, so a long task delays every
                // later message.
                XDnldTask task = ((XDnldTask) message.obj);
                if (task != null) {
                    task.run();
                } else {
                    Log.e("XDnldThread", " serious error, XDnldTask is empty.");
                }
                break;
            default:
                break;
        }
        super.handleMessage(message);
    }
}
