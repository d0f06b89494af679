package com.telvito.constellation.utils;

import com.telvito.constellation.Utils.PathConfig;

/**
 * Where the root screens keep their files: the same picture folder as the zodiac screens.
 */
public class AppPaths {
    /** Avatars picked on the profile screens; ends with a separator. */
    public static final String PHOTO_DIR = PathConfig.DIR;
    public static final String IMAGE_DIR = PathConfig.DIR;
}
