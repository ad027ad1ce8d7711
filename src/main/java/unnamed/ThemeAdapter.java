/*
 * Shows one grid cell per theme name, its image loaded by the shared ImageLoader from the theme
 * folder of the app's assets; the loader must already be initialised before the first bind, and a
 * recycled cell simply has its image replaced.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;

/**
 * The theme assets' thumbnails, shown through the image loader that VAO_BackgroundActivity sets up.
 */
public class ThemeAdapter extends BaseAdapter {

    public Context context;
    public String[] themeNames;

    public ThemeAdapter(Context context, String[] themeNames) {
        this.context = context;
        this.themeNames = themeNames;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the grid can be built before the names are known and
        // then asks for no cells.
        return themeNames == null ? 0 : themeNames.length;
    }

    @Override
    public Object getItem(int position) {
        return themeNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false);
        }
        ImageView thumb = convertView.findViewById(R.id.theme_thumb);
        ImageLoader.getInstance().displayImage("assets://theme/" + themeNames[position], thumb);
        return convertView;
    }
}
