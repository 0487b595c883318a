/*
 * Negative-button handler of the upgrade dialog that skips the upgrade by opening the main screen
 * and finishing the startup activity, the same steps its quit message takes.
 */
package com.jalsavik.tv;

import android.content.DialogInterface;

final class UpgradeLaterListener implements DialogInterface.OnClickListener {

	final ActivityStartup activity;
	
	UpgradeLaterListener(ActivityStartup activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.openMainActivity();
		this.activity.finish();
	}

}
