package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.Select_Typface;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ui.LauncherActivity;
import unnamed.CropSource;
import unnamed.VideoRenderTask;

@RunWith(RobolectricTestRunner.class)
public class ScratchPreviewTest {
    File work;
    static void shot(View v, String name) throws Exception {
        v = v.getRootView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        new File("/tmp/shots").mkdirs();
        try (FileOutputStream o = new FileOutputStream("/tmp/shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    void frames(String tag) throws Exception {
        Files.copy(new File(work, "temp1.jpg").toPath(), new File("/tmp/shots/preview-" + tag + "-temp1.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(new File(work, "temp5.jpg").toPath(), new File("/tmp/shots/preview-" + tag + "-temp5.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    @Test
    public void run() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        work = new File(Environment.getExternalStorageDirectory(), "Lyricmaker/Work");
        work.mkdirs();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Activity earlier = Robolectric.buildActivity(Activity.class).create().get();
        int side = earlier.getResources().getDisplayMetrics().widthPixels;
        for (int i = 1; i <= 8; i++) {
            Bitmap photo = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.HSVToColor(new float[]{i * 40, 0.6f, 0.8f}));
            new Canvas(photo).drawCircle(side / 2f, side / 2f, side / 4f, new android.graphics.Paint());
            for (String name : new String[]{"d" + i + ".jpg", "temp" + i + ".jpg"}) {
                try (FileOutputStream out = new FileOutputStream(new File(work, name))) { photo.compress(Bitmap.CompressFormat.JPEG, 90, out); }
            }
        }
        File song = new File(work, "mysong.mp3");
        assertTrue(VideoRenderTask.runFfmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=32", song.getPath()));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(32000, 0));
        VAO_LyricsActivity.songPath = song.getPath();
        VAO_LyricsActivity.lyricFileNames = earlier.getAssets().list("lyrics");
        VAO_LyricsActivity.selectedIndex = 0;
        VAO_ArrangeActivity.currentActivity = earlier; VAO_ImageEditActivity.activityInstance = earlier;
        VAO_ImageFolderActivity.currentActivity = earlier; VAO_ImageActivity.instance = earlier; VAO_LyricsActivity.activityRef = earlier;

        VAO_VideoPreviewActivity preview = Robolectric.buildActivity(VAO_VideoPreviewActivity.class).setup().get();
        shot(preview.previewImage, "preview-start");
        preview.findViewById(R.id.menu_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shot(preview.previewImage, "preview-menu");
        // font
        preview.findViewById(R.id.typeface_btn).performClick();
        Intent pick = shadowOf(preview).getNextStartedActivity();
        Select_Typface fonts = Robolectric.buildActivity(Select_Typface.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shot(fonts.grid, "preview-fonts");
        System.out.println("SCRATCH fonts " + fonts.grid.getCount() + " children " + fonts.grid.getChildCount());
        fonts.grid.performItemClick(fonts.grid.getChildAt(1), 1, 1);
        shadowOf(preview).receiveResult(pick, shadowOf(fonts).getResultCode(), shadowOf(fonts).getResultIntent());
        waitUntil(() -> !VAO_VideoPreviewActivity.progressDialog.isShowing());
        frames("font");
        // colour
        preview.findViewById(R.id.color_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        shot(d.getWindow().getDecorView(), "preview-colour");
        preview.colorPicker.setColor(0xffff4040);
        d.findViewById(R.id.ok_btn).performClick();
        waitUntil(() -> !VAO_VideoPreviewActivity.progressDialog.isShowing());
        frames("colour");
        // theme 2
        preview.findViewById(R.id.background_btn).performClick();
        pick = shadowOf(preview).getNextStartedActivity();
        VAO_BackgroundActivity themes = Robolectric.buildActivity(VAO_BackgroundActivity.class, pick).setup().get();
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
        shot(themes.themeGrid, "preview-themes");
        GridView grid = themes.themeGrid;
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        shadowOf(preview).receiveResult(pick, shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
        waitUntil(() -> !VAO_VideoPreviewActivity.progressDialog.isShowing());
        frames("theme2");
        // corner, theme 3
        VAO_VideoPreviewActivity.animationMode = 3;
        preview.findViewById(R.id.bottom_right_btn).performClick();
        waitUntil(() -> !VAO_VideoPreviewActivity.progressDialog.isShowing());
        frames("corner3");
        // animation, theme 1
        VAO_VideoPreviewActivity.animationMode = 1;
        preview.findViewById(R.id.animation_btn).performClick();
        waitUntil(() -> !VAO_VideoPreviewActivity.progressDialog.isShowing());
        frames("anim1");
        shot(preview.previewImage, "preview-after");
        preview.findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        shot(preview.previewImage, "preview-playing");
        preview.findViewById(R.id.create_btn).performClick();
        waitUntil(preview::isFinishing);
        File video = new File(Environment.getExternalStorageDirectory(), "Lyricmaker/Video/temp11.mp4");
        Files.copy(video.toPath(), new File("/tmp/shots/preview-video.mp4").toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println("SCRATCH video dir " + java.util.Arrays.toString(video.getParentFile().list()));
    }
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
