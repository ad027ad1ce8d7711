/*
 * Starts the application under Robolectric and checks that it runs as MyApplication and that the
 * launcher holds the expected banner ad unit in LauncherActivity.adConfig. It then clicks the
 * make-video and my-videos buttons. open checks that each click starts the expected activity by
 * class name and that the screen built from that same intent shows its window.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.MyApplication;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity.VAO_ImageFolderActivity;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity.VAO_MyVaultActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void startsTheAppAndOpensEachButtonsScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals("ca-app-pub-0000000000000000/0000000001", LauncherActivity.adConfig.getAdMobBanner());

        open(launcher, R.id.make_video, VAO_ImageFolderActivity.class);
        open(launcher, R.id.my_videos, VAO_MyVaultActivity.class);
    }

    /**
     * Each click's started intent is checked and then reused to build the target screen, so the
     * screen also works with exactly what the launcher sends.
     */
    private static void open(LauncherActivity launcher, int button, Class<? extends Activity> screen) {
        launcher.findViewById(button).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        // isShown needs the decor view attached and visible, so a screen that failed to lay out or
        // show its window fails here.
        assertTrue(opened.getWindow().getDecorView().isShown());
    }
}
