package com.telvito.constellation.model;

/**
 * EventBus message about the user's state: "log_status_changed" after login or logout,
 * "info_changed" after the own profile was edited.
 */
public class LogStatusEvent {
    private final String status;

    public LogStatusEvent(String status) {
        this.status = status;
    }

    public boolean matches(String status) {
        return this.status != null && this.status.equals(status);
    }
}
