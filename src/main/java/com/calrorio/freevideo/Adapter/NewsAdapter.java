/*
 * Lists NewsVo items, each row showing a title, the content text and the date part of the created
 * time. setResource replaces the list and addResource extends it, each with the matching change
 * notice. A tap on a row only writes the item to the debug log.
 */
package com.calrorio.freevideo.Adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.SingleClickListener;
import com.calrorio.freevideo.data.NewsVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewsAdapter  extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    /**
     * Never null: it starts empty, and setResource substitutes an empty list for null.
     */
    private List<NewsVo> resource = new ArrayList<>();

    @Override
    public int getItemCount() {
        return resource.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.secure_adapter, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        NewsVo model = resource.get(position);

        viewHolder.bind(model);

        viewHolder.container.setOnClickListener(new SingleClickListener() {
            @Override
            public void singleClick(View v) {
                Log.d("首页==子视图", String.valueOf(model));
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView titleText;
        TextView contentText;
        TextView dataText;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            titleText = itemView.findViewById(R.id.title_text);
            contentText = itemView.findViewById(R.id.content_text);
            dataText = itemView.findViewById(R.id.data_text);
        }

        public void bind(NewsVo model) {
            // Each field is set only when its view exists and the model is non-null.
            if (titleText!=null&&model!=null) {
                titleText.setText(model.title);
            }
            if (contentText!=null&&model!=null) {
                contentText.setText(model.content);
            }
            if (dataText != null && model != null) {
                try {
                    // 检查 createdAt 是否为空
                    if (model.createdAt == null || model.createdAt.trim().isEmpty()) {
                        // A null or blank createdAt gets a fixed placeholder text, and the return
                        // skips the parse; nothing else in bind follows, so no other field is left
                        // unset.
                        dataText.setText("日期未知");
                        return;
                    }

                    // 定义输入和输出的日期格式
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    // createdAt must match yyyy-MM-dd HH:mm:ss from its start. Parsing stops after
                    // the seconds, so trailing characters are ignored, and the output keeps only
                    // the yyyy-MM-dd part.
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                    // 解析原始日期并格式化
                    String dateOnly = outputFormat.format(inputFormat.parse(model.createdAt));
                    dataText.setText(dateOnly); // 显示简化后的日期
                } catch (ParseException e) {
                    e.printStackTrace();
                    // Text that does not match the input pattern ends up here, and the label shows
                    // a fixed error text instead of a date.
                    dataText.setText("日期格式错误");
                }
            }
        }
    }

    public void setResource(List<NewsVo> data) {
        // The caller's list is kept, not copied, and addResource later appends into it.
        this.resource = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addResource(List<NewsVo> newData) {
        if (newData != null) {
            // Index of the first appended row; with 5 rows and 2 new ones, positions 5 and 6 are
            // announced.
            int startPos = resource.size();
            resource.addAll(newData); // 追加新数据
            notifyItemRangeInserted(startPos, newData.size()); // 局部更新
        }
    }

}
