/*
 * Checks the full path from choosing a lyric to the preview. A tap on the second row plays its
 * paired song, and Done copies that song from the assets into mysong.mp3. Done also renders eight
 * frames, temp1 to temp8, from the photos d1 to d8, stops playback and starts
 * VAO_VideoPreviewActivity. Leftover frames ly9 to ly12 from a longer lyric sit in the same work
 * folder during the run.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;

@RunWith(RobolectricTestRunner.class)
public class LyricsTest {

    @Test
    public void choosingAPairMakesTheSongAndTheLyricPhotos() throws Exception {
        // Every song reports 34000 ms, so playback can start without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(34000, 0));
        File work = new File(Environment.getExternalStorageDirectory(), "Lyricmaker/Work");
        work.mkdirs();
        Bitmap photo = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        // A red of 200 lets the frame checks tell the photo apart from the darker lyric box.
        photo.eraseColor(Color.rgb(200, 40, 40));
        for (int i = 1; i <= 8; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(work, "d" + i + ".jpg"))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Frames 9 to 12 of an earlier, longer lyric are still there.
        Bitmap stale = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        stale.eraseColor(Color.BLUE);
        for (int i = 9; i <= 12; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(work, "ly" + i + ".png"))) {
                stale.compress(Bitmap.CompressFormat.PNG, 90, out);
            }
        }

        VAO_LyricsActivity activity = Robolectric.buildActivity(VAO_LyricsActivity.class).setup().get();
        // The lists pair by index: the second lyric goes with the second song.
        assertEquals(VAO_LyricsActivity.lyricFileNames[1] + ".mp3", VAO_LyricsActivity.songFiles[1]);
        ListView list = activity.findViewById(R.id.list);
        shadowOf(list).performItemClick(1);
        // Runs the work the tap posted, so the song has started before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mediaPlayer.isPlaying());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.done).performClick();

        Intent next = null;
        // Polls up to 300 rounds of 100 ms idle plus 20 ms sleep for a started screen; the frames
        // are made off the main thread.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(VAO_VideoPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(activity.mediaPlayer.isPlaying());

        InputStream song = activity.getAssets().open("songs/" + VAO_LyricsActivity.songFiles[1]);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Reads the asset with the activity's own copyStream into memory, so the file must match
        // it byte for byte.
        activity.copyStream(song, bytes);
        song.close();
        assertArrayEquals(bytes.toByteArray(), Files.readAllBytes(new File(work, "mysong.mp3").toPath()));

        for (int i = 1; i <= 8; i++) {
            Bitmap frame = BitmapFactory.decodeFile(new File(work, "temp" + i + ".jpg").getPath());
            assertNotNull(frame);
            // The boxed line sits at the top left, darker than the photo; the rest is the photo.
            assertTrue(Color.red(frame.getPixel(8, 8)) < 140);
            assertTrue(Color.red(frame.getPixel(300, 380)) > 170);
        }
    }
}
