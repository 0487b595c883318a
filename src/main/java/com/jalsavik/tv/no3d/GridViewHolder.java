package com.jalsavik.tv.no3d;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one grid cell, kept in the cell's tag so a recycled cell skips findViewById.
 */
final class GridViewHolder {
	final GridAdapter adapter;
	ImageView icon;
	TextView nameView;

	GridViewHolder(GridAdapter gridAdapter) {
		this.adapter = gridAdapter;
		this.icon = null;
		this.nameView = null;
	}

}
