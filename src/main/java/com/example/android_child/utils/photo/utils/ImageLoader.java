/*
 * Loads an image path into an ImageView, with a preview variant and cache clearing;
 * implementations must be Serializable.
 */
package com.example.android_child.utils.photo.utils;

import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable{
    // 加载图片
    void loadImage(ImageView imageView, String imagePath);

    // 加载图片
    void loadPreImage(ImageView imageView, String imagePath);

    // 清除内存缓存
    void clearMemoryCache();

}
