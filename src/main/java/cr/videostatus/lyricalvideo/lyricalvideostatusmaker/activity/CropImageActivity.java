/*
 * Lets the user crop the image at CropSource.imageUri in a CropImageView and rotate it in
 * 90-degree steps. The crop can be free, fit-image or one of seven fixed aspect ratios, each shown
 * as a row of layout, icon and label. Choosing a row clears every highlight, colors that row's
 * icon and label with the primary color and changes the crop mode. On done, the cropped bitmap
 * goes to VAO_ImageEditActivity through its static originalBitmap field and the activity finishes
 * with RESULT_OK. onCreate prepares the window and layout before initViews looks up the views.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.IOException;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;

import unnamed.CropSource;
import unnamed.BaseActivity;

public class CropImageActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Holds the loaded image and the current crop frame; every rotation and ratio change acts on
     * it.
     */
    public CropImageView cropView;

    /**
     * One clickable row per crop option, all routed to onClick, where the row's id picks the case.
     */
    public LinearLayout freeLayout, fitImageLayout, squareLayout, ratio34Layout, ratio43Layout, ratio46Layout,
            ratio64Layout, ratio916Layout, ratio169Layout;

    /**
     * These carry the selection highlight. After initViews, and after any option click, exactly
     * one icon and label pair is in the primary color.
     */
    public ImageView freeIcon, fitImageIcon, squareIcon, ratio34Icon, ratio43Icon, ratio46Icon, ratio64Icon, ratio916Icon, ratio169Icon;
    public TextView freeLabel, fitImageLabel, squareLabel, ratio34Label, ratio43Label, ratio46Label, ratio64Label, ratio916Label, ratio169Label;
    /**
     * Must run after setContentView, since every lookup reads the inflated layout. It loads the
     * image, wires each option row and toolbar button to this activity, and starts in free mode
     * with the free option highlighted.
     */
    public final void initViews()
    {
        cropView = findViewById(R.id.cropImageView);

        Bitmap bitmap = null;
        try {
            // Decodes the image on the calling thread. An IOException only prints its trace, so
            // bitmap stays null and that null is passed to the crop view.
            bitmap = MediaStore.Images.Media.getBitmap(
                    getContentResolver(), CropSource.imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        cropView.setImageBitmap(bitmap);

        cropView.setCropMode(CropImageView.CropMode.FREE);

        freeLayout = findViewById(R.id.layout_free);
        freeLayout.setOnClickListener(this);

        fitImageLayout = findViewById(R.id.layout_fit_image);
        fitImageLayout.setOnClickListener(this);

        squareLayout = findViewById(R.id.layout_1_1);
        squareLayout.setOnClickListener(this);

        ratio34Layout = findViewById(R.id.layout_3_4);
        ratio34Layout.setOnClickListener(this);

        ratio43Layout = findViewById(R.id.layout_4_3);
        ratio43Layout.setOnClickListener(this);

        ratio46Layout = findViewById(R.id.layout_4_6);
        ratio46Layout.setOnClickListener(this);

        ratio64Layout = findViewById(R.id.layout_6_4);
        ratio64Layout.setOnClickListener(this);

        ratio916Layout = findViewById(R.id.layout_9_16);
        ratio916Layout.setOnClickListener(this);

        ratio169Layout = findViewById(R.id.layout_16_9);
        ratio169Layout.setOnClickListener(this);

        freeIcon = findViewById(R.id.iv_free);
        fitImageIcon = findViewById(R.id.iv_fit_image);

        squareIcon = findViewById(R.id.iv_1_1);
        ratio34Icon = findViewById(R.id.iv_3_4);
        ratio43Icon = findViewById(R.id.iv_4_3);
        ratio46Icon = findViewById(R.id.iv_4_6);
        ratio64Icon = findViewById(R.id.iv_6_4);
        ratio916Icon = findViewById(R.id.iv_9_16);
        ratio169Icon = findViewById(R.id.iv_16_9);

        freeLabel = findViewById(R.id.tv_free);
        fitImageLabel = findViewById(R.id.tv_fit_image);
        squareLabel = findViewById(R.id.tv_1_1);
        ratio34Label = findViewById(R.id.tv_3_4);
        ratio43Label = findViewById(R.id.tv_4_3);
        ratio46Label = findViewById(R.id.tv_4_6);
        ratio64Label = findViewById(R.id.tv_6_4);
        ratio916Label = findViewById(R.id.tv_9_16);
        ratio169Label = findViewById(R.id.tv_16_9);

        // Called only after every icon and label field is assigned, because it touches all of
        // them. The free option is then highlighted to match the FREE mode set above.
        resetIconsAndLabels();

        freeIcon.setColorFilter(getResources().getColor(R.color.primary));
        freeLabel.setTextColor(getResources().getColor(R.color.primary));

        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.ibtn_right).setOnClickListener(this);
        findViewById(R.id.ibtn_left).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    /**
     * Returns every icon to its untinted look and every label to the light-black text color, so
     * the caller can then highlight just one option.
     */
    public final void resetIconsAndLabels()
    {
        freeIcon.setColorFilter(null);
        fitImageIcon.setColorFilter(null);

        squareIcon.setColorFilter(null);
        ratio34Icon.setColorFilter(null);
        ratio43Icon.setColorFilter(null);
        ratio46Icon.setColorFilter(null);
        ratio64Icon.setColorFilter(null);
        ratio916Icon.setColorFilter(null);
        ratio169Icon.setColorFilter(null);

        freeLabel.setTextColor(getResources().getColor(R.color.txt_light_black));
        fitImageLabel.setTextColor(getResources().getColor(R.color.txt_light_black));
        squareLabel.setTextColor(getResources().getColor(R.color.txt_light_black));
        ratio34Label.setTextColor(getResources().getColor(R.color.txt_light_black));
        ratio43Label.setTextColor(getResources().getColor(R.color.txt_light_black));
        ratio46Label.setTextColor(getResources().getColor(R.color.txt_light_black));
        ratio64Label.setTextColor(getResources().getColor(R.color.txt_light_black));
        ratio916Label.setTextColor(getResources().getColor(R.color.txt_light_black));
        ratio169Label.setTextColor(getResources().getColor(R.color.txt_light_black));
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; any id not listed here does nothing.
        switch (view.getId()) {

            case R.id.btn_close:
                onBackPressed();
                break;
            case R.id.ibtn_left:
                // Left rotates by minus 90 degrees and right by plus 90; the highlighted ratio
                // stays as it was.
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            case R.id.ibtn_right:
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            case R.id.btn_done:
                // If getCroppedBitmap throws, the exception is swallowed, the static field keeps
                // its previous value and the activity stays open.
                try {
                    // The crop travels through this static field, which VAO_ImageEditActivity
                    // reads from. The intent given to setResult carries no extras.
                    VAO_ImageEditActivity.originalBitmap = cropView.getCroppedBitmap();
                    Intent intent = new Intent(getApplicationContext(), VAO_ImageEditActivity.class);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {}
                break;
            case R.id.layout_free:
                resetIconsAndLabels();
                freeIcon.setColorFilter(getResources().getColor(R.color.primary));
                freeLabel.setTextColor(getResources().getColor(R.color.primary));
                cropView.setCropMode(CropImageView.CropMode.FREE);
                break;
            case R.id.layout_fit_image:
                resetIconsAndLabels();
                fitImageIcon.setColorFilter(getResources().getColor(R.color.primary));
                fitImageLabel.setTextColor(getResources().getColor(R.color.primary));
                cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
            case R.id.layout_1_1:
                resetIconsAndLabels();
                squareIcon.setColorFilter(getResources().getColor(R.color.primary));
                squareLabel.setTextColor(getResources().getColor(R.color.primary));
                cropView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.layout_3_4:
                resetIconsAndLabels();
                ratio34Icon.setColorFilter(getResources().getColor(R.color.primary));
                ratio34Label.setTextColor(getResources().getColor(R.color.primary));
                cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.layout_4_3:
                resetIconsAndLabels();
                ratio43Icon.setColorFilter(getResources().getColor(R.color.primary));
                ratio43Label.setTextColor(getResources().getColor(R.color.primary));
                cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.layout_4_6:
                resetIconsAndLabels();
                ratio46Icon.setColorFilter(getResources().getColor(R.color.primary));
                ratio46Label.setTextColor(getResources().getColor(R.color.primary));
                // 4:6 and 6:4 pass an explicit width and height to setCustomRatio, while the other
                // options use named CropMode values.
                cropView.setCustomRatio(4, 6);
                break;
            case R.id.layout_6_4:
                resetIconsAndLabels();
                ratio64Icon.setColorFilter(getResources().getColor(R.color.primary));
                ratio64Label.setTextColor(getResources().getColor(R.color.primary));
                cropView.setCustomRatio(6, 4);
                break;
            case R.id.layout_9_16:
                resetIconsAndLabels();
                ratio916Icon.setColorFilter(getResources().getColor(R.color.primary));
                ratio916Label.setTextColor(getResources().getColor(R.color.primary));
                cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.layout_16_9:
                resetIconsAndLabels();
                ratio169Icon.setColorFilter(getResources().getColor(R.color.primary));
                ratio169Label.setTextColor(getResources().getColor(R.color.primary));
                cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws when the
        // content is added. The full-screen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_image);

        FrameLayout adContainerView = findViewById(R.id.mainFrame);

        // Runs after setContentView so that the lookups in initViews find the inflated views.
        initViews();
    }
}
