package com.telvito.constellation.Utils;

/**
 * Callbacks of the dialogs in ChoiceDialog.
 */
public class DialogCallbacks {

    public interface ChoiceCallback {
        /** The chosen index, or ChoiceDialog.CANCELLED (-99) when the dialog was cancelled. */
        void onChoice(int index);
    }
}
