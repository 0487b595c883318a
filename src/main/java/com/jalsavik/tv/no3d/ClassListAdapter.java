/*
 * Adapts the category list of an ActivityListBase. It counts and labels rows straight from the
 * activity's items and reuses row views through ClassListHolder. Each row shows a rotating icon,
 * the category title and a 1-based number.
 */
package com.jalsavik.tv.no3d;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavik.scrape.NavItem;
import com.jalsavik.tv.R;

final class ClassListAdapter extends BaseAdapter {
	final ActivityListBase activity;
        private LayoutInflater inflater;
	/**
	 * Five icons, used in turn by row position.
	 */
	private int[] iconRes;
	ClassListAdapter(ActivityListBase list_activity) {
		this.activity = list_activity;
                this.inflater = (LayoutInflater) list_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.iconRes = new int[] {
                		R.drawable.r1,
                		R.drawable.r2,
                		R.drawable.r3,
                		R.drawable.r4,
                		R.drawable.r5 };
	}

	@Override
	public final int getCount() {
		return this.activity.items.size();
	}

	@Override
	public final Object getItem(int arg0) {
		// Returns the position itself rather than the NavItem, so callers get an Integer.
		return arg0;
	}

	@Override
	public final long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
        ClassListHolder holder;
        // A new row is inflated and its views are cached in a holder on its tag. A recycled row
        // reuses that holder, so each row's views are looked up once.
        if (convertView == null) {
                holder = new ClassListHolder( this );
                convertView = this.inflater.inflate(R.layout.list_page_adapter_list_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
                holder.icon	= (ImageView)convertView.findViewById(R.id.item_icon);
                holder.indexView = (TextView) convertView.findViewById(R.id.item_index);
                convertView.setTag(holder);
        } else {
                holder = (ClassListHolder) convertView.getTag();
        }

        // Icons repeat every five rows: position 6 shows r2 and the number 7.
        holder.icon.setImageResource(iconRes[position % iconRes.length]);
        holder.nameView.setText(((NavItem) this.activity.items.get(position)).title);
        holder.indexView.setText(Integer.toString(position + 1));
        return convertView;
	}
}
