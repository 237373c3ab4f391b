/*
 * Adapts ImagePicker to the profile screen. The constructor wraps the Listener in a Callback and
 * turns the crop on, and the other methods forward under the names the screen calls. The screen
 * must pass its activity results and saved state through, or a camera or crop picture is lost.
 */
package com.tormelin.mvp.personal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The profile screen's avatar picker: {@link ImagePicker} with the square crop on, under the
 * names PersonActivity uses.
 */
public class AvatarPicker extends ImagePicker {

    public interface Listener {
        void OnPictureFetched(Uri uri);
    }

    public AvatarPicker(Activity activity, final Listener listener) {
        super(activity, new Callback() {
            @Override
            public void onImagePicked(Uri uri) {
                // With a null listener, picked pictures are dropped.
                if (listener != null) {
                    listener.OnPictureFetched(uri);
                }
            }
        }, true);
    }

    public void pickFromAlbum() {
        openGallery();
    }

    public void takePhoto() {
        openCamera();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return handleActivityResult(requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState) {
        saveState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
    }
}
