/*
 * Helpers for the launcher test. They start the StubServer servers once and route the JVM's HTTP
 * and HTTPS traffic to them, start activities through Robolectric from the Intents the app fires,
 * and run the main Looper until a condition holds or the screen stops changing. screen walks the
 * visible view tree, listing texts, buttons and the bound entries of every AdapterView, and then
 * appends the showing dialog. settle and shows compare these strings, so any change in that text
 * output counts as a change on screen.
 */
package com.jalsavik.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import stubs.StubServer;

/**
 * The host's part under Robolectric: the stand-in servers behind the proxy settings, starting the
 * activities that the app asks for, letting the main thread run, and reading what a screen shows.
 */
public final class AppHost {
    /**
     * 0 until startStub runs; the HTTP server's port, which also makes the setup below run only
     * once.
     */
    private static int port = 0;
    private static int tlsPort = 0;

    /** Starts the stand-in once, trusts its certificate and points the JVM's HTTP(S) proxy at it. */
    public static synchronized void startStub() throws Exception {
        // Port 0 lets the system pick free ports. The HTTPS socket factory is set only once
        // because it is JVM-wide.
        if (port == 0) {
            port = StubServer.start(0).getAddress().getPort();
            tlsPort = StubServer.startTls(0);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust managers are built from StubServer.keys() alone, so HTTPS connections made
            // through the default factory accept the server's own certificate and reject
            // certificates it does not chain to.
            trust.init(StubServer.keys());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        }
        // Set on every call, not only the first, so each call points the JVM's proxies at the
        // running servers again.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tlsPort));
    }

    /** Starts the activity an Intent names, as the launcher or the system would. */
    public static Activity start(Intent intent) throws Exception {
        // Only the class name is taken from the component. The Intent itself goes to the activity,
        // so getIntent() sees its extras, and setup takes the activity through create, start and
        // resume and makes it visible.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts an activity of the app with the LINK and TITLE extras that the app passes. */
    public static Activity open(Class<? extends Activity> cls, String link, String title) throws Exception {
        // The package is fixed, so only activities of this app can be opened this way.
        return start(new Intent().setClassName("com.jalsavik.tv", cls.getName())
                .putExtra("LINK", link).putExtra("TITLE", title));
    }

    /** The Intent the activity started last, or null. */
    public static Intent next(Activity activity) {
        // Robolectric takes the Intent out of its record, so the same Intent is not returned
        // twice.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main thread until the condition holds or 10 s pass; returns the condition. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline. The sleep gives background threads, such as the download loop, time
        // to post replies that the next idle then runs.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return true;
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Runs the main thread until the screen stops changing for half a second; returns it. */
    public static String settle(Activity activity) throws InterruptedException {
        // Starts from an empty string, so a first screen with text counts as a change. Returns
        // after 500 ms of wall time with no change, or after 10 s at most even if the screen is
        // still changing.
        String last = "";
        long stable = System.currentTimeMillis();
        long end = stable + 10000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stable < 500) {
            // Moving the Looper clock 200 ms per round lets delayed posts run, such as the grid's
            // load-more message sent 100 ms after binding.
            idleFor(200);
            String now = screen(activity);
            if (!now.equals(last)) {
                last = now;
                stable = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        return last;
    }

    /** The grid of a list or grid screen. */
    public static AdapterView grid(Activity activity) {
        // SingerGrid is the grid's id on both kinds of screen; the result is null if the activity
        // has no such view.
        return activity.findViewById(R.id.SingerGrid);
    }

    /** Waits until the screen's grid shows these cells, as items() gives them. */
    public static boolean shows(Activity activity, String cells) throws InterruptedException {
        // Compares the whole items() string, so extra cells or reordered cells count as not shown
        // yet.
        return await(() -> cells.equals(items(grid(activity))));
    }

    /** The dialog on screen, or null. */
    public static AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The latest dialog may already have been dismissed, so only one that is still showing is
        // returned.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Presses a dialog button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE). */
    public static void press(AlertDialog dialog, int which) {
        // Idles the main Looper after the click, so the button's handler and the tasks it posts
        // right away run before this returns.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the activity shows: its texts, each list's entries, and a dialog on it. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        describe(activity.getWindow().getDecorView(), out);
        AlertDialog dialog = dialog();
        if (dialog != null) {
            // Requires a dialog with both a positive and a negative button, since both labels are
            // read.
            out.append("dialog: ").append(shadowOf(dialog).getTitle()).append(" / ")
                    .append(shadowOf(dialog).getMessage()).append(" [")
                    .append(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()).append("] [")
                    .append(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText()).append("]\n");
        }
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        // Hidden or gone views are left out together with all their children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Checked before ViewGroup, because an AdapterView is one. Its entries come from the
        // adapter, so cells off screen are listed too.
        if (view instanceof AdapterView) {
            out.append("list:").append(items((AdapterView) view)).append('\n');
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped, and a Button, being a TextView, gets its own label.
            if (text.length() > 0)
                out.append(view instanceof Button ? "button: " : "text: ").append(text).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                describe(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The entries of a list or grid as it binds them: " [1 name] [2 name]". */
    public static String items(AdapterView list) {
        StringBuilder out = new StringBuilder();
        // Each cell is built fresh by getView with no recycled view, so this can trigger the
        // adapter's binding side effects, such as ThumbnailAdapter requesting covers or a
        // load-more message. A null list or a null adapter gives an empty string.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            out.append(" [").append(texts(list.getAdapter().getView(i, null, list)).trim()).append("]");
        return out.toString();
    }

    /** Lets the main thread's clock run on, so delayed posts are handled. */
    public static void idleFor(long millis) {
        // Moves the paused Looper clock forward and runs each task that falls due along the way.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    private static String texts(View view) {
        // A TextView's text ends the recursion; each text is followed by a space, which items
        // trims from the end.
        if (view instanceof TextView)
            return ((TextView) view).getText() + " ";
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }
}
