/*
 * Shows a singer's video list page by page. onCreate fetches the first page of LINK. Each document
 * result is parsed into mvItems, and only the entries not yet shown are added to the adapter. A
 * refresh message loads the next page as baseUrl/n until the page count read from the first page
 * is reached. Tapping an entry hands the whole list to an external player, starting at that entry,
 * or opens the single-video screen when no player is installed. mvItems, loadedCount and the
 * adapter must stay in step, since list positions index mvItems directly.
 */
package com.jalsavik.tv;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsavik.scrape.MVItem;
import com.jalsavik.scrape.Scraper;
import com.lanvitia.common.ActionDispatcher;

import app.html.dom.Document;

import java.util.ArrayList;
import java.util.List;

public class ActivitySingerMVList3D extends ActivityBase implements
        AdapterView.OnItemClickListener {
    /**
     * Used as a case label, so it must stay a compile-time constant.
     */
    final int refreshMessage = 0x200;

    /**
     * 本地MV(歌手MV)列表
     */
    @SuppressWarnings("unchecked")
    List mvItems = new ArrayList();
    private TextView titleView = null;
    private ListView listView = null;
    private SingerMVListAdapter adapter = null;
    private LinearLayout contentLayout = null;

    /**
     * 页码
     */
    int pageCount = 0;
    /**
     * 当前的页码
     */
    int currentPage = 0;
    /**
     * base的URL
     */
    private String baseUrl = null;
    /**
     * 加载的count
     */
    private int loadedCount = 0;

    private LinearLayout progressLayout = null;

    private void showProgress(boolean show) {
        if (show) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                break;
            case 6:
                switch (msg.arg1) {
                    case 36865:
                        switch (msg.arg2) {
                            case 2:
                                Document doc = (Document) (msg.obj);
                                Scraper.parseMvList(mvItems, doc);
                                // The page count is read only while it is still at most 1, which
                                // is the case for the first page after onCreate sets it to 1.
                                if (pageCount <= 1)
                                    pageCount = Scraper.getPageCount(doc);
                                showProgress(false);
                                // loadedCount marks how many items the adapter already holds. If
                                // the first page gave 20 items and the second 18, this loop adds
                                // items 20 to 37 and leaves loadedCount at 38.
                                for (int i = loadedCount; i < mvItems.size(); i++) {
                                    adapter.addItem(((MVItem) mvItems.get(i)).title);
                                    loadedCount++;
                                }
                                adapter.notifyDataSetChanged();
                                // The list stays invisible until the first page arrives, and only
                                // the progress view shows.
                                if (contentLayout.getVisibility() != View.VISIBLE)
                                    contentLayout.setVisibility(View.VISIBLE);
                                // Every path in the what 6 branch returns, so control never falls
                                // through into the refresh case below.
                                return;
                            default:
                                return;
                        }
                    case 36866:
                        showError("下载失败,请重试！");
                        return;
                    default:
                        return;
                }
            case refreshMessage:// 刷新MV列表
                // With pageCount 3 and currentPage 1, this loads baseUrl/2 and leaves currentPage
                // at 2. Once currentPage reaches pageCount, further refreshes do nothing.
                if (currentPage < pageCount) {
                    showProgress(true);
                    currentPage++;
                    downloadDocument(baseUrl + "/" + currentPage, 2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);

        progressLayout = ((LinearLayout) findViewById(R.id.ProgressLayout));
        contentLayout = (LinearLayout) findViewById(R.id.myLayout);

        titleView = (TextView) findViewById(R.id.myMenuTitle);
        listView = (ListView) findViewById(R.id.myMenuList);
        adapter = new SingerMVListAdapter(this);

        Intent intent = getIntent();
        String url = intent.getStringExtra("LINK");
        String title = intent.getStringExtra("TITLE");
        if (title == null)
            title = "歌曲列表";
        titleView.setText(title);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        listView.setFadingEdgeLength(6);

        url = ActivityBase.toFullUrl(url);
        // Page 1 is baseUrl itself, not baseUrl/1; later pages use the /n form.
        currentPage = 1;
        pageCount = 1;
        baseUrl = url;
        contentLayout.setVisibility(View.INVISIBLE);
        showProgress(true);
        this.downloadDocument(baseUrl, 2);
        ImageView iv = (ImageView) findViewById(R.id.myMVLeftImage);
        iv.setImageBitmap(ActivityMain.nextBackground());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Ignores positions beyond the items parsed so far.
        if (position < 0 || position >= mvItems.size())
            return;
        String vidUrl = (((MVItem) mvItems.get(position)).videoUrl);
        vidUrl = ActivityBase.toFullUrl(vidUrl);
        Log.d("MMV", "vidUrl : " + ActivityBase.toFullUrl(vidUrl));
        boolean playable = false;
        ResolveInfo plyr = findActivityByPackage("iplayer");
        if (plyr == null)
            plyr = findActivityByPackage("cplayer");
        if (plyr != null) {
            List videoTitles = new ArrayList();
            List videoUrls = new ArrayList();
            for (int i = 0; i < mvItems.size(); i++) {
                videoTitles.add(((MVItem) mvItems.get(i)).title);
                // Each entry gets a parameter t=f.html added to its full URL before it goes to the
                // player.
                videoUrls.add(ActionDispatcher.appendParam(
                        ActivityBase.toFullUrl(((MVItem) mvItems.get(i)).videoUrl),
                        "t", "f.html"));
            }
            playVideos(videoTitles, videoUrls, position);
            playable = true;
        }
        // Without an external player only the tapped video is opened, through the single-video
        // screen.
        if (!playable)
            openPageByName("com.android.mmv.mvplay",
                    ActivityBase.toFullUrl(vidUrl), "");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
