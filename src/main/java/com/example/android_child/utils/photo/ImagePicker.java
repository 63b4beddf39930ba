/*
 * Collects picker settings through chained setters on one shared instance, then start packs them
 * into the Intent extras that ImagePickerActivity reads back and launches that activity under the
 * caller's request code. The instance is created once and reused, so any setting from an earlier
 * use stays in effect until it is set again. The result arrives in the caller's onActivityResult
 * under that request code.
 */
package com.example.android_child.utils.photo;

import android.app.Activity;
import android.content.Intent;

import com.example.android_child.utils.photo.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 图片选择器的设置, opens ImagePickerActivity. It lists images only: camera, video and single
 * type settings change nothing.
 */
public class ImagePicker {

    /**
     * Created lazily by getInstance and never reset, so fields keep their values between pickers.
     */
    private static ImagePicker instance;

    private String title = "";
    private boolean filterGif;
    /**
     * Both this default and the activity's fallback for a missing extra are 1, so by default only
     * one image can be chosen.
     */
    private int maxCount = 1;
    /**
     * Paths already chosen: the activity starts with them selected, and they count toward
     * maxCount.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ImageLoader imageLoader;

    public static ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        return this;
    }

    public ImagePicker filterGif(boolean filterGif) {
        this.filterGif = filterGif;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImagePicker setSingleType(boolean singleType) {
        return this;
    }

    public ImagePicker setImagePaths(ArrayList<String> imagePaths) {
        // The caller's list is stored by reference, so later changes to that list show up in the
        // next start.
        this.imagePaths = imagePaths;
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("filterGif", filterGif);
        intent.putExtra("maxCount", maxCount);
        intent.putStringArrayListExtra("imagePaths", imagePaths);
        // The activity reads this extra back with getSerializableExtra and casts it, so the loader
        // must be Serializable for that cast to work.
        intent.putExtra("imageLoader", imageLoader);
        activity.startActivityForResult(intent, requestCode);
    }
}
