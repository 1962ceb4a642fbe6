/*
 * Supplies the pages of a looping short-video pager from a list of VideoEntity. Binding a page
 * gives its player the URL of the video at that page's real position. Recycling a page, or calling
 * releaseAllVideoViews, releases players. A back tap on any page goes to the single listener, if
 * one is set.
 */
package com.calrorio.freevideo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.data.VideoEntity;

import java.util.List;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Pages of the vertical short-video pager. The page count is a large multiple of the list so the
 * pager loops; getRealPosition maps a page back to its video. Each page gets its video's URL when
 * bound; the activity starts the shown page.
 */
public class VideoPagerAdapter extends RecyclerView.Adapter<VideoPagerAdapter.VideoViewHolder> {

    /**
     * Page count for any non-empty list; with 3 videos, pages 0 to 999 cycle through videos 0, 1
     * and 2.
     */
    private static final int LOOP_PAGES = 1000;

    private final Context context;
    private final List<VideoEntity> videoList;
    private OnBackBtnClickListener onBackBtnClickListener;

    public VideoPagerAdapter(Context context, List<VideoEntity> videoList) {
        this.context = context;
        this.videoList = videoList;
    }

    public interface OnBackBtnClickListener {
        void onBackClick();
    }

    public void setOnBackBtnClickListener(OnBackBtnClickListener listener) {
        this.onBackBtnClickListener = listener;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the context passed to the constructor rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.video_pager_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // Only the URL is set here; starting playback is left to the activity.
        holder.mVideoView.setUrl(videoList.get(getRealPosition(position)).getVideoUrl());
        // The listener field is read at click time, so a listener set after binding still receives
        // taps.
        holder.itemView.findViewById(R.id.iv_back).setOnClickListener(v -> {
            if (onBackBtnClickListener != null) {
                onBackBtnClickListener.onBackClick();
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull VideoViewHolder holder) {
        super.onViewRecycled(holder);
        // The player is released before the holder can be bound to another video.
        holder.mVideoView.release();
    }

    @Override
    public int getItemCount() {
        // An empty list yields no pages, so binding never calls getRealPosition with a size of
        // zero.
        return videoList.isEmpty() ? 0 : LOOP_PAGES;
    }

    // 页码对应的视频下标
    public int getRealPosition(int position) {
        // For example, page 7 of a 3-video list maps to video 1.
        return position % videoList.size();
    }

    // 释放已绑定页面的播放器
    public void releaseAllVideoViews(RecyclerView recyclerView) {
        // Visits only views currently attached as children; holders waiting in the recycled pool
        // are not released here.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof VideoViewHolder) {
                ((VideoViewHolder) holder).mVideoView.release();
            }
        }
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public VideoView mVideoView;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            mVideoView = itemView.findViewById(R.id.vv_video);
        }
    }
}
