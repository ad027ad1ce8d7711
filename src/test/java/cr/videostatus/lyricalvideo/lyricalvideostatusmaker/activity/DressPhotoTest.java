/*
 * Drives the photo editor from start to finish and checks the pixels of the saved image. It writes
 * one grey 150x150 JPEG and makes it the only pick, waits for the edit screen to copy it, then
 * crops it, adds a sticker and draws a red line. Robolectric does not deliver results by itself,
 * so each child screen's result code is fed back to the editor with receiveResult before the next
 * step. The static helpers idle, open and assertColour are also used by EditRulesTest through a
 * static import.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ui.LauncherActivity;
import unnamed.CropSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditPhotoTest.DecodingMedia.class)
public class DressPhotoTest {

    /**
     * Moves the main looper clock ahead 150 ms and runs every task posted or due in that window,
     * so layout and posted callbacks finish before the next check.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /** Starts the screen that the activity asked for. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes the oldest request for a result that has not yet been read, so a second call
        // returns the next request. If the activity started nothing, this is null and the next
        // line throws.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The child is built with the requested intent so its extras reach it; setup runs create,
        // start and resume.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    /**
     * Compares only red, green and blue, each within 16 of the expected value, and ignores alpha.
     * This absorbs JPEG loss: an expected red of 255 passes from 239 to 255.
     */
    static void assertColour(int expected, int pixel) {
        assertEquals(Color.red(expected), Color.red(pixel), 16);
        assertEquals(Color.green(expected), Color.green(pixel), 16);
        assertEquals(Color.blue(expected), Color.blue(pixel), 16);
    }

    @Test
    public void stickerAndDrawingLandInTheSavedImage() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        File pick = new File(Environment.getExternalStorageDirectory(), "p.jpg");
        // Creates the storage folder in case it is missing; otherwise the FileOutputStream below
        // would fail.
        pick.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(pick)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // selectedPaths is static and outlives a test, so it is cleared so that no earlier test's
        // picks leak into the editor.
        CropSource.selectedPaths.clear();
        CropSource.selectedPaths.add(pick.getPath());
        VAO_ImageEditActivity edit = Robolectric.buildActivity(VAO_ImageEditActivity.class).setup().get();
        // Waits up to 200 rounds of 50 ms (about 10 s) for the background copy to record a saved
        // path. Each round also idles so that main-thread callbacks from the copy run. If the wait
        // runs out, the later steps fail rather than this loop.
        for (int i = 0; i < 200 && edit.savedPaths.isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        VAO_ImageEditActivity.imageViewPager.getChildAt(0).performClick();
        CropImageActivity crop = open(edit, CropImageActivity.class);
        crop.findViewById(R.id.btn_done).performClick();
        // The crop screen's result goes back with null data, so only its result code reaches the
        // editor.
        shadowOf(edit).receiveResult(new Intent(edit, CropImageActivity.class), shadowOf(crop).getResultCode(), null);

        // Sticker: the blue square, in the middle of the canvas.
        edit.stickerButton.performClick();
        VAO_StickerActivity stickers = open(edit, VAO_StickerActivity.class);
        // indexOf gives -1 when the asset is missing; the click below would then hit no cell.
        int square = Arrays.asList(stickers.stickerFiles).indexOf("sticker_2_square.png");
        stickers.gridView.performItemClick(stickers.gridView.getChildAt(square), square, square);
        shadowOf(edit).receiveResult(new Intent(edit, VAO_StickerActivity.class), shadowOf(stickers).getResultCode(), null);
        assertEquals(1, edit.stickerContainer.getChildCount());

        // Drawing: a red line 30 px wide across the upper part.
        edit.drawButton.performClick();
        VAO_DrawActivity draw = open(edit, VAO_DrawActivity.class);
        draw.strokeSeekBar.setProgress(20);
        draw.colorButton.performClick();
        // The dialog opened by the colour button is the latest one; the colour is set before OK so
        // that OK applies red.
        Dialog dialog = ShadowDialog.getLatestDialog();
        draw.colorPicker.setColor(Color.RED);
        dialog.findViewById(R.id.okButton).performClick();
        // The touches run along the row y = 0.2·side from x = 0.1·side to 0.9·side; with side 480
        // that is y 96, x 48 to 432.
        int side = draw.drawingView.getWidth();
        draw.drawingView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, side * 0.1f, side * 0.2f, 0));
        draw.drawingView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, side * 0.5f, side * 0.2f, 0));
        draw.drawingView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, side * 0.9f, side * 0.2f, 0));
        draw.doneButton.performClick();
        shadowOf(edit).receiveResult(new Intent(edit, VAO_DrawActivity.class), shadowOf(draw).getResultCode(), null);
        idle();

        edit.saveButton.performClick();
        idle();
        // Saving overwrites zim1.jpg in the work folder, which is the copy of the single pick.
        Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "Lyricmaker/Work/zim1.jpg").getPath());
        int w = saved.getWidth();
        // The middle of the image must show the sticker's blue.
        assertColour(0xFF1E88E5, saved.getPixel(w / 2, w / 2));
        // w/5 is the row the line was drawn on (0.2 of the side), so that pixel must be red.
        assertColour(Color.RED, saved.getPixel(w / 2, w / 5));
        // Nine tenths of the way down lies below both the line and the sticker, so the photo's
        // grey shows.
        assertColour(Color.GRAY, saved.getPixel(w / 2, w * 9 / 10));
        // Out of edit: no handle on the sticker's bottom-right corner, only the photo.
        assertColour(Color.GRAY, saved.getPixel(w * 3 / 4 + 8, w * 3 / 4 + 8));
    }
}
