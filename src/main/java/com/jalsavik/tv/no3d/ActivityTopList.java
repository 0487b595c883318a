/*
 * Runs a chart screen. Date entries become the category list, and each date's chart is parsed into
 * video items. Those items play as a list when a player is found, and one at a time otherwise. The
 * default start is a fixed chart URL.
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

public class ActivityTopList extends ActivityListBase {
	private final String chartUrl = "http://www.yinyuetai.com/vchart/ajax/vchart?area=ML";
	@Override
	protected final String buildHref(NavItem nav_item) {
		return toFullUrl(nav_item.url);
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
			for( int i = 0; i < mv_list.size(); i++ ){
				 titles.add(((MVItem) mv_list.get(i)).title);
				 urls.add(ActionDispatcher.appendParam(toFullUrl(((MVItem) mv_list.get(i)).videoUrl), "t", "f.html" ));
			}
			this.playVideos(titles,urls, position);
			return true;
		}else{
			openPageByName("com.android.mmv.mvplay", toFullUrl(vidUrl), "");
		}
		return true;
	}

	@Override
	protected final boolean fillFirstPage(final List nav_list, Document page) {
		
		// The parse result is ignored and true is always returned. Each date link is rewritten
		// from the /vchart/v form to the /vchart/ajax/vchart form that the default chart URL uses,
		// so every category load requests the same kind of page.
		Scraper.parseDateList(nav_list, page);
		for( NavItem item : (List<NavItem>) nav_list ){
			item.url = item.url.replace("/vchart/v", "/vchart/ajax/vchart");
		}
		return true;
	}

	@Override
	protected final String getDefaultUrl() {
		return chartUrl;
	}

	@Override
	protected final boolean fillSecondPage(final List video_list, Document page) {
		return  Scraper.parseVideoList(video_list, page);
	}
}
