/*
 * Checks the save screen together with the My Videos list. A 2-second mpeg4 clip made by ffmpeg as
 * Video/temp11.mp4, named in CropSource.outputPath, and an empty temp.mp4 are what the save screen
 * starts from. Once its surface exists the screen must rename the clip to video_ plus 14 digits in
 * the same folder, delete both temp files and play it showing 00:02. The launcher's My Videos
 * button then opens the vault, where one cell shows; confirming its delete removes file and cell,
 * and a freshly opened vault shows only its empty text.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import org.bytedeco.javacpp.Loader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ui.LauncherActivity;
import unnamed.CropSource;

@RunWith(RobolectricTestRunner.class)
public class SavedVideoTest {

    @Test
    public void savesTheVideoThenDeletesItFromMyVideos() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        // What VideoEncodeTask leaves: Video/temp11.mp4, named in CropSource.outputPath, beside
        // the silent render.
        File dir = new File(Environment.getExternalStorageDirectory(), "Lyricmaker/Video");
        // mkdirs returns false when the folder exists, so this also requires the folder to be
        // absent at the start.
        assertTrue(dir.mkdirs());
        File made = new File(dir, "temp11.mp4");
        File silent = new File(dir, "temp.mp4");
        // The lavfi test pattern gives 2 seconds at 10 frames per second, 20 frames of 160×120;
        // merged error output keeps the pipe from filling unread.
        Process ffmpeg = new ProcessBuilder(Loader.load(org.bytedeco.ffmpeg.ffmpeg.class), "-v", "error", "-f", "lavfi",
                "-i", "testsrc=duration=2:size=160x120:rate=10", "-c:v", "mpeg4", made.getPath())
                .redirectErrorStream(true).start();
        assertEquals(0, ffmpeg.waitFor());
        new FileOutputStream(silent).close();
        CropSource.outputPath = made.getPath();
        // The 2000 ms reported here is what the screen shows as 00:02.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));

        VAO_VideoSaveActivity save = Robolectric.buildActivity(VAO_VideoSaveActivity.class).setup().get();
        // The fake surface holder never creates a surface itself, so each registered callback is
        // told directly, which starts the save work.
        for (SurfaceHolder.Callback callback : shadowOf(save.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(save.surfaceHolder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        File saved = new File(save.filePath);
        assertEquals(dir.getAbsolutePath(), saved.getParent());
        assertTrue(saved.getName().matches("video_\\d{14}\\.mp4"));
        // The vault lists only mp4 files over 1024 bytes, so the saved clip must be larger to show
        // up below.
        assertTrue(saved.length() > 1024);
        assertFalse(made.exists());
        assertFalse(silent.exists());
        assertTrue(save.mediaPlayer.isPlaying());
        assertEquals("00:02", save.durationText.getText().toString());

        launcher.findViewById(R.id.my_videos).performClick();
        Intent open = shadowOf(launcher).getNextStartedActivity();
        VAO_MyVaultActivity vault = Robolectric.buildActivity(VAO_MyVaultActivity.class, open).setup().get();
        assertEquals(View.GONE, vault.emptyText.getVisibility());
        assertEquals(1, cells(vault));
        // findViewById on the list returns the first delete button, the only one here.
        vault.videoList.findViewById(R.id.video_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved.exists());
        assertEquals(0, cells(vault));

        // The list checks for emptiness when it opens.
        VAO_MyVaultActivity again = Robolectric.buildActivity(VAO_MyVaultActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, again.emptyText.getVisibility());
        assertEquals(View.GONE, again.videoList.getVisibility());
    }

    /**
     * Counts cells by their delete buttons: findViewsWithText matches any view whose text contains
     * "Delete", ignoring case.
     */
    private static int cells(VAO_MyVaultActivity vault) {
        ArrayList<View> deletes = new ArrayList<>();
        vault.videoList.findViewsWithText(deletes, "Delete", View.FIND_VIEWS_WITH_TEXT);
        return deletes.size();
    }
}
