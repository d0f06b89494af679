package com.telvito.constellation.entity;

import java.io.Serializable;

/**
 * The audio of an answer: its server resource id, the url once known, its length (s) and how far it
 * was played. State: 1 loading, 2 playing, 3 paused, 4 stopped. Progress is the played part of the
 * 250 dp bar, in dp.
 */
public class AudioEntity implements Serializable {
    private String resourceId;
    private String url;
    private int duration;
    private int state = 4;
    private boolean loading;
    private int playPosition;
    private float progress;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** The length as the player shows it: 65 s gives 65". */
    public String getDurationText() {
        return duration + "\"";
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
