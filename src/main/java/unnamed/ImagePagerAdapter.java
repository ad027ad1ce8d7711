package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity.VAO_ImageEditActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A page per saved image of the edit screen's pager. A tap on a page makes it the current one
 * and opens the crop for it.
 */
public class ImagePagerAdapter extends BaseAdapter {

    public VAO_ImageEditActivity activity;
    public ArrayList<String> paths;

    public ImagePagerAdapter(VAO_ImageEditActivity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView page = new ImageView(activity);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The file is read afresh each time, so a page shows the photo as last saved.
        page.setImageBitmap(decode(paths.get(position), activity.getResources().getDisplayMetrics().widthPixels));
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VAO_ImageEditActivity.imageViewPager.setCurrentItem(position);
                activity.startCrop();
            }
        });
        return page;
    }

    /**
     * Decodes at a power-of-two sample that keeps the longer side at least target pixels.
     */
    public static Bitmap decode(String path, int target) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = new FileInputStream(path);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= target) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException ex) {
            return null;
        }
    }
}
