package com.telvito.constellation.entity;

import com.telvito.constellation.model.LogStatusEvent;

/**
 * The root screens' name for the "info_changed" LogStatusEvent: the same event, so the zodiac
 * screens' subscribers hear it too.
 */
public class InfoChangedEvent extends LogStatusEvent {

    public InfoChangedEvent(String status) {
        super(status);
    }
}
