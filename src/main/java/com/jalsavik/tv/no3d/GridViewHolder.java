/*
 * Caches a grid cell's icon and name views on the cell's tag so GridAdapter looks them up once.
 */
package com.jalsavik.tv.no3d;

import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class GridViewHolder {
	final BaseAdapter adapter;
	ImageView icon;
	TextView nameView;

	GridViewHolder(BaseAdapter gridAdapter) {
		this.adapter = gridAdapter;
		this.icon = null;
		this.nameView = null;
	}

}
