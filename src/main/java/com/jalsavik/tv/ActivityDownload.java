/*
 * Downloads an APK named by the LINK extra into the app cache as temp_download.apk on its own
 * download thread and shows the percentage in a progress bar. On success it makes the file
 * world-readable and opens it with the system package installer. The cancel button or a failure
 * quits the thread and closes the screen. The cancelled flag keeps onDownloadFailed from finishing
 * a screen that the button has already finished.
 */
package com.jalsavik.tv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvitia.common.ActionDispatcher;
import com.lanvitia.common.DnldThread;

import java.io.File;

public class ActivityDownload extends Activity implements View.OnClickListener {
    private TextView messageView;
    private ProgressBar progressBar = null;
    private Button cancelButton;
    private String cachePath = null;
    private DnldThread downloader = null;
    private boolean cancelled = false;
    private Handler handler = new DownloadMessageHandler(this);

    protected static boolean onDownloadBegin() {
        Log.d("iHomeShared", "=======>onDownLoadBegin");

        return true;
    }

    /**
     * percent is narrowed to int before it is set on the bar.
     */
    protected final boolean onDownloadProgress(long percent) {
        Log.d("iHomeShared", "=======>onDownLoadProgress:percent=" + percent);

        progressBar.setProgress((int) percent);
        return true;
    }

    protected final boolean onDownloadSuccess() {
        Log.d("iHomeShared", "=======>onDownLoadSuccess");
        Log.d("iHomeShared", "=======cachePath=" + cachePath);
        // The file sits in the app's private cache; mode 644 lets the package installer, which
        // reads it through a file: URI in another process, open it.
        ActionDispatcher.chmod("644", cachePath);
        SystemClock.sleep(100);

        Intent cfgintent = new Intent(Intent.ACTION_VIEW);
        cfgintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cfgintent.setDataAndType(Uri.parse("file://" + cachePath),
                "application/vnd.android.package-archive");
        startActivity(cfgintent);
        finish();
        return true;
    }

    protected final boolean onDownloadFailed() {
        Log.d("iHomeShared", "=======>onDownLoadFailed");
        if (downloader != null) {
            downloader.quit();
            downloader = null;
        }
        // When the user cancelled, onClick has already called finish, so it is not called a second
        // time.
        if (!cancelled)
            finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            cancelled = true;
            if (downloader != null) {
                downloader.quit();
                downloader = null;
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download);
        messageView = (TextView) findViewById(R.id.DownloadMsg);
        progressBar = (ProgressBar) findViewById(R.id.DownloadProgress);
        cancelButton = (Button) findViewById(R.id.ButtonCancel);
        cancelButton.setOnClickListener(this);
        cancelButton.requestFocus();
        cancelled = false;

        Intent intent = getIntent();
        File dir = this.getCacheDir();
        cachePath = dir.getAbsolutePath() + "/temp_download.apk";
        String downloadUrl = intent.getStringExtra("LINK");
        Log.d("iHomeShared", "Download URL=" + downloadUrl);

        // With no LINK extra nothing is fetched, and the screen stays up until the user cancels.
        if (downloadUrl != null) {
            if (downloader == null) {
                downloader = new DnldThread();
                downloader.launch();
            }
            downloader.fetchFile(handler, downloadUrl, cachePath);
        }
    }

    @Override
    protected void onDestroy() {
        // Quits the thread only if a cancel or a failure has not already done so and cleared the
        // field.
        if (downloader != null) {
            downloader.quit();
            downloader = null;
        }
        super.onDestroy();
    }

}
