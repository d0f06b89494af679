package com.telvito.constellation.Utils;

import android.os.Environment;

/**
 * Where the app keeps its files on external storage.
 */
public class PathConfig {
    /** Folder of the pictures the app writes (avatars); ends with a separator. */
    public static final String DIR = Environment.getExternalStorageDirectory().getPath() + "/jryc/photo/";
}
