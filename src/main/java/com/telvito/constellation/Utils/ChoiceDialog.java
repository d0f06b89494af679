package com.telvito.constellation.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's small dialogs: a loading indicator, a list to choose from, a message with one button
 * and a yes/no confirmation.
 */
public class ChoiceDialog {
    /** Index handed to a ChoiceCallback when the list was cancelled. */
    public static final int CANCELLED = -99;

    /** A spinner with an optional message; not cancelable by touching outside. */
    public static Dialog createLoadingDialog(Context context, String message) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        if (message != null && message.length() > 0) {
            TextView text = new TextView(context);
            text.setText(message);
            layout.addView(text);
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** A list of items; the tapped index, or CANCELLED, goes to the callback. */
    public static void showChoiceDialog(Activity activity, String title, String[] items,
                                        final DialogCallbacks.ChoiceCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onChoice(which);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onChoice(CANCELLED);
            }
        });
        builder.show();
    }

    public static void showChoice(Activity activity, String title, String[] items,
                                  DialogCallbacks.ChoiceCallback callback) {
        showChoiceDialog(activity, title, items, callback);
    }

    public static void show(Activity activity, String title, String[] items,
                            DialogCallbacks.ChoiceCallback callback) {
        showChoiceDialog(activity, title, items, callback);
    }

    /** A message with one button; the button calls back with 0. */
    public static void show(Activity activity, String message, String button,
                            final DialogCallbacks.ChoiceCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onChoice(0);
                    }
                })
                .show();
    }

    /** A question with 确定 and 取消; only 确定 calls back, with 0. */
    public static void showConfirm(Activity activity, String message,
                                   final DialogCallbacks.ChoiceCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onChoice(0);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
