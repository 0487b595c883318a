/*
 * Checks the start screen's upgrade check, which goes over HTTPS, and the upgrade download, both
 * against the local servers. The upgrade rules are tested by feeding ActivityStartup.handleMessage
 * parsed upgrade XML directly. Each time, either a new dialog appears or message 1281 is queued on
 * its handler, and the helper asserts that exactly one of the two happens. The download tests
 * check the progress bar, the install Intent for the cached APK and its file permissions, and that
 * a failed or cancelled download finishes without starting anything.
 */
package com.jalsavik.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.widget.ProgressBar;

import app.html.dom.Document;

import org.jsoup.Jsoup;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

/** Jobs 1 and 2: the upgrade check at start, and the upgrade download. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * The download link in the served upgrade info; the same path under the hosts folder is read
     * later to compare file sizes.
     */
    private static final String APK = "https://updates.example/files/apks/mmv/mmv-2.apk";

    @Before
    public void stub() throws Exception {
        AppHost.startStub();
    }

    private static ActivityStartup startup() throws Exception {
        return (ActivityStartup) AppHost.start(new Intent(Intent.ACTION_MAIN)
                .setClassName("com.jalsavik.tv", ActivityStartup.class.getName()));
    }

    @Test
    public void upgradeDialogOpensDownloadOrMainMenu() throws Exception {
        ActivityStartup activity = startup();
        assertTrue(AppHost.await(() -> AppHost.dialog() != null));
        // The dialog shows name and version from the upgrade info; the screen dump doubles as the
        // assertion message.
        assertTrue(AppHost.screen(activity), AppHost.screen(activity).contains("dialog: 版本更新 / 名称:网络MTV\n版本:1.1\n"));
        assertTrue(AppHost.screen(activity).contains("[确定] [取消]"));
        // Confirming starts ActivityDownload with the APK link and finishes the start screen.
        AppHost.press(AppHost.dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent download = AppHost.next(activity);
        assertEquals(ActivityDownload.class.getName(), download.getComponent().getClassName());
        assertEquals(APK, download.getStringExtra("LINK"));
        assertTrue(activity.isFinishing());

        activity = startup();
        assertTrue(AppHost.await(() -> AppHost.dialog() != null));
        // Cancelling goes straight to the main menu.
        AppHost.press(AppHost.dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ActivityMain.class.getName(), AppHost.next(activity).getComponent().getClassName());
    }

    /** Offers the given upgrade to the running start screen: true when it asks the user. */
    private static boolean offered(ActivityStartup activity, String pkg, Object code, String enforce) {
        // Builds upgrade XML with every field; code is an Object so a non-numeric version such as
        // 2a can be sent.
        return offered(activity, "<name>n</name><verison_name>v</verison_name><version_code>" + code
                + "</version_code><package_name>" + pkg + "</package_name><download_url>" + APK
                + "</download_url><enforce>" + enforce + "</enforce><desc>d</desc>");
    }

    private static boolean offered(ActivityStartup activity, String info) {
        // The latest dialog is remembered so that any new one shows the offer was made.
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String xml = "<upgrade_info>" + info + "</upgrade_info>";
        // Delivered straight to handleMessage on the test thread, so the dialog or the queued
        // message exists as soon as the call returns; the Document wraps Jsoup's parse of the XML.
        activity.handleMessage(Message.obtain(activity.handler, 6, 36865, 6, new Document(Jsoup.parse(xml))));
        boolean asked = ShadowAlertDialog.getLatestDialog() != before;
        // Exactly one outcome is expected; removing message 1281 keeps it from being counted
        // against the next offer.
        assertEquals(!asked, activity.handler.hasMessages(1281));
        activity.handler.removeMessages(1281);
        return asked;
    }

    @Test
    public void upgradeIsOfferedForNewerOrEnforcedOtherVersionOfThisPackage() throws Exception {
        ActivityStartup activity = startup();
        assertTrue(AppHost.await(() -> AppHost.dialog() != null));
        // this build is version 1
        assertTrue(offered(activity, "com.jalsavik.tv", 2, "false"));
        // The offer is made only for this package with a numeric code: a newer code always, an
        // older one only when enforced, and never for the same code, another package or 2a.
        assertFalse(offered(activity, "com.jalsavik.tv", 1, "false"));
        assertFalse(offered(activity, "com.jalsavik.tv", 0, "false"));
        assertTrue(offered(activity, "com.jalsavik.tv", 0, "true"));
        assertFalse(offered(activity, "com.jalsavik.tv", 1, "true"));
        assertFalse(offered(activity, "com.other.app", 5, "true"));
        assertFalse(offered(activity, "com.jalsavik.tv", "2a", "true"));
        // only the package and version are needed
        assertTrue(offered(activity, "<version_code>2</version_code><package_name>com.jalsavik.tv</package_name>"));
    }

    @Test
    public void failedUpgradeCheckSaysSoThenOpensMainMenu() throws Exception {
        System.setProperty("https.proxyPort", "1"); // nothing listens there; plain HTTP is not asked
        ActivityStartup activity = startup();
        // A timed-out check shows its text and moves on only later: the main menu is not started
        // at once but is started within 2000 ms of idling, with no dialog shown.
        assertTrue(AppHost.await(() -> AppHost.screen(activity).contains("text: 新版本检测超时.")));
        assertNull(AppHost.next(activity));
        AppHost.idleFor(2000);
        assertEquals(ActivityMain.class.getName(), AppHost.next(activity).getComponent().getClassName());
        assertNull(AppHost.dialog());
    }

    private static Activity download(String link) throws Exception {
        return AppHost.start(new Intent().setClassName("com.jalsavik.tv", ActivityDownload.class.getName())
                .putExtra("LINK", link));
    }

    @Test
    public void downloadShowsProgressThenAsksToInstall() throws Exception {
        Activity activity = download(APK);
        assertTrue(AppHost.await(activity::isFinishing));
        // The bar ends at 100 once the whole body has been read.
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.DownloadProgress)).getProgress());
        Intent install = AppHost.next(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK must be saved as temp_download.apk in the cache folder, match the served file's
        // size and be readable by others (rw-r--r--).
        File apk = new File(install.getData().getPath());
        assertEquals(new File(activity.getCacheDir(), "temp_download.apk"), apk);
        assertEquals(Files.size(new File("stubs/hosts/updates.example/files/apks/mmv/mmv-2.apk").toPath()), apk.length());
        assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(apk.toPath())));
    }

    @Test
    public void failedOrCancelledDownloadClosesWithoutInstalling() throws Exception {
        // A 404 link finishes the screen and starts nothing.
        Activity failed = download("http://updates.example/files/apks/mmv/missing.apk");
        assertTrue(AppHost.await(failed::isFinishing));
        assertNull(AppHost.next(failed));

        // a server that sends half the file, then the rest once 取消 is pressed
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
            Activity cancelled = download(APK.replace("https:", "http:"));
            try (Socket client = server.accept()) {
                OutputStream out = client.getOutputStream();
                // Announces 2000 bytes and sends 1000, so the bar should stop at 50.
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 2000\r\n\r\n".getBytes());
                out.write(new byte[1000]);
                out.flush();
                ProgressBar bar = cancelled.findViewById(R.id.DownloadProgress);
                assertTrue(AppHost.await(() -> bar.getProgress() == 50));
                // Cancel is pressed mid-download; the rest of the body still arrives, and the
                // screen must finish without the install Intent.
                cancelled.findViewById(R.id.ButtonCancel).performClick();
                out.write(new byte[1000]);
                out.flush();
                // The sleep gives the download thread time to read the rest; idling then runs
                // whatever it posted to the main looper.
                Thread.sleep(300);
                AppHost.idleFor(100);
            }
            assertTrue(cancelled.isFinishing());
            assertNull(AppHost.next(cancelled));
        }
    }
}
