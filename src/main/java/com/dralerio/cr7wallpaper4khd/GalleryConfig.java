package com.dralerio.cr7wallpaper4khd;

import android.content.Context;

/**
 * The galleries' settings, read from resources.
 */
public final class GalleryConfig {

    private GalleryConfig() {
    }

    /** 1 shows the photo index as a grid; any other value as a list. */
    public static int getDisplayMode(Context context) {
        return context.getResources().getInteger(R.integer.gallery_display_mode);
    }
}
