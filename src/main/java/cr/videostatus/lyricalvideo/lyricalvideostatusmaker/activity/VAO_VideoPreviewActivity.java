/*
 * Previews a lyric video: the chosen song plays while prepared frame images change every four
 * seconds, and lyric lines are drawn into a text container and captured as overlay images. Each
 * lyric line is scheduled on a main-thread handler, drawn in one of four label styles at one of
 * four corners, then snapshotted to lyN.png in the app's temp folder. When the eighth overlay is
 * written, a background task pairs the temp folder's images with the overlays, draws each overlay
 * over its image and writes temp<n>.jpg frames, which the slideshow then shows. Menu buttons
 * change shared static and instance layout fields and then re-render every line. The create button
 * finishes the earlier screens and starts a render task.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Layout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.Select_Typface;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ui.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import unnamed.BaseActivity;
import unnamed.CropSource;
import unnamed.FontLoadTask;
import unnamed.TextureLoadTask;
import unnamed.VideoEncodeTask;
import unnamed.VideoRenderTask;

/**
 * Several fields are public static and reachable without an instance; currentActivity, previewText
 * and progressDialog are set in onCreate, so they refer to the most recently created preview.
 */
public class VAO_VideoPreviewActivity extends BaseActivity {

    public static Activity currentActivity;
    /**
     * Screen size in pixels. Most sizes below scale a value designed for a 1080-wide screen, e.g.
     * 15 * 720 / 1080 = 10 px on a 720-wide screen.
     */
    public static int screenWidth, screenHeight;

    public static TextView previewText;
    /**
     * gravityPosition 0..3 means top-left, top-right, bottom-left, bottom-right, and every
     * add*Label method reads it for margins or backgrounds. animationMode 1..4 picks the line
     * renderer in LyricsLoadTask; any other value draws nothing and only dismisses the dialog.
     */
    public static int gravityPosition, animationMode;
    public LinearLayout menuLayout, textContainer;
    public ImageView previewImage, playButton, backButton, menuButton;
    public ImageView createVideoButton, topLeftButton, topRightButton;
    public ImageView bottomLeftButton, bottomRightButton;
    public ImageView typefaceButton, colorButton, backgroundButton, animationButton;

    public String[] fontNames, textureNames;
    public String folderPath;
    /**
     * positionStyle 0..3 picks which applyPositionStyle table addTextLabel uses; frameIndex is the
     * slideshow's index into frameFiles; textColor seeds the color picker and keeps the last
     * confirmed color.
     */
    public int positionStyle, frameIndex, textColor = 0xff80ff00;
    /**
     * Request codes for the typeface and background pickers; onActivityResult re-renders the
     * lyrics when either returns RESULT_OK.
     */
    public static int REQUEST_TYPEFACE = 999, REQUEST_BACKGROUND = 888;

    /**
     * frameHandler runs the slideshow steps and the delayed render start, and pausePreview clears
     * all of its callbacks. Both handlers are created during construction, so they post to the
     * main thread.
     */
    public Handler frameHandler = new Handler();
    /**
     * textHandler runs line renders and captures; pausePreview does not clear it, so a render
     * already scheduled keeps drawing and saving while the preview is paused.
     */
    public Handler textHandler = new Handler();
    /**
     * Scratch list of the wrapped rows of one subtitle line, cleared at each line render.
     */
    public ArrayList<String> lyricLines = new ArrayList<>();

    /**
     * Last directory listing made by loadFrameFiles or loadImagePaths.
     */
    public File[] files = null;
    /**
     * After loadImagePaths, imagePaths, lyricImagePaths and frameFiles are parallel by index:
     * image i, overlay i and output frame i. Before any compose, frameFiles holds the existing
     * temp*.jpg frames found by loadFrameFiles.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    public ArrayList<String> lyricImagePaths = new ArrayList<>();
    public ArrayList<String> frameFiles = new ArrayList<>();

    public MediaPlayer mediaPlayer;
    public static ProgressDialog progressDialog;
    /**
     * False after a corner button (every line at one fixed corner); true after the animation
     * button (the corner changes per line).
     */
    public boolean useAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videopreview);

        // The ad object must exist before loading, since loadInterstitialAd does nothing while
        // interstitialAd is null.
        initInterstitialAd(this);

        loadInterstitialAd();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        currentActivity = this;
        // The dialog is not cancelable, so it stays up until a dismiss call; in this class that is
        // the last composed frame, a failed file write, an unknown animationMode or a failure in
        // createVideoFromAudio.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);


        TextView title = findViewById(R.id.title);
        previewText = findViewById(R.id.preview_lyric);
        textContainer = findViewById(R.id.lyric_container);
        menuLayout = findViewById(R.id.menu_layout);
        RelativeLayout topLayout = findViewById(R.id.top_layout);
        playButton = findViewById(R.id.play);
        previewImage = findViewById(R.id.preview_image);
        backButton = findViewById(R.id.back_button);
        createVideoButton = findViewById(R.id.create_btn);
        menuButton = findViewById(R.id.menu_btn);
        typefaceButton = findViewById(R.id.typeface_btn);
        colorButton = findViewById(R.id.color_btn);
        backgroundButton = findViewById(R.id.background_btn);
        topLeftButton = findViewById(R.id.top_left_btn);
        topRightButton = findViewById(R.id.top_right_btn);
        bottomLeftButton = findViewById(R.id.bottom_left_btn);
        bottomRightButton = findViewById(R.id.bottom_right_btn);
        animationButton = findViewById(R.id.animation_btn);


        // Back goes through onBackPressed, so an open menu is closed first instead of leaving the
        // screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Must run before playMusic, whose slideshow reads frameFiles.get(0) at once.
        loadFrameFiles();

        mediaPlayer = new MediaPlayer();
        playMusic();
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuButton.setImageResource(R.drawable.v_menu);
                menuLayout.setVisibility(View.GONE);

                // pausePreview resets the player instead of pausing it, so the else branch
                // restarts the song and the slideshow from the beginning.
                if (mediaPlayer.isPlaying()) {
                    pausePreview();
                } else {
                    playMusic();
                    playButton.setImageResource(R.drawable.ic_playarrow);
                }
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any menu tap stops the preview first; both branches set the same icon and only
                // the menu visibility toggles.
                pausePreview();
                if (menuLayout.getVisibility() == View.GONE) {
                    menuButton.setImageResource(R.drawable.v_menu);
                    menuLayout.setVisibility(View.VISIBLE);
                } else {
                    menuButton.setImageResource(R.drawable.v_menu);
                    menuLayout.setVisibility(View.GONE);
                }
            }
        });

        // Each corner button fixes one corner for every line, stores the gravityPosition that the
        // add*Label methods read for margins, aligns the container and re-renders all lines.
        topLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useAnimation = false;
                menuButton.setImageResource(R.drawable.v_menu);
                menuLayout.setVisibility(View.GONE);
                gravityPosition = 0;
                textContainer.setGravity(Gravity.TOP | Gravity.LEFT);
                new LyricsLoadTask().execute();
            }
        });

        topRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useAnimation = false;
                menuButton.setImageResource(R.drawable.v_menu);
                menuLayout.setVisibility(View.GONE);
                gravityPosition = 1;
                textContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
                new LyricsLoadTask().execute();
            }
        });

        bottomLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useAnimation = false;
                menuButton.setImageResource(R.drawable.v_menu);
                menuLayout.setVisibility(View.GONE);
                gravityPosition = 2;
                textContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                new LyricsLoadTask().execute();
            }
        });

        bottomRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useAnimation = false;
                menuButton.setImageResource(R.drawable.v_menu);
                menuLayout.setVisibility(View.GONE);
                gravityPosition = 3;
                textContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                new LyricsLoadTask().execute();
            }
        });

        animationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Increments before use, so from the initial 0 the first tap gives style 1, then
                // 2, 3 and back to 0. Only the subtitle renderer reads positionStyle; the other
                // modes pick a random corner per line when useAnimation is set.
                positionStyle++;
                if (positionStyle == 4) {
                    positionStyle = 0;
                }
                useAnimation = true;
                menuButton.setImageResource(R.drawable.v_menu);
                menuLayout.setVisibility(View.GONE);
                new LyricsLoadTask().execute();
            }
        });

        try {
            // Both names come from asset folders; if the fonts listing throws, the catch prints it
            // and textureNames stays unset.
            fontNames = getResources().getAssets().list("fonts");
            new FontLoadTask(getApplicationContext(), fontNames);
            textureNames = getResources().getAssets().list("texture");
            new TextureLoadTask(this, textureNames);
        } catch (Exception e) {
            e.printStackTrace();
        }

        typefaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuButton.setImageResource(R.drawable.v_menu);
                menuLayout.setVisibility(View.GONE);
                // Stops music and slideshow before opening the picker; the result handler
                // re-renders the lyrics on RESULT_OK.
                pausePreview();

                startActivityForResult(new Intent(getApplicationContext(), Select_Typface.class), REQUEST_TYPEFACE);
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuButton.setImageResource(R.drawable.v_menu);
                menuLayout.setVisibility(View.GONE);
                pausePreview();
                showColorDialog();
            }
        });

        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuButton.setImageResource(R.drawable.v_menu);
                menuLayout.setVisibility(View.GONE);
                pausePreview();
                startActivityForResult(new Intent(getApplicationContext(), VAO_BackgroundActivity.class), REQUEST_BACKGROUND);
            }
        });

        createVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes five earlier screens through their static references, each of which
                // must be non-null here or the click throws, and clears CropSource.selectedPaths.
                pausePreview();
                VAO_ArrangeActivity.currentActivity.finish();
                VAO_ImageEditActivity.activityInstance.finish();
                VAO_ImageFolderActivity.currentActivity.finish();
                VAO_ImageActivity.instance.finish();
                VAO_LyricsActivity.activityRef.finish();
                CropSource.selectedPaths.clear();
                progressDialog.setMessage("Creating Video...");
                progressDialog.show();

                // The 100 ms post returns control to the main looper, so the dialog can draw
                // before the render task starts. A pausePreview within that window, e.g. from
                // onPause, removes this callback.
                frameHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The render task gets this activity and the song path; its other argument
                        // is passed as is.
                        new VideoRenderTask(VAO_VideoPreviewActivity.this, "4", VAO_LyricsActivity.songPath).execute();
                    }
                }, 100);
            }
        });

        // Initial state: style 0, fixed top-left corner, subtitle mode. No lyric render runs at
        // startup, so the preview shows frames found by loadFrameFiles until a menu action
        // re-renders.
        positionStyle = 0;
        useAnimation = false;
        animationMode = 1;
        gravityPosition = 0;
    }

    /**
     * Capture waits 100 ms after the labels are added, giving the container a layout and draw pass
     * before it is snapshotted.
     */
    public void saveFrameDelayed(final int index) {
        textHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Turning the cache off and on discards the previous bitmap, so the capture
                // reflects the current labels rather than the last line's.
                textContainer.setDrawingCacheEnabled(false);
                textContainer.setDrawingCacheEnabled(true);
                textContainer.buildDrawingCache();
                saveFrame(textContainer.getDrawingCache(), index);
            }
        }, 100);
    }

    /**
     * Writes frame i as ly(i+1).png in <external storage>/<app name>/<temp>, e.g. index 0 gives
     * ly1.png. It creates the folder as needed and deletes an older file of the same name first.
     */
    public void saveFrame(Bitmap frameImage, int index) {
        String textImagePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        String imageFileName = "ly" + (index + 1) + ".png";
        File tempFolder = new File(textImagePath + File.separator + getString(R.string.temp));
        tempFolder.mkdirs();

        File imageFile = new File(tempFolder, imageFileName);
        if (imageFile.exists()) {
            imageFile.delete();
        }

        try (FileOutputStream outStream = new FileOutputStream(imageFile)) {
            // PNG is lossless, so the quality value 90 has no effect here.
            frameImage.compress(Bitmap.CompressFormat.PNG, 90, outStream);
            outStream.flush();
            // Clears the bottom padding that addTextLabel adds for bottom corners, so it does not
            // carry into the next line.
            textContainer.setPadding(0, 0, 0, 0);

            // Composition starts only here, on the write for index 7 (the eighth line's ly8.png);
            // with fewer than eight lines it is never reached. loadImagePaths then sees only the
            // overlays present at that moment.
            if (index == 7) {
                new ImageComposeTask().execute();
            }
        } catch (Exception e) {
            // A failed write dismisses the dialog and starts no compose.
            Log.e("Save : ", "Failed");
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog closes after the last image's frame is written, or when a frame fails.
     */
    public void saveJpegFrame(Bitmap frameImage, String outputPath, int index) {
        // Runs on ImageComposeTask's background thread, once per image.
        File outputFile = new File(outputPath);
        if (outputFile.exists()) {
            outputFile.delete();
        }

        try (FileOutputStream outStream = new FileOutputStream(outputFile)) {
            frameImage.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
            outStream.flush();

            // Compared against the image count, e.g. with 10 images the dialog closes after index
            // 9.
            if (index == imagePaths.size() - 1) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("Save : ", "Failed");
            progressDialog.dismiss();
        }
    }

    /**
     * doInBackground only reads the lyric asset and schedules per-line work on textHandler.
     * Drawing and capturing happen later on the main thread, so onPostExecute runs long before any
     * overlay exists.
     */
    public class LyricsLoadTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... strings) {

            try {
                // The lyric file is the one selected in VAO_LyricsActivity, read whole into a
                // buffer sized by available().
                InputStream is = getAssets().open("lyrics/" + VAO_LyricsActivity.lyricFileNames[VAO_LyricsActivity.selectedIndex]);
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                String lyrics = new String(buffer);
                // Each line gets a 1-based number i, used for its delay (i * 500 ms), the corner
                // tables and its file name. For example, 3 lines are drawn at 500, 1000 and 1500
                // ms and captured about 100 ms later as ly1.png to ly3.png.
                String[] lines = lyrics.split("\n");
                for (int i = 1; i <= lines.length; i++) {
                    if (animationMode == 1) {
                        showSubtitleLines(lines[i - 1], i);
                    } else if (animationMode == 2) {
                        showBoxedLine(lines[i - 1], i);
                    } else if (animationMode == 3) {
                        showCornerLine(lines[i - 1], i);
                    } else if (animationMode == 4) {
                        showCaptionLine(lines[i - 1], i);
                    } else {
                        // With an unknown mode nothing is drawn; the dialog is dismissed once per
                        // line.
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                Log.e("Error_Save:", e.toString());
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            // Shown before any line is scheduled; in the normal path it stays up until composing
            // finishes.
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Puts the line into previewText, then cuts it at previewText's layout line ends so each
     * wrapped row gets its own label.
     */
    public void showSubtitleLines(final String subtitle, final int index) {
        textHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                previewText.setText(subtitle);
                textContainer.removeAllViews();
                lyricLines.clear();

                // Rows are cut from the previous end to getLineEnd(line), e.g. a 32-character line
                // wrapped after 20 gives the ranges [0,20) and [20,32).
                Layout layout = previewText.getLayout();
                String text = previewText.getText().toString();

                int line = 0;
                int lineStart = 0;

                while (line < previewText.getLineCount()) {
                    int lineEnd = layout.getLineEnd(line);
                    String lineText = text.substring(lineStart, lineEnd);
                    lineStart = lineEnd;
                    lyricLines.add(lineText);
                    line++;
                }

                // All rows of one line pass the same index, so in animated mode they share one
                // corner.
                for (int i = 0; i < lyricLines.size(); i++) {
                    addTextLabel(lyricLines.get(i), index);
                }

                // Passes index - 1, so line i is saved as ly(i).png.
                saveFrameDelayed(index - 1);
            }
        }, index * 500);
    }

    /**
     * Same timing and capture as showSubtitleLines, but the whole line goes into one boxed label.
     */
    public void showBoxedLine(final String subtitle, final int index) {
        textHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                textContainer.removeAllViews();
                addBoxedLabel(subtitle, index);
                saveFrameDelayed(index - 1);
            }
        }, index * 500);
    }

    /**
     * Same timing and capture as showSubtitleLines, with one corner-decorated label per line.
     */
    public void showCornerLine(final String subtitle, final int index) {
        textHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                textContainer.removeAllViews();
                addCornerDecoration(subtitle, index);
                saveFrameDelayed(index - 1);
            }
        }, index * 500);
    }

    /**
     * Same timing and capture as showSubtitleLines, with one caption-style label per line.
     */
    public void showCaptionLine(final String subtitle, final int index) {
        textHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                textContainer.removeAllViews();
                addCaptionLabel(subtitle, index);
                saveFrameDelayed(index - 1);
            }
        }, index * 500);
    }

    /**
     * The label joins the container before its parameters are set. In animated mode the position
     * table may move the container to a new corner and set gravityPosition, which the margin code
     * below then reads, so that order matters.
     */
    public void addTextLabel(String text, int index) {
        int p15 = 15 * screenWidth / 1080;
        TextView textLabel = new TextView(this);
        textContainer.addView(textLabel);

        if (useAnimation) {
            if (positionStyle == 0)
                applyPositionStyle0(index);
            else if (positionStyle == 1)
                applyPositionStyle1(index);
            else if (positionStyle == 2)
                applyPositionStyle2(index);
            else if (positionStyle == 3)
                applyPositionStyle3(index);
        }

        LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Margins put p15 on the outer sides for top corners; for bottom corners the container
        // gets p15 bottom padding instead, which saveFrame clears after capture.
        if (gravityPosition == 0) {
            labelParam.setMargins(p15, p15, 0, 0);
        } else if (gravityPosition == 1) {
            labelParam.setMargins(0, p15, p15, 0);
        } else if (gravityPosition == 2) {
            labelParam.setMargins(p15, p15, 0, 0);
            textContainer.setPadding(0, 0, 0, p15);
        } else if (gravityPosition == 3) {
            labelParam.setMargins(0, p15, p15, 0);
            textContainer.setPadding(0, 0, 0, p15);
        }

        textLabel.setLayoutParams(labelParam);
        // Typeface and color are copied from the static previewText, so changes made to
        // previewText reach the labels on the next render.
        textLabel.setTypeface(previewText.getTypeface());
        textLabel.setTextColor(previewText.getCurrentTextColor());
        textLabel.setText(text);
        textLabel.setBackgroundResource(R.drawable.lyric_bg);
        // setTextSize(float) uses scaled pixels, so 25 sp follows the user's font scale.
        textLabel.setTextSize(25);
        textLabel.setPadding(p15, p15, p15, p15);
    }

    /**
     * The box is 70% of the screen width, e.g. 756 px on a 1080-wide screen, and its negative
     * margin of -2 * p15 (-30 px there) pushes it past the left or right edge.
     */
    public void addBoxedLabel(String text, int index) {
        float textSize = 25;
        int p15 = 15 * screenWidth / 1080;
        int p40 = 40 * screenWidth / 1080;

        TextView textLabel = new TextView(this);
        textContainer.addView(textLabel);

        if (useAnimation) {
            // The random corner is chosen before the margins below read gravityPosition.
            randomizeGravity();
        }

        LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(
                (int) (screenWidth * 0.7),
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        if (gravityPosition == 0) {
            labelParam.setMargins(-p15 * 2, p15 * 2, 0, 0);
        } else if (gravityPosition == 1) {
            labelParam.setMargins(0, p15 * 2, -p15 * 2, 0);
        } else if (gravityPosition == 2) {
            labelParam.setMargins(-p15 * 2, 0, 0, p15 * 2);
        } else if (gravityPosition == 3) {
            labelParam.setMargins(0, p15, -p15 * 2, p15 * 2);
        }

        textLabel.setLayoutParams(labelParam);
        textLabel.setGravity(Gravity.CENTER);
        textLabel.setTypeface(previewText.getTypeface());
        textLabel.setTextColor(previewText.getCurrentTextColor());
        textLabel.setText(text);
        textLabel.setBackgroundResource(R.drawable.b_bg);
        textLabel.setTextSize(textSize);

        // The current drawable of b_bg must be a GradientDrawable or the cast throws. The radii
        // array holds x,y pairs for four corners, so eight equal values round every corner by p15.
        GradientDrawable drawable = (GradientDrawable) textLabel.getBackground().getCurrent();
        drawable.setCornerRadii(new float[]{p15, p15, p15, p15, p15, p15, p15, p15});
        textLabel.setPadding(p40, p40, p40, p40);
    }

    /**
     * Draws a square label half the screen width (540 px on a 1080-wide screen) whose background
     * and text alignment match the current corner.
     */
    public void addCornerDecoration(String text, int index) {
        int p25 = 25 * screenWidth / 1080;
        int p60 = 60 * screenWidth / 1080;
        float textSize = 25;

        TextView textLabel = new TextView(this);
        textContainer.addView(textLabel);
        textLabel.setTypeface(previewText.getTypeface());
        textLabel.setTextColor(previewText.getCurrentTextColor());
        textLabel.setText(text);
        textLabel.setTextSize(textSize);

        if (useAnimation) {
            randomizeGravity();
        }

        LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(screenWidth / 2, screenWidth / 2);

        // Padding is p25 on the two outer sides and p60 on the side facing the screen center,
        // keeping the text away from the inner edge of the decoration.
        if (gravityPosition == 0) {
            textLabel.setBackgroundResource(R.drawable.c_bg_top_left);
            textLabel.setGravity(Gravity.TOP | Gravity.LEFT);
            textLabel.setPadding(p25, p25, p60, 0);
        } else if (gravityPosition == 1) {
            textLabel.setBackgroundResource(R.drawable.c_bg_top_right);
            textLabel.setGravity(Gravity.TOP | Gravity.RIGHT);
            textLabel.setPadding(p60, p25, p25, 0);
        } else if (gravityPosition == 2) {
            textLabel.setBackgroundResource(R.drawable.c_bg_bottom_left);
            textLabel.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            textLabel.setPadding(p25, 0, p60, p25);
        } else if (gravityPosition == 3) {
            textLabel.setBackgroundResource(R.drawable.c_bg_bottom_right);
            textLabel.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            textLabel.setPadding(p60, 0, p25, p25);
        }

        textLabel.setLayoutParams(labelParam);
    }

    /**
     * The caption label is 65% by 45% of the screen width, e.g. 702 by 486 px on a 1080-wide
     * screen, centered text with p20 padding.
     */
    public void addCaptionLabel(String text, int index) {
        int p20 = 20 * screenWidth / 1080;
        float textSize = 25;

        TextView textLabel = new TextView(this);
        textContainer.addView(textLabel);
        textLabel.setTypeface(previewText.getTypeface());
        textLabel.setTextColor(previewText.getCurrentTextColor());
        textLabel.setText(text);
        textLabel.setTextSize(textSize);
        textLabel.setBackgroundResource(R.drawable.caption_bg);

        if (useAnimation) {
            randomizeGravity();
        }

        LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(
                (int) (screenWidth * 0.65),
                (int) (screenWidth * 0.45)
        );

        // Margins of p20 (20 px on a 1080-wide screen) go on the two outer sides of the chosen
        // corner.
        if (gravityPosition == 0) {
            labelParam.setMargins(p20, p20, 0, 0);
        } else if (gravityPosition == 1) {
            labelParam.setMargins(0, p20, p20, 0);
        } else if (gravityPosition == 2) {
            labelParam.setMargins(p20, 0, 0, p20);
        } else if (gravityPosition == 3) {
            labelParam.setMargins(0, 0, p20, p20);
        }

        textLabel.setLayoutParams(labelParam);
        textLabel.setGravity(Gravity.CENTER);
        textLabel.setPadding(p20, p20, p20, p20);
    }

    /**
     * nextInt(6) gives 0..5, and subtracting 1 gives -1..4, which is clamped to 0..3. Top-left
     * (from -1 and 0) and bottom-right (from 3 and 4) each come up with 2/6 chance; top-right and
     * bottom-left each have 1/6.
     */
    public void randomizeGravity() {
        Random random = new Random();
        int randomValue = random.nextInt(6);
        gravityPosition = randomValue - 1;

        if (gravityPosition == -1) {
            gravityPosition = 0;
        }
        if (gravityPosition == 4) {
            gravityPosition = 3;
        }

        if (gravityPosition == 0) {
            textContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (gravityPosition == 1) {
            textContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
        } else if (gravityPosition == 2) {
            textContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (gravityPosition == 3) {
            textContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        }
    }

    /**
     * Maps the 1-based line number to a corner: 1 bottom-left, 2 top-right, 3 bottom-right, 4
     * top-left, 5 bottom-left, 6 top-right, 7 top-left, 8 bottom-right. Lines outside 1..8 keep
     * the previous corner.
     */
    public void applyPositionStyle0(int index) {
        if (index == 4) {
            gravityPosition = 0;
            textContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (index == 2) {
            gravityPosition = 1;
            textContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
        } else if (index == 1) {
            gravityPosition = 2;
            textContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (index == 3) {
            gravityPosition = 3;
            textContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        } else if (index == 7) {
            gravityPosition = 0;
            textContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (index == 6) {
            textContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
            gravityPosition = 1;
        } else if (index == 5) {
            gravityPosition = 2;
            textContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (index == 8) {
            gravityPosition = 3;
            textContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        }
    }

    /**
     * Line-to-corner table: 1 top-left, 2 bottom-left, 3 top-right, 4 bottom-right, 5 top-left, 6
     * bottom-right, 7 bottom-left, 8 top-right; other lines keep the previous corner.
     */
    public void applyPositionStyle1(int index) {
        if (index == 1) {
            gravityPosition = 0;
            textContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (index == 3) {
            gravityPosition = 1;
            textContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
        } else if (index == 2) {
            gravityPosition = 2;
            textContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (index == 4) {
            gravityPosition = 3;
            textContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        } else if (index == 5) {
            gravityPosition = 0;
            textContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (index == 8) {
            textContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
            gravityPosition = 1;
        } else if (index == 7) {
            gravityPosition = 2;
            textContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (index == 6) {
            gravityPosition = 3;
            textContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        }
    }

    /**
     * Line-to-corner table: 1 top-right, 2 bottom-right, 3 top-left, 4 bottom-left, 5 bottom-left,
     * 6 top-right, 7 bottom-right, 8 top-left; other lines keep the previous corner.
     */
    public void applyPositionStyle2(int index) {
        if (index == 3) {
            gravityPosition = 0;
            textContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (index == 1) {
            gravityPosition = 1;
            textContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
        } else if (index == 4) {
            gravityPosition = 2;
            textContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (index == 2) {
            gravityPosition = 3;
            textContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        } else if (index == 8) {
            gravityPosition = 0;
            textContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (index == 6) {
            textContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
            gravityPosition = 1;
        } else if (index == 5) {
            gravityPosition = 2;
            textContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (index == 7) {
            gravityPosition = 3;
            textContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        }
    }

    /**
     * Line-to-corner table: 1 top-right, 2 top-right, 3 bottom-left, 4 bottom-right, 5 top-left, 6
     * bottom-left, 7 top-left, 8 bottom-right; other lines keep the previous corner.
     */
    public void applyPositionStyle3(int index) {
        if (index == 7) {
            gravityPosition = 0;
            textContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (index == 2) {
            gravityPosition = 1;
            textContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
        } else if (index == 6) {
            gravityPosition = 2;
            textContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (index == 4) {
            gravityPosition = 3;
            textContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        } else if (index == 5) {
            gravityPosition = 0;
            textContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (index == 1) {
            textContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
            gravityPosition = 1;
        } else if (index == 3) {
            gravityPosition = 2;
            textContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (index == 8) {
            gravityPosition = 3;
            textContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        }
    }

    /**
     * One static ad object is shared, and a new preview replaces it in initInterstitialAd.
     */
    public static InterstitialAd interstitialAd;
    public final void initInterstitialAd(Context activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                // Requests a new ad as soon as the shown one is closed, so a later
                // showInterstitialAd can find a loaded ad.
                loadInterstitialAd();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });
    }

    public final void loadInterstitialAd() {
        if (null != interstitialAd) {
            // Skips the request while an ad is already loaded.
            if (!interstitialAd.isLoaded()) {
                interstitialAd.loadAd(new AdRequest.Builder()
                        .build());
            }
        }

    }

    /**
     * Does nothing when there is no ad or it has not finished loading.
     */
    public static void showInterstitialAd() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * Builds the final frames: the main thread rebuilds the path lists, the background loop writes
     * one JPEG per image, and the main thread then shows the first result.
     */
    public class ImageComposeTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... strings) {

            try {
                // Needs at least as many overlays as images; otherwise get(i) throws, the catch
                // ends the loop, and frames from that index on are not written.
                for (int i = 0; i < imagePaths.size(); i++) {
                    Bitmap imageBitmap = BitmapFactory.decodeFile(imagePaths.get(i));
                    Bitmap textBitmap = BitmapFactory.decodeFile(lyricImagePaths.get(i));
                    Bitmap resultBitmap = overlayBitmaps(imageBitmap, textBitmap);
                    saveJpegFrame(resultBitmap, frameFiles.get(i), i);
                }
            } catch (Exception e) {
                Log.e("Error_CreateVideoImage:", e.toString());
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            progressDialog.show();
            // The lists are rebuilt from disk on each run, so composing again does not duplicate
            // entries. frameFiles now holds target paths, not existing files. This runs on the
            // main thread, where the playing preview reads frameFiles.
            imagePaths.clear();
            lyricImagePaths.clear();
            frameFiles.clear();
            loadImagePaths();
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String result) {
            // ImageView ignores setImageURI with the URI it already shows, so clearing it first
            // makes the rewritten first frame reload.
            previewImage.setImageDrawable(null);

            // Reads frameFiles.get(0), so at least one image must have been found.
            previewImage.setImageURI(Uri.parse(frameFiles.get(0)));
            super.onPostExecute(result);
        }
    }

    public final Bitmap overlayBitmaps(Bitmap background, Bitmap foreground) {
        // Square canvas sized from the background image only
        int size = Math.max(background.getWidth(), background.getHeight());
        // For a 1080x1920 background the canvas is 1920x1920; ARGB_4444 uses two bytes per pixel.
        // Both bitmaps are drawn unscaled at the top-left corner, and the black fill shows
        // wherever the background does not reach.
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(foreground, 0, 0, null);
        return result;
    }

    /**
     * Collects existing files whose names contain "temp" as slideshow frames; if the folder is
     * missing, frameFiles stays empty.
     */
    public void loadFrameFiles() {
        frameFiles.clear();
        File directory = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + File.separator + getString(R.string.temp));
        if (directory.isDirectory()) {
            files = directory.listFiles();
            for (int i = files.length - 1; i >= 0; i--) {
                if (files[i].getName().contains("temp")) {
                    frameFiles.add(files[i].getAbsolutePath());
                }
            }
            // Case-insensitive text order, so "temp10.jpg" comes before "temp2.jpg"; the reverse
            // loop order above does not affect the result.
            Collections.sort(frameFiles, new Comparator<String>() {
                public int compare(String s1, String s2) {
                    return s1.compareToIgnoreCase(s2);
                }
            });
        }
    }

    /**
     * Names containing "d" count as images, and each gets a target temp<n>.jpg numbered in listing
     * order. Names containing "ly" count as lyric overlays, and a name with both goes into both
     * lists. Overlays are sorted shorter names first, so "ly2.png" comes before "ly10.png".
     * Images and overlays are paired by position after sorting.
     */
    public void loadImagePaths() {
        // Also stored in folderPath for later use.
        folderPath = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + File.separator + getString(R.string.temp);
        File tempFolder = new File(folderPath);
        if (tempFolder.isDirectory()) {
            files = tempFolder.listFiles();
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                if (fileName.contains("d")) {
                    imagePaths.add(files[i].getAbsolutePath());
                    frameFiles.add(folderPath + File.separator + "temp" + (frameFiles.size() + 1) + ".jpg");
                }

                if (fileName.contains("ly")) {
                    lyricImagePaths.add(files[i].getAbsolutePath());
                }
            }
            // Images use plain case-insensitive order without the length-first rule used for
            // overlays, so "d10.jpg" sorts before "d2.jpg".
            Collections.sort(imagePaths, new Comparator<String>() {
                public int compare(String s1, String s2) {
                    return s1.compareToIgnoreCase(s2);
                }
            });
            Collections.sort(lyricImagePaths, new Comparator<String>() {
                public int compare(String s1, String s2) {
                    return s1.length() != s2.length() ? s1.length() - s2.length() : s1.compareToIgnoreCase(s2);
                }
            });
        }
    }

    /**
     * Shows the current frame and checks again after 4 s; e.g. 6 frames cover 24 s. After the last
     * frame it shows the first frame and the play icon, but does not stop the song.
     */
    public void advanceFrames() {
        previewImage.setImageURI(Uri.parse(frameFiles.get(frameIndex)));

        frameHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A paused or reset player reports not playing, which ends the chain even when its
                // callback was not removed.
                if (mediaPlayer.isPlaying()) {
                    frameIndex++;
                    if (frameIndex < frameFiles.size()) {
                        advanceFrames();
                    } else {
                        previewImage.setImageURI(Uri.parse(frameFiles.get(0)));
                        playButton.setImageResource(R.drawable.ic_play);
                    }
                }
            }
        }, 4000);
    }

    public void playMusic() {
        try {
            // reset lets this run from any player state. prepare is synchronous, so the main
            // thread waits until the song is ready.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(VAO_LyricsActivity.songPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // At song end it rewinds and shows the first frame; the player is not started
                    // again here.
                    mediaPlayer.seekTo(0);
                    playButton.setImageResource(R.drawable.ic_play);
                    previewImage.setImageURI(Uri.parse(frameFiles.get(0)));
                }
            });
            // Every start restarts the slideshow from the first frame.
            frameIndex = 0;
            advanceFrames();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Uses reset rather than pause, so the song position is lost. It removes every frameHandler
     * callback, including a pending render start, and needs frameFiles to be non-empty.
     */
    public void pausePreview() {
        mediaPlayer.reset();
        frameHandler.removeCallbacksAndMessages(null);

        previewImage.setImageURI(Uri.parse(frameFiles.get(0)));
        playButton.setImageResource(R.drawable.ic_play);
    }

    public ColorPicker colorPicker;
    public SVBar svBar;
    public OpacityBar opacityBar;

    public void showColorDialog() {
        final Dialog colorDialog = new Dialog(this);
        colorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        colorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        colorDialog.setContentView(R.layout.color_layout);

        LinearLayout parentLayout = colorDialog.findViewById(R.id.color_parent);
        // Dialog sizes scale from a 1080x1920 design, e.g. on a 720x1280 screen the panel is 600
        // by 873 px.
        parentLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth * 900 / 1080, screenHeight * 1310 / 1920));

        TextView title = colorDialog.findViewById(R.id.title);
        Button cancelButton = colorDialog.findViewById(R.id.cancel_btn);
        Button okButton = colorDialog.findViewById(R.id.ok_btn);
        ImageView closeButton = colorDialog.findViewById(R.id.close_btn);

        // One parameter object serves both buttons, so both get the same size and centering.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(screenWidth * 310 / 1080, screenHeight * 100 / 1920);
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        cancelButton.setLayoutParams(buttonParams);
        okButton.setLayoutParams(buttonParams);

        int marginRight = 40 * screenWidth / 1080;
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(screenWidth * 65 / 1080, screenHeight * 65 / 1920);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.setMargins(0, 0, marginRight, 0);
        closeButton.setLayoutParams(closeParams);

        colorPicker = colorDialog.findViewById(R.id.picker);
        svBar = colorDialog.findViewById(R.id.svbar);
        opacityBar = colorDialog.findViewById(R.id.opacitybar);

        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(screenWidth * 650 / 1080, screenHeight * 650 / 1920);
        pickerParams.gravity = Gravity.CENTER;
        colorPicker.setLayoutParams(pickerParams);
        // Bars are linked before the colors are set, and the picker's old and new center both
        // start at the last confirmed textColor.
        colorPicker.addSVBar(svBar);
        colorPicker.addOpacityBar(opacityBar);
        colorPicker.setOldCenterColor(textColor);
        colorPicker.setColor(textColor);
        svBar.setColor(textColor);
        opacityBar.setColor(textColor);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorDialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK stores the color and applies it to previewText, which the labels copy, then
                // re-renders all lines; cancel and close leave textColor unchanged.
                textColor = colorPicker.getColor();
                previewText.setTextColor(textColor);
                colorDialog.dismiss();
                new LyricsLoadTask().execute();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorDialog.dismiss();
            }
        });

        colorDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu; only a second back stops the song and leaves.
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        } else {
            mediaPlayer.reset();
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The player is unusable after release; onPause has already reset it by this point in the
        // lifecycle.
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Either picker returning RESULT_OK re-renders the lyrics with the current typeface, color
        // and layout settings.
        if (RESULT_OK == resultCode && requestCode == REQUEST_TYPEFACE)
            new LyricsLoadTask().execute();
        if (RESULT_OK == resultCode && requestCode == REQUEST_BACKGROUND)
            new LyricsLoadTask().execute();
    }

    @Override
    public void onPause() {
        // Leaving the foreground, including opening a picker, stops the song and slideshow;
        // onResume does not restart them.
        pausePreview();
        super.onPause();
    }

    /**
     * A temporary player opened on videoPath is used only to read its length before the encode
     * task starts.
     */
    public void createVideoFromAudio(final String videoPath) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(VAO_VideoPreviewActivity.this, Uri.parse(videoPath));
            mp.prepare();
            // Milliseconds are truncated to whole seconds, e.g. 95,400 ms gives 95.
            final int duration = mp.getDuration() / 1000;
            File dir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + "Video");
            File actualOutput = dir.getAbsoluteFile();
            // Output goes to a fixed name, temp11.mp4, in the app's Video folder.
            String destFilePath = actualOutput + File.separator + "temp11.mp4";
            String musicPath = VAO_LyricsActivity.songPath;
            // The duration is passed as a string in two places, alongside the song path; the other
            // arguments are passed as is.
            new VideoEncodeTask(VAO_VideoPreviewActivity.this, "0", "" + duration, videoPath, "0", musicPath, "" + duration, destFilePath).execute();
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        } finally {
            // Runs on success and failure, so the temporary player is always released.
            mp.release();
        }
    }
}
