/*
 * Launches the camera or the image picker from the given activity and passes the path of a local
 * JPEG to the listener once the activity forwards its onActivityResult here. The camera writes
 * straight into a file from FilePathUtil, which it reaches through a FileProvider URI. An album
 * pick is copied into a new file of the same kind. The camera file is held in a field between the
 * launch and the result, so both calls must go to the same instance. setOnGetPicture must be
 * called before any result arrives, because the listener is called without a null check.
 */
package com.example.android_child.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或相册选图, hands the local file path to OnGetPhotoLisner.
 */
public class ChosePhotoUtil {

    // 不能与 111 / 333 冲突
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_ALBUM = 1002;

    private Activity activity;
    private FilePathUtil filePathUtil;
    /**
     * Set on each camera launch and read on the camera result; it is never cleared, so it always
     * holds the file from the latest camera launch.
     */
    private File cameraFile;
    private OnGetPhotoLisner onGetPhotoLisner;

    public ChosePhotoUtil(Activity activity, FilePathUtil filePathUtil, int width, int height) {
        this.activity = activity;
        this.filePathUtil = filePathUtil;
    }

    public void setOnGetPicture(OnGetPhotoLisner onGetPhotoLisner) {
        this.onGetPhotoLisner = onGetPhotoLisner;
    }

    public void getImageFromCamera() {
        cameraFile = filePathUtil.createImageFile();
        Uri uri = FileProvider.getUriForFile(activity, "com.example.android_child.fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Without these grants the camera app could not write the picture into the content URI
        // passed as EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result returns here, and the listener is never called for it.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A camera result with EXTRA_OUTPUT carries the image in cameraFile, not in data, so data
        // is not needed here.
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            onGetPhotoLisner.onGetPicture(cameraFile.getAbsolutePath());
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            // 复制到本地文件
            File file = filePathUtil.createImageFile();
            // The picked item is a content URI, not a file path, so its bytes are read through the
            // ContentResolver into the new file. Try-with-resources closes both streams even when
            // the copy fails.
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // On an IOException the partly written file is left in place and the listener gets
                // nothing.
                return;
            }
            onGetPhotoLisner.onGetPicture(file.getAbsolutePath());
        }
    }

    public static interface OnGetPhotoLisner {
        void onGetPicture(String outfile);
    }
}
