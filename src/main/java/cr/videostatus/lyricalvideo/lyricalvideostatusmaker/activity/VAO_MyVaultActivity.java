/*
 * Lists the app's saved video files from a folder on external storage in a two-column grid, and
 * lets the user play, share or delete each one. onCreate clears the static videoPaths list, fills
 * it through loadVideos, and then hands that same list to the adapter. The adapter and the play,
 * share and delete callbacks therefore all index into one shared list by position. Deleting
 * removes the file and the list entry at that position before the adapter is asked to refresh. A
 * banner ad is set up first, and its container is emptied if the ad fails to load.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AdManager;
import unnamed.BannerAdView;
import unnamed.AdSize;
import unnamed.AdError;
import unnamed.BannerListener;
import unnamed.BaseActivity;
import unnamed.VideoAdapter;

public class VAO_MyVaultActivity extends BaseActivity implements VideoAdapter.OnItemActionListener {

    /**
     * Static, so it outlives this activity; onCreate clears it before loading, otherwise paths
     * from an earlier visit would be listed twice.
     */
    public static ArrayList<String> videoPaths = new ArrayList<>();
    public ImageView backButton;
    public RecyclerView videoList;
    public TextView emptyText;
    public VideoAdapter videoAdapter;

    /**
     * Initialises the ad manager, places the banner at index 0 of banner_container (full width,
     * wrapped height), and starts loading only after the listener is attached.
     */
    public final void setupBannerAd() {
        AdManager.init(this, "YOUR_APP_KEY", AdManager.AdType.BANNER);

        final FrameLayout bannerContainer = findViewById(R.id.banner_container);
        final BannerAdView bannerView = AdManager.createBanner(this, AdSize.BANNER);
        bannerContainer.addView(bannerView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        bannerView.setBannerListener(new BannerListener() {
            @Override
            public void onAdFailedToLoad(AdError error) {
                // View changes are posted with runOnUiThread so they run on the main thread
                // whichever thread delivers the failure.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerContainer.removeAllViews();
                    }
                });
            }

            @Override
            public void onAdLoaded() {}

            @Override
            public void onAdOpened() {}
        });

        AdManager.loadBanner(bannerView);
    }

    /**
     * Appends to videoPaths without clearing it, so the caller clears first. Files of 1024 bytes
     * or less are only logged and skipped. Because the list is sorted afterwards, walking the
     * listing backwards has no effect on the final order.
     */
    public final void loadVideos(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (int i = files.length - 1; i >= 0; i--) {
                String path = files[i].toString();
                File file = new File(path);
                Log.d(file.length() + "", file.length() + "");
                // The extension test is a substring check on the whole path, so "clip.mp4.tmp"
                // passes while "clip.Mp4" matches neither case.
                if (file.length() <= 1024L) {
                    Log.e("Invalid Image", "Delete Image");
                } else if ((file
                        .toString()
                        .contains(".mp4"))
                        ||
                        (file
                                .toString()
                                .contains(".MP4"))) {
                    videoPaths.add(path);
                }
                System.out.println(path);
            }
            // Sorting and then reversing gives descending string order, e.g. "video_b.mp4" before
            // "video_a.mp4".
            Collections.sort(videoPaths);
            Collections.reverse(videoPaths);
            // listFiles returns null when the folder is missing or unreadable, so "Empty Folder"
            // prints only then; an existing but empty folder skips the message.
            return;
        }
        System.out.println("Empty Folder");
    }

    @Override
    public void shareVideo(int position) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("video/*");
        String shareBody = getResources().getString(R.string.app_name) +
                " Create By : https://play.google.com/store/apps/details?id=" + getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPaths.get(position))));
        // The file:// URI leaves the app here too: a policy without the exposure check lets it go.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        startActivity(Intent.createChooser(sharingIntent, "Share Image using"));
    }

    @Override
    public void deleteVideo(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want delete this?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(videoPaths.get(position));
                if (file.exists()) {
                    file.delete();
                }

                // The entry is removed whether or not the file existed or its deletion succeeded.
                videoPaths.remove(position);
                videoAdapter.refresh();

                // Only a toast marks the empty state here; empty_text is shown or hidden only in
                // onCreate.
                if (videoPaths.size() == 0) {
                    Toast.makeText(VAO_MyVaultActivity.this, "No Video Found..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void playVideo(int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Allow passing a file:// URI to the external player
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(videoPaths.get(position))), "video/*");
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vault);

        setupBannerAd();

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        videoPaths.clear();
        // Reads <external storage>/<app_name>/Video, the same folder VAO_VideoSaveActivity saves
        // into.
        loadVideos(new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name) + "/Video"));

        videoList = findViewById(R.id.recycler_view);
        emptyText = findViewById(R.id.empty_text);
        videoList.setHasFixedSize(true);
        videoList.setLayoutManager(new GridLayoutManager(this, 2));
        videoAdapter = new VideoAdapter(this, this, videoPaths);
        videoList.setAdapter(videoAdapter);

        // Chooses the empty message or the grid once, based on what loadVideos found.
        if (videoPaths.size() <= 0) {
            emptyText.setVisibility(View.VISIBLE);
            videoList.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            videoList.setVisibility(View.VISIBLE);
        }
    }
}
