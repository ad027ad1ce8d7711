package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import org.bytedeco.javacpp.Loader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity.VAO_VideoPreviewActivity;

/**
 * In the background, encodes the composed frames temp1.jpg, temp2.jpg, ... of the working folder,
 * each shown for the given seconds, into a silent Video/temp.mp4 under the app folder. Then the
 * preview screen puts the song under it through createVideoFromAudio.
 */
public class VideoRenderTask extends AsyncTask<Void, Void, String> {

    public Activity activity;
    public String secondsPerFrame;
    public String songPath;

    public VideoRenderTask(Activity activity, String secondsPerFrame, String songPath) {
        this.activity = activity;
        this.secondsPerFrame = secondsPerFrame;
        this.songPath = songPath;
    }

    @Override
    public String doInBackground(Void... voids) {
        String appFolder = Environment.getExternalStorageDirectory() + File.separator + activity.getString(R.string.app_name);
        String frames = appFolder + File.separator + activity.getString(R.string.temp) + File.separator + "temp%d.jpg";
        File videoFolder = new File(appFolder, "Video");
        videoFolder.mkdirs();
        String videoPath = new File(videoFolder, "temp.mp4").getAbsolutePath();
        // Even sizes, as the encoder's yuv420p needs; 25 frames a second, each image repeated.
        boolean done = runFfmpeg("-framerate", "1/" + secondsPerFrame, "-start_number", "1", "-i", frames,
                "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2,format=yuv420p", "-r", "25",
                "-c:v", "mpeg4", "-q:v", "3", videoPath);
        return done ? videoPath : null;
    }

    @Override
    public void onPostExecute(String videoPath) {
        if (videoPath != null) {
            ((VAO_VideoPreviewActivity) activity).createVideoFromAudio(videoPath);
        } else {
            VAO_VideoPreviewActivity.progressDialog.dismiss();
            Toast.makeText(activity, "The video could not be made", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the ffmpeg program that org.bytedeco:ffmpeg carries, overwriting the output; true when
     * it ends well and the output (the last argument) exists.
     */
    public static boolean runFfmpeg(String... args) {
        try {
            List<String> command = new ArrayList<>();
            command.add(Loader.load(org.bytedeco.ffmpeg.ffmpeg.class));
            command.addAll(Arrays.asList("-hide_banner", "-nostdin", "-y"));
            command.addAll(Arrays.asList(args));
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            StringBuilder output = new StringBuilder();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                output.append(new String(buffer, 0, read));
            }
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                Log.e("ffmpeg", "exit " + exitCode + ": " + output);
            }
            return exitCode == 0 && new File(args[args.length - 1]).exists();
        } catch (Exception e) {
            Log.e("ffmpeg", e.toString());
            return false;
        }
    }
}
