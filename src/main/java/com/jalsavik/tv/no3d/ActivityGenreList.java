/*
 * Runs a genre screen on top of ActivityListBase. The first page is parsed into genre navigation
 * items, and each genre's grid pages are parsed as MV items. Clicking an MV plays it. Every genre
 * link is built from one fixed all-videos URL, which is also the start page when no LINK extra is
 * given.
 */
package com.jalsavik.tv.no3d;

import android.util.Log;

import com.jalsavik.scrape.MVItem;
import com.jalsavik.scrape.NavItem;
import com.jalsavik.scrape.Scraper;
import com.lanvitia.common.ActionDispatcher;

import app.html.dom.Document;

import java.util.ArrayList;
import java.util.List;

public class ActivityGenreList extends ActivityListBase {
	private final String allVideosUrl = "http://www.yinyuetai.com/mv/all";
	@Override
	protected final String buildHref(NavItem nav_item) {
		String hrefUrl;

		// A nav url of "all" in any letter case, such as "ALL", maps to the bare URL. Any other
		// value is appended as the genre parameter through appendParam.
		if (nav_item.url.equalsIgnoreCase("all"))
			hrefUrl = allVideosUrl;
		else
			hrefUrl = ActionDispatcher.appendParam(allVideosUrl, "genre", nav_item.url);
		return hrefUrl;
	}

	@Override
	protected final LayoutMode layoutMode() {
		return LayoutMode.LAYOUT_MODE_2;
	}

	@Override
	protected final boolean onItemPlay(final List mv_list, int position) {

        String vidUrl	= toFullUrl(((MVItem) mv_list.get(position)).videoUrl);

		Log.d("MMV", "vidUrl : " + toFullUrl(vidUrl));
		if( findActivityByPackage("iplayer") != null
				|| findActivityByPackage("cplayer") != null ){
			List titles = new ArrayList();
			List urls = new ArrayList();
			// Builds parallel title and URL lists for the whole list, each URL with t=f.html
			// appended. playVideos then gets every item and starts at the clicked position.
			// Otherwise only the clicked video's URL opens the mvplay page.
			for( int i = 0; i < mv_list.size(); i++ ){
				 titles.add(((MVItem) mv_list.get(i)).title);
				 urls.add(ActionDispatcher.appendParam(toFullUrl(((MVItem) mv_list.get(i)).videoUrl), "t", "f.html" ));
			}
			this.playVideos(titles,urls, position);
			return false;
		}else{
			openPageByName("com.android.mmv.mvplay", toFullUrl(vidUrl), "");
		}
		return false;
	}

	@Override
	protected final boolean fillFirstPage(final List nav_list, Document page) {
		return Scraper.parseGenres(nav_list, page);
	}

	@Override
	protected final boolean fillSecondPage(final List mv_list, Document page) {
		return  Scraper.parseMvPage(mv_list, page);
	}

	@Override
	protected final String getDefaultUrl() {
		return allVideosUrl;
	}
}
