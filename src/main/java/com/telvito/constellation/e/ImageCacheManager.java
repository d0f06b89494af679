package com.telvito.constellation.e;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's image cache for Volley's ImageLoader: either in memory, sized in kilobytes, or on disk
 * in a folder of the cache directory, written in the given format and quality.
 */
public class ImageCacheManager implements ImageLoader.ImageCache {

    public enum CacheType {
        MEMORY, DISK
    }

    private static ImageCacheManager instance;

    private CacheType type = CacheType.MEMORY;
    private LruCache<String, Bitmap> memory;
    private File dir;
    private Bitmap.CompressFormat format;
    private int quality;

    public static synchronized ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /**
     * A later call replaces the cache set up by an earlier one.
     */
    public void init(Context context, String uniqueName, int cacheSize, Bitmap.CompressFormat compressFormat,
            int quality, CacheType type) {
        this.type = type;
        this.format = compressFormat;
        this.quality = quality;
        if (type == CacheType.DISK) {
            dir = new File(context.getCacheDir(), uniqueName);
            dir.mkdirs();
        } else {
            memory = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        if (type == CacheType.DISK) {
            File file = fileOf(url);
            return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        }
        return memory == null ? null : memory.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (type == CacheType.DISK) {
            try (OutputStream out = new FileOutputStream(fileOf(url))) {
                bitmap.compress(format, quality, out);
            } catch (IOException e) {
            }
        } else if (memory != null) {
            memory.put(url, bitmap);
        }
    }

    private File fileOf(String url) {
        return new File(dir, Integer.toHexString(url.hashCode()));
    }
}
