package com.telvito.constellation.utils;

import android.graphics.Bitmap;

import com.netease.nim.uikit.common.util.FastBlurUtil;

/**
 * Image helpers of the call screens.
 */
public class ImageUtils {

    /**
     * The image at the URL, shrunk by the factor and blurred, for a background; null when it
     * can't be loaded. Downloads on the calling thread.
     */
    public static Bitmap loadBitmap(String url, int scale) {
        return FastBlurUtil.GetUrlBitmap(url, scale);
    }
}
