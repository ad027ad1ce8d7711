/*
 * Shows each asset under image_frame as a thumbnail in a RecyclerView row. A tap passes the cell's
 * position to the editing screen's showFrame; the same position indexes names here.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity.VAO_ImageEditActivity;

/**
 * The frames of the "image_frame" assets in a row. A tap lays that frame over the photo; the
 * first one takes the frame off.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.Holder> {

    private final VAO_ImageEditActivity activity;
    /**
     * File names inside the image_frame asset folder, in display order.
     */
    private final String[] names;

    public FrameAdapter(VAO_ImageEditActivity activity, String[] names) {
        this.activity = activity;
        this.names = names;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        try {
            // The full frame asset is decoded on every bind and shown as the thumbnail; if reading
            // or decoding throws, the thumbnail is not set.
            holder.thumb.setImageBitmap(BitmapFactory.decodeStream(activity.getAssets().open("image_frame/" + names[position])));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the cell is bound.
                activity.showFrame(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        ImageView thumb;

        Holder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.frame_thumb);
        }
    }
}
