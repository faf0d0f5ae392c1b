/*
 * Reads how a photo file says it should be turned and turns a bitmap to match; the degrees from
 * readImageRotation are meant to be fed into rotateBitmap.
 */
package com.pelviro.forgotvibrate.app.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageUtils {

    /**
     * The clockwise turn in degrees that the file's EXIF orientation asks for; 0 when it has none
     * or cannot be read.
     */
    public static int readImageRotation(String path) {
        try {
            // A missing orientation tag reads as ORIENTATION_NORMAL and falls to the default case;
            // flipped and transposed orientations also give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The bitmap turned clockwise by degrees; the same bitmap when degrees is 0.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Passing true for filter smooths the turned pixels; for 90 or 270 the new bitmap swaps
        // width and height, so 400x300 becomes 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
