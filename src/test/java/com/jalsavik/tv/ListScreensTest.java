/*
 * Exercises the two-pane screens, a category list beside a grid, against the local file server.
 * Clicking a category swaps the grid and sets the title to the screen title, a dash and the
 * category name. The last bound cell pages on, D-pad left and right move focus between panes, and
 * a failed first page opens the error screen. Long presses turn into D-pad moves after a double
 * tap. Items are read back through AppHost as space-led bracketed text, categories numbered from
 * 1.
 */
package com.jalsavik.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalsavik.tv.no3d.ActivityGenreList;
import com.jalsavik.tv.no3d.ActivitySingerList;
import com.jalsavik.tv.no3d.ActivityTopList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4, 7, 9, 11 and 13: the two-pane screens (categories and a grid), errors, touch. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @Before
    public void stub() throws Exception {
        AppHost.startStub();
    }

    /**
     * The category list of every two-pane screen, whatever its kind, is looked up by this one id.
     */
    private static AdapterView classes(Activity activity) {
        return activity.findViewById(R.id.SingerClassList);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.GridTitle)).getText().toString();
    }

    @Test
    public void singersPageOnAndFollowTheCategoryAndDpad() throws Exception {
        Activity activity = AppHost.open(ActivitySingerList.class, "/fanAll", "歌手大全");
        assertTrue(AppHost.shows(activity, " [林晓] [陈默]"));
        assertEquals(" [1 全部歌手] [2 内地歌手]", AppHost.items(classes(activity)));
        assertEquals("歌手大全 - 全部歌手", title(activity));
        AppHost.idleFor(200); // the last cell is bound: the next page is appended
        assertTrue(AppHost.shows(activity, " [林晓] [陈默] [周远] [苏晴]"));

        // D-pad right from the category list should move focus to the grid, and D-pad left should
        // bring it back.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(AppHost.grid(activity).hasFocus());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(classes(activity).hasFocus());

        // Clicking the category already shown reloads its first page, so the grid drops back to
        // two items.
        classes(activity).performItemClick(null, 0, 0);
        assertTrue(AppHost.shows(activity, " [林晓] [陈默]")); // its next page is asked for in 100 ms
        classes(activity).performItemClick(null, 1, 1);
        assertTrue(AppHost.shows(activity, " [王澜] [李沐]"));
        assertEquals("歌手大全 - 内地歌手", title(activity));
        AppHost.idleFor(200); // that ask comes on a category of one page: nothing to load or show
        assertEquals(View.GONE, activity.findViewById(R.id.ProgressLayout).getVisibility());
        // The singer's link and name are passed on to the 3D singer video list as LINK and TITLE.
        AppHost.grid(activity).performItemClick(null, 0, 0);
        Intent intent = AppHost.next(activity);
        assertEquals(ActivitySingerMVList3D.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.yinyuetai.com/mv-all/105", intent.getStringExtra("LINK"));
        assertEquals("王澜", intent.getStringExtra("TITLE"));
    }

    @Test
    public void genresListTheirVideos() throws Exception {
        Activity activity = AppHost.open(ActivityGenreList.class, null, "歌曲流派");
        assertTrue(AppHost.shows(activity, " [晚风] [鼓点]"));
        // The first entry's grid is shown on opening; clicking position 1 swaps in the second
        // entry's videos and title.
        assertEquals(" [1 全部] [2 流行] [3 摇滚&金属]", AppHost.items(classes(activity)));
        classes(activity).performItemClick(null, 1, 1);
        assertTrue(AppHost.shows(activity, " [甜橙] [微光]"));
        assertEquals("歌曲流派 - 流行", title(activity));
    }

    @Test
    public void chartPeriodsNewestFirstWithTheirVideos() throws Exception {
        Activity activity = AppHost.open(ActivityTopList.class, "http://www.yinyuetai.com/vchart/ajax/vchart?area=ML", "音乐V榜");
        assertTrue(AppHost.shows(activity, " [晚风] [归途]"));
        // Chart periods are listed newest first, and the newest one's videos are shown on opening.
        assertEquals(" [1 12.01-12.07] [2 11.24-11.30]", AppHost.items(classes(activity)));
        classes(activity).performItemClick(null, 1, 1);
        assertTrue(AppHost.shows(activity, " [清晨] [余晖]"));
    }

    @Test
    public void failedCategoryPageShowsTheErrorScreen() throws Exception {
        // With no proxy listening, the first category page fails. The screen is expected to finish
        // and hand over to ActivitySystemError, whose message is then checked on a started copy of
        // that Intent.
        System.setProperty("http.proxyPort", "1"); // nothing listens there
        Activity activity = AppHost.open(ActivitySingerList.class, "/fanAll", "歌手大全");
        assertTrue(AppHost.await(activity::isFinishing));
        Intent error = AppHost.next(activity);
        assertEquals(ActivitySystemError.class.getName(), error.getComponent().getClassName());
        Activity screen = AppHost.start(error);
        assertEquals("下载失败,请重试！", ((TextView) screen.findViewById(R.id.system_error_message)).getText().toString());
    }

    /**
     * Sends one touch event at height 100 with meta state 0; down time and event time are given
     * apart, so an up event 1000 ms after its down reads as the end of a long press.
     */
    private static void touch(Activity activity, long down, int action, long at, float x) {
        activity.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, 100, 0));
    }

    @Test
    public void doubleTapTurnsLongPressIntoDpadLeftOrRight() throws Exception {
        Activity activity = AppHost.open(ActivitySingerList.class, "/fanAll", "歌手大全");
        assertTrue(AppHost.shows(activity, " [林晓] [陈默]"));
        assertTrue(classes(activity).hasFocus());
        long now = SystemClock.uptimeMillis();
        touch(activity, now, MotionEvent.ACTION_DOWN, now, 900); // a long press before the double tap
        AppHost.idleFor(1000);
        touch(activity, now, MotionEvent.ACTION_UP, now + 1000, 900);
        // Before any double tap, a long press must leave focus where it was.
        assertFalse(AppHost.grid(activity).hasFocus());

        // Two taps 150 ms apart, each 50 ms long, form the double tap that switches long presses
        // to D-pad moves.
        now = SystemClock.uptimeMillis();
        touch(activity, now, MotionEvent.ACTION_DOWN, now, 900);
        touch(activity, now, MotionEvent.ACTION_UP, now + 50, 900);
        touch(activity, now + 150, MotionEvent.ACTION_DOWN, now + 150, 900);
        touch(activity, now + 150, MotionEvent.ACTION_UP, now + 200, 900);
        AppHost.idleFor(500);
        // A long press at x 900 is expected to focus the grid, as D-pad right would, and one at x
        // 100 the categories; the test splits the two at x 640.
        for (float x : new float[] {900, 100}) {
            now = SystemClock.uptimeMillis();
            touch(activity, now, MotionEvent.ACTION_DOWN, now, x);
            AppHost.idleFor(1000);
            touch(activity, now, MotionEvent.ACTION_UP, now + 1000, x);
            assertTrue(x > 640 ? AppHost.grid(activity).hasFocus() : classes(activity).hasFocus());
        }
    }
}
