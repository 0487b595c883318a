/*
 * Cell count and cell data come from the activity's shared subItems, while the slot list here only
 * caches covers, keyed by position. A cell with no cached bitmap shows the default image and asks
 * the activity to download its cover, at most once per slot. setBitmap stores a cover by position,
 * and binding the last cell schedules the activity's load-more message. recycleBitmaps frees every
 * cover and empties the slots, so later binds request covers again.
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

/**
 * Grid of the two-pane screen over the activity's subItems, with the item layout of its mode. Its
 * own items list holds one CoverSlot per position, created as cells bind.
 */
final class ThumbnailAdapter extends BaseAdapter {
	final ActivityListBase activity;
	/**
	 * Index-aligned with subItems, and shorter than it until the later cells have bound.
	 */
	List items;
        private LayoutInflater inflater;
	ThumbnailAdapter(ActivityListBase list_activity) {
		this.activity = list_activity;
                this.inflater = (LayoutInflater) list_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.items = new ArrayList();
	}
	/**
	 * Cells still showing an old bitmap are not updated here. Slots made afresh on the next binds
	 * have requested false, so their covers are fetched again.
	 */
	public final void recycleBitmaps() {
		for( int i = 0; i < items.size(); i++ ){
			Bitmap bmp = ((CoverSlot)this.items.get(i)).bitmap;
			if( bmp != null )
				bmp.recycle();
		}
		this.items.clear();
	}
	/**
	 * Stores nothing and returns false for a position whose slot does not exist yet, for example
	 * index 5 when there are 3 slots.
	 */
	public final boolean setBitmap(int index, Bitmap bmp ){
		if( index >= 0 && index < this.items.size() ){
			((CoverSlot)this.items.get(index)).bitmap = bmp;
			return true;
		}
		return false;
	}
	@Override
	public final int getCount() {
		// The count follows the shared list, so appending a page there and notifying the adapter
		// grows the grid.
		return this.activity.subItems.size();
	}

	@Override
	public final Object getItem(int arg0) {
		// Returns the boxed position itself; entries are looked up in subItems by index.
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
                // Inflated with a null parent, so the layout params on the item layout's root are
                // not applied by the grid.
                convertView = this.inflater.inflate(this.activity.itemLayoutRes, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(holder);
        } else {
                holder = (GridViewHolder) convertView.getTag();
        }
        // Grows the slot list up to this position. Binding position 4 with 2 slots adds slots 2, 3
        // and 4, so the get below stays in range.
        while (this.items.size() <= position) {
                this.items.add(new CoverSlot(this));
        }
        CoverSlot cover_slot = (CoverSlot) this.items.get(position);
        MVItem item = (MVItem) this.activity.subItems.get(position);
        if (cover_slot.bitmap != null) {
                holder.icon.setImageBitmap(cover_slot.bitmap);
        } else {
                holder.icon.setImageResource(R.drawable.ximg_default_img);
                // requested keeps a rebound cell from starting a second download for the same
                // position. It is cleared only when recycleBitmaps drops the slots.
                if (!cover_slot.requested) {
                        this.activity.downloadPicture(ActivityListBase.toFullUrl(item.imageUrl), position);
                        cover_slot.requested = true;
                }
        }
        holder.nameView.setText(item.title);
        // Binding the last cell asks for the next page, as on the single-grid screen.
        if (position >= this.activity.subItems.size() - 1
                        && this.activity.currentPage < this.activity.pageCount) {
                // For example, with 20 items, binding position 19 on page 1 of 3 qualifies.
                // Removing the pending message first folds repeated binds of the last cell into
                // one message, sent 100 ms after the latest bind.
                this.activity.handler.removeMessages(this.activity.loadMoreWhat);
                this.activity.handler.sendEmptyMessageDelayed(this.activity.loadMoreWhat, 100);
        }
        return convertView;
	}
}
