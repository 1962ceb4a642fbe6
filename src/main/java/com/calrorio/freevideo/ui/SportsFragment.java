/*
 * Shows a sports screen with three parts: a rotating image banner with a caption, a one-column
 * list of scheduled streams and a two-column grid of recent streams. Each part is filled from
 * LiveData on SportsFragmentViewModel. onViewCreated builds the views and subscribes the
 * observers, the first onResume triggers the three loads, and pull-to-refresh repeats them. A tap
 * in either list records its source in clickSource and asks the ViewModel for stream info. The
 * stream-info observer then reads clickSource to open a countdown page, the play page or the first
 * recording, and resets it to 0.
 */
package com.calrorio.freevideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrorio.freevideo.Adapter.PlaybackChapterAdapter;
import com.calrorio.freevideo.Adapter.ScheduleAdapter;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.SimpleItemDecoration;
import com.calrorio.freevideo.common.UserManager;
import com.calrorio.freevideo.data.BannerVo;
import com.calrorio.freevideo.data.CourseChapterVo;
import com.calrorio.freevideo.data.InfoVo;
import com.calrorio.freevideo.data.streamrecentVo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事
 */
public class SportsFragment extends Fragment {
    private static final String TAG = "SportsFragment";
    public Activity mActivity;
    private Banner banner;
    /**
     * bannerList and imagePaths are parallel lists that the banner observer fills in the same
     * order, so index i gives both an image and its caption; click and caption handlers index into
     * bannerList with banner positions.
     */
    private List<BannerVo> bannerList = new ArrayList<>();
    private List<String> imagePaths = new ArrayList<>();
    private ScheduleAdapter scheduleAdapter;
    private PlaybackChapterAdapter playbackAdapter;
    private SportsFragmentViewModel sportsFragmentViewModel;
    private SmartRefreshLayout smartRefreshLayout;
    private View rootView;
    /**
     * Shared between the two list click handlers and the stream-info observer. It must be set
     * before loadStreamInfo is called, because the observer picks the target page from it. With 0
     * the observer opens nothing.
     */
    private int clickSource = 0; // 0: 未知, 1: scheduleAdapter点击, 2: playbackAdapter点击

    // 用于判断 Fragment 是否对用户真正可见
    private boolean isForeground = false;
    /**
     * Set by the first onResume after it triggers the three loads; nothing clears it, so later
     * resumes skip loading and only pull-to-refresh reloads.
     */
    private boolean isDataLoaded = false; // 标记数据是否已加载
    /**
     * Blocks overlapping pull-to-refresh requests; cleared by the delayed callback in
     * refreshAllData, by onPause and by onDestroyView.
     */
    private boolean isRefreshing = false; // 标记是否正在刷新

    /**
     * Creates the fragment and stores the given activity in mActivity; no arguments bundle is set.
     */
    public static SportsFragment getInstance(Activity activity) {
        SportsFragment sportFragment = new SportsFragment();
        sportFragment.mActivity = activity;
        return sportFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.sports_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // initUI subscribes observers with getViewLifecycleOwner(), which is available here
        // because the view already exists.
        initUI(view);
    }

    /**
     * 仅在用户可见时加载数据
     */
    private void loadDataWhenVisible() {
        // Requests the schedule list, the banner list and the recent-stream list; each result
        // arrives through its own observer in observeModel.
        Log.d(TAG, "开始加载数据（仅可见时）");
        sportsFragmentViewModel.loadStreamList(getActivity());
        sportsFragmentViewModel.loadPublicBannerList(getActivity());
        sportsFragmentViewModel.loadPublicStreamRecentList(getActivity());
    }

    private void initUI(View view) {
        banner = view.findViewById(R.id.introduction);

        // 初始化 SmartRefreshLayout
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);

        // 设置下拉刷新监听器
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // A second pull while a refresh is running only closes the spinner instead of sending
            // the requests again.
            if (!isRefreshing) {
                refreshAllData();
            } else {
                refreshLayout.finishRefresh();
            }
        });

        // 设置上拉加载监听器
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // There is no paging here, so load-more is ended at once.
            refreshLayout.finishLoadMore();
        });

        // Scoped to this fragment, so the ViewModel and its LiveData outlive a view recreation;
        // observeModel has to run after this assignment because it reads the field.
        sportsFragmentViewModel = new ViewModelProvider(this).get(SportsFragmentViewModel.class);
        observeModel();

        // 初始化 RecyclerView 和适配器
        RecyclerView recordList1 = view.findViewById(R.id.repeatRecord1);
        // The adapter and its click handling are set up only when the layout contains this list.
        if (recordList1 != null) {
            scheduleAdapter = new ScheduleAdapter();

            scheduleAdapter.setLoginCheckListener(new ScheduleAdapter.OnLoginCheckListener() {
                @Override
                public boolean isUserLoggedIn() {
                    // Without an attached activity the user is treated as logged out.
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
                public void navigateToVideo(CourseChapterVo model) {
                    if (getActivity() != null) {
                        Log.d(TAG, "adapter1 clicked");
                        Log.d(TAG, "orderId: " + model.orderId);
                        // Marked before the request so that the stream-info observer applies the
                        // schedule rules to the result.
                        clickSource = 1; // 标记来源为scheduleAdapter

                        // Access follows orderId and price. orderId above 0 loads stream info.
                        // orderId 0 with price above 0 opens PayActivity, and with price 0 or less
                        // it loads stream info. A negative orderId opens PayActivity. For example,
                        // orderId 0 and price 5 goes to payment.
                        if (model.orderId > 0) {
                            Log.d(TAG, "已购买");
                            sportsFragmentViewModel.loadStreamInfo(model.id, getActivity());
                        } else {
                            if (model.orderId == 0) {
                                Log.d(TAG, "已购买");
                                if (model.price > 0) {
                                    Log.d(TAG, "还没购买");
                                    Intent intent = new Intent(getActivity(), PayActivity.class);
                                    // The tapped item itself is handed to PayActivity under
                                    // key_info.
                                    intent.putExtra("key_info", model);
                                    startActivity(intent);
                                } else {
                                    Log.d(TAG, "免费");
                                    sportsFragmentViewModel.loadStreamInfo(model.id, getActivity());
                                }
                            } else {
                                Log.d(TAG, "还没购买");
                                Intent intent = new Intent(getActivity(), PayActivity.class);
                                intent.putExtra("key_info", model);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });

            recordList1.setAdapter(scheduleAdapter);
            // Span count 1 gives a single vertical column of scheduled streams.
            recordList1.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
            recordList1.addItemDecoration(new SimpleItemDecoration(8, 0, 8, 8));
        }

        RecyclerView recordList2 = view.findViewById(R.id.repeatRecord2);
        if (recordList2 != null) {
            playbackAdapter = new PlaybackChapterAdapter();

            playbackAdapter.setLoginCheckListener(new PlaybackChapterAdapter.OnLoginCheckListener() {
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
                public void navigateToVideo(streamrecentVo model) {
                    Log.d(TAG, "adapter2 clicked");
                    // Recent streams skip the orderId and price check and go straight to stream
                    // info; the observer then plays the stream's first recording.
                    clickSource = 2; // 标记来源为playbackAdapter
                    // 直接播放回放
                    sportsFragmentViewModel.loadStreamInfo(model.id, getActivity());
                }
            });

            recordList2.setAdapter(playbackAdapter);
            // Span count 2 lays the recent streams out as a two-column grid.
            recordList2.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
            recordList2.addItemDecoration(new SimpleItemDecoration(4, 0, 8, 8));
        }
    }

    /**
     * Sets a new adapter built on imagePaths and restarts the banner, so it must run after the
     * banner observer has refilled imagePaths and bannerList. It also wires the caption TextView
     * to page changes.
     */
    private void loadBanner() {

        //这是自定义的文本，如果banner带文本可以忽视
        TextView textView = rootView.findViewById(R.id.banner_text);

        // 初始化Banner
        banner.setAdapter(new BannerImageAdapter<String>(imagePaths) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                // Glide shows the morentu drawable while the image loads and when loading fails.
                Glide.with(holder.itemView)
                        .load(data)
                        .placeholder(R.drawable.morentu)
                        .error(R.drawable.morentu)
                        .into(holder.imageView);

                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // 轮播项点击监听
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        banner.getCurrentItem();
                        // Reduces the bound position modulo the image count before looking up the
                        // banner item, e.g. position 5 with 3 images gives index 2.
                        int realPosition = position % imagePaths.size();
                        handleBannerClick(realPosition);
                    }
                });
            }

            @Override
            public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
                // Each page is a plain ImageView that fills the banner.
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new BannerImageHolder(imageView);
            }
        })
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(getContext()))
                .setIndicatorNormalColor(0xFF888888)
                .setIndicatorSelectedColor(0xFFFFFFFF)
                .setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                .setLoopTime(3000)
                .setScrollTime(500)
                .addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The banner already hands over the data index, wrap-around pages mapped back.
                        if (bannerList.size() > position) {
                            BannerVo event = bannerList.get(position);
                            textView.setText(event.text);
                            Log.d(TAG, "轮播到位置: " + position + ", text: " + event.text);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                })
                .start();

        // 初始加载文本
        if (!bannerList.isEmpty()) {
            // When looping, the current item can be an extra wrap-around page, so
            // BannerUtils.getRealPosition maps it back to a list index. This lets the first
            // caption show right away instead of waiting for a page change.
            int currentPosition = banner.getCurrentItem();
            int realPosition = BannerUtils.getRealPosition(banner.isInfiniteLoop(), currentPosition, bannerList.size());
            if (bannerList.size() > realPosition) {
                textView.setText(bannerList.get(realPosition).text);
            }
        }
    }

    /**
     * 处理轮播项点击事件
     */
    private void handleBannerClick(int position) {
        Log.d(TAG, "position: " + position);
        // Positions outside the list are ignored; only targetType 3 is singled out, and it is
        // logged.
        if (bannerList != null && !bannerList.isEmpty() && position < bannerList.size()) {
            BannerVo bannerItem = bannerList.get(position);
            Log.d(TAG, "banner.targetType: " + bannerItem.targetType);
            if (bannerItem.targetType == 3) {
                Log.d(TAG, "banner视频点击: " + bannerItem.targetType);
            }
        }
    }

    /**
     * 刷新所有数据
     */
    private void refreshAllData() {
        // Same re-entry guard as in the refresh listener, so a direct call cannot start a second
        // batch of requests either.
        if (isRefreshing) {
            return;
        }

        isRefreshing = true;
        Log.d(TAG, "开始下拉刷新数据");

        // 重新加载所有数据
        sportsFragmentViewModel.loadStreamList(getActivity());
        sportsFragmentViewModel.loadPublicBannerList(getActivity());
        sportsFragmentViewModel.loadPublicStreamRecentList(getActivity());

        // 延迟结束刷新状态
        new Handler().postDelayed(() -> {
            // The spinner closes after a fixed 1000 ms, not when responses arrive. The null check
            // covers a view destroyed in the meantime, since onDestroyView nulls
            // smartRefreshLayout.
            if (smartRefreshLayout != null) {
                smartRefreshLayout.finishRefresh();
            }
            isRefreshing = false;
            Log.d(TAG, "下拉刷新完成");
        }, 1000);
    }

    private void observeModel() {
        Log.d(TAG, "观察加载状态");

        // A non-null empty list hides the whole schedule section; a null value leaves the section
        // as it was.
        sportsFragmentViewModel.getCourseChapterList().observe(getViewLifecycleOwner(), list -> {
            if (list != null) {
                LinearLayout layout1 = rootView.findViewById(R.id.layout1);
                if (list.size() > 0) {
                    Log.d(TAG, "adapter1可以加载");
                    layout1.setVisibility(View.VISIBLE);
                    scheduleAdapter.setResource(list);
                    scheduleAdapter.notifyDataSetChanged();
                } else {
                    layout1.setVisibility(View.GONE);
                }
            }
        });

        // 观察流信息数据
        sportsFragmentViewModel.getStreamInfoData().observe(getViewLifecycleOwner(), stream -> {
            if (stream != null) {
                Log.d(TAG, "planStartAt: " + stream.planStartAt);
                Log.d(TAG, "title: " + stream.title);
                Log.d(TAG, "endAt: " + stream.endAt);
                Log.d(TAG, "startAt: " + stream.startAt);

                // Schedule taps are routed by time fields. A non-empty endAt goes to
                // CountdownActivity. Otherwise a non-empty startAt opens WebViewPlayActivity. With
                // neither, CountdownActivity counts down to planStartAt. For example, an empty
                // endAt with startAt set plays at once.
                if (clickSource == 1) {
                    // scheduleAdapter的点击逻辑
                    if (stream.endAt != null && !stream.endAt.isEmpty()) {
                        Log.d(TAG, "endAt有值，进倒计时");
                        Intent intent = new Intent(getActivity(), CountdownActivity.class);
                        intent.putExtra("key_info", stream);
                        startActivity(intent);
                    } else {
                        Log.d(TAG, "endAt为空或未返回：" + stream.startAt);
                        if (stream.startAt != null && !stream.startAt.isEmpty()) {
                            Log.d(TAG, "startAt有值，直接进播放页");
                            Intent intent = new Intent(getActivity(), WebViewPlayActivity.class);
                            intent.putExtra("key_info", stream);
                            intent.putExtra("FROM_WHERE", "Fragment");
                            startActivity(intent);
                        } else {
                            Log.d(TAG, "startAt为空，按planStartAt倒计时");
                            Intent intent = new Intent(getActivity(), CountdownActivity.class);
                            intent.putExtra("key_info", stream);
                            startActivity(intent);
                        }
                    }
                } else if (clickSource == 2) {
                    // playbackAdapter的点击逻辑：直接播放回放
                    Log.d(TAG, "adapter2点击，直接播放回放");

                    // 直接获取第一个回放进行播放
                    List<InfoVo.RecordingVo> playbackList = new ArrayList<>();

                    // 检查是否有回放数据
                    if (stream.getRecordings() == null || stream.getRecordings().isEmpty()) {
                        Toast.makeText(getContext(), "暂无回放数据", Toast.LENGTH_SHORT).show();
                        // Reset here because the early return skips the reset at the end of the
                        // observer.
                        clickSource = 0;
                        return;
                    }

                    // 获取回放数据并直接播放
                    playbackList = stream.getRecordings();
                    Log.d(TAG, "解析到回放数量：" + playbackList.size());

                    // 构建第一个回放的InfoVo
                    InfoVo playbackInfoVo = new InfoVo();
                    // Only the first recording is used: its id and video URL replace the stream's
                    // own, while title, cover and price are copied from the stream.
                    playbackInfoVo.setId(playbackList.get(0).getId());
                    playbackInfoVo.setTitle(stream.getTitle());
                    playbackInfoVo.setCover(stream.getCover());
                    playbackInfoVo.setWatchUrl(playbackList.get(0).getVideoUrl()); // 直接使用回放的videoUrl
                    playbackInfoVo.setPrice(stream.getPrice());

                    // 直接跳转到播放页面
                    Intent intent = new Intent(getActivity(), WebViewPlayActivity.class);
                    intent.putExtra("key_info", playbackInfoVo);
                    intent.putExtra("FROM_WHERE", "Fragment");
                    // Tells the play page that the URL is a recording rather than a live stream.
                    intent.putExtra("IS_PLAYBACK", true); // 标记为回放
                    startActivity(intent);
                }

                // 重置点击来源
                clickSource = 0;
            }
        });

        // 观察错误消息
        sportsFragmentViewModel.getErrorMessage().observe(getViewLifecycleOwner(), errorMessage -> {
            // Null or empty messages are ignored; each other value is shown as a long toast.
            if (errorMessage != null && !errorMessage.isEmpty()) {
                Log.e(TAG, "发生错误: " + errorMessage);
                // 显示错误提示
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
            }
        });

        // 观察加载状态
        sportsFragmentViewModel.getIsLoading().observe(getViewLifecycleOwner(), isLoading -> {
            if (isLoading != null) {
                Log.d(TAG, "加载状态: " + isLoading);
            }
        });

        sportsFragmentViewModel.getBannerList().observe(getViewLifecycleOwner(), list -> {
            if (list != null) {
                // The observed list is copied rather than kept, and imagePaths is rebuilt from it
                // in the same order so images and captions stay paired.
                bannerList.clear();
                bannerList.addAll(list);

                // 准备图片路径列表
                imagePaths.clear();
                for (BannerVo banner : bannerList) {
                    imagePaths.add(banner.image);
                }
                // Runs on every banner update, so each refresh replaces the adapter.
                loadBanner();
            }
        });

        sportsFragmentViewModel.getPublicStreamRecentList().observe(getViewLifecycleOwner(), list -> {
            if (list != null) {
                // Same rule as the schedule section: an empty list hides the recent-stream section
                // and null changes nothing.
                LinearLayout layout2 = rootView.findViewById(R.id.layout2);
                if (list.size() > 0) {
                    layout2.setVisibility(View.VISIBLE);
                    playbackAdapter.setResource(list);
                    playbackAdapter.notifyDataSetChanged();
                } else {
                    layout2.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume → 前台可见");
        isForeground = true;

        // 只在第一次可见时加载数据
        if (!isDataLoaded) {
            // Only the first resume loads; returning to this fragment later does not reload,
            // because isDataLoaded is never cleared.
            loadDataWhenVisible();
            isDataLoaded = true;
        }

        // 恢复Banner轮播
        if (banner != null) {
            // Resumes the auto-play that onPause stopped.
            banner.start();
        }

        // 友盟页面统计开始
        MobclickAgent.onPageStart("赛事");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause → 后台不可见");
        isForeground = false;

        // 暂停Banner轮播
        if (banner != null) {
            banner.stop();
        }

        // 重置刷新状态
        if (smartRefreshLayout != null && isRefreshing) {
            // Leaving during a refresh closes the spinner and clears the flag so the next pull is
            // accepted.
            smartRefreshLayout.finishRefresh();
            isRefreshing = false;
        }

        // 友盟页面统计结束
        MobclickAgent.onPageEnd("赛事");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (banner != null) {
            banner.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (banner != null) {
            // Releases the banner when the fragment itself is destroyed, which happens after
            // onDestroyView.
            banner.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 清理 SmartRefreshLayout 监听器
        if (smartRefreshLayout != null) {
            // Listeners are removed and the reference dropped once the view is gone; the delayed
            // refresh callback checks for this null.
            smartRefreshLayout.setOnRefreshListener(null);
            smartRefreshLayout.setOnLoadMoreListener(null);
            smartRefreshLayout = null;
        }

        // 重置状态
        isRefreshing = false;
    }
}
