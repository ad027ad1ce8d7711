package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;

import java.io.InputStream;

/**
 * The crop view of VAO_CropActivity: the same image with a movable crop frame as the crop screen's
 * view, loaded from a Uri off the main thread.
 */
public class CropImageView extends com.isseiaoki.simplecropview.CropImageView {

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUriAsync(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                try {
                    InputStream in = getContext().getContentResolver().openInputStream(uri);
                    decoded = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                final Bitmap bitmap = decoded;
                post(new Runnable() {
                    @Override
                    public void run() {
                        setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * false lets the frame take any shape; true holds it square.
     */
    public void setFixedAspectRatio(boolean fixed) {
        setCropMode(fixed ? CropMode.SQUARE : CropMode.FREE);
    }

    public Bitmap getCroppedImage() {
        return getCroppedBitmap();
    }
}
