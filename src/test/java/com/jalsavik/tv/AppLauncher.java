/*
 * Drives the app end to end in one test. It routes traffic to the StubServer servers, opens the
 * launcher activity, and follows each Intent an activity fires, printing every screen's settled
 * text. Each dialog answer gets a new startup activity, and if no dialog shows, the test follows
 * once and ends. From the main menu, explore walks each opened screen until a click starts none of
 * the app's own activities.
 */
package com.jalsavik.tv;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host here, Robolectric, against the stand-in servers of stubs/:
 * mvn -B -ntp test -Dtest=AppLauncher
 * It launches ActivityStartup as the Android launcher does, opens each activity the app starts and
 * prints what each screen shows. The upgrade dialog is answered 确定 once, then 取消; every entry
 * of the main menu is opened; on each screen the second category and the first are picked, then
 * the first entry, down to the player.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AppHost.startStub();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.jalsavik.tv", ActivityStartup.class.getName());
        // Positive first, then negative, each on a newly started startup activity, because
        // pressing a button closes the dialog.
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Activity startup = open(launcher);
            // With no dialog in the first round, the other answer is never tried.
            if (AppHost.dialog() == null) {
                follow(startup);
                return;
            }
            AppHost.press(AppHost.dialog(), which);
            System.out.println("pressed: " + (which == DialogInterface.BUTTON_POSITIVE ? "确定" : "取消"));
            Activity next = follow(startup);
            // Every menu entry is clicked on the same ActivityMain instance, and follow picks up
            // the Intent that the click fired.
            if (next instanceof ActivityMain) {
                AdapterView menu = next.findViewById(R.id.myMenuList);
                for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                    System.out.println("picked menu entry " + (i + 1));
                    // A null view is passed, which is enough for listeners such as
                    // ClassClickListener and GridClickListener that only use the position.
                    menu.performItemClick(null, i, i);
                    explore(follow(next));
                }
            } else if (next != null) {
                // Any other activity is followed just one step and is not explored.
                follow(next);
            }
        }
    }

    private static Activity open(Intent intent) throws Exception {
        // Printed before the activity starts, so the header comes before the text that settle
        // returns.
        System.out.println("\n== " + intent.getComponent().getShortClassName() + " " + extras(intent));
        Activity activity = AppHost.start(intent);
        System.out.print(AppHost.settle(activity));
        return activity;
    }

    /** Opens what the activity started: an activity of the app, or prints the system's Intent. */
    private static Activity follow(Activity activity) throws Exception {
        Intent intent = AppHost.next(activity);
        if (intent == null)
            return null;
        // Intents for this app are opened. An implicit Intent, or one for another package, is only
        // printed and returns null, which ends the chain.
        if (intent.getComponent() != null && intent.getComponent().getPackageName().equals("com.jalsavik.tv"))
            return open(intent);
        System.out.println("\n== started for the system: " + intent.getAction() + " " + intent.getData()
                + " " + intent.getType() + " " + intent.getComponent() + " " + extras(intent));
        return null;
    }

    /** Picks the second category and back, then the first entry of the screen's last list, down. */
    private static void explore(Activity activity) throws Exception {
        while (activity != null) {
            AdapterView classes = activity.findViewById(R.id.SingerClassList);
            // Index 1 and then 0, so the second category is picked before going back to the first;
            // a list with a single entry is not clicked.
            for (int i = 1; classes != null && classes.getAdapter().getCount() > 1 && i >= 0; i--) {
                System.out.println("picked category " + (i + 1));
                classes.performItemClick(null, i, i);
                System.out.print(AppHost.settle(activity));
            }
            // The last AdapterView in depth-first order over the whole view tree.
            AdapterView list = lastList(activity.getWindow().getDecorView());
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                System.out.println("picked the first entry");
                list.performItemClick(null, 0, 0);
            }
            // Exploring ends when the click started nothing, or only an Intent for the system.
            activity = follow(activity);
        }
    }

    private static AdapterView lastList(View view) {
        // An AdapterView's own children are not searched.
        if (view instanceof AdapterView)
            return (AdapterView) view;
        AdapterView found = null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView list = lastList(((ViewGroup) view).getChildAt(i));
            // Later matches replace earlier ones, so the last one in document order is kept.
            if (list != null)
                found = list;
        }
        return found;
    }

    private static String extras(Intent intent) {
        if (intent.getExtras() == null)
            return "";
        StringBuilder out = new StringBuilder();
        for (String key : intent.getExtras().keySet())
            out.append(key).append('=').append(intent.getExtras().get(key)).append(' ');
        return out.toString();
    }
}
