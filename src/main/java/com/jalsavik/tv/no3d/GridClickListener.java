/*
 * Turns a grid click into onItemPlay on the activity, handing over the whole subItems list
 * together with the clicked index.
 */
package com.jalsavik.tv.no3d;

import android.view.View;
import android.widget.AdapterView;

final class GridClickListener implements AdapterView.OnItemClickListener {
	final ActivityListBase activity;
	GridClickListener( ActivityListBase list_activity ) {
		this.activity = list_activity;
	}
	@Override
	public final void onItemClick(AdapterView arg0, View arg1, int index,
			long arg3) {
		// Clicks past the end of the loaded items are dropped.
		if (index >= 0 && index < activity.subItems.size()) {
			activity.onItemPlay(activity.subItems, index);
		}
	}

}
