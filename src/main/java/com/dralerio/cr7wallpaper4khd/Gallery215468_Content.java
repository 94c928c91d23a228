package com.dralerio.cr7wallpaper4khd;

/**
 * The screen slide of Gallery215468's full-size photos.
 */
public class Gallery215468_Content extends PhotoContentActivity {

    public Gallery215468_Content() {
        super("Gallery215468/gallery_1024957_796455_215468/", R.array.Gallery215468_photo_files, R.string.Gallery215468_activity_title);
    }
}
