/*
 * Builds recommendation rows from streamrecentVo items: a poster, the title, a play-count line and
 * the date part of the planned start time. onBindViewHolder fills the row through ViewHolder.bind,
 * then sets a click handler that logs the item. If an OnLoginCheckListener is registered, that
 * handler opens the video for a logged-in user or sends other users to login. setResource swaps
 * the backing list and addResource grows it, each followed by the matching change notice.
 */
package com.calrorio.freevideo.Adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.CommonUtil;
import com.calrorio.freevideo.common.SingleClickListener;
import com.calrorio.freevideo.data.streamrecentVo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 推荐模块
 */
public class RecommendAdapter  extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {
    /**
     * Never null: it starts empty, and setResource turns null into a new empty list.
     */
    private List<streamrecentVo> resource = new ArrayList<>();

    @Override
    public int getItemCount() {
        return resource.size();
    }

    private OnLoginCheckListener loginCheckListener;
    // 设置登录检查监听器
    public void setLoginCheckListener(OnLoginCheckListener listener) {
        this.loginCheckListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Logs once per created holder, not once per bind, because RecyclerView reuses holders.
        Log.d("RecommendAdapter","RecommendAdapter");
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_adapter, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        streamrecentVo model = resource.get(position);

        viewHolder.bind(model);

        // A tap does nothing while no listener is registered; the login state is read at tap time.
        viewHolder.container.setOnClickListener(new SingleClickListener() {
            @Override
            public void singleClick(View v) {
                Log.d("首页==子视图", String.valueOf(model));
                if (loginCheckListener != null) {
                    if (loginCheckListener.isUserLoggedIn()) {
                        loginCheckListener.navigateToVideo(model);
                    } else {
                        loginCheckListener.navigateToLogin();
                    }
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View container;
        RoundedImageView poster;
        TextView titleText1;
        TextView titleText2;
        TextView timeText;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            poster = itemView.findViewById(R.id.poster);
            timeText = itemView.findViewById(R.id.view_time);
            titleText1 = itemView.findViewById(R.id.title_text1);
            titleText2 = itemView.findViewById(R.id.title_text2);
        }

        public void bind(streamrecentVo model) {
            if (titleText1!=null&&model!=null) {
                titleText1.setText(model.title);
            }
            if (titleText2!=null&&model!=null) {
                // The play count formatted by CommonUtil is followed by a fixed suffix.
                titleText2.setText(CommonUtil.formatPlayCount(model.views) +" 次播放");
            }

            if (timeText != null && model != null) {
                try {
                    Log.d("model.planStartAt",String.valueOf(model.planStartAt));
                    // 检查 planStartAt 是否为空
                    if (model.planStartAt == null || model.planStartAt.trim().isEmpty()) {
                        // A null or blank planStartAt gets a fixed placeholder. Because this is an
                        // else branch rather than a return, the poster code below still runs.
                        timeText.setText("日期未知");
                    } else {
                        // 定义输入和输出的日期格式
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        // planStartAt must begin with yyyy-MM-dd HH:mm:ss, and the parsed time is
                        // re-formatted to its yyyy-MM-dd part. Text that fails to parse falls to
                        // the catch, which shows a fixed error text.
                        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                        // 解析原始日期并格式化
                        String dateOnly = outputFormat.format(inputFormat.parse(model.planStartAt));
                        timeText.setText(dateOnly); // 显示简化后的日期
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    timeText.setText("日期格式错误");
                }
            }

            // A null cover sets the default drawable directly; otherwise Glide loads the cover and
            // shows that drawable while loading or on failure.
            if (poster != null && model != null && model.cover != null) {
                Glide.with(poster.getContext())
                        .load(model.cover)
                        .error(R.drawable.morentu)
                        .placeholder(R.drawable.morentu)
                        .into(poster);
            } else if (poster != null) {
                poster.setImageResource(R.drawable.morentu);
            }
        }
    }

    public void setResource(List<streamrecentVo> data) {
        // The caller's list is adopted without copying, so addResource appends into it.
        this.resource = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addResource(List<streamrecentVo> newData) {
        if (newData != null) {
            // Index of the first appended row; 12 rows plus 3 new ones announce positions 12 to
            // 14.
            int startPos = resource.size();
            resource.addAll(newData); // 追加新数据
            notifyItemRangeInserted(startPos, newData.size()); // 局部更新
        }
    }

    /**
     * Only the row click handler calls these methods: isUserLoggedIn first, then exactly one of
     * the two navigation methods.
     */
    public interface OnLoginCheckListener {
        boolean isUserLoggedIn();
        void navigateToLogin();
        // 导航到视频播放页
        void navigateToVideo(streamrecentVo video);
    }
}
