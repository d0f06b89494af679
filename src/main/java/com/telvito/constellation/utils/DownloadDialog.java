package com.telvito.constellation.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers a download: a dialog with the title and message asks first; on "下载" the file at the URL
 * is downloaded to the path, with a progress dialog that can cancel it. The file stands at the path
 * only once it is complete. The listener hears onStart, then onComplete, onFailure (with the
 * message to show) or onCancel (declined or cancelled).
 */
public class DownloadDialog {
    /** The SMS plugin's package, when the server names none. */
    public static final String DEFAULT_URL = "http://static.remind-app.example/uploads/other/import/Birthday.apk";

    /**
     * Hears how a download goes. Its methods come in two forms, onStart/onComplete/onFailure and
     * onSuccess/onError/onCancel; the dialog calls onStart, onComplete, onFailure and onCancel, and
     * the default bodies hand on to the other form, so whichever a caller overrides runs.
     */
    public interface DownloadListener {
        default void onStart() {
        }

        default void onComplete() {
            onSuccess();
        }

        default void onSuccess() {
        }

        default void onFailure(String message) {
            onError(message);
        }

        default void onError(String message) {
        }

        default void onCancel() {
        }
    }

    private final Activity activity;
    private final String url;
    private final File file;
    private final DownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private ProgressDialog progress;

    public DownloadDialog(Activity activity, String title, String message, String url, String path,
            DownloadListener listener) {
        this.activity = activity;
        this.url = url;
        this.file = new File(path);
        this.listener = listener;
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        start();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadDialog.this.listener.onCancel();
                    }
                })
                .setCancelable(false).show();
    }

    private void start() {
        progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMessage("正在下载…");
        progress.setCancelable(false);
        progress.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelled = true;
            }
        });
        progress.show();
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    download();
                } catch (IOException e) {
                    error = "下载失败：" + e.getMessage();
                }
                final String failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        if (cancelled) {
                            listener.onCancel();
                        } else if (failure != null) {
                            listener.onFailure(failure);
                        } else {
                            listener.onComplete();
                        }
                    }
                });
            }
        }, "download").start();
    }

    /** Downloads into a part file beside the path and puts it in place once complete. */
    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            final long total = connection.getContentLengthLong();
            File part = new File(file.getPath() + ".part");
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; !cancelled && (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.setProgress(percent);
                        }
                    });
                }
            }
            if (cancelled) {
                part.delete();
            } else if (!part.renameTo(file)) {
                part.delete();
                throw new IOException("无法保存到 " + file);
            }
        } finally {
            connection.disconnect();
        }
    }
}
