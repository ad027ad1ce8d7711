/*
 * Tests that pick photos, copy them into the work folder and edit one of them, and a test of the
 * second crop screen that reads CropSource.imageUri. Each pick is a 240x150 JPEG with a red strip
 * at the left and a body colour that encodes its index, so later pixel reads show which photo was
 * used and how it was cropped and toned. The DecodingMedia shadow and the colour, write, read and
 * idle helpers are shared with DressPhotoTest and EditRulesTest. The main test depends on order:
 * copy all eight, crop the second, tone it, save, then press Back.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ui.LauncherActivity;
import unnamed.CropSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditPhotoTest.DecodingMedia.class)
public class EditPhotoTest {

    /** Robolectric's MediaStore.Images.Media.getBitmap gives a blank 100x100 bitmap: decode the file. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        /**
         * Opens the URI through the given resolver and decodes the whole stream; the stream is
         * closed even if decoding throws. decodeStream returns null for data that is not an image.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** Pick n: 240x150, a red strip 32 px wide at the left, the rest grey-blue with red 20n + 40. */
    static int colour(int n) {
        // Only the red channel changes between picks: n = 0 gives rgb(40, 80, 120), n = 3 gives
        // rgb(100, 80, 120), n = 7 gives rgb(180, 80, 120).
        return Color.rgb(20 * n + 40, 80, 120);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /**
     * Decodes the whole file at full size; the result is null if the file holds no image.
     */
    static Bitmap read(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Fills the bitmap with the colour, then paints columns 0 to 31 red from top to bottom. JPEG
     * at quality 95 shifts colours a little, which is why the assertions allow a margin of 12.
     * Returns the file so the caller can take its path.
     */
    static File write(File file, int colour) throws Exception {
        Bitmap photo = Bitmap.createBitmap(240, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        for (int x = 0; x < 32; x++) for (int y = 0; y < 150; y++) photo.setPixel(x, y, Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    @Test
    public void cropsTonesAndSavesOnePhoto() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        File picks = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        picks.mkdirs();
        CropSource.selectedPaths.clear();
        // Writes p0 to p7, with pick n coloured colour(n), in the order the editor receives them.
        for (int n = 0; n < 8; n++) {
            CropSource.selectedPaths.add(write(new File(picks, "p" + n + ".jpg"), colour(n)).getPath());
        }

        VAO_ImageEditActivity edit = Robolectric.buildActivity(VAO_ImageEditActivity.class).setup().get();
        // The copies run one after another on the image loader's threads.
        for (int i = 0; i < 300 && edit.savedPaths.size() < 8; i++) {
            Thread.sleep(50);
            idle();
        }
        File work = new File(Environment.getExternalStorageDirectory(), "Lyricmaker/Work");
        // The copies are numbered from 1, so pick p0 becomes zim1 and p1 becomes zim2.
        for (int n = 1; n <= 8; n++) {
            assertTrue(new File(work, "zim" + n + ".jpg").exists());
        }
        assertEquals(8, VAO_ImageEditActivity.imageViewPager.getChildCount());

        // A tap on the right neighbour of the first page crops the second photo.
        VAO_ImageEditActivity.imageViewPager.getChildAt(1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), request.intent.getComponent().getClassName());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        idle();
        // The 1:1 option on a 240x150 photo gives a 150x150 square, the shorter side, which the
        // next checks on originalBitmap confirm.
        crop.findViewById(R.id.layout_1_1).performClick();
        crop.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop screen's own result intent is passed back along with RESULT_OK, so the editor
        // receives the crop data.
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertEquals(150, VAO_ImageEditActivity.originalBitmap.getWidth());
        assertEquals(150, VAO_ImageEditActivity.originalBitmap.getHeight());

        // Brightness +100, kept by its tick, then save.
        edit.brightnessButton.performClick();
        // The test takes progress 300 to mean +100; confirming with the tick keeps the change
        // before saving.
        edit.brightnessSeekBar.setProgress(300);
        edit.toneConfirmButton.performClick();
        idle();
        edit.saveButton.performClick();
        idle();

        // The saved photo is square, with the side equal to the screen width.
        int side = edit.getResources().getDisplayMetrics().widthPixels;
        Bitmap saved = read(new File(work, "zim2.jpg"));
        assertEquals(side, saved.getWidth());
        assertEquals(side, saved.getHeight());
        // The square crop left the red strip out; every colour is 100 brighter.
        for (int[] at : new int[][]{{2, side / 2}, {side / 2, side / 2}, {side - 3, side - 3}}) {
            int pixel = saved.getPixel(at[0], at[1]);
            assertEquals(160, Color.red(pixel), 12);
            assertEquals(180, Color.green(pixel), 12);
            assertEquals(220, Color.blue(pixel), 12);
        }
        // The other photos stay as copied, and the pager stays on the edited one.
        Bitmap first = read(new File(work, "zim1.jpg"));
        assertEquals(240, first.getWidth());
        assertEquals(Color.red(colour(0)), Color.red(first.getPixel(160, 75)), 12);
        assertEquals(1, VAO_ImageEditActivity.imageViewPager.getCurrentItem());
        // Back with the panel closed leaves and deletes the working folder.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        assertFalse(work.exists());
    }

    @Test
    public void otherCropScreenCropsTheImageUri() throws Exception {
        // colour(3) is rgb(100, 80, 120); imageUri is the static source that VAO_CropActivity
        // loads.
        CropSource.imageUri = Uri.fromFile(write(new File(Environment.getExternalStorageDirectory(), "p.jpg"), colour(3)));
        VAO_CropActivity crop = Robolectric.buildActivity(VAO_CropActivity.class).setup().get();
        // Polls up to 100 rounds of 20 ms for the image to reach the crop view, because Done needs
        // a loaded image.
        for (int i = 0; i < 100 && crop.cropView.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        crop.doneButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The frame starts free, over the whole image.
        assertEquals(240, VAO_ImageEditActivity.originalBitmap.getWidth());
        assertEquals(150, VAO_ImageEditActivity.originalBitmap.getHeight());
    }
}
