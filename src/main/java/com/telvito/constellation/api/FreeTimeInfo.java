package com.telvito.constellation.api;

/**
 * Free time offered to the user.
 */
public class FreeTimeInfo implements ApiEntity {
    private boolean show;
    private int time;

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
