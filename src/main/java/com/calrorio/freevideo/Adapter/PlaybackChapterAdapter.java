/*
 * Shows streamrecentVo items as cards with a poster, a title and a view count, and puts taps
 * behind a login check. onBindViewHolder fills the row through ViewHolder.bind, then sets a card
 * click handler that logs the item. When an OnLoginCheckListener is registered, that handler calls
 * navigateToVideo for a logged-in user or navigateToLogin otherwise. setResource replaces the
 * backing list and addResource extends it.
 */
package com.calrorio.freevideo.Adapter;

import android.util.Log;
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
import com.calrorio.freevideo.common.SingleClickListener;
import com.calrorio.freevideo.data.streamrecentVo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PlaybackChapterAdapter extends RecyclerView.Adapter<PlaybackChapterAdapter.ViewHolder> {
    /**
     * Never null: it starts empty, and setResource turns a null argument into a new empty list.
     */
    private List<streamrecentVo> resource = new ArrayList<>();

    public void setLoginCheckListener(OnLoginCheckListener listener) {
        this.loginCheckListener = listener;
    }

    // 登录检查接口
    public interface OnLoginCheckListener {
        boolean isUserLoggedIn();
        void navigateToLogin();
        // 导航到视频播放页
        void navigateToVideo(streamrecentVo video);
    }

    @Override
    public int getItemCount() {
        return resource.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.playback_adapter, parent, false);
        return new ViewHolder(itemView);
    }

    private OnLoginCheckListener loginCheckListener;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        streamrecentVo model = resource.get(position);

        viewHolder.bind(model);

        // Replaced on every bind, so a recycled card always opens the item it currently shows.
        viewHolder.cardView.setOnClickListener(new SingleClickListener() {
            @Override
            public void singleClick(View v) {
                Log.d("首页==子视图", String.valueOf(model));
                // 检查登录状态，已登录则进入视频，否则去登录
                if (loginCheckListener != null) {
                    // Login state is read at tap time rather than at bind time, so it follows the
                    // user's current state.
                    if (loginCheckListener.isUserLoggedIn()){
                        loginCheckListener.navigateToVideo(model);
                    } else {
                        loginCheckListener.navigateToLogin();
                    }

                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView poster;
        TextView titleText;
        TextView viewCountText;
        CardView cardView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.poster);
            titleText = itemView.findViewById(R.id.title_text);
            viewCountText = itemView.findViewById(R.id.view_count);
            cardView = itemView.findViewById(R.id.cardView);
        }
        public void bind(streamrecentVo model) {
            // Title and view count are written without null checks, so bind expects a non-null
            // model and bound views.
            titleText.setText(model.title);
            viewCountText.setText(CommonUtil.formatPlayCount(model.views)); //浏览量数量

            // A null cover shows the default drawable directly; otherwise Glide loads the cover
            // and shows that drawable while loading and if loading fails.
            if (poster != null && model != null && model.cover != null) {
                Glide.with(poster.getContext())
                        .load(model.cover)
                        .error(R.drawable.morentu)
                        .placeholder(R.drawable.morentu)
                        .into(poster);
            } else if (poster != null) {
                // 如果数据无效，使用默认图
                poster.setImageResource(R.drawable.morentu);
            }

        }
    }

    public void setResource(List<streamrecentVo> data) {
        // Keeps the caller's list itself, so addResource appends into the list the caller passed.
        this.resource = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addResource(List<streamrecentVo> newData) {
        if (newData != null) {
            // Index where the appended rows begin; 8 existing rows plus 2 new ones announce
            // positions 8 and 9.
            int startPos = resource.size();
            resource.addAll(newData); // 追加新数据
            notifyItemRangeInserted(startPos, newData.size()); // 局部更新
        }
    }
}
