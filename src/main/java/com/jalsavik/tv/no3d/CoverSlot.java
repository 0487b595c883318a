/*
 * Holds per-cell cover state: the loaded bitmap, if any, and whether its download was already
 * requested.
 */
package com.jalsavik.tv.no3d;

import android.widget.BaseAdapter;
import android.graphics.Bitmap;

final class CoverSlot {
	final BaseAdapter adapter;
	Bitmap bitmap;
	boolean requested;
	CoverSlot(BaseAdapter gridAdapter) {
		this.adapter = gridAdapter;
		this.bitmap = null;
		this.requested = false;
	}

}
