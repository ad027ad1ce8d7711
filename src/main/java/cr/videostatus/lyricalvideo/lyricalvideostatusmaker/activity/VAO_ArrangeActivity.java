/*
 * Lists the images whose names contain "zim" in the app's temporary folder on external storage,
 * shows them in a drag-to-reorder grid, and exports them as square JPEG frames as wide as the
 * screen. The static ArrangeAdapter.mode, set by the fit and crop buttons, decides how each frame
 * is shaped: "r" pads the image to a black square and then scales it, while "c" scales it to cover
 * the square and crops it. ExportTask writes each grid image as f<n>.jpg through saveFrame. Once
 * the last one is written, saveFrame renames them to d-names in grid order, and optional start and
 * end images become the first and last frames. When the export ends, the lyrics screen opens and
 * an interstitial ad is shown if one has loaded.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.MyApplication;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.gridview.DynamicGridView;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ui.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.ArrangeAdapter;
import unnamed.BaseActivity;

public class VAO_ArrangeActivity extends BaseActivity {

    public File[] imageFiles = null;
    /**
     * Absolute paths in the order listFiles returned them. An image's index plus one is the
     * f-number its frame is first written under.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    public ArrangeAdapter adapter;
    public ImageView backButton;
    public Button fitModeButton;
    public Button cropModeButton;
    public ImageView saveButton;
    public DynamicGridView gridView;
    public TextView titleText;
    public String appName;
    public FrameLayout adContainer;
    public InterstitialAd interstitialAd;
    /**
     * A snapshot of the adapter's order, taken when the last grid frame has been saved.
     */
    public List<Object> items;
    /**
     * Target names d1.jpg, d2.jpg and so on, one per entry of imagePaths. Entry i is the name
     * given to the frame shown at grid position i.
     */
    public ArrayList<String> renamedPaths = new ArrayList<>();
    public static Activity currentActivity;
    /**
     * Created in onCreate and shown and dismissed by ExportTask, so the task relies on onCreate
     * having run.
     */
    public static ProgressDialog progressDialog;

    /**
     * Only position changes are logged here. Moving the items is left to the grid itself.
     */
    class GridDragListener implements DynamicGridView.DragListener {
        public void onDragStarted(int position) {
        }

        public void onPositionChanged(int oldPosition, int newPosition) {
            Log.e("Old pos : ", "" + oldPosition);
            Log.e("New pos : ", "" + newPosition);
        }
    }

    class GridLongClickListener implements AdapterView.OnItemLongClickListener {
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Returning true consumes the long press, so no ordinary item click follows the start
            // of the drag.
            gridView.startDragAtPosition(position);
            return true;
        }
    }

    class BackClickListener implements View.OnClickListener {
        public void onClick(View v) {
            onBackPressed();
        }
    }

    class SaveClickListener implements View.OnClickListener {
        public void onClick(View v) {
            new ExportTask().execute();
        }
    }

    class FitModeClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // ExportTask reads the same static mode again, so the mode chosen here is the one used
            // on save. notifyDataSetChanged redraws the cells after the switch.
            ArrangeAdapter.mode = "r";
            adapter.notifyDataSetChanged();
        }
    }

    class CropModeClickListener implements View.OnClickListener {
        public void onClick(View v) {
            ArrangeAdapter.mode = "c";
            adapter.notifyDataSetChanged();
        }
    }

    class GridDropListener implements DynamicGridView.DropListener {
        public void onDrop() {
            gridView.endDrag();
        }
    }

    /**
     * Renders and saves every frame off the main thread. It takes no arguments and returns null.
     * The dialog cannot be cancelled, so it blocks the screen until onPostExecute.
     */
    public class ExportTask extends AsyncTask<String, String, String> {

        public void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        public String doInBackground(String... strings) {
            // Every frame is a square this many pixels on a side, for example 1080x1080 on a
            // screen 1080 pixels wide.
            int w = getResources().getDisplayMetrics().widthPixels;
            String start = (Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + File.separator + getString(R.string.tem_save)) + File.separator + "start.jpg";
            String end = (Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + File.separator + getString(R.string.tem_save)) + File.separator + "en.jpg";
            Bitmap bitmap;
            Bitmap startbm;
            File f;
            Bitmap endbm;
            // Grid frames are saved first, numbers 1 to n. When there is at least one image, the
            // grid-order renaming in saveFrame therefore runs at n, before the start frame (0) and
            // the end frame (n+1) are written.
            if (ArrangeAdapter.mode.equals("r")) {
                for (int i = 1; i <= imagePaths.size(); i++) {
                    // Padding first makes the image square, so scaleToSize sets both sides to w. A
                    // 3000x2000 photo becomes 3000x3000 with black bands above and below, then
                    // 1080x1080.
                    bitmap = scaleToSize(padToSquare(BitmapFactory.decodeFile(imagePaths.get(i - 1))), w);
                    saveFrame(bitmap, i);
                }
                // The start and end images are optional and come from start.jpg and en.jpg in the
                // same folder. If a file is missing, that frame is simply left out.
                f = new File(start);
                if (f.exists()) {
                    startbm = scaleToSize(padToSquare(BitmapFactory.decodeFile(start)), w);
                    saveFrame(startbm, 0);
                }
                f = new File(end);
                if (f.exists()) {
                    endbm = scaleToSize(padToSquare(BitmapFactory.decodeFile(end)), w);
                    saveFrame(endbm, imagePaths.size() + 1);
                }
            } else {
                for (int i = 1; i <= imagePaths.size(); i++) {
                    // Crop mode fills the whole square and cuts away the overflow of the longer
                    // side instead of adding bands.
                    saveFrame(cropToFill(BitmapFactory.decodeFile(imagePaths.get(i - 1)), w, w), i);
                }
                f = new File(start);
                if (f.exists()) {
                    startbm = cropToFill(BitmapFactory.decodeFile(start), w, w);
                    saveFrame(startbm, 0);
                }
                f = new File(end);
                if (f.exists()) {
                    endbm = cropToFill(BitmapFactory.decodeFile(end), w, w);
                    saveFrame(endbm, imagePaths.size() + 1);
                }
            }
            return null;
        }

        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // Every frame, the start and end ones too, is written before the next screen opens.
            progressDialog.dismiss();
            startActivity(new Intent(getApplicationContext(), VAO_LyricsActivity.class));
            // The ad is shown only if one has finished loading. Otherwise the lyrics screen opens
            // with no ad.
            showInterstitialAd();
        }
    }

    class InterstitialListener extends AdListener {
        public void onAdLoaded() {
        }

        public void onAdOpened() {
        }

        public void onAdClosed() {
            // Loads the next ad as soon as this one closes, so a later export can show one.
            loadInterstitialAd();
        }

        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrange);
        this.adContainer = findViewById(R.id.adContainer);
        MyApplication.loadBannerAd(this, this.adContainer);
        // setupInterstitialAd must come before loadInterstitialAd, which does nothing while
        // interstitialAd is null.
        setupInterstitialAd(this);
        loadInterstitialAd();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        currentActivity = this;
        // Each visit starts in fit mode, whatever mode an earlier visit left in the static field.
        ArrangeAdapter.mode = "r";
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        // appName must be set before loadImageFiles, which builds the folder path from it.
        appName = getResources().getString(R.string.app_name);
        cropModeButton = findViewById(R.id.cropMode);
        fitModeButton = findViewById(R.id.fitMode);
        titleText = findViewById(R.id.title);
        titleText.setTextSize(18.0f);
        backButton = findViewById(R.id.id_back);
        saveButton = findViewById(R.id.save);
        gridView = findViewById(R.id.gridView);
        backButton.setOnClickListener(new BackClickListener());
        saveButton.setOnClickListener(new SaveClickListener());
        loadImageFiles();
        adapter = new ArrangeAdapter(this, imagePaths, 2);
        gridView.setAdapter(adapter);
        gridView.setOnItemLongClickListener(new GridLongClickListener());
        gridView.setOnDragListener(new GridDragListener());
        fitModeButton.setOnClickListener(new FitModeClickListener());
        cropModeButton.setOnClickListener(new CropModeClickListener());
        gridView.setOnDropListener(new GridDropListener());
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fills imagePaths and renamedPaths together. If the folder does not exist, both stay empty
     * and the grid shows nothing.
     */
    public void loadImageFiles() {
        File direct = new File(Environment.getExternalStorageDirectory(), this.appName + "/" + getString(R.string.tem_save));
        if (direct.isDirectory()) {
            this.imageFiles = direct.listFiles();
            int x = 0;
            for (int i = 0; i < this.imageFiles.length; i++) {
                if (this.imageFiles[i].getName().contains("zim")) {
                    this.imagePaths.add(this.imageFiles[i].getAbsolutePath());
                    x++;
                    // x counts only the matching files, so the d-names run from d1 without gaps,
                    // even when other files are listed between them.
                    this.renamedPaths.add(direct.getAbsolutePath() + "/d" + x + ".jpg");
                }
            }
        }
    }

    /**
     * Writes the bitmap as f<number>.jpg at JPEG quality 100, replacing any existing file.
     */
    public void saveFrame(Bitmap bitmap, int number) {
        String root = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        String fileName = "f" + number + ".jpg";
        File myDir = new File(root + File.separator + getString(R.string.tem_save));
        // Creates the folder if it is missing. It already exists whenever images were listed from
        // it.
        myDir.mkdirs();
        File file = new File(myDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // the start and end frames get a "d" prefix instead of "f"
            if (number == 0) {
                new File(file.getAbsolutePath().toString()).renameTo(new File(file.getAbsolutePath().toString().replace("f", "d")));
            }
            if (number == this.imagePaths.size() + 1) {
                new File(file.getAbsolutePath().toString()).renameTo(new File(file.getAbsolutePath().toString().replace("f", "d")));
            }
            // Fires on the last grid image, once all of the grid frames are written. With no
            // images it fires on the start frame, or never if there is none.
            if (number == this.imagePaths.size()) {
                try {
                    // rename the saved frames into the order chosen in the grid
                    this.items = this.adapter.getItems();
                    for (int i = 0; i < this.items.size(); i++) {
                        // f<the item's place in imagePaths + 1>.jpg is the frame written for
                        // it. It is renamed to the d-name for its grid position, so if the grid
                        // shows the third image first, its frame becomes d1.jpg.
                        new File(myDir, "f" + (this.imagePaths.indexOf(this.items.get(i)) + 1) + ".jpg").renameTo(new File(this.renamedPaths.get(i)));
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
        } catch (Exception e2) {
            Log.e("Save : ", "Failed");
        }
    }

    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio. For example, with
     * maxSize 1080, 2000x1000 becomes 1080x540 and 1000x2000 becomes 540x1080. Integer division
     * rounds the shorter side down.
     */
    public Bitmap scaleToSize(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = maxSize;
        int newHeight;
        if (width >= height) {
            newHeight = (height * maxSize) / width;
            if (newHeight > maxSize) {
                newWidth = (maxSize * maxSize) / newHeight;
                newHeight = maxSize;
            }
        } else {
            int scaledWidth = (width * maxSize) / height;
            if (scaledWidth > maxSize) {
                newHeight = (maxSize * maxSize) / scaledWidth;
            } else {
                newHeight = maxSize;
                newWidth = scaledWidth;
            }
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Scales by the larger of the two ratios so the bitmap covers the target, centers it, and lets
     * the canvas clip whatever falls outside. For 2000x1000 into 1080x1080 the scale is 1.08 and
     * the drawn size is 2160x1080. Left is then -540, so 540 pixels are cut from each side. The
     * result uses the source bitmap's config.
     */
    public Bitmap cropToFill(Bitmap bitmap, int height, int width) {
        int availableWidth = bitmap.getWidth();
        int availableHeight = bitmap.getHeight();
        float scale = Math.max((float) width / availableWidth, (float) height / availableHeight);
        float scaledWidth = availableWidth * scale;
        float scaledHeight = availableHeight * scale;
        float left = (width - scaledWidth) / 2.0f;
        float top = (height - scaledHeight) / 2.0f;
        RectF targetRect = new RectF(left, top, scaledWidth + left, scaledHeight + top);
        Bitmap dest = Bitmap.createBitmap(width, height, bitmap.getConfig());
        new Canvas(dest).drawBitmap(bitmap, null, targetRect, null);
        return dest;
    }

    /**
     * Centers the bitmap on a black square whose side is its longer dimension. A 3000x2000 input
     * is drawn at (0, 500) on a 3000x3000 square. The output is ARGB_4444, whatever the input's
     * config.
     */
    public final Bitmap padToSquare(Bitmap inputBitmap) {
        int border = Math.max(inputBitmap.getWidth(), inputBitmap.getHeight());
        Bitmap outputBitmap = Bitmap.createBitmap(border, border, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(inputBitmap, (border - inputBitmap.getWidth()) / 2, (border - inputBitmap.getHeight()) / 2, null);
        return outputBitmap;
    }

    public final void loadInterstitialAd() {
        // Skips the request when an ad is already loaded, so a waiting ad is not replaced.
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public final void setupInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        // The ad unit id is read from LauncherActivity.adConfig, so that must be set before this
        // screen opens.
        interstitialAd.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());
        interstitialAd.setAdListener(new InterstitialListener());
    }

    public final void showInterstitialAd() {
        // Does nothing when no ad has loaded yet.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
