/*
 * Shows a dialog with a grid of nine picker items and, behind it, a live camera preview or a
 * fallback view. In onItemClick, position 0 starts an image-capture app that writes to a temporary
 * file on external storage, position 1 opens a chooser for any image, and higher positions load a
 * preset image through the hosting CardDetailActivity. The camera is opened off the UI thread by
 * CameraTask, which writes the dialog's camera field and then builds the preview in onPostExecute.
 * That shared field is released either in onDestroy or by the task itself when the activity is
 * already gone. Results return to the activity under request codes 83 and 85.
 */
package com.pelviro.forgotvibrate.app.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.adapters.PicPickerAdapter;
import com.pelviro.forgotvibrate.app.ui.CardDetailActivity;
import com.pelviro.forgotvibrate.app.utils.CameraPreviewUtil;
import com.pelviro.forgotvibrate.app.utils.StorageUtils;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;

public class PicturePickerDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Looked up lazily by isIntentHandled and reused for later checks.
     */
    private PackageManager packageManager;

    /**
     * Written by CameraTask on a background thread; stays null when no camera is open or opening
     * failed.
     */
    Camera camera;
    /**
     * Its first child is the fallback view shown when there is no preview; the preview SurfaceView
     * is inserted just before its last child.
     */
    FrameLayout cameraContainer;

    private CameraTask cameraTask;

    private boolean hasCamera() {
        // Only counts cameras; one can still fail to open, and CameraTask handles that case.
        return Camera.getNumberOfCameras() > 0;
    }

    /**
     * True when at least one activity matches with MATCH_DEFAULT_ONLY, so a later
     * startActivityForResult has a handler to start.
     */
    private boolean isIntentHandled(Intent intent) {
        if (packageManager == null) {
            packageManager = getActivity().getPackageManager();
        }
        return packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.picture_picker_dialog, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.picture_grid);
        cameraContainer = (FrameLayout) view.findViewById(R.id.preview_frame);
        // onItemClick treats position 0 as camera, 1 as gallery and every other position as a
        // preset.
        gridView.setAdapter(new PicPickerAdapter(9, this.getLayoutInflater(savedInstanceState)));
        gridView.setOnItemClickListener(this);
        // Window features must be requested before the dialog's content is set, which has not
        // happened yet while onCreateView runs.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // Camera feature
        if (hasCamera()) {
            // An AsyncTask runs only once, so each onCreateView creates its own task.
            cameraTask = new CameraTask(this);
            cameraTask.execute();
        } else
            cameraContainer.getChildAt(0).setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long l) {
        if (position == 0) { // camera take
            // if no sdcard or sdcard is readonly
            if (!StorageUtils.isExternalStorageAvailable() || StorageUtils.isExternalStorageReadOnly()) {
                // show toast
                Toast.makeText(getActivity(), getString(R.string.toast_no_external_storage),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // A fixed file name, so each capture overwrites the previous temporary image.
            File imageFile = StorageUtils
                    .getExternalStorageFile(getActivity(), "tmp_image.jpg");

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the capture app saves the full image to this file rather than
            // returning only a thumbnail in the result.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            if (isIntentHandled(cameraIntent)) {
                // dismiss this dialog
                getDialog().dismiss();
                // start activity, request code for taking a picture
                getActivity().startActivityForResult(cameraIntent, 83);
            } else {
                Toast.makeText(getActivity(),
                        getString(R.string.toast_no_app_can_handle), Toast.LENGTH_LONG).show();
            }
        } else if (position == 1) { // gallery pick
            Intent intent = FileUtils.createGetContentIntent();
            intent.setType("image/*");
            Intent chooseActivity = Intent.createChooser(intent,
                    getString(R.string.choose_picture_name));
            // request code for choosing an image
            getActivity().startActivityForResult(chooseActivity, 85);
            this.dismiss();
        } else { // load preset icon
            ((CardDetailActivity) getActivity()).loadPresetImage(position - 2);
            this.dismiss();
        }
    }

    /**
     * Static nested class, so it holds the dialog only through the explicit field and not through
     * an implicit outer reference.
     */
    static class CameraTask extends AsyncTask<Void, Void, Void> {

        final PicturePickerDialog dialog;

        CameraTask(PicturePickerDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Skips opening when the dialog already holds a camera, e.g. when the view is created
            // again while the fragment instance survives.
            if (dialog.camera == null) {
                try {
                    // Camera.open() returns null when the device has no back-facing camera and
                    // throws RuntimeException when the camera is busy or unavailable; both paths
                    // leave camera null.
                    dialog.camera = Camera.open();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    dialog.camera = null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unUse) {
            // Runs on the UI thread, so views can be changed here.
            if (dialog.camera == null) {
                dialog.cameraContainer.getChildAt(0).setVisibility(View.VISIBLE);
            } else {
                // PicturePickerDialog is dismissed or dismissing,
                // by pressing back button or touch outside,
                // camera is open after dialog dismissed.
                if (dialog.getActivity() == null) {
                    dialog.camera.release();
                } else {
                    // The SurfaceView is created in code because a camera is only known to exist
                    // after the background open succeeds.
                    SurfaceView cameraView = new SurfaceView(dialog.getActivity());
                    cameraView.setBackgroundColor(this.dialog.getResources()
                            .getColor(R.color.semi_transparent));
                    CameraPreviewUtil previewUtil = new CameraPreviewUtil(this.dialog.getActivity(),
                            cameraView, dialog.camera);
                    SurfaceHolder holder = cameraView.getHolder();
                    // CameraPreviewUtil receives the surface callbacks, so the preview can attach
                    // only once the surface exists.
                    holder.addCallback(previewUtil);
                    // Inserting at childCount - 1 keeps the last child drawn above the preview,
                    // since a FrameLayout draws later children on top; with two children the
                    // preview goes at index 1.
                    dialog.cameraContainer.addView(cameraView, dialog.cameraContainer.getChildCount() - 1,
                            new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));

                }
            }
        }
    }

}
