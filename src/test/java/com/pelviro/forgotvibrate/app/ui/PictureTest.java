/*
 * Robolectric tests of choosing a card's picture through CardDetailActivity's picker dialog, and
 * of cropping it in CropImageActivity. Three test doubles stand in for platform parts:
 * RealBitmapOfUri makes MediaStore bitmaps come from the real file bytes, Media answers as the
 * media provider under MediaStore.AUTHORITY, and PreviewDisplayFails makes the camera preview fail
 * to attach. openPicker fills the shared card and picker fields, which preview() reads, so it must
 * run before preview(). Requests started for a result are told apart by code: 83 for the camera,
 * 84 for the crop and 85 for the gallery chooser.
 */
package com.pelviro.forgotvibrate.app.ui;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelviro.forgotvibrate.app.AppTestCase;
import com.pelviro.forgotvibrate.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing a card's picture (a preset, the gallery, the camera) and cropping it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PictureTest.RealBitmapOfUri.class)
public class PictureTest extends AppTestCase {

    /** Robolectric's MediaStore hands out a blank bitmap: decode the file as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealBitmapOfUri {
        /**
         * Decoding the opened stream lets the crop screen see the real size and colour that a test
         * wrote. BitmapFactory gives null for bytes that are not a picture.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            return BitmapFactory.decodeStream(resolver.openInputStream(uri));
        }
    }

    /**
     * The media provider: a gallery item's data column is its file; a scanned capture file keeps
     * its file URI, as capture intents did before Android 11.
     */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Whatever path arrives in arg comes back as its file URI under EXTRA_STREAM; the method
         * name and extras are ignored.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * The URI, selection and order are ignored, so every query yields one row holding the
         * fixed gallery path. The row has one value, so a projection of more than one column makes
         * MatrixCursor.addRow throw IllegalArgumentException; a single-column query such as the
         * data column works.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(p);
            cursor.addRow(new Object[]{"/sdcard/DCIM/red.jpg"});
            return cursor;
        }
        /**
         * The remaining operations do nothing: they give no MIME type, no inserted URI and zero
         * rows deleted or updated.
         */
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A camera whose preview cannot be attached to the surface. */
    @Implements(Camera.class)
    public static class PreviewDisplayFails extends ShadowCamera {
        @Implementation
        protected void setPreviewDisplay(SurfaceHolder holder) {
            // This override declares no checked exception, so raise is used to throw the
            // IOException anyway, reaching the code that attaches the preview as a failing camera
            // would.
            PictureTest.<RuntimeException>raise(new IOException("no surface"));
        }
    }

    /**
     * T is inferred as RuntimeException at the call, so the compiler asks for no throws clause.
     * The cast is erased at run time, so the original Throwable, here an IOException, is thrown
     * unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void raise(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Built on the first openPicker call and kept for the rest of the test; crop results are
     * delivered back to this same screen.
     */
    private CardDetailActivity card;
    /**
     * The picker dialog's root view. It must be refreshed after the dialog fragment is reattached,
     * because preview() searches it.
     */
    private View picker;

    /**
     * The provider is registered before the click so that anything resolved through
     * MediaStore.AUTHORITY reaches Media. idle(100) lets the dialog's fragment transaction run;
     * otherwise the lookup by tag would give null and getView would throw.
     */
    private GridView openPicker() {
        if (card == null) {
            card = Robolectric.buildActivity(CardDetailActivity.class).setup().visible().get();
        }
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        card.findViewById(R.id.choose_image).performClick();
        idle(100);
        picker = card.getSupportFragmentManager().findFragmentByTag("image_picker").getView();
        return (GridView) picker.findViewById(R.id.picture_grid);
    }

    /**
     * The position doubles as the item id, and the child at that index is taken as the cell. This
     * holds only while the grid shows its first row from position 0.
     */
    private static void click(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /**
     * The frame's first child is the camera preview; the camera tests wait for it to become a
     * SurfaceView once camera info is registered.
     */
    private View preview() {
        return ((FrameLayout) picker.findViewById(R.id.preview_frame)).getChildAt(0);
    }

    /** The crop the card started last, resolved through the manifest as Android does. */
    private IntentForResult cropRequest() {
        // Each call consumes the next started-for-result intent. Resolving it through the package
        // manager checks that the manifest maps it to CropImageActivity, instead of relying on a
        // component set in the intent.
        IntentForResult request = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(84, request.requestCode);
        assertEquals(CropImageActivity.class.getName(),
                card.getPackageManager().resolveActivity(request.intent, 0).activityInfo.name);
        return request;
    }

    /** A crop screen, once its picture is shown or it has finished. */
    private static CropImageActivity crop(Intent intent) {
        // The intent is copied so the activity cannot alter the request intent, which the second
        // crop reuses.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, new Intent(intent))
                .setup().visible().get();
        // Waits for either outcome, a loaded picture or a finish after a failed load. The extra
        // 200 ms lets queued work settle before the assertions.
        idleUntil(() -> crop.cropButtonsLayout.getVisibility() == View.VISIBLE || crop.isFinishing());
        idle(200);
        return crop;
    }

    private static Bitmap shown(ImageView view) {
        // Fails with an exception unless the view holds a BitmapDrawable; showsRed checks that
        // first.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static boolean red(Bitmap bitmap) {
        // Only the centre pixel is sampled. The thresholds leave room for JPEG error, so Color.RED
        // (255, 0, 0) saved at quality 90 passes, while a black or transparent bitmap fails on the
        // red channel.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(pixel) > 200 && Color.green(pixel) < 50;
    }

    private static boolean showsRed(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && red(shown(view));
    }

    @Test
    public void presetBecomesThePicture() {
        GridView grid = openPicker();
        int[] image = new int[2], bar = new int[2];
        View actionBar = card.findViewById(R.id.action_bar);
        card.showImage.getLocationInWindow(image);
        actionBar.getLocationInWindow(bar);
        assertTrue(image[1] >= bar[1] + actionBar.getHeight()); // the form starts below the bar
        assertEquals(9, grid.getCount());
        // Cells 2 to 8 load their pictures asynchronously, so each is awaited. Cells 0 and 1 are
        // the camera and gallery entries that the other tests click.
        for (int i = 2; i < 9; i++) {
            ImageView cell = (ImageView) grid.getChildAt(i);
            idleUntil(() -> cell.getDrawable() instanceof BitmapDrawable);
        }
        assertEquals(View.VISIBLE, preview().getVisibility());
        click(grid, 4);
        idleUntil(() -> card.sense.imageName != null);
        assertEquals(1, card.sense.imageType);
        assertEquals("assets://photo_03.png", card.sense.imageName);
        assertTrue(card.showImage.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void photoIsCroppedIntoTheCardPictureShownOnHomeAndInEdit() throws Exception {
        // Camera info makes the picker build a SurfaceView preview. Mounted storage and an
        // activity for ACTION_IMAGE_CAPTURE are both needed, or clicking cell 0 only shows a
        // toast.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera";
        cameraApp.activityInfo.name = "camera.Take";
        GridView grid = openPicker();
        // The capture activity is registered after the picker opens but before the click, so the
        // check made at click time is the one that must find it.
        shadowOf(card.getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        idleUntil(() -> preview() instanceof SurfaceView);
        click(grid, 0);
        IntentForResult take = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(83, take.requestCode);
        File photo = new File(((Uri) take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The camera app is told to write tmp_image.jpg in the app's external files directory,
        // which the test then fills itself.
        assertEquals(new File(card.getExternalFilesDir(null), "tmp_image.jpg"), photo);
        // the camera app writes a landscape photo taken with the phone upright
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // EXIF orientation 90 says the 200×100 pixels need a quarter turn to be upright, so the
        // crop screen must show a 100×200 bitmap.
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        // The result carries no data, so the card must take the picture from the EXTRA_OUTPUT file
        // that it chose.
        shadowOf(card).receiveResult(take.intent, Activity.RESULT_OK, null);

        IntentForResult request = cropRequest();
        assertEquals(Uri.fromFile(photo), request.intent.getData());
        CropImageActivity crop = crop(request.intent);
        ImageView image = (ImageView) crop.cropImageView.getChildAt(0);
        assertEquals(100, shown(image).getWidth());
        assertEquals(200, shown(image).getHeight());
        assertEquals(View.VISIBLE, crop.cropButtonsLayout.getVisibility());
        // Rotating right makes the shown bitmap 200 wide and rotating left makes it 100 again, so
        // the bitmap itself is rotated, not only its view.
        crop.rotateRightView.performClick();
        assertEquals(200, shown(image).getWidth());
        crop.rotateLeftView.performClick();
        assertEquals(100, shown(image).getWidth());
        idle(200);
        crop.cropDoneView.performClick();
        // The saved crop is 100×100 from the 100×200 upright image. It is named PIC plus six
        // capitals or digits, lies in the external files directory and is still red at its centre.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        File first = new File(shadowOf(crop).getResultIntent().getData().getPath());
        assertEquals(card.getExternalFilesDir(null), first.getParentFile());
        assertTrue(first.getName().matches("PIC[A-Z0-9]{6}\\.jpg"));
        Bitmap square = BitmapFactory.decodeStream(new FileInputStream(first));
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        assertTrue(red(square));
        // Passing the crop's result back under the original request makes the card set type 0 and
        // the file name, then load the picture.
        shadowOf(card).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertEquals(0, card.sense.imageType);
        assertEquals(first.getName(), card.sense.imageName);
        idleUntil(() -> showsRed(card.showImage));

        // a second crop replaces the first, whose file goes
        crop = crop(request.intent);
        crop.cropDoneView.performClick();
        File second = new File(shadowOf(crop).getResultIntent().getData().getPath());
        shadowOf(card).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertFalse(first.exists());
        assertEquals(second.getName(), card.sense.imageName);

        // The schedule fields are set directly on sense and only the name is typed before saving.
        // A fresh home list must then show the red picture in row 1, and opening that row must
        // show it in a new edit screen.
        card.inputSenseName.setText("Work");
        card.sense.days = "9:1";
        card.sense.startTime = "08:00";
        card.sense.endTime = "09:00";
        card.sense.startActions = "9:1";
        card.sense.endActions = "9:4";
        shadowOf(card).clickMenuItem(R.id.action_save);
        assertTrue(card.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ListView list = (ListView) main.findViewById(R.id.card_list);
        idleUntil(() -> list.getChildCount() > 1
                && showsRed((ImageView) list.getChildAt(1).findViewById(R.id.shared_image_card)));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertTrue(showsRed(startNext(main, CardDetailActivity.class).showImage));
    }

    /**
     * Detaching and reattaching the dialog fragment rebuilds its view, so picker is refreshed and
     * the new frame must again get a SurfaceView. The surface callbacks are then run by hand with
     * setPreviewDisplay throwing, and the test passes only if no exception escapes surfaceCreated
     * or surfaceChanged.
     */
    @Test
    @Config(shadows = PreviewDisplayFails.class)
    public void previewComesBackWithTheViewAndAFailedDisplayIsLeft() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        openPicker();
        idleUntil(() -> preview() instanceof SurfaceView);
        FragmentManager fragments = card.getSupportFragmentManager();
        Fragment dialog = fragments.findFragmentByTag("image_picker");
        fragments.beginTransaction().detach(dialog).commitNow();
        fragments.beginTransaction().attach(dialog).commitNow();
        picker = dialog.getView();
        idleUntil(() -> preview() instanceof SurfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) preview()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, 320, 240);
    }

    @Test
    public void galleryPickGoesToTheCropScreenAsAFile() {
        click(openPicker(), 1);
        IntentForResult choose = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(85, choose.requestCode);
        Intent get = choose.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        shadowOf(card).receiveResult(choose.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(Uri.parse("file:///sdcard/DCIM/red.jpg"), cropRequest().intent.getData());
    }

    /**
     * With read-only storage the camera entry gives the no-storage toast. With storage mounted but
     * no activity for ACTION_IMAGE_CAPTURE, it gives the no-app toast, and no activity is started.
     */
    @Test
    public void cameraNeedsWritableStorageAndACameraApp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        GridView grid = openPicker();
        click(grid, 0);
        assertEquals(card.getString(R.string.toast_no_external_storage), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(grid, 0);
        assertEquals(card.getString(R.string.toast_no_app_can_handle), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    /**
     * With no data, the crop screen still shows a 320-pixel-wide picture, checked straight after
     * setup without visible(). A missing file shows the failure toast. A file with a .jpg name but
     * text bytes decodes to null, after which the screen finishes.
     */
    @Test
    public void cropWithoutDataShowsPanoramaAndAFailedDecodeFinishes() throws Exception {
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class,
                new Intent("com.pelviro.app.cropimage")).setup().get();
        assertEquals(320, shown((ImageView) crop.cropImageView.getChildAt(0)).getWidth());
        crop = crop(new Intent("com.pelviro.app.cropimage", Uri.parse("file:///sdcard/none.jpg")));
        assertEquals("Crop Image failed, please try again.", ShadowToast.getTextOfLatestToast());

        File text = new File(crop.getCacheDir(), "note.jpg");
        FileOutputStream out = new FileOutputStream(text);
        out.write("no picture".getBytes());
        out.close();
        assertTrue(crop(new Intent("com.pelviro.app.cropimage", Uri.fromFile(text))).isFinishing());
    }
}
