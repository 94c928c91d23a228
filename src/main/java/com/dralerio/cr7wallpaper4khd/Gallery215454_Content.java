package com.dralerio.cr7wallpaper4khd;

/**
 * The screen slide of Gallery215454's full-size photos.
 */
public class Gallery215454_Content extends PhotoContentActivity {

    public Gallery215454_Content() {
        super("Gallery215454/gallery_1024957_796455_215454/", R.array.Gallery215454_photo_files, R.string.Gallery215454_activity_title);
    }
}
