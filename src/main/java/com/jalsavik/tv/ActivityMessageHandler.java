/*
 * Routes every message straight to the activity's handleMessage, bypassing Handler's own Runnable
 * and callback dispatch, and prints any exception instead of letting it propagate.
 */
package com.jalsavik.tv;

import android.os.Handler;
import android.os.Message;

final class ActivityMessageHandler extends Handler {

	final ActivityBase activity;
	
	ActivityMessageHandler(ActivityBase activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void dispatchMessage(Message msg)
	{
		try {
			this.activity.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
