/*
 * Shows a grid of music videos: each page is parsed as MV items, and clicking one plays it. When
 * findActivityByPackage returns a result for either player name, the whole list goes to playVideos
 * starting at the clicked position. Otherwise the clicked video's URL opens the mvplay page.
 */
package com.jalsavik.tv.no3d;

import android.util.Log;

import com.jalsavik.scrape.MVItem;
import com.jalsavik.scrape.Scraper;
import com.lanvitia.common.ActionDispatcher;

import app.html.dom.Document;

import java.util.ArrayList;
import java.util.List;

public class ActivityMVList extends ActivityGridBase {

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
				 // Each URL gets t=f.html appended before it joins the playlist.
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
	protected final boolean fillFirstPage(final List mv_list, Document page) {
	return  Scraper.parseMvPage(mv_list, page);
	}
}
