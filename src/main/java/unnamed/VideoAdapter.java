/*
 * Binds each path to a cell by pulling one frame with MediaMetadataRetriever and wiring the play,
 * share and delete buttons to the listener with the position captured at bind time. The path list
 * is held without copying, so the owner changes it in place and then calls refresh, which rebinds
 * every cell and so renews the captured positions. ViewHolder looks up the four child views once
 * per inflated cell.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;

import java.util.ArrayList;

/**
 * The saved videos of VAO_MyVaultActivity: a thumbnail per video with play, share and delete
 * controls, which call back with the cell's position.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    public interface OnItemActionListener {
        void shareVideo(int position);

        void deleteVideo(int position);

        void playVideo(int position);
    }

    private final Context context;
    private final OnItemActionListener listener;
    private final ArrayList<String> paths;

    /**
     * listener must not be null, since each button click calls it without a check.
     */
    public VideoAdapter(Context context, OnItemActionListener listener, ArrayList<String> paths) {
        this.context = context;
        this.listener = listener;
        this.paths = paths;
    }

    /**
     * The list is shared with the caller, so this only binds the cells again; each cell's
     * controls then carry its new position.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Bitmap frame = null;
        // A new retriever is made for every bind, with no cache, and the frame is decoded on
        // whichever thread runs the bind.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(paths.get(position));
            // With no time given, getFrameAtTime returns a frame of the retriever's choosing, or
            // null when none can be had.
            frame = retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release runs even after a failed setDataSource, and its own failure is only logged
            // so the cell still binds.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no frame the cell keeps its plain placeholder.
        if (frame != null) {
            holder.thumbnail.setImageBitmap(frame);
        } else {
            // Clearing matters for a recycled cell, which would otherwise keep the previous
            // video's frame.
            holder.thumbnail.setImageDrawable(null);
        }
        // New listeners replace the old ones on a recycled cell, so each click reports the
        // position from the most recent bind.
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.playVideo(position);
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.shareVideo(position);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.deleteVideo(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        View play, share, delete;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            play = itemView.findViewById(R.id.video_play);
            share = itemView.findViewById(R.id.video_share);
            delete = itemView.findViewById(R.id.video_delete);
        }
    }
}
