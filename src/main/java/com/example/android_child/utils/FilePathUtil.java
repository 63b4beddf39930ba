package com.example.android_child.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Gives new image files in the app's external Pictures dir (cache dir if there is none).
 */
public class FilePathUtil {

    private Context context;

    public FilePathUtil(Context context) {
        this.context = context;
    }

    public File createImageFile() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
