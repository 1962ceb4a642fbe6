/*
 * Feeds a RecyclerView with schedule rows, one schedule_adapter layout per CourseChapterVo.
 * Callers supply the list through setResource or addResource, and an OnLoginCheckListener through
 * setLoginCheckListener. onBindViewHolder fills each reused ViewHolder through bind and attaches a
 * click handler. That handler asks the listener, at tap time, whether the user is logged in, then
 * opens either that row's video or the login screen.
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
import com.calrorio.freevideo.common.CommonUtil;
import com.calrorio.freevideo.common.SingleClickListener;
import com.calrorio.freevideo.data.CourseChapterVo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 before data arrives; setResource replaces this list
     * and addResource appends to it.
     */
    private List<CourseChapterVo> resource = new ArrayList<>();
    /**
     * Stays null until setLoginCheckListener is called; while null, a row tap only writes to the
     * log.
     */
    private OnLoginCheckListener loginCheckListener; // 监听器

    // 监听器接口
    public interface OnLoginCheckListener {
        boolean isUserLoggedIn();
        void navigateToLogin();
        void navigateToVideo(CourseChapterVo model);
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
    public ScheduleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.schedule_adapter, parent, false);
        return new ScheduleAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScheduleAdapter.ViewHolder holder, int position) {
        CourseChapterVo model = resource.get(position);
        holder.bind(model);
        // A new listener is set on every bind, replacing the one a recycled view carried, so a tap
        // always acts on the item captured in model at the last bind.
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

    public void setResource(List<CourseChapterVo> data) {
        // A null argument becomes an empty list so getItemCount cannot fail. A non-null list is
        // kept as is, not copied, so later addResource calls append to the caller's own list
        // object.
        this.resource = (data == null) ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void addResource(List<CourseChapterVo> data) {
        if (data != null) {
            // The size before appending is the first new position: with 10 rows and 3 new items,
            // positions 10 to 12 are reported inserted. An empty list reports a range of 0 items.
            int startPosition = this.resource.size();
            this.resource.addAll(data);
            notifyItemRangeInserted(startPosition, data.size());
        }
    }

    /**
     * Looks up the row's views once, when the view is created, so each reuse only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView schedule_todayText, schedule_timeText,schedule_player1Text,schedule_player2Text,schedule_VSText;
        RoundedImageView schedule_logo1,schedule_logo2;
        LinearLayout schedule_wei_Layout,schedule_zhiBo_Layout,schedule_jieShu_Layout,schedule_jiHua_Layout;


        public ViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.trailer_container);

            schedule_todayText = itemView.findViewById(R.id.schedule_today);
            schedule_timeText = itemView.findViewById(R.id.schedule_time);

            schedule_player1Text = itemView.findViewById(R.id.schedule_player1);
            schedule_player2Text = itemView.findViewById(R.id.schedule_player2);

            schedule_logo1 = itemView.findViewById(R.id.schedule_logo1);
            schedule_logo2 = itemView.findViewById(R.id.schedule_logo2);

            schedule_wei_Layout = itemView.findViewById(R.id.schedule_wei);
            schedule_zhiBo_Layout = itemView.findViewById(R.id.schedule_zhiBo);
            schedule_jieShu_Layout = itemView.findViewById(R.id.schedule_jieShu);
            schedule_VSText = itemView.findViewById(R.id.schedule_VS);

            schedule_jiHua_Layout = itemView.findViewById(R.id.schedule_jiHua);

        }

        public void bind(CourseChapterVo model) {
            // result[0] fills the day label and result[1] the time label, so the returned array
            // needs at least two entries.
            String[] result = CommonUtil.convertToRelativeDateAndTime(model.planStartAt);
            schedule_todayText.setText(result[0]);
            schedule_timeText.setText(result[1]);


            schedule_player1Text.setText(model.player1);
            schedule_player2Text.setText(model.player2);

            Log.d("ScheduleAdapter", "11111");
            // When a logo is null the default picture replaces whatever a recycled row last showed.
            if(model != null && model.logo1!=null) {
                Log.d("model.logo1",model.logo1);

                // The placeholder shows while the image loads, and the error image replaces it if
                // the load fails.
                Glide.with(schedule_logo1.getContext())
                        .load(model.logo1)
                        .error(R.drawable.morentu)
                        .placeholder(R.drawable.morentu)
                        .into(schedule_logo1);
            } else {
                // Loading the default through Glide, rather than setting it on the view directly,
                // makes Glide replace any request still pending on this recycled view.
                Glide.with(schedule_logo1.getContext()).load(R.drawable.morentu).into(schedule_logo1);
            }
            if(model != null && model.logo2!=null) {

                Glide.with(schedule_logo2.getContext())
                        .load(model.logo2)
                        .error(R.drawable.morentu)
                        .placeholder(R.drawable.morentu)
                        .into(schedule_logo2);
            } else {
                Glide.with(schedule_logo2.getContext()).load(R.drawable.morentu).into(schedule_logo2);
            }

            // Status 0, 1 and 2 each show one of the three layouts and hide the other two; any
            // other value changes none of them.
            if(model.status == 0){
                schedule_wei_Layout.setVisibility(View.VISIBLE);
                schedule_zhiBo_Layout.setVisibility(View.GONE);
                schedule_jieShu_Layout.setVisibility(View.GONE);

            }else if (model.status ==1){
                schedule_zhiBo_Layout.setVisibility(View.VISIBLE);
                schedule_wei_Layout.setVisibility(View.GONE);
                schedule_jieShu_Layout.setVisibility(View.GONE);
            }else if(model.status ==2){
                schedule_jieShu_Layout.setVisibility(View.VISIBLE);
                schedule_wei_Layout.setVisibility(View.GONE);
                schedule_zhiBo_Layout.setVisibility(View.GONE);
            }

        }
    }
}
