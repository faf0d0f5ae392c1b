/*
 * Crops an incoming image to a fixed square and returns it as a file URI in the activity result.
 * onCreate measures the pixel area left for the image and starts CropTask, which decodes the
 * source downsampled to that area and writes it to the temporary JPEG in tempFile. The task then
 * loads that file through ImageLoader, rotates it by imageRotation and slides the button strip in.
 * The rotate views turn the picture 90 degrees, and the done view writes the crop to a randomly
 * named JPEG and finishes with RESULT_OK, or with RESULT_CANCELED if writing fails. tempFile is
 * shared by activity and task and is deleted on load, failure, home and destroy.
 */
package com.pelviro.forgotvibrate.app.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.utils.ImageUtils;
import com.pelviro.forgotvibrate.app.utils.RandomString;
import com.pelviro.forgotvibrate.app.utils.StorageUtils;
import com.pelviro.forgotvibrate.app.widget.SenseTextView;
import com.edmodo.cropper.CropImageView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Listens to its own three bottom views and dispatches on view id.
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

  ProgressBar progressBar;
  CropImageView cropImageView;
  LinearLayout cropButtonsLayout;
  SenseTextView rotateLeftView;
  SenseTextView rotateRightView;
  SenseTextView cropDoneView;

  int imageRotation;
  int screenWidth;
  int screenHeight;
  /**
   * Written from CropTask's background thread and deleted from the main thread, so every deletion
   * first checks exists().
   */
  File tempFile;

  private final int finishMessage = 130;
  /**
   * Created during construction on the main thread, so finish runs there. Only the message code
   * finishMessage triggers it.
   */
  Handler finishHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      if (msg.what == finishMessage)
        finish();
      super.handleMessage(msg);
    }
  };

  /**
   * Returns 1 when the image fits the area. Otherwise it divides the longer side by the matching
   * screen side using integer division. With a 1080 x 1600 area, a 4000 x 3000 image gives 4000 /
   * 1080 = 3, which BitmapFactory rounds down to a power of two, 2, and an 800 x 1200 image gives
   * 1. A quotient of 0 is treated as 1 by the decoder.
   */
  private int calculateSampleSize(int width, int height) {
    return (width <= screenWidth && height <= screenHeight) ? 1
        : (width > height ? width / screenWidth : height / screenHeight);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.crop_left:
        cropImageView.rotateImage(-90);
        break;
      case R.id.crop_right:
        cropImageView.rotateImage(90);
        break;
      case R.id.crop_sure:
        Bitmap receivedBitmap = cropImageView.getCroppedImage();
        // Each crop is saved under a fresh random PIC name in app storage at JPEG quality 100.
        File croppedImage = StorageUtils.getStorageFile(this, "PIC" + RandomString.randomCode() + ".jpg");

        try {
          FileOutputStream fos = new FileOutputStream(croppedImage);
          receivedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
          fos.flush();
          fos.close();

          Intent i = new Intent();
          i.setData(Uri.fromFile(croppedImage));
          setResult(RESULT_OK, i);
          finish();
          // This break skips the cancel path, so only an exception from the write reaches
          // RESULT_CANCELED below.
          break;
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }

        setResult(RESULT_CANCELED);
        finish();
        break;
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    // Landscape changes are not forwarded to super. This method only runs for changes the activity
    // is declared to handle itself.
    if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE)
      super.onConfigurationChanged(newConfig);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_single_crop);
    ButterKnife.inject(this);

    getSupportActionBar().setIcon(android.R.color.transparent);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    rotateLeftView.setOnClickListener(this);
    rotateRightView.setOnClickListener(this);
    cropDoneView.setOnClickListener(this);

    screenWidth = getResources().getDisplayMetrics().widthPixels;
    // The height left for the image is the display height minus the action bar and the crop button
    // strip, for example 1920 - 112 - 144 = 1664.
    screenHeight =
        (getResources().getDisplayMetrics().heightPixels -
            getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material) -
            getResources().getDimensionPixelSize(R.dimen.crop_buttons_layout_height));

    cropImageView.setAspectRatio(1, 1); // set aspect ratio to square
    cropImageView.setFixedAspectRatio(true); // force aspect ratio fixed
    cropImageView.setGuidelines(2);

    // Without a data URI nothing is decoded and a bundled drawable is shown, so tempFile stays
    // null.
    if (getIntent() != null && getIntent().getData() != null) {
      Uri imageUri = getIntent().getData();
      imageRotation = ImageUtils.readImageRotation(imageUri.getPath()); // get the gallery photo rotation
      new CropTask(this).execute(imageUri);
    }
    else {
      cropImageView.setImageResource(R.drawable.panorama1);
    }
  }

  @Override protected void onDestroy() {
    if (tempFile != null && tempFile.exists())
      tempFile.delete();
    super.onDestroy();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      if (tempFile != null && tempFile.exists())
        tempFile.delete();
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * A static task that reaches the activity only through its field. It sets activity.tempFile and
   * reads the screen size and rotation from the activity.
   */
  private static class CropTask extends AsyncTask<Uri, Void, File> {
    final CropImageActivity activity;

    CropTask(CropImageActivity activity) {
      this.activity = activity;
    }

    /**
     * Decodes the picked image with a sample size that fits the screen
     * and saves the result to a temporary file.
     */
    @Override protected File doInBackground(Uri... params) {
      // Only the first URI is used, and onCreate passes exactly one.
      Uri pictureUri = params[0];

      BitmapFactory.Options option = new BitmapFactory.Options();
      // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without allocating
      // pixels.
      option.inJustDecodeBounds = true;

      try {
        // load the bounds only
        final InputStream stream = activity.getContentResolver().openInputStream(pictureUri);
        BitmapFactory.decodeStream(stream, null, option);
        stream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }

      int imageHeight = option.outHeight;
      int imageWidth = option.outWidth;

      option.inSampleSize =
          activity.calculateSampleSize(imageWidth, imageHeight); // calculate the sample size
      option.inJustDecodeBounds = false;

      File result = null;
      try {
        // The bounds stream was already read and closed, so decoding needs this second stream.
        final InputStream sampledStream =
            activity.getContentResolver().openInputStream(pictureUri); // get a new stream
        Bitmap imageBitmap = BitmapFactory.decodeStream(sampledStream, null, option);
        sampledStream.close();
        // Content that is no image decodes to null, which fails the crop.
        if (imageBitmap == null)
          return null;
        if (activity.tempFile != null && activity.tempFile.exists())
          activity.tempFile.delete();
        // Every task writes to the same crop_tmp.jpg name after removing any earlier copy.
        activity.tempFile = StorageUtils.getStorageFile(activity, "crop_tmp.jpg");
        FileOutputStream fos = new FileOutputStream(activity.tempFile);
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
        result = activity.tempFile;
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }

      // A null result, from the file not being fully written, takes the failure branch in
      // onPostExecute.
      return result;
    }

    @Override protected void onPostExecute(File result) {
      if (result != null) {

        // Limits ImageLoader's decode to the area measured in onCreate.
        ImageSize imageSize = new ImageSize(activity.screenWidth, activity.screenHeight);

        ImageLoader.getInstance()
            .loadImage(Uri.fromFile(result).toString(), imageSize, new SimpleImageLoadingListener() {
              @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The rotation is applied to the loaded bitmap, not to the file, which is deleted
                // just after.
                activity.cropImageView.setImageBitmap(ImageUtils.rotateBitmap(loadedImage, activity.imageRotation));
                // The crop window was first laid out without a bitmap, which spoiled its square
                // ratio: set the ratio again once the view has been measured with the bitmap.
                activity.cropImageView.post(new Runnable() {
                  @Override public void run() {
                    activity.cropImageView.setAspectRatio(1, 1);
                  }
                });
                activity.progressBar.setVisibility(View.GONE);
                // delete the original temp file
                if (activity.tempFile != null && activity.tempFile.exists())
                  activity.tempFile.delete();

                // Animates translationY from the strip's height to 0, so the strip starts one full
                // height below its place and slides up. It is made visible as the animation
                // starts.
                ObjectAnimator translationY =
                    ObjectAnimator.ofFloat(activity.cropButtonsLayout, "translationY", activity.getResources()
                        .getDimensionPixelSize(R.dimen.crop_buttons_layout_height), 0);
                translationY.addListener(new AnimatorListenerAdapter() {
                  @Override public void onAnimationStart(Animator animation) {
                    activity.cropButtonsLayout.setVisibility(View.VISIBLE);
                  }
                });
                translationY.start();
              }
            });
      }
      else {
        // A partly written temp file is removed before failure is reported.
        if (activity.tempFile != null && activity.tempFile.exists())
          activity.tempFile.delete();

        Toast.makeText(activity, "Crop Image failed, please try again.", Toast.LENGTH_SHORT).show();

        // After 2000 ms the handler receives finishMessage and finishes the screen, leaving the
        // toast visible until then.
        activity.progressBar.postDelayed(new Runnable() {
          @Override public void run() {
            activity.finishHandler.sendEmptyMessage(activity.finishMessage);
          }
        }, 2000);
      }
    }
  }
}
