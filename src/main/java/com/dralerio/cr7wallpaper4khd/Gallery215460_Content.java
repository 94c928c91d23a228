package com.dralerio.cr7wallpaper4khd;

/**
 * The screen slide of Gallery215460's full-size photos.
 */
public class Gallery215460_Content extends PhotoContentActivity {

    public Gallery215460_Content() {
        super("Gallery215460/gallery_1024957_796455_215460/", R.array.Gallery215460_photo_files, R.string.Gallery215460_activity_title);
    }
}
