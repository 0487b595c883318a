/*
 * Runs a singer screen. The side navigation becomes the category list, and each category's pages
 * are parsed into singer items. The default start is a relative path that toFullUrl resolves.
 * Choosing a singer opens the singermvlist page with the singer's title.
 */
package com.jalsavik.tv.no3d;

import android.util.Log;

import com.jalsavik.scrape.MVItem;
import com.jalsavik.scrape.NavItem;
import com.jalsavik.scrape.Scraper;

import app.html.dom.Document;

import java.util.List;

public class ActivitySingerList extends ActivityListBase {
	private final String defaultPath = "/fanAll";
	@Override
	protected final String buildHref(NavItem nav_item) {
		String hrefUrl;
	
		hrefUrl = toFullUrl(nav_item.url);
		return hrefUrl;
	}

	@Override
	protected final LayoutMode layoutMode() {
		return LayoutMode.LAYOUT_MODE_1;
	}

	@Override
	protected final boolean onItemPlay(final List mv_list, int position) {
		// Every "/mv/" in the singer's MV URL becomes "/mv-all/" before the page opens.
		String mvUrl	= toFullUrl(((MVItem) mv_list.get(position)).mvUrl).replace("/mv/", "/mv-all/");

		Log.d("MMV", "mvUrl : " + mvUrl);
		openPageByName("com.android.mmv.singermvlist", toFullUrl(mvUrl), ((MVItem) mv_list.get(position)).title);
		return true;
	}

	@Override
	protected final boolean fillFirstPage(final List nav_list, Document page) {
		return Scraper.loadSideNav(nav_list, page);
	}

	@Override
	protected final boolean fillSecondPage(final List item_list, Document page) {
		return  Scraper.parseSingers(item_list, page);
	}

	@Override
	protected final String getDefaultUrl() {
		return defaultPath;
	}
}
