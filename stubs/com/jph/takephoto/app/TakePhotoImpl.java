// Small working replacement for TakePhoto: the system gallery (ACTION_PICK) or camera
// (ACTION_IMAGE_CAPTURE, writing through FileProvider <package>.fileprovider into the cache) gives
// the picture; it is cut to the options' aspect ratio around its centre, scaled to outputX x
// outputY and written as JPEG to the output Uri. No crop app is assumed: withOwnCrop is accepted
// and every pick is cropped here.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    static final int REQUEST_PICK = 1001;
    static final int REQUEST_CAPTURE = 1002;

    private static final String STATE_OUTPUT = "takephoto.output";
    private static final String STATE_OPTIONS = "takephoto.options";
    private static final String STATE_CAPTURE = "takephoto.capture";

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private File captureFile;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_PICK);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        File dir = new File(activity.getCacheDir(), "takephoto");
        dir.mkdirs();
        captureFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Uri shared = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", captureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shared);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        outPutUri = savedInstanceState.getParcelable(STATE_OUTPUT);
        cropOptions = (CropOptions) savedInstanceState.getSerializable(STATE_OPTIONS);
        String capture = savedInstanceState.getString(STATE_CAPTURE);
        captureFile = capture == null ? null : new File(capture);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(STATE_OUTPUT, outPutUri);
        outState.putSerializable(STATE_OPTIONS, cropOptions);
        outState.putString(STATE_CAPTURE, captureFile == null ? null : captureFile.getPath());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Uri source;
        if (requestCode == REQUEST_PICK) {
            source = data == null ? null : data.getData();
        } else {
            source = captureFile == null ? null : Uri.fromFile(captureFile);
        }
        if (source == null) {
            fail("no picture");
            return;
        }
        try {
            cropTo(source, outPutUri, cropOptions);
        } catch (IOException e) {
            fail(e.getMessage());
            return;
        } finally {
            if (requestCode == REQUEST_CAPTURE && captureFile != null) {
                captureFile.delete();
            }
        }
        // The result carries only the output's path as its original path, whereas the library's
        // TImage also records a compressed path and whether the picture was cropped.
        listener.takeSuccess(TResult.of(TImage.of(pathOf(outPutUri))));
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            fail("no app to take the picture");
        }
    }

    private void fail(String msg) {
        listener.takeFail(TResult.of(TImage.of(pathOf(outPutUri))), msg);
    }

    private static String pathOf(Uri uri) {
        if (uri == null) {
            return null;
        }
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }

    /**
     * Cuts the largest centred part with the wanted ratio and scales it without asking the user,
     * whereas the library opens a crop screen (its own or a crop app) where the user chooses the
     * area.
     */
    private void cropTo(Uri source, Uri target, CropOptions options) throws IOException {
        ContentResolver resolver = activity.getContentResolver();
        Bitmap bitmap = decode(resolver, source, options);
        if (bitmap == null) {
            throw new IOException("cannot read the picture");
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cropW = w;
        int cropH = h;
        if (options != null && options.getAspectX() > 0 && options.getAspectY() > 0) {
            // Keep the largest centred part with the wanted ratio, e.g. 1:1 on 400x300 keeps 300x300.
            if ((long) w * options.getAspectY() > (long) h * options.getAspectX()) {
                cropW = Math.max(1, (int) ((long) h * options.getAspectX() / options.getAspectY()));
            } else {
                cropH = Math.max(1, (int) ((long) w * options.getAspectY() / options.getAspectX()));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        int outW = options != null && options.getOutputX() > 0 ? options.getOutputX() : cropW;
        int outH = options != null && options.getOutputY() > 0 ? options.getOutputY() : cropH;
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, outW, outH, true);
        OutputStream out;
        if (ContentResolver.SCHEME_FILE.equals(target.getScheme())) {
            File file = new File(target.getPath());
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
        } else {
            out = resolver.openOutputStream(target);
        }
        if (out == null) {
            throw new IOException("cannot write the picture");
        }
        try {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    /** Decodes at a power-of-two reduction that still leaves at least the output size. */
    private static Bitmap decode(ContentResolver resolver, Uri source, CropOptions options) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(source);
        if (in == null) {
            return null;
        }
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        int wantW = options != null && options.getOutputX() > 0 ? options.getOutputX() : bounds.outWidth;
        int wantH = options != null && options.getOutputY() > 0 ? options.getOutputY() : bounds.outHeight;
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= wantW && bounds.outHeight / (sample * 2) >= wantH) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        in = resolver.openInputStream(source);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, decode);
        } finally {
            in.close();
        }
    }
}
