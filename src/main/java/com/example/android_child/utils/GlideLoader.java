/*
 * Implements the picker's ImageLoader with Glide. Grid thumbnails are center-cropped to fill their
 * ImageView, previews load at their own proportions without a crop, and clearing the memory cache
 * does nothing.
 */
package com.example.android_child.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.android_child.utils.photo.utils.ImageLoader;

/**
 * 图片选择器的 Glide 加载器
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext()).load(imagePath).centerCrop().into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext()).load(imagePath).into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // 选择器不调用
    }
}
