package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this API 36 class, which SDK 35 lacks; with
 * it missing, WallpaperManager cannot load in tests. This empty class lets the shadow load.
 */
public final class WallpaperDescription {
}
