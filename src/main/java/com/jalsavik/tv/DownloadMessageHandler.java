/*
 * Turns download status messages into calls on ActivityDownload: what 5 carries the state in arg1,
 * and the progress state carries a Long in obj. Any other what or state falls back to Handler's
 * default handling.
 */
package com.jalsavik.tv;

import android.os.Handler;
import android.os.Message;

final class DownloadMessageHandler extends Handler {

	final ActivityDownload activity;
	
	DownloadMessageHandler(ActivityDownload activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		//download state update
		case 5:
			int state = msg.arg1;
			switch(state)
			{
			//download started
			case 36864:
				// onDownloadBegin is called statically, not through the held activity.
				ActivityDownload.onDownloadBegin();
				break;
			//download failed
			case 36866:
				this.activity.onDownloadFailed();
				break;
			//download progress, obj holds the progress value
			case 36867:
				// obj must be a Long, or the cast throws ClassCastException on the handler's
				// thread.
				this.activity.onDownloadProgress((Long) msg.obj);
				break;
			//download finished
			case 36865:
				this.activity.onDownloadSuccess();
				break;
			default:
				super.handleMessage(msg);
				break;				
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}	
}
