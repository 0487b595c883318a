/*
 * Positive-button handler of the upgrade dialog that opens ActivityDownload with the download URL
 * in the "LINK" extra and finishes the startup activity, so the main screen is not opened on this
 * path.
 */
package com.jalsavik.tv;

import android.content.DialogInterface;
import android.content.Intent;

final class UpgradeConfirmListener implements DialogInterface.OnClickListener {

	final ActivityStartup activity;
	
	private final String url;
	
	UpgradeConfirmListener(ActivityStartup activity,String url)
	{
		this.activity = activity;
		this.url = url;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {

		Intent intent = new Intent();
		intent.putExtra("LINK", this.url);
		intent.setClass(activity, ActivityDownload.class);
		this.activity.startActivity(intent);
		this.activity.finish();
	}

}
