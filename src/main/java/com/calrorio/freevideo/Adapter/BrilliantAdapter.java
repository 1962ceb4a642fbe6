/*
 * Shows a list of HighlightVo items as cards with a title, a play-count label and a cover image,
 * and reports taps to one optional listener. The list given to the constructor is indexed directly
 * by onBindViewHolder and getItemCount, so the caller must notify the adapter after changing it.
 * setOnItemClickListener can be called before or after binding, because each click handler reads
 * the listener field only when the row is tapped.
 */
package com.calrorio.freevideo.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.CommonUtil;
import com.calrorio.freevideo.data.HighlightVo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class BrilliantAdapter extends RecyclerView.Adapter<BrilliantAdapter.ViewHolder>
{
    /**
     * Held by reference and must not be null, since getItemCount calls size on it.
     */
    private List<HighlightVo> dataList;

    public BrilliantAdapter(List<HighlightVo> dataList) {
        this.dataList = dataList;
    }
    /**
     * Stays null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener listener;

    @NonNull
    @Override
    public BrilliantAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.brilliant_adapter,parent,false);
        return new BrilliantAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BrilliantAdapter.ViewHolder holder, int position) {
        HighlightVo item=dataList.get(position);
        holder.title.setText(item.name);
        holder.playCount.setText(CommonUtil.formatPlayCount(item.views));
        // Glide shows the placeholder drawable while loading and the same drawable if the load
        // fails, and center-crops the cover to fill the poster view.
        Glide.with(holder.itemView.getContext())
                .load(item.cover)
                .placeholder(R.drawable.morentu)
                .error(R.drawable.morentu)
                .centerCrop()
                .into(holder.poster);
        // The handler passes on the item and position as they were when this row was bound.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    static class ViewHolder extends RecyclerView.ViewHolder  {
        RoundedImageView poster;
        TextView title,playCount;
        CardView cardView;
        ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            poster = itemView.findViewById(R.id.poster);
            title = itemView.findViewById(R.id.title);
            playCount = itemView.findViewById(R.id.playCount);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(HighlightVo item, int position);
    }
}
