package com.dralerio.cr7wallpaper4khd;

/**
 * Told which position of a list or grid was tapped.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
