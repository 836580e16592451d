/*
 * RecyclerView adapter that shows one image per Fruit entry, capped at a given count, and reports
 * taps to one optional listener. Each bind sets the item's image resource and a click handler that
 * looks up the holder's position when the tap happens.
 */
package com.tallavel.photocut.uitl;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallavel.photocut.R;

import java.util.List;

/** 切割形状列表 */
public class FruitAdapter extends RecyclerView.Adapter<FruitAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<Fruit> fruitList;
    private final int count;
    private OnItemClickListener listener;

    public FruitAdapter(Context context, List<Fruit> fruitList, int count) {
        this.context = context;
        this.fruitList = fruitList;
        this.count = count;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView fruitImage;

        ViewHolder(View view) {
            super(view);
            fruitImage = view.findViewById(R.id.fruit_image);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.fruit_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.fruitImage.setImageResource(fruitList.get(position).getImageId());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reads the position at tap time instead of capturing the bound one, so the
                    // reported index follows later insertions or moves.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Shows at most count items. With count 5 and 8 fruits only the first 5 appear, and with
        // count 5 and 3 fruits all 3 appear.
        return Math.min(count, fruitList.size());
    }
}
