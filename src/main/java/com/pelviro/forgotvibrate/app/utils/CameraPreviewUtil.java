/*
 * Runs a camera preview on a SurfaceView by reacting to SurfaceHolder callbacks for a Camera that
 * the caller supplies. surfaceCreated attaches the holder as the preview display, and releases and
 * nulls the camera if that fails. surfaceChanged stops any running preview, picks a preview size
 * that fits the surface, rotates the display and restarts the preview. surfaceDestroyed stops the
 * preview. The previewing flag records whether startPreview has run since the last stop.
 */
package com.pelviro.forgotvibrate.app.utils;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * watch out the camera using status
 *
 */

public class CameraPreviewUtil implements SurfaceHolder.Callback {

    Context context;
    SurfaceView surfaceView;
    private Camera        camera    = null;
    private boolean       previewing = false;

    /**
     * The camera must already be open; this class never opens it, and surfaceDestroyed stops the
     * preview without releasing it.
     */
    public CameraPreviewUtil(Context context,SurfaceView view,Camera camera){
        this.context = context;
        this.surfaceView = view;
        this.camera = camera;
    }

    /**
     * The first pass keeps only sizes whose width/height ratio is within 0.1 of w/h, and takes the
     * one whose height is nearest h. If none qualify, a second pass takes the nearest height
     * regardless of ratio. Example: sizes 1920x1080 and 1280x720 with w = 1080 and h = 1920 give
     * ratios near 1.78 against 0.56, so the first pass finds nothing. The second pass picks
     * 1920x1080, whose height is off by 840 against 1200.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        double ASPECT_TOLERANCE = 0.1;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - (double) w / h) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Nothing to preview once surfaceCreated has released the camera.
        if (camera == null) {
            return;
        }
        // Preview size changes need the preview stopped, so a running preview is stopped before
        // new parameters are applied.
        if(previewing) {
            camera.stopPreview();
        }

        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        List<Camera.Size> previewSizes = parameters
                .getSupportedPreviewSizes();
        Camera.Size previewSize = getOptimalPreviewSize(previewSizes, w, h);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        // Every preview frame sets surfaceView's background to transparent, which lets the camera
        // image show once frames arrive.
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] bytes, Camera camera) {
                surfaceView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            }
        });
        camera.setParameters(parameters);
        // Rotates the preview by a fixed 90 degrees, whatever the device orientation.
        camera.setDisplayOrientation(90);

        camera.startPreview();
        previewing = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try{
            camera.setPreviewDisplay(holder);
        }catch (IOException e){
            // On failure the camera is released and nulled. surfaceChanged and surfaceDestroyed
            // check for null.
            camera.release();
            camera = null;
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clears the callback so no frame reaches surfaceView after the surface is gone. Resetting
        // previewing keeps the next surfaceChanged from stopping an already stopped preview.
        if(camera != null){
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.setPreviewCallback(null);
            previewing = false;
        }

    }
}
