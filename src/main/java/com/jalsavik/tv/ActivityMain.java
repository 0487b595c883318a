/*
 * Main menu screen. It loads four background bitmaps once per process into static slots and hands
 * them out in turn to this and the other screens. It also sets up the download cache directory and
 * lists six entries whose positions map to page names and start URLs for openPageByName.
 * Destroying it recycles the shared bitmaps, resets the loaded flag and ends the process.
 */
package com.jalsavik.tv;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.common.ActionDispatcher;

public class ActivityMain extends ActivityBase implements AdapterView.OnItemClickListener {
    private TextView titleView = null;
    private ListView menuList = null;
    private MainPageAdapter menuAdapter = null;
    /**
     * Shared by all screens through nextBackground; filled in onCreate and recycled in onDestroy.
     */
    private static Bitmap[] backgrounds = new Bitmap[4];
    private static boolean backgroundsLoaded = false;
    private static int backgroundIndex = 0;

    /**
     * Decodes the drawable, converts it and then decorates the result. Each intermediate bitmap is
     * recycled as soon as the next step has used it, so only the decorated one is kept.
     */
    private static Bitmap loadBackground(Resources resources, int id) {
        Bitmap bmp = BitmapFactory.decodeResource(resources, id);
        Bitmap buf = ActionDispatcher.convertBitmap(bmp);
        bmp.recycle();
        bmp = ActionDispatcher.decorateBitmap(buf);
        buf.recycle();
        return bmp;
    }

    /**
     * Cycles through the four slots in turn: after slot 3 is returned the counter is 4, so the
     * next call wraps to slot 0. Returns null once onDestroy has cleared the slots.
     */
    public static Bitmap nextBackground() {
        if (backgroundIndex >= backgrounds.length) {
            backgroundIndex = 0;
        }
        return backgrounds[backgroundIndex++];
    }

    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
        super.onCreate(savedInstanceState);
        Resources resources = getResources();
        // Skipped while the statics still hold bitmaps, so reopening the menu in the same process
        // does not decode them again.
        if (!backgroundsLoaded) {
            backgrounds[0] = loadBackground(resources, R.drawable.home_1);
            backgrounds[1] = loadBackground(resources, R.drawable.home_2);
            backgrounds[2] = loadBackground(resources, R.drawable.home_3);
            backgrounds[3] = loadBackground(resources, R.drawable.home_4);

            backgroundsLoaded = true;
        }
        setContentView(R.layout.layout_main);
        String path = getApplicationContext().getFilesDir().getAbsolutePath();
        // The cache location is set before initCache so the cache is created under the app's files
        // directory.
        ActionDispatcher.setCacheDir(path + "/cache");
        ActionDispatcher.initCache();

        titleView = (TextView) findViewById(R.id.myMenuTitle);
        menuList = (ListView) findViewById(R.id.myMenuList);
        menuAdapter = new MainPageAdapter(this);

        titleView.setText("网络MTV");
        // The order of these entries must match the positions handled in onItemClick.
        menuAdapter.addItem("歌手大全");
        menuAdapter.addItem("网络首播");
        menuAdapter.addItem("热门播放");
        menuAdapter.addItem("歌曲流派");
        menuAdapter.addItem("专题推荐");
        menuAdapter.addItem("音乐V榜");
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(this);
        ImageView imv = (ImageView) findViewById(R.id.myMVLeftImage);
        imv.setImageBitmap(nextBackground());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < backgrounds.length; i++)
            if (backgrounds[i] != null) {
                backgrounds[i].recycle();
                backgrounds[i] = null;
            }
        backgroundsLoaded = false;
        // Ends the whole process, taking down any other screens and their download threads with
        // it.
        System.exit(0);
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        switch (position) {
            case 0:// 歌手大全
                openPageByName("com.android.mmv.singerlist", "/fanAll",
                        "歌手大全");
                break;
            case 1:// 网络首播
                openPageByName(
                        "com.android.mmv.mvlist",
                        "http://www.yinyuetai.com/mv/all?tag=%E9%A6%96%E6%92%AD",
                        "网络首播");
                break;
            case 2:// 热门播放
                openPageByName(
                        "com.android.mmv.mvlist",
                        "http://www.yinyuetai.com/mv/all?tag=%E7%83%AD%E9%97%A8",
                        "热门播放");
                break;
            case 3:// 歌曲流派
                // No URL is passed here, so the genre screen receives a null LINK.
                openPageByName("com.android.mmv.genremvlist", null, "歌曲流派");
                break;
            case 4:// 专题推荐
                openPageByName("com.android.mmv.playlist",
                        "http://www.yinyuetai.com/pl/playlist_hotRecommend/month",
                        "本月专题推荐");
                break;
            case 5:// 音乐V榜
                openPageByName("com.android.mmv.toplist",
                        "http://www.yinyuetai.com/vchart/ajax/vchart?area=ML",
                        "音乐V榜");
                break;
            default:
                break;
        }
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
