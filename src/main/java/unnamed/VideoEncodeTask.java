/*
 * Joins a clip of the silent video and a clip of the song in one ffmpeg run through
 * VideoRenderTask.runFfmpeg, then hands the result on. On success it records the output path in
 * CropSource.outputPath, starts the save screen, shows the preview's interstitial and finishes the
 * calling activity; on failure it only shows a toast. The preview's static progressDialog must
 * exist when onPostExecute runs, since it is dismissed in both cases.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity.VAO_VideoPreviewActivity;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity.VAO_VideoSaveActivity;

/**
 * In the background, puts the song under the silent video, each taken from its start time for its
 * duration (seconds), into destFilePath; then opens the save screen and closes the preview.
 */
public class VideoEncodeTask extends AsyncTask<Void, Void, Boolean> {

    public Activity activity;
    public String videoStart, videoDuration, videoPath, audioStart, audioPath, audioDuration, destFilePath;

    public VideoEncodeTask(Activity activity, String videoStart, String videoDuration, String videoPath,
                           String audioStart, String audioPath, String audioDuration, String destFilePath) {
        this.activity = activity;
        this.videoStart = videoStart;
        this.videoDuration = videoDuration;
        this.videoPath = videoPath;
        this.audioStart = audioStart;
        this.audioPath = audioPath;
        this.audioDuration = audioDuration;
        this.destFilePath = destFilePath;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        // Each -ss and -t pair comes before its -i, so it trims that input; -map keeps the first
        // video stream of input 0 and the first audio stream of input 1, the video is copied
        // without re-encoding and only the audio becomes AAC. destFilePath must stay last, because
        // runFfmpeg checks the last argument for the output file.
        return VideoRenderTask.runFfmpeg("-ss", videoStart, "-t", videoDuration, "-i", videoPath,
                "-ss", audioStart, "-t", audioDuration, "-i", audioPath,
                "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy", "-c:a", "aac", destFilePath);
    }

    @Override
    public void onPostExecute(Boolean done) {
        VAO_VideoPreviewActivity.progressDialog.dismiss();
        if (done) {
            // The path is stored before startActivity, so it is already in place when the next
            // screen is created.
            CropSource.outputPath = destFilePath;
            activity.startActivity(new Intent(activity, VAO_VideoSaveActivity.class));
            VAO_VideoPreviewActivity.showInterstitialAd();
            activity.finish();
        } else {
            Toast.makeText(activity, "The video could not be made", Toast.LENGTH_SHORT).show();
        }
    }
}
