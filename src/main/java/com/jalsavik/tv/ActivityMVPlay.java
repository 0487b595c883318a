/*
 * Resolves a video page link to a playable .flv address and plays it. If LINK already contains
 * .flv, it plays at once. Otherwise it downloads the page and reads the videoId input field. It
 * then fetches a video-info response for that id into a temp file and cuts the .flv address out of
 * that text. Playback goes to an external player when one is installed, or else to any app that
 * views video/mp4, and the screen finishes either way. A missing value or a failed download ends
 * on the error screen instead.
 */
package com.jalsavik.tv;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import app.html.dom.Document;
import app.html.elements.Elements;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class ActivityMVPlay extends ActivityBase {
    private String videoId = null;
    /**
     * Replaced in onCreate by a path under the app's files directory before any download starts.
     */
    private String tempFile = "/var/" + "__mmv_temp__";

    /**
     * With an external player it sends a one-item list, so playVideos adds no playlist extras;
     * otherwise it starts a generic view intent typed video/mp4.
     */
    private void playUrl(String src) {

        ResolveInfo plyr = findActivityByPackage("iplayer");
        if (plyr == null)
            plyr = findActivityByPackage("cplayer");
        if (plyr == null) {
            Intent videoIntent = new Intent(Intent.ACTION_VIEW);
            videoIntent.setDataAndType(Uri.parse(src), "video/mp4");
            startActivity(videoIntent);
            finish();
        } else {
            List videoTitles = new ArrayList();
            List videoUrls = new ArrayList();
            videoTitles.add("测试");
            videoUrls.add(src);
            playVideos(videoTitles, videoUrls, 0);
            finish();
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
            // Page download results; arg2 3 is the id that onCreate passes to downloadDocument.
            case 6:
                switch (msg.arg1) {
                    case 36865:
                        switch (msg.arg2) {
                            case 3:
                                Document doc = (Document) (msg.obj);
                                try {
                                    // Takes the value of the first input named videoId. A parse
                                    // error or a missing field leaves videoId null, which leads to
                                    // the error screen.
                                    Elements ele = doc.select("input[name=videoId]");
                                    if (ele.size() > 0) {
                                        videoId = ele.elementAt(0).attr("value")
                                                .trim();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (videoId != null && videoId.length() > 0) {
                                    String vidInfoUrl = "http://www.yinyuetai.com/insite/get-video-info?flex=true&videoId="
                                            + videoId;
                                    Log.d("MMV", "vidInfoUrl : " + vidInfoUrl);
                                    // The info response is written to tempFile, which is read back
                                    // in the what 7 branch below.
                                    this.downloadFile(vidInfoUrl, tempFile);

                                } else
                                    showError("获取数据失败!");
                        }
                        break;
                    case 36866:
                        // arg1 36866 ends on the error screen in both the page and the info
                        // branch.
                        showError("下载失败,请重试！");
                        break;
                }
                break;
            case 7:
                switch (msg.arg1) {
                    case 36865:
                        switch (msg.arg2) {
                            case 4:
                                // extract the .flv address from the downloaded video info
                                String flvUrl = null;
                                try {
                                    FileInputStream fin = new FileInputStream(
                                            tempFile);
                                    int length = fin.available();
                                    byte[] buffer = new byte[length];
                                    fin.read(buffer);
                                    String json = EncodingUtils
                                            .getString(buffer, "UTF-8");
                                    fin.close();
                                    Log.d("MMV", json);
                                    if (json.contains(".flv")) {
                                        String head = json.substring(0,
                                                json.indexOf(".flv") + 4);
                                        flvUrl = head.substring(head
                                                .lastIndexOf("http"));
                                        json = json
                                                .substring(json.indexOf(".flv") + 4);
                                        if (json.contains("I")) {
                                            json = json.substring(0,
                                                    json.indexOf("I"));
                                            flvUrl += "?" + json;
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Log.i("MMV", "flvUrl : " + flvUrl);
                                if (flvUrl != null)
                                    playUrl(flvUrl);
                                else
                                    showError("获取数据失败!");
                                break;
                        }
                        break;
                    case 36866:
                        showError("下载失败,请重试！");
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Raises this thread to display priority before the screen is built.
        Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait);
        // tempFile is a fixed name in the private files directory, so every lookup overwrites the
        // same file.
        tempFile = getApplicationContext().getFilesDir().getAbsolutePath();
        tempFile = tempFile + "/__mmv_temp__";
        Intent intent = getIntent();
        String url = intent.getStringExtra("LINK");
        // LINK must be present, as toFullUrl calls a method on it directly.
        url = ActivityBase.toFullUrl(url);
        Log.d("MMV", "MVPlay : " + url);
        Log.d("MMV", "TEMP_FILE : " + this.tempFile);
        // A LINK that already points at an .flv skips both downloads.
        if (url.contains(".flv"))
            playUrl(url);
        else
            this.downloadDocument(url, 3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
