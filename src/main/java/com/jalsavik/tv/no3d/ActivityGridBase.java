/*
 * Base for a single paged grid of scraped items. onCreate shows a wait layout and requests the
 * first page. handleMessage receives the parsed Document, lets the subclass append to the shared
 * items list, swaps in the grid layout once, and wires GridAdapter and GridItemClickListener to
 * the grid. GridAdapter reads items, currentPage, pageCount and the handler, and posts
 * loadMoreWhat when the last cell binds; that fetches the next page with a page parameter. Cover
 * bitmaps arrive as separate messages and are stored in the adapter's slots by index.
 */
package com.jalsavik.tv.no3d;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsavik.scrape.Scraper;
import com.jalsavik.tv.ActivityBase;
import com.jalsavik.tv.R;
import com.lanvitia.common.ActionDispatcher;

import app.html.dom.Document;

import java.util.ArrayList;
import java.util.List;

public abstract class ActivityGridBase extends ActivityBase {
        /**
         * Items appended by every page load. GridAdapter and GridItemClickListener read this list
         * directly, so grid positions are indices into it.
         */
        List items;
        private ListView classList = null;
	private GridView gridView = null;
	private String title = null;
	private boolean layoutSet = false;
	private GridItemClickListener itemClickListener = null;
	private GridAdapter adapter = null;
	private LinearLayout progressLayout = null;
	/**
	 * Message code shared with GridAdapter, which posts it with a delay to ask for the next page.
	 */
	final int loadMoreWhat = 512;
        private void setProgressVisible(boolean visible) {
                if (visible) {
                        progressLayout.setVisibility(View.VISIBLE);
                } else {
                        progressLayout.setVisibility(View.GONE);
                }
        }

	int pageCount = 0;
	int currentPage = 0;
	private String baseLink = null;
	/**
	 * URL of the latest next-page request. It stays null until the first load-more, so a failed
	 * first page is never retried.
	 */
	private String pendingUrl = null;
	private int retryCount = 0;
	
        /**
         * Must append the page's items to item_list. It is called the same way for the first page
         * and for every later page.
         */
        protected abstract boolean fillFirstPage(final List item_list, Document page);

        protected abstract boolean onItemPlay(final List items, int position);

	public ActivityGridBase() {
                items = new ArrayList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait);
                this.itemClickListener = new GridItemClickListener(this);
                this.adapter =  new GridAdapter(this);
		final Intent intent = getIntent();
		final String link = intent.getStringExtra("LINK");
		final String title = intent.getStringExtra("TITLE");
		if (title != null)
			this.title = title;
		// Without a LINK extra, the base URL is whatever toFullUrl makes of null.
		if (link != null)
			baseLink = toFullUrl(link);
		else
			baseLink = toFullUrl(null);
		// Both counters start at 1. pageCount is then read from the first page that loads, and
		// only that lets load-more run.
		this.currentPage = 1;
		this.pageCount = 1;
		this.downloadDocument(this.baseLink, 2);
	}

	@Override
	protected final void handleMessage(Message message) {
		String errorMessage = null;
		switch (message.what) {
		// Posted by GridAdapter when the last cell binds. Once currentPage reaches pageCount it
		// fetches nothing.
		case loadMoreWhat:
                    if (this.currentPage < this.pageCount) {
				// Load more.
				setProgressVisible( true );
				currentPage += 1;
				
                String nextPageUrl = ActionDispatcher.appendParam(baseLink, "page",
                                Integer.toString(this.currentPage));
				pendingUrl = nextPageUrl;
				retryCount = 0;
				this.downloadDocument(nextPageUrl,
						2);
			}
			break;
		case 2:
			// Use cover slot.
			Bitmap cover = (Bitmap) message.obj;
			int slot_index = message.arg2;
			if (this.adapter != null) {
				// setBitmap fails when arg2 is outside the adapter's slots, for example after
				// recycleBitmaps emptied them. Such a cover is recycled at once, since no cell
				// will draw it.
				if( this.adapter.setBitmap(slot_index, cover) ) { 
					this.adapter.notifyDataSetChanged();
				}else{
					cover.recycle();
				}
			}
		break;
		case 6:
		{
			switch (message.arg1) {
			case 36866:
			{
				switch (message.arg2) {
				case 2:
				{
					// retryCount is reset for each page. Failures one and two re-request
					// pendingUrl, and the third shows the toast, for three attempts in all.
					if(pendingUrl == null || (++retryCount) >= 3 ){
						// A failed first page comes before the grid layout and its progress.
						if (progressLayout != null)
							setProgressVisible( false );
					    errorMessage = "获取数据失败!";
					    Toast.makeText(this, errorMessage, 2000).show();
				    }else{
				    	this.downloadDocument(pendingUrl, 2);
				    }
				    
				}
					break;
				default:
					break;
				}
			}
			break;
			case 36865:
			{
				switch (message.arg2) {
				case 2:
				{
					Document doc = (Document) message.obj;
					this.fillFirstPage(items, doc);
					// pageCount is read only while it is at most 1. If the first page reports 5,
					// later pages leave it at 5.
					if( pageCount <= 1 )
					    pageCount = Scraper.getPageCount( doc );
					// The grid layout replaces the wait layout only on the first success, and the
					// title and progress views are looked up then.
					if (!layoutSet) {
						setContentView(R.layout.layout_grid);
						layoutSet = true;
						
						if( title != null )
							((TextView)findViewById(R.id.GridTitle)).setText(title);
					    progressLayout = (LinearLayout) findViewById(R.id.ProgressLayout);
					}
			
					if (this.gridView == null) {
						this.gridView = (GridView) findViewById(R.id.SingerGrid);
						this.gridView.setOnItemClickListener(this.itemClickListener);
						this.gridView.setAdapter(this.adapter);
						this.gridView.requestFocus();
			
					} else {
						// Later pages only refresh the existing adapter, so the new items appear
						// after the old ones.
						this.adapter.notifyDataSetChanged();
					}
					setProgressVisible( false );
				}
			break;
				default:
					break;
				}
			}
			break;
			default:
				break;
			}
		break;
		}
		default:
			break;
		}
	}

        @Override
        protected void onDestroy() {
                super.onDestroy();
                // Frees the cover bitmaps held in the adapter's slots.
                if( this.adapter != null )
                	this.adapter.recycleBitmaps();
        }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch( keyCode ){
		case KeyEvent.KEYCODE_DPAD_LEFT:
		{
			if (classList != null) {
				classList.requestFocus();
				return true;
			}
		}
		break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		{
			if (gridView != null) {
				gridView.requestFocus();
				return true;
			}
		}
		break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, msg);
	}
}
