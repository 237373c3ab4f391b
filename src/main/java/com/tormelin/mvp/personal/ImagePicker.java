/*
 * Runs the picture flow through the activity's result mechanism. openGallery and openCamera start
 * a system screen, the activity passes the result to handleActivityResult, and that either starts
 * the crop step or delivers the Uri. pendingUri is the only state carried between these calls, and
 * saveState and restoreState keep it across a re-created activity. openCamera and startCrop
 * overwrite it, so a second flow started before the first returns replaces the first one's
 * picture.
 */
package com.tormelin.mvp.personal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Lets the user pick a picture from the gallery or take one with the camera; the picture's Uri is
 * handed to the callback. With crop on, the picture first goes through the system's square crop
 * (when the device offers one) and the cropped picture is handed on.
 */
public class ImagePicker {

    public interface Callback {
        void onImagePicked(Uri uri);
    }

    /**
     * These are the only three codes this picker claims; any other result is left to the activity
     * with false.
     */
    private static final int REQUEST_GALLERY = 4701;
    private static final int REQUEST_CAMERA = 4702;
    private static final int REQUEST_CROP = 4703;
    private static final String KEY_PENDING_URI = "image_picker_pending_uri";

    private final Activity activity;
    private final Callback callback;
    private final boolean crop;
    /**
     * The camera's output file, or the picture sent to the crop screen (handed on as it is if the
     * crop gives nothing back).
     */
    private Uri pendingUri;

    public ImagePicker(Activity activity, Callback callback) {
        this(activity, callback, false);
    }

    public ImagePicker(Activity activity, Callback callback, boolean crop) {
        this.activity = activity;
        this.callback = callback;
        this.crop = crop;
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = createCameraOutput();
        // If no file Uri could be made, the camera starts without an output and pendingUri becomes
        // null. Its result then takes the gallery path and delivers whatever Uri the camera
        // returns in data.
        if (output != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        pendingUri = output;
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private Uri createCameraOutput() {
        try {
            // The authority is the package name plus ".fileProvider", and the file name is fixed
            // in the cache dir, so each photo overwrites the last one. getUriForFile throws a
            // runtime exception when the path is not configured, and that gives null here.
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider",
                    new File(activity.getCacheDir(), "camera_photo.jpg"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** True when the result was this picker's; a picture comes back to the callback. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA && requestCode != REQUEST_CROP) {
            return false;
        }
        if (requestCode == REQUEST_CROP) {
            // If the crop is cancelled or returns no Uri, the picture sent to the crop is
            // delivered instead, so the user still gets the uncropped picture.
            Uri picked = resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? data.getData() : pendingUri;
            pendingUri = null;
            deliver(picked);
            return true;
        }
        if (requestCode == REQUEST_CAMERA && pendingUri != null) {
            Uri taken = pendingUri;
            pendingUri = null;
            // On a cancelled camera, the output file is deleted through the resolver and nothing
            // is delivered.
            if (resultCode != Activity.RESULT_OK) {
                activity.getContentResolver().delete(taken, null, null);
                return true;
            }
            // startCrop gives false when no app handles the crop action, and the picture is then
            // delivered uncropped.
            if (crop && startCrop(taken)) {
                return true;
            }
            deliver(taken);
            return true;
        }
        // On the gallery path, a cancelled result or empty data delivers nothing, but the result
        // still counts as consumed.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            if (crop && startCrop(data.getData())) {
                return true;
            }
            deliver(data.getData());
        }
        return true;
    }

    private boolean startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
            // Set only after the crop screen has started, so a failed start leaves pendingUri as
            // it was.
            pendingUri = uri;
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * A null Uri or a null callback delivers nothing.
     */
    private void deliver(Uri uri) {
        if (uri != null && callback != null) {
            callback.onImagePicked(uri);
        }
    }

    public void saveState(Bundle outState) {
        // Nothing is written when no picture is pending.
        if (outState != null && pendingUri != null) {
            outState.putParcelable(KEY_PENDING_URI, pendingUri);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // When the key is absent, getParcelable returns null, which clears any pending Uri.
            pendingUri = savedInstanceState.getParcelable(KEY_PENDING_URI);
        }
    }
}
