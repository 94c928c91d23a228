package com.dralerio.cr7wallpaper4khd;

/**
 * The screen slide of Gallery215485's full-size photos.
 */
public class Gallery215485_Content extends PhotoContentActivity {

    public Gallery215485_Content() {
        super("Gallery215485/gallery_1024957_796455_215485/", R.array.Gallery215485_photo_files, R.string.Gallery215485_activity_title);
    }
}
