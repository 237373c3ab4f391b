package com.tormelin.mvp.personal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Lets the user pick a picture from the gallery or take one with the camera; the picture's Uri is
 * handed to the callback.
 */
public class ImagePicker {

    public interface Callback {
        void onImagePicked(Uri uri);
    }

    private static final int REQUEST_GALLERY = 4701;
    private static final int REQUEST_CAMERA = 4702;

    private final Activity activity;
    private final Callback callback;

    public ImagePicker(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void openCamera() {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /** True when the result was this picker's; a picture comes back to the callback. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && callback != null) {
            callback.onImagePicked(data.getData());
        }
        return true;
    }

    public void saveState(Bundle outState) {
    }

    public void restoreState(Bundle savedInstanceState) {
    }
}
