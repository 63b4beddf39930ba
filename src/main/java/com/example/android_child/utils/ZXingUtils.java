/*
 * Encodes text as a QR code and paints it into a black-on-white ARGB bitmap of the requested pixel
 * size.
 */
package com.example.android_child.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 生成二维码
 */
public class ZXingUtils {

    public static Bitmap createQRImage(String content, int width, int height) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
            // Pixels are stored row by row at y*width+x, so in a 200-pixel-wide image the module
            // at x=3, y=2 lands at index 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // setPixels with stride width copies the whole array into the bitmap in one call
            // instead of setting one pixel at a time.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            // An encoding failure, such as content too long for a QR code, returns null, so
            // callers must check for it before showing the bitmap.
            return null;
        }
    }
}
