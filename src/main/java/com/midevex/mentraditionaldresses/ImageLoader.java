/*
 * Shows bitmaps fetched from URLs in image views. DisplayImage sets a bitmap already in memory at
 * once. Otherwise it clears the view and, unless that URL is already being fetched, downloads it
 * on a pool of four threads. The result is posted back to the main looper, which caches it and
 * sets it on every view whose latest requested URL matches. All map and set access therefore runs
 * on the main thread, so DisplayImage must be called there.
 */
package com.midevex.mentraditionaldresses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads app icons off the main thread, once per URL, keeps them in memory and shows each on the views that last
 * asked for it. The maps and the set are used on the main thread only.
 */
public class ImageLoader {
    private final Map<String, Bitmap> memoryCache = new HashMap<>();
    // the latest URL each (possibly recycled) view was asked to show
    private final Map<ImageView, String> imageViews = new WeakHashMap<>();
    private final Set<String> downloading = new HashSet<>();
    private final ExecutorService executorService = Executors.newFixedThreadPool(4);
    private final Handler handler;

    public ImageLoader(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // This is recorded before the cache check, so a download for an older URL that finishes
        // later skips this view.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Cleared so that a recycled view doesn't keep its previous icon while it waits.
        imageView.setImageDrawable(null);
        // A second request for a URL already in flight only registers the view; the pending result
        // reaches the view through imageViews.
        if (!downloading.add(url)) {
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap downloaded = download(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removed even when the download failed, so the next DisplayImage for that
                        // URL tries again.
                        downloading.remove(url);
                        if (downloaded == null) {
                            return;
                        }
                        memoryCache.put(url, downloaded);
                        for (Map.Entry<ImageView, String> view : imageViews.entrySet()) {
                            if (url.equals(view.getValue())) {
                                view.getKey().setImageBitmap(downloaded);
                            }
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Any network or read failure gives null, which the main-thread step ignores.
            return null;
        }
    }
}
