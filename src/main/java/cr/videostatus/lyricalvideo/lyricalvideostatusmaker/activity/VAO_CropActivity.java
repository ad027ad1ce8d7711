/*
 * Lets the user crop the image at CropSource.imageUri with a free-form box and hands the result
 * back to the image edit screen. Done stores the cropped bitmap in the static
 * VAO_ImageEditActivity.originalBitmap and finishes with RESULT_OK. Back leaves without touching
 * that field.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.cropper.CropImageView;

import unnamed.BaseActivity;
import unnamed.CropSource;

public class VAO_CropActivity extends BaseActivity {

    public CropImageView cropView;
    public ImageView backButton;
    public ImageView doneButton;
    public TextView titleText;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.cropView = findViewById(R.id.cropImageView);
        this.backButton = findViewById(R.id.id_back);
        this.doneButton = findViewById(R.id.save);
        this.titleText = findViewById(R.id.title);
        this.titleText.setTextSize(18.0f);
        // The image loads asynchronously, so it can appear after the screen is shown.
        // setFixedAspectRatio(false) lets the crop box take any shape.
        this.cropView.setImageUriAsync(CropSource.imageUri);
        cropView.setFixedAspectRatio(false);
        this.doneButton.setOnClickListener(new DoneClickListener());
        this.backButton.setOnClickListener(new BackClickListener());
    }

    class DoneClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // The bitmap is passed through the static field rather than the intent, which carries
            // no extras.
            VAO_ImageEditActivity.originalBitmap = cropView.getCroppedImage();
            setResult(RESULT_OK, new Intent(getApplicationContext(), VAO_ImageEditActivity.class));
            finish();
        }
    }

    class BackClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // onBackPressed finishes without calling setResult, so the caller receives
            // RESULT_CANCELED.
            onBackPressed();
        }
    }
}
