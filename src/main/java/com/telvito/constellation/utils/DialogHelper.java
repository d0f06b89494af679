package com.telvito.constellation.utils;

/**
 * Listener types of the app's dialogs.
 */
public class DialogHelper {

    public interface DialogClickListener {
        /**
         * which is the DialogInterface button (BUTTON_POSITIVE, BUTTON_NEGATIVE).
         */
        void onClick(int which);
    }
}
