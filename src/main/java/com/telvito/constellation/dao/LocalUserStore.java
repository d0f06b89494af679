package com.telvito.constellation.dao;

import com.telvito.constellation.utils.AppPaths;

import java.io.File;

/**
 * The avatars kept on the device: a person's picture is the file named after their uuid in the
 * app's photo folder.
 */
public class LocalUserStore {
    private static LocalUserStore instance;

    public static synchronized LocalUserStore getInstance() {
        if (instance == null) {
            instance = new LocalUserStore();
        }
        return instance;
    }

    /** The path of the person's picture kept on the device; null when there is none. */
    public String getLocalAvatar(String uuid) {
        File file = new File(AppPaths.PHOTO_DIR + uuid + ".jpg");
        return file.isFile() ? file.getPath() : null;
    }
}
