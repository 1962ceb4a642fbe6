/*
 * Shows CourseChapterVo entries as cards with a poster, a title, a view count and one of three
 * status badges, and routes taps through a login check. onBindViewHolder fills the row through
 * ViewHolder.bind, then attaches a click handler. That handler asks the registered
 * OnLoginCheckListener whether the user is logged in, and opens the video if so or the login
 * screen otherwise. setResource replaces the list, addResource extends it, and getResource exposes
 * it live.
 */
package com.calrorio.freevideo.Adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.CommonUtil;
import com.calrorio.freevideo.common.SingleClickListener;
import com.calrorio.freevideo.data.CourseChapterVo;

import java.util.ArrayList;
import java.util.List;

public class CourseChapterAdapter extends RecyclerView.Adapter<CourseChapterAdapter.ViewHolder> {
    /**
     * Never null: it starts empty, and setResource replaces a null argument with a new empty list.
     */
    private List<CourseChapterVo> resource = new ArrayList<>();

    public void setLoginCheckListener(OnLoginCheckListener listener) {
        this.loginCheckListener = listener;
    }
    // 登录检查接口
    public interface OnLoginCheckListener {
        /**
         * Consulted on each tap, so a login made after binding takes effect on the next tap.
         */
        boolean isUserLoggedIn();
        void navigateToLogin();
        // 导航到视频播放页
        void navigateToVideo(CourseChapterVo video);
    }

    @Override
    public int getItemCount() {
        return resource.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_chapter_adapter, parent, false);
        return new ViewHolder(itemView);
    }

    private OnLoginCheckListener loginCheckListener;
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        CourseChapterVo model = resource.get(position);

        viewHolder.bind(model);

        // A tap does nothing while no listener is registered.
        viewHolder.container.setOnClickListener(new SingleClickListener() {
            @Override
            public void singleClick(View v) {
                Log.d("首页==子视图", String.valueOf(model));
                // 检查登录状态，已登录则进入视频，否则去登录
                if (loginCheckListener != null) {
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
        ConstraintLayout container;
        LinearLayout course_wei_Layout; //未开播
        LinearLayout course_zhiBo_Layout; //正在直播
        LinearLayout course_jieShu_Layout; //结束直播
        ImageView poster;
        TextView titleText;
        TextView viewCount;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.card_container);
            poster = itemView.findViewById(R.id.poster);
            titleText = itemView.findViewById(R.id.title_text);
            viewCount = itemView.findViewById(R.id.view_count);
            course_wei_Layout = itemView.findViewById(R.id.course_wei);
            course_zhiBo_Layout = itemView.findViewById(R.id.course_zhiBo);
            course_jieShu_Layout = itemView.findViewById(R.id.course_jieShu);
        }
        public void bind(CourseChapterVo model) {
            titleText.setText(model.title);
            viewCount.setText(CommonUtil.formatPlayCount(model.views)); //浏览量数量

            // A null cover skips Glide and shows the default drawable at once; otherwise Glide
            // shows that drawable while loading and on failure.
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

           // Status 0, 1 and 2 each show exactly one of the three layouts and hide the other two.
           // Every branch sets all three because holders are reused and would otherwise keep
           // another item's badge. Any other status value changes none of the three.
           if (model.status==0){
               course_wei_Layout.setVisibility(View.VISIBLE);
               course_zhiBo_Layout.setVisibility(View.GONE);
               course_jieShu_Layout.setVisibility(View.GONE);
           }else if (model.status==1){
               course_zhiBo_Layout.setVisibility(View.VISIBLE);
               course_wei_Layout.setVisibility(View.GONE);
               course_jieShu_Layout.setVisibility(View.GONE);
           }else if (model.status==2){
               course_jieShu_Layout.setVisibility(View.VISIBLE);
               course_wei_Layout.setVisibility(View.GONE);
               course_zhiBo_Layout.setVisibility(View.GONE);
           }

        }
    }

    /**
     * Adopts the caller's list without copying, so getResource and addResource work on that same
     * list.
     */
    public void setResource(List<CourseChapterVo> data) {
        this.resource = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addResource(List<CourseChapterVo> newData) {
        if (newData != null) {
            // Taken before addAll, so it indexes the first appended row; appending 4 rows to 6
            // announces positions 6 to 9.
            int startPos = resource.size();
            resource.addAll(newData); // 追加新数据
            notifyItemRangeInserted(startPos, newData.size()); // 局部更新
        }
    }

    public List<CourseChapterVo> getResource() {
        // Returns the live backing list, not a copy; changes made through this reference are not
        // announced to the RecyclerView.
        return resource;
    }
}
