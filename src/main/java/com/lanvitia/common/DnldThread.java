/*
 * Bridges callers on any thread to one background loop. launch blocks until run has built the
 * DnldThreadHandler, queue appends a task under the tasks lock and posts a message, and
 * requestSlice hands the oldest task to the handler. Because everything runs on this thread's
 * single Looper, tasks run one at a time in queue order. The three public methods differ only in
 * the path, id and what they give XDnldTask, and cancelAll leaves a task that was already handed
 * over still running.
 */
package com.lanvitia.common;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

/**
 * A download worker: one thread with its own Looper, run by its DnldThreadHandler. Each download
 * queues an XDnldTask and asks for a slice; a slice runs the next queued task. Replies go to the
 * caller's Handler.
 */
public final class DnldThread extends Thread {
    /**
     * Assigned once on this thread inside run and read by the threads that call launch or queue.
     */
    volatile DnldThreadHandler handler = null;
    /**
     * Set by quit from another thread and checked by XDnldTask between chunks of a file save.
     */
    volatile boolean stopping = false;
    /**
     * Guarded by its own monitor, because callers add tasks from any thread while the loop thread
     * polls them.
     */
    private final LinkedList tasks = new LinkedList();

    /** Starts the thread and returns once its Looper takes messages. */
    public final void launch() {
        start();
        synchronized (this) {
            // The loop checks handler again after each wakeup, so a spurious wakeup cannot return
            // early; if run has already set handler, no wait happens.
            while (handler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    @Override
    public final void run() {
        // prepare has to come before the handler is created, because the handler binds to this
        // thread's Looper.
        Looper.prepare();
        synchronized (this) {
            handler = new DnldThreadHandler(this);
            // Wakes launch only after handler is assigned, under the same monitor that launch
            // waits on.
            notifyAll();
        }
        handler.sendEmptyMessage(32769);
        Looper.loop();
    }

    /** Stops the loop; a file download under way ends as failed. */
    public final void quit() {
        stopping = true;
        // stopping is set before the message is posted, so a save in progress sees it at its next
        // chunk even before the message is handled.
        handler.sendEmptyMessage(32770);
    }

    /** Drops the queued downloads. */
    public final void cancelAll() {
        // Only queued tasks are dropped; a message that requestSlice already posted still carries
        // its task and runs.
        synchronized (tasks) {
            tasks.clear();
        }
    }

    final void requestSlice() {
        Object task;
        synchronized (tasks) {
            // poll returns null on an empty queue, and then nothing is posted.
            task = tasks.poll();
        }
        if (task != null)
            handler.obtainMessage(32772, task).sendToTarget();
    }

    private void queue(XDnldTask task) {
        synchronized (tasks) {
            tasks.add(task);
        }
        handler.sendEmptyMessage(32771);
    }

    /** Replies what with an HTML Document (what 6) or a Bitmap (what 2); arg2 is id. */
    public final void download(Handler replyTo, String url, int id, int what) {
        // A null path makes XDnldTask return a Bitmap or a Document instead of saving a file.
        queue(new XDnldTask(this, replyTo, url, null, id, what));
    }

    /** Saves url to path; replies what 7, arg2 4. */
    public final void downloadFile(Handler replyTo, String url, String path) {
        queue(new XDnldTask(this, replyTo, url, path, 4, 7));
    }

    /** Saves url to path; replies what 5: begun, progress (obj a Long percent), done or failed. */
    public final void fetchFile(Handler replyTo, String url, String path) {
        // id 0, so these replies carry arg2 0; both file methods go through the same save in
        // XDnldTask.
        queue(new XDnldTask(this, replyTo, url, path, 0, 5));
    }
}
