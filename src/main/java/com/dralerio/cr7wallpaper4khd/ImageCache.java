package com.dralerio.cr7wallpaper4khd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset images off the main thread and keeps the most recently used ones in memory.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        this.context = context.getApplicationContext();
        // An eighth of the heap, counted in bytes of decoded pixels.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    /** One cache per application. */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new ImageCache(context);
        return instance;
    }

    /**
     * Returns the cached drawable of the asset, or null after starting to decode it; the decoded
     * drawable is then handed to the callback on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null)
            return cached;
        decoder.execute(new Runnable() {
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                if (drawable == null)
                    return;
                cache.put(assetPath, drawable);
                mainHandler.post(new Runnable() {
                    public void run() {
                        callback.onImageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            Log.w("ImageCache", "cannot read " + assetPath, e);
            return null;
        }
    }
}
