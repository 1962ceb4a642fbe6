/*
 * Shows search results, one search_adapter row per SearchVo, with title, play count, a day-only
 * date and a cover image. Data enters through setResource or addResource. onBindViewHolder fills
 * each reused ViewHolder through bind and sets a click handler. When an OnLoginCheckListener is
 * present, that handler sends the tap to the item's video or to login, depending on the login
 * state at that moment.
 */
package com.calrorio.freevideo.Adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.SingleClickListener;
import com.calrorio.freevideo.data.SearchVo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    /**
     * Read by getItemCount and onBindViewHolder; setResource may swap the whole list, while
     * addResource grows it in place.
     */
    private List<SearchVo> resource = new ArrayList<>();
    private OnLoginCheckListener loginCheckListener; // 监听器

    // 监听器接口
    public interface OnLoginCheckListener {
        boolean isUserLoggedIn();
        void navigateToLogin();
        void navigateToVideo(SearchVo model);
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
    public SearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_adapter, parent, false);
        return new SearchAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchAdapter.ViewHolder holder, int position) {
        SearchVo model = resource.get(position);
        holder.bind(model);
        // Set anew on each bind so a recycled row acts on the SearchVo it now shows; with no
        // listener set, the tap only logs.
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

    public void setResource(List<SearchVo> data) {
        // Null turns into an empty list. Otherwise the caller's list is kept without copying, and
        // every row is redrawn.
        this.resource = (data == null) ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void addResource(List<SearchVo> data) {
        if (data != null) {
            // The old size is the first inserted position: 20 rows plus 5 new ones reports
            // positions 20 to 24.
            int startPosition = this.resource.size();
            this.resource.addAll(data);
            notifyItemRangeInserted(startPosition, data.size());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View container;
        RoundedImageView poster;
        TextView titleText1;
        TextView titleText2;
        TextView timeText;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            poster = itemView.findViewById(R.id.poster);
            timeText = itemView.findViewById(R.id.view_time);
            titleText1 = itemView.findViewById(R.id.title_text1);
            titleText2 = itemView.findViewById(R.id.title_text2);
        }

        public void bind(SearchVo model) {
            // A view missing from the layout leaves its field null, and a null item skips the step
            // the same way.
            if (titleText1 != null && model != null) {
                titleText1.setText(model.title);
            }

            if (titleText2 != null && model != null) {
                titleText2.setText(model.views + " 次播放");
            }

            if (timeText != null && model != null) {
                try {
                    Log.d("model.planStartAt",String.valueOf(model.planStartAt));
                    // Blank or whitespace-only strings count as missing and show the unknown-date
                    // text instead of reaching the parser.
                    if (model.planStartAt != null && !model.planStartAt.trim().isEmpty()) {
                        String inputTimestamp = model.planStartAt;
                        // Input must begin as year-month-day hour:minute:second; the output keeps
                        // only the year-month-day part and drops the time.
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                        // parse reads from the start of the string, so trailing characters are
                        // ignored. Text that does not start in the pattern throws ParseException,
                        // which the catch below turns into an error label.
                        Date date = inputFormat.parse(inputTimestamp);
                        String formattedDate = outputFormat.format(date);
                        timeText.setText(formattedDate);

                    } else {
                        timeText.setText("日期未知");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    timeText.setText("日期格式错误");
                }
            }

            // A null cover or a failed load both end on the default picture; the placeholder
            // covers the time a load is running.
            if (poster != null && model != null && model.cover!=null) {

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
}
