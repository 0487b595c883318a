package com.jalsavik.tv.no3d;

import android.graphics.Bitmap;

/**
 * Cover state for one position: the loaded bitmap, and whether its download has already started.
 */
final class CoverSlot {
	final GridAdapter adapter;
	Bitmap bitmap;
	boolean requested;
	CoverSlot(GridAdapter gridAdapter) {
		this.adapter = gridAdapter;
		this.bitmap = null;
		this.requested = false;
	}

}
