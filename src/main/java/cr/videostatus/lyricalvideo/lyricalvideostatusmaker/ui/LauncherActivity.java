/*
 * Entry screen with two buttons, one opening the image folder list and one opening
 * VAO_MyVaultActivity. On each creation it also builds the static adConfig, which other code can
 * use to read ad unit ids.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity.VAO_ImageFolderActivity;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity.VAO_MyVaultActivity;

import unnamed.BaseActivity;

/**
 * The start screen: make a video, or list my videos.
 */
public class LauncherActivity extends BaseActivity {
    /**
     * Replaced each time this screen is created; it is null until then.
     */
    public static AdConfig adConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adConfig = new AdConfig(this);
        setContentView(R.layout.activity_launcher);
        findViewById(R.id.make_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LauncherActivity.this, VAO_ImageFolderActivity.class));
            }
        });
        findViewById(R.id.my_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LauncherActivity.this, VAO_MyVaultActivity.class));
            }
        });
    }

    /**
     * The ad unit ids, from the string resources.
     */
    public static class AdConfig {
        private final Context context;

        public AdConfig(Context context) {
            // It keeps the application context, so the static adConfig does not hold on to this
            // screen after it finishes.
            this.context = context.getApplicationContext();
        }

        public String getAdMobBanner() {
            // Each getter reads its string resource every time it is called; nothing is cached.
            return context.getString(R.string.admob_banner);
        }

        public String getAdMobInter() {
            return context.getString(R.string.admob_inter);
        }

        public String getAdMobNative() {
            return context.getString(R.string.admob_native);
        }
    }
}
