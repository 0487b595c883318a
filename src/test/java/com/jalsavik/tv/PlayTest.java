/*
 * Covers a singer's video list, which pages on like the grids, and the two ways a picked video
 * plays. When a launcher app whose package contains iplayer is listed, the video goes straight to
 * it, with the list titles and the picked index as extras. Otherwise it goes to ActivityMVPlay,
 * which turns a video page into a .flv link viewed as video/mp4, or opens the error screen when
 * none is found. ActionDispatcher.appendParam is checked as well, joining a parameter with ? or &.
 */
package com.jalsavik.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.AdapterView;

import com.lanvitia.common.ActionDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 5 and 10: a singer's videos, and playing one with a player app or the video viewer. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private static final String VIDEO = "http://www.yinyuetai.com/video/2001";

    @Before
    public void stub() throws Exception {
        AppHost.startStub();
    }

    /** Installs a player app as Android lists it: a launcher activity in a package named *iplayer*. */
    private static void installPlayer() {
        // Only package and activity names are set; the shadow package manager returns this entry
        // when the app queries MAIN/LAUNCHER activities.
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "org.example.iplayer";
        player.activityInfo.name = "org.example.iplayer.Play";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER), player);
    }

    @Test
    public void singerVideosPageOnAndPlayThroughThePlayerOrTheVideoPage() throws Exception {
        Activity activity = AppHost.open(ActivitySingerMVList3D.class, "http://www.yinyuetai.com/mv-all/101", "林晓");
        AdapterView list = activity.findViewById(R.id.myMenuList);
        assertTrue(AppHost.await(() -> " [1 晚风] [2 远方]".equals(AppHost.items(list))));
        // Idling lets the next page load; entries stay numbered across pages.
        AppHost.idleFor(200);
        assertTrue(AppHost.await(() -> " [1 晚风] [2 远方] [3 海边] [4 星河]".equals(AppHost.items(list))));

        // With no player listed, the pick opens ActivityMVPlay with the plain video link.
        list.performItemClick(null, 0, 0);
        Intent page = AppHost.next(activity);
        assertEquals(ActivityMVPlay.class.getName(), page.getComponent().getClassName());
        assertEquals(VIDEO, page.getStringExtra("LINK"));

        // Once a player is listed, the pick goes to it. The link is expected with ?t=f.html
        // appended, the fourth title under PLAY_LIST_TITLE_3 (titles counted from 0) and position
        // 1 as PLAY_LIST_INDEX.
        installPlayer();
        list.performItemClick(null, 1, 1);
        Intent play = AppHost.next(activity);
        assertEquals("org.example.iplayer.Play", play.getComponent().getClassName());
        assertEquals("http://www.yinyuetai.com/video/2002?t=f.html", play.getStringExtra("LINK"));
        assertEquals("星河", play.getStringExtra("PLAY_LIST_TITLE_3"));
        assertEquals(1, play.getIntExtra("PLAY_LIST_INDEX", -1));
    }

    @Test
    public void videoPageLeadsToItsFlvAddress() throws Exception {
        Activity activity = AppHost.open(ActivityMVPlay.class, VIDEO, "");
        // The screen finishes itself after sending an ACTION_VIEW Intent for the .flv address
        // found in the video's info.
        assertTrue(AppHost.await(activity::isFinishing));
        Intent view = AppHost.next(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://hc.yinyuetai.com/uploads/videos/common/2001.flv", view.getDataString());
        assertEquals("video/mp4", view.getType());

        activity = AppHost.open(ActivityMVPlay.class, "http://www.yinyuetai.com/video/2009", ""); // its info has no .flv
        assertTrue(AppHost.await(activity::isFinishing));
        assertEquals(ActivitySystemError.class.getName(), AppHost.next(activity).getComponent().getClassName());
    }

    @Test
    public void flvAddressPlaysAtOnceInThePlayerWhenThereIsOne() throws Exception {
        installPlayer();
        System.setProperty("http.proxyPort", "1"); // nothing is fetched
        Activity activity = AppHost.open(ActivityMVPlay.class, "http://hc.yinyuetai.com/v/9.flv", "");
        // A link that already ends in .flv goes to the player while the screen opens, with no
        // fetch, since isFinishing is checked without waiting.
        assertTrue(activity.isFinishing());
        Intent play = AppHost.next(activity);
        assertEquals("org.example.iplayer.Play", play.getComponent().getClassName());
        assertEquals("http://hc.yinyuetai.com/v/9.flv", play.getStringExtra("LINK"));
    }

    @Test
    public void appendParamStartsOrExtendsTheQuery() {
        // With no query the parameter starts one with ?; with a query it is added after &.
        assertEquals("http://h/mv/all?genre=pop", ActionDispatcher.appendParam("http://h/mv/all", "genre", "pop"));
        assertEquals("http://h/mv/all?tag=x&page=2", ActionDispatcher.appendParam("http://h/mv/all?tag=x", "page", "2"));
    }
}
