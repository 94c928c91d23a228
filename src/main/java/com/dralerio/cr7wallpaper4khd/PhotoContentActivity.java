/*
 * Shows one gallery's full-size photos in a ViewPager, one ImageView a page. Each subclass
 * supplies its asset folder, photo-file array and title through the constructor. Pages are built
 * on demand: each is tagged with its asset path and filled from ImageCache at once on a hit, or
 * later through ImageLoadCallback on a miss. The pager opens at the intent's "index_position",
 * which defaults to 0.
 */
package com.dralerio.cr7wallpaper4khd;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A gallery's screen slide: its full-size photos, one a page, opened at the extra
 * "index_position".
 */
public abstract class PhotoContentActivity extends AndromoActivity {

    /**
     * Joined directly to each file name, so it must end with "/".
     */
    private final String assetFolder;
    private final int photoFilesArrayId;
    private final int titleId;

    protected PhotoContentActivity(String assetFolder, int photoFilesArrayId, int titleId) {
        this.assetFolder = assetFolder;
        this.photoFilesArrayId = photoFilesArrayId;
        this.titleId = titleId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because that is where the toolbar becomes the action bar.
        setToolbarTitle(titleId);

        final String[] photoFiles = getResources().getStringArray(photoFilesArrayId);
        final ImageCache imageCache = ImageCache.getInstance(this);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photoFiles.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView photo = new ImageView(container.getContext());
                String assetPath = assetFolder + photoFiles[position];
                // ImageLoadCallback compares this tag before setting the image, so the tag must be
                // set before loadDrawable is called.
                photo.setTag(assetPath);
                // Returns null on a cache miss, and the callback then sets the image later on the
                // main thread. If the decode fails, the page stays empty.
                BitmapDrawable drawable = imageCache.loadDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
                if (drawable != null)
                    photo.setImageDrawable(drawable);
                container.addView(photo);
                return photo;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object page) {
                container.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                // instantiateItem returns the ImageView itself as the page key, so identity is the
                // whole match.
                return view == page;
            }
        });
        // Without the extra, the pager opens at the first photo.
        pager.setCurrentItem(getIntent().getIntExtra("index_position", 0));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected boolean isDetailActivity() {
        // Makes the base onCreate show the Up arrow on this screen.
        return true;
    }
}
