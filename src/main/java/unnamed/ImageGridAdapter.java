/*
 * Backs a grid with the image paths of one folder, taken from the folder list at the given
 * position when the adapter is built. Each bind loads the file through the shared ImageLoader and
 * reads CropSource.selectedPaths to decide the picked marker, so a change to that set shows only
 * after the grid binds its cells again, for example after notifyDataSetChanged.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity.VAO_ImageFolderActivity;

/**
 * The images of one folder, a picked one (in CropSource.selectedPaths) marked.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<String> paths;

    /**
     * position must be a valid index into folders, or get throws before any field is set.
     */
    public ImageGridAdapter(Activity activity, ArrayList<VAO_ImageFolderActivity.ImageFolder> folders, int position) {
        this.activity = activity;
        this.paths = folders.get(position).getAl_imagepath();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already carries its square layout params, so only a newly inflated one
        // needs them.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.image_grid_cell, parent, false);
            // Square cells, three to a row.
            int size = activity.getResources().getDisplayMetrics().widthPixels / 3;
            // On a display 1080 pixels wide each cell is 1080 / 3 = 360 pixels tall; integer
            // division drops any remainder.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        }
        ImageView image = convertView.findViewById(R.id.cellImage);
        ImageLoader.getInstance().displayImage("file://" + paths.get(position), image);
        boolean picked = CropSource.selectedPaths.contains(paths.get(position));
        // Visibility is set both ways on every bind, so a recycled cell does not keep the marker
        // of the path it showed before.
        convertView.findViewById(R.id.cellPicked).setVisibility(picked ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
