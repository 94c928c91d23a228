package com.dralerio.cr7wallpaper4khd;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * How "set as wallpaper" is offered on this platform.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /** The ATTACH_DATA "set as" chooser is there from Gingerbread on. */
    public static boolean supportsSetAsChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /** This app has no set-as screen of its own, so the caller's direct route is the last resort. */
    public static boolean hasSetAsFallback() {
        return false;
    }

    /** Opens the system wallpaper picker. */
    public static void runSetAsFallback(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
    }
}
