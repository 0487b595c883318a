/*
 * Keeps a static list of activities: init creates it once, register appends, and unregister
 * removes the first entry that is equal.
 */
package com.lanvitia.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that registered themselves and are not yet gone.
 */
public final class ActivityRegistry {
    private static List activities = null;

    public static void init() {
        // Calling init again keeps the existing list and its entries.
        if (activities == null)
            activities = new ArrayList();
    }

    public static void register(Activity activity) {
        activities.add(activity);
    }

    public static void unregister(Activity activity) {
        activities.remove(activity);
    }
}
