/*
 * Lets the user edit a batch of picked photos one at a time and write each result back to disk as
 * a JPEG. On creation, LoadImagesTask starts loadAndSaveImages, which chains image loads so that
 * each path in CropSource.selectedPaths is copied, in order, to zim1.jpg, zim2.jpg and so on in a
 * temporary folder under external storage, and then fills the pager from that folder. Cropping the
 * pager's current photo goes through CropImageActivity. After a successful crop, the static
 * originalBitmap is the committed image: rotate and flip replace it at once, while the brightness,
 * saturation and edge-blur sliders derive previewBitmap from it until a confirm button copies
 * previewBitmap back. Stickers and text come back from other activities and are layered as
 * StickerView children, and saving snapshots the canvas over the same zim file. Leaving through
 * back deletes the whole temporary folder.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ui.LauncherActivity;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ultraviewpager.UltraViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AdManager;
import unnamed.AdCallback;
import unnamed.AdError;
import unnamed.BaseActivity;
import unnamed.ConsentHelper;
import unnamed.ConsentListener;
import unnamed.CropSource;
import unnamed.EffectAdapter;
import unnamed.FrameAdapter;
import unnamed.ImagePagerAdapter;
import unnamed.ScalePageTransformer;
import unnamed.StickerView;

public class VAO_ImageEditActivity
        extends BaseActivity {



    /**
     * Static, and set to this instance in onCreate.
     */
    public static Activity activityInstance;

    /**
     * The committed photo. Rotate and flip replace it directly. Each slider listener rebuilds
     * previewBitmap from it on every move, so slider changes add up only after a confirm button
     * copies previewBitmap back into it.
     */
    public static Bitmap originalBitmap;

    /**
     * Number of selected paths, read in onCreate. The copy chain in loadAndSaveImages ends when
     * loadCounter reaches imageCount + 1.
     */
    public int imageCount;
    /**
     * Static pager that shows the copied files listed in savedPaths. A new adapter is installed
     * after each copy run and after each save.
     */
    public static UltraViewPager imageViewPager;
    /**
     * Handed to each new StickerView in addStickerView. Nothing in this class assigns it.
     */
    public static Bitmap overlayBitmap;
    /**
     * Latest slider result, or the crop result right after a crop. The three confirm buttons
     * commit whatever it holds into originalBitmap.
     */
    public static Bitmap previewBitmap;
    /**
     * Request code for VAO_DrawActivity. A RESULT_OK reply shows stickerBitmap in overlayPreview.
     */
    public int drawRequestCode;
    /**
     * Static mode value. The sticker and text buttons set it to 0 before they start their
     * activities.
     */
    public static int activeEditMode;
    /**
     * Shared by the sticker and the text screens, so a RESULT_OK from either one ends in
     * addStickerView.
     */
    public int stickerRequestCode;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView backButton;
    /**
     * Target view for the image loader while the selected photos are copied. It is set invisible
     * in onCreate and again when the last copy finishes.
     */
    public ImageView loadingImage;
    public ImageView arrangeButton;
    /**
     * Shown by startCrop while a photo is being edited. The first back press only hides it.
     */
    public LinearLayout cropPanel;
    /**
     * The saved JPEG is built from this layout's drawing cache, so whatever is drawn inside it
     * ends up in the file.
     */
    public RelativeLayout editCanvas;
    /**
     * Holds the StickerView children. The save handler clears it once the snapshot is written.
     */
    public FrameLayout stickerContainer;
    public ImageView panelCloseButton;
    public ImageView saveButton;
    public ImageView mainPreview;
    public ImageView framePreview;
    public ImageView effectPreview;
    public ImageView overlayPreview;
    public ImageView frameButton;
    public ImageView effectButton;
    public ImageView textButton;
    public ImageView stickerButton;
    public ImageView rotateButton;
    public ImageView flipHorizontalButton;
    public ImageView drawButton;
    public ImageView flipVerticalButton;
    public ImageView brightnessButton;
    public ImageView saturationButton;
    public ImageView blurButton;
    public RecyclerView frameList;
    public RecyclerView effectList;
    public SeekBar brightnessSeekBar;
    public SeekBar saturationSeekBar;
    public SeekBar blurSeekBar;
    public LinearLayout brightnessPanel;
    public LinearLayout saturationPanel;
    public LinearLayout blurPanel;
    public ImageView toneConfirmButton;
    public ImageView saturationConfirmButton;
    public ImageView blurConfirmButton;
    /**
     * Request code for CropImageActivity, checked in onActivityResult.
     */
    public int cropRequestCode;
    /**
     * 1-based number of the next selected image to copy, starting at 1 in onCreate. It also names
     * the file, so image n becomes zimn.jpg.
     */
    public int loadCounter;
    /**
     * Pager position of the photo being edited, taken from the pager in startCrop. saveCanvasImage
     * writes zim(currentIndex + 1).jpg.
     */
    public int currentIndex;
    /**
     * Absolute path of the photo handed to the crop screen.
     */
    public String currentImagePath;
    /**
     * The StickerView currently in edit mode. It is null until the first sticker is added.
     */
    public static StickerView currentEditView;
    /**
     * Channel scale passed by the brightness slider. It is 1.0 from the constructor, so the slider
     * only shifts values.
     */
    public float contrast;
    /**
     * Offset from the brightness slider: progress minus 200, which gives a range of -200 to +200.
     */
    public float brightness;
    /**
     * Non-cancelable dialog shown by LoadImagesTask. The copy chain cancels it when it finishes or
     * fails.
     */
    public ProgressDialog loadingDialog;


    public FrameAdapter frameAdapter;
    public ImagePagerAdapter pagerAdapter;
    public RecyclerView.LayoutManager frameLayoutManager;
    public RecyclerView.LayoutManager effectLayoutManager;
    /**
     * The app name string, used as the folder name under external storage when the temporary
     * folder is listed.
     */
    public String appFolderName;
    /**
     * Asset file names from image_frame. showFrame treats position 0 as having no frame.
     */
    public String[] frameNames;
    /**
     * Asset file names from effect. showEffect treats position 0 as having no effect.
     */
    public String[] effectNames;

    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;
    /**
     * AdMob interstitial, built in initInterstitialAd and shown by the sticker and text buttons.
     */
    public InterstitialAd interstitialAd;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the activity.
     * It delays the pager setup after copying.
     */
    public Handler uiHandler;

    /**
     * Last sorted listing of the temporary folder, taken in reloadSavedImages.
     */
    public File[] savedFiles;
    /**
     * Absolute paths of the zim files in sorted order. The pager adapter and startCrop index it by
     * pager position.
     */
    public ArrayList<String> savedPaths;
    /**
     * Stickers in stacking order. onBringToFront moves a sticker to the end, so the last entry
     * counts as the topmost.
     */
    public ArrayList<View> editViews;
    public EffectAdapter effectAdapter;
    /**
     * Static bitmap shown in overlayPreview when the draw screen returns OK. Nothing in this class
     * assigns it.
     */
    public static Bitmap stickerBitmap;

    /**
     * Sets the three request codes that onActivityResult tells apart, a neutral contrast of 1.0,
     * and empty lists. Since brightness starts at 0, a filter built at that point would leave
     * colours unchanged.
     */
    public VAO_ImageEditActivity() {
        cropRequestCode = 155;
        drawRequestCode = 166;
        stickerRequestCode = 333;
        contrast = 1.0f;
        uiHandler = new Handler();
        savedFiles = null;
        editViews = new ArrayList<>();
        savedPaths = new ArrayList<>();

    }

    /**
     * Mirrors the image left to right. preScale(-1, 1) negates x, and createBitmap moves the
     * mapped bounds back to the origin, so the result has the same size. A new bitmap is returned
     * and the source is left as it is.
     */
    public static Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Returns a rotated copy. createBitmap sizes the result to the rotated bounds, so a 90 degree
     * turn of 1200x800 gives 800x1200. Filtering is on, so the resampled pixels are smoothed.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Mirrors the image top to bottom with preScale(1, -1) and returns a new bitmap of the same
     * size.
     */
    public static Bitmap flipVertical(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, -1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Builds a soft background picture by shrinking first and then blurring, so a radius of 7.5 on
     * the small copy covers a large area of the full picture. The returned bitmap stays small, and
     * a BitmapDrawable stretches it to the view when it is used as a background.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        // Each side is multiplied by 0.05 and rounded: 1000x800 becomes 50x40. A side under 10
        // pixels rounds to 0, which createScaledBitmap rejects, so inputs need at least 10 pixels
        // per side.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * 0.05f), Math.round(bitmap.getHeight() * 0.05f), false);
        Bitmap result = Bitmap.createBitmap(scaled);

        RenderScript renderScript = RenderScript.create(context);
        // U8_4 matches four 8-bit channels per pixel, the layout of an ARGB_8888 bitmap.
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation inAlloc = Allocation.createFromBitmap(renderScript, scaled);
        Allocation outAlloc = Allocation.createFromBitmap(renderScript, result);
        scriptIntrinsicBlur.setRadius(7.5f);
        scriptIntrinsicBlur.setInput(inAlloc);
        scriptIntrinsicBlur.forEach(outAlloc);
        // Copies the blurred pixels from the output allocation back into the result bitmap before
        // the allocations are destroyed.
        outAlloc.copyTo(result);
        // All RenderScript objects are released here, and a new context is created on each call.
        inAlloc.destroy();
        outAlloc.destroy();
        scriptIntrinsicBlur.destroy();
        renderScript.destroy();
        return result;
    }

    /**
     * Feathers the picture's border. A rectangle inset by radius on every side is drawn with a
     * blur mask, and the source is then drawn with SRC_IN, so pixels survive only where the mask
     * has alpha. For example, 1000x800 with radius 50 gives a solid core from 50,50 to 950,750
     * that fades out toward the edges. Callers pass only values above 0, so the mask radius is
     * always positive.
     */
    public static Bitmap applyBlurEdge(Bitmap bitmap, int radius) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        Path edgeInPath = new Path();
        edgeInPath.moveTo(radius, radius);
        edgeInPath.lineTo(canvas.getWidth() - radius, radius);
        edgeInPath.lineTo(canvas.getWidth() - radius, canvas.getHeight() - radius);
        edgeInPath.lineTo(radius, canvas.getHeight() - radius);
        edgeInPath.lineTo(radius, radius);
        edgeInPath.close();
        canvas.drawPath(edgeInPath, paint);
        // The transfer mode is set only after the mask path is drawn. The path is therefore drawn
        // normally, and only the bitmap draw is clipped to the mask's alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return result;
    }

    /**
     * Writes what editCanvas shows over the current photo's file at JPEG quality 90. It returns
     * true after the write and a reload of savedPaths. It returns false, after a toast, when the
     * write throws. The save button resets the screen only on true.
     */
    public boolean saveCanvasImage() {
        String appFolder = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        // Turning the cache off and on again discards the old snapshot, so buildDrawingCache
        // renders the canvas as it looks now.
        editCanvas.setDrawingCacheEnabled(false);
        editCanvas.setDrawingCacheEnabled(true);
        editCanvas.buildDrawingCache();
        Bitmap drawingCache = editCanvas.getDrawingCache();
        // currentIndex 2 gives zim3.jpg, the name loadAndSaveImages gave the third photo, so the
        // edit replaces that photo's copy.
        String fileName = "zim" + (currentIndex + 1) + ".jpg";
        File folder = new File(appFolder + File.separator + getString(R.string.tem_save));
        // Creates the folder when it is missing. The result is not checked, and a missing folder
        // surfaces as an exception when the stream opens.
        folder.mkdirs();
        File imageFile = new File(folder, fileName);
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
            drawingCache.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            // The path list is rebuilt only after the write succeeds. On failure the list keeps
            // its previous contents, and the edits stay on the canvas.
            reloadSavedImages();
            return true;
        } catch (Exception ex) {
            Log.e("Save : ", "Failed");
            Toast.makeText(this, "The photo could not be saved", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Adds one full-size StickerView holding overlayBitmap, appends it to editViews and gives it
     * edit focus. onActivityResult calls it when the sticker or text screen returns OK.
     */
    public final void addStickerView() {
        StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(VAO_ImageEditActivity.overlayBitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onFocus(StickerView stickerView) {
                // Moves edit mode from the previous sticker to the one touched, so only one
                // sticker shows as editable.
                VAO_ImageEditActivity.currentEditView.setInEdit(false);
                VAO_ImageEditActivity.currentEditView = stickerView;
                stickerView.setInEdit(true);
            }

            @Override
            public void onRemove() {
                // Removes the sticker from both the list and the container, so the two stay in
                // step.
                VAO_ImageEditActivity.this.editViews.remove(stickerView);
                VAO_ImageEditActivity.this.stickerContainer.removeView(stickerView);
            }

            @Override
            public void onBringToFront(StickerView stickerView) {
                // When the sticker is not already last, it moves to the end of editViews. Only the
                // list is reordered here.
                int index = VAO_ImageEditActivity.this.editViews.indexOf(stickerView);
                if (index != VAO_ImageEditActivity.this.editViews.size() - 1) {
                    StickerView sticker = (StickerView) VAO_ImageEditActivity.this.editViews.remove(index);
                    // Inserting at size() is a plain append.
                    VAO_ImageEditActivity.this.editViews.add(VAO_ImageEditActivity.this.editViews.size(), sticker);
                }
            }
        });
        // Each sticker covers the whole container.
        stickerContainer.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.editViews.add(stickerView);
        // Called after addView, so the sticker is already attached when it is put into edit mode.
        setCurrentEditView(stickerView);
    }

    /**
     * Opens the crop screen for the pager's current photo. It first closes the other panels,
     * clears the effect, frame, main and overlay previews, shows the edit panel and resets
     * saturation to 100 and blur to 0.
     */
    public void startCrop() {
        resetButtonImages();
        frameList.setVisibility(View.GONE);
        effectList.setVisibility(View.GONE);
        brightnessPanel.setVisibility(View.GONE);
        saturationPanel.setVisibility(View.GONE);
        blurPanel.setVisibility(View.GONE);
        effectPreview.setImageDrawable(null);
        framePreview.setImageDrawable(null);
        mainPreview.setImageDrawable(null);
        cropPanel.setVisibility(View.VISIBLE);
        overlayPreview.setImageDrawable(null);
        saturationSeekBar.setProgress(100);
        blurSeekBar.setMax(100);
        blurSeekBar.setProgress(0);
        // Takes the index from the pager and stores it in currentIndex, so a later save writes
        // over this photo's file. Position 1 picks savedPaths.get(1), the second sorted file,
        // which is zim2.jpg.
        currentImagePath = savedPaths.get(currentIndex = imageViewPager.getCurrentItem());
        // The image to crop is passed through the static CropSource.imageUri rather than through the
        // intent.
        CropSource.imageUri = Uri.parse("file:///" + currentImagePath);
        startActivityForResult(new Intent(getApplicationContext(), CropImageActivity.class), cropRequestCode);
    }


    /**
     * Asks ConsentHelper for consent. Only the error case reacts, with a toast, and any exception
     * thrown by the request is caught so that onCreate carries on.
     */
    public void setupAdCallbacks() {
        try {
            ConsentHelper.getInstance(this).requestConsent(new ConsentListener() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onDismissed() {
                }

                @Override
                public void onError() {
                    Toast.makeText(VAO_ImageEditActivity.this, "Failer", Toast.LENGTH_SHORT).show();

                }


            });

        } catch (Exception ex) {

        }
    }


    /**
     * Deletes depth first, children before their directory, because File.delete removes only empty
     * directories. The delete results are not checked.
     */
    public void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File content : file.listFiles()) {
                deleteRecursively(content);
            }
        }
        file.delete();
    }

    /**
     * Returns a new bitmap of the same size and config as the source, with the matrix filter
     * applied. The source is not changed.
     */
    public Bitmap applyBrightnessContrast(Bitmap bitmap, float contrast, float offset) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // This 4x5 matrix maps each colour channel to contrast * c + offset and leaves alpha
        // unchanged. The brightness slider passes contrast 1.0 and an offset of -200 to +200. For
        // example, progress 250 gives +50, so a red value of 100 becomes 150, and results are
        // clamped to 0..255.
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{contrast, 0.0f, 0.0f, 0.0f, offset, 0.0f, contrast, 0.0f, 0.0f, offset, 0.0f, 0.0f, contrast, 0.0f, offset, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f})));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return result;
    }

    /**
     * Rebuilds savedPaths from the temporary folder. The list is cleared first, so when the folder
     * is missing it stays empty.
     */
    public void reloadSavedImages() {
        savedPaths.clear();
        // Uses the same app name string and temporary folder name as the writers, so this reads
        // the folder they fill.
        File file = new File(Environment.getExternalStorageDirectory(), appFolderName + "/" + getString(R.string.tem_save));
        if (file.isDirectory()) {
            savedFiles = file.listFiles();
            // File.listFiles guarantees no order. Sorted by name, zim1..zim8 take pager places
            // 0..7, so currentIndex + 1 names the file of the photo being edited.
            Arrays.sort(savedFiles);
            for (int i = 0; i < savedFiles.length; ++i) {
                // Only files whose names contain "zim" are listed.
                if (savedFiles[i].getName().contains("zim")) {
                    savedPaths.add(savedFiles[i].getAbsolutePath());
                }
            }
        }
    }


    /**
     * Creates the AdMob interstitial with the unit ID from LauncherActivity.adConfig. Closing an
     * ad requests the next one. Nothing loads here: onCreate calls requestInterstitialAd right
     * after this.
     */
    public final void initInterstitialAd(final Context context) {


        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });

    }

    /**
     * Sets up the shared ImageLoader with memory and disk caching and with EXIF orientation taken
     * into account. onCreate calls it before LoadImagesTask starts, because loadAndSaveImages
     * needs an initialised loader.
     */
    public final void initImageLoader() {
        this.imageLoader = ImageLoader.getInstance();
        final ImageLoaderConfiguration.Builder imageLoaderConfigBuilder = new ImageLoaderConfiguration.Builder(this);
        final DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.considerExifParams(true);
        imageLoaderConfigBuilder.defaultDisplayImageOptions(displayOptionsBuilder.build());
        this.imageLoader.init(imageLoaderConfigBuilder.build());
    }

    /**
     * Starts the AdManager interstitial source and loads the first ad. Each close loads another,
     * and a failed load is only logged. The arrange button shows ads from this source, while the
     * sticker and text buttons use interstitialAd.
     */
    public final void initAds() {
        AdManager.init(this, "YOUR_APP_KEY", AdManager.AdType.INTERSTITIAL);
        AdManager.setListener(new AdCallback() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                AdManager.loadInterstitial();
            }

            @Override
            public void onAdLoadFailed(AdError error) {
                Log.e("print", "onInterstitialAdLoadFailed: " + error.getMessage());
            }

            @Override
            public void onAdShowFailed(AdError error) {
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdImpression() {

            }

        });

        AdManager.loadInterstitial();
    }

    /**
     * Loads only when an ad object exists and holds no loaded ad, so a ready ad is not replaced.
     */
    public final void requestInterstitialAd() {
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    // Loads the selected images one after another and copies each into the temporary folder
    public void loadAndSaveImages() {
        // Explicit options replace the defaults from initImageLoader for these loads, so the
        // copies use the library's default settings.
        displayOptions = new DisplayImageOptions.Builder().build();
        // loadCounter - 1 converts the 1-based counter to a list index. With an empty
        // CropSource.selectedPaths list this get(0) throws, so at least one path is expected.
        imageLoader.displayImage("file:///" + CropSource.selectedPaths.get(loadCounter - 1), loadingImage, displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // loadCounter still holds the 1-based number of the image just decoded.
                Log.e("Load :", "complete " + loadCounter);
                String appFolder = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
                // The first image becomes zim1.jpg, the second zim2.jpg, and so on.
                String fileName = "zim" + loadCounter + ".jpg";
                File folder = new File(appFolder + File.separator + getString(R.string.tem_save));
                folder.mkdirs();
                File imageFile = new File(folder, fileName);
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    fileOutputStream.flush();
                    // Increments, then compares. With imageCount 3, writing zim3 raises
                    // loadCounter to 4, which equals 3 + 1 and ends the chain. Any smaller value
                    // loads the next path.
                    if (++loadCounter == imageCount + 1) {
                        loadingImage.setVisibility(View.INVISIBLE);
                        // After 100 ms the folder listing, dialog close and pager setup run
                        // through uiHandler, after this callback has returned.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reloadSavedImages();
                                loadingDialog.cancel();
                                // A new adapter over savedPaths is needed because the list was
                                // just rebuilt.
                                pagerAdapter = new ImagePagerAdapter(VAO_ImageEditActivity.this, savedPaths);
                                imageViewPager.setAdapter(pagerAdapter);
                            }
                        }, 100L);
                    } else {
                        // The next copy starts only from this callback, after the current file is
                        // written, so the files are written strictly one after another.
                        loadAndSaveImages();
                    }
                } catch (Exception ex) {
                    Log.e("Save : ", "Failed");
                    // As on a failed load, the dialog closes and the rest are not copied.
                    loadingDialog.cancel();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.e("Load :", "Fail");
                loadingDialog.cancel();
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Log.e("Load :", "Start");
            }
        });
    }

    /**
     * Keeps at most one sticker in edit mode: any previous holder is switched off before the new
     * one is switched on. The argument must not be null.
     */
    public final void setCurrentEditView(final StickerView currentEditView) {
        if (VAO_ImageEditActivity.currentEditView != null) {
            VAO_ImageEditActivity.currentEditView.setInEdit(false);
        }
        VAO_ImageEditActivity.currentEditView = currentEditView;
        VAO_ImageEditActivity.currentEditView.setInEdit(true);
    }

    /**
     * Position 0 clears the effect layer. Any other position hands the matching asset to Picasso,
     * which loads it asynchronously into effectPreview. For example, position 3 shows
     * effectNames[3].
     */
    public void showEffect(int position) {
        if (position == 0) {
            effectPreview.setImageDrawable(null);
        } else {
            Picasso.with(this).load(Uri.parse("file:///android_asset/effect/" + effectNames[position])).into(effectPreview);
        }
    }

    /**
     * Position 0 clears the frame. Other positions decode the asset synchronously from
     * image_frame. If opening or decoding throws, the current frame stays, and the stream is
     * closed either way.
     */
    public void showFrame(int position) {
        if (position == 0) {
            framePreview.setImageDrawable(null);
        } else {
            try (InputStream frame = getAssets().open("image_frame/" + frameNames[position])) {
                framePreview.setImageDrawable(Drawable.createFromStream(frame, null));
            } catch (Exception ex) {
            }
        }
    }

    // Scales the controls relative to a 1080x1920 reference screen
    public void layoutViews() {
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        int deviceHeight = getResources().getDisplayMetrics().heightPixels;
        // On a 720x1280 screen the 70x70 reference buttons become 720*70/1080 = 46 by 1280*70/1920
        // = 46 pixels, because integer division drops the fraction.
        RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(deviceWidth * 70 / 1080, deviceHeight * 70 / 1920);
        relativeLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayoutParam.setMargins(deviceWidth * 40 / 1080, 0, 0, 0);
        backButton.setLayoutParams(relativeLayoutParam);
        // One params object is shared by the two views, and a fresh one is built before the rules
        // change.
        panelCloseButton.setLayoutParams(relativeLayoutParam);
        relativeLayoutParam = new RelativeLayout.LayoutParams(deviceWidth * 70 / 1080, deviceHeight * 70 / 1920);
        relativeLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParam.setMargins(0, 0, deviceWidth * 40 / 1080, 0);
        arrangeButton.setLayoutParams(relativeLayoutParam);
        saveButton.setLayoutParams(relativeLayoutParam);
        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(deviceWidth * 130 / 1080, (deviceHeight) * 130 / 2220);
        linearLayoutParam.setMargins(deviceWidth * 40 / 1080, 0, 0, 0);
        frameButton.setLayoutParams(linearLayoutParam);
        effectButton.setLayoutParams(linearLayoutParam);
        textButton.setLayoutParams(linearLayoutParam);
        stickerButton.setLayoutParams(linearLayoutParam);
        rotateButton.setLayoutParams(linearLayoutParam);
        flipHorizontalButton.setLayoutParams(linearLayoutParam);
        drawButton.setLayoutParams(linearLayoutParam);
        flipVerticalButton.setLayoutParams(linearLayoutParam);
        brightnessButton.setLayoutParams(linearLayoutParam);
        saturationButton.setLayoutParams(linearLayoutParam);
        blurButton.setLayoutParams(linearLayoutParam);
        relativeLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, deviceHeight * 150 / 1920);
        brightnessPanel.setLayoutParams(relativeLayoutParam);
        saturationPanel.setLayoutParams(relativeLayoutParam);
        blurPanel.setLayoutParams(relativeLayoutParam);
        relativeLayoutParam = new RelativeLayout.LayoutParams(deviceWidth * 141 / 1080, deviceHeight * 150 / 1920);
        relativeLayoutParam.setMargins(deviceWidth * 15 / 1080, 0, 0, 0);
        toneConfirmButton.setLayoutParams(relativeLayoutParam);
        saturationConfirmButton.setLayoutParams(relativeLayoutParam);
        blurConfirmButton.setLayoutParams(relativeLayoutParam);
        // The seek bar thumb is scaled by the same width and height ratios as the buttons, so a
        // 1080x1920 screen keeps its decoded size.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_tumb);
        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, deviceWidth * bitmap.getWidth() / 1080, deviceHeight * bitmap.getHeight() / 1920, true);

        // Three drawables wrap the one scaled bitmap, one for each seek bar.
        brightnessSeekBar.setThumb(new BitmapDrawable(getResources(), bitmap2));
        saturationSeekBar.setThumb(new BitmapDrawable(getResources(), bitmap2));
        blurSeekBar.setThumb(new BitmapDrawable(getResources(), bitmap2));

    }

    /**
     * Puts the five tool tab icons back to their normal images. Most handlers call this first.
     */
    public void resetButtonImages() {
        frameButton.setImageResource(R.drawable.ic__frame_tab);
        effectButton.setImageResource(R.drawable.ic__effect_tab);
        brightnessButton.setImageResource(R.drawable.ic__brightness_tab);
        saturationButton.setImageResource(R.drawable.ic__saturation_tab);
        blurButton.setImageResource(R.drawable.ic__blur_tab);
    }

    /**
     * Shows an ad only if one is already loaded. Otherwise nothing happens, and no load is started
     * here.
     */
    public final void displayInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == stickerRequestCode && resultCode == RESULT_OK) {
            addStickerView();
        }
        if (requestCode == cropRequestCode) {
            if (resultCode == RESULT_OK) {
                mainPreview.setImageBitmap(originalBitmap);
                previewBitmap = originalBitmap;
                // Rebuilt after each crop, so the effect thumbnails show the newly cropped photo.
                effectAdapter = new EffectAdapter(this, effectNames, previewBitmap);
                effectList.setAdapter(effectAdapter);
                // The false flag keeps the usual left-to-right order.
                effectLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                effectList.setLayoutManager(effectLayoutManager);
                // The blurred background is applied only on API 17 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mainPreview.setBackgroundDrawable(new BitmapDrawable(getResources(), blurBitmap(this, originalBitmap)));
                }
            } else {
                cropPanel.setVisibility(View.GONE);
            }
        }
        if (requestCode == drawRequestCode && resultCode == RESULT_OK) {
            overlayPreview.setImageBitmap(stickerBitmap);
        }
    }

    @Override
    public void onBackPressed() {
        if (cropPanel.getVisibility() == View.VISIBLE) {
            cropPanel.setVisibility(View.GONE);
        } else {
            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + getString(R.string.tem_save)));
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_edit);

        initAds();
        initInterstitialAd(this);
        requestInterstitialAd();
        // Hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activityInstance = this;
        appFolderName = getResources().getString(R.string.app_name);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);
        // imageCount, currentIndex and loadCounter must be set before LoadImagesTask runs below,
        // because the copy chain reads them.
        imageCount = CropSource.selectedPaths.size();
        currentIndex = 0;
        loadCounter = 1;
        titleText = findViewById(R.id.title);
        subtitleText = findViewById(R.id.txt_save_path);
        loadingImage = findViewById(R.id.image_loading);
        backButton = findViewById(R.id.button_back);
        arrangeButton = findViewById(R.id.button_arrange);
        cropPanel = findViewById(R.id.panel_crop);
        editCanvas = findViewById(R.id.relative_canvas);
        stickerContainer = findViewById(R.id.container_sticker);
        panelCloseButton = findViewById(R.id.button_panel_close);
        saveButton = findViewById(R.id.button_save);
        mainPreview = findViewById(R.id.main_preview);
        framePreview = findViewById(R.id.frame_preview);
        effectPreview = findViewById(R.id.effect_preview);
        overlayPreview = findViewById(R.id.overlay_preview);
        frameButton = findViewById(R.id.button_frame);
        effectButton = findViewById(R.id.button_effect);
        textButton = findViewById(R.id.button_text);
        stickerButton = findViewById(R.id.button_sticker);
        rotateButton = findViewById(R.id.button_rotate);
        flipHorizontalButton = findViewById(R.id.button_horizontal);
        drawButton = findViewById(R.id.button_draw);
        flipVerticalButton = findViewById(R.id.button_vertical);
        brightnessButton = findViewById(R.id.button_brightness);
        saturationButton = findViewById(R.id.button_saturation);
        blurButton = findViewById(R.id.button_blur);
        frameList = findViewById(R.id.list_frame);
        effectList = findViewById(R.id.list_effect);
        brightnessSeekBar = findViewById(R.id.seek_brightness);
        saturationSeekBar = findViewById(R.id.seek_saturation);
        blurSeekBar = findViewById(R.id.seek_blur);
        brightnessPanel = findViewById(R.id.panel_brightness);
        saturationPanel = findViewById(R.id.panel_saturation);
        blurPanel = findViewById(R.id.panel_blur);
        toneConfirmButton = findViewById(R.id.button_tone_confirm);

        saturationConfirmButton = findViewById(R.id.button_saturation_confirm);
        blurConfirmButton = findViewById(R.id.button_blur_confirm);
        imageViewPager = findViewById(R.id.image_pager);
        // Brightness runs 0..400 centred on 200, which the listener maps to an offset of
        // -200..+200. Saturation runs 0..200 centred on 100, which maps to a factor of 0.0..2.0,
        // where 1.0 leaves colours unchanged.
        brightnessSeekBar.setMax(400);
        brightnessSeekBar.setProgress(200);
        saturationSeekBar.setMax(200);
        saturationSeekBar.setProgress(100);
        blurSeekBar.setMax(100);
        blurSeekBar.setProgress(0);
        titleText.setTextSize(18);
        subtitleText.setTextSize(18);

        int deviceW = getResources().getDisplayMetrics().widthPixels;

        // A square the width of the screen: on a 1080-wide display the canvas is 1080x1080.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(deviceW, deviceW);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingImage.setLayoutParams(layoutParams);
        editCanvas.setLayoutParams(layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(deviceW, deviceW * 751 / 1080);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageViewPager.setLayoutParams(layoutParams);
        imageViewPager.setInfiniteLoop(true);
        // Each page takes 65% of the pager's width, so the neighbouring pages show at the sides.
        imageViewPager.setMultiScreen(0.65f);
        imageViewPager.setPageTransformer(false, new ScalePageTransformer());
        initImageLoader();
        // The task's pre-step shows the loading dialog. The copy chain cancels it when the last
        // file is written or a step fails.
        new LoadImagesTask().execute();
        loadingImage.setVisibility(View.INVISIBLE);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 150 gives -50. The filter always starts from originalBitmap, so
                // dragging back and forth does not compound.
                VAO_ImageEditActivity.this.brightness = progress - 200;
                VAO_ImageEditActivity.previewBitmap = applyBrightnessContrast(VAO_ImageEditActivity.originalBitmap, contrast, VAO_ImageEditActivity.this.brightness);
                VAO_ImageEditActivity.this.mainPreview.setImageBitmap(VAO_ImageEditActivity.previewBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 50 gives a factor of 0.5, half saturation. 0 gives grey and 200 doubles
                // the saturation.
                VAO_ImageEditActivity.previewBitmap = applySaturation(originalBitmap, progress / 100.0f);
                VAO_ImageEditActivity.this.mainPreview.setImageBitmap(VAO_ImageEditActivity.previewBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is skipped because BlurMaskFilter accepts only a positive radius.
                if (progress > 0) {
                    VAO_ImageEditActivity.previewBitmap = applyBlurEdge(VAO_ImageEditActivity.originalBitmap, progress);
                    VAO_ImageEditActivity.this.mainPreview.setImageBitmap(VAO_ImageEditActivity.previewBitmap);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Each of the five tool tabs hides the other four panels and toggles its own, so at most
        // one of them is open at a time.
        brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VAO_ImageEditActivity.this.resetButtonImages();
                VAO_ImageEditActivity.this.frameList.setVisibility(View.GONE);
                VAO_ImageEditActivity.this.effectList.setVisibility(View.GONE);
                VAO_ImageEditActivity.this.saturationPanel.setVisibility(View.GONE);
                VAO_ImageEditActivity.this.blurPanel.setVisibility(View.GONE);
                if (VAO_ImageEditActivity.this.brightnessPanel.getVisibility() == View.GONE) {
                    VAO_ImageEditActivity.this.brightnessPanel.setVisibility(View.VISIBLE);
                } else {
                    VAO_ImageEditActivity.this.brightnessPanel.setVisibility(View.GONE);
                }
            }
        });
        saturationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VAO_ImageEditActivity.this.resetButtonImages();
                VAO_ImageEditActivity.this.frameList.setVisibility(View.GONE);
                VAO_ImageEditActivity.this.effectList.setVisibility(View.GONE);
                VAO_ImageEditActivity.this.brightnessPanel.setVisibility(View.GONE);
                VAO_ImageEditActivity.this.blurPanel.setVisibility(View.GONE);
                if (VAO_ImageEditActivity.this.saturationPanel.getVisibility() == View.GONE) {
                    VAO_ImageEditActivity.this.saturationPanel.setVisibility(View.VISIBLE);
                } else {
                    VAO_ImageEditActivity.this.saturationPanel.setVisibility(View.GONE);
                }
            }
        });

        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VAO_ImageEditActivity.this.resetButtonImages();
                VAO_ImageEditActivity.this.effectList.setVisibility(View.GONE);
                VAO_ImageEditActivity.this.brightnessPanel.setVisibility(View.GONE);
                VAO_ImageEditActivity.this.saturationPanel.setVisibility(View.GONE);
                VAO_ImageEditActivity.this.blurPanel.setVisibility(View.GONE);
                if (VAO_ImageEditActivity.this.frameList.getVisibility() == View.GONE) {
                    VAO_ImageEditActivity.this.frameList.setVisibility(View.VISIBLE);
                } else {
                    VAO_ImageEditActivity.this.frameList.setVisibility(View.GONE);
                }
            }
        });
        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VAO_ImageEditActivity.this.resetButtonImages();
                VAO_ImageEditActivity.this.effectList.setVisibility(View.GONE);
                VAO_ImageEditActivity.this.brightnessPanel.setVisibility(View.GONE);
                VAO_ImageEditActivity.this.saturationPanel.setVisibility(View.GONE);
                VAO_ImageEditActivity.this.frameList.setVisibility(View.GONE);
                if (VAO_ImageEditActivity.this.blurPanel.getVisibility() == View.GONE) {
                    VAO_ImageEditActivity.this.blurPanel.setVisibility(View.VISIBLE);
                } else {
                    VAO_ImageEditActivity.this.blurPanel.setVisibility(View.GONE);
                }
            }
        });
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VAO_ImageEditActivity.this.resetButtonImages();
                VAO_ImageEditActivity.this.frameList.setVisibility(View.GONE);
                VAO_ImageEditActivity.this.brightnessPanel.setVisibility(View.GONE);
                VAO_ImageEditActivity.this.saturationPanel.setVisibility(View.GONE);
                VAO_ImageEditActivity.this.blurPanel.setVisibility(View.GONE);
                if (VAO_ImageEditActivity.this.effectList.getVisibility() == View.GONE) {
                    VAO_ImageEditActivity.this.effectList.setVisibility(View.VISIBLE);
                } else {
                    VAO_ImageEditActivity.this.effectList.setVisibility(View.GONE);
                }
            }
        });
        panelCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VAO_ImageEditActivity.this.resetButtonImages();
                VAO_ImageEditActivity.this.cropPanel.setVisibility(View.GONE);
            }
        });
        // Takes the current sticker out of edit mode before the snapshot and stops if the save
        // fails, which leaves the edits in place. After 100 ms it clears the stickers, resets the
        // sliders, rebuilds the pager and returns it to the edited photo.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VAO_ImageEditActivity.currentEditView != null) {
                    VAO_ImageEditActivity.currentEditView.setInEdit(false);
                }
                VAO_ImageEditActivity.this.resetButtonImages();
                if (!VAO_ImageEditActivity.this.saveCanvasImage()) {
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VAO_ImageEditActivity.this.stickerContainer.removeAllViews();
                        VAO_ImageEditActivity.this.cropPanel.setVisibility(View.GONE);
                        // A slider reset that changes the value fires that slider's listener,
                        // which redraws mainPreview from originalBitmap. Blur at 0 is skipped by
                        // its listener.
                        VAO_ImageEditActivity.this.brightnessSeekBar.setProgress(200);
                        VAO_ImageEditActivity.this.saturationSeekBar.setProgress(100);
                        VAO_ImageEditActivity.this.blurSeekBar.setProgress(0);
                        VAO_ImageEditActivity.this.reloadSavedImages();
                        VAO_ImageEditActivity.this.pagerAdapter = new ImagePagerAdapter(VAO_ImageEditActivity.this, savedPaths);
                        VAO_ImageEditActivity.imageViewPager.setAdapter(VAO_ImageEditActivity.this.pagerAdapter);
                        // A new adapter starts the pager at its first page, so the edited photo's
                        // position is restored here.
                        VAO_ImageEditActivity.imageViewPager.setCurrentItem(VAO_ImageEditActivity.this.currentIndex);
                    }
                }, 100L);
            }
        });
        // Commits previewBitmap as originalBitmap, so later slider moves start from it, and closes
        // the panel.
        toneConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VAO_ImageEditActivity.this.resetButtonImages();
                VAO_ImageEditActivity.originalBitmap = VAO_ImageEditActivity.previewBitmap;
                VAO_ImageEditActivity.this.brightnessPanel.setVisibility(View.GONE);
            }
        });
        // Commits the saturation preview in the same way as the brightness confirm.
        saturationConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VAO_ImageEditActivity.this.resetButtonImages();
                VAO_ImageEditActivity.originalBitmap = VAO_ImageEditActivity.previewBitmap;
                VAO_ImageEditActivity.this.saturationPanel.setVisibility(View.GONE);
            }
        });
        // Commits the edge-blur preview in the same way as the other two confirm buttons.
        blurConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VAO_ImageEditActivity.this.resetButtonImages();
                VAO_ImageEditActivity.originalBitmap = VAO_ImageEditActivity.previewBitmap;
                VAO_ImageEditActivity.this.blurPanel.setVisibility(View.GONE);
            }
        });
        // Tapping the photo takes the current sticker out of edit mode.
        mainPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VAO_ImageEditActivity.currentEditView != null) {
                    VAO_ImageEditActivity.currentEditView.setInEdit(false);
                }
            }
        });

        // Opens the draw screen. A RESULT_OK there puts stickerBitmap into the overlay.
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VAO_ImageEditActivity.this.resetButtonImages();
                VAO_ImageEditActivity.this.startActivityForResult(new Intent(VAO_ImageEditActivity.this.getApplicationContext(), VAO_DrawActivity.class), VAO_ImageEditActivity.this.drawRequestCode);
            }
        });

        // Rotate and the two flips change originalBitmap at once, with no confirm step. Each press
        // turns 90 degrees clockwise, so four presses bring back the starting orientation.
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VAO_ImageEditActivity.this.resetButtonImages();
                VAO_ImageEditActivity.originalBitmap = rotateBitmap(VAO_ImageEditActivity.originalBitmap, 90.0f);
                VAO_ImageEditActivity.this.mainPreview.setImageBitmap(VAO_ImageEditActivity.originalBitmap);

            }
        });
        flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VAO_ImageEditActivity.this.resetButtonImages();
                VAO_ImageEditActivity.originalBitmap = flipHorizontal(VAO_ImageEditActivity.originalBitmap);
                VAO_ImageEditActivity.this.mainPreview.setImageBitmap(VAO_ImageEditActivity.originalBitmap);
            }
        });
        flipVerticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VAO_ImageEditActivity.this.resetButtonImages();
                VAO_ImageEditActivity.originalBitmap = flipVertical(VAO_ImageEditActivity.originalBitmap);
                VAO_ImageEditActivity.this.mainPreview.setImageBitmap(VAO_ImageEditActivity.originalBitmap);
            }
        });
        // Sticker and text both use stickerRequestCode because both results end in addStickerView.
        // The ad is shown straight after the activity starts.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VAO_ImageEditActivity.this.resetButtonImages();
                VAO_ImageEditActivity.activeEditMode = 0;
                VAO_ImageEditActivity.this.startActivityForResult(new Intent(VAO_ImageEditActivity.this.getApplicationContext(), VAO_StickerActivity.class), VAO_ImageEditActivity.this.stickerRequestCode);
                displayInterstitialAd();
            }
        });
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VAO_ImageEditActivity.this.resetButtonImages();
                VAO_ImageEditActivity.activeEditMode = 0;
                VAO_ImageEditActivity.this.startActivityForResult(new Intent(VAO_ImageEditActivity.this.getApplicationContext(), VAO_AddTextActivity.class), VAO_ImageEditActivity.this.stickerRequestCode);
                displayInterstitialAd();
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VAO_ImageEditActivity.this.onBackPressed();
            }
        });
        // Opens the arrange screen and shows an AdManager interstitial for the named placement.
        arrangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                VAO_ImageEditActivity.this.startActivity(new Intent(VAO_ImageEditActivity.this.getApplicationContext(), VAO_ArrangeActivity.class));

                AdManager.showInterstitial("DefaultInterstitial");


            }
        });
        // If listing the assets throws, frameNames and effectNames stay null and are still passed
        // to the adapters.
        try {
            frameNames = getResources().getAssets().list("image_frame");
            effectNames = getResources().getAssets().list("effect");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        frameAdapter = new FrameAdapter(this, frameNames);
        frameList.setAdapter(frameAdapter);
        frameLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameList.setLayoutManager(frameLayoutManager);

        setupAdCallbacks();


        // Runs last, after every view it resizes has been bound above.
        layoutViews();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        AdManager.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.onResume(this);

    }


    /**
     * Always produces ARGB_8888, whatever the source config, while applyBrightnessContrast copies
     * the source config. A factor of 1.0 leaves colours unchanged and 0.0 turns them into grey of
     * equal luminance.
     */
    public final Bitmap applySaturation(Bitmap sourceBitmap, float saturation) {
        Bitmap saturatedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(saturatedBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return saturatedBitmap;
    }


    /**
     * Shows the loading dialog in onPreExecute and then starts loadAndSaveImages. The copying goes
     * on through the loader's callbacks, so onPostExecute can run before any file is written, and
     * its result is unused.
     */
    public class LoadImagesTask extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... array) {
            loadAndSaveImages();
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        public void onPreExecute() {
            loadingDialog.show();
            super.onPreExecute();
        }

    }
}
