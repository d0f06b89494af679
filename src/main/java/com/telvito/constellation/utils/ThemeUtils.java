package com.telvito.constellation.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Colours the app's drawables.
 */
public class ThemeUtils {

    /**
     * The theme of the app's own screens: light, without an action bar.
     */
    public static int getThemeId(Context context) {
        return android.R.style.Theme_Material_Light_NoActionBar;
    }

    /** getThemeId under the name SendSmsActivity calls. */
    public static int getThemeResId(Context context) {
        return getThemeId(context);
    }

    /** The app's drawable of the id. */
    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /** The app's image of the id as a bitmap. */
    public static android.graphics.Bitmap getBitmap(Context context, int resId) {
        return android.graphics.BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * A copy of the drawable tinted with the colour; the shared resource stays as it was.
     */
    public static Drawable tintDrawable(Context context, int resId, int color) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, resId).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}
