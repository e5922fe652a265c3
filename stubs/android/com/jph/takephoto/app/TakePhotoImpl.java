/*
 * Stand-in for the TakePhoto library, which no registry serves: fires the system camera
 * (MediaStore.ACTION_IMAGE_CAPTURE) or the gallery (ACTION_GET_CONTENT, image/*) and turns the
 * result into a TResult holding the image file path. Results are delivered on the next main-loop
 * turn, after the host's onActivityResult has returned.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts the system camera or a gallery picker and reports the picked image's file path to the
 * listener on a later main-loop turn. A capture into a file uri is read in place, while gallery
 * picks and other captures are first copied into cache/takephoto. Unlike the library, it never
 * crops or compresses, so the path it reports is that of the untouched file.
 */
public class TakePhotoImpl implements TakePhoto {
    // Codes chosen apart from the ones the app's own screens use.
    static final int REQUEST_CAPTURE = 0x7A01;
    static final int REQUEST_GALLERY = 0x7A02;
    private static final String KEY_OUTPUT = "takephoto_output_uri";

    private final Activity activity;
    private final Fragment fragment;
    private final TakeResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri outputUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.fragment = null;
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.activity = null;
        this.fragment = fragment;
        this.listener = listener;
    }

    private Context context() {
        return activity != null ? activity : fragment.getActivity();
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        outputUri = outPutUri;
        Uri target = outPutUri;
        if ("file".equals(outPutUri.getScheme())) {
            File file = new File(outPutUri.getPath());
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            // The camera app gets a content uri of the app's FileProvider.
            try {
                target = FileProvider.getUriForFile(context(),
                        context().getPackageName() + ".fileprovider", file);
            } catch (IllegalArgumentException e) {
                // Outside the provider's paths: hand over the file uri itself.
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, target);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onPickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY);
    }

    private void start(Intent intent, int requestCode) {
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            listener.takeFail(new TResult(), "没有可用的应用");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outputUri = savedInstanceState.getParcelable(KEY_OUTPUT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUTPUT, outputUri);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) {
            return;
        }
        final boolean capture = requestCode == REQUEST_CAPTURE;
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(capture, resultCode, data);
            }
        });
    }

    private void deliver(boolean capture, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Uri source = capture ? outputUri : (data != null ? data.getData() : null);
        if (source == null) {
            listener.takeFail(new TResult(), "没有获取到图片");
            return;
        }
        try {
            File file;
            if (capture && "file".equals(source.getScheme())) {
                file = new File(source.getPath());
            } else {
                file = copyToCache(source);
            }
            if (!file.isFile() || file.length() == 0) {
                listener.takeFail(new TResult(), "没有获取到图片");
                return;
            }
            listener.takeSuccess(new TResult(new TImage(file.getAbsolutePath())));
        } catch (IOException | SecurityException e) {
            listener.takeFail(new TResult(), "读取图片失败");
        }
    }

    // Copies picked content into the app's cache dir.
    private File copyToCache(Uri uri) throws IOException {
        File dir = new File(context().getCacheDir(), "takephoto");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        InputStream in = context().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        try (InputStream is = in; OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        }
        return out;
    }
}
