/*
 * Robolectric tests of the arrange screen. start runs the launcher, writes eight solid-colour 40
 * by 30 JPEGs named zim1 to zim8 into Lyricmaker/Work under external storage, then builds
 * VAO_ArrangeActivity and drains the main looper. Tests touch the grid with synthetic events,
 * press save, and wait in save for the lyrics screen to be started before reading back d1 to d8,
 * checking each frame's size and the colour at chosen pixels. Colours are matched loosely because
 * JPEG compression shifts them.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ui.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Test names hold no lower-case "f" and no "zim": they stand in the storage path, which saveFrame rewrites.
@RunWith(RobolectricTestRunner.class)
public class ArrangeTest {
    /**
     * One colour per photo, at the photo's number minus one; colourIndex maps a path back into
     * this array.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
            Color.CYAN, Color.MAGENTA, Color.WHITE, Color.GRAY};

    private File dir;

    /**
     * The arrange screen is built only after all eight photos exist on disk.
     */
    private VAO_ArrangeActivity start() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        dir = new File(Environment.getExternalStorageDirectory(), "Lyricmaker/Work");
        dir.mkdirs();
        for (int i = 0; i < 8; i++) {
            Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLOURS[i]);
            try (FileOutputStream out = new FileOutputStream(new File(dir, "zim" + (i + 1) + ".jpg"))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        VAO_ArrangeActivity activity = Robolectric.buildActivity(VAO_ArrangeActivity.class).setup().get();
        // Draining the main looper lets work the screen posted during start-up finish before the
        // test touches it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Presses the centre of cell in the grid's coordinates; every event of one gesture must share
     * the same downTime.
     */
    private void touch(View grid, int action, View cell, long downTime) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Saves, waits for the lyrics screen to be opened, and returns d1..d8 in order. */
    private List<Bitmap> save(VAO_ArrangeActivity activity) throws Exception {
        activity.findViewById(R.id.save).performClick();
        // Polls up to 300 times at 50 ms, about 15 seconds, idling the looper each round so
        // results posted from background work run on the main thread.
        for (int i = 0; i < 300 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If nothing was started in time, next is null and the test fails with a
        // NullPointerException.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VAO_LyricsActivity.class.getName(), next.getComponent().getClassName());
        // Every saved frame is a square whose side is the display width.
        int side = activity.getResources().getDisplayMetrics().widthPixels;
        List<Bitmap> frames = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            Bitmap frame = BitmapFactory.decodeFile(new File(dir, "d" + i + ".jpg").getPath());
            assertEquals(side, frame.getWidth());
            assertEquals(side, frame.getHeight());
            frames.add(frame);
        }
        return frames;
    }

    private static void assertColour(String what, int expected, int pixel) {
        // Passes when the summed channel difference is under 60; pure red read back as 0xFFF80005
        // differs by 7 + 0 + 5 = 12.
        assertTrue(what + ": " + Integer.toHexString(pixel), distance(pixel, expected) < 60);
    }

    private static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    private static int colourIndex(Object path) {
        String name = new File(path.toString()).getName();
        // Drops every non-digit from the file name, so zim4.jpg gives 4 and index 3; the name must
        // carry exactly one number.
        return Integer.parseInt(name.replaceAll("\\D", "")) - 1;
    }

    @Test
    public void dragMovesPhotoAndSaveWritesFramesInNewOrder() throws Exception {
        VAO_ArrangeActivity activity = start();
        // A copy of the order before the drag, so the later check compares against the starting
        // list and not the live one.
        List<Object> before = new ArrayList<>(activity.adapter.getItems());
        View grid = activity.findViewById(R.id.gridView);
        long down = SystemClock.uptimeMillis();
        touch(grid, MotionEvent.ACTION_DOWN, activity.gridView.getChildAt(0), down);
        // The press is held for 1.5 seconds of looper time, past the platform's long-press
        // timeout, before the finger moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        touch(grid, MotionEvent.ACTION_MOVE, activity.gridView.getChildAt(3), down);
        touch(grid, MotionEvent.ACTION_UP, activity.gridView.getChildAt(3), down);
        shadowOf(Looper.getMainLooper()).idle();

        List<Object> expected = new ArrayList<>(before);
        // Dropping cell 0 on cell 3 moves the first photo to index 3 and shifts the next three up
        // one: A B C D E becomes B C D A E.
        expected.add(3, expected.remove(0));
        assertEquals(expected, activity.adapter.getItems());
        List<Bitmap> frames = save(activity);
        for (int i = 0; i < 8; i++) {
            Bitmap frame = frames.get(i);
            // The centre pixel of each frame must match the photo now at that index, proving the
            // frames follow the new order.
            assertColour("d" + (i + 1), COLOURS[colourIndex(expected.get(i))],
                    frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
            // Fit pads the 4:3 photo on black.
            assertColour("d" + (i + 1) + " corner", Color.BLACK, frame.getPixel(5, 5));
        }
    }

    @Test
    public void lyricsScreenOpensOnTheMainThreadOnceStartAndEndAreWritten() throws Exception {
        // Here start.jpg and en.jpg are added after the screen is up, and the test checks that the
        // lyrics screen is started only through the main looper.
        VAO_ArrangeActivity activity = start();
        for (String name : new String[]{"start.jpg", "en.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        activity.findViewById(R.id.save).performClick();
        // The end frame is the export's last; the main thread has not run since the click.
        for (int i = 0; i < 300 && !new File(dir, "d9.jpg").exists(); i++) {
            Thread.sleep(50);
        }
        // The extra 300 ms gives any background thread time to start the next screen directly,
        // which the null check below would catch.
        Thread.sleep(300);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // save presses save again and idles the looper, so the start of the lyrics screen posted
        // to the main thread now runs.
        save(activity);
        // With start.jpg present, a d0.jpg frame must be written besides d1 to d9.
        assertTrue(new File(dir, "d0.jpg").exists());
        // The screen's static progress dialog must be dismissed by the time the lyrics screen has
        // started.
        assertFalse(VAO_ArrangeActivity.progressDialog.isShowing());
    }

    @Test
    public void cropModeSaveFillsTheFrame() throws Exception {
        VAO_ArrangeActivity activity = start();
        activity.findViewById(R.id.cropMode).performClick();
        // No drag happens here, so item i of the adapter still maps to its own colour through
        // colourIndex.
        List<Bitmap> frames = save(activity);
        for (int i = 0; i < 8; i++) {
            // In crop mode the photo fills the square frame, so even the pixel at 5,5 near the
            // corner carries the photo's colour, where fit mode leaves black padding.
            assertColour("d" + (i + 1), COLOURS[colourIndex(activity.adapter.getItems().get(i))],
                    frames.get(i).getPixel(5, 5));
        }
    }
}
