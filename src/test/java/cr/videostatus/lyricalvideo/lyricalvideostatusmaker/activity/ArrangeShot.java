package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ui.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArrangeShot {
    @Test
    public void shot() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        File dir = new File(Environment.getExternalStorageDirectory(), "Lyricmaker/Work");
        dir.mkdirs();
        int[] c = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.WHITE, Color.GRAY};
        for (int i = 0; i < 8; i++) {
            Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            photo.eraseColor(c[i]);
            new Canvas(photo).drawCircle(200, 150, 140, new android.graphics.Paint());
            try (FileOutputStream out = new FileOutputStream(new File(dir, "zim" + (i + 1) + ".jpg"))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        VAO_ArrangeActivity a = Robolectric.buildActivity(VAO_ArrangeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        snap(a, "arrange-fit");
        a.gridView.startDragAtPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        snap(a, "arrange-drag");
        a.gridView.endDrag();
        a.cropModeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        snap(a, "arrange-crop");
    }

    private void snap(VAO_ArrangeActivity a, String name) throws Exception {
        View d = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/shots/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
