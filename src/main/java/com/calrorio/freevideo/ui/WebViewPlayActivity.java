/*
 * Plays one video with an IMFreeViewPlayer drawn on a GLSurfaceView, lists comments under it with
 * an input for new ones, and reports playback analytics through MobclickAgent. onCreate reads an
 * InfoVo from the "key_info" intent extra to get the URL, id and title, then wires the views,
 * builds the player listeners, creates and configures the player (initPlayerListeners, then
 * InitPlayer, then resetPlayer), starts playback and asks WebViewPlayModel for comments and
 * config. Player callbacks, a 100 ms progress Timer and the lifecycle methods share fields such as
 * FVPlayer, mIsPlaying and the timing and stuck counters. Layout size changes and window focus
 * switch the player between a 16:9 portrait box and a full-height landscape area. Order matters:
 * videoUrl must be read before the player is built with it, and the listener fields must be
 * assigned before resetPlayer hands them to the player.
 */
package com.calrorio.freevideo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.calrorio.freevideo.Adapter.ChapterAdapter;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.BaseActivity;
import com.calrorio.freevideo.common.SimpleItemDecoration;
import com.calrorio.freevideo.common.SimpleTitleBar;
import com.calrorio.freevideo.data.ChapterVo;
import com.calrorio.freevideo.data.InfoVo;
import com.calrorio.freeview.player.IFVMediaPlayer;
import com.calrorio.player.FVAbsRender;
import com.calrorio.player.IMFreeViewPlayer;
import com.calrorio.videoenc.VideoConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WebViewPlayActivity extends BaseActivity {

    /**
     * Created in InitPlayer and set to null in onDestroy. onKeyDown, onResume, restart and the
     * completion listener call it without a null check, so they rely on it having been created in
     * onCreate.
     */
    IMFreeViewPlayer FVPlayer;

    /**
     * Set to true by enterFullScreen and to false by exitFullScreen, alongside the requested
     * orientation change.
     */
    private boolean isFullScreen = false;
    
    // 友盟统计相关变量
    private static final String TAG = "WebViewPlayActivity";
    /**
     * Zero means no play start has been tracked yet. playVideo uses that to decide whether to send
     * the start event or only restart the timing window after a pause.
     */
    private long videoStartTime = 0;  // 视频开始播放时间
    /**
     * Sum of the closed play segments measured by trackVideoPause. trackVideoComplete and
     * trackVideoExit add the open segment on top of it when they report.
     */
    private long totalPlayDuration = 0;  // 总播放时长（毫秒）
    /**
     * Set only by trackVideoComplete and never cleared, so after the first completion every later
     * end or exit report says completed.
     */
    private boolean isPlayCompleted = false;  // 是否播放完成
    /**
     * Guard so the play-end event goes out once, even though both onBackPressed and onDestroy call
     * reportPlayEndAndSendEvent.
     */
    private boolean playEndReported = false;  // 播放结束事件是否已上报
    
    // 友盟事件常量定义
    private static final String EVENT_VIDEO_PLAY = "video_play_start";
    /**
     * Event IDs sent to MobclickAgent. Changing any of them changes the event name the analytics
     * side receives.
     */
    private static final String EVENT_VIDEO_PAUSE = "video_play_pause";
    private static final String EVENT_VIDEO_COMPLETE = "video_play_complete";
    private static final String EVENT_VIDEO_ERROR = "video_play_error";
    private static final String EVENT_VIDEO_EXIT = "video_play_exit";
    private static final String EVENT_VIDEO_PLAY_END = "video_play_end";
    private static final String EVENT_VIDEO_STUCK = "video_stuck";

    /**
     * Built in InitPlayer and handed to the player. Its single-tap handler toggles the bottom
     * control bar.
     */
    GestureDetector.SimpleOnGestureListener gestureListener;

    /**
     * setSensorServer is only called when this is above zero. Nothing in this class assigns it, so
     * the sensor server is not configured.
     */
    private int sensorPort = 0;
    private String sensorIP;

    private String videoTitle;
    private String videoUrl;
    /**
     * Taken from InfoVo.id. It keys loadCommentList and fills the video_id property of every
     * analytics event, and stays 0 when no InfoVo arrived.
     */
    private int listID = 0;
    /**
     * Read from the FROM_WHERE extra. Only "HomeFragment" and "SportsFragment" change what
     * onBackPressed does.
     */
    private String from_where;
    private InfoVo receivedInfo;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, the progress
     * timer skips its update so it does not fight the user's drag.
     */
    private boolean mIsSeeking = false;
    /**
     * Starts true because playback begins right away. pauseVideo clears it, and playVideo,
     * startPlayImmediately and onPrepared set it again.
     */
    private boolean mIsPlaying = true;  // 播放状态标记，初始为播放状态
    /**
     * Set in onResume. onPause adds the time since then to totalValidPlayTimeMs and moves it
     * forward, and reportPlayEndAndSendEvent adds the rest and zeroes it to mark it settled.
     */
    private long lastResumeTime = 0; // 用于跟踪从 onResume 开始的时间
    private long totalValidPlayTimeMs = 0; // 用于累计总的有效播放时间 (毫秒)
    /**
     * Grows by one interval each time handleStuckEndIfNeeded closes a stuck period. It is reported
     * as total_stuck_duration_ms in the play-end event.
     */
    private long stuckTotalDurationMs = 0; // 累计卡顿总时长 (毫秒)
    /**
     * The stuck flag and start time below are set by SQM message 1 and cleared by
     * handleStuckEndIfNeeded. While the flag is true, stuckStartTimeMs holds a wall-clock start
     * that is greater than zero.
     */
    private boolean isInStuckState = false; // 标记当前是否处于卡顿状态
    private long stuckStartTimeMs = 0;      // 记录当前卡顿开始的时间戳

    private TextView mTxtPlayTime;//已播放时间文本
    private TextView mTxtDuration;//视频总时间文本
    SeekBar mSeekBar;//进度条
    private ImageButton mBtnPlay;//播放/暂停按钮
    private Animation mAnimation;//动画
    private RelativeLayout mLayoutPlayer;  // 添加播放器容器的引用
    private LinearLayout mLayoutBottomBar; // 添加底部控制栏引用
    private LinearLayout mLayoutMain;  // 主布局容器，用于监听布局变化

    /**
     * Holds the seek bar value at release, from 0 to PROGRESS_MAX_VALUE. It is stored as a double
     * so the seek position math in onStopTrackingTouch is done in floating point.
     */
    private double currentProgress = 0;//当前进度条进度
    /**
     * The seek bar resolution is one ten-thousandth of the duration. For example, progress 2500 on
     * a 600000 ms video maps to seekTo(150000).
     */
    private static final int PROGRESS_MAX_VALUE = 10000;
    private IFVMediaPlayer.OnPreparedListener mPreparedListener;// 视频准备就绪监听器
    /**
     * Passed to the player constructor. With this value, resetPlayer skips setLoops and the SQM
     * render message is not logged, since both check for other video types.
     */
    private IMFreeViewPlayer.FVVideoType mVideoType = IMFreeViewPlayer.FVVideoType.FV_VIDEO_IBR_MULTIPLY_STREAMS;// 设置视频类型为IBR多流

    private IFVMediaPlayer.OnCompletionListener mCompletionListener;
    private IMFreeViewPlayer.OnErrorListener mErrorListener;
    private IFVMediaPlayer.OnInfoListener mInfoListener;

    GLSurfaceView mGlSurfaceView;// OpenGL ES 渲染表面视图
    private ChapterAdapter adapter;
    private Timer progressTimer = null;//定时器
    private RecyclerView repeatRecord;
    private WebViewPlayModel webViewPlayModel;

    /**
     * The last main layout size seen. The layout listener compares against these so
     * checkOrientation, which re-initialises ImmersionBar, only runs when the size really changes.
     */
    private int mLastLayoutWidth = 0;
    private int mLastLayoutHeight = 0;

    // 渲染模式：根据效果需求选择
    private FVAbsRender.FVRenderMode renderMode =
            FVAbsRender.FVRenderMode.FV_RENDER_MODE_KEEP_ASPECT;

    // 锐化设置
    private boolean mEnableSharpen = true;

    private float[] mSharpnessLevels = new float[]{0.1f, 0.25f, 0.4f, 0.6f, 1f, 1.5f};
    /**
     * Sharpness strength applied together with mEnableSharpen in resetPlayer, so restart applies
     * it again.
     */
    private float mSharpness = 0.2f;

    private boolean mShowBtnPlay = true;
    private ImageView mBtnScreenSwitch;

    // 推流设置（如需立即启用，将 mEnableRecorder 置为 true 并填入实际地址）
    private boolean mEnableRecorder = false;
    /**
     * Only used in onSurfaceChanged, and only when mEnableRecorder is true.
     */
    private String mRtmpUrl = "rtmp://203.0.113.10/live/test";//推流地址

    // 录制视频配置
    private int mTemplateId = 1;//取值在[0,2]范围
    //0-1080P/1-720P/2-540P
    private int[] mHeightTemplates = {1080, 720, 540};
    /**
     * Five million bits per second for the recorder. With mTemplateId 1 the target height is 720,
     * so onSurfaceChanged builds a 1280x720 configuration at 25 fps.
     */
    private int mBitrate = 5 * 1000 * 1000;


    /**
     * Only takes effect in resetPlayer when mVideoType is not FV_VIDEO_IBR_MULTIPLY_STREAMS.
     */
    private boolean mEnableLoops = true;//是否循环播放
    private boolean mIs360 = false;

    private LinearLayout commentInputContainer;
    private LinearLayout CommentHead;
    /**
     * Starts false and is only ever set to true, by the config observer when comment_enabled is
     * "true". exitFullScreen and onCreate use it to decide whether the comment area and input are
     * shown.
     */
    private boolean commentContainerVisible = false;
    private int originalPlayerHeight = 0;
    
    // 输入框位置管理变量
    private boolean isKeyboardVisible = false;
    /**
     * -1 means the resting margin has not been saved yet. The keyboard adjust and restore methods
     * do nothing until onKeyboardShown stores the real value.
     */
    private int originalCommentContainerBottomMargin = -1;

    /**
     * Reads the launch extras, wires the views and listeners, creates the player and starts
     * playback, then hooks up the view model. The intent fields must be read before
     * initPlayerListeners, because the player is built with videoUrl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_video_play);

        // 保存输入框的原始底部边距
        if (commentInputContainer != null) {
            commentInputContainer.post(() -> {
                // 在 post 中确保视图已经完成布局，可以正确获取尺寸
                // 保存输入框底部边距，用于键盘弹出时的位置调整
                if (originalCommentContainerBottomMargin == -1) {
                    originalCommentContainerBottomMargin = ((ViewGroup.MarginLayoutParams) commentInputContainer.getLayoutParams()).bottomMargin;
                    Log.d(TAG, "在 onCreate 中保存原始底部边距: " + originalCommentContainerBottomMargin);
                }
            });
        }
        // 初始化底部输入框交互
        setupCommentInput();
        
        // 初始化键盘监听
        setupKeyboardListener();


        // Only an InfoVo under "key_info" is accepted. Any other value, or no extra, leaves
        // receivedInfo null, so videoUrl and videoTitle stay null and listID stays 0 when the
        // player is created.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("key_info")) {
            // 通过明确的key获取对象数据（这个key应该与传递时使用的key保持一致）
            Serializable obj = intent.getSerializableExtra("key_info");
            Log.d("===obj", String.valueOf(obj));
            if (obj instanceof InfoVo) {
                receivedInfo = (InfoVo) obj;
            } else {
                Log.e(TAG, "Intent中的数据不是InfoVo类型");
            }
        } else {
            Log.e(TAG, "Intent中未找到key为'key_info'的数据");
        }
        if (intent != null && intent.hasExtra("FROM_WHERE")) {

            // Without the extra, from_where stays null and onBackPressed falls back to the default
            // behavior.
            from_where = intent.getStringExtra("FROM_WHERE");
            // Log.e throws a NullPointerException when its message is null, so this line fails if
            // the "FROM_WHERE" extra holds null.
            Log.e("from_where", from_where);
        }
        //数据获取
        if (receivedInfo != null) {
            // These three values feed the title bar, the player constructor, the comment request
            // and every analytics event.
            videoUrl = receivedInfo.watchUrl;
            listID = receivedInfo.id;
            videoTitle = receivedInfo.title;
            Log.d(TAG, "watchUrl: " + videoUrl);
            Log.d(TAG, "listID: " + listID);
            Log.d(TAG, "videoTitle: " + videoTitle);
        } else {
            Log.e(TAG, "未能读取到InfoVo对象");
        }


        // 设置点击事件监听器
        SimpleTitleBar titleBar = findViewById(R.id.toolbar);
        if (titleBar != null) {
            // The toolbar back arrow goes through onBackPressed, so the play-end report and the
            // source-based navigation also apply to it.
            titleBar.setData(videoTitle, view -> {
                // 处理返回按钮点击事件
                onBackPressed();
            });
        }

        //界面初始化
        mLayoutPlayer = findViewById(R.id.layout_player);
        mLayoutBottomBar = findViewById(R.id.layout_bottom_bar);
        commentInputContainer = findViewById(R.id.comment_input_container);
        CommentHead = findViewById(R.id.CommentHead);

        //播放
        mBtnPlay = findViewById(R.id.btn_play);
        // The click does nothing visible while mBtnPlay's parent logic is busy; togglePlayPause
        // plays the scale animation and then pauses or resumes depending on mIsPlaying.
        mBtnPlay.setOnClickListener(v -> {
            togglePlayPause();
        });

        mLayoutMain = findViewById(R.id.main_layout);
        // 设置布局变化监听器，处理手动横竖屏切换
        mLayoutMain.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int width = right - left;
            int height = bottom - top;

            // 当布局发生变化时，检查宽高比
            if (width > 0 && height > 0 && (width != mLastLayoutWidth || height != mLastLayoutHeight)) {
                // Only a strictly wider-than-tall layout counts as landscape. For example,
                // 2340x1080 gives landscape, while 1080x2200 and a square both give portrait.
                int orientation = width > height ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
                checkOrientation(orientation);
                mLastLayoutWidth = width;
                mLastLayoutHeight = height;
            }
        });


        mBtnScreenSwitch = findViewById(R.id.screen_switch);
        // updateOrientation decides from the requested orientation, not from the current layout
        // size.
        mBtnScreenSwitch.setOnClickListener(v -> updateOrientation());

        //底部评论列表
        repeatRecord = findViewById(R.id.repeatRecord);
        if (repeatRecord != null) {
            adapter = new ChapterAdapter();
            // 设置回复点击回调
            adapter.setLoginCheckListener(new ChapterAdapter.OnLoginCheckListener() {
                @Override
                public void loadReply(ChapterVo vo) {
                    // 处理回复操作
                    Log.d(TAG, "回复 clicked");
                    EditText input = findViewById(R.id.comment_input);
                    input.setText("@" + vo.username + " ");
                    input.setSelection(input.getText().length());
                    input.requestFocus();
                    // 显示软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                    }


                }
            });

            repeatRecord.setAdapter(adapter);
            // A span count of 1 makes the grid behave as a single vertical list.
            repeatRecord.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
            repeatRecord.addItemDecoration(new SimpleItemDecoration(0, 0, 8, 8));
        }
        setupCommentInput();// 设置评论输入框
        setupKeyboardListener();// 设置键盘监听器
        Log.d(TAG, "先初始化监听器");
        // initPlayerListeners assigns the four listener fields and then calls InitPlayer, so
        // FVPlayer exists after this call.
        initPlayerListeners();  // 初始化监听器和播放器
        updatePlayButtonState(); // 更新播放按钮状态
        // 用户进入时立即开始播放视频
        startPlayImmediately();

        webViewPlayModel = new ViewModelProvider(this).get(WebViewPlayModel.class);
        // Assigns the view model to the inherited viewModel field so observeBaseViewModel watches
        // the same instance.
        viewModel = webViewPlayModel;
        observeBaseViewModel();// 观察ViewModel状态变化
        observeModel();// 观察数据变化
        //加载评论列表
        webViewPlayModel.loadCommentList(this, listID);
        // 加载配置列表
        webViewPlayModel.loadConfigList(this);

        // 初始化后立即根据当前状态设置评论输入框可见性
        if (commentInputContainer != null) {
            // LiveData observers owned by this activity are not delivered until it is started.
            // commentContainerVisible is therefore still false here, which hides the comment area
            // and input until the config list enables them.
            commentInputContainer.setVisibility(commentContainerVisible ? View.VISIBLE : View.GONE);
            findViewById(R.id.CommentQu).setVisibility(commentContainerVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The play-end report is sent before navigating away. For the two home tabs this returns to
     * HomeActivity instead of popping the back stack; any other source, including null, uses the
     * default back behaviour.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        
        // 在退出前发送播放结束事件
        reportPlayEndAndSendEvent();
        
        // 根据来源页面决定返回逻辑
        if ("HomeFragment".equals(from_where) || "SportsFragment".equals(from_where)) {
            // 从首页或 SportsFragment 进入，返回到主页面对应Fragment
            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP removes activities stacked above an existing HomeActivity, and SINGLE_TOP
            // delivers the intent to that instance instead of creating a new one, so
            // NAVIGATE_TO_TAB reaches the running home screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // 传递要打开的Fragment类型
            intent.putExtra("NAVIGATE_TO_TAB", from_where);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_out_to_left, R.anim.slide_out_to_right);
            finish();
        } else {
            // 其他情况使用系统默认返回逻辑
            super.onBackPressed();
        }
    }

    // 设置播放参数和回调
    private void resetPlayer() {
        // 设置循环播放次数
        if (mEnableLoops && mVideoType != IMFreeViewPlayer.FVVideoType.FV_VIDEO_IBR_MULTIPLY_STREAMS) {
            // InitPlayer calls this once, and restart calls it again after FVPlayer.resetPlayer(),
            // so every option and listener set below is reapplied on each restart. The loop count
            // is skipped for the current multi-stream video type.
            FVPlayer.setLoops(10000000);
        }
        // create a 360 player
        if (mIs360) {
            // 360 mode is only switched on, never off, because resetPlayer has no else branch.
            FVPlayer.setIs360(1);
        }

        // 设置启用单指触摸移动画面
        FVPlayer.setEnableSingleTouchZoomTranslate(false);
        // 设置视角切换灵敏度
        FVPlayer.setSwitchViewSensitivity(2f);
        // 设置手势放大灵敏度
        FVPlayer.setZoomSensitivity(1f);
        // 设置手势拖动灵敏度
        FVPlayer.setZoomTranslateSensitivity(1f);

        /** 设置锐化*/
        FVPlayer.setSharpness(mEnableSharpen, mSharpness);

        // enable or disable recorder in a fast mode
        FVPlayer.setEnableRecorder(mEnableRecorder);


        // 设置默认视角
        FVPlayer.setDefaultViewPort(0.5f);
        // 设置日志级别
        FVPlayer.setLogLevel(2);

        // 设置内容模式
        FVPlayer.setContentMode(renderMode);

        // 设置直播起始片段（点播即回放时跳过，由来源页面以IS_PLAYBACK标记）
        if (!getIntent().getBooleanExtra("IS_PLAYBACK", false)) {
            // getBooleanExtra defaults to false, so without the IS_PLAYBACK extra the live start
            // segment is always set.
            FVPlayer.setLiveStartSegment(-2);
        }

        // The four listener fields are assigned in initPlayerListeners before InitPlayer runs this
        // method. If they were not, null would be handed to the player.
        FVPlayer.setOnInfoListener(mInfoListener);
        FVPlayer.setOnPreparedListener(mPreparedListener);
        FVPlayer.setOnErrorListener(mErrorListener);
        FVPlayer.setOnCompletionListener(mCompletionListener);

        /**
         * 设置seek回调
         */
        FVPlayer.setOnSeekCompletionListener(new IFVMediaPlayer.OnSeekCompleteListener() {
            // Only logged; the scrub state is already cleared in onStopTrackingTouch when seekTo
            // is issued.
            @Override
            public void onSeekComplete(IFVMediaPlayer mp) {
                Log.i("[6dof]", "onSeekComplete");
            }
        });

        /**
         * 设置播放器状态回调
         */
        FVPlayer.setOnStateListener(new IMFreeViewPlayer.OnStateListener() {
            @Override
            public void onStateChanged(int src, int dst) {
                Log.i("[6dof]", "onStateChanged: " + src + " -> " + dst);
            }
        });

        /**
         * 设置触达边界回调
         */
        FVPlayer.setOnViewportStateListener(new IMFreeViewPlayer.OnViewportStateListener() {
            @Override
            public void onReachBoundaryView(IFVMediaPlayer mp, boolean isLeft) {
                if (isLeft) {
                    Log.i("[6dof]", "onReachBoundaryView: reach left boundary");
                } else {
                    Log.i("[6dof]", "onReachBoundaryView: reach right boundary");
                }
            }
        });

        /**
         * 设置子弹时间回调
         */
        FVPlayer.setOnBulletTimeStateListener(new IMFreeViewPlayer.OnBulletTimeStateListener() {
            @Override
            public void onStart(IFVMediaPlayer mp) {
                Log.i("[6dof]", "OnBulletTimeStateListener: onStart");
            }

            @Override
            public void onCompletion(IFVMediaPlayer mp) {
                Log.i("[6dof]", "OnBulletTimeStateListener: onCompletion");
            }
        });

        /**
         * 设置实时码率回调
         */
        FVPlayer.setOnDownloadByterateListener(new IMFreeViewPlayer.OnDownloadByterateListener() {
            @Override
            public void onByterate(IFVMediaPlayer mp, int byterate) {
                Log.i("[6dof]", "onByterate: " + byterate / 1000 + " kB/s");
            }
        });

        /**
         * 设置SQM数据回调
         */
        FVPlayer.setSQMCallback(new IMFreeViewPlayer.SQMCallback() {
            // Of these messages, only 0 and 1 change state: 1 opens a stuck interval and 0 closes
            // it through handleStuckEndIfNeeded. The other messages are only logged.
            @Override
            public void onMessage(int what, Bundle data) {
                switch (what) {
                    case 0:
                        Log.i("[6dof]",
                                "MEDIA_INFO_VIDEO_RENDERING_START: \n" +
                                        "[6dof] SubsessionServiceIP = " + data.getString("SubsessionServiceIP") + ",\n" +
                                        "[6dof] MediaInfoVideoCodec = " + data.getString("MediaInfoVideoCodec") + ",\n" +
                                        "[6dof] MediaInfoVideoResolution = " + data.getString("MediaInfoVideoResolution") + ",\n" +
                                        "[6dof] MediaInfoVideoFrameRate = " + data.getFloat("MediaInfoVideoFrameRate") + ",\n" +
                                        "[6dof] MediaInfoVideoBitrate = " + data.getLong("MediaInfoVideoBitrate") + ",\n" +
                                        "[6dof] MediaInfoVideoCacheMs = " + data.getInt("MediaInfoVideoCacheMs") + ",\n" +
                                        "[6dof] MediaInfoAudioCodec = " + data.getString("MediaInfoAudioCodec") + ",\n" +
                                        "[6dof] MediaInfoAudioChannels = " + data.getInt("MediaInfoAudioChannels") + ",\n" +
                                        "[6dof] MediaInfoAudioSampleRate = " + data.getInt("MediaInfoAudioSampleRate") + ",\n" +
                                        "[6dof] MediaInfoAudioCacheMs = " + data.getInt("MediaInfoAudioCacheMs") + ",\n" +
                                        "[6dof] MediaInfoFirstFrameTime = " + data.getString("MediaInfoFirstFrameTime") + ",\n" +
                                        "[6dof] PlayerCreateMS = " + data.getInt("PlayerCreateMS") + ",\n" +
                                        "[6dof] DnsConsume = " + data.getInt("DnsConsume") + ",\n" +
                                        "[6dof] GSLBScheduled = " + data.getInt("GSLBScheduled") + ",\n" +
                                        "[6dof] M3u8ParsedConsume = " + data.getInt("M3u8ParsedConsume") + ",\n" +
                                        "[6dof] TcpOpenConsume = " + data.getInt("TcpOpenConsume") + ",\n" +
                                        "[6dof] MediaOpenMS = " + data.getInt("MediaOpenMS") + ",\n" +
                                        "[6dof] FirstSeekMS = " + data.getInt("FirstSeekMS") + ",\n" +
                                        "[6dof] MeidaInfoFoundMS = " + data.getInt("MeidaInfoFoundMS") + ",\n" +
                                        "[6dof] StartCmdReceived = " + data.getInt("StartCmdReceived") + ",\n" +
                                        "[6dof] DecoderInitMS = " + data.getInt("DecoderInitMS") + ",\n" +
                                        "[6dof] FirstVideoReceiveMS = " + data.getInt("FirstVideoReceiveMS") + ",\n" +
                                        "[6dof] FirstVideoDecoderMS = " + data.getInt("FirstVideoDecoderMS") + ",\n" +
                                        "[6dof] FirstVideoRenderMS = " + data.getInt("FirstVideoRenderMS") + ",\n" +
                                        "[6dof] ProxcyHint = " + data.getInt("ProxcyHint"));

                        // A stuck interval opened by message 1 is closed here and reported. If no
                        // interval is open, the call does nothing.
                        handleStuckEndIfNeeded("RENDERING_START");
                        break;
                    case 2:
                        Log.i("[6dof]",
                                "MEDIA_ERROR: \n" +
                                        "[6dof] MediaInfoVideoCodec = " + data.getString("MediaInfoVideoCodec") + ",\n" +
                                        "[6dof] MediaInfoVideoResolution = " + data.getString("MediaInfoVideoResolution") + ",\n" +
                                        "[6dof] MediaInfoVideoFrameRate = " + data.getFloat("MediaInfoVideoFrameRate") + ",\n" +
                                        "[6dof] MediaInfoVideoBitrate = " + data.getLong("MediaInfoVideoBitrate") + ",\n" +
                                        "[6dof] MediaInfoVideoCacheMs = " + data.getInt("MediaInfoVideoCacheMs") + ",\n" +
                                        "[6dof] MediaInfoAudioCodec = " + data.getString("MediaInfoAudioCodec") + ",\n" +
                                        "[6dof] MediaInfoAudioChannels = " + data.getInt("MediaInfoAudioChannels") + ",\n" +
                                        "[6dof] MediaInfoAudioSampleRate = " + data.getInt("MediaInfoAudioSampleRate") + ",\n" +
                                        "[6dof] MediaInfoAudioCacheMs = " + data.getInt("MediaInfoAudioCacheMs") + ",\n" +
                                        "[6dof] SubsessionServiceIP = " + data.getString("SubsessionServiceIP") + ",\n" +
                                        "[6dof] SubsessionServiceURL = " + data.getString("SubsessionServiceURL") + ",\n" +
                                        "[6dof] ErrorCode = " + data.getInt("ErrorCode") + ",\n" +
                                        "[6dof] Failed_Detail_Code = " + data.getInt("Failed_Detail_Code") + ",\n" +
                                        "[6dof] ErrorAction = " + data.getInt("ErrorAction")
                        );
                        break;
                    case 3:
                        Log.i("[6dof]",
                                "MEDIA_COMPLETED: \n" +
                                        "[6dof] CompletedVideoLength = " + data.getInt("CompletedVideoLength") + ",\n" +
                                        "[6dof] CompletedQuitPoint = " + data.getInt("CompletedQuitPoint") + ",\n" +
                                        "[6dof] CompletedDataUsage = " + data.getInt("CompletedDataUsage") + ",\n" +
                                        "[6dof] CompletedDropFrames = " + data.getInt("CompletedDropFrames") + ",\n" +
                                        "[6dof] SubsessionServiceIP = " + data.getString("SubsessionServiceIP") + ",\n" +
                                        "[6dof] CompletedVideoCodec = " + data.getString("CompletedVideoCodec"));
                        break;
                    case 4:
                        Log.i("[6dof]",
                                "MEDIA_SEEK: \n" +
                                        "[6dof] BufferSeek = " + data.getInt("BufferSeek") + ",\n" +
                                        "[6dof] SeekInBuffer = " + data.getInt("SeekInBuffer") + ",\n" +
                                        "[6dof] AccurateSeek = " + data.getInt("AccurateSeek") + ",\n" +
                                        "[6dof] SeekCurrentPos = " + data.getInt("SeekCurrentPos") + ",\n" +
                                        "[6dof] SeekBufferSize = " + data.getInt("SeekBufferSize") + ",\n" +
                                        "[6dof] SeekConsumed = " + data.getInt("SeekConsumed") + ",\n" +
                                        "[6dof] AVSeekResult = " + data.getInt("AVSeekResult") + ",\n" +
                                        "[6dof] SubsessionServiceIP = " + data.getString("SubsessionServiceIP"));
                        break;
                    case 5:
                        // The frame id and view position are read for every message 5 but logged
                        // only for the IBR_AI video type.
                        long curId = data.getLong("RenderFrameId");
                        float renderViewPos = data.getFloat("RenderViewPos");
                        if (mVideoType == IMFreeViewPlayer.FVVideoType.FV_VIDEO_IBR_AI)
                            Log.i("[6dof]", "MEDIA_RENDER: frameId = " + curId + ", viewPos = " + renderViewPos);
                        break;
                    case 1:
                        // 记录卡顿开始时间，用于累计卡顿总时长
                        Log.i("[6dof]",
                                "MEDIA_INFO_STUCK: \n" +
                                        "[6dof] SubsessionServiceIP = " + data.getString("SubsessionServiceIP") + ",\n" +
                                        "[6dof] SubsessionServiceURL = " + data.getString("SubsessionServiceURL") + ",\n" +
                                        "[6dof] StuckStartVCachems = " + data.getInt("StuckStartVCachems") + ",\n" +
                                        "[6dof] StuckStartACachems = " + data.getInt("StuckStartACachems") + ",\n" +
                                        "[6dof] StuckEndVCachems = " + data.getInt("StuckEndVCachems") + ",\n" +
                                        "[6dof] StuckEndACachems = " + data.getInt("StuckEndACachems") + ",\n" +
                                        "[6dof] StuckPoint = " + data.getInt("StuckPoint") + ",\n" +
                                        "[6dof] StuckPts = " + data.getLong("StuckPts") + ",\n" +
                                        "[6dof] StuckStartThreshold = " + data.getInt("StuckStartThreshold") + ",\n" +
                                        "[6dof] DownloadByterate = " + data.getInt("DownloadByterate")
                        );
                        // Only the first stuck message of an interval records the start time.
                        // Repeated messages before the next rendering start do not move it, so the
                        // measured duration covers the whole interval.
                        if (!isInStuckState) {
                            isInStuckState = true;
                            stuckStartTimeMs = System.currentTimeMillis();
                            Log.d(TAG, "Umeng Stuck Started at: " + stuckStartTimeMs);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 立即开始播放视频（用户进入时调用）
     */
    private void startPlayImmediately() {
        // Prepares the player synchronously, sends the play-start event and starts playback. If
        // prepareSync throws, the method returns before start and before the start event, leaving
        // playback to later callbacks or a tap.
        Log.d(TAG, "startPlayImmediately");
        // 确保播放器已初始化
        if (FVPlayer == null) {
            Log.d(TAG, "播放器未初始化，开始初始化");
            initPlayerListeners();
        }
        
        // 如果播放器已初始化，确保它是播放状态（只进行一次）
        if (FVPlayer != null) {
            Log.d(TAG, "开始播放流程");
            try {
                // The start event is only sent after prepareSync returns without an exception, so
                // a failed prepare is not counted as a start.
                FVPlayer.prepareSync();
                Log.d(TAG, "播放器准备完成");
                
                // 友盟统计：视频播放开始
                trackVideoPlayStart();
            } catch (Exception e) {
                Log.e(TAG, "播放器准备失败: " + e.getMessage());
                e.printStackTrace();
                return; // 如果准备失败，不要继续
            }
            
            // 确保播放器开始播放
            FVPlayer.start();
            // Set together with the icon so the button matches the player state even if the
            // prepared callback arrives later.
            mIsPlaying = true;
            updatePlayButtonState();
            Log.d(TAG, "播放开始");
        }
    }

    /**
     * 更新播放按钮状态
     */
    private void updatePlayButtonState() {
        // While playing the button shows the pause icon, and while paused it shows the play icon.
        // The null check covers calls made before mBtnPlay is bound.
        if (mBtnPlay != null) {
            mBtnPlay.setImageResource(mIsPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
        }
    }

    /**
     * 设置评论输入框
     */
    private void setupCommentInput() {
        // The send button and the keyboard action both post the trimmed text through
        // createComment, then clear the input and hide the keyboard. Only the button shows a toast
        // for empty text.
        EditText commentInput = findViewById(R.id.comment_input);
        Button sendButton = findViewById(R.id.send_comment_button);

        // 处理输入框焦点变化，键盘可见性变化由全局监听器处理
        commentInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Log.d(TAG, "输入框获得焦点");
            } else {
                Log.d(TAG, "输入框失去焦点");
            }
        });

        // 处理发送按钮点击
        sendButton.setOnClickListener(v -> {
            // Trimming means text made only of spaces counts as empty and is not sent.
            String commentText = commentInput.getText().toString().trim();
            if (!commentText.isEmpty()) {
                // 发送评论到服务器
                webViewPlayModel.createComment(this, commentText);
                // 清空输入框
                commentInput.setText("");
                // 隐藏键盘
                hideKeyboard(commentInput);
            } else {
                Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
            }
        });

        // 处理键盘回车键
        commentInput.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the editor action after sending. Returning false on empty
            // text lets the default keyboard action run instead.
            String commentText = commentInput.getText().toString().trim();
            if (!commentText.isEmpty()) {
                webViewPlayModel.createComment(this, commentText);
                commentInput.setText("");
                hideKeyboard(commentInput);
                return true;
            }
            return false;
        });
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(View view) {
        // Hides the keyboard for the window holding the given view, so any view in that window
        // works as the argument.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 设置键盘监听器
     */
    private void setupKeyboardListener() {
        // Watches every global layout pass of the content root and infers the keyboard from the
        // visible display frame, since the platform gives no direct keyboard callback. Only
        // changes in the shown state call onKeyboardShown or onKeyboardHidden.
        final View rootView = findViewById(android.R.id.content);

        // 添加全局布局监听器
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                // 计算键盘高度 = 屏幕高度 - 可见窗口底部位置
                int screenHeight = rootView.getRootView().getHeight();
                // For example, a 2400 px root whose visible frame ends at 1500 gives 900. That is
                // above 15% of 2400 (360), so the keyboard counts as shown.
                int keypadHeight = screenHeight - r.bottom;

                // 超过屏幕高度的 15% 视为键盘已显示
                if (keypadHeight > screenHeight * 0.15) {
                    // While the keyboard stays up, only the margin is updated, so onKeyboardShown
                    // and its log run once per appearance.
                    if (!isKeyboardVisible) {
                        // 键盘刚刚弹出
                        isKeyboardVisible = true;
                        onKeyboardShown(keypadHeight);
                        Log.d(TAG, "键盘弹出，高度: " + keypadHeight);
                    } else {
                        // 键盘高度变化
                        adjustCommentInputContainerForKeyboard(keypadHeight);
                    }
                } else {
                    // 键盘隐藏
                    if (isKeyboardVisible) {
                        isKeyboardVisible = false;
                        onKeyboardHidden();
                        Log.d(TAG, "键盘隐藏");
                    }
                }
            }
        });
    }

    /**
     * 当键盘显示时，显示输入框并调整其位置
     */
    private void onKeyboardShown(int keyboardHeight) {
        // Shows the input even if config has not enabled comments, because a reply or focus opened
        // the keyboard. It saves the resting margin once before the first shift.
        if (commentInputContainer == null) {
            return;
        }

        // 确保输入框在键盘弹出时可见
        if (commentInputContainer.getVisibility() != View.VISIBLE) {
            commentInputContainer.setVisibility(View.VISIBLE);
        }
        
        // 保存原始底部边距（只在第一次弹出键盘时保存）
        if (originalCommentContainerBottomMargin == -1) {
            // Saved only while still -1, so later keyboard appearances keep the first resting
            // value instead of a margin that already includes a keyboard height.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) commentInputContainer.getLayoutParams();
            originalCommentContainerBottomMargin = layoutParams.bottomMargin;
            Log.d(TAG, "保存原始底部边距: " + originalCommentContainerBottomMargin);
        }

        // 调整输入框底部边距
        adjustCommentInputContainerForKeyboard(keyboardHeight);
    }

    /**
     * 当键盘高度变化时，重新调整输入框底部边距
     */
    private void adjustCommentInputContainerForKeyboard(int keyboardHeight) {
        // Sets the margin to the resting margin plus the keyboard height. For example, 16 px
        // resting plus a 900 px keyboard gives 916 px, which lifts the input just above the
        // keyboard.
        if (commentInputContainer == null || originalCommentContainerBottomMargin == -1) {
            return;
        }

        // 设置输入框底部边距为原始边距 + 键盘高度
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) commentInputContainer.getLayoutParams();
        layoutParams.bottomMargin = originalCommentContainerBottomMargin + keyboardHeight;
        commentInputContainer.setLayoutParams(layoutParams);
        Log.d(TAG, "调整输入框底部边距至: " + layoutParams.bottomMargin + " (键盘高: " + keyboardHeight + ")");
    }

    /**
     * 当键盘隐藏时，恢复输入框位置
     */
    private void onKeyboardHidden() {
        // Puts back the saved resting margin. It does nothing if no margin was ever saved, because
        // the keyboard was never detected as shown.
        if (commentInputContainer == null || originalCommentContainerBottomMargin == -1) {
            return;
        }

        // 恢复输入框底部边距到原始值
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) commentInputContainer.getLayoutParams();
        layoutParams.bottomMargin = originalCommentContainerBottomMargin;
        commentInputContainer.setLayoutParams(layoutParams);
        Log.d(TAG, "恢复输入框底部边距至: " + originalCommentContainerBottomMargin);
    }

    // 切换屏幕方向
    private void updateOrientation() {
        // 获取当前屏幕方向
        int currentOrientation = getRequestedOrientation();
        // Any requested orientation other than LANDSCAPE, including the unspecified state at
        // launch, counts as portrait, so the first tap always goes to full screen.
        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // 当前是横屏，切换到竖屏
            exitFullScreen();
        } else {
            // 当前是竖屏，切换到横屏
            enterFullScreen();
        }
    }

    // 方法：进入全屏模式（横屏）
    private void enterFullScreen() {
        // Locks landscape, hides the system bars, the title bar, the comment list and the input.
        // The rotation then changes the layout size, and the layout listener applies
        // enterLandscapeMode.
        Log.d(TAG, "进入全屏");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 更新按钮图标
        mBtnScreenSwitch.setImageResource(R.drawable.tuichuquanping);
        // 使用 ImmersionBar 设置全屏模式
        ImmersionBar.with(this)
                .fullScreen(true)       // 隐藏状态栏和导航栏
                .hideBar(BarHide.FLAG_HIDE_BAR)   // 隐藏状态栏和导航栏
                .transparentStatusBar() // 设置状态栏为透明色
                .fitsSystemWindows(false)
                .init();
        // Set after the bars are configured and before the title bar and comment area are hidden.
        isFullScreen = true;
        // 隐藏 toolbar
        if (getTitleBar() != null) {
            getTitleBar().setVisibility(View.GONE);
        }
        // 隐藏评论区和评论输入框
        findViewById(R.id.CommentQu).setVisibility(View.GONE);
        // The input is hidden even while comments are enabled. exitFullScreen brings it back
        // according to commentContainerVisible.
        commentInputContainer.setVisibility(View.GONE);
    }

    // 方法：退出全屏模式（竖屏）
    private void exitFullScreen() {
        // Locks portrait and restores the white status bar with dark text, the title bar, and the
        // comment area if comments are enabled.
        Log.d(TAG, "退出全屏");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 更新按钮图标
        mBtnScreenSwitch.setImageResource(R.drawable.quanping);

        // 恢复状态栏和导航栏
        ImmersionBar.with(this)
                .fullScreen(false)      // 显示状态栏
                .hideBar(BarHide.FLAG_SHOW_BAR)   // 显示状态栏
                .statusBarColor(R.color.white)  // 恢复状态栏背景色
                .statusBarDarkFont(true)       // 设置状态栏文字颜色
                .fitsSystemWindows(true) // 恢复系统窗口边距
                .init();

        isFullScreen = false;
        // 显示 toolbar
        if (getTitleBar() != null) {
            getTitleBar().setVisibility(View.VISIBLE);
        }
        
        // 恢复评论输入区域的显示状态
        if (commentInputContainer != null) {
            // Uses the config-driven flag, so when comments are disabled the area stays hidden
            // after leaving full screen.
            commentInputContainer.setVisibility(commentContainerVisible ? View.VISIBLE : View.GONE);
            findViewById(R.id.CommentQu).setVisibility(commentContainerVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Registers three observers owned by this activity: comments fill the adapter, config decides
     * comment visibility, and the total count fills the header text.
     */
    private void observeModel() {
        // 观察评论列表数据变化
        webViewPlayModel.getCommentList().observe(this, list -> {
            // An empty or null list is ignored, so the adapter keeps whatever it showed before.
            if (list != null && adapter != null && list.size() != 0) {
                Log.d("webViewPlayModel", "getCommentList");

                adapter.setResource(list);
                adapter.notifyDataSetChanged();
            }
        });

        // 观察配置列表数据变化
        webViewPlayModel.getConfigList().observe(this, list -> {
            // This observer also needs a non-null adapter, which only exists when repeatRecord was
            // found, so without the list view the comment input is never enabled.
            if (list != null && adapter != null && list.size() != 0) {
                Log.d("webViewPlayModel", "configList");
                for (int i = 0; i < list.size(); i++) {
                    // Stops at the first entry named comment_enabled whose value is exactly
                    // "true". A "false" value does not hide an input that was already enabled.
                    if ("comment_enabled".equals(list.get(i).name) && "true".equals(list.get(i).value)) {
                        Log.d("webViewPlayModel", "找到后跳出循环");
                        commentContainerVisible = true;
                        break;
                    }
                }
                Log.d("commentContainerVisible", String.valueOf(commentContainerVisible));
                // 显示或隐藏评论输入容器
                if (commentInputContainer != null) {
                    commentInputContainer.setVisibility(
                            commentContainerVisible ? View.VISIBLE : View.GONE
                    );
                    findViewById(R.id.CommentQu).setVisibility(
                            commentContainerVisible ? View.VISIBLE : View.GONE
                    );
                }
            }
        });

        // 观察评论总数数据变化
        webViewPlayModel.getTotalRows().observe(this, totalRows -> {
            if (totalRows != null) {
                TextView commentTime = findViewById(R.id.comment_time);
                if (commentTime != null) {
                    // For example, 12 rows shows "12条评论".
                    String commentText = totalRows + "条评论";
                    commentTime.setText(commentText);
                }
            }
        });
    }

    /**
     * Builds the player on the GLSurfaceView with mVideoType and videoUrl, sets its surface
     * callbacks and options, forwards touches, binds the seek bar, starts the 100 ms progress
     * timer and sets the tap gesture. Each call creates a new player and a new Timer.
     */
    private void InitPlayer() {
        Log.d(TAG, "InitPlayer");
        // Get OpenGL ES surface view and size
        mGlSurfaceView = findViewById(R.id.video_gl_surface);
        // Log to check if GLSurfaceView dimensions are available
        Log.d("FVPlayer", "GLSurfaceView width: " + mGlSurfaceView.getWidth() + ", height: " + mGlSurfaceView.getHeight());

        // create a player
        FVPlayer = new IMFreeViewPlayer(mGlSurfaceView, mVideoType, videoUrl);
        Log.d("FVPlayer", "FVPlayer: " + FVPlayer);

        // set sufrace lifetime listener
        FVPlayer.setOnSurfaceListener(new IMFreeViewPlayer.OnSurfaceListener() {
            // Prepares on each surface-ready event, which the existing log says covers first
            // creation and returning from background. Playback itself is started by
            // mPreparedListener.
            @Override
            public void onSurfaceReady(Surface surface) {
                // Surface表面已就绪回调
                Log.i(TAG, "onSurfaceReady - Surface 已就绪，可能是初次创建或从后台/息屏恢复");

                if (FVPlayer != null) {
                    FVPlayer.prepareSync();

                    Log.i(TAG, "jid = " + FVPlayer.getJID() + ", sjid = " + FVPlayer.getSJID());
                    // 不在这里启动播放，播放由准备完成回调处理

                } else {
                    Log.w(TAG, "onSurfaceReady called but FVPlayer is null");
                }
            }

            @Override
            public void onSurfaceChanged(int width, int height) {
                // Recording only runs when enabled. The width is derived from the template height
                // at 16:9, for example 540 gives (int)(540 * 16 / 9) = 960.
                if (mEnableRecorder) {
                    int targetHeight = mHeightTemplates[mTemplateId];
                    int targetWidth = (int) (targetHeight * 16.0f / 9.0f);
                    VideoConfiguration config = new VideoConfiguration.Builder()
                            .setSize(targetWidth, targetHeight)
                            .setBitrate(mBitrate)
                            .setFps(25)
                            .build();
                    FVPlayer.createRecorder(config);
                    FVPlayer.setRtmpUrl(mRtmpUrl);
                    // enable recorder
                    FVPlayer.startRecorder();
                }
            }
        });
        // 设置播放参数
        resetPlayer();
        // 设置传感器服务器参数
        if (sensorPort > 0) {
            // Skipped while sensorPort is 0, so sensorIP is only read when a port was set.
            FVPlayer.setSensorServer(sensorIP, sensorPort);
        }
        // forward touch events to the player
        mGlSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes every touch on the surface, so the player's own handling,
            // including the tap gesture listener set below, is the only touch handling the surface
            // gets.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FVPlayer.handleOnTouch(v, event);
                return true;
            }
        });

        // Initialize progress bar controls
        mTxtPlayTime = findViewById(R.id.txt_play_time);
        mTxtDuration = findViewById(R.id.txt_duration);

        mSeekBar = findViewById(R.id.video_seek_bar);
        // The bar runs from 0 to 10000 no matter how long the video is; the timer and the seek
        // code convert between that scale and milliseconds.
        mSeekBar.setMax(PROGRESS_MAX_VALUE);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the released thumb position to milliseconds. For example, 7500 of 10000
                // on a 200000 ms video seeks to 150000. The flag is cleared afterwards so the
                // timer resumes updates.
                currentProgress = seekBar.getProgress();
                if (FVPlayer != null) {
                    // 根据进度条进度计算实际播放时间点并跳转
                    long duration = FVPlayer.getDuration();
                    long seekPos = (long) (currentProgress * duration / PROGRESS_MAX_VALUE);
                    FVPlayer.seekTo(seekPos);
                }
                mIsSeeking = false;
            }
        });
        //启动定时器，定时更新进度条
        progressTimer = new Timer();
        // No initial delay, then a new run every 100 ms on the Timer's own thread until onDestroy
        // cancels it.
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's background thread every 100 ms. While the user drags
                // the bar it returns early, so the timer does not pull the thumb back under the
                // finger.
                // The player is read once, as onDestroy may clear the field meanwhile.
                IMFreeViewPlayer player = FVPlayer;
                if (mIsSeeking || player == null) {
                    return;
                }
                long duration = player.getDuration();
                int currentProgress = 0;// 初始化当前进度为0
                // When the duration is not yet known (0 or less), the labels are left as they are
                // and the bar is set to 0.
                if (duration > 0) {
                    long currentPosition = player.getCurrentPosition();
                    // Long arithmetic multiplies first to keep precision. For example, 90500 ms of
                    // 600000 ms gives 905000000 / 600000 = 1508.
                    currentProgress = (int) (currentPosition * PROGRESS_MAX_VALUE / duration);
                    // 格式化当前播放时间并更新到UI
                    long totalSecond = currentPosition / 1000;
                    long minute = totalSecond / 60;
                    long second = totalSecond % 60;
                    // Minutes are not wrapped into hours. For example, 90500 ms gives "01:30",
                    // while 3725000 ms gives "62:05".
                    final String strPlayTime = String.format("%02d:%02d", minute, second);
                    // Posted because the text views must be changed on the main thread, not on the
                    // Timer thread.
                    mTxtPlayTime.post(() -> mTxtPlayTime.setText(strPlayTime));
                    // 格式化视频总时长并更新到UI
                    totalSecond = duration / 1000;
                    minute = totalSecond / 60;
                    second = totalSecond % 60;
                    final String strDuration = String.format("%02d:%02d", minute, second);
                    mTxtDuration.post(() -> mTxtDuration.setText(strDuration));
                }
                mSeekBar.setProgress(currentProgress);
            }
        }, 0, 100);

        mAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        // initialize gesture listener, tap to toggle the bottom bar
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mLayoutBottomBar != null) {
                    if (mLayoutBottomBar.getVisibility() == View.VISIBLE) {
                        mLayoutBottomBar.setVisibility(View.INVISIBLE);
                    } else {
                        mLayoutBottomBar.setVisibility(View.VISIBLE);
                    }
                }
                // Returns the default result from the base listener, so the tap is not reported as
                // consumed by this handler.
                return super.onSingleTapUp(e);
            }
        };
        // set gesture listener
        FVPlayer.setGestureListener(gestureListener);

    }

    /**
     * 初始化播放器监听器，然后创建播放器
     */
    private void initPlayerListeners() {

        // Assigns fresh info, prepared, completion and error listeners, then calls InitPlayer so
        // resetPlayer hands these new instances to the new player. It runs from onCreate and again
        // from playVideo, togglePlayPause or startPlayImmediately when FVPlayer is null.
        Log.d("initPlayerListeners", "mInfoListener: " + mInfoListener);
        mInfoListener = new IFVMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IFVMediaPlayer mp, int what, int extra) {
                Log.i("[6dof]", "onInfo: " + what + ", " + extra);
                // Code 40004 is ignored. For 40005 to 40007 the extra value or player details are
                // logged. Returning false leaves the event unhandled as far as the player is
                // concerned.
                if (what == 40004) {
                    // 不处理
                } else if (what == 40005) {
                    Log.i("[6dof]", "enableGameOption: " + extra);
                } else if (what == 40006) {
                    Log.i("[6dof]", "getGameInfo: " + FVPlayer.getGameInfo(extra));
                } else if (what == 40007) {
                    Log.i("[6dof]", "getBulletStreamInfo: duration = " + FVPlayer.getDuration() + "; " + FVPlayer.getBulletStreamInfo());
                }
                return false;
            }
        };

        Log.d("initPlayerListeners", "mPreparedListener: " + mPreparedListener);
        mPreparedListener = new IFVMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IFVMediaPlayer mp) {
                Log.i("[6dof]", "onPrepared - 播放器准备完成");
                // 在准备完成后自动开始播放
                runOnUiThread(() -> {
                    try {
                        if (FVPlayer != null) {
                            FVPlayer.start();
                            mIsPlaying = true;
                            updatePlayButtonState();
                            Log.d(TAG, "播放器开始播放");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "播放开始失败: " + e.getMessage());
                    }
                });
            }
        };

        mCompletionListener = new IFVMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IFVMediaPlayer mp) {
                // Handle video playback completion
                Log.i("[6dof]", "onCompletion, viewport: " + FVPlayer.getCurrentViewport() + " position: " + FVPlayer.getCurrentPosition());
                // 友盟统计：视频播放完成
                trackVideoComplete();
                // After tracking completion, restart rebuilds the player state and prepares again.
                // onPrepared then starts playback, so the video plays again from the start at the
                // viewport it ended on.
                restart();
            }
        };

        mErrorListener = new IMFreeViewPlayer.OnErrorListener() {
            @Override
            public boolean onError(IFVMediaPlayer mp, int what, int extra, int errorLevel) {
                // Every error is reported to analytics. Only level 1 shows the blocking dialog,
                // and returning true tells the player the error was handled.
                Log.i("[6dof]", "onError: " + what + ", " + extra + ", " + errorLevel);
                // 友盟统计：视频播放错误
                trackVideoError(what, "错误码: " + what + ", 额外信息: " + extra + ", 级别: " + errorLevel);
                
                // 根据错误级别处理
                if (errorLevel == 1) {
                    // 显示错误对话框，而不是自动退出
                    showErrorDialog(what, extra);
                }
                // 返回true表示已处理错误
                return true;
            }
        };

        Log.d(TAG, "再初始化播放器");
        InitPlayer();
    }

    /**
     * Reads the whole response body as UTF-8, one character at a time. It blocks on the network,
     * so it cannot run on Android's main thread without a NetworkOnMainThreadException.
     */
    private static String readText(String url) throws IOException {
        URL website = new URL(url);
        InputStream is = website.openStream();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    // 重启播放
    private void restart() {

        // 获取当前视角
        float viewport = FVPlayer.getCurrentViewport();
        // 重置播放器
        FVPlayer.resetPlayer();
        // 重新设置播放器
        resetPlayer();
        // 重新设置数据源
        try {
            // Restart keeps the current viewport: it reads it, resets the player, reapplies all
            // options, sets the same URL and restores the viewport before preparing. If the data
            // source fails, it returns with the player reset and not prepared.
            FVPlayer.setDataSource(videoUrl);
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            e.printStackTrace();
            return;
        }
        // 重新设置视角
        FVPlayer.setDefaultViewPort(viewport);
        // Prepare leads to onPrepared, which starts playback on the main thread.
        FVPlayer.prepareSync();
    }

    // 处理卡顿结束的逻辑，统一计算和上报
    private void handleStuckEndIfNeeded(String reason) {
        // Closes an open stuck interval, adds it to the total and sends one EVENT_VIDEO_STUCK
        // event with its length. For example, a stuck start at 10000 and a rendering start at
        // 12500 gives 2500 ms.
        if (isInStuckState && stuckStartTimeMs > 0) {
            long currentStuckDuration = System.currentTimeMillis() - stuckStartTimeMs;
            stuckTotalDurationMs += currentStuckDuration;
            isInStuckState = false;
            // Zeroing the start together with the flag makes a second call for the same interval
            // do nothing.
            stuckStartTimeMs = 0; // 重置卡顿开始时间
            Log.d(TAG, "Umeng Stuck Ended (reason: " + reason + ") Duration: " + currentStuckDuration + "ms, Total Stuck Time: " + stuckTotalDurationMs + "ms");

            // 发送友盟事件，记录卡顿时长
            Map<String, Object> stuckParams = new HashMap<>();
            stuckParams.put("video_title", videoTitle != null ? videoTitle : "unknown");
            stuckParams.put("video_id", String.valueOf(listID));
            stuckParams.put("stuck_duration_ms", String.valueOf(currentStuckDuration));
            stuckParams.put("trigger_reason", reason); // 记录是什么事件触发了结算
            MobclickAgent.onEventObject(this, EVENT_VIDEO_STUCK, stuckParams);
            Log.d(TAG, "Umeng Event Sent: " + EVENT_VIDEO_STUCK + ", Properties: " + stuckParams.toString());
        }
    }

    /**
     * 显示播放错误对话框
     * @param errorCode 错误码
     * @param errorType 错误类型/额外信息
     */
    private void showErrorDialog(int errorCode, int errorType) {
        // 创建自定义布局
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_custom_error, null);
        
        // 创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
        builder.setView(dialogView);
        // The dialog cannot be dismissed by back or outside taps, so the confirm button is the
        // only way out. Confirm leads to onBackPressed, which reports play end and leaves the
        // screen.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        
        // 设置对话框背景透明
        if (dialog.getWindow() != null) {
            // A transparent window background lets the custom layout's own shape and background
            // show.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        
        // 初始化对话框内容
        TextView errorMessage = dialogView.findViewById(R.id.tv_error_message);
        Button confirmButton = dialogView.findViewById(R.id.btn_confirm);
        
        // 设置错误信息
        errorMessage.setText(getErrorMessage(errorCode));
        
        // 设置确认按钮点击事件
        confirmButton.setOnClickListener(v -> {
            dialog.dismiss();
            // 确认按钮点击后返回上一页
            onBackPressed();
        });
        
        // 显示对话框
        dialog.show();
    }
    
    /**
     * 根据错误码获取错误消息
     * @param errorCode 错误码
     * @return 友好的错误消息
     */
    private String getErrorMessage(int errorCode) {
        // Maps the player error code to the message shown in the dialog. Three codes share the
        // network timeout text, and any code not listed gets "未知错误".
        switch (errorCode) {
            case 10001404:
                return "视频不存在";
            case 10000301:
                return "格式解析失败";
            case 10000011:
                return "内存不足";
            case 10000024:
                return "播放错误";
            case 10000102:
            case 10005704:
            case 10010204:
                return "网络超时";
            case 10010000:
                return "试用期已过";
            default:
                return "未知错误";
        }
    }
    
    // 将按键事件交给播放器，同时继续交给系统处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, including back, goes to the player first. The result still comes from super,
        // so the normal key handling is kept.
        FVPlayer.handleKeyEvent(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        // Starts the timing window that onPause or reportPlayEndAndSendEvent closes, then lets the
        // player resume.
        super.onResume();
        
        // 记录恢复时间，用于计算播放时长
        lastResumeTime = System.currentTimeMillis();
        
        // 通知播放器恢复
        FVPlayer.onResume();
        
        // This method does not call playVideo, so after a pause in onPause, mIsPlaying stays false
        // until the play button is pressed.
        Log.d(TAG, "onResume - lastResumeTime set to: " + lastResumeTime);
    }

    @Override
    protected void onPause() {
        // The elapsed time is only counted when the video was playing. For example, resume at 1000
        // and pause at 61000 adds 60000 ms; moving lastResumeTime to now keeps a later play-end
        // report from counting the same span again.
        super.onPause();
        
        // 使用 lastResumeTime 计算并累加本段时间
        if (mIsPlaying && lastResumeTime > 0) {
            long currentTime = System.currentTimeMillis();
            long sessionPlayTimeMs = currentTime - lastResumeTime;
            totalValidPlayTimeMs += sessionPlayTimeMs;
            lastResumeTime = currentTime; // 更新 lastResumeTime 为当前时间，准备下次计算
            Log.d(TAG, "onPause - Session Play Time added: " + sessionPlayTimeMs + "ms, Total Valid Play Time: " + totalValidPlayTimeMs + "ms");
        }

        // 如果播放器存在且正在播放，暂停播放
        if (FVPlayer != null && mIsPlaying) {
            // pauseVideo also clears mIsPlaying and sends the pause event with the segment length.
            pauseVideo();
        }
    }

    // 播放视频
    private void playVideo() {
        // Without a player this only builds one and returns, so starting playback then waits for
        // the prepared callback.
        if (FVPlayer == null) {
            Log.d(TAG, "播放器为空，先初始化");
            initPlayerListeners();  // 如果播放器为空，先初始化
            return;
        }

        try {
            // Resuming from pause starts the player. The first start sends the start event; later
            // resumes only move videoStartTime so the next pause measures from now.
            if (!mIsPlaying) {
                FVPlayer.start();
                mIsPlaying = true;
                updatePlayButtonState();
                Log.d(TAG, "播放器开始播放 (playVideo)");
                
                // 友盟统计：开始播放
                if (videoStartTime == 0) {  // 只在第一次播放时统计
                    trackVideoPlayStart();
                } else {
                    videoStartTime = System.currentTimeMillis();  // 暂停后恢复，从此刻重新计时
                }
            } else {
                Log.d(TAG, "播放器已在播放状态");
                // 如果已经在播放，尝试通过seek来确保画面显示
                try {
                    // When already playing, it seeks to the current position, which the existing
                    // log says is to make sure a frame is shown. The check skips this while the
                    // duration is still unknown.
                    if (FVPlayer.getDuration() > 0) { // Check if duration is valid
                        long currentPos = FVPlayer.getCurrentPosition();
                        Log.d(TAG, "playVideo: Already playing, triggering seek to " + currentPos + " to ensure display");
                        FVPlayer.seekTo(currentPos);
                    }
                } catch (Exception ex) {
                    Log.w(TAG, "playVideo: Exception during seekTo to ensure display", ex);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "播放器启动或准备失败: " + e.getMessage(), e);
        }
        FVPlayer.start();
        mIsPlaying = true;
        updatePlayButtonState();
        
        // 友盟统计：开始播放
        if (videoStartTime == 0) {  // 只在第一次播放时统计
            trackVideoPlayStart();
        }
    }

    // 暂停视频
    private void pauseVideo() {
        // Pauses, updates the flag and icon, and sends the pause event. trackVideoPause adds the
        // segment since videoStartTime to totalPlayDuration.
        if (FVPlayer != null) {
            FVPlayer.pause();
            mIsPlaying = false;
            updatePlayButtonState();
            
            // 友盟统计：暂停播放
            trackVideoPause();
        }
    }

    // 切换播放/暂停状态
    private void togglePlayPause() {
        // The animation is loaded here if InitPlayer has not loaded it yet. If there is no player,
        // the tap only creates one instead of toggling.
        if (mBtnPlay != null) {
            // 播放按钮动画效果
            if (mAnimation == null) {
                mAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_up);
            }
            if (mAnimation != null) {
                mBtnPlay.startAnimation(mAnimation);
            }

            if (FVPlayer == null) {
                Log.d(TAG, "播放器未初始化，先初始化");
                initPlayerListeners();
                return;
            }
            // The choice depends on mIsPlaying, not on a query to the player, so the flag must
            // stay in step with every start and pause call.
            if (mIsPlaying) {
                // If currently playing, pause the video
                pauseVideo();
            } else {
                // If currently paused, resume/start the video
                Log.d(TAG, "togglePlayPause: User pressed play button, ensuring playback resumes correctly.");
                playVideo();
            }
        }
    }

    // 离开页面时结算并上报播放时长
    private void reportPlayEndAndSendEvent() {
        // 返回键已上报时，onDestroy 不再重复上报
        if (playEndReported) {
            // The flag is set before any work, so the second of the two callers, onBackPressed and
            // onDestroy, returns at once.
            return;
        }
        playEndReported = true;
        // 1. 结算从上次 onResume 到现在的播放时间 (可能与 onPause 的结算重叠)
        if (lastResumeTime > 0) {
            // For example, resume at 5000 and back pressed at 35000 adds 30000 ms. Zeroing
            // lastResumeTime marks the window as counted.
            long currentTime = System.currentTimeMillis();
            long remainingPlayTimeMs = currentTime - lastResumeTime;
            if (remainingPlayTimeMs > 0) {
                totalValidPlayTimeMs += remainingPlayTimeMs;
                Log.d(TAG, "reportPlayEndAndSendEvent - Final Session Play Time added: " + remainingPlayTimeMs + "ms");
            }
            lastResumeTime = 0; // 重置，标记已结算
        }

        // 2. 发送友盟事件
        Map<String, Object> params = new HashMap<>();
        params.put("video_title", videoTitle != null ? videoTitle : "unknown");
        params.put("video_id", String.valueOf(listID)); // 列表ID，可用于关联
        params.put("valid_play_duration_ms", String.valueOf(totalValidPlayTimeMs)); // 上传总有效播放时长 (毫秒)
        params.put("total_stuck_duration_ms", String.valueOf(stuckTotalDurationMs)); // 上传总卡顿时长 (毫秒)
        params.put("completed", String.valueOf(isPlayCompleted)); // 是否播放完成

        // Sends one event with the valid play time, the total stuck time and the completion flag,
        // all as strings.
        MobclickAgent.onEventObject(this, EVENT_VIDEO_PLAY_END, params);
        Log.d(TAG, "Umeng Event Sent: " + EVENT_VIDEO_PLAY_END + ", Properties: " + params.toString());
    }

    @Override
    protected void onDestroy() {
        // Reports play end (a no-op if the back press already did), sends the exit event, stops
        // the timer and then releases the player and the GL view. Cancelling the timer stops new
        // runs, and a run already going uses its own local copy of the player.
        super.onDestroy();
        // 发送播放结束事件
        reportPlayEndAndSendEvent();
        
        // 发送退出事件
        trackVideoExit();
        
        // 清理定时器
        if (progressTimer != null) {
            progressTimer.cancel();
        }

        // 销毁播放器
        if (FVPlayer != null) {
            // Pauses before onDestroy, then clears the field so later null checks see there is no
            // player.
            FVPlayer.pause();
            FVPlayer.onDestroy();
            FVPlayer = null;
        }
        
        // 清理GLSurfaceView相关资源
        if (mGlSurfaceView != null) {
            try {
                mGlSurfaceView.onPause();
            } catch (Exception e) {
                Log.w(TAG, "Error calling onPause on GLSurfaceView", e);
            }
            
            // 清除GLSurfaceView的触摸监听器，避免回调到已释放的对象
            mGlSurfaceView.setOnTouchListener(null);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, the bars and player height are applied again for the
        // current configuration orientation.
        if (hasFocus) {
            int currentOrientation = getResources().getConfiguration().orientation;
            checkOrientation(currentOrientation);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 配置变化时会自动触发布局的重新测量和布局，然后通过OnLayoutChangeListener处理
    }

    // 检查当前屏幕方向并进入相应的模式
    private void checkOrientation(int orientation) {
        // Any value other than landscape, including undefined and square, takes the portrait path.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("viewsize", "enter landscape");
            enterLandscapeMode();
        } else {
            enterPortraitMode();
            Log.i("viewsize", "enter portrait");
        }
    }

    /**
     * 进入横屏模式，隐藏状态栏和导航栏，播放器高度充满
     */
    private void enterLandscapeMode() {
        Log.d("enterLandscapeMode", "隐藏状态栏和导航栏");
        // 使用 ImmersionBar 设置全屏模式
        ImmersionBar.with(this)
                .fullScreen(true)       // 隐藏状态栏和导航栏
                .hideBar(BarHide.FLAG_HIDE_BAR)   // 隐藏状态栏和导航栏
                .fitsSystemWindows(false) // 不适应系统窗口
                .transparentStatusBar() // 设置状态栏为透明色
                .init();
        // 直接设置布局为充满父容器
        if (mLayoutPlayer != null) {
            // In landscape the player fills its parent's height; the bars are hidden first so the
            // full screen height is available.
            ViewGroup.LayoutParams layoutParams = mLayoutPlayer.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mLayoutPlayer.setLayoutParams(layoutParams);
        }
    }

    /**
     * 进入竖屏模式，显示状态栏和导航栏，设置播放器为16:9比例
     */
    private void enterPortraitMode() {
        Log.d("enterPortraitMode", "显示状态栏和导航栏");
        // 恢复状态栏和导航栏
        ImmersionBar.with(this)
                .fullScreen(false)      // 显示状态栏
                .hideBar(BarHide.FLAG_SHOW_BAR)   // 显示状态栏
                .statusBarColor(R.color.white)  // 恢复状态栏背景色
                .statusBarDarkFont(true)       // 设置状态栏文字颜色
                .fitsSystemWindows(true) // 恢复系统窗口边距
                .init();

        // 设置播放器为16:9比例
        if (mLayoutPlayer != null) {
            ViewGroup.LayoutParams playerParams = mLayoutPlayer.getLayoutParams();
            // The height is derived from the display width at 16:9. For example, 1080 px gives
            // 1080 * 9 / 16 = 607 after integer division.
            playerParams.height = (getResources().getDisplayMetrics().widthPixels * 9) / 16;
            mLayoutPlayer.setLayoutParams(playerParams);
        }
    }

    
    // ===== 友盟统计相关方法 =====
    
    /**
     * 统计视频播放开始事件
     */
    private void trackVideoPlayStart() {
        // Sends two events under the same ID: one with the title as its label and one with a
        // property map. The map only says whether a URL exists, not the URL itself.
        try {
            // The start time is set here and again on each resume, so trackVideoPause measures
            // from the latest start.
            videoStartTime = System.currentTimeMillis();
            
            // 1. 发送友盟事件（方式一：更直观）
            MobclickAgent.onEvent(this, EVENT_VIDEO_PLAY, videoTitle);
            
            // 2. 发送友盟事件（方式二：包含更多参数）
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("video_title", videoTitle != null ? videoTitle : "unknown");
            paramMap.put("video_id", String.valueOf(listID));
            paramMap.put("video_url", videoUrl != null ? "has_url" : "no_url");
            MobclickAgent.onEventObject(this, EVENT_VIDEO_PLAY, paramMap);
            
            Log.d(TAG, "友盟统计：视频开始播放 - " + videoTitle);
            
        } catch (Exception e) {
            Log.e(TAG, "视频播放统计失败: " + e.getMessage());
        }
    }
    
    /**
     * 统计视频暂停事件（用于计算播放时长）
     */
    private void trackVideoPause() {
        try {
            // Adds the segment since the last start and reports its length in whole seconds. For
            // example, a start at 10000 and a pause at 70000 adds 60000 ms and reports "60".
            // videoStartTime is left as it is; playVideo moves it on resume.
            if (videoStartTime > 0) {
                // 累计播放时长
                long currentPlayDuration = System.currentTimeMillis() - videoStartTime;
                totalPlayDuration += currentPlayDuration;
                
                // 发送暂停事件
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("video_title", videoTitle != null ? videoTitle : "unknown");
                paramMap.put("video_id", String.valueOf(listID));
                paramMap.put("duration", String.valueOf(currentPlayDuration / 1000)); // 秒
                
                MobclickAgent.onEventObject(this, EVENT_VIDEO_PAUSE, paramMap);
                
                Log.d(TAG, "友盟统计：视频暂停，本次播放时长 " + (currentPlayDuration / 1000) + "秒");
            }
        } catch (Exception e) {
            Log.e(TAG, "视频暂停统计失败: " + e.getMessage());
        }
    }
    
    /**
     * 统计视频播放完成事件
     */
    private void trackVideoComplete() {
        try {
            // Counts closed segments plus the open one since videoStartTime. The player duration
            // is added in seconds when a player exists.
            isPlayCompleted = true;
            
            // 计算总时长
            long finalDuration = totalPlayDuration;
            if (videoStartTime > 0) {
                finalDuration += System.currentTimeMillis() - videoStartTime;
            }
            
            // 发送完成事件
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("video_title", videoTitle != null ? videoTitle : "unknown");
            paramMap.put("video_id", String.valueOf(listID));
            paramMap.put("total_duration", String.valueOf(finalDuration / 1000)); // 秒
            
            if (FVPlayer != null) {
                paramMap.put("video_duration", String.valueOf(FVPlayer.getDuration() / 1000)); // 秒
            }
            
            MobclickAgent.onEventObject(this, EVENT_VIDEO_COMPLETE, paramMap);
            
            Log.d(TAG, "友盟统计：视频播放完成，总时长 " + (finalDuration / 1000) + "秒");
            
        } catch (Exception e) {
            Log.e(TAG, "视频完成统计失败: " + e.getMessage());
        }
    }
    
    /**
     * 统计视频播放错误事件
     */
    private void trackVideoError(int errorCode, String errorMsg) {
        try {
            // 发送错误事件
            Map<String, Object> paramMap = new HashMap<>();
            // play_duration only covers segments closed by trackVideoPause, not the segment still
            // running when the error happens.
            paramMap.put("video_title", videoTitle != null ? videoTitle : "unknown");
            paramMap.put("video_id", String.valueOf(listID));
            paramMap.put("error_code", String.valueOf(errorCode));
            paramMap.put("error_msg", errorMsg != null ? errorMsg : "unknown");
            paramMap.put("play_duration", String.valueOf(totalPlayDuration / 1000)); // 已播放时长
            
            MobclickAgent.onEventObject(this, EVENT_VIDEO_ERROR, paramMap);
            
            Log.d(TAG, "友盟统计：视频播放错误 - " + errorCode + ": " + errorMsg);
            
        } catch (Exception e) {
            Log.e(TAG, "视频错误统计失败: " + e.getMessage());
        }
    }
    
    /**
     * 统计用户退出事件
     */
    private void trackVideoExit() {
        try {
            // 计算总播放时长
            long finalDuration = totalPlayDuration;
            // The open segment is only added while still playing. After a pause it was already
            // added to totalPlayDuration, so this avoids counting it twice.
            if (videoStartTime > 0 && mIsPlaying) {
                finalDuration += System.currentTimeMillis() - videoStartTime;
            }
            
            // 发送退出事件
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("video_title", videoTitle != null ? videoTitle : "unknown");
            paramMap.put("video_id", String.valueOf(listID));
            paramMap.put("play_duration", String.valueOf(finalDuration / 1000)); // 秒
            paramMap.put("is_completed", String.valueOf(isPlayCompleted));
            // Formatted with the device's default time zone, in a fixed pattern with Chinese
            // locale symbols.
            paramMap.put("exit_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            
            MobclickAgent.onEventObject(this, EVENT_VIDEO_EXIT, paramMap);
            
            Log.d(TAG, "友盟统计：退出视频播放，播放时长 " + (finalDuration / 1000) + "秒");
            
        } catch (Exception e) {
            Log.e(TAG, "视频退出统计失败: " + e.getMessage());
        }
    }

    @Override
    protected View getTitleBar() {
    // enterFullScreen and exitFullScreen use this to hide and show the toolbar.
    return  findViewById(R.id.toolbar);
    }

}
