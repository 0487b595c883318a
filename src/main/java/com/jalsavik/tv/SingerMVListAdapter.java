/*
 * Adapter for ActivitySingerMVList3D that binds added strings into rows the same way as the main
 * page list. It also drives paging: binding the row for the last loaded item posts the activity's
 * refreshMessage while more pages remain. It reads mvItems, currentPage, pageCount, handler and
 * refreshMessage straight from the activity, so those must stay in step with the items added here.
 */
package com.jalsavik.tv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class SingerMVListAdapter extends BaseAdapter{

	final ActivitySingerMVList3D activity;
	
	SingerMVListAdapter(ActivitySingerMVList3D activity)
	{
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Icons repeat every five rows: row 12 uses 12 % 5 = 2, which is r3.
		this.icons = new int[]{R.drawable.r1,R.drawable.r2,R.drawable.r3,R.drawable.r4,R.drawable.r5};
		this.items = new ArrayList();
	}
	
	private LayoutInflater inflater;
	
	private int[] icons;
	
	private List items;
	
	public final void addItem(String text)
	{
		this.items.add(text);
	}
	
	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SingerMVViewHolder holder;
		if(convertView == null)
		{
			holder = new SingerMVViewHolder(this);
			// Reuses the main page row layout, so both lists share the same view ids.
			convertView = this.inflater.inflate(R.layout.main_page_adapter_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.index = (TextView) convertView.findViewById(R.id.item_index);
			convertView.setTag(holder);
		}else {
			holder = (SingerMVViewHolder) convertView.getTag();
		}
		holder.icon.setImageResource(this.icons[position%icons.length]);
		holder.name.setText((CharSequence) this.items.get(position));	
		holder.index.setText(Integer.toString(position+1));
		
		//request the next page when the last loaded item is shown
		if(position >= activity.mvItems.size() - 1 && activity.currentPage<activity.pageCount )
		{
			// Example: with 20 items in mvItems on page 1 of 3, binding position 19 posts
			// refreshMessage after 100 ms; on page 3 nothing is sent. The test counts mvItems, not
			// this adapter's own items.
			activity.handler.sendEmptyMessageDelayed(activity.refreshMessage,100L);		
		}
		
		return convertView;
	}
	
}
