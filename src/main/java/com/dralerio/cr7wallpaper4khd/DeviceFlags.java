package com.dralerio.cr7wallpaper4khd;

import android.os.Build;

/**
 * What this device allows, read from android.os.Build.
 */
public final class DeviceFlags {

    private DeviceFlags() {
    }

    /** Amazon's Fire devices do not let apps change the wallpaper. */
    public static boolean isWallpaperDisabled() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
