/*
 * Drives the single-grid screens under Robolectric against the local file server that each test
 * starts through AppHost.startStub. Each test then checks what a grid lists, which Intent a tapped
 * cell sends and what the log tag MMV recorded. Paging is checked by idling the main looper after
 * the first page shows. Failures are forced by pointing the HTTP proxy port at 1.
 */
package com.jalsavik.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavik.tv.no3d.ActivityGenreList;
import com.jalsavik.tv.no3d.ActivityMVList;
import com.jalsavik.tv.no3d.ActivityPlayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6, 8 and 12: the single-grid screens, their paging and retries, and covers. */
@RunWith(RobolectricTestRunner.class)
public class GridScreensTest {
    /**
     * Link of the first video list; the retry check expects the second page to be fetched at this
     * link with &page=2 appended.
     */
    private static final String FIRST_RUN = "http://www.yinyuetai.com/mv/all?tag=%E9%A6%96%E6%92%AD";

    @Before
    public void stub() throws Exception {
        AppHost.startStub();
    }

    /**
     * Counts log entries under tag MMV whose message equals the given text exactly, so each logged
     * download attempt with that argument counts once; nothing here clears the log during a test.
     */
    private static long logged(String message) {
        return ShadowLog.getLogsForTag("MMV").stream().filter(item -> item.msg.equals(message)).count();
    }

    @Test
    public void videoListPagesOnAndPlaysThePickedVideo() throws Exception {
        Activity activity = AppHost.open(ActivityMVList.class, FIRST_RUN, "网络首播");
        assertTrue(AppHost.shows(activity, " [晚风] [初雪]"));
        assertEquals("网络首播", ((TextView) activity.findViewById(R.id.GridTitle)).getText().toString());
        // Idling 200 ms lets the delayed request for page two run; the grid should then hold four
        // items.
        AppHost.idleFor(200);
        assertTrue(AppHost.shows(activity, " [晚风] [初雪] [路灯] [回声]"));
        // Position 2 is the third cell; its video link is expected as the LINK extra of the play
        // screen.
        AppHost.grid(activity).performItemClick(null, 2, 2);
        Intent intent = AppHost.next(activity);
        assertEquals(ActivityMVPlay.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.yinyuetai.com/video/2006", intent.getStringExtra("LINK"));
    }

    @Test
    public void failedPageIsTriedThreeTimesThenReported() throws Exception {
        Activity activity = AppHost.open(ActivityMVList.class, FIRST_RUN, "网络首播");
        assertTrue(AppHost.shows(activity, " [晚风] [初雪]"));
        System.setProperty("http.proxyPort", "1"); // nothing listens there
        // Page two now fails: the test expects exactly three logged attempts, the failure toast,
        // the progress layout hidden and the first two items kept.
        AppHost.idleFor(200);
        assertTrue(AppHost.await(() -> "获取数据失败!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(3, logged("downloadDocument(" + FIRST_RUN + "&page=2)"));
        assertEquals(View.GONE, activity.findViewById(R.id.ProgressLayout).getVisibility());
        assertEquals(" [晚风] [初雪]", AppHost.items(AppHost.grid(activity)));

        ShadowToast.reset();
        AppHost.open(ActivityMVList.class, FIRST_RUN, "网络首播"); // the first page fails too
        assertTrue(AppHost.await(() -> "获取数据失败!".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void playlistOpensItsVideoList() throws Exception {
        Activity activity = AppHost.open(ActivityPlayList.class, "http://www.yinyuetai.com/pl/playlist_hotRecommend/month", "本月专题推荐");
        assertTrue(AppHost.shows(activity, " [冬日暖歌] [夜跑节拍]"));
        AppHost.grid(activity).performItemClick(null, 0, 0);
        Intent intent = AppHost.next(activity);
        assertEquals(ActivityMVList.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.yinyuetai.com/playlist/3001", intent.getStringExtra("LINK"));
        assertEquals("冬日暖歌", intent.getStringExtra("TITLE"));
    }

    private static boolean coverShown(Activity activity) {
        AdapterView grid = AppHost.grid(activity);
        if (grid == null || grid.getAdapter() == null)
            return false; // the page is not in yet
        // Binds cell 0 into a fresh view each call; the cover counts as shown only once the icon
        // is a BitmapDrawable whose bitmap is 120 pixels wide.
        Drawable icon = ((ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_icon)).getDrawable();
        return icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap().getWidth() == 120;
    }

    @Test
    public void eachCellFetchesItsCoverOnceAndShowsIt() throws Exception {
        for (Activity activity : new Activity[] {
                AppHost.open(ActivityMVList.class, FIRST_RUN, "网络首播"),
                AppHost.open(ActivityGenreList.class, null, "歌曲流派")}) {
            assertTrue(AppHost.await(() -> coverShown(activity)));
        }
        // coverShown binds cell 0 again on every poll, yet exactly two fetches are expected, one
        // per screen, so repeated binds must not fetch the same cover again.
        assertEquals(2, logged("downloadPicture(http://img.yinyuetai.com/cover/1.png, 0)"));
    }
}
