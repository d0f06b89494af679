package com.telvito.constellation.data.entity;

/**
 * The installed app's package facts, as read by AppInfoProvider.
 */
public class AppInfo {
    private final String versionName;

    public AppInfo(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }
}
