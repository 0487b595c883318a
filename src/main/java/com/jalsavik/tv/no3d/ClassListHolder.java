/*
 * Caches the three views of one category row so ClassListAdapter can refill a recycled row.
 */
package com.jalsavik.tv.no3d;

import android.widget.ImageView;
import android.widget.TextView;

final class ClassListHolder {
	final ClassListAdapter adapter;
	TextView nameView;
	TextView indexView;
	ImageView icon;
	ClassListHolder(ClassListAdapter classListAdapter) {
		this.adapter = classListAdapter;
	}

}
