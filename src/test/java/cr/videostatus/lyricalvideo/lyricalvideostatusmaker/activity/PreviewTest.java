/*
 * Drives the preview screen end to end under Robolectric. It fills Lyricmaker/Work with eight
 * photo/frame JPEG pairs and a 32-second sine-tone song made by ffmpeg, and primes the static
 * fields the lyrics, arrange, image and crop screens would have set. It then picks the fourth
 * theme through the background screen and checks the re-rendered first frame. Creating the video
 * must finish both screens, clear CropSource.selectedPaths, start the save screen and leave
 * temp11.mp4 with video and audio streams of 31 to 32 seconds each. waitUntil advances the main
 * looper and real time between steps so background work can finish.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import org.bytedeco.javacpp.Loader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ui.LauncherActivity;
import unnamed.CropSource;
import unnamed.VideoRenderTask;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @Test
    public void restylesWithThemeThenCreatesVideo() throws Exception {
        // What the lyrics screen leaves in the working folder: photos, composed frames, the song.
        File work = new File(Environment.getExternalStorageDirectory(), "Lyricmaker/Work");
        // The mkdirs result is ignored, so the folder may already exist.
        work.mkdirs();
        // The launcher is set up before any working screen, as in the other tests of this package.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // This one Activity is assigned below to every earlier screen's static reference, so its
        // isFinishing at the end shows whether creating the video closed the earlier screens.
        Activity earlier = Robolectric.buildActivity(Activity.class).create().get();
        // Photos are square and as wide as the display, so the probe points side/10 and side-5
        // fall inside every frame.
        int side = earlier.getResources().getDisplayMetrics().widthPixels;
        for (int i = 1; i <= 8; i++) {
            Bitmap photo = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            // Hues 40, 80 … 320 give eight distinct light colours; for i=1 the lowest channel is
            // blue, 0.9×(1−0.3)=0.63, about 160 of 255.
            photo.eraseColor(Color.HSVToColor(new float[]{i * 40, 0.3f, 0.9f}));
            // Each colour goes to d<i>.jpg and temp<i>.jpg, so photo and frame start identical and
            // any later difference comes from the theme.
            for (String name : new String[]{"d" + i + ".jpg", "temp" + i + ".jpg"}) {
                try (FileOutputStream out = new FileOutputStream(new File(work, name))) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
        }
        File song = new File(work, "mysong.mp3");
        // runFfmpeg reports success as a boolean; the lavfi sine source writes a 32-second 440 Hz
        // tone.
        assertTrue(VideoRenderTask.runFfmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=32", song.getPath()));
        // The shadow player reads no files, so every data source reports 32000 ms, matching the
        // song, with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(32000, 0));
        VAO_LyricsActivity.songPath = song.getPath();
        VAO_LyricsActivity.lyricFileNames = earlier.getAssets().list("lyrics");
        VAO_LyricsActivity.selectedIndex = 0;
        VAO_ArrangeActivity.currentActivity = earlier;
        VAO_ImageEditActivity.activityInstance = earlier;
        VAO_ImageFolderActivity.currentActivity = earlier;
        VAO_ImageActivity.instance = earlier;
        VAO_LyricsActivity.activityRef = earlier;
        CropSource.selectedPaths.add(new File(work, "d1.jpg").getPath());

        VAO_VideoPreviewActivity preview = Robolectric.buildActivity(VAO_VideoPreviewActivity.class).setup().get();
        preview.findViewById(R.id.menu_btn).performClick();
        preview.findViewById(R.id.background_btn).performClick();
        // The same intent builds the theme screen and later serves as the request in
        // receiveResult.
        Intent pick = shadowOf(preview).getNextStartedActivity();
        VAO_BackgroundActivity themes = Robolectric.buildActivity(VAO_BackgroundActivity.class, pick).setup().get();
        GridView grid = themes.findViewById(R.id.Theme_Grid);
        assertEquals(4, grid.getCount());
        // Position 3 is the fourth and last theme; the asserts require it to set animationMode 4,
        // a black caption and finish the theme screen.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals(4, VAO_VideoPreviewActivity.animationMode);
        assertEquals(Color.BLACK, VAO_VideoPreviewActivity.previewText.getCurrentTextColor());
        assertTrue(themes.isFinishing());
        // Robolectric does not pass results back by itself, so the theme screen's result code and
        // data are handed to the preview, which then re-renders behind progressDialog.
        shadowOf(preview).receiveResult(pick, shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
        waitUntil(() -> !VAO_VideoPreviewActivity.progressDialog.isShowing());

        // Theme 4 draws a light caption box into the top-left of the first frame; the far corner keeps the photo.
        Bitmap photo = BitmapFactory.decodeFile(new File(work, "d1.jpg").getPath());
        Bitmap frame = BitmapFactory.decodeFile(new File(work, "temp1.jpg").getPath());
        // With the hue-40 photo blue near 160, the frame must reach above about 210 there, which
        // only a light box drawn over the photo gives.
        assertTrue(Color.blue(frame.getPixel(side / 10, side / 10)) > Color.blue(photo.getPixel(side / 10, side / 10)) + 50);
        // Five pixels in from the bottom-right corner, red must stay within 10, allowing for JPEG
        // re-encoding.
        assertTrue(Math.abs(Color.red(frame.getPixel(side - 5, side - 5)) - Color.red(photo.getPixel(side - 5, side - 5))) < 10);

        preview.findViewById(R.id.create_btn).performClick();
        waitUntil(preview::isFinishing);
        assertTrue(earlier.isFinishing());
        assertTrue(CropSource.selectedPaths.isEmpty());
        assertEquals(VAO_VideoSaveActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        File video = new File(Environment.getExternalStorageDirectory(), "Lyricmaker/Video/temp11.mp4");
        assertEquals(video.getAbsolutePath(), CropSource.outputPath);
        // Loader.load extracts the bundled ffprobe and returns its path; csv=p=0 prints one
        // "codec_type,duration" line per stream.
        Process probe = new ProcessBuilder(Loader.load(org.bytedeco.ffmpeg.ffprobe.class), "-v", "error",
                "-show_entries", "stream=codec_type,duration", "-of", "csv=p=0", video.getPath()).start();
        // The \A delimiter makes next() return the whole output at once.
        String streams = new Scanner(probe.getInputStream()).useDelimiter("\\A").next();
        // The output doubles as the failure message; each stream's duration must start with 31 or
        // 32, and a trailing comma is optional.
        assertTrue(streams, streams.matches("(?s)video,3[12]\\.\\d+,?\\s+audio,3[12]\\.\\d+,?\\s*"));
    }

    /**
     * Up to 600 rounds each advance the main looper 200 ms of virtual time and sleep 50 ms of real
     * time so threads running ffmpeg progress; the final idle runs anything just posted before the
     * last check.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
