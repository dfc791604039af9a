package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the image picker library under the names that SetProfileDialog calls (not in the
 * served library): c() gives the pick-an-image Intent, a(Intent) reports the picked images.
 */
public class a_2 {
    private ImagePickerCallback callback;
    private boolean allowMultiple;
    private boolean localOnly;

    public a_2(Activity activity) {
    }

    public void a(ImagePickerCallback callback) {
        this.callback = callback;
    }

    /** Whether several images may be picked. */
    public void a(boolean allowMultiple) {
        this.allowMultiple = allowMultiple;
    }

    /** Whether only images on the device are offered. */
    public void b(boolean localOnly) {
        this.localOnly = localOnly;
    }

    public Intent c() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
                .putExtra(Intent.EXTRA_LOCAL_ONLY, localOnly);
    }

    /** Hands the picker's result over: the picked images, or onError when it holds none. */
    public void a(Intent data) {
        List<ChosenImage> images = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                images.add(new ChosenImage(clip.getItemAt(i).getUri().toString()));
            }
        } else if (data != null && data.getData() != null) {
            images.add(new ChosenImage(data.getData().toString()));
        }
        if (images.isEmpty()) {
            callback.onError("no image picked");
        } else {
            callback.onImagesChosen(images);
        }
    }
}
