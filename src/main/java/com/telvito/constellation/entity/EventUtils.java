package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiResponse;

/**
 * Reads the app's EventBus events: an ApiResponse whose type names the event.
 */
public class EventUtils {

    public static boolean isEvent(ApiResponse event, String type) {
        return event != null && type.equals(event.getType());
    }
}
