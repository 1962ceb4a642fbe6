/*
 * Shows today's stream rows, one trailer_adapter layout per streamTodayVo, each with two player
 * names and two logos. Data enters through setResource or addResource. onBindViewHolder binds the
 * row and attaches a click handler. When an OnLoginCheckListener has been set, that handler checks
 * the login state at tap time and opens either the item's video or the login screen.
 */
package com.calrorio.freevideo.Adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.SingleClickListener;
import com.calrorio.freevideo.data.streamTodayVo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class TrailerAdapter extends RecyclerView.Adapter<TrailerAdapter.ViewHolder> {
    private List<streamTodayVo> resource = new ArrayList<>();
    /**
     * Null until setLoginCheckListener runs; taps before then are only logged.
     */
    private OnLoginCheckListener loginCheckListener;

    // 监听器接口
    public interface OnLoginCheckListener {
        boolean isUserLoggedIn();
        void navigateToLogin();
        void navigateToVideo(streamTodayVo model);
    }

    // 设置监听器的方法
    public void setLoginCheckListener(OnLoginCheckListener listener) {
        this.loginCheckListener = listener;
    }

    @Override
    public int getItemCount() {
        return resource.size();
    }

    @Override
    public TrailerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trailer_adapter, parent, false);
        return new TrailerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TrailerAdapter.ViewHolder holder, int position) {
        streamTodayVo model = resource.get(position);
        holder.bind(model);
        // Replaced on every bind, so a reused row always opens the item it now displays, captured
        // in model.
        holder.container.setOnClickListener(new SingleClickListener() {
            @Override
            public void singleClick(View view) {
                Log.d("首页==子视图",String.valueOf(model));

                // 检查用户是否已登录
                if(loginCheckListener != null){
                    if(loginCheckListener.isUserLoggedIn()) {
                        // 用户已登录，跳转到视频页面
                        loginCheckListener.navigateToVideo(model);
                    } else {
                        // 用户未登录，跳转到登录页面
                        loginCheckListener.navigateToLogin();
                    }
                }
            }
        });
    }

    public void setResource(List<streamTodayVo> data) {
        // A null list becomes empty; otherwise the given list is stored directly and all rows
        // refresh.
        this.resource = (data == null) ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void addResource(List<streamTodayVo> data) {
        if (data != null) {
            // The first new position is the old size: 6 rows plus 2 new items reports positions 6
            // and 7, and an empty addition reports zero items.
            int startPosition = this.resource.size();
            this.resource.addAll(data);
            notifyItemRangeInserted(startPosition, data.size());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        RoundedImageView logo1,logo2;
        TextView titleText1,titleText2,timeText;

        public ViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.trailer_container);
            logo1 = itemView.findViewById(R.id.trailer_logo1);
            titleText1 = itemView.findViewById(R.id.trailer_title1);
            logo2 = itemView.findViewById(R.id.trailer_logo2);
            titleText2 = itemView.findViewById(R.id.trailer_title2);
        }

        public void bind(streamTodayVo model) {
            titleText1.setText(model.player1);

            titleText2.setText(model.player2);

            // A null logo URL shows the default picture directly. Otherwise Glide shows the
            // default as placeholder during the load and as error image on failure.
            if (logo1 != null && model != null && model.logo1 != null) {

                Glide.with(logo1.getContext())
                        .load(model.logo1)
                        .error(R.drawable.morentu)
                        .placeholder(R.drawable.morentu)
                        .into(logo1);
            } else if (logo1 != null) {


                logo1.setImageResource(R.drawable.morentu);
            }

            // The second logo follows the same rule but is handled on its own, so one missing logo
            // does not affect the other.
            if (logo2 != null && model != null && model.logo2 != null) {

                Glide.with(logo2.getContext())
                        .load(model.logo2)
                        .error(R.drawable.morentu)
                        .placeholder(R.drawable.morentu)
                        .into(logo2);
            } else if (logo2 != null) {


                logo2.setImageResource(R.drawable.morentu);
            }
        }
    }
}
