/*
 * One shared loader that decodes a Bitmap from a path string and sets it on an ImageView. It can
 * show a placeholder resource first, so that a failed load leaves the placeholder in place.
 */
package com.ss.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Loads pictures from a content uri, a file uri or a file path.
 */
public class WrapImageLoader {
    private static final WrapImageLoader INSTANCE = new WrapImageLoader();

    public static WrapImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when there is no picture or it can't be read.
     */
    public Bitmap loadBitmap(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        Uri uri = Uri.parse(path);
        // A path with no scheme, such as /sdcard/a.png, is read as a file, while file: and
        // content: uris go through the content resolver.
        try (InputStream in = uri.getScheme() == null ? new FileInputStream(path)
                : context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.d("WrapImageLoader", "can't load " + path + ": " + e);
            return null;
        }
    }

    public void displayImage(String path, ImageView view) {
        Bitmap bitmap = loadBitmap(view.getContext(), path);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    public void displayImage(String path, int defaultRes, ImageView view) {
        view.setImageResource(defaultRes);
        displayImage(path, view);
    }
}
