/*
 * Lets the user pick a bundled lyric file, preview the song at the same list position in a
 * playback dialog, and then turn the lyric into image frames that are merged with other images
 * into JPEG frames for a video preview. Choosing Done copies the song asset to external storage
 * and starts LyricsLoadTask, which schedules each lyric line on the main-thread handler. Each
 * scheduled line is laid out into styled TextViews, captured from the drawing cache and saved as
 * ly<n>.png. Saving the last line's frame starts VideoCreateTask, which scans the output folder,
 * overlays each image whose name contains "d" with its lyric frame, writes temp<n>.jpg files and
 * opens the preview activity after the last one. The one MediaPlayer, the handler with its 10 ms
 * progress loop, the static progress dialog and lyricCount are shared across these steps.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import unnamed.AdManager;
import unnamed.AdError;
import unnamed.AdSize;
import unnamed.BannerAdListener;
import unnamed.BannerAdView;
import unnamed.BaseActivity;
import unnamed.LyricsListAdapter;

public class VAO_LyricsActivity extends BaseActivity {

    public TextView lyricsView;
    public TextView durationView,currentTimeView;
    public ImageView playButton,backButton;
    public SeekBar seekBar;
    public String outputDir;
    /**
     * Both arrays are filled from the asset folders in onCreate, and one list position indexes
     * both, so the n-th song is paired with the n-th lyric file by listing order.
     */
    public static String[] songFiles;
    public static String[] lyricFileNames;
    public static String songPath;
    /**
     * Position tapped in the list; LyricsLoadTask reads it to choose the lyric asset to split into
     * frames.
     */
    public static int selectedIndex;
    public MediaPlayer mediaPlayer;
    public LyricsListAdapter lyricsAdapter;
    public int screenWidth, screenHeight;
    /**
     * Scratch list of the wrapped lines of the lyric line being shown, cleared and refilled each
     * time a line is displayed.
     */
    public ArrayList<String> lyricLines = new ArrayList<String>();
    /**
     * Number of lines in the loaded lyric; saveFrame compares against it to spot the last frame,
     * and scanOutputFiles trims extra lyric frames down to it.
     */
    public int lyricCount;
    public LinearLayout lyricsContainer;
    public File[] imageFiles = null;
    /**
     * imagePaths, lyricPaths and outputPaths are filled together by scanOutputFiles and read by
     * the same index in VideoCreateTask.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    public ArrayList<String> lyricPaths = new ArrayList<>();
    public ArrayList<String> outputPaths = new ArrayList<>();
    public static Activity activityRef;
    /**
     * Static so both tasks and the frame callbacks share one dialog; it stays shown from the lyric
     * load until the last JPEG is written or a save fails.
     */
    public static ProgressDialog progressDialog;
    /**
     * Created with the activity on the main thread, so runnables posted from LyricsLoadTask's
     * background thread still run on the UI thread, where views may be changed.
     */
    public Handler handler = new Handler();
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyrics_activity);

        // Initialize and load the banner ad
        loadBannerAd();

        // These pixel sizes scale every hard-coded size in this activity against a 1080 by 1920
        // reference screen.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressDialog = new ProgressDialog(VAO_LyricsActivity.this);
        progressDialog.setMessage("Fetching...");
        progressDialog.setCancelable(false);

        activityRef = VAO_LyricsActivity.this;
        lyricsContainer = findViewById(R.id.lyricsContainer);
        lyricsView = findViewById(R.id.lyricsView);
        backButton = findViewById(R.id.backButton);
        TextView title = findViewById(R.id.title);
        listView = findViewById(R.id.list);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });


        try {

            // If listing fails the list gets no adapter and the exception is only printed.
            songFiles = getAssets().list("songs");
            lyricFileNames = getAssets().list("lyrics");
            lyricsAdapter = new LyricsListAdapter(VAO_LyricsActivity.this, lyricFileNames);
            listView.setAdapter(lyricsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedIndex = position;
                showSongDialog(position);

            }
        });


        // One player is reused for every preview; stopPlayback resets it before each new source is
        // set.
        mediaPlayer  = new MediaPlayer();

    }

    public final void loadBannerAd() {
        AdManager.init(this, "YOUR_APP_ID", AdManager.AdFormat.BANNER);
        FrameLayout container = findViewById(R.id.banner_container);
        BannerAdView banner = AdManager.createBanner(this, AdSize.BANNER);
        container.addView(banner, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        banner.setBannerListener(new BannerAdListener() {
            @Override
            public void onAdLoadFailed(AdError e) {
                // The view change is posted to the UI thread, and removing the banner leaves the
                // container empty when no ad loads.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() { container.removeAllViews(); }
                });
            }
            @Override
            public void onAdLoaded() {}
            @Override
            public void onAdClicked() {}
        });
        AdManager.loadBanner(banner);
    }

    public void showSongDialog(final int index) {
        final Dialog songDialog = new Dialog(VAO_LyricsActivity.this);
        songDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        songDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        songDialog.setContentView(R.layout.dialog_image);

        LinearLayout container = songDialog.findViewById(R.id.dialog_container);
        // Example: on a 720 by 1280 screen the dialog box is 720*930/1080 = 620 by 1280*500/1920 =
        // 333 pixels.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                screenWidth * 930 / 1080, screenHeight * 500 / 1920);
        container.setLayoutParams(containerParams);
        TextView title = songDialog.findViewById(R.id.title);
        title.setText(lyricFileNames[index]);
        currentTimeView = songDialog.findViewById(R.id.txtCurrentTime);
        durationView = songDialog.findViewById(R.id.txtDuration);
        playButton = songDialog.findViewById(R.id.btnPlayPause);
        seekBar = songDialog.findViewById(R.id.seekBar);
        // playSong sets the seek bar's range, so it runs only after the dialog's views are found;
        // it prepares the song but does not start it.
        playSong(index, playButton);

        RelativeLayout.LayoutParams controlParams = new RelativeLayout.LayoutParams(
                screenWidth * 80 / 1080, screenHeight * 80 / 1920);
        controlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        playButton.setLayoutParams(controlParams);

        Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.slider);
        // The thumb is made square and scaled by screen width: a 60 px wide image becomes 40 px on
        // a 720 px screen.
        int thumbSize = screenWidth * thumbBmp.getWidth() / 1080;
        Drawable thumbDrawable = new BitmapDrawable(getResources(),
                Bitmap.createScaledBitmap(thumbBmp, thumbSize, thumbSize, true));
        seekBar.setThumb(thumbDrawable);

        TextView cancelTxt = songDialog.findViewById(R.id.cancel);
        TextView doneTxt = songDialog.findViewById(R.id.done);
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                screenWidth * 282 / 1080, screenHeight * 85 / 1920);
        btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        cancelTxt.setLayoutParams(btnParams);
        doneTxt.setLayoutParams(btnParams);

        songDialog.show();

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton.setImageResource(R.mipmap.ic_play);
                } else {
                    mediaPlayer.start();
                    playButton.setImageResource(R.mipmap.ic_pause);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() fires the cancel listener set below, which stops playback.
                songDialog.cancel();
            }
        });

        doneTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first runs the cancel listener, so playback stops before the song is
                // copied and the lyric frames are built.
                songDialog.cancel();
                copySongAsset(index);
                new LyricsLoadTask().execute();
            }
        });

        // Runs only after the click listener is set; the freshly prepared player is not playing,
        // so this starts it and shows the pause icon.
        playButton.performClick();

        songDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                stopPlayback();
            }
        });
    }
    public void copySongAsset(int song) {

        OutputStream myOutput = null;
        InputStream myInputStream = null;
        File filePath = null;
        // The song is always written as mysong.mp3, so each Done replaces the previous copy.
        String fileOutputPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + getString(R.string.folder_name) + "/" + "mysong.mp3";
        String inputPath = "songs/" + songFiles[song];
        filePath = new File((Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + getString(R.string.folder_name) + "/"));
        // mkdir creates only the last folder level, so the app_name folder must already exist for
        // the output stream to open.
        filePath.mkdir();


        try {
            myInputStream = this.getAssets().open(inputPath);
            myOutput = new FileOutputStream(new File(filePath, "mysong.mp3"));
            copyStream(myInputStream, myOutput);
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + "mysong.mp3", e);
        } finally {
            // Each stream is closed in its own try so a failure closing one does not skip the
            // other.
            if (myInputStream != null) {
                try {
                    myInputStream.close();
                } catch (IOException e) {
                    // NOOP

                }
            }
            if (myOutput != null) {
                try {
                    myOutput.close();
                } catch (IOException e) {
                    // NOOP

                }
            }
        }
        songPath = fileOutputPath;

    }

    public final void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // Copies in 1 KB chunks until read returns -1 at end of stream.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    public void onDestroy() {
        // The progress loop is removed before release so it cannot query a released player.
        handler.removeCallbacks(updateProgressTask);
        mediaPlayer.release();
        super.onDestroy();
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            // reset returns the player to the idle state, which playSong needs before
            // setDataSource can be called again; removing the callback ends the progress loop.
            mediaPlayer.reset();
            handler.removeCallbacks(updateProgressTask);

        }
    }

    /**
     * Each run ends by reposting itself, so once started it repeats until stopPlayback or
     * onDestroy removes it.
     */
    public Runnable updateProgressTask = new Runnable() {
        @Override
        public void run() {
            updateSeekProgress();
        }
    };

    public void updateSeekProgress() {


        int duration = mediaPlayer.getDuration();
        // Times are shown as mm:ss: for 215000 ms, minutes are 3 and seconds are 215 - 180 = 35,
        // giving 03:35.
        String songDuration = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
        int currenttime = mediaPlayer.getCurrentPosition();
        String songCurrentTime = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(currenttime),
                TimeUnit.MILLISECONDS.toSeconds(currenttime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currenttime)));

        currentTimeView.setText(songCurrentTime);
        durationView.setText(songDuration);

        // The seek bar's max is the duration in milliseconds, so progress is in milliseconds too
        // and matches the seekTo call in the seek listener.
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        // The next update runs 10 ms later on the main thread.
        handler.postDelayed(updateProgressTask, 10);

    }
    public void playSong(int song, final ImageView image) {
        // Clears any previous source and pending progress update, so only one loop runs after
        // updateSeekProgress below.
        stopPlayback();

        try {
            // openFd only works for assets stored uncompressed in the APK; otherwise it throws,
            // the exception is printed, and the player is left without a source.
            AssetFileDescriptor assetFileDescriptor = getAssets().openFd("songs/" + songFiles[song]);
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Only the icon is reset on completion; the progress loop keeps running.
                    image.setImageResource(R.mipmap.ic_play);
                }
            });
            // The range is set before the first update so the first progress value fits it.
            seekBar.setMax(mediaPlayer.getDuration());
            updateSeekProgress();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLyricLineDelayed(final String lyricLine, final int lineNumber) {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lyricsView.setText(lyricLine);
                lyricsContainer.removeAllViews();
                lyricLines.clear();
                // The TextView's own layout decides where the text wraps; each wrapped line
                // becomes a separate styled view in lyricsContainer.
                Layout layout = lyricsView.getLayout();
                String text = lyricsView.getText().toString();
                int start = 0;
                int end = 0;
                // Each piece runs from the previous line end to getLineEnd(i): "hello world"
                // wrapped after "hello " gives "hello " and "world".
                for (int i = 0; i < lyricsView.getLineCount(); i++) {
                    start = end;
                    end = layout.getLineEnd(i);
                    CharSequence lineText = text.subSequence(start, end);
                    lyricLines.add((String) lineText);
                }
                for(int i=0; i< lyricLines.size(); i++){
                    addLyricLine(lyricLines.get(i));
                }

                captureFrameDelayed(lineNumber - 1);
            }
        }, lineNumber * 500);

    }

    public void captureFrameDelayed(final int frameIndex) {
        // The 100 ms delay gives the container time to lay out and draw the new child views before
        // its cache is built.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                // true for rebuilding cache,
                // otherwise it will use old bitmap
                lyricsContainer.setDrawingCacheEnabled(false);
                lyricsContainer.setDrawingCacheEnabled(true);
                lyricsContainer.buildDrawingCache();
                saveFrame(lyricsContainer.getDrawingCache(), frameIndex);
            }
        }, 100);


    }

    public void saveFrame(Bitmap bitmap, int frameIndex) {
        String path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        // Adding one makes file numbers match the one-based line numbers: index 0 is saved as
        // ly1.png.
        String fileName = "ly" + (frameIndex + 1) + ".png";

        File dir = new File(path + File.separator + getString(R.string.folder_name));
        // mkdirs creates every missing folder level, unlike the mkdir in copySongAsset.
        dir.mkdirs();
        File file = new File(dir, fileName);
        if (file.exists()) {
            file.delete();
        }

        try (FileOutputStream out = new FileOutputStream(file)) {

            // PNG is lossless, so the quality value 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            // Video creation starts once the frame of the last lyric line is saved.
            if(frameIndex == lyricCount - 1){
                progressDialog.setMessage("Creating Video...");
                new VideoCreateTask().execute();
            }

        } catch (Exception e) {
            Log.e("Save : ", "Failed");
            // A failed save dismisses the dialog, and if it was the last frame VideoCreateTask is
            // not started.
            progressDialog.dismiss();
        }

    }

    public Intent previewIntent;


    /**
     * Returns a square whose side is bmp1's larger dimension: a 720 by 1280 image gives a 1280 by
     * 1280 result, black where bmp1 does not reach. bmp2 is drawn over bmp1 from the top-left
     * corner and is clipped to the square; ARGB_4444 uses 16 bits per pixel.
     */
    public final Bitmap overlayBitmaps(Bitmap bmp1, Bitmap bmp2) {

        int side = Math.max(bmp1.getWidth(), bmp1.getHeight());
        Bitmap bmOverlay = Bitmap.createBitmap(side, side,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawColor(Color.BLACK);

        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, 0, 0, null);
        return bmOverlay;
    }

    public void addLyricLine(String text) {
        final TextView line = new TextView(VAO_LyricsActivity.this);
        lyricsContainer.addView(line);
        // The margin is 15 px at 1080 px width, so 10 px on a 720 px screen; it is used for both
        // margin and padding.
        int margin = (15*screenWidth)/1080;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin,margin,0,0);
        line.setLayoutParams(params);
        line.setText(text);

        line.setBackgroundResource(R.drawable.background_draw_word);

        // setTextSize with one argument takes scaled pixels (sp).
        line.setTextSize(25);
        line.setTextColor(Color.WHITE);
        line.setPadding(margin,margin,margin,margin);
    }

    public class LyricsLoadTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            // Runs on the UI thread before the background read, so the dialog is up while frames
            // are scheduled.
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                InputStream lyricStream = getAssets().open("lyrics/" + lyricFileNames[selectedIndex]);
                // The whole asset is read in one read call sized by available().
                int size = lyricStream.available();
                byte[] buffer = new byte[size];
                lyricStream.read(buffer);
                lyricStream.close();
                // Decoded with the platform default charset.
                String lyrics = new String(buffer);
                // split drops trailing empty strings, so a final newline adds no empty frame; a
                // line ending in \r keeps the \r.
                String[] linesArray = lyrics.split("\n");
                lyricCount = linesArray.length;
                // Counting from 1 gives each line its own delay and file number; all lines are
                // posted at once and only their delays order them.
                for (int i = 1; i <= (linesArray.length); i++) {
                    showLyricLineDelayed(linesArray[i - 1], i);
                }


            } catch (Exception e) {


                Log.e("Error_Save:", e.toString());
            }

            return null;
        }

        @Override
        public void onPostExecute(String s) {

            super.onPostExecute(s);
        }
    }

    public class VideoCreateTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            try {

                // Cleared first so a second run does not append to the previous scan.
                imagePaths.clear();
                lyricPaths.clear();
                outputPaths.clear();
                scanOutputFiles();
                // Pairs are taken by index; if fewer lyric frames than images are found,
                // lyricPaths.get throws, and the message is returned so onPostExecute shows the
                // failure toast.
                for(int i=0; i< imagePaths.size(); i++){
                    String imagePath = imagePaths.get(i);
                    String lyricPath = lyricPaths.get(i);
                    String outputPath = outputPaths.get(i);
                    // decodeFile returns null for a file it cannot decode, and overlayBitmaps then
                    // throws; this is reported the same way.
                    Bitmap mBitmap = BitmapFactory.decodeFile(imagePath);
                    Bitmap lyricBMP = BitmapFactory.decodeFile(lyricPath);
                    Bitmap overlayed = overlayBitmaps(mBitmap, lyricBMP);
                    saveJpegFrame(overlayed, outputPath, i);

                }




            } catch (Exception e) {


                Log.e("Error_CreateVideoImage:", e.toString());
                return e.toString();
            }

            return null;
        }

        @Override
        public void onPostExecute(String s) {
            // A non-null result means an exception; on success the dialog is dismissed in
            // saveJpegFrame instead.
            if (s != null) {
                progressDialog.dismiss();
                Toast.makeText(VAO_LyricsActivity.this, "The video could not be made", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }
    }

    public void saveJpegFrame(Bitmap bitmap, String path, int frameIndex) {

        // Any existing file at the path is deleted before the new JPEG is written.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();

            // Only the frame with the last index dismisses the dialog and opens the preview, after
            // every JPEG is written.
            if (frameIndex == imagePaths.size() -1 ){
                progressDialog.dismiss();
                previewIntent = new Intent(getApplicationContext(), VAO_VideoPreviewActivity.class);
                startActivity(previewIntent);
            }

        } catch (Exception e) {
            Log.e("Save : ", "Failed");
            progressDialog.dismiss();
        }


    }

    public void scanOutputFiles(){
        // Same folder that saveFrame and copySongAsset write to.
        outputDir = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + File.separator + getString(R.string.folder_name);
        File inputFile = new File(outputDir);
        if (inputFile.isDirectory()) {
            imageFiles = inputFile.listFiles();
            for (int file = 0; file < imageFiles.length; file++) {
                String fileName = imageFiles[file].getName();
                // Any name containing "d" counts as a background image and any containing "ly" as
                // a lyric frame. Both lists are sorted and then paired by index, so their counts
                // and orders must match.
                if (fileName.contains("d")) {
                    imagePaths.add(imageFiles[file].getAbsolutePath());
                    // Output names count the images already accepted, so the first gives temp1.jpg
                    // and the second temp2.jpg.
                    int index = outputPaths.size() + 1;
                    // temp<n>.jpg and mysong.mp3 contain neither "d" nor "ly", so these outputs
                    // are not picked up as inputs by a later scan.
                    String outputPath = outputDir + File.separator + "temp" + index + ".jpg";
                    outputPaths.add(outputPath);
                }
                if(fileName.contains("ly")){
                    lyricPaths.add(imageFiles[file].getAbsolutePath());
                }

            }
            // Sorted by full path ignoring case, one character at a time, so a name containing 10
            // sorts before one with 2 in the same place.
            Collections.sort(imagePaths, new Comparator<String>() {
                @Override
                public int compare(String path1, String path2) {

                    return path1.compareToIgnoreCase(path2);
                }
            });
            Collections.sort(lyricPaths, new Comparator<String>() {
                @Override
                public int compare(String path1, String path2) {
                    // Shorter names first, so ly2.png comes before ly10.png.
                    return path1.length() != path2.length() ? path1.length() - path2.length() : path1.compareToIgnoreCase(path2);
                }
            });
            // Frames past the last line are left over from an earlier, longer lyric.
            while (lyricPaths.size() > lyricCount) {
                // Removing at index lyricCount repeatedly drops the tail: with lyricCount 3 and
                // five frames, ly4 and then ly5 are removed.
                lyricPaths.remove(lyricCount);
            }
        }
    }
}
