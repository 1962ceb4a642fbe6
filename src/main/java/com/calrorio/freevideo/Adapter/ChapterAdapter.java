/*
 * Lists ChapterVo comments, one user_review row each, showing the username, the content, a date
 * cut from the created time and an avatar. The backing list starts empty. setResource replaces it
 * and addResource extends it, and each sends the matching RecyclerView change notice. Tapping a
 * row's reply area hands that row's ChapterVo to the listener set through setLoginCheckListener;
 * with no listener the tap does nothing.
 */
package com.calrorio.freevideo.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.SingleClickListener;
import com.calrorio.freevideo.data.ChapterVo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ViewHolder> {
    /**
     * Never null: it starts empty, and setResource swaps a null argument for a new empty list.
     */
    private List<ChapterVo> resource = new ArrayList<>();

    @Override
    public int getItemCount() {
        return resource.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_review, parent, false);
        return new ViewHolder(itemView);
    }

    private OnLoginCheckListener loginCheckListener;

    // 设置登录检查监听器
    public void setLoginCheckListener(OnLoginCheckListener listener) {
        this.loginCheckListener = listener;
    }

    // 回复点击回调接口
    public interface OnLoginCheckListener {
        void loadReply(ChapterVo comment); // 传递评论对象
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        ChapterVo model = resource.get(position);

        viewHolder.bind(model);

        // A new listener is attached on every bind, so a recycled row drops the handler of the
        // comment it showed before.
        viewHolder.ivReply.setOnClickListener(new SingleClickListener() {
            @Override
            public void singleClick(View v) {
                // 传递当前评论对象
                if (loginCheckListener != null) {
                    loginCheckListener.loadReply(model); // 传递评论对象
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView usernameText;
        TextView commentContentText;
        TextView commentTimeText;
        LinearLayout ivReply;
        LinearLayout ivLike;
        RoundedImageView imgProfile;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivReply=itemView.findViewById(R.id.iv_reply);
            usernameText = itemView.findViewById(R.id.tv_username);
            commentContentText = itemView.findViewById(R.id.tv_comment_content);
            commentTimeText = itemView.findViewById(R.id.tv_comment_time);
            imgProfile=itemView.findViewById(R.id.img_profile);
        }

        public void bind(ChapterVo model) {
            // 设置数据到视图
            usernameText.setText(model.username);
            commentContentText.setText(model.content);
            // 日期格式处理（需自行解析完整时间戳后取日期部分）
            if (model.createdAt != null && !model.createdAt.isEmpty()) {
                String dateTime = extractDate(model.createdAt); // 提取日期
                commentTimeText.setText(dateTime);
            } else {
                // Clears the label when createdAt is null or empty, so a recycled row shows no
                // date left over from another comment.
                commentTimeText.setText("");
            }
            // With no avatar URL the default drawable is set directly; with a URL Glide loads it
            // and falls back to that drawable if loading fails.
            if (imgProfile != null && model != null && model.userAvatar != null) {
                Glide.with(imgProfile.getContext())
                        .load(model.userAvatar)
                        .error(R.drawable.morentouxiang)
                        .into(imgProfile);
            } else if (imgProfile != null) {
                // 如果数据无效，使用默认图
                imgProfile.setImageResource(R.drawable.morentouxiang);
            }
        }

        // 如果需要仅显示日期（忽略时间），添加处理逻辑
        private String extractDate(String datetime) {
            // Returns the input unchanged when it is null or has no space; otherwise it keeps only
            // the text before the first space, so "A B C" gives "A".
            if (datetime == null || !datetime.contains(" ")) return datetime;
            return datetime.split(" ")[0]; // 提取日期部分
        }
    }

    public void setResource(List<ChapterVo> data) {
        // Keeps the caller's list itself rather than a copy, so later addResource calls append
        // into that same list.
        this.resource = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addResource(List<ChapterVo> newData) {
        if (newData != null) {
            // Recorded before appending, so it is the index of the first new row; with 10 rows and
            // 3 new ones, rows 10 to 12 are announced as inserted.
            int startPos = resource.size();
            resource.addAll(newData); // 追加新数据
            notifyItemRangeInserted(startPos, newData.size()); // 局部更新
        }
    }

}
