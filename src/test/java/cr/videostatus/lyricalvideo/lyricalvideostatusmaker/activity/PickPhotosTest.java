/*
 * Checks the whole flow of choosing eight photos. A test content provider serves as the MediaStore
 * and lists every file written into Pictures/Camera and Pictures/Trips. The folder screen groups
 * those files by folder with a count. The image screen toggles picks, shows a strip with the
 * newest pick first, caps the picks at eight and requires exactly eight before opening the editor.
 * The picks live in the static CropSource.selectedPaths, which is why the second folder's screen
 * starts with the first folder's picks.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ui.LauncherActivity;
import unnamed.CropSource;

@RunWith(RobolectricTestRunner.class)
public class PickPhotosTest {
    /** The device's MediaStore: one _data row per photo the test writes. */
    public static class Media extends ContentProvider {
        /**
         * Static, so writePhotos fills it before the provider exists; the test clears it at the
         * start.
         */
        static final ArrayList<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the projection, selection and sort and returns every path, in write order, in
         * one DATA column.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }
        /**
         * The remaining operations do nothing; the screens here only query.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void picksEightFromTwoDirs() throws Exception {
        Media.paths.clear();
        writePhotos("Camera", 6);
        writePhotos("Trips", 5);
        // Registering under MediaStore.AUTHORITY routes the resolver's image queries to Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Grants READ_MEDIA_IMAGES so the screens can query images.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        CropSource.selectedPaths.clear();

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.make_video).performClick();
        VAO_ImageFolderActivity dirs = Robolectric.buildActivity(VAO_ImageFolderActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        ListView list = dirs.findViewById(R.id.folderList);
        // Two folders, each labelled as its name followed by the count in brackets.
        assertEquals(2, list.getCount());
        assertEquals("Camera (6)", list.getItemAtPosition(0));
        assertEquals("Trips (5)", list.getItemAtPosition(1));

        VAO_ImageActivity camera = openDir(dirs, 0);
        assertEquals("Camera", text(camera, R.id.title));
        // Picks all six, then a second tap on cell 2 unpicks it, leaving 5.
        for (int i = 0; i < 6; i++) tap(camera, i);
        tap(camera, 2);                                         // a second tap unpicks
        assertEquals(5, CropSource.selectedPaths.size());
        assertEquals("(5)", text(camera, R.id.imageCountTextView));
        GridView grid = camera.findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.cellPicked).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.cellPicked).getVisibility());

        LinearLayout strip = camera.findViewById(R.id.imageContainer);
        assertEquals(5, strip.getChildCount());
        String front = CropSource.selectedPaths.get(0);
        // Media.paths.get(5) is Camera5, the last one tapped, and it heads the list.
        assertEquals(Media.paths.get(5), front);                // the latest pick leads
        // Deleting the strip's first item removes that pick everywhere and the count drops to 4.
        strip.getChildAt(0).findViewById(R.id.deleteImage).performClick();
        assertEquals(4, strip.getChildCount());
        assertEquals("(4)", text(camera, R.id.imageCountTextView));
        assertEquals(false, CropSource.selectedPaths.contains(front));

        // With 4 picks, Done shows a toast and opens nothing.
        camera.findViewById(R.id.doneButton).performClick();
        assertEquals("Add 8 pics", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(camera).getNextStartedActivity());

        VAO_ImageActivity trips = openDir(dirs, 1);
        strip = trips.findViewById(R.id.imageContainer);
        assertEquals(4, strip.getChildCount());                 // rebuilt from the picks
        // Four taps bring the picks to 8; the fifth is refused with the Max toast.
        for (int i = 0; i < 5; i++) tap(trips, i);
        assertEquals("Max 8 Images", ShadowToast.getTextOfLatestToast());
        assertEquals(8, CropSource.selectedPaths.size());
        assertEquals(8, strip.getChildCount());
        assertEquals("(8)", text(trips, R.id.imageCountTextView));

        // With exactly 8 picks, the done layout opens the editor.
        trips.findViewById(R.id.doneLayout).performClick();
        Intent next = shadowOf(trips).getNextStartedActivity();
        assertEquals(VAO_ImageEditActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Taps folder row position and checks that its intent carries the same index as the extra
     * "value" (−1 if absent). visible() attaches the window so the grid lays out the cells that
     * tap and getChildAt use.
     */
    private static VAO_ImageActivity openDir(VAO_ImageFolderActivity dirs, int position) {
        shadowOf((ListView) dirs.findViewById(R.id.folderList)).performItemClick(position);
        Intent intent = shadowOf(dirs).getNextStartedActivity();
        assertEquals(position, intent.getIntExtra("value", -1));
        return Robolectric.buildActivity(VAO_ImageActivity.class, intent).setup().visible().get();
    }

    private static void tap(VAO_ImageActivity screen, int position) {
        GridView grid = screen.findViewById(R.id.gridView);
        // Passes the cell view itself, then idles so that posted work from the pick finishes.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(VAO_ImageActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void writePhotos(String dir, int count) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/" + dir);
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            // Alpha is forced opaque and the colour comes from the folder name's hash times i + 1,
            // so photos in one folder differ. Each path is recorded in the order written, which
            // fixes index 5 as Camera5.
            bitmap.eraseColor(0xFF000000 | (dir.hashCode() * (i + 1) & 0xFFFFFF));
            File photo = new File(folder, dir + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Media.paths.add(photo.getPath());
        }
    }
}
