/*
 * Supplies grid cells for a list of image paths, each cell a square one column wide. reorder
 * changes the order the grid shows, and the display mode decides how each image fits its cell.
 * Thumbnails are decoded once per item at a reduced size and cached.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;

/**
 * The working folder's images in square cells, in the order the grid's drags give them.
 */
public class ArrangeAdapter extends BaseAdapter {
    /** "r" shows each image fitted in its cell, "c" centre-cropped to fill it. */
    public static String mode = "r";

    private final Context context;
    private final List<Object> items;
    private final int columns;
    /**
     * Keyed by the item rather than its position, so cached thumbnails stay right after a reorder.
     * Nothing in this class ever clears the cache.
     */
    private final HashMap<Object, Bitmap> thumbnails = new HashMap<>();

    public ArrangeAdapter(Context context, ArrayList<String> paths, int columns) {
        this.context = context;
        // A copy, so reordering changes only this adapter's list and not the caller's.
        this.items = new ArrayList<Object>(paths);
        this.columns = columns;
    }

    public List<Object> getItems() {
        return items;
    }

    /**
     * Moves the item at from to to, the items between shifting by one.
     */
    public void reorder(int from, int to) {
        // remove(from) then add(to): in [a, b, c, d], reorder(0, 2) gives [b, c, a, d].
        items.add(to, items.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the slot and not the image across a reorder.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cell side is the screen width divided by the column count: 1080 / 3 = 360 pixels.
        int size = context.getResources().getDisplayMetrics().widthPixels / columns;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.arrange_cell, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        }
        ImageView image = convertView.findViewById(R.id.arrangeImage);
        image.setScaleType(mode.equals("c") ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        Object item = items.get(position);
        Bitmap bitmap = thumbnails.get(item);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the image size, without pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(item.toString(), options);
            // For a 4000 x 3000 photo and 360-pixel cells this is 3000 / 360 = 8, giving a 500 x
            // 375 bitmap. Both max(1, ...) calls keep the divisor and the sample size at least 1.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / Math.max(1, size));
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(item.toString(), options);
            // If the decode fails, null is stored; get then returns null again, so the decode is
            // retried on the next bind.
            thumbnails.put(item, bitmap);
        }
        image.setImageBitmap(bitmap);
        return convertView;
    }
}
