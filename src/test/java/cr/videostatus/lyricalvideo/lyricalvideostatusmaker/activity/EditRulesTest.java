/*
 * Checks rules of the edit and crop screens with raw touches and rendered pixels. The pager wraps
 * both ways, and a tap on a side page crops that photo. Stickers take focus in turn, and only the
 * focused one shows white handles. A corner handle scales a sticker, a tap on a focused sticker's
 * top-left corner deletes it, and Back closes the panel before it leaves. On the crop screen only
 * the chosen ratio is tinted and the output matches that ratio. The static imports supply idle,
 * open and assertColour from DressPhotoTest and the editor's static fields.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import static cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity.DressPhotoTest.*;
import static cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity.VAO_ImageEditActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Environment;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ui.LauncherActivity;
import unnamed.CropSource;
import unnamed.StickerView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditPhotoTest.DecodingMedia.class)
public class EditRulesTest {

    /**
     * Sends the child's result code back to the editor with null data, then idles so that the
     * editor's follow-up runs.
     */
    static void result(Activity edit, Activity screen) {
        shadowOf(edit).receiveResult(new Intent(edit, screen.getClass()), shadowOf(screen).getResultCode(), null);
        idle();
    }

    /**
     * Takes x,y pairs: the first pair is ACTION_DOWN (0), the last is ACTION_UP (1), and any in
     * between are ACTION_MOVE (2). Two pairs at the same spot make a tap. The loop idles after
     * each event.
     */
    static void drag(View view, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? 0 : i == xy.length - 2 ? 1 : 2;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
            idle();
        }
    }

    /**
     * Renders the view into a bitmap of its own size and reads the pixel on the diagonal at (at,
     * at) in view coordinates. getPixel throws if at lies outside the view.
     */
    static int pixel(View view, float at) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel((int) at, (int) at);
    }

    @Test
    public void pagerWrapsStickersTakeTurnsBackClosesThePanel() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        CropSource.selectedPaths.clear();
        for (int n = 0; n < 8; n++) {
            // Eight photos written with colour 0; only the pager and crop behaviour matter here.
            CropSource.selectedPaths.add(EditPhotoTest.write(new File(Environment.getExternalStorageDirectory(), n + ".jpg"), 0).getPath());
        }
        VAO_ImageEditActivity edit = Robolectric.buildActivity(VAO_ImageEditActivity.class).setup().get();
        for (int i = 0; i < 300 && edit.savedPaths.size() < 8; i++) {
            Thread.sleep(50);
            idle();
        }
        // A swipe right from the first page wraps to the last, one left back.
        View pager = imageViewPager;
        // v divides the pager width into 20 steps; h is its vertical middle.
        float v = pager.getWidth() / 20f, h = pager.getHeight() / 2f;
        // A rightward drag of 10v from the first page lands on the last page (7); the leftward
        // drag below, also 10v, comes back to 0.
        drag(pager, 6 * v, h, 8 * v, h, 16 * v, h, 16 * v, h);
        assertEquals(7, imageViewPager.getCurrentItem());
        drag(pager, 14 * v, h, 12 * v, h, 4 * v, h, 4 * v, h);
        assertEquals(0, imageViewPager.getCurrentItem());
        // A tap on the page at the left crops the last photo.
        drag(pager, 1 * v, h, 1 * v, h);
        assertTrue(CropSource.imageUri.getPath().endsWith("/zim8.jpg"));
        CropImageActivity crop = open(edit, CropImageActivity.class);
        view(crop, "btn_done").performClick();
        result(edit, crop);
        // Two squares, the first moved: 1..11 and 5..15 u.
        ViewGroup box = edit.stickerContainer;
        // u divides the sticker box width into 20. A new square spans 5 to 15 u around the centre
        // at 10u, and the drag from 10u to 6u moves the first one by −4u, to 1 to 11 u.
        float u = box.getWidth() / 20f;
        StickerView[] ab = new StickerView[2];
        for (int i = 0; i < 2; i++) {
            edit.stickerButton.performClick();
            VAO_StickerActivity stickers = open(edit, VAO_StickerActivity.class);
            int q = Arrays.asList(stickers.stickerFiles).indexOf("sticker_2_square.png");
            stickers.gridView.performItemClick(null, q, q);
            result(edit, stickers);
            // Child i of the container is the i-th sticker added.
            ab[i] = (StickerView) box.getChildAt(i);
            if (i == 0) drag(box, 10 * u, 10 * u, 6 * u, 6 * u, 6 * u, 6 * u);
        }
        // Only the newer one shows white handles.
        assertNotEquals(Color.WHITE, pixel(ab[0], 11 * u + 8));
        assertEquals(Color.WHITE, pixel(ab[1], 15 * u + 8));
        // Its bottom-right handle scales it by 1.4, to 3..17 u.
        drag(box, 15 * u, 15 * u, 17 * u, 17 * u, 17 * u, 17 * u);
        // 15.6u was outside the square before scaling and now lies inside it, so it shows the
        // sticker's blue.
        assertColour(0xFF1E88E5, pixel(ab[1], 15.6f * u));
        // A tap on the first one's top-left corner focuses it; in edit, one there deletes it.
        drag(box, 1.2f * u, 1.2f * u, 1.2f * u, 1.2f * u);
        assertSame(ab[0], currentEditView);
        assertEquals(Color.WHITE, pixel(ab[0], 11 * u + 8));
        assertNotEquals(Color.WHITE, pixel(ab[1], 17 * u + 8));
        // The same tap on the focused sticker removes it, so it has no parent left.
        drag(box, 1.2f * u, 1.2f * u, 1.2f * u, 1.2f * u);
        assertNull(ab[0].getParent());
        // Back closes the panel first and keeps the screen.
        edit.onBackPressed();
        assertEquals(View.GONE, edit.cropPanel.getVisibility());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void cropRatioIsTheTintedOne() throws Exception {
        CropSource.imageUri = Uri.fromFile(EditPhotoTest.write(new File(Environment.getExternalStorageDirectory(), "p.jpg"), 0));
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class).setup().get();
        // The names and ratios lists are parallel. Both free and fit_image keep the photo's
        // 240/150 = 1.6.
        String[] names = {"free", "fit_image", "1_1", "3_4", "4_3", "4_6", "6_4", "9_16", "16_9"};
        float[] ratios = {1.6f, 1.6f, 1, 3 / 4f, 4 / 3f, 4 / 6f, 6 / 4f, 9 / 16f, 16 / 9f};
        // Working from the last option to the first means each click moves the selection away from
        // a different option.
        for (int k = 8; k >= 0; k--) {
            view(crop, "layout_" + names[k]).performClick();
            for (int j = 0; j < 9; j++) {
                // The chosen option's text must be primary and all the others txt_light_black;
                // only the chosen icon has a colour filter.
                int colour = crop.getColor(j == k ? R.color.primary : R.color.txt_light_black);
                assertEquals(names[j], colour, ((TextView) view(crop, "tv_" + names[j])).getCurrentTextColor());
                assertEquals(names[j], j == k, ((ImageView) view(crop, "iv_" + names[j])).getColorFilter() != null);
            }
            view(crop, "btn_done").performClick();
            // After each Done, originalBitmap's width divided by its height must be within 0.02 of
            // the ratio chosen.
            assertEquals(names[k], ratios[k], originalBitmap.getWidth() / (float) originalBitmap.getHeight(), 0.02f);
        }
    }

    /**
     * Finds a view by its id name through getIdentifier, so that a loop can build names such as
     * tv_1_1.
     */
    static View view(Activity screen, String id) {
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }
}
