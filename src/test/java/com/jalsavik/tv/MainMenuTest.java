/*
 * Starts the main menu directly by class name and checks its rendered title, six numbered entries
 * and left image. It then clicks each entry in turn and compares the started Intent's target class
 * and its LINK and TITLE extras with the table; only the genre entry carries no LINK.
 */
package com.jalsavik.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.jalsavik.tv.no3d.ActivityGenreList;
import com.jalsavik.tv.no3d.ActivityMVList;
import com.jalsavik.tv.no3d.ActivityPlayList;
import com.jalsavik.tv.no3d.ActivitySingerList;
import com.jalsavik.tv.no3d.ActivityTopList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the main menu, started as ActivityStartup starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void showsTitleAndSixEntriesEachOpeningItsScreen() throws Exception {
        Activity main = AppHost.start(new Intent().setClassName("com.jalsavik.tv", ActivityMain.class.getName()));
        assertTrue(AppHost.screen(main).contains(
                "text: 网络MTV\nlist: [1 歌手大全] [2 网络首播] [3 热门播放] [4 歌曲流派] [5 专题推荐] [6 音乐V榜]\n"));
        assertNotNull(((ImageView) main.findViewById(R.id.myMVLeftImage)).getDrawable());

        // Rows follow menu order as target screen, LINK, TITLE; two entries open the same
        // video-list screen and differ only in their links and titles.
        Object[][] screens = {
            {ActivitySingerList.class, "/fanAll", "歌手大全"},
            {ActivityMVList.class, "http://www.yinyuetai.com/mv/all?tag=%E9%A6%96%E6%92%AD", "网络首播"},
            {ActivityMVList.class, "http://www.yinyuetai.com/mv/all?tag=%E7%83%AD%E9%97%A8", "热门播放"},
            {ActivityGenreList.class, null, "歌曲流派"},
            {ActivityPlayList.class, "http://www.yinyuetai.com/pl/playlist_hotRecommend/month", "本月专题推荐"},
            {ActivityTopList.class, "http://www.yinyuetai.com/vchart/ajax/vchart?area=ML", "音乐V榜"},
        };
        AdapterView menu = main.findViewById(R.id.myMenuList);
        for (int i = 0; i < screens.length; i++) {
            // Each click's Intent is read with AppHost.next before the next click, so each row is
            // checked against its own Intent.
            menu.performItemClick(null, i, i);
            Intent intent = AppHost.next(main);
            assertEquals(((Class) screens[i][0]).getName(), intent.getComponent().getClassName());
            assertEquals(screens[i][1], intent.getStringExtra("LINK"));
            assertEquals(screens[i][2], intent.getStringExtra("TITLE"));
        }
    }
}
