/*
 * Adapts ActivityGridBase's items to the grid. The rows come from the activity's items, while this
 * class keeps a parallel list of CoverSlot objects holding each cell's cover. getView grows the
 * slots on demand, asks the activity once for a missing cover, and schedules the next page when
 * the last cell binds. Covers come back through the activity's handler, which calls setBitmap and
 * refreshes the grid.
 */
package com.jalsavik.tv.no3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavik.scrape.MVItem;
import com.jalsavik.tv.R;

import java.util.ArrayList;
import java.util.List;

final class GridAdapter extends BaseAdapter {
	final ActivityGridBase activity;
	/**
	 * One CoverSlot per position, grown lazily in getView, so it can be shorter than the
	 * activity's items.
	 */
	List items;
        private LayoutInflater inflater;
	GridAdapter(ActivityGridBase grid_activity) {
		this.activity = grid_activity;
                this.inflater = (LayoutInflater) grid_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.items = new ArrayList();
	}
	/**
	 * Recycles every stored cover and empties the slots. Covers arriving later then find no slot
	 * and are recycled by the activity.
	 */
	public final void recycleBitmaps() {
		Bitmap bmp = null;
		for( int i = 0; i < items.size(); i++ ){
			bmp = ((CoverSlot)this.items.get(i)).bitmap;
			if( bmp != null )
				bmp.recycle();
		}
		this.items.clear();
	}
	public final boolean setBitmap(int index, Bitmap bmp ){
		boolean result = false;
		// Out-of-range indexes leave the bitmap unstored and return false. After recycleBitmaps,
		// every index is out of range.
		if( index >= 0 && index < this.items.size() ){
			((CoverSlot)this.items.get(index)).bitmap = bmp;
			result = true;
		}
		return result;
	}
	@Override
	public final int getCount() {
		return this.activity.items.size();
	}

	@Override
	public final Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public final long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
                holder = new GridViewHolder(this);
                convertView = this.inflater.inflate(R.layout.grid_page_adapter_grid_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(holder);
        } else {
                holder = (GridViewHolder) convertView.getTag();
        }

        // Adds slots up to this position, so binding position 4 with two slots creates slots 2, 3
        // and 4.
        while (this.items.size() <= position) {
                this.items.add(new CoverSlot(this));
        }
        CoverSlot cover_slot = (CoverSlot) this.items.get(position);
        if (cover_slot.bitmap != null) {
                holder.icon.setImageBitmap(cover_slot.bitmap);

        } else {
                holder.icon.setImageResource(R.drawable.ximg_default_img);
                // requested stops a cell from asking for its cover again each time it is rebound
                // while the download is pending. The cover comes back tagged with this position.
                if (cover_slot.requested == false) {
                        this.activity.downloadPicture(ActivityGridBase
                                        .toFullUrl(((MVItem) this.activity.items
                                                        .get(position)).imageUrl),
                                        position);
                        cover_slot.requested = true;
                }

        }
        holder.nameView.setText(((MVItem) this.activity.items.get(position)).title);
        // Binding the last cell schedules load-more. Removing pending load-more messages first collapses
        // repeated binds into one request 100 ms later.
        if (position >= (this.activity.items.size() - 1)) {
                if (this.activity.currentPage < this.activity.pageCount) {
                        this.activity.handler.removeMessages(this.activity.loadMoreWhat);
                        this.activity.handler
                                        .sendEmptyMessageDelayed(this.activity.loadMoreWhat, 100);
                }

        }

        return convertView;
	}
}
