/*
 * Shows the entries of the "theme" asset folder in a two-column grid and returns the tapped one to
 * the video preview screen. The choice is not sent in the result intent. The click handler writes
 * VAO_VideoPreviewActivity.animationMode and sets the preview text color through that activity's
 * static fields, then finishes with RESULT_OK.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import unnamed.BaseActivity;
import unnamed.ThemeAdapter;

public class VAO_BackgroundActivity extends BaseActivity {

    public GridView themeGrid;
    public ImageLoader imageLoader;
    public ImageView backButton;
    public ThemeAdapter adapter;
    public String[] themeNames;
    public TextView titleText;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupImageLoader();
        backButton = findViewById(R.id.id_back);
        titleText = findViewById(R.id.title);
        backButton.setOnClickListener(new BackClickListener());
        titleText.setText("Themes");
        this.themeGrid = findViewById(R.id.Theme_Grid);
        try {
            // If listing the assets fails, no adapter is set and the grid stays empty, but the
            // click listener below is still attached.
            themeNames = getResources().getAssets().list("theme");
            adapter = new ThemeAdapter(getApplicationContext(), themeNames);
            themeGrid.setAdapter(adapter);
            themeGrid.setNumColumns(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        themeGrid.setOnItemClickListener(new ThemeClickListener());
    }

    /**
     * Sets up the shared ImageLoader so that, by default, images are cached in memory and on disk
     * and their EXIF orientation is applied.
     */
    public final void setupImageLoader() {
        this.imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration.Builder imageLoadConfigBuilder = new ImageLoaderConfiguration.Builder(this);
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.considerExifParams(true);
        imageLoadConfigBuilder.defaultDisplayImageOptions(displayOptionsBuilder.build());
        this.imageLoader.init(imageLoadConfigBuilder.build());
    }

    class BackClickListener implements View.OnClickListener {
        public void onClick(View v) {
            onBackPressed();
        }
    }

    class ThemeClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // animationMode is one-based, so the first cell gives 1. The fourth cell (position 3)
            // is the only one that gets black text; every other cell gets white.
            VAO_VideoPreviewActivity.animationMode = position + 1;
            if (position == 3) {
                VAO_VideoPreviewActivity.previewText.setTextColor(Color.BLACK);
            } else {
                VAO_VideoPreviewActivity.previewText.setTextColor(Color.WHITE);
            }
            // The intent carries no extras, so the choice exists only in the static fields set
            // above.
            setResult(RESULT_OK, new Intent(getApplicationContext(), VAO_VideoPreviewActivity.class));
            finish();
        }
    }
}
