/*
 * Fills a list with one text row per entry of the names array, reusing a recycled row when the
 * list offers one and inflating lyrics_item otherwise; each row's id is simply its array index.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;

/**
 * The names of the lyric assets, one row each.
 */
public class LyricsListAdapter extends BaseAdapter {
    private final Activity activity;
    private final String[] names;

    /**
     * The array is kept as given, so its length at each call sets the row count; a null array
     * makes getCount throw.
     */
    public LyricsListAdapter(Activity activity, String[] names) {
        this.activity = activity;
        this.names = names;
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
            convertView = activity.getLayoutInflater().inflate(R.layout.lyrics_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.lyricName)).setText(names[position]);
        return convertView;
    }
}
