/*
 * Static helpers shared across screens: bitmap copies in two formats, a process-wide cache folder
 * path that setCacheDir must set before initCache runs, a mode change through the chmod command,
 * query-string building and short toasts.
 */
package com.lanvitia.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Toast;

import java.io.File;

/**
 * Shared helpers: pictures, the cache folder, file modes, URLs and toasts.
 */
public final class ActionDispatcher {
    /**
     * Shared by every caller and null until setCacheDir runs; initCache needs it set, because new
     * File(null) throws NullPointerException.
     */
    private static String cacheDir = null;

    /** A 16-bit copy of the picture, for pictures kept in memory. */
    public static Bitmap convertBitmap(Bitmap src) {
        // The source bitmap is left as it is; RGB_565 has no alpha, so transparent areas become
        // opaque in the copy.
        return src.copy(Bitmap.Config.RGB_565, false);
    }

    /** A copy of the picture dimmed a quarter, so text over it stays readable. */
    public static Bitmap decorateBitmap(Bitmap src) {
        // The copy is made mutable (the true argument) because a Canvas can only draw on a mutable
        // bitmap.
        Bitmap bmp = src.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(bmp).drawColor(0x40000000);
        return bmp;
    }

    public static void setCacheDir(String dir) {
        cacheDir = dir;
    }

    /** Creates the cache folder. */
    public static void initCache() {
        new File(cacheDir).mkdirs();
    }

    /** Sets the file's mode, such as "644". */
    public static void chmod(String mode, String path) {
        try {
            // waitFor blocks the caller until the command exits. A failure to start or an
            // interrupt is printed and then ignored, and the exit status is discarded.
            Runtime.getRuntime().exec(new String[] {"chmod", mode, path}).waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Adds name=value to the URL's query, starting one where there is none. */
    public static String appendParam(String url, String name, String value) {
        // Name and value are added without encoding. For example, ("a?x=1", "p", "2") gives
        // "a?x=1&p=2", and ("a", "p", "2") gives "a?p=2".
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + name + "=" + value;
    }

    static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
