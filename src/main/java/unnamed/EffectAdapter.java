/*
 * Shows each effect asset over the same photo bitmap, so every row cell previews one effect. A tap
 * passes the cell's position to the editing screen's showEffect, which decides what that index
 * does.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity.VAO_ImageEditActivity;

/**
 * The "effect" assets in a row, each shown over the photo. A tap lays that effect over the
 * photo; the first one takes the effect off.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {

    private final VAO_ImageEditActivity activity;
    private final String[] names;
    /**
     * One bitmap shared by every cell as the background under each effect.
     */
    private final Bitmap bitmap;

    public EffectAdapter(VAO_ImageEditActivity activity, String[] names, Bitmap bitmap) {
        this.activity = activity;
        this.names = names;
        this.bitmap = bitmap;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.photo.setImageBitmap(bitmap);
        try {
            // The effect is decoded again from assets/effect on every bind; if reading or decoding
            // throws, the overlay is not set.
            holder.effect.setImageBitmap(BitmapFactory.decodeStream(activity.getAssets().open("effect/" + names[position])));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the cell is bound and is used as an index into names.
                activity.showEffect(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    /**
     * Holds the two stacked image views of a cell, the photo underneath and the effect on top.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        ImageView photo;
        ImageView effect;

        Holder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.effect_photo);
            effect = itemView.findViewById(R.id.effect_overlay);
        }
    }
}
