package com.telvito.constellation.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Builds and shows the app's alert dialogs.
 */
public class AlertHelper {

    /**
     * A dialog with a confirm and a cancel button; a null listener only closes the dialog.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message,
            String okText, DialogHelper.DialogClickListener okListener,
            String cancelText, DialogHelper.DialogClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(okText, wrap(okListener))
                .setNegativeButton(cancelText, wrap(cancelListener));
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    /**
     * A list to choose one item from; the listener gets the item's index.
     */
    public static AlertDialog showList(Context context, String title, String[] items,
            DialogHelper.DialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setItems(items, wrap(listener));
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    private static DialogInterface.OnClickListener wrap(final DialogHelper.DialogClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        };
    }
}
