package com.dralerio.cr7wallpaper4khd;

/**
 * The screen slide of Gallery215466's full-size photos.
 */
public class Gallery215466_Content extends PhotoContentActivity {

    public Gallery215466_Content() {
        super("Gallery215466/gallery_1024957_796455_215466/", R.array.Gallery215466_photo_files, R.string.Gallery215466_activity_title);
    }
}
