/*
 * Builds a send intent with the text and, when a bitmap is set, a PNG in the app's cache
 * directory, then opens the system chooser. The file always has the name that ShareImageProvider
 * reads, and its content URI goes out with a read grant.
 */
package com.ss.common.share.image;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ss.common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shares a text with an image through the share chooser.
 */
public class ImageShareBuilder {
    private final Context context;
    private final String text;
    private Bitmap bitmap;
    private Callback callback;

    public interface Callback {
        void onShared(Context context);
    }

    public ImageShareBuilder(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public ImageShareBuilder setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public ImageShareBuilder setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The image goes to the chooser through ShareImageProvider; the callback runs once it is open.
     */
    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_TEXT, text);
        if (bitmap != null) {
            // Every share overwrites this one cache file, so a later share replaces the image an
            // earlier one handed out.
            File file = new File(context.getCacheDir(), ShareImageProvider.FILE_NAME);
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Logger.d("ImageShareBuilder", "can't write the image: " + e);
                // If the write fails, no chooser opens and the callback does not run.
                return;
            }
            Uri uri = ShareImageProvider.uri(context);
            send.putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Putting the URI in ClipData lets the read grant reach the app picked in the chooser,
            // not just the chooser itself.
            send.setClipData(ClipData.newRawUri(null, uri));
        }
        // NEW_TASK allows starting from a context that is not an activity.
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        if (callback != null) {
            callback.onShared(context);
        }
    }
}
