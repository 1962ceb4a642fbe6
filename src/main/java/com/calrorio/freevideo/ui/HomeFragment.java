/*
 * Drives the home screen. In onCreate it starts the view model's loads, and observeModel later
 * binds each resulting LiveData to the banner, a RecyclerView section, the featured video or a
 * dialog. One Runnable on refreshTimerHandler reloads the live list and reposts itself, with a
 * delay chosen from the scheduled starts held by courseChapterAdapter; the lifecycle callbacks
 * start and stop it. A VideoView plays the featured clip and is started or paused by a position
 * check that repeats every 150 ms. Card clicks set clickSource before requesting stream details,
 * and the details observer reads that field to choose the next screen.
 */
package com.calrorio.freevideo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrorio.freevideo.Adapter.BrilliantAdapter;
import com.calrorio.freevideo.Adapter.CourseChapterAdapter;
import com.calrorio.freevideo.Adapter.RecommendAdapter;
import com.calrorio.freevideo.Adapter.TrailerAdapter;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.CommonUtil;
import com.calrorio.freevideo.common.SimpleItemDecoration;
import com.calrorio.freevideo.common.UserManager;
import com.calrorio.freevideo.data.BannerVo;
import com.calrorio.freevideo.data.CourseChapterVo;
import com.calrorio.freevideo.data.HighlightVo;
import com.calrorio.freevideo.data.InfoVo;
import com.calrorio.freevideo.data.streamTodayVo;
import com.calrorio.freevideo.data.streamrecentVo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个定时任务重复执行，根据列表数据调整间隔：
 * Runnable每次执行后根据计算结果重新postDelayed，全局只有一个定时任务
 */
public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";

    /**
     * Set only by getInstance, by direct assignment rather than through fragment arguments; the
     * rest of this class calls getActivity() instead.
     */
    public Activity mActivity;
    private View rootView; // 缓存根视图
    /**
     * Stays true for as long as one view exists, so onViewCreated binds widgets, observers and the
     * timer once per view. onDestroyView clears it so that a recreated view is wired again.
     */
    private boolean isViewInitialized = false; // 标记View是否已初始化，防止重复初始化

    // 核心：单个定时器 + 控制变量
    private Handler refreshTimerHandler = new Handler(Looper.getMainLooper());
    /**
     * Built once in initSingleTimerLogic. It stays null until the first view is created, and
     * startAutoRefresh and stopAutoRefresh do nothing while it is null.
     */
    private Runnable refreshTimerRunnable;
    /**
     * Only the timer's run() writes this. Direct calls to loadLiveStreamList from onResume and
     * from pull-to-refresh do not move it, so they never delay a timer-driven reload.
     */
    private long lastRefreshTimestamp = 0; // 时间戳控制防重
    private static final long REFRESH_DEBOUNCE_MS = 2000; // 防重间隔：2秒内仅执行1次
    private static final long INTERVAL_NORMAL = 10 * 1000; // 普通间隔：10秒
    private static final long INTERVAL_FINAL = 3 * 1000; // 缩短间隔：3秒
    private static final long INTERVAL_HEARTBEAT = 60 * 1000; // 心跳间隔：1分钟
    /**
     * Compared against seconds, not milliseconds: remainingSeconds in calculateNextRefreshInterval
     * is computed in whole seconds.
     */
    private static final int THRESHOLD_ADVANCE_SEC = 5 * 60; // 5分钟（300秒）触发缩短间隔
    private static final int THRESHOLD_FINAL_SEC = 60; // 1分钟（60秒）触发精准倒计时
    /**
     * Set true whenever a post is queued and false when the task stops or finds the fragment
     * detached. The course list observer reads it so it starts the timer only when none is
     * pending.
     */
    private boolean isAutoRefreshRunning = false; // 定时任务运行标记，保证单例

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView brilliantRecyclerView;
    private RoundedImageView floatingButton;

    // ========== 视频相关变量 ==========
    private ConstraintLayout videoContainer;
    private VideoView homeVideoView;
    private ProgressBar videoLoading;
    private ImageView btnPlay;
    private ImageView btnMute;
    private TextView videoTitle;

    private MediaPlayer mediaPlayer;
    /**
     * Changed only on transitions by checkVideoVisibility. Pull-to-refresh also clears it when it
     * pauses a playing video. The prepared listener and onResume read it to decide whether to
     * start playing.
     */
    private boolean isVideoVisible = false;
    /**
     * False from each setupFeaturedVideo call until the VideoView's prepared callback fires. Play
     * and container taps are ignored while it is false.
     */
    private boolean isVideoPrepared = false;
    private boolean isMuted = false;
    /**
     * An empty value means no featured video has been set up. onResume uses that to skip
     * restarting the visibility polling.
     */
    private String currentVideoUrl = "";
    private String currentVideoTitle = "";
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private HomeFragmentViewModel homeFragmentViewModel;

    // Banner相关
    private Banner banner;
    private List<BannerVo> bannerList = new ArrayList<>();
    private List<String> imagePaths = new ArrayList<>();

    private List<HighlightVo> highlightList = new ArrayList<>();
    private CourseChapterAdapter courseChapterAdapter; // 标记直播哪个课程
    private RecommendAdapter recommendAdapter;
    private TrailerAdapter trailerAdapter; // 推荐课程
    private BrilliantAdapter brilliantAdapter;

    /**
     * Set by a card click just before loadStreamInfo. The stream info observer uses it to pick the
     * destination and then resets it to 0, so info that arrives with 0 opens nothing.
     */
    private int clickSource = 0; // 0: 无操作, 1: 正在直播, 2: 精彩回顾

    /**
     * Creates the fragment and stores the passed activity in the public mActivity field. No
     * arguments bundle is set.
     */
    public static HomeFragment getInstance(Activity activity) {
        HomeFragment fragment = new HomeFragment();
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // onCreate runs before any view exists, so the loads are only started here. The results
        // are read later, when observeModel subscribes with the view lifecycle owner and LiveData
        // delivers each stored value to the new observer.
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: Fragment创建，只执行一次");

        // 初始化ViewModel，在onCreate中初始化，保证生命周期稳定
        homeFragmentViewModel = new ViewModelProvider(this).get(HomeFragmentViewModel.class);

        // 数据加载只放这里，只执行一次
        homeFragmentViewModel.loadPublicIndexHighlight();
        homeFragmentViewModel.loadPublicStreamTodayList(getActivity());
        homeFragmentViewModel.loadPublicBannerList(getActivity());
        homeFragmentViewModel.loadHighlightList(getActivity());
        homeFragmentViewModel.loadPublicStreamRecentList(getActivity());
        homeFragmentViewModel.loadLatestVersion();
        homeFragmentViewModel.refreshToken(getActivity());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // initSmartRefresh and the observers look up the section layouts through this cached view
        // rather than through the view argument.
        this.rootView = view; // 缓存根视图

        // 标记位：防止重复初始化
        if (!isViewInitialized) {
            // 控件初始化
            initUI(view);
            // 观察ViewModel数据
            observeModel();
            // 初始化SmartRefreshLayout
            initSmartRefresh();
            // 初始化定时器逻辑
            initSingleTimerLogic();

            // Only set after all four steps have run, so an exception in one of them leaves the
            // view marked as not initialised.
            isViewInitialized = true;
        }
    }

    /**
     * 初始化单个定时器逻辑（核心）
     */
    private void initSingleTimerLogic() {
        // 只创建一个Runnable，重复使用，无多定时器风险
        refreshTimerRunnable = new Runnable() {
            // Each run does three things: a debounced reload, a new delay computed from the
            // current list, and a repost of this same object. Only one post chain exists as long
            // as every start goes through startAutoRefresh, which removes pending posts first.
            @Override
            public void run() {
                // A run after the fragment is detached stops the chain without reposting, and
                // marks the timer as not running.
                if (isAdded() && getActivity() != null && !isDetached()) {
                    try {
                        // 1. 执行1次接口（2秒内最多1次，时间戳防重）
                        long currentTime = System.currentTimeMillis();
                        // Example: if the last timer reload was 1.5 s ago, 1500 < 2000, so this
                        // run skips the reload but still reposts.
                        if (currentTime - lastRefreshTimestamp >= REFRESH_DEBOUNCE_MS) {
                            Log.d(TAG, "自动定时刷新触发: loadLiveStreamList");
                            loadLiveStreamList();
                            // The timestamp is taken before the reload call and stored after it,
                            // so a reload that throws leaves the old value in place.
                            lastRefreshTimestamp = currentTime;
                        }

                        // 2. 根据列表数据，计算下次执行间隔
                        long nextInterval = calculateNextRefreshInterval();
                        // Keeps any future interval at or above one second, whatever
                        // calculateNextRefreshInterval returns.
                        nextInterval = Math.max(nextInterval, 1000); // 最小间隔不低于1秒

                        // 3. 重新post同一个Runnable，保证全局唯一定时任务
                        if (refreshTimerHandler != null) {
                            Log.d(TAG, "下次自动刷新延迟: " + nextInterval / 1000 + "秒");
                            // Passing this reuses the same Runnable object, so
                            // removeCallbacks(refreshTimerRunnable) in stopAutoRefresh can cancel
                            // the pending post.
                            refreshTimerHandler.postDelayed(this, nextInterval);
                            isAutoRefreshRunning = true;
                        } else {
                            isAutoRefreshRunning = false;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "定时刷新任务执行异常", e);
                        if (refreshTimerHandler != null) {
                            // After an exception the chain is kept alive at the slow one-minute
                            // pace rather than being dropped.
                            refreshTimerHandler.postDelayed(this, INTERVAL_HEARTBEAT);
                            isAutoRefreshRunning = true;
                        } else {
                            isAutoRefreshRunning = false;
                        }
                    }
                } else {
                    // The false flag lets the course list observer restart the timer once the
                    // fragment is attached again and new data arrives.
                    isAutoRefreshRunning = false;
                }
            }
        };
    }

    /**
     * 根据倒计时动态调整间隔
     */
    private long calculateNextRefreshInterval() {
        // Reads the live section's items as shown in courseChapterAdapter, not the view model's
        // list. An empty adapter, such as right after pull-to-refresh clears it, gives the
        // heartbeat interval.
        long nextInterval = INTERVAL_NORMAL; // 默认普通间隔
        if (courseChapterAdapter == null || courseChapterAdapter.getResource() == null || courseChapterAdapter.getResource().isEmpty()) {
            return INTERVAL_HEARTBEAT; // 无数据，低频心跳
        }

        List<CourseChapterVo> list = courseChapterAdapter.getResource();
        long currentTimeMillis = System.currentTimeMillis();
        // Stays at Long.MAX_VALUE when no item has a future start, which falls through to the
        // heartbeat branch below.
        long minRemainingSeconds = Long.MAX_VALUE;
        boolean hasEndedMatch = false; // 标记是否有倒计时已结束且正在进行的比赛

        for (CourseChapterVo vo : list) {
            // 跳过空计划时间的比赛
            if (vo.planStartAt == null || vo.planStartAt.isEmpty()) {
                continue;
            }

            // 解析倒计时时间戳
            long targetTime = CommonUtil.parseTime(vo.planStartAt);
            // Items whose planStartAt parses to zero or a negative value are skipped, as are items
            // with no planStartAt.
            if (targetTime <= 0) continue;

            // Integer division rounds toward zero. A start 900 ms away gives 0 and is treated as
            // already due; a start 59.9 s away gives 59.
            long remainingSeconds = (targetTime - currentTimeMillis) / 1000;

            // 未开始的比赛：更新最小剩余时间
            if (remainingSeconds > 0) {
                minRemainingSeconds = Math.min(minRemainingSeconds, remainingSeconds);
            } else if (remainingSeconds <= 0) {
                // 倒计时已结束：已开始且未结束的比赛
                if (vo.startAt != null && !vo.startAt.isEmpty() && (vo.endAt == null || vo.endAt.isEmpty())) {
                    // Counts only items whose planned time has passed, that have a startAt and
                    // have no endAt. Passed items that never got a startAt add nothing.
                    hasEndedMatch = true;
                }
            }
        }

        // 核心：根据剩余时间动态调整间隔
        if (hasEndedMatch) {
            // A single in-progress match is enough for the 3 s interval, whatever the other items'
            // start times are.
            nextInterval = INTERVAL_FINAL; // 有进行中的比赛，高频（3秒）
        } else {
            // Worked cases: nearest start 45 s away gives 3 s; 240 s away gives 10 s; 1800 s away,
            // or no future start at all, gives 60 s.
            if (minRemainingSeconds <= THRESHOLD_FINAL_SEC) {
                // 最后1分钟：精准对齐倒计时
                nextInterval = INTERVAL_FINAL;
            } else if (minRemainingSeconds <= THRESHOLD_ADVANCE_SEC) {
                // 5分钟内至1分钟：缩短间隔（10秒）
                nextInterval = INTERVAL_NORMAL;
            } else {
                // 5分钟外：心跳间隔（1分钟）
                nextInterval = INTERVAL_HEARTBEAT;
            }
        }

        // Always one of the three interval constants. run() then applies its one-second floor.
        return nextInterval;
    }

    /**
     * 启动自动刷新
     */
    private void startAutoRefresh() {
        // Both the handler and the Runnable must exist. The handler becomes null after onDestroy,
        // and the Runnable stays null until initSingleTimerLogic runs.
        if (refreshTimerHandler != null && refreshTimerRunnable != null) {
            // Removes any queued run before posting, so repeated calls from onResume and the
            // observer never leave two chains running.
            stopAutoRefresh(); // 先停旧任务，避免残留
            // 启动定时器（立即执行1次）
            refreshTimerHandler.post(refreshTimerRunnable);
            // Marks the timer running as soon as the immediate post is queued, before run()
            // executes.
            isAutoRefreshRunning = true;
            Log.d(TAG, "启动自动刷新定时器（确保唯一实例）");
        } else {
            isAutoRefreshRunning = false;
        }
    }

    /**
     * 停止自动刷新
     */
    private void stopAutoRefresh() {
        // removeCallbacks only drops runs that have not started yet. A run already executing will
        // still repost itself.
        if (refreshTimerHandler != null && refreshTimerRunnable != null) {
            Log.d(TAG, "停止自动刷新定时器");
            refreshTimerHandler.removeCallbacks(refreshTimerRunnable);
        }
        // Cleared even when nothing could be removed, so the observer's restart check sees the
        // timer as stopped.
        isAutoRefreshRunning = false;
    }

    /**
     * 初始化SmartRefreshLayout
     */
    private void initSmartRefresh() {
        // 获取刷新控件引用（复用缓存的rootView）
        smartRefreshLayout = rootView.findViewById(R.id.smartRefreshLayout);

        // 下拉刷新仅刷新直播列表
        smartRefreshLayout.setEnableRefresh(true);
        // Only pull-to-refresh is enabled; load more and auto load more are off.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollBounce(true);
        smartRefreshLayout.setEnableAutoLoadMore(false);
        // The gesture reloads only the live list. Banners, highlights and the other sections keep
        // their current data.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                Log.d(TAG, "下拉刷新触发，仅刷新直播列表(loadStreamList)");
                // 刷新前暂停视频播放
                if (homeVideoView != null && homeVideoView.isPlaying()) {
                    // isVideoVisible is cleared together with the pause, so the next visibility
                    // check sees the container as newly visible and resumes playback.
                    homeVideoView.pause();
                    isVideoVisible = false;
                }
                // 标记为下拉刷新中
                isRefreshing = true;
                // 清空旧数据
                if (courseChapterAdapter != null) {
                    // Empties the live section before the reload, so calculateNextRefreshInterval
                    // returns the heartbeat interval until the observer delivers new items.
                    courseChapterAdapter.setResource(new ArrayList<>());
                    courseChapterAdapter.notifyDataSetChanged();
                    LinearLayout layout1 = rootView.findViewById(R.id.layout1);
                    // Stays hidden if the reload returns an empty list. The course list observer
                    // shows it again only when the new list has at least one item.
                    layout1.setVisibility(View.GONE); // 临时隐藏，刷新后有数据自动显示

                }
                // This call does not update lastRefreshTimestamp, so the timer's debounce is
                // unaffected.
                loadLiveStreamList();

                // 兜底：强制停止刷新，防止接口无回调时下拉栏一直显示
                mainHandler.postDelayed(() -> {
                    // Ends the spinner after 3 s if it is still running. If the data callback
                    // already finished it, isRefreshing was cleared there and this does nothing.
                    if (smartRefreshLayout.isRefreshing()) {
                        smartRefreshLayout.finishRefresh();
                        isRefreshing = false;
                    }
                }, 3000); // 3秒兜底
            }
        });
    }

    /**
     * Set by the pull gesture and cleared by whichever comes first: the course list callback or
     * the 3 s fallback. The observer only ends the spinner while this is true.
     */
    private boolean isRefreshing = false; // 标记是否为下拉刷新中

    /**
     * 初始化UI控件
     */
    private void initUI(View view) {
        // Each section below is wired only if its RecyclerView exists in the layout, so a missing
        // id leaves that section's adapter null.
        Log.d(TAG, "initUI");
        // Search and news both check the login state at click time and send logged-out users to
        // LoginActivity instead.
        view.findViewById(R.id.ss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is passed without a null check here, unlike in the adapter
                // listeners below.
                if (UserManager.isUserLoggedIn(getActivity())) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        view.findViewById(R.id.news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.isUserLoggedIn(getActivity())) {
                    Intent intent = new Intent(getActivity(), NewsListActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        // 初始化Banner
        banner = view.findViewById(R.id.introduction);

        // 初始化悬浮按钮
        floatingButton = view.findViewById(R.id.floatingButton);
        // Starts hidden. checkUserAuthAndToggleFloatingButton is what shows it for logged-out
        // users.
        if (floatingButton != null) {
            floatingButton.setVisibility(View.GONE);
        }

        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到登录页面
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        // 正在直播列表
        RecyclerView repeatRecord1 = view.findViewById(R.id.repeatRecord1);
        if (repeatRecord1 != null) {
            // The login checks and navigation are injected into the adapter through this listener.
            // Every callback returns false or does nothing once the fragment has no activity.
            courseChapterAdapter = new CourseChapterAdapter();
            // 设置登录检查监听器
            courseChapterAdapter.setLoginCheckListener(new CourseChapterAdapter.OnLoginCheckListener() {
                @Override
                public boolean isUserLoggedIn() {
                    if (getActivity() != null) {
                        return UserManager.isUserLoggedIn(getActivity());
                    }
                    return false;
                }

                @Override
                public void navigateToLogin() {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }

                @Override
                public void navigateToVideo(CourseChapterVo courseChapterVo) {
                    if (getActivity() != null) {
                        Log.d(TAG, "adapter1 clicked");
                        Log.d(TAG, "orderId: " + courseChapterVo.orderId);

                        clickSource = 1; // 标记为正在直播
                        // Routing by orderId and price: a positive orderId loads the stream
                        // details; an orderId of 0 with a price above 0 opens PayActivity; an
                        // orderId of 0 with a price of 0 or less loads the details; a negative
                        // orderId opens PayActivity.
                        if (courseChapterVo.orderId > 0) {
                            Log.d(TAG, "已购买");
                            homeFragmentViewModel.loadStreamInfo(courseChapterVo.id, getActivity());
                        } else if (courseChapterVo.orderId == 0) {
                            Log.d(TAG, "已购买");

                            // Example: orderId 0 with price 9.9 leads to PayActivity, while
                            // orderId 0 with price 0 loads the details directly.
                            if (courseChapterVo.price > 0) {
                                Log.d(TAG, "还没购买");
                                Intent intent = new Intent(getActivity(), PayActivity.class);
                                intent.putExtra("key_info", courseChapterVo);
                                startActivity(intent);
                            } else {
                                Log.d(TAG, "免费");
                                homeFragmentViewModel.loadStreamInfo(courseChapterVo.id, getActivity());
                            }
                        } else {
                            // Reached only for negative orderId values.
                            Log.d(TAG, "还没购买");
                            Intent intent = new Intent(getActivity(), PayActivity.class);
                            intent.putExtra("key_info", courseChapterVo);
                            startActivity(intent);
                        }
                    }
                }
            });

            repeatRecord1.setAdapter(courseChapterAdapter);
            // Two-column grid for live cards; the recent and today sections below use a single
            // column.
            repeatRecord1.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
            repeatRecord1.addItemDecoration(new SimpleItemDecoration(8, 0, 8, 8));
        }

        // 精彩回顾
        RecyclerView repeatRecord2 = view.findViewById(R.id.repeatRecord2);
        if (repeatRecord2 != null) {
            // Playback cards always request details. Whether recordings exist is checked later, in
            // the stream info observer, under clickSource 2.
            recommendAdapter = new RecommendAdapter();
            recommendAdapter.setLoginCheckListener(new RecommendAdapter.OnLoginCheckListener() {
                @Override
                public boolean isUserLoggedIn() {
                    if (getActivity() != null) {
                        return UserManager.isUserLoggedIn(getActivity());
                    }
                    return false;
                }

                @Override
                public void navigateToLogin() {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }

                @Override
                public void navigateToVideo(streamrecentVo item) {
                    if (getActivity() != null) {
                        // 加载详情后跳转到回放页面
                        Log.d(TAG, "adapter2 clicked");
                        // The stream info observer branches on this value, since both sections
                        // share one loadStreamInfo call and one LiveData.
                        clickSource = 2; // 标记为精彩回顾
                        homeFragmentViewModel.loadStreamInfo(item.id, getActivity());
                    }
                }
            });

            repeatRecord2.setAdapter(recommendAdapter);
            repeatRecord2.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false));
            repeatRecord2.addItemDecoration(new SimpleItemDecoration(4, 0, 8, 8));
        }

        // 精彩剪辑
        brilliantRecyclerView = view.findViewById(R.id.brilliantRecyclerView);
        // brilliantRecyclerView must be assigned before this call, which sets its layout manager,
        // adapter, spacing and click handler.
        initHighlightViewPager();

        // 推荐课程
        RecyclerView repeatRecord4 = view.findViewById(R.id.repeatRecord4);
        if (repeatRecord4 != null) {
            // This section's video callback only logs. Login checks and navigation to login work
            // as in the other sections.
            trailerAdapter = new TrailerAdapter();
            trailerAdapter.setLoginCheckListener(new TrailerAdapter.OnLoginCheckListener() {
                @Override
                public boolean isUserLoggedIn() {
                    if (getActivity() != null) {
                        return UserManager.isUserLoggedIn(getActivity());
                    }
                    return false;
                }

                @Override
                public void navigateToLogin() {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }

                @Override
                public void navigateToVideo(streamTodayVo streamTodayVo) {
                    if (getActivity() != null) {
                        // Nothing is opened or loaded for a card in this section beyond the log
                        // line.
                        Log.d(TAG, "navigateToVideo clicked");
                    }
                }
            });

            repeatRecord4.setAdapter(trailerAdapter);
            repeatRecord4.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false));
            repeatRecord4.addItemDecoration(new SimpleItemDecoration(8, 0, 8, 8));
        }

        // 初始化视频播放器
        initVideoPlayer(view);
    }

    /**
     * 加载Banner
     */
    private void loadBanner() {
        // Called on every banner list emission, replacing the adapter built on imagePaths. The
        // indicator, corner radius and timing are applied again each time.
        banner.setAdapter(new BannerImageAdapter<String>(imagePaths) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                Glide.with(holder.itemView)
                        .load(data)
                        .placeholder(R.drawable.morentu)
                        .error(R.drawable.morentu)
                        .into(holder.imageView);

                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        banner.getCurrentItem();
                        // Maps the adapter position back to an index in imagePaths, which lines up
                        // with bannerList. Example: position 5 with 3 images gives index 2.
                        int realPosition = position % imagePaths.size();
                        handleBannerClick(realPosition);
                    }
                });
            }

            @Override
            public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new BannerImageHolder(imageView);
            }
        })
                .setBannerRound(BannerUtils.dp2px(10))
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(getContext()))
                .setIndicatorNormalColor(Color.GRAY)
                .setIndicatorSelectedColor(Color.WHITE)
                .setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                .setLoopTime(3000)
                .setScrollTime(500)
                .start();
    }

    /**
     * 初始化视频播放器
     */
    private void initVideoPlayer(View view) {
        // Runs inside initUI, so the listeners below are attached once per view.
        videoContainer = view.findViewById(R.id.videoContainer);
        homeVideoView = view.findViewById(R.id.homeVideoView);
        videoLoading = view.findViewById(R.id.videoLoading);
        btnPlay = view.findViewById(R.id.btnPlay);
        videoTitle = view.findViewById(R.id.videoTitle);

        // Taps before the prepared callback are ignored, because setupFeaturedVideo resets
        // isVideoPrepared.
        btnPlay.setOnClickListener(v -> {
            if (isVideoPrepared) {
                startVideoPlayback();
            }
        });

        // A tap on the container toggles between play and pause once the video is prepared.
        videoContainer.setOnClickListener(v -> {
            if (isVideoPrepared) {
                if (homeVideoView.isPlaying()) {
                    pauseVideoPlayback();
                } else {
                    startVideoPlayback();
                }
            }
        });

        // 设置视频准备监听 - 自动播放
        homeVideoView.setOnPreparedListener(mp -> {
            // Keeps the MediaPlayer from the callback. isMuted decides its volume here; in the
            // shown code isMuted is never changed.
            mediaPlayer = mp;
            isVideoPrepared = true;
            videoLoading.setVisibility(View.GONE);

            // Looping is set on the player, so the completion listener below only logs and never
            // restarts playback.
            mp.setLooping(true);

            // 设置音量
            float volume = isMuted ? 0f : 0.5f;
            // Volume is half when not muted and 0 when muted, on both channels.
            mp.setVolume(volume, volume);

            // 如果视频在可视区域内，自动播放
            if (isVideoVisible) {
                startVideoPlayback();
            } else {
                // If the container is off screen when preparation finishes, a play button appears
                // instead of playback starting. The next visibility transition can still start
                // playback.
                btnPlay.setVisibility(View.VISIBLE);
            }

            Log.d(TAG, "视频准备就绪");
        });

        // 设置错误监听
        homeVideoView.setOnErrorListener((mp, what, extra) -> {
            videoLoading.setVisibility(View.GONE);
            btnPlay.setVisibility(View.VISIBLE);
            Log.e(TAG, "视频播放错误: what=" + what + ", extra=" + extra);
            Toast.makeText(getContext(), "视频播放失败", Toast.LENGTH_SHORT).show();
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own. The loading spinner is hidden and the play button shown instead.
            return true;
        });

        homeVideoView.setOnCompletionListener(mp -> {
            Log.d(TAG, "视频播放完成");
        });

        // 缓冲监听
        homeVideoView.setOnInfoListener((mp, what, extra) -> {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    videoLoading.setVisibility(View.VISIBLE);
                    Log.d(TAG, "开始缓冲");
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    videoLoading.setVisibility(View.GONE);
                    Log.d(TAG, "缓冲结束");
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Log.d(TAG, "开始渲染视频");
                    break;
            }
            // Every info event is reported as handled. Only the buffering start and end events
            // change the spinner.
            return true;
        });

        // 创建检查可见性的Runnable
        checkVisibilityRunnable = new Runnable() {
            @Override
            public void run() {
                // The check itself only acts on changes in visibility, so polling every 150 ms
                // does not restart or re-pause a video repeatedly.
                checkVideoVisibility();
                // Reposts itself without end. It is stopped only by removeCallbacks in onPause,
                // and restarted by onResume or by the featured video observer.
                mainHandler.postDelayed(this, 150);
            }
        };
    }

    private Runnable checkVisibilityRunnable;

    /**
     * 设置精选视频信息
     */
    private void setupFeaturedVideo(String videoUrl, String title) {
        // A null or empty URL hides the player and leaves currentVideoUrl as it was.
        if (videoUrl == null || videoUrl.isEmpty()) {
            videoContainer.setVisibility(View.GONE);
            return;
        }

        currentVideoUrl = videoUrl;
        currentVideoTitle = title;

        videoContainer.setVisibility(View.VISIBLE);
        videoTitle.setText(title);
        // The player is treated as unprepared again until the new source fires its prepared
        // callback.
        isVideoPrepared = false;

        // 显示加载动画
        videoLoading.setVisibility(View.VISIBLE);
        btnPlay.setVisibility(View.GONE);

        // 设置视频源
        try {
            // The prepared and error listeners set in initVideoPlayer report the outcome of this
            // source asynchronously.
            Uri videoUri = Uri.parse(videoUrl);
            homeVideoView.setVideoURI(videoUri);
            Log.d(TAG, "开始准备视频: " + videoUrl);
        } catch (Exception e) {
            Log.e(TAG, "设置视频源失败: " + e.getMessage());
            e.printStackTrace();
            // Only exceptions thrown while setting the source hide the player here. Later playback
            // failures go to the error listener.
            videoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 检查视频可见性
     */
    private void checkVideoVisibility() {
        // Returns early while the player is hidden, so polling costs nothing when there is no
        // featured video.
        if (!isAdded() || getActivity() == null || videoContainer.getVisibility() != View.VISIBLE) {
            return;
        }

        try {
            int[] location = new int[2];
            videoContainer.getLocationOnScreen(location);
            int y = location[1];
            int height = videoContainer.getHeight();
            int screenHeight = getResources().getDisplayMetrics().heightPixels;

            // The video counts as visible when more than 100 px of it lies below the screen top
            // and its top edge is more than 100 px above the screen bottom. Example: y = -50 and
            // height 200 gives 150 > 100, so it is visible.
            boolean visible = (y + height > 100) && (y < screenHeight - 100);

            // Acts only on transitions. An unprepared video becomes visible without starting, and
            // the prepared callback starts it later because isVideoVisible is already true.
            if (visible && !isVideoVisible) {
                isVideoVisible = true;
                if (isVideoPrepared) {
                    startVideoPlayback();
                }
            } else if (!visible && isVideoVisible) {
                // The flag is cleared before pausing, so pauseVideoPlayback does not show the play
                // button for a video that is off screen.
                isVideoVisible = false;
                pauseVideoPlayback();
            }
        } catch (Exception e) {
            Log.e(TAG, "检查可见性出错: " + e.getMessage());
        }
    }

    /**
     * 加载直播列表
     */
    private void loadLiveStreamList() {
        // Every refresh path ends here: the timer, pull-to-refresh and onResume. The result comes
        // back through the course chapter list observer.
        homeFragmentViewModel.loadStreamList(getActivity());
    }

    /**
     * 开始播放视频
     */
    private void startVideoPlayback() {
        // A prepared video that is already playing is left unchanged.
        if (homeVideoView != null && isVideoPrepared) {
            if (!homeVideoView.isPlaying()) {
                homeVideoView.start();
                btnPlay.setVisibility(View.GONE);
                Log.d(TAG, "开始播放视频");
            }
        } else if (homeVideoView != null) {
            // 如果视频还没准备好，显示加载动画
            videoLoading.setVisibility(View.VISIBLE);
            // Before preparation this shows the spinner instead of playing. The prepared callback
            // starts playback if the video is visible by then.
            btnPlay.setVisibility(View.GONE);
        }
    }

    /**
     * 暂停视频播放
     */
    private void pauseVideoPlayback() {
        // Does nothing unless the video is playing, so it is harmless from onPause before any
        // video is loaded.
        if (homeVideoView != null && homeVideoView.isPlaying()) {
            homeVideoView.pause();
            // The play button is shown only for a prepared video that is still on screen.
            if (isVideoPrepared && isVideoVisible) {
                btnPlay.setVisibility(View.VISIBLE);
            }
            Log.d(TAG, "暂停播放视频");
        }
    }

    /**
     * 初始化精彩剪辑
     */
    private void initHighlightViewPager() {
        // Horizontal strip. The adapter reads highlightList, which the highlight list observer
        // refills.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL,
                false);
        brilliantRecyclerView.setLayoutManager(layoutManager);

        brilliantAdapter = new BrilliantAdapter(highlightList);
        brilliantRecyclerView.setAdapter(brilliantAdapter);

        // 像素转换
        int spacingPx = (int) (16 / 4f * getResources().getDisplayMetrics().density);

        // Every item gets 4 dp of right spacing, and only the first item also gets 4 dp on the
        // left. At density 3.0 that is 12 px.
        brilliantRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int itemCount = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;

                // getChildAdapterPosition returns NO_POSITION, which is -1, for a view being
                // removed, so such a view gets no left spacing.
                if (position == 0) {
                    outRect.left = spacingPx;
                } else {
                    outRect.left = 0;
                }
                // Both branches of this check assign the same right offset.
                if (position == itemCount - 1) {
                    outRect.right = spacingPx;
                } else {
                    outRect.right = spacingPx;
                }
            }
        });

        // A click requests the clip details by id. The getPublicHighlightDetail observer opens
        // IntroductionActivity when they arrive.
        brilliantAdapter.setOnItemClickListener((highlightVo, position) -> {
            Log.d(TAG, "点击了精彩集锦: " + highlightVo.name + ", 位置: " + position);
            homeFragmentViewModel.loadHighlightDetail(highlightVo.id, getActivity());
        });
    }

    /**
     * 处理Banner点击
     */
    private void handleBannerClick(int position) {
        // position comes from the modulo in loadBanner and indexes bannerList, which the banner
        // observer fills in the same order as imagePaths.
        Log.d(TAG, "position: " + position);
        // The local name shadows the banner field inside this method.
        BannerVo banner = bannerList.get(position);
        Log.d(TAG, "banner.targetType: " + banner.targetType);

        // Types 1 and 2 do nothing, type 3 only logs, and any other value falls through the switch
        // with no effect.
        switch (banner.targetType) {
            case 1:
            case 2:
                break;
            case 3:
                Log.d(TAG, "banner视频点击: " + banner.targetType);
                break;
        }
    }

    /**
     * 检查用户登录状态，控制floatingButton显示/隐藏
     */
    private void checkUserAuthAndToggleFloatingButton() {
        // Returns early before the view is initialised or once the fragment is detached.
        if (getActivity() == null || floatingButton == null) {
            return;
        }

        // 复用已有的登录状态判断方法
        boolean isLogin = UserManager.isUserLoggedIn(getActivity());

        // Shows the floating login shortcut only when UserManager reports the user as logged out.
        if (isLogin) {
            // 已登录，隐藏floatingButton
            floatingButton.setVisibility(View.GONE);
            Log.d(TAG, "用户已登录，隐藏floatingButton");
        } else {
            // 未登录，显示floatingButton
            floatingButton.setVisibility(View.VISIBLE);
            Log.d(TAG, "用户未登录，显示floatingButton");
        }
    }

    /**
     * 显示版本更新弹窗
     */
    private void showUpdateDialog(String version) {
        // 创建AlertDialog构建器
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());

        // 加载自定义布局
        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.home_version, null);
        // The layout is inflated with a null parent because the dialog supplies its own window.
        dialogBuilder.setView(dialogView);
        // With cancel disabled, neither back nor an outside tap closes the dialog; only the
        // confirm button dismisses it.
        dialogBuilder.setCancelable(false); // 设置弹窗不可取消，点击外部不消失

        // 构建对话框
        final AlertDialog dialog = dialogBuilder.create();

        // 初始化控件
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        TextView tvContent = dialogView.findViewById(R.id.tv_content);
        View btnConfirm = dialogView.findViewById(R.id.btn_confirm);

        // 设置更新内容
        String updateContent = "检测到新版本V" + version + "，建议您立即更新以获得更好的体验。";
        tvContent.setText(updateContent);

        // 设置确认按钮点击事件
        btnConfirm.setOnClickListener(v -> {
            // 跳转应用商店
            launchAppStore();
            // The store launch comes first and the dismiss second; launchAppStore catches its own
            // failures, so the dialog still closes.
            dialog.dismiss();
        });

        // 显示对话框
        dialog.show();
    }

    /**
     * 尝试打开应用商店
     */
    public void launchAppStore() {
        // Tries a generic app market intent first. If starting it throws, such as when no activity
        // handles the market category, it tries the listed packages in order.
        try {
            // ACTION_MAIN with CATEGORY_APP_MARKET opens whichever market app the system resolves,
            // without pointing at this app's listing.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_APP_MARKET);

            // 添加NEW_TASK标志
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A successful start returns at once. Only an exception reaches the per-package
            // fallback.
            getActivity().startActivity(intent);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            // 如果直接启动失败，依次尝试已知的应用商店
            String[] marketPackages = {
                    "com.android.vending",           // Google Play
                    "com.huawei.appmarket",          // 华为
                    "com.xiaomi.market",             // 小米
                    "com.oppo.market",               // OPPO
                    "com.vivo.appstore",             // vivo
                    "com.bbk.appstore",              // 步步高
                    "com.meizu.mstore"               // 魅族
            };

            // 遍历并尝试启动每个应用商店
            for (String packageName : marketPackages) {
                try {
                    // getLaunchIntentForPackage returns null for packages that are not installed,
                    // so those are skipped without an exception.
                    Intent marketIntent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                    // The first installed package in list order wins. The toast below appears only
                    // if none of them could be launched.
                    if (marketIntent != null) {
                        // 添加NEW_TASK标志
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(marketIntent);
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // 如果所有尝试都失败，显示提示信息
            Toast.makeText(getActivity(), "未检测到应用商店，请手动打开应用市场更新", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 观察ViewModel数据
     */
    private void observeModel() {
        Log.d(TAG, "观察加载状态");
        // Every observer is bound to the view lifecycle, so each one stops when the view is
        // destroyed and is registered again by the next onViewCreated.
        homeFragmentViewModel.getCourseChapterList().observe(getViewLifecycleOwner(), list -> {
            if (list != null) {
                LinearLayout layout1 = rootView.findViewById(R.id.layout1);
                // An empty list hides the section but keeps the adapter's old items, and it does
                // not start the timer.
                if (list.size() > 0) {
                    layout1.setVisibility(View.VISIBLE);
                    courseChapterAdapter.setResource(list);
                    courseChapterAdapter.notifyDataSetChanged();
                    // The first non-empty list starts the refresh chain. Later deliveries skip
                    // this while a post is pending.
                    if (!isAutoRefreshRunning) {
                        startAutoRefresh();
                    }
                } else {
                    layout1.setVisibility(View.GONE);
                }
            }
            // 数据回调完成，停止SmartRefreshLayout刷新状态
            if (isRefreshing && smartRefreshLayout.isRefreshing()) {
                // This check runs for null lists as well, so any callback ends the pull-to-refresh
                // spinner started by the gesture.
                smartRefreshLayout.finishRefresh();
                isRefreshing = false;
            }
        });

        // Each non-empty URL resets the player through setupFeaturedVideo. A null or empty URL
        // hides the container.
        homeFragmentViewModel.getHighlightVideo().observe(getViewLifecycleOwner(), videoUrl -> {
            if (videoUrl != null && !videoUrl.isEmpty()) {
                setupFeaturedVideo(videoUrl, "视频教程");
                // The 500 ms delay gives the container time to lay out before its position is
                // read. The first post of the polling chain happens here, and onResume only
                // restarts it later.
                mainHandler.postDelayed(() -> {
                    // The container can be hidden by then if setting the source failed, in which
                    // case polling is not started.
                    if (isAdded() && videoContainer.getVisibility() == View.VISIBLE) {
                        mainHandler.post(checkVisibilityRunnable);
                    }
                }, 500);
            } else {
                videoContainer.setVisibility(View.GONE);
            }
        });

        // One LiveData serves both the live and the playback sections; clickSource tells the two
        // apart.
        homeFragmentViewModel.getStreamInfoData().observe(getViewLifecycleOwner(), streamInfoVo -> {
            if (streamInfoVo != null) {
                Log.d(TAG, "planStartAt: " + streamInfoVo.planStartAt);
                Log.d(TAG, "title: " + streamInfoVo.title);
                Log.d(TAG, "endAt: " + streamInfoVo.endAt);
                Log.d(TAG, "startAt: " + streamInfoVo.startAt);

                // Live routing: an endAt value leads to CountdownActivity; otherwise a startAt
                // value opens WebViewPlayActivity; with neither set, it opens CountdownActivity.
                if (clickSource == 1) {
                    if (streamInfoVo.endAt != null && !streamInfoVo.endAt.isEmpty()) {
                        Log.d(TAG, "endAt有值说明比赛结束了：");
                        Intent intent = new Intent(getActivity(), CountdownActivity.class);
                        intent.putExtra("key_info", streamInfoVo);
                        startActivity(intent);
                    } else {
                        Log.d(TAG, "endAt为空或未返回：" + streamInfoVo.startAt);
                        // Reached only when endAt is missing or empty.
                        if (streamInfoVo.startAt != null && !streamInfoVo.startAt.isEmpty()) {
                            Log.d(TAG, "startAt有值，说明比赛已经开始了，直接进：" + streamInfoVo.startAt);
                            Intent intent = new Intent(getActivity(), WebViewPlayActivity.class);
                            intent.putExtra("key_info", streamInfoVo);
                            intent.putExtra("FROM_WHERE", "Fragment");
                            startActivity(intent);
                        } else {
                            Log.d(TAG, "startAt为空或未返回，说明比赛还没开始，按planStartAt倒计时");
                            Intent intent = new Intent(getActivity(), CountdownActivity.class);
                            intent.putExtra("key_info", streamInfoVo);
                            startActivity(intent);
                        }
                    }
                } else if (clickSource == 2) {
                    // The playback path builds a fresh InfoVo from the first recording only, with
                    // the title, cover and price of the parent stream.
                    Log.d("SportsFragment", "adapter2点击，直接播放回放");
                    List<InfoVo.RecordingVo> recordings = new ArrayList<>();
                    // Without recordings, a toast is shown and clickSource is reset before the
                    // early return, since the reset at the end of this block is skipped.
                    if (streamInfoVo.getRecordings() != null && !streamInfoVo.getRecordings().isEmpty()) {
                        recordings = streamInfoVo.getRecordings();
                        Log.d("SportsFragment", "解析到回放数量：" + recordings.size());
                    } else {
                        Toast.makeText(getContext(), "暂无回放数据", Toast.LENGTH_SHORT).show();
                        clickSource = 0;
                        return;
                    }
                    // recordings has at least one entry here, so index 0 exists.
                    InfoVo infoVo = new InfoVo();
                    infoVo.setId(recordings.get(0).getId());
                    infoVo.setTitle(streamInfoVo.getTitle());
                    infoVo.setCover(streamInfoVo.getCover());
                    infoVo.setWatchUrl(recordings.get(0).getVideoUrl());
                    infoVo.setPrice(streamInfoVo.getPrice());
                    Intent intent = new Intent(getActivity(), WebViewPlayActivity.class);
                    intent.putExtra("key_info", infoVo);
                    intent.putExtra("FROM_WHERE", "Fragment");
                    intent.putExtra("IS_PLAYBACK", true);
                    startActivity(intent);
                }
                // Reset after handling, so a later re-emission of the same info with no new click
                // opens nothing.
                clickSource = 0;
            }
        });

        homeFragmentViewModel.getErrorMessage().observe(getViewLifecycleOwner(), errorMessage -> {
            if (errorMessage != null && !errorMessage.isEmpty()) {
                Log.e(TAG, "发生错误: " + errorMessage);
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
            }
        });

        homeFragmentViewModel.getIsLoading().observe(getViewLifecycleOwner(), isLoading -> {
            if (isLoading != null) {
                Log.d(TAG, "加载状态: " + isLoading);
            }
        });

        // Every emission opens a non-cancellable update dialog; the value is inserted into the
        // message text as it is.
        homeFragmentViewModel.getLatestVersion().observe(getViewLifecycleOwner(), version -> {
            showUpdateDialog(version);
        });

        // This section is refreshed only by the onCreate load; onResume does not reload it.
        homeFragmentViewModel.getPublicStreamTodayList().observe(getViewLifecycleOwner(), list -> {
            if (list != null) {
                LinearLayout layout4 = rootView.findViewById(R.id.layout4);
                if (list.size() > 0) {
                    layout4.setVisibility(View.VISIBLE);
                    trailerAdapter.setResource(list);
                    trailerAdapter.notifyDataSetChanged();
                } else {
                    layout4.setVisibility(View.GONE);
                }
            }
        });

        // Loads even an empty list into the banner. Unlike the other sections, nothing here hides
        // the banner.
        homeFragmentViewModel.getBannerList().observe(getViewLifecycleOwner(), list -> {
            if (list != null) {
                // bannerList and imagePaths are rebuilt together so that their indexes line up for
                // handleBannerClick.
                bannerList.clear();
                bannerList.addAll(list);
                imagePaths.clear();
                for (BannerVo banner : bannerList) {
                    imagePaths.add(banner.image);
                }
                // Rebuilds the banner adapter on each emission, including re-emissions delivered
                // when the view is recreated.
                loadBanner();
            }
        });

        homeFragmentViewModel.getHighlightList().observe(getViewLifecycleOwner(), list -> {
            if (list != null) {
                LinearLayout layout3 = rootView.findViewById(R.id.layout3);
                if (list.size() > 0) {
                    layout3.setVisibility(View.VISIBLE);
                    // The adapter was built over this same list instance, so the contents are
                    // replaced in place and the adapter is told.
                    highlightList.clear();
                    highlightList.addAll(list);
                    brilliantAdapter.notifyDataSetChanged();
                } else {
                    layout3.setVisibility(View.GONE);
                }
            }
        });

        // Refreshed both by onCreate and on every onResume.
        homeFragmentViewModel.getPublicStreamRecentList().observe(getViewLifecycleOwner(), list -> {
            if (list != null) {
                LinearLayout layout2 = rootView.findViewById(R.id.layout2);
                if (list.size() > 0) {
                    layout2.setVisibility(View.VISIBLE);
                    recommendAdapter.setResource(list);
                    recommendAdapter.notifyDataSetChanged();
                } else {
                    layout2.setVisibility(View.GONE);
                }
            }
        });

        // 精彩剪辑详情，跳转播放
        homeFragmentViewModel.getPublicHighlightDetail().observe(getViewLifecycleOwner(), highlightDetail -> {
            // Logs whether the detail is null before the check, so null emissions appear in the
            // log too.
            Log.e(TAG, "精彩剪辑视频点击111: " + (highlightDetail != null ? highlightDetail.url : null));
            // Opens IntroductionActivity with the detail's url and a fixed title for every
            // non-null detail.
            if (highlightDetail != null) {
                Log.e(TAG, "精彩剪辑视频点击222: ");
                Intent intent = new Intent(getActivity(), IntroductionActivity.class);
                intent.putExtra("video_url", highlightDetail.url);
                intent.putExtra("video_title", "精彩剪辑");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        // onResume also runs on the first display, so the live list is requested here right after
        // the view is created.
        Log.e(TAG, "onResume: ");
        super.onResume();
        // Paired with onPageEnd in onPause to track page time under the same page name.
        MobclickAgent.onPageStart("首页");
        // 刷新数据并启动自动刷新
        loadLiveStreamList();
        // Recent streams and highlights are reloaded on every resume. Banners, today's list and
        // the featured video are loaded only in onCreate.
        homeFragmentViewModel.loadPublicStreamRecentList(getActivity());
        homeFragmentViewModel.loadHighlightList(getActivity());
        // The timer's first run follows immediately. It reloads again unless another timer run
        // happened within the last 2 s, because this method's own direct call does not count
        // toward the debounce.
        startAutoRefresh();
        // Banner启动
        if (banner != null) {
            // banner.start() is also called in onStart, so a normal resume starts it twice.
            banner.start();
        }
        // 恢复视频播放（如果可见）
        if (isVideoVisible && isVideoPrepared) {
            startVideoPlayback();
        }
        // 恢复onPause时移除的视频可见性检查；首次的检查由精选视频的数据回调启动
        if (!currentVideoUrl.isEmpty()) {
            // Removing first keeps the polling to a single chain even if one was already queued.
            mainHandler.removeCallbacks(checkVisibilityRunnable);
            mainHandler.post(checkVisibilityRunnable);
        }
    }

    @Override
    public void onPause() {
        // Pausing stops the timer, the banner, playback and polling. onResume brings all four
        // back.
        super.onPause();
        // 停止自动刷新
        stopAutoRefresh();
        // Banner停止
        if (banner != null) {
            banner.stop();
        }
        // 暂停视频播放
        pauseVideoPlayback();
        // 停止视频检查
        if (mainHandler != null && checkVisibilityRunnable != null) {
            // Without this, the polling chain would keep reposting itself for as long as the
            // fragment is paused.
            mainHandler.removeCallbacks(checkVisibilityRunnable);
        }
        // Closes the page time tracking opened by onPageStart in onResume.
        MobclickAgent.onPageEnd("首页");
    }

    @Override
    public void onStart() {
        Log.e(TAG, "onStart: ");
        super.onStart();
        // banner is null until initUI runs, so the first onStart after creation skips this.
        if (banner != null) {
            banner.start();
        }
    }

    @Override
    public void onStop() {
        Log.e(TAG, "onStop: ");
        super.onStop();
        if (banner != null) {
            banner.stop();
        }
        // stopAutoRefresh is also called in onPause, so by this point the timer is usually already
        // stopped.
        stopAutoRefresh();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy: ");
        super.onDestroy();
        // 清理定时器，防止内存泄漏
        if (refreshTimerHandler != null) {
            // A null token removes every pending post and message on this handler, including any
            // queued timer run.
            refreshTimerHandler.removeCallbacksAndMessages(null);
            // With the handler null, startAutoRefresh does nothing and a run already executing
            // marks the timer as not running instead of reposting.
            refreshTimerHandler = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 停止自动刷新
        stopAutoRefresh();
        // Lets the next onViewCreated bind the new view's widgets, observers and timer again.
        isViewInitialized = false; // 重置标记，下次创建View时重新初始化
        // 移除定时器回调，Handler本身保留
        if (refreshTimerHandler != null) {
            // The handler is kept, unlike in onDestroy, because a new view may be created for this
            // same fragment instance.
            refreshTimerHandler.removeCallbacksAndMessages(null);
        }
        if (banner != null) {
            banner.destroy();
        }

        // 清理视频资源
        if (homeVideoView != null) {
            // Releases the player for the view being destroyed. setupFeaturedVideo prepares a new
            // source when the next view receives the featured video.
            homeVideoView.stopPlayback();
        }
    }
}
