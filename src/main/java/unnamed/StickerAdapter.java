/*
 * Supplies one grid cell per sticker name, each decoding the asset at folder/name from the app's
 * assets again on every bind with no cache; recycled cells are reused and only new ones inflate
 * item_sticker.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;

/**
 * The grid of the sticker images in an assets folder.
 */
public class StickerAdapter extends BaseAdapter {

    private final Context context;
    private final String[] names;
    private final String folder;

    /**
     * folder is a path inside assets with no trailing slash, because getView joins it to the name
     * with one.
     */
    public StickerAdapter(Context context, String[] names, String folder) {
        this.context = context;
        this.names = names;
        this.folder = folder;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false);
        }
        ImageView thumb = convertView.findViewById(R.id.sticker_thumb);
        try {
            // For folder "stickers" and name "a.png" the asset opened is "stickers/a.png".
            thumb.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open(folder + "/" + names[position])));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
