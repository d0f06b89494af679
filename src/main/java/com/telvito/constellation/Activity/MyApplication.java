/*
 * Application subclass that publishes itself through the static instance in onCreate, sets up an
 * in-memory image cache and AppInfoProvider, and hands settings and birth-info reads to
 * RemindPrefs.
 */
package com.telvito.constellation.Activity;

import android.graphics.Bitmap;

import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.data.AppInfoProvider;
import com.telvito.constellation.e.ImageCacheManager;
import com.telvito.constellation.model.AppConfig;
import com.telvito.constellation.model.Contact;

public class MyApplication extends
        com.telvito.constellation.MyApplication {
    final private String appName = "lucky-net";

    // 图片缓存相关参数
    private static int imageCacheSize = 1024 * 1024 * 10;
    private static Bitmap.CompressFormat imageCompressFormat = Bitmap.CompressFormat.PNG;
    private static int imageQuality = 100;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set after the superclass onCreate and before services start, so getInstance
        // returns null for anything that runs earlier.
        instance = this;
        initServices();
    }

    private void initServices() {
        try {
            // 初始化图片缓存
            initImageCache();

            AppInfoProvider.init(getApplicationContext());
        } catch (Exception ex) {
        }
    }

    private void initImageCache() {
        // 设置图片缓存大小为程序最大可用内存的1/8
        imageCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;

        ImageCacheManager.getInstance().init(this, "jryc/ImageCache", imageCacheSize, imageCompressFormat,
                imageQuality, ImageCacheManager.CacheType.MEMORY);
    }

    static MyApplication instance;

    public static MyApplication getInstance() {
        // Returns this subclass type, so callers reach getSettings and getBirthInfo without
        // casting.
        return instance;
    }

    public AppConfig getSettings() {

        return RemindPrefs.getSettings(getApplicationContext());
    }

    public Contact getBirthInfo() {
        return RemindPrefs.getBirthInfo();
    }

}
