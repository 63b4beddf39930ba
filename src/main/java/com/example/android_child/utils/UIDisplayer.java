package com.example.android_child.utils;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Holds the image view and activity of an OSS upload.
 */
public class UIDisplayer {

    private ImageView imageView;
    private Activity activity;

    public UIDisplayer(ImageView imageView, Activity activity) {
        this.imageView = imageView;
        this.activity = activity;
    }
}
