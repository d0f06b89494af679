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

    /** showConfirmDialog without a title, as AuthCodeActivity calls it. */
    public static AlertDialog showTwoButtonDialog(Context context, String message,
            String okText, DialogHelper.DialogClickListener okListener,
            String cancelText, DialogHelper.DialogClickListener cancelListener) {
        return showConfirmDialog(context, null, message, okText, okListener, cancelText, cancelListener);
    }

    /** showConfirmDialog under the name AuthCodeActivity calls. */
    public static AlertDialog showTwoButtonDialog(Context context, String title, String message,
            String okText, DialogHelper.DialogClickListener okListener,
            String cancelText, DialogHelper.DialogClickListener cancelListener) {
        return showConfirmDialog(context, title, message, okText, okListener, cancelText, cancelListener);
    }

    /** A message with one button; a null listener only closes the dialog. */
    public static AlertDialog showOneButtonDialog(Context context, String message, String okText,
            DialogHelper.DialogClickListener okListener) {
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(okText, wrap(okListener)).show();
    }

    /** showConfirmDialog under the name other screens call it by, with or without a title. */
    public static AlertDialog showDialog(Context context, String title, String message,
            String okText, DialogHelper.DialogClickListener okListener,
            String cancelText, DialogHelper.DialogClickListener cancelListener) {
        return showConfirmDialog(context, title, message, okText, okListener, cancelText, cancelListener);
    }

    public static AlertDialog showDialog(Context context, String message,
            String okText, DialogHelper.DialogClickListener okListener,
            String cancelText, DialogHelper.DialogClickListener cancelListener) {
        return showConfirmDialog(context, null, message, okText, okListener, cancelText, cancelListener);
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

    /** showList under the name NewPerfectUserActivity calls. */
    public static AlertDialog showListDialog(Context context, String title, String[] items,
            DialogHelper.DialogClickListener listener) {
        return showList(context, title, items, listener);
    }

    /** showList as SendSmsActivity calls it; its fourth argument, null at every caller, is not used. */
    public static AlertDialog showListDialog(Context context, String title, String[] items, Object unused,
            DialogHelper.DialogClickListener listener) {
        return showList(context, title, items, listener);
    }

    /** showListDialog under the name NewSendSmsActivity calls. */
    public static AlertDialog showItemDialog(Context context, String title, String[] items, Object unused,
            DialogHelper.DialogClickListener listener) {
        return showList(context, title, items, listener);
    }

    /** A question with "确定" and "取消"; the listener hears "确定". */
    public static AlertDialog showConfirmDialog(Context context, String message,
            DialogHelper.DialogClickListener okListener) {
        return showConfirmDialog(context, null, message, "确定", okListener, "取消", null);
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
