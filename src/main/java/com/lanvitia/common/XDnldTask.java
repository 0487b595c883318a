/*
 * Performs one HTTP GET for DnldThread and reports to the caller's Handler. run opens the
 * connection, requires status 200, and then saves to the path, decodes a bitmap or parses HTML. It
 * ends with exactly one final reply. Any exception, any status other than 200, or a null decode
 * result ends as a failed reply with a null obj. save sends begun and percent progress replies
 * before that final one, and stops once the owning thread is stopping.
 */
package com.lanvitia.common;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import app.html.dom.Document;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One queued download over HTTP. Replies what with arg1 36865 (done) or 36866 (failed), arg2 the
 * id and obj the result: a Bitmap for what 2, the file's path when a path is given (after 36864
 * begun and 36867 progress), else the parsed Document.
 */
final class XDnldTask {
    private final DnldThread thread;
    private final Handler replyTo;
    private final String url;
    private final String path;
    private final int id;
    private final int what;

    XDnldTask(DnldThread thread, Handler replyTo, String url, String path, int id, int what) {
        this.thread = thread;
        this.replyTo = replyTo;
        this.url = url;
        this.path = path;
        this.id = id;
        this.what = what;
    }

    final void run() {
        Object result = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 s to connect and 15 s for any single read, so a stalled server gives a
            // failed reply instead of holding up the thread's queue forever.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any other status, for example 404, is thrown into the catch below and replied as
            // failed.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            InputStream in = connection.getInputStream();
            try {
                // path is checked before what, so a file download whose what is 2 is still saved
                // rather than decoded.
                if (path != null)
                    result = save(in, connection.getContentLength());
                else if (what == 2)
                    result = BitmapFactory.decodeStream(in);
                else
                    result = Document.parse(in, url);
            } finally {
                // Closed even when decoding or saving throws; the exception still reaches the
                // catch below.
                in.close();
            }
        } catch (Exception e) {
            Log.e("XDnldThread", "download failed: " + url, e);
            result = null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        // A null result, whether from an exception or from decodeStream failing to decode, gives
        // 36866. The reply goes out after the connection has been closed.
        reply(result != null ? 36865 : 36866, result);
    }

    private String save(InputStream in, long length) throws IOException {
        // Sent before the file is opened, so a begun reply can be followed by a failed one if the
        // path cannot be written.
        reply(36864, null);
        OutputStream out = new FileOutputStream(path);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            long percent = -1;
            int n;
            while ((n = in.read(buffer)) > 0) {
                // Checked once per chunk, so quit stops a save within one read. The partial file
                // is left on disk and the task replies as failed.
                if (thread.stopping)
                    throw new IOException("stopped");
                out.write(buffer, 0, n);
                done += n;
                // length is -1 when no Content-Length is sent, and then no progress replies go
                // out. With length 20000, the first 8192 bytes give percent 40. Only changes in
                // the whole percent are sent, so there are at most 101 progress replies.
                if (length > 0 && done * 100 / length != percent) {
                    percent = done * 100 / length;
                    reply(36867, Long.valueOf(percent));
                }
            }
        } finally {
            out.close();
        }
        return path;
    }

    private void reply(int state, Object obj) {
        // what, state and id become the Message's what, arg1 and arg2. The message is handled on
        // the thread of the replyTo Handler, not on the download thread.
        replyTo.sendMessage(replyTo.obtainMessage(what, state, id, obj));
    }
}
