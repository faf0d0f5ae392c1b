package com.pelviro.forgotvibrate.app.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Retained fragment holding a Bitmap across configuration changes.
 */
public class BitmapDataFragment extends Fragment {

    private Bitmap bitmap;

    /**
     * The framework uses this constructor when it restores the fragment after the process was
     * killed; the bitmap is then gone, and getBitmap returns null.
     */
    public BitmapDataFragment() {
    }

    /**
     * Private constructor; instances are created through newInstance.
     */
    private BitmapDataFragment(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static BitmapDataFragment newInstance(Bitmap bitmap) {
        return new BitmapDataFragment(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the same fragment, and its bitmap, across activity
        // recreation.
        setRetainInstance(true);
    }
}
