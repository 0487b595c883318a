/*
 * Shared base for the app's screens: it turns site-relative links into full URLs, owns two
 * download threads that live from onCreate to onDestroy, and routes their results to a handler
 * whose messages subclasses receive by overriding handleMessage. It also starts the other list and
 * play screens by page name and hands playlists to an external player, found by a package-name
 * substring. It can also show an error screen. Download helpers may only be called between
 * onCreate and onDestroy, since the loaders are created in the first and set to null in the
 * second.
 */
package com.jalsavik.tv;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalsavik.tv.no3d.ActivityGenreList;
import com.jalsavik.tv.no3d.ActivityMVList;
import com.jalsavik.tv.no3d.ActivityPlayList;
import com.jalsavik.tv.no3d.ActivitySingerList;
import com.jalsavik.tv.no3d.ActivityTopList;
import com.lanvitia.common.DnldThread;
import com.lanvitia.common.XTouchActivity;

import java.util.List;

public class ActivityBase extends XTouchActivity {
    final protected int MSG_FILE_BASE = 0x100;
    final protected int MSG_PICTURE_BASE = 0x800;
    final protected int MSG_SYSTEM_ERROR = 0x801;

    /**
     * Leaves any string starting with http as it is and otherwise prefixes the fixed site host,
     * adding a slash only when src lacks one: /fanAll becomes host plus /fanAll, and fanAll
     * becomes host plus / plus fanAll. src must not be null, as startsWith is called on it
     * directly. A full result passes through unchanged, so applying it twice gives the same
     * string.
     */
    public static String toFullUrl(String src) {
        if (!src.startsWith("http")) {
            if (src.startsWith("/"))
                src = "http://www.yinyuetai.com" + src;
            else
                src = "http://www.yinyuetai.com/" + src;
        }
        return src;
    }

    /**
     * Carries both document and file downloads, while pictures go through their own thread in
     * pictureLoader.
     */
    private DnldThread documentLoader = null;
    private DnldThread pictureLoader = null;

    // common used members
    public Handler handler = new ActivityMessageHandler(this);

    protected void handleMessage(Message msg)// all messages are handled here
    {
    }

    /**
     * Asks the package manager for every launcher activity and returns the first whose package
     * name contains pn anywhere, so a short fragment matches any package that includes it. The
     * order is that of the list the package manager returns, and null means nothing matched.
     */
    final protected ResolveInfo findActivityByPackage(String pn) {
        List<ResolveInfo> pkgAppsList;

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        pkgAppsList = getPackageManager().queryIntentActivities(intent, 0);
        for (int i = 0; i < pkgAppsList.size(); i++) {
            ResolveInfo ri = pkgAppsList.get(i);
            if (ri.activityInfo.packageName.indexOf(pn) >= 0) {
                return ri;
            }
        }
        return null;

    }

    /**
     * Cancels pending work on both loaders without stopping their threads; calling it after
     * onDestroy would hit the nulled fields.
     */
    protected final void releaseLoaders() {
        documentLoader.cancelAll();
        pictureLoader.cancelAll();
    }

    protected final void downloadDocument(String url, int messageId) {
        Log.d("MMV", "downloadDocument(" + url + ")");
        documentLoader.download(handler, url, messageId, 6);
    }

    protected final void downloadFile(String url, String path) {
        Log.d("MMV", "downloadFile(" + url + ")");
        documentLoader.downloadFile(handler, url, path);
    }

    /**
     * Matches pageName case-insensitively against a fixed set of page names and starts the
     * matching screen with url and title as the LINK and TITLE extras. A null or unknown name
     * starts nothing and returns false.
     */
    public final boolean openPageByName(String pageName, String url,
                                        String title) {
        boolean exist = false;
        if (pageName != null) {
            if (pageName.equalsIgnoreCase("com.android.mmv.singerlist")) {
                Intent intent = new Intent();
                intent.putExtra("LINK", url);
                intent.putExtra("TITLE", title);
                intent.setClass(this, ActivitySingerList.class);
                startActivity(intent);
                exist = true;
            } else if (pageName.equalsIgnoreCase("com.android.mmv.singermvlist")) {
                Intent intent = new Intent();
                intent.putExtra("LINK", url);
                intent.putExtra("TITLE", title);
                intent.setClass(this, ActivitySingerMVList3D.class);
                startActivity(intent);
                exist = true;
            } else if (pageName.equalsIgnoreCase("com.android.mmv.genremvlist")) {
                Intent intent = new Intent();
                intent.putExtra("LINK", url);
                intent.putExtra("TITLE", title);
                intent.setClass(this, ActivityGenreList.class);
                startActivity(intent);
                exist = true;
            } else if (pageName.equalsIgnoreCase("com.android.mmv.mvlist")) {
                Intent intent = new Intent();
                intent.putExtra("LINK", url);
                intent.putExtra("TITLE", title);
                intent.setClass(this, ActivityMVList.class);
                startActivity(intent);
                exist = true;
            } else if (pageName.equalsIgnoreCase("com.android.mmv.playlist")) {
                Intent intent = new Intent();
                intent.putExtra("LINK", url);
                intent.putExtra("TITLE", title);
                intent.setClass(this, ActivityPlayList.class);
                startActivity(intent);
                exist = true;
            } else if (pageName.equalsIgnoreCase("com.android.mmv.toplist")) {
                Intent intent = new Intent();
                intent.putExtra("LINK", url);
                intent.putExtra("TITLE", title);
                intent.setClass(this, ActivityTopList.class);
                startActivity(intent);
                exist = true;
            } else if (pageName.equalsIgnoreCase("com.android.mmv.mvplay")) {
                Intent intent = new Intent();
                intent.putExtra("LINK", url);
                intent.putExtra("TITLE", title);
                intent.setClass(this, ActivityMVPlay.class);
                startActivity(intent);
                exist = true;
            }

        }
        return exist;
    }

    /**
     * Sends the item at playIndex as LINK and TITLE. When more than one link is given, it also
     * sends every entry as numbered PLAY_LIST_URL_i and PLAY_LIST_TITLE_i extras. A negative
     * playIndex selects item 0 for LINK and TITLE. titles must be at least as long as links, and
     * the chosen index must lie inside both lists. Returns false, starting nothing, when no player
     * package is found.
     */
    public final boolean playVideos(List titles, List links, int playIndex) {
        boolean playable = false;
        Intent intent = new Intent();
        int index = 0;
        if (playIndex < 0)
            index = 0;
        else
            index = playIndex;
        intent.putExtra("LINK", (String) links.get(index));
        intent.putExtra("TITLE", (String) titles.get(index));
        intent.putExtra("PLAY_MEDIA_ID", 0);

        // A single link goes out with no playlist extras, as with the one-item list built by
        // playUrl in ActivityMVPlay.
        if (links.size() > 1) {
            for (int i = 0; i < links.size(); i++) {
                intent.putExtra("PLAY_LIST_URL_" + i, (String) links.get(i));

                intent.putExtra("PLAY_LIST_TITLE_" + i, (String) titles.get(i));
            }
            intent.putExtra("PLAY_LIST_INDEX", playIndex);
        }
        // Packages containing iplayer are preferred; cplayer is only looked for when none is
        // found.
        ResolveInfo plyr = findActivityByPackage("iplayer");
        if (plyr == null)
            plyr = findActivityByPackage("cplayer");
        if (plyr == null) {
            Log.e("MMV",
                    "Can't find apk for iPlayer, please install it first!");
        } else {
            intent.setClassName(plyr.activityInfo.packageName,
                    plyr.activityInfo.name);
            startActivity(intent);
            playable = true;
        }
        return playable;
    }

    public final void downloadPicture(String url, int messageId) {
        Log.d("MMV", "downloadPicture(" + url + ", " + messageId + ")");
        pictureLoader.download(handler, url, messageId, 2);
    }

    /**
     * Finishes this screen after starting the error screen, so leaving the error screen does not
     * return here.
     */
    protected final void showError(String error) {
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", error);
        intent.setClass(this, ActivitySystemError.class);
        startActivity(intent);
        finish();
    }

    /**
     * The loaders are launched right after super.onCreate, so subclasses that call
     * downloadDocument later in their own onCreate find them running.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        documentLoader = new DnldThread();
        documentLoader.launch();
        pictureLoader = new DnldThread();
        pictureLoader.launch();
    }

    @Override
    protected void onDestroy() {
        // After this the loaders and handler are null, so any later download or releaseLoaders
        // call fails.
        super.onDestroy();
        documentLoader.quit();
        pictureLoader.quit();
        documentLoader = null;
        pictureLoader = null;
        handler = null;
    }

}
