/*
 * Pins the rules of the My Videos list and the save screen using zero-filled files under
 * Lyricmaker/Video, with durations supplied through ShadowMediaPlayer. The list shows .mp4 files
 * over 1024 bytes, extension case ignored, sorted by name descending in two columns, each with
 * play, share and a delete that asks first. The save screen shares to four apps only once each is
 * installed, toasting otherwise, and its play button pauses, resumes and restarts with a matching
 * icon. It releases the player and stops its clock when the surface goes or Back is pressed, and
 * disables play for an unreadable file. saveScreen and video build the shared setup.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ui.LauncherActivity;
import unnamed.CropSource;

// No "f" or "zim" in names (they stand in the storage path).
@RunWith(RobolectricTestRunner.class)
public class VaultRulesTest {
    @Test
    public void myVideosListsBigMp4sByNameDescendingInTwoColumns() throws Exception {
        // The expected order is c, b, a: names descending, and the upper-case .MP4 still counts.
        File[] order = {video("video_c.MP4", 1025), video("video_b.mp4", 1025), video("video_a.mp4", 1025)};
        // Exactly 1024 bytes is left out, so the size rule is strictly greater than 1024.
        video("video_d.mp4", 1024);
        // Size alone is not enough; a .txt of 2000 bytes is left out.
        video("video_e.txt", 2000);
        VAO_MyVaultActivity vault = Robolectric.buildActivity(VAO_MyVaultActivity.class).setup().get();
        ArrayList<View> plays = new ArrayList<>();
        vault.videoList.findViewsWithText(plays, "Play", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(3, plays.size());
        int[][] at = new int[3][2];
        for (int i = 0; i < 3; i++) {
            plays.get(i).performClick();
            Intent play = shadowOf(vault).getNextStartedActivity();
            assertEquals(Uri.fromFile(order[i]), play.getData());
            assertEquals("video/*", play.getType());
            plays.get(i).getLocationOnScreen(at[i]);
        }
        // The second cell lies right of the first on the same row and the third lies below: two
        // columns.
        assertTrue(at[1][0] > at[0][0] && at[1][1] == at[0][1] && at[2][1] > at[0][1]);
        // The play button's parent is the cell, which holds that cell's share and delete buttons.
        View second = (View) plays.get(1).getParent();
        StrictMode.enableDeathOnFileUriExposure();  // as on Android 7 and later, before any play
        second.findViewById(R.id.video_share).performClick();
        // Share goes through a chooser; chosen unwraps it to the file sent.
        assertEquals(Uri.fromFile(order[1]), chosen(vault));
        second.findViewById(R.id.video_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(order[1].exists());
    }

    @Test
    public void savedVideoGoesOnlyToInstalledApps() throws Exception {
        VAO_VideoSaveActivity save = saveScreen().get();
        Uri saved = Uri.fromFile(new File(save.filePath));
        // With activity checking on, starting an intent no activity resolves fails, so an app
        // counts as absent until registered below.
        shadowOf(save.getApplication()).checkActivities(true);
        int[] buttons = {R.id.whatsapp, R.id.facebook, R.id.instagram, R.id.twitter};
        String[] names = "WhatsApp Facebook Instagram Twitter".split(" ");
        String[] apps = "com.whatsapp com.facebook.katana com.instagram.android com.twitter.android".split(" ");
        // This filter accepts a send of any MIME type in the default category, so the registered
        // activity resolves the share intent.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "*/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (int i = 0; i < 4; i++) {
            save.findViewById(buttons[i]).performClick();
            // The toast text is compared exactly, wording included.
            assertEquals(names[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
            ComponentName app = new ComponentName(apps[i], "Share");
            // A fake activity named Share is added to the app's package, making that app look
            // installed for the second click.
            shadowOf(save.getPackageManager()).addActivityIfNotPresent(app);
            shadowOf(save.getPackageManager()).addIntentFilterForActivity(app, filter);
            save.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(save).getNextStartedActivity();
            // The send intent must target that package and carry the saved file's URI as its
            // stream.
            assertEquals(apps[i], sent.getPackage());
            assertEquals(saved, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        shadowOf(save.getApplication()).checkActivities(false); // the system's chooser
        save.findViewById(R.id.share).performClick();
        assertEquals(saved, chosen(save));
    }

    @Test
    public void playButtonPausesResumesAndRestartsAtTheEnd() throws Exception {
        VAO_VideoSaveActivity save = saveScreen().get();
        // saveScreen leaves the video playing, so the first click pauses it.
        save.playButton.performClick();
        assertPlaying(save, false);
        save.playButton.performClick();
        assertPlaying(save, true);
        // 2500 ms passes the 2000 ms end, so the player stops and the icon returns to play.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertPlaying(save, false);
        // Clicking after the end restarts from the beginning, so 1200 ms later the clock reads
        // 00:01, not 00:03.
        save.playButton.performClick();
        assertPlaying(save, true);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("00:01", save.currentTimeText.getText().toString());
    }

    @Test
    public void leavingTheSavedVideoReleasesThePlayerAndStopsItsClock() throws Exception {
        ActivityController<VAO_VideoSaveActivity> screen = saveScreen();
        VAO_VideoSaveActivity save = screen.get();
        MediaPlayer first = save.mediaPlayer;
        // Home: the surface goes; coming back makes it, and a new player, again.
        screen.pause();
        // Losing the surface must release the player to END and remove the pending clock task.
        save.surfaceDestroyed(save.surfaceHolder);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertFalse(save.handler.hasCallbacks(save.progressTask));
        screen.resume();
        // A new surface brings a new player that plays and a clock that is scheduled again.
        save.surfaceCreated(save.surfaceHolder);
        assertTrue(save.mediaPlayer.isPlaying() && save.handler.hasCallbacks(save.progressTask));
        // Back resets the player; after that neither onPause nor the clock may call it.
        shadowOf(save.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        save.onBackPressed();
        screen.pause();
        // 100 ms gives a clock tick the chance to run if it were still scheduled.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(save.handler.hasCallbacks(save.progressTask));
    }

    @Test
    public void videoThatCannotBePlayedSaysSo() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // No file is written at this path, and the provider below returns no media info.
        CropSource.outputPath = new File(Environment.getExternalStorageDirectory(), "Lyricmaker/Video/temp1.mp4").getPath();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> null);  // nothing there to read
        VAO_VideoSaveActivity save = Robolectric.buildActivity(VAO_VideoSaveActivity.class).setup().get();
        save.surfaceCreated(save.surfaceHolder);
        assertEquals("The video could not be played", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the play button must be disabled so no control reaches the failed
        // player.
        assertFalse(save.playButton.isEnabled());
    }

    /**
     * The started intent is a chooser wrapping the send intent in EXTRA_INTENT; this returns that
     * send intent's stream URI.
     */
    private static Uri chosen(Activity screen) {
        Intent sent = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return sent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /**
     * Player state and icon must agree: pause icon while playing, play icon otherwise.
     */
    private static void assertPlaying(VAO_VideoSaveActivity save, boolean playing) {
        assertEquals(playing, save.mediaPlayer.isPlaying());
        assertEquals(playing ? R.drawable.ic_pause : R.drawable.ic_play,
                shadowOf(save.playButton.getDrawable()).getCreatedFromResId());
    }

    /**
     * Writes a 4000-byte temp11.mp4, names it in CropSource.outputPath, reports 2000 ms for any
     * source and creates the surface so the player starts.
     */
    private static ActivityController<VAO_VideoSaveActivity> saveScreen() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        CropSource.outputPath = video("temp11.mp4", 4000).getPath();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ActivityController<VAO_VideoSaveActivity> screen = Robolectric.buildActivity(VAO_VideoSaveActivity.class).setup();
        screen.get().surfaceCreated(screen.get().surfaceHolder);
        return screen;
    }

    /**
     * Zero-filled file of the given size under Lyricmaker/Video; the folder is created as needed
     * on each call.
     */
    private static File video(String name, int bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Lyricmaker/Video/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }
}
