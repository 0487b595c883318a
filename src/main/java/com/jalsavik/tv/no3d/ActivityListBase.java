/*
 * Runs a two-pane screen: a category list on the left and a paged thumbnail grid on the right.
 * onCreate asks the subclass for its layout mode and start URL and requests that page. When the
 * page arrives, fillFirstPage fills items, the list layout is set, and selectCategory(0) loads the
 * first category. Each category load clears subItems and the covers, resets paging and requests
 * buildHref's URL; fillSecondPage parses those pages into subItems. handleMessage is where
 * downloads, load-more requests and covers come back, told apart by what, arg1 and arg2.
 */
package com.jalsavik.tv.no3d;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsavik.scrape.NavItem;
import com.jalsavik.scrape.Scraper;
import com.jalsavik.tv.ActivityBase;
import com.jalsavik.tv.R;
import com.lanvitia.common.ActionDispatcher;

import app.html.dom.Document;

import java.util.ArrayList;
import java.util.List;

public abstract class ActivityListBase extends ActivityBase {
        /**
         * Message code that handleMessage answers by fetching the next grid page of the current
         * category.
         */
        final int loadMoreWhat = 512;
        /**
         * Category navigation items, which ClassListAdapter reads. subItems holds the grid entries
         * of the selected category.
         */
        List items;
        List subItems;
        private ListView classList = null;
        private GridView gridView = null;
        private TextView titleView = null;
        private String title = "";
        private ClassClickListener classClickListener = null;
        private GridClickListener gridClickListener = null;
        private ThumbnailAdapter thumbnailAdapter = null;
        private LinearLayout progressLayout = null;
        int pageCount = 0;
        int currentPage = 0;
        private String baseUrl = null;
	/**
	 * URL of the latest grid request, reused by the retry path.
	 */
	private String currentUrl = null;
	private int retryCount = 0;
	/**
	 * Column width given to the grid. Both layout modes set 180.
	 */
	private int gridColumnWidth = 180;
	int itemLayoutRes = 0;

        private void setProgressVisible(boolean visible) {
                if (visible) {
                        progressLayout.setVisibility(View.VISIBLE);
                } else {
                        progressLayout.setVisibility(View.GONE);
                }
        }
	/**
	 * Returns the URL for one category. selectCategory passes the result through toFullUrl.
	 */
	protected abstract String buildHref(final NavItem nav_item);

	protected abstract boolean fillFirstPage(final List nav_list, Document page);

	protected abstract boolean fillSecondPage(final List list, Document page);

	protected abstract boolean onItemPlay(final List items, int position);

	protected abstract LayoutMode layoutMode();

	protected abstract String getDefaultUrl();

	public ActivityListBase() {
        items = new ArrayList();
        subItems = new ArrayList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
                Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
                super.onCreate(savedInstanceState);
                setContentView(R.layout.wait);
                // The mode only picks the grid item layout resource; the column width is the same
                // for both.
                LayoutMode layoutMode = layoutMode();
                if( LayoutMode.LAYOUT_MODE_1 == layoutMode ){
                        gridColumnWidth = 180;
                        itemLayoutRes = R.layout.list_page_adapter_grid_item_m1;
                }else{
                        gridColumnWidth = 180;
                        itemLayoutRes = R.layout.list_page_adapter_grid_item_m2;
                }
                this.classClickListener = new ClassClickListener(this);
                this.gridClickListener = new GridClickListener(this);
                this.thumbnailAdapter =  new ThumbnailAdapter(this);
                final Intent intent = getIntent();
                final String link = intent.getStringExtra("LINK");
                final String title = intent.getStringExtra("TITLE");
                if (title != null)
                        this.title = title;
                String initUrl;
                if (link != null)
                        initUrl = toFullUrl(link);
                else
                        initUrl = toFullUrl(getDefaultUrl());
                // The 0 passed here matches handleMessage's arg2 case 0, the category-page path.
                // Grid pages use 1.
                this.downloadDocument(toFullUrl(initUrl), 0);
	}

	@Override
	protected final void handleMessage(Message message) {
		String errorMessage = null;
		switch (message.what) {
		case loadMoreWhat:
		    // Load-more request. Nothing is fetched, and no progress shown, once currentPage
		    // reaches pageCount, e.g. on page 3 of 3.
                    if (this.currentPage < this.pageCount) {
				// Load more.
				setProgressVisible( true );
				// The counter advances before the URL is built, so on page 1 of 3 this fetches
				// page=2.
				currentPage += 1;
                               
                String nextPageUrl = ActionDispatcher.appendParam(baseUrl, "page",
                                Integer.toString(this.currentPage));
				this.currentUrl = nextPageUrl;
				retryCount = 0;
				this.downloadDocument(nextPageUrl,
						1);
			}
			break;
		case 2:
			// Use cover slot.
			Bitmap cover = (Bitmap) message.obj;
			// arg2 is the slot index the cover belongs to. A cover with no matching slot is
			// recycled at once.
			int slot_index = message.arg2;

			if (this.thumbnailAdapter != null) {
				if( this.thumbnailAdapter.setBitmap(slot_index, cover) ) {
					this.thumbnailAdapter.notifyDataSetChanged();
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
				// A failed category page shows an error and is not retried.
				case 0:
				    errorMessage = "下载失败,请重试！";
				    showError( errorMessage );
				break;
				case 1:
				{
					// Failures one and two re-request currentUrl. The third gives up with a toast,
					// since retryCount is reset for each page.
					if(currentUrl == null || (++retryCount) >= 3 ){
						setProgressVisible( false );
					    errorMessage = "获取数据失败!";
					    Toast.makeText(this, errorMessage, 2000).show();
				    }else{
				    	this.downloadDocument(currentUrl, 1);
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
				case 0:
				{
					Document doc = (Document) message.obj;
					this.fillFirstPage(items, doc);
					// The list layout must be set before the views below are looked up.
					// progressLayout must be found before selectCategory shows progress.
					setContentView(R.layout.layout_list);
						// Set list adapter after content view set.
		             classList = (ListView)findViewById(R.id.SingerClassList);
		             classList.setOnItemClickListener(this.classClickListener);
		             classList.setAdapter(new ClassListAdapter(this));
		             classList.requestFocus();
		             progressLayout = (LinearLayout) findViewById(R.id.ProgressLayout);
		             // With no categories parsed, selectCategory(0) does nothing, so the grid is
		             // never requested.
		             this.selectCategory(0);
				}
				break;
				case 1:
				{
					Document doc = (Document) message.obj;
					this.fillSecondPage(this.subItems, doc);
					// pageCount is taken from every grid page, so the latest page decides whether
					// load-more continues.
					pageCount = Scraper.getPageCount( doc );
					// The grid view is looked up and wired only once. Later pages and categories
					// just notify the adapter.
					if (this.gridView == null) {
						this.gridView = (GridView) findViewById(R.id.SingerGrid);
						this.gridView.setColumnWidth( gridColumnWidth );
					 
						this.gridView.setOnItemClickListener(this.gridClickListener);
						this.gridView.setAdapter(this.thumbnailAdapter);
			
					} else {
						this.thumbnailAdapter.notifyDataSetChanged();
					}
					setProgressVisible( false );
						break;
				}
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
	void selectCategory(int index) {
		// Out-of-range indexes are ignored, which means every index when items is empty.
		if( index >= 0 && index < items.size() ){
			String hrefUrl;
			if( titleView == null ) {
				titleView = (TextView)findViewById(R.id.GridTitle);
			}
			// The title is the TITLE extra, then " - ", then the category title. With no extra, it
			// starts with the separator.
			titleView.setText(title + " - " + ((NavItem)items.get(index)).title);
		    hrefUrl = buildHref(((NavItem)items.get(index)));
			hrefUrl = toFullUrl(hrefUrl);
			Log.d("MMV", "hrefUrl : " + hrefUrl);
			setProgressVisible( true );
                        // Loaders, entries and covers of the previous category are dropped before
                        // paging is reset to 1 of 1 and the new first page is requested.
                        this.releaseLoaders();
			this.subItems.clear();
			if( this.thumbnailAdapter != null ){
				this.thumbnailAdapter.recycleBitmaps();
				this.thumbnailAdapter.notifyDataSetInvalidated();
			}
			currentPage = 1;
			pageCount = 1;
			// baseUrl is kept so load-more can append page numbers to it.
			baseUrl = hrefUrl;
			this.currentUrl = hrefUrl;
			retryCount = 0;
			this.downloadDocument(hrefUrl,1);
				
		}
	}

        @Override
        protected void onDestroy() {
                super.onDestroy();
                if( this.thumbnailAdapter != null )
                	this.thumbnailAdapter.recycleBitmaps();
        }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch( keyCode ){
		case KeyEvent.KEYCODE_DPAD_LEFT:
		{
			// Left moves focus to the category list and right moves it to the grid. The key is
			// consumed only when that view exists.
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
