package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ui.LauncherActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.BaseActivity;
import unnamed.CropSource;

public class VAO_VideoSaveActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Null until surfaceCreated runs; onPause, onBackPressed and the play button all assume the
     * surface has already been created.
     */
    public MediaPlayer mediaPlayer;
    public SurfaceView surfaceView;
    public TextView durationText;
    public ImageView playButton;
    public ImageView backButton;
    public SurfaceHolder surfaceHolder;
    public String filePath;
    /**
     * Set by the completion listener. It stops the progress loop and pins the labels and bar at
     * the full duration; the play button clears it and restarts the loop.
     */
    public boolean finished = false;
    public TextView currentTimeText;
    public LinearLayout whatsappButton, facebookButton, instagramButton, twitterButton, shareButton;
    public File[] imageFiles = null;
    public Runnable progressTask = new Runnable() {
        public void run() {
            updateProgress();
        }
    };
    /**
     * Created during field initialisation on the main thread, so progressTask runs on the main
     * thread's looper and may touch views.
     */
    public Handler handler = new Handler();
    public SeekBar seekBar;

    /**
     * Registers each asset view with adView and fills the text fields before setNativeAd is
     * called. Only the first image is shown, and only if the list is non-empty.
     */
    public static void populateAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        TextView headlineView = adView.findViewById(R.id.contentad_headline);
        TextView secondaryTextView = adView.findViewById(R.id.contentad_price);
        TextView bodyView = adView.findViewById(R.id.contentad_body);
        TextView advertiserView = adView.findViewById(R.id.contentad_advertiser);
        TextView ctaView = adView.findViewById(R.id.contentad_call_to_action);
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            // INVISIBLE keeps the logo's space in the layout, unlike GONE.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * The ad unit id comes from LauncherActivity.adConfig, which must be set before this runs.
     * mContext must be an Activity because the load listener casts it to get a layout inflater. A
     * loaded ad replaces whatever frameLayout holds; a failure is ignored and leaves frameLayout
     * as it was. Video ads start unmuted.
     */
    public static void loadNativeAd(final Context mContext, final FrameLayout frameLayout) {
        AdLoader.Builder builder = new AdLoader.Builder(mContext, LauncherActivity.adConfig.getAdMobNative());

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                NativeContentAdView adView = (NativeContentAdView) ((Activity) mContext).getLayoutInflater()
                        .inflate(R.layout.layout_native_content_ad, null);
                VAO_VideoSaveActivity.populateAdView(nativeContentAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        // Inisialisasi AdRequest secara langsung
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Yields 14 digits with no separators (day, month, year, 24-hour hour, minutes, seconds) in
     * the default time zone, giving each saved file a name that differs per second.
     */
    public static String formatTimestamp(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
        Date resultDate = new Date(timestamp);
        return sdf.format(resultDate).toUpperCase();
    }

    /**
     * Deletes any file in the Video folder whose name contains "temp" anywhere, e.g.
     * "temp_audio.mp4" or "contemporary.mp4". The saved video is named "video_", digits and
     * ".mp4", so it never matches.
     */
    public void deleteTempFiles() {
        File mediaDirectory = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/Video");
        if (mediaDirectory.isDirectory()) {
            this.imageFiles = mediaDirectory.listFiles();
            for (int i = 0; i < this.imageFiles.length; i++) {
                if (this.imageFiles[i].getName().contains("temp")) {
                    this.imageFiles[i].delete();
                }
            }
        }
    }

    /**
     * Formats minutes and leftover seconds. For 125000 ms, toMinutes gives 2 and toSeconds gives
     * 125 − 120 = 5, which shows as "02:05". The seek bar's max is the duration in ms, so the
     * position in ms maps onto it directly.
     */
    public void updateProgress() {
        int totalDuration = mediaPlayer.getDuration();

        String totalDurationString = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(totalDuration),
                TimeUnit.MILLISECONDS.toSeconds(totalDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalDuration)));

        int currentPosition = mediaPlayer.getCurrentPosition();

        currentTimeText.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(currentPosition),
                TimeUnit.MILLISECONDS.toSeconds(currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentPosition))));
        durationText.setText(totalDurationString);

        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        // Once finished, the loop is not reposted and stays stopped until the play button calls
        // updateProgress again.
        if (finished) {
            currentTimeText.setText(totalDurationString);
            durationText.setText(totalDurationString);
            seekBar.setProgress(seekBar.getMax());
        } else
            handler.postDelayed(progressTask, 10);

    }

    @Override
    public void onBackPressed() {
        // Pending progress callbacks are removed before reset so updateProgress never queries a
        // player that has been returned to its idle state.
        handler.removeCallbacks(progressTask);
        mediaPlayer.reset();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // One share intent serves every button. setPackage limits it to a single app, and
        // startActivity throws when that app is absent, which the catch turns into a toast.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("*/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + new File(filePath).getAbsolutePath()));

        switch (v.getId()) {

            case R.id.whatsapp:
                try {
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(VAO_VideoSaveActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.facebook:
                try {
                    share.setPackage("com.facebook.katana");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(VAO_VideoSaveActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.instagram:
                try {
                    share.setPackage("com.instagram.android");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(VAO_VideoSaveActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.twitter:
                try {
                    share.setPackage("com.twitter.android");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(VAO_VideoSaveActivity.this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.share:
                startActivity(Intent.createChooser(share, "Share Image using"));
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_save);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Installs a VM policy built with no checks enabled.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }

        finished = false;

        loadNativeAd(this, findViewById(R.id.ad_layout));

        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        surfaceView = findViewById(R.id.video_surface);
        backButton = findViewById(R.id.back);

        LinearLayout controllerLayout = findViewById(R.id.controller_layout);
        currentTimeText = findViewById(R.id.current_duration);
        durationText = findViewById(R.id.total_duration);
        playButton = findViewById(R.id.play_button);
        seekBar = findViewById(R.id.video_seekbar);
        TextView textTitle = findViewById(R.id.title);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        whatsappButton = findViewById(R.id.whatsapp);
        facebookButton = findViewById(R.id.facebook);
        instagramButton = findViewById(R.id.instagram);
        twitterButton = findViewById(R.id.twitter);
        shareButton = findViewById(R.id.share);

        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Produces <external storage>/<app_name>/Video/video_<14 digits>.mp4, in the folder
        // VAO_MyVaultActivity lists.
        filePath = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/Video")
                .getAbsoluteFile() + File.separator
                + "video_" + formatTimestamp(System.currentTimeMillis()) + ".mp4";

        File outputFile = new File(CropSource.outputPath);
        outputFile.renameTo(new File(filePath));

        deleteTempFiles();

        surfaceHolder = surfaceView.getHolder();
        // Playback does not start here; it waits for surfaceCreated once the surface exists.
        surfaceHolder.addCallback(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After completion, clearing finished and calling updateProgress restarts the 10
                // ms loop before start() replays the video.
                if (finished) {
                    finished = false;
                    updateProgress();
                }

                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton.setImageResource(R.drawable.ic_play);
                } else {
                    mediaPlayer.start();
                    playButton.setImageResource(R.drawable.ic_pause);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // After back has reset the player, it has nothing to pause.
        if (mediaPlayer.isPlaying()) {
            // Pausing does not stop the progress loop; only onBackPressed and surfaceDestroyed
            // remove it.
            mediaPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // prepare() is synchronous, so getDuration is valid right afterwards for the seek bar's
        // max.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDisplay(holder);
        try {
            mediaPlayer.setDataSource(this, Uri.parse(filePath));
            mediaPlayer.prepare();
            mediaPlayer.start();
            seekBar.setMax(mediaPlayer.getDuration());
            updateProgress();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    finished = true;
                    playButton.setImageResource(R.drawable.ic_play);
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "The video could not be played", Toast.LENGTH_LONG).show();
            playButton.setEnabled(false);
        }
    }

    /**
     * surfaceCreated makes a new player and starts the progress loop again when the surface comes
     * back.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Callbacks are removed before release so updateProgress never runs against a released
        // player.
        handler.removeCallbacks(progressTask);
        mediaPlayer.release();
    }
}
