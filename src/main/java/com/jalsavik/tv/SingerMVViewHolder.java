/*
 * Caches one singer MV row's name, icon and index views so SingerMVListAdapter.getView skips
 * repeated findViewById calls.
 */
package com.jalsavik.tv;

import android.widget.ImageView;
import android.widget.TextView;

final class SingerMVViewHolder {

	final SingerMVListAdapter adapter;
	
	SingerMVViewHolder(SingerMVListAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	TextView name;
	ImageView icon;
	TextView index;
}
