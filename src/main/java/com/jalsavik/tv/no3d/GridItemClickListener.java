/*
 * Forwards a grid click to the activity's onItemPlay with its items and the index. Indexes outside
 * the list are ignored, and the returned value is not used.
 */
package com.jalsavik.tv.no3d;

import android.view.View;
import android.widget.AdapterView;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityGridBase activity;
	GridItemClickListener( ActivityGridBase grid_activity ) {
		this.activity = grid_activity;
	}
	@Override
	public final void onItemClick(AdapterView arg0, View arg1, int index,
			long arg3) {
		if (index >= 0 && index < activity.items.size()) {
			activity.onItemPlay(activity.items, index);
		}
	}

}
