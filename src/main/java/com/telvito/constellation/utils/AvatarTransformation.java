package com.telvito.constellation.utils;

import android.content.Context;

import com.telvito.constellation.Utils.CircleCropTransform;

/**
 * The round crop of a user's avatar: the same crop as the zodiac screens' CircleCropTransform.
 */
public class AvatarTransformation extends CircleCropTransform {

    public AvatarTransformation(Context context) {
        super(context);
    }
}
