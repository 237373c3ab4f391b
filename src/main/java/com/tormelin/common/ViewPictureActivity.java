/*
 * Opens a full-screen viewer for one picture. viewPicture puts the path and the caller's name into
 * the intent, and onCreate reads the path back. It builds a black, fit-centred ImageView in code,
 * then fills it either by decoding a local file or by passing the path to the shared image loader.
 */
package com.tormelin.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tormelin.BaseActivity;
import com.tormelin.common.data.ImageLoader;

import java.io.File;

/**
 * Shows one picture full screen: a local file path or a web address. A tap closes it.
 */
public class ViewPictureActivity extends BaseActivity {
    public static final String EXTRA_PATH = "picture_path";
    public static final String EXTRA_FROM = "picture_from";

    /** Opens the picture at path (file path or url); from names the calling screen. */
    public static void viewPicture(Activity activity, String path, String from) {
        // A null activity or an empty path starts nothing, so the viewer is never opened without a
        // picture to show.
        if (activity == null || TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(activity, ViewPictureActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        // An intent without a path closes the screen before any view is built; the return keeps
        // the rest of onCreate from running after finish.
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);
        // A path naming an existing file is decoded here on the main thread at full size; anything
        // else, a web address included, is handed with the view to ImageLoader.
        if (new File(path).exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        } else {
            ImageLoader.getInstance().pullForImageView(path, imageView);
        }
    }
}
