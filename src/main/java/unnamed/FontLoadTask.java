/*
 * Adapter for a list of font file names that loads each font from the assets fonts folder and
 * applies it to the sample text of a cell. It shows no name itself; the text comes from the cell
 * layout.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;

/**
 * Despite its name an adapter: one cell per font asset, each showing a sample in fonts/<name>.
 */
public class FontLoadTask extends BaseAdapter {

    public Context context;
    public String[] fontNames;

    public FontLoadTask(Context context, String[] fontNames) {
        this.context = context;
        this.fontNames = fontNames;
    }

    @Override
    public int getCount() {
        // A null name array gives an empty list instead of an exception.
        return fontNames == null ? 0 : fontNames.length;
    }

    @Override
    public Object getItem(int position) {
        return fontNames[position];
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids because the names never change order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_font, parent, false);
        }
        TextView sample = convertView.findViewById(R.id.font_sample);
        // The typeface is built from the asset on each getView, so a recycled cell always takes
        // the font of its new position.
        sample.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNames[position]));
        return convertView;
    }
}
