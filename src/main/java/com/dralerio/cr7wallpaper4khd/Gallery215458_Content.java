package com.dralerio.cr7wallpaper4khd;

/**
 * The screen slide of Gallery215458's full-size photos.
 */
public class Gallery215458_Content extends PhotoContentActivity {

    public Gallery215458_Content() {
        super("Gallery215458/gallery_1024957_796455_215458/", R.array.Gallery215458_photo_files, R.string.Gallery215458_activity_title);
    }
}
