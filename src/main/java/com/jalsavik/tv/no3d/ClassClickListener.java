/*
 * Passes a click on the category list to the activity's selectCategory with the clicked position,
 * and ignores the other arguments.
 */
package com.jalsavik.tv.no3d;

import android.view.View;
import android.widget.AdapterView;

final class ClassClickListener implements AdapterView.OnItemClickListener {
	final ActivityListBase activity;
	ClassClickListener( ActivityListBase list_activity ) {
		this.activity = list_activity;
	}
	@Override
	public final void onItemClick(AdapterView arg0, View arg1, int index,
			long arg3) {
		activity.selectCategory(index);
	}

}
