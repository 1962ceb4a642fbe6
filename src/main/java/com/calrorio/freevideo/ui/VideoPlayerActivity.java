/*
 * Shows a vertically swiping pager of videos passed in through the Intent and plays only the page
 * in view. onCreate builds the pager from the list, jumps to a page computed from the requested
 * index, and schedules a delayed first start. After that, a page change releases the previous
 * page's VideoView, pauses the new one and, after a short delay, sets its URL and starts it. Each
 * started view gets a state listener that starts it once prepared and loops it on completion. Taps
 * toggle play and pause, landscape switches the bars to full screen, and the lifecycle callbacks
 * pause, resume and release the current view.
 */
package com.calrorio.freevideo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.calrorio.freevideo.Adapter.VideoPagerAdapter;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.data.VideoEntity;

import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class VideoPlayerActivity extends AppCompatActivity {

    // Intent 参数 Key（对外统一，方便发起方调用）
    public static final String KEY_VIDEO_LIST = "KEY_VIDEO_LIST";
    public static final String KEY_INIT_POSITION = "KEY_INIT_POSITION";
    /**
     * Shared by every instance in the process; it is measured from the system only while it is not
     * positive, so the first onCreate fills it and later ones reuse it.
     */
    public static int sStaticStatusBarHeight = -1;

    private ViewPager2 mVpVideoList;
    private VideoPagerAdapter mVideoAdapter;
    /**
     * Starts empty and is replaced only by a non-empty list from the Intent, so an Intent without
     * data leaves the pager with no videos.
     */
    private List<VideoEntity> mVideoList = new ArrayList<>();

    private GestureDetector mGestureDetector;
    private View mRootLayout;
    // 是否完全屏幕（隐藏导航/状态栏）
    private boolean isFullScreen = false;
    /**
     * Main-thread handler used for every delayed play step; onDestroy clears all of its pending
     * callbacks at once.
     */
    private Handler mProgressHandler = new Handler(Looper.getMainLooper());

    private boolean isPlayPauseBtnVisible = false;
    private float touchDownX;
    private float touchDownY;
    /**
     * Pixel distance on each axis below which a touch still counts as a tap; for a down at (100,
     * 100) and an event at (112, 125), dy is 25, so no toggle happens.
     */
    private static final int TOUCH_THRESHOLD = 20;
    /**
     * Raw pager position of the last selected page, or -1 before any page is set; onPageSelected
     * uses it to find the page to release.
     */
    private int lastPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        if (sStaticStatusBarHeight<=0)
            sStaticStatusBarHeight = (int) PlayerUtils.getStatusBarHeight(this);
        ImmersionBar.with(this)
                .transparentStatusBar()
                .fitsSystemWindows(false)
                .init();
        // 1. 初始化视图和手势检测器
        initView();
        // 2. 从Intent获取视频数据
        getVideoDataFromIntent();
        // 3. 初始化ViewPager2
        initViewPager2();
        // 4. 启用 ViewPager2 的用户滑动
        enableUserInput();
        // Starts the first video separately from the page-change callback; with the second 300 ms
        // delay inside initFirstVideoListener, it starts about 600 ms after creation, giving the
        // pager time to bind its first item.
        mProgressHandler.postDelayed(this::initFirstVideoListener, 300);
    }

    /**
     * 初始化视图和手势检测器
     */
    private void initView() {
        mVpVideoList = findViewById(R.id.vp_video_list);
        // 初始化手势检测器：单击时切换播放/暂停
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Records the start point that onSingleTapConfirmed measures movement against.
                touchDownX = e.getX();
                touchDownY = e.getY();
                return true; // 消耗onDown事件，给后续手势流程用
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // 仅当无滑动时触发点击（避免和滑动手势冲突）
                float dx = Math.abs(e.getX() - touchDownX);
                float dy = Math.abs(e.getY() - touchDownY);
                // Both axes must stay under the threshold; movement along either one suppresses
                // the toggle.
                if (dx < TOUCH_THRESHOLD && dy < TOUCH_THRESHOLD) {
                    Log.d("VideoPlayer", "屏幕点击触发：onSingleTapConfirmed");
                    handleScreenTap();
                }
                return true;
            }

        });
    }

    // 触摸事件交给手势检测器识别单击，同时照常分发给ViewPager2
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored, so recognizing a tap never stops the pager from
        // receiving the same touch.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 从Intent获取视频数据
     */
    private void getVideoDataFromIntent() {
        @SuppressWarnings("unchecked")
        ArrayList<VideoEntity> videoList = (ArrayList<VideoEntity>) getIntent().getSerializableExtra(KEY_VIDEO_LIST);
        if (videoList != null && !videoList.isEmpty()) {
            mVideoList = videoList;
        }
    }

    private void initViewPager2() {
        // 1. 基本配置
        mVpVideoList.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        // Keeps one neighbor page bound on each side, so the previous page's holder can usually
        // still be found when the next page is selected.
        mVpVideoList.setOffscreenPageLimit(1);

        // 2. 初始化适配器
        mVideoAdapter = new VideoPagerAdapter(this, mVideoList);

        // In full screen the back button only returns to portrait; a second press then releases
        // every player and closes the screen.
        mVideoAdapter.setOnBackBtnClickListener(() -> {
            if (isFullScreen) {
                exitFullScreen();
            } else {
                releaseAllVideoResources(); // 释放所有视频资源
                finish(); // 关闭当前Activity
            }
        });
        mVpVideoList.setAdapter(mVideoAdapter);

        // 3. 定位初始位置（取中间位置附近对应的页，便于上下循环滑动）
        int initPosition = getIntent().getIntExtra(KEY_INIT_POSITION, 0);
        // Only indexes past the end are reset to 0; for a list of 3 videos, index 5 opens index 0.
        if (initPosition >= mVideoList.size()) {
            initPosition = 0;
        }
        int targetItem = mVideoAdapter.getItemCount() / 2;
        // Rounds the middle down to a multiple of the list size and adds the index, so the page's
        // offset from that multiple equals the requested index: with 1000 items, 3 videos and
        // index 1, this gives 500 - 2 + 1 = 499. The list must be non-empty for this modulo.
        int targetPosition = targetItem - (targetItem % mVideoList.size()) + initPosition;
        mVpVideoList.setCurrentItem(targetPosition, false);
        // Seeds lastPosition so the first swipe releases this starting page.
        lastPosition = targetPosition;

        // 4. 页面切换回调：释放上一页的视图并播放当前页
        mVpVideoList.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Skips the release when the same page is selected again, so the playing view is
                // not torn down.
                if (lastPosition != -1 && lastPosition != position) {
                    releaseVideoViewByPosition(lastPosition);
                }
                // Computed now from the selected position, outside the delayed block.
                int videoPosition = mVideoAdapter.getRealPosition(position);
                // Pauses the newly current page's view at once and registers its listener; the
                // delayed block below then loads and starts it.
                resetSeekBarAndTimeImmediately();
                // The 150 ms delay gives the new page's holder time to be laid out before
                // getCurrentVideoView looks it up; if it is still missing, this page is not
                // started.
                mProgressHandler.postDelayed(() -> {
                    VideoView videoView = getCurrentVideoView();
                    if (videoView != null) {

                        setVideoPreparedListener(videoView);
                        VideoEntity videoEntity = mVideoList.get(videoPosition);
                        // A missing entry or URL leaves the page paused without loading anything.
                        if (videoEntity == null || videoEntity.getVideoUrl() == null) {
                            return;
                        }
                        videoView.setUrl(videoEntity.getVideoUrl());
                        videoView.start();
                    }
                }, 150);

                lastPosition = position;
            }
        });
    }

    /**
     * 释放指定position的VideoView
     */
    private void releaseVideoViewByPosition(int position) {
        // 1. 获取ViewPager2内部的RecyclerView（所有Item的容器）
        RecyclerView recyclerView = (RecyclerView) mVpVideoList.getChildAt(0);
        if (recyclerView == null) return;

        // 2. 通过position查找对应的ViewHolder
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        // A holder is found only while that page is still bound; a page that was already recycled
        // is skipped, and its player is not released here.
        if (viewHolder instanceof VideoPagerAdapter.VideoViewHolder) {
            // 3. 释放该ViewHolder中的VideoView资源
            VideoPagerAdapter.VideoViewHolder videoHolder = (VideoPagerAdapter.VideoViewHolder) viewHolder;
            VideoView targetVideoView = videoHolder.mVideoView;
            if (targetVideoView != null) {
                if (targetVideoView.isPlaying()){
                    targetVideoView.pause();
                }
                // 释放资源 + 清除监听（避免内存泄漏）
                targetVideoView.release();
                // After this, a reused view gets its auto-start and looping again only from the
                // next setVideoPreparedListener call.
                targetVideoView.clearOnStateChangeListeners();
            }
        }
    }

    /**
     * 启用 ViewPager2 的用户滑动
     */
    private void enableUserInput() {
        mVpVideoList.setUserInputEnabled(true);
    }

    /**
     * 处理屏幕点击逻辑：切换播放/暂停
     */
    private void handleScreenTap() {
        // Acts on the page currently shown and does nothing if its view cannot be found yet.
        VideoView currentVideoView = getCurrentVideoView();

        if (currentVideoView != null) {
            if (currentVideoView.isPlaying()) {
                currentVideoView.pause();
            } else {
                currentVideoView.start();
            }
        }
    }

    private void resetSeekBarAndTimeImmediately() {
        VideoView currentVideoView = getCurrentVideoView();
        if (currentVideoView != null) {
            currentVideoView.pause();
            setVideoPreparedListener(currentVideoView);
        }
    }

    /**
     * Adds a listener to the given view rather than replacing one; it stays until
     * clearOnStateChangeListeners runs in one of the release paths.
     */
    private void setVideoPreparedListener(VideoView videoToPlay) {
        if (videoToPlay == null) return;
        videoToPlay.addOnStateChangeListener(new BaseVideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                switch (playState) {
                    case BaseVideoView.STATE_PREPARED:
                        videoToPlay.getDuration();
                        // Prepared while the screen is paused, the video waits for onResume's resume.
                        if (!videoToPlay.isPlaying()
                                && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                            videoToPlay.start();
                        }
                        break;
                    case BaseVideoView.STATE_ERROR:
                        Log.e("VideoPlayer", "视频加载错误：STATE_ERROR");
                        break;
                    // When playback completes, the video is prepared again from 0 and starts
                    // again, so each video loops until the page changes.
                    case BaseVideoView.STATE_PLAYBACK_COMPLETED:
                        // 播放完成后从头循环播放
                        if (videoToPlay != null) {
                            videoToPlay.replay(true);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 初始化第一个视频：自动播放
     */
    private void initFirstVideoListener() {
        // 空数据保护：无视频直接返回
        if (mVideoList == null || mVideoList.isEmpty()) {
            return;
        }

        // 1. 获取初始位置（和ViewPager2初始页一致，默认0）
        int initPosition = getIntent().getIntExtra(KEY_INIT_POSITION, 0);
        // Uses the same clamping as initViewPager2, so the checked entry matches the first page.
        if (initPosition >= mVideoList.size()) {
            initPosition = 0;
        }
        VideoEntity initialVideo = mVideoList.get(initPosition);
        // Only the entry's URL is checked here; the view started below is whichever one the
        // current page holds.
        if (initialVideo.getVideoUrl() == null || initialVideo.getVideoUrl().isEmpty()) {
            return;
        }
        // 2. 延迟获取第一个视频的VideoView（确保Item已创建）
        mProgressHandler.postDelayed(() -> {
            VideoView firstVideoView = getCurrentVideoView();
            if (firstVideoView != null) {
                if (firstVideoView.isPlaying()) {
                    firstVideoView.pause();
                }
                // The listener is attached before start, so the prepared and completion states
                // reach it.
                setVideoPreparedListener(firstVideoView);
                firstVideoView.start();
            } else {
                Log.e("VideoPlayer", "首次视频初始化失败：无法获取有效 VideoView");
            }
        }, 300);
    }

    private void exitFullScreen() {
        // Forces portrait and clears isFullScreen directly, so the portrait branch of
        // onConfigurationChanged then finds nothing left to do.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ImmersionBar.with(this)
                .fullScreen(false)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
        isFullScreen = false;
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 横屏时进入全屏状态
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // isFullScreen makes each branch act only on a real change between the two states.
            if (!isFullScreen) {
                isFullScreen = true;
                ImmersionBar.with(this)
                        .fullScreen(true)
                        .hideBar(BarHide.FLAG_HIDE_BAR)
                        .fitsSystemWindows(false)
                        .init();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isFullScreen) {
                isFullScreen = false;
                ImmersionBar.with(this)
                        .fullScreen(false)
                        .hideBar(BarHide.FLAG_SHOW_BAR)
                        .statusBarColor(R.color.white)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(true)
                        .init();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies hidden bars whenever the window regains focus while in full screen.
        if (hasFocus && isFullScreen) {
            ImmersionBar.with(this)
                    .fullScreen(true)
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .fitsSystemWindows(false)
                    .init();
        }
    }


    /**
     * 获取当前可见页面的 VideoView
     *
     * @return 当前页面的 VideoView 实例（null 表示未找到/未初始化）
     */
    private VideoView getCurrentVideoView() {
        // 【第一步】获取 ViewPager2 内部的 RecyclerView（所有 Item 的容器）
        RecyclerView recyclerView = (RecyclerView) mVpVideoList.getChildAt(0);
        // 容错 1：RecyclerView 未初始化（ViewPager2 还没创建 RecyclerView）
        if (recyclerView == null) {
            Log.e("VideoPlayer", "RecyclerView is null");
            mVpVideoList.requestLayout();
            // 再次尝试获取（第二次尝试）
            recyclerView = (RecyclerView) mVpVideoList.getChildAt(0);
            // 还是 null，直接返回
            if (recyclerView == null) {
                return null;
            }
        }

        // 【第二步】获取当前页面的 ViewHolder
        // mVpVideoList.getCurrentItem() 是 ViewPager2 当前显示的页码
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(
                mVpVideoList.getCurrentItem());
        // 容错 2：当前页面的 ViewHolder 未创建/已销毁
        if (viewHolder == null) {
            Log.e("VideoPlayer", "Current ViewHolder is null, refresh and retry");
            // Every caller treats null as nothing to do.
            return null;
        }

        // 【第三步】从 ViewHolder 的 itemView 中通过ID查找 VideoView
        VideoView currentVideoView = viewHolder.itemView.findViewById(R.id.vv_video);
        // 容错 3：布局中没找到 VideoView
        if (currentVideoView == null) {
            Log.e("VideoPlayer", "VideoView not found in itemView");
        }
        return currentVideoView;
    }

    /**
     * 外部调用：启动播放器
     *
     * @param videoList    视频数据源（为null或空时不启动）
     * @param initPosition 初始播放位置（0-based）
     */
    public static void startVideoPlayerActivity(Context context, List<VideoEntity> videoList, int initPosition) {
        // 入参校验：无数据不启动
        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        // The cast requires callers to pass an ArrayList; any other List type fails here.
        intent.putExtra(KEY_VIDEO_LIST, (ArrayList<VideoEntity>) videoList);
        intent.putExtra(KEY_INIT_POSITION, initPosition);
        context.startActivity(intent);
    }


    private void releaseAllVideoResources() {
        // 1. 释放 ViewPager2 当前显示页的 VideoView（可见的那个）
        VideoView currentVideoView = getCurrentVideoView();
        if (currentVideoView != null) {
            currentVideoView.release(); // 释放播放资源
            currentVideoView.clearOnStateChangeListeners(); // 移除监听（避免内存泄漏）
        }

        // 2. 释放其余页的 VideoView
        RecyclerView recyclerView = (RecyclerView) mVpVideoList.getChildAt(0);
        if (recyclerView != null) {
            mVideoAdapter.releaseAllVideoViews(recyclerView);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        VideoView currentVideoView = getCurrentVideoView();
        if (currentVideoView != null) {
            // Resumes the page that onPause paused.
            currentVideoView.resume();
            currentVideoView.getDuration();
            currentVideoView.getCurrentPosition();
        }
        if (isFullScreen) {
            // Reapplies the full-screen bars on return while landscape is active.
            ImmersionBar.with(this).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).init();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoView currentVideoView = getCurrentVideoView();
        if (currentVideoView != null) {
            currentVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending delayed starts are dropped before release, so none of them can start a view
        // after the screen is destroyed.
        mProgressHandler.removeCallbacksAndMessages(null);
        releaseAllVideoResources();
    }
}
