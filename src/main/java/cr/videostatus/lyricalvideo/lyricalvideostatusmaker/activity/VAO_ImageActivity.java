/*
 * Shows the images of one folder, chosen by the "value" extra as an index into
 * VAO_ImageFolderActivity.folders, in a three-column grid, and lets the user pick up to 8 of them.
 * The picks live in the static list CropSource.selectedPaths, newest first. A row of thumbnails in
 * imageContainer matches that list index for index. Grid taps, delete icons and onResume update
 * both together. Next opens VAO_ImageEditActivity only when exactly 8 are picked.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.sticker.RoundedImageView;

import unnamed.BaseActivity;
import unnamed.CropSource;
import unnamed.ImageGridAdapter;

public class VAO_ImageActivity extends BaseActivity {
    public ImageLoader imageLoader;
    public ImageView backButton;
    public RelativeLayout doneLayout;
    public GridView imageGrid;
    public int folderPosition = 0;
    public ImageGridAdapter adapter;
    public LinearLayout imageContainer;
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static Activity instance;
    public TextView nextButton;
    public TextView imageCountTextView, titleTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vao__image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runs before onResume adds thumbnails through ImageLoader.getInstance().
        initImageLoader();
        instance = this;

        backButton = findViewById(R.id.backLayout);
        doneLayout = findViewById(R.id.doneLayout);
        imageGrid = findViewById(R.id.gridView);
        // Falls back to the first folder when the extra is absent.
        folderPosition = getIntent().getIntExtra("value", 0);

        // The adapter reads the same folder list and index and is refreshed after every selection
        // change.
        adapter = new ImageGridAdapter(this, VAO_ImageFolderActivity.folders, folderPosition);
        imageGrid.setAdapter(adapter);
        imageGrid.setNumColumns(3);
        imageContainer = findViewById(R.id.imageContainer);
        nextButton = findViewById(R.id.doneButton);

        imageCountTextView = findViewById(R.id.imageCountTextView);
        titleTextView = findViewById(R.id.title);

        titleTextView.setText(VAO_ImageFolderActivity.folders.get(folderPosition).getStr_folder());
        titleTextView.setTextSize(18f);

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = VAO_ImageFolderActivity.folders.get(folderPosition).getAl_imagepath().get(position);

                // A second tap on a selected image deselects it
                boolean isAlreadyExist = false;
                // A match is removed from the path list and the thumbnail row at the same index,
                // which works only while the two stay aligned.
                for (int i = 0; i < CropSource.selectedPaths.size(); i++) {
                    if (CropSource.selectedPaths.get(i).equals(VAO_ImageFolderActivity.folders.get(folderPosition).getAl_imagepath().get(position))) {
                        isAlreadyExist = true;
                        CropSource.selectedPaths.remove(i);
                        imageContainer.removeViewAt(i);
                        imageCountTextView.setText("(" + CropSource.selectedPaths.size() + ")");
                    }
                }
                if (!isAlreadyExist) {
                    // New picks go to the front of the list, and addSelectedImage inserts the
                    // thumbnail at the front too, keeping them aligned.
                    if (CropSource.selectedPaths.size() < 8) {
                        CropSource.selectedPaths.add(0, path);
                        addSelectedImage(path);
                    } else {
                        Toast.makeText(VAO_ImageActivity.this, "Max 8 Images", Toast.LENGTH_SHORT).show();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly 8 picks are required, while the grid caps picks at 8.
                if (CropSource.selectedPaths.size() == 8) {
                    startActivity(new Intent(getApplicationContext(), VAO_ImageEditActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), "Add 8 pics", Toast.LENGTH_SHORT).show();
                }
            }
        });
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the surrounding layout runs the same 8-image check as the button.
                nextButton.performClick();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        // Rebuilds the row from the static list, which can change while this screen is paused.
        imageContainer.removeAllViews();
        imageCountTextView.setText("(" + CropSource.selectedPaths.size() + ")");
        // Walks backwards because each add inserts at the front, e.g. paths [c,b,a] add a, then b,
        // then c, giving the row c,b,a.
        for (int i = CropSource.selectedPaths.size() - 1; i >= 0; i--) {
            addSelectedImage(CropSource.selectedPaths.get(i));
        }
        super.onResume();
    }

    public void addSelectedImage(String path) {
        final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.grid_selected_row, null, false);

        RoundedImageView imageView = view.findViewById(R.id.thumbImage);
        ImageView deleteImage = view.findViewById(R.id.deleteImage);
        // The absolute path is loaded through a file URI.
        ImageLoader.getInstance().displayImage("file:///" + path, imageView, new DisplayImageOptions.Builder().build());

        // Corner radius is 25/1080 of screen width, e.g. 16 px on a 720-wide screen.
        int width = getResources().getDisplayMetrics().widthPixels * 25 / 1080;
        imageView.setCornerRadius(width);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 60 / 1080, (getResources().getDisplayMetrics().heightPixels) * 60 / 1920);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteImage.setLayoutParams(params);

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Thumbnails are kept in the same order as the selected paths
                CropSource.selectedPaths.remove(imageContainer.indexOfChild(view));
                // Refreshes the grid so the tapped image no longer shows as selected.
                adapter.notifyDataSetChanged();
                imageCountTextView.setText("(" + CropSource.selectedPaths.size() + ")");
                // The view is removed only after its index was read above; removing it first would
                // make indexOfChild return -1.
                imageContainer.removeView(view);
            }
        });
        // Inserted at the front to match selectedPaths.add(0, path) in the grid tap handler.
        imageContainer.addView(view, 0);
        imageCountTextView.setText("(" + CropSource.selectedPaths.size() + ")");
    }

    /**
     * Sets up the shared ImageLoader with memory and disk caching and EXIF-based orientation as
     * its defaults; onCreate calls it before any thumbnail is loaded.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
        DisplayImageOptions.Builder builderOption = new DisplayImageOptions.Builder();
        builderOption.cacheInMemory(true);
        builderOption.cacheOnDisk(true);
        builderOption.considerExifParams(true);
        builder.defaultDisplayImageOptions(builderOption.build());
        ImageLoaderConfiguration imageLoaderConfig = builder.build();
        imageLoader.init(imageLoaderConfig);
    }
}
