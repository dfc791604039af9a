package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the image picker library as SetProfileDialog calls it (the served library has no
 * call that hands back the pick Intent): pickImageIntent() gives the pick-an-image Intent,
 * submit(Intent) reports the picked images.
 */
public class ImagePicker {
    private ImagePickerCallback callback;

    public ImagePicker(Activity activity) {
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    /** The stand-in reads no metadata of the picked images. */
    public void shouldGenerateMetadata(boolean generate) {
    }

    /** The stand-in makes no thumbnails of the picked images. */
    public void shouldGenerateThumbnails(boolean generate) {
    }

    public Intent pickImageIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    /** Hands the picker's result over: the picked images, or onError when it holds none. */
    public void submit(Intent data) {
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
