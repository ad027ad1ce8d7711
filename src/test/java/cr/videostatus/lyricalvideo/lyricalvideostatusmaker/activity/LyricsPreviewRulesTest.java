/*
 * Checks the lyric screen's song dialog and the video preview. The song dialog plays, pauses,
 * seeks and, on cancel, writes no song file. An unreadable photo, or a video that cannot be made,
 * closes the progress dialog with a toast and starts no screen. The preview steps through frames
 * every 4 s, and its position buttons redraw the lyric box into the frames. openPreview sets up
 * the frames and static state the preview reads. The other helpers advance the main looper, read
 * icons and corner pixels, and wait for a dialog to close.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.view.MotionEvent;
import android.widget.*;
import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ui.LauncherActivity;

@RunWith(RobolectricTestRunner.class)
public class LyricsPreviewRulesTest {

    @Test
    public void songDialogPlaysPausesSeeksAndCancelWritesNothing() {
        // Every data source reports 34000 ms long and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(34000, 0));
        VAO_LyricsActivity lyrics = Robolectric.buildActivity(VAO_LyricsActivity.class).setup().get();
        shadowOf(lyrics.listView).performItemClick(0);
        idle(0);
        // Each round checks first and then clicks. Round 0 expects playing with the pause icon,
        // round 1 paused with the play icon, and so on. The fourth click leaves the song playing
        // before the seek.
        for (int i = 0; i < 4; i++, lyrics.playButton.performClick()) {
            assertEquals(i % 2 == 0, lyrics.mediaPlayer.isPlaying());
            assertEquals(i % 2 == 0 ? R.mipmap.ic_pause : R.mipmap.ic_play, icon(lyrics.playButton));
        }
        // Actions 0 and 1 are DOWN and UP at three quarters of the width, so the target is 0.75 ×
        // 34000 = 25500 ms, within 4000 ms.
        for (int action = 0; action < 2; action++) {  // touch 3/4 along
            lyrics.seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, lyrics.seekBar.getWidth() * 0.75f, 5, 0));
        }
        idle(0);
        assertEquals(25500, lyrics.mediaPlayer.getCurrentPosition(), 4000);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        idle(0);
        // Cancel must stop playback, and no mysong.mp3 may be left in the work folder.
        assertFalse(lyrics.mediaPlayer.isPlaying());
        assertFalse(new File(work(), "mysong.mp3").exists());
    }

    @Test
    public void photoThatCannotBeReadClosesTheDialogAndTellsTheUser() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(34000, 0));
        work().mkdirs();
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int i = 1; i <= 8; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(work(), "d" + i + ".jpg"))) {
                // d3 is opened but left empty, so it holds zero bytes.
                if (i != 3) photo.compress(Bitmap.CompressFormat.JPEG, 90, out);  // d3 is damaged: empty
            }
        }
        VAO_LyricsActivity lyrics = Robolectric.buildActivity(VAO_LyricsActivity.class).setup().get();
        shadowOf(lyrics.listView).performItemClick(0);
        idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        // The static progress dialog must close before the toast and the absence of a started
        // screen are checked.
        waitForDialog(VAO_LyricsActivity.progressDialog);
        assertEquals("The video could not be made", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lyrics).getNextStartedActivity());
    }

    @Test
    public void previewStepsPhotosEvery4sAndButtonsMoveTheLyricBox() throws Exception {
        VAO_VideoPreviewActivity p = openPreview("mysong.mp3");
        // The playing preview reads frameFiles on the main thread: no other thread may change it.
        List<Thread> writers = new CopyOnWriteArrayList<>();
        // Swaps in a list that records the thread of every clear and add; the end of the test
        // requires at least one write, all on the main thread.
        p.frameFiles = new ArrayList<String>(p.frameFiles) {
            @Override public void clear() { writers.add(Thread.currentThread()); super.clear(); }
            @Override public boolean add(String path) { writers.add(Thread.currentThread()); return super.add(path); }
        };
        // The increment idles 4000 ms after each check, so round t checks the preview at 4t
        // seconds.
        for (int t = 0; t <= 12; t++, idle(4000)) {
            if (t == 2 || t == 4) {
                p.playButton.performClick();  // pause at 8 s, play at 16 s
            }
            // The play icon shows while paused (t = 2 and 3) and at t = 12, 48 s into a 40 s song.
            assertEquals(t == 2 || t == 3 || t == 12 ? R.drawable.ic_play : R.drawable.ic_playarrow, icon(p.playButton));
            Bitmap b = ((BitmapDrawable) p.previewImage.getDrawable()).getBitmap();
            // Frame k has blue 30k, so blue / 30 gives its number. For example, t = 5 (20 s)
            // expects temp2, and the paused rounds and t = 12 expect temp1.
            assertEquals(t < 2 ? t + 1 : t < 4 || t == 12 ? 1 : t - 3, Math.round(Color.blue(b.getPixel(50, 50)) / 30f));
        }
        ImageView[] buttons = {p.topLeftButton, p.topRightButton, p.bottomLeftButton, p.bottomRightButton,
                p.animationButton};
        for (int b = 0; b < 5; b++) {
            p.menuButton.performClick();
            buttons[b].performClick();
            waitForDialog(VAO_VideoPreviewActivity.progressDialog);
            // Bits per line: 1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right.
            assertEquals(b < 4 ? 0x1111 << b : 0x8241, dark(1) | dark(2) << 4 | dark(3) << 8 | dark(4) << 12);
        }
        assertFalse(writers.isEmpty());
        assertTrue(writers.stream().allMatch(t -> t == Looper.getMainLooper().getThread()));
    }

    @Test
    public void videoThatCannotBeMadeClosesTheDialogAndTellsTheUser() throws Exception {
        VAO_VideoPreviewActivity p = openPreview("no-song.mp3");
        File video = new File(work().getParentFile(), "Video/temp.mp4");
        for (int run = 1; run <= 2; run++) {
            // Run 1: no song, VideoEncodeTask fails. Run 2: no frames, VideoRenderTask fails.
            p.createVideoButton.performClick();
            waitForDialog(VAO_VideoPreviewActivity.progressDialog);
            assertEquals(run, ShadowToast.shownToastCount());
            assertEquals("The video could not be made", ShadowToast.getTextOfLatestToast());
            assertFalse(p.isFinishing() || shadowOf(p).getNextStartedActivity() != null);
            // Only run 1 leaves Video/temp.mp4 for delete() to remove. Deleting every file in the
            // work folder afterwards is what leaves run 2 without frames.
            assertEquals(run == 1, video.delete());
            for (File frame : work().listFiles()) {
                frame.delete();
            }
        }
    }

    static File work() {
        return new File(Environment.getExternalStorageDirectory(), "Lyricmaker/Work");
    }

    /**
     * Writes 16 squares of the screen width. Loop index i names file i % 8 + 1 and gives it blue
     * 30·(i % 8 + 1), so temp1 to temp8 and d1 to d8 both get blue 30k for file k, with red and
     * green at 240. It then fills the static song path, lyric list, selection and screen
     * references that the preview reads, all pointing at the launcher.
     */
    static VAO_VideoPreviewActivity openPreview(String song) throws Exception {
        work().mkdirs();
        Activity earlier = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        int side = earlier.getResources().getDisplayMetrics().widthPixels;
        Bitmap photo = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        for (int i = 1; i <= 16; i++) {
            photo.eraseColor(Color.rgb(240, 240, 30 * (i % 8 + 1)));
            try (FileOutputStream out = new FileOutputStream(new File(work(), (i > 8 ? "d" : "temp") + (i % 8 + 1) + ".jpg"))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        // Each song reports 40000 ms, so the preview spans 40 s.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(40000, 0));
        VAO_LyricsActivity.songPath = work() + "/" + song;
        VAO_LyricsActivity.lyricFileNames = earlier.getAssets().list("lyrics");
        VAO_LyricsActivity.selectedIndex = 0;
        VAO_ArrangeActivity.currentActivity = VAO_ImageEditActivity.activityInstance = earlier;
        VAO_ImageFolderActivity.currentActivity = VAO_ImageActivity.instance = VAO_LyricsActivity.activityRef = earlier;
        return Robolectric.buildActivity(VAO_VideoPreviewActivity.class).setup().get();
    }

    /**
     * Samples 6 px in from each corner: bit 0 is top-left, bit 1 top-right, bit 2 bottom-left, bit
     * 3 bottom-right. A bit is set when red is below 200, darker than the photo's 240.
     */
    static int dark(int n) {
        Bitmap b = BitmapFactory.decodeFile(work() + "/temp" + n + ".jpg");
        int far = b.getWidth() - 7, bits = 0;
        for (int c = 0; c < 4; c++) {
            bits |= Color.red(b.getPixel(c % 2 == 0 ? 6 : far, c < 2 ? 6 : far)) < 200 ? 1 << c : 0;
        }
        return bits;
    }

    /**
     * Returns the resource id that the shown drawable was created from.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void waitForDialog(Dialog dialog) throws InterruptedException {
        // Stops as soon as the dialog hides. Otherwise it makes up to 900 rounds of a 200 ms idle
        // and a 50 ms sleep (about 45 s), then fails if the dialog still shows.
        for (int i = 0; i < 900 && dialog.isShowing(); i++, Thread.sleep(50)) {
            idle(200);
        }
        assertFalse(dialog.isShowing());
    }
}
