/*
 * Turns code-1 messages into toasts through ActionDispatcher.showToast; other codes are ignored.
 */
package com.lanvitia.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class ContextMessageHandler extends Handler {
    ContextMessageHandler() {
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1) {
            // obj must hold a Context or the cast throws.
            ActionDispatcher.showToast(((Context) message.obj), message.arg1);
        }
    }
}
