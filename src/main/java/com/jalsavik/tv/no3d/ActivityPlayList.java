/*
 * Shows a grid of playlists parsed from each page. Clicking one opens the mvlist page, passing the
 * item's full url and its title.
 */
package com.jalsavik.tv.no3d;

import android.util.Log;

import com.jalsavik.scrape.MVItem;
import com.jalsavik.scrape.Scraper;

import app.html.dom.Document;

import java.util.List;

public class ActivityPlayList extends ActivityGridBase {

	@Override
	protected final boolean onItemPlay(final List play_list, int position) {
        String linkUrl	= toFullUrl(((MVItem) play_list.get(position)).url);
		Log.d("MMV", "PlayList Link: " + linkUrl);
		openPageByName("com.android.mmv.mvlist", linkUrl, ((MVItem) play_list.get(position)).title);
		return true;
	}

	@Override
	protected final boolean fillFirstPage(final List mv_list, Document page) {
		return  Scraper.parsePlayList(mv_list, page);
	}
}
