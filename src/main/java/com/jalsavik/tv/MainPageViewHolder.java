/*
 * Caches one main-page row's name, icon and index views so MainPageAdapter.getView skips repeated
 * findViewById calls.
 */
package com.jalsavik.tv;

import android.widget.ImageView;
import android.widget.TextView;

final class MainPageViewHolder {

	final MainPageAdapter adapter;
	
	MainPageViewHolder(MainPageAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	TextView name;
	ImageView icon;
	TextView index;
}
