/*
 * Shows a match's title, description and cover image from an InfoVo passed in the Intent under
 * key_info, and uses its time fields to decide what the user may do. If endAt is set, the match is
 * shown as finished. Otherwise a set startAt reveals the enter button at once; if neither is set,
 * the seconds until planStartAt drive a one-second Handler countdown that reveals the button when
 * it runs out. The button opens WebViewPlayActivity with the same InfoVo, and onDestroy removes
 * pending countdown callbacks so the runnable stops touching views.
 */
package com.calrorio.freevideo.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.BaseActivity;
import com.calrorio.freevideo.common.CommonUtil;
import com.calrorio.freevideo.common.SimpleTitleBar;
import com.calrorio.freevideo.data.InfoVo;
import com.makeramen.roundedimageview.RoundedImageView;

public class CountdownActivity extends BaseActivity {

    /**
     * Created while the activity is constructed on the main thread, so the runnables it posts run
     * there and may update views.
     */
    private Handler mCountdownHandler = new Handler();
    private InfoVo receivedInfo; // 接收的直播间信息
    private RoundedImageView picView;
    private Runnable mCountdownRunnable;
    /**
     * Holds the seconds computed from planStartAt; it is only checked for being positive.
     */
    private long mAutoPlayDelay;

    private Button countdownButton;
    private TextView countdownTime;
    private TextView contentTitle;
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("CountdownActivity", "onCreate");
        super.onCreate(savedInstanceState);
        // 获取传递过来的数据
        Intent intent = getIntent();
        // If the extra is missing or has the wrong type, receivedInfo stays null, and init then
        // sets up only the views and the button.
        if (intent != null && intent.hasExtra("key_info")) { // "key_info" 需与传递时的 key 一致
            Object obj = intent.getSerializableExtra("key_info");

            Log.d("CountdownActivity===obj",String.valueOf(obj));
            if (obj instanceof InfoVo) {
                receivedInfo = (InfoVo) obj;
            } else {
                Log.e("CountdownActivity", "Intent中的数据不是InfoVo类型");
            }
        } else {
            Log.e(
                    "CountdownActivity",
                    "Intent中未找到key为'key_info'的数据" );
        }

        // The layout must be set before init, because init looks up every view in it.
        setContentView(R.layout.normal_countdown);

        Log.d("receivedStreamInfo",String.valueOf(receivedInfo));
        if (receivedInfo != null) {
            Log.d("receivedStreamIn=cover",String.valueOf(receivedInfo.cover));
            Log.d("receivedStreamIn=title",String.valueOf(receivedInfo.title));
        }


        init();
    }

    @Override
    protected View getTitleBar() {
        return findViewById(R.id.toolbar);
    }

    private void init() {

        SimpleTitleBar titleBar = findViewById(R.id.toolbar);
        if (titleBar != null) {
            titleBar.setData("倒计时", v -> finish());
        }
        contentTitle = findViewById(R.id.title_countdown);
        content = findViewById(R.id.content_countdown);
        countdownTime = findViewById(R.id.time_countdown);
        picView = findViewById(R.id.pic_countdown);
        // Null title or description is shown as empty text, and a null cover leaves the image view
        // unchanged.
        if (receivedInfo != null) {
            // 设置标题和内容
            contentTitle.setText(receivedInfo.title != null ? receivedInfo.title : "");
            content.setText(receivedInfo.description != null ? receivedInfo.description : "");

            // 加载图片
            if (receivedInfo.cover != null) {
                Glide.with(this).load(receivedInfo.cover).into(picView);
            }
        } else {
            Log.e("CountdownActivity", "receivedInfo is null");
        }

        countdownButton = findViewById(R.id.countdown_btn);
        if (countdownButton != null) {
            // The listener is attached even when receivedInfo is null, in which case startPlay
            // passes a null extra.
            countdownButton.setOnClickListener(
                    v -> {
                        Log.d("CountdownActivity", "进入比赛");
                        startPlay();
                    });
        }

        // With no info, no time-based state is applied, so the layout's default visibility stays
        // in place.
        if (receivedInfo == null) {
            return;
        }

        // 第一步：判断数据中是否存在 endAt，存在就说明比赛结束了
        if (receivedInfo.endAt != null && !receivedInfo.endAt.isEmpty()) {
            Log.d("CountdownActivity","endAt有值说明比赛结束了：");
            countdownTime.setText("比赛已经结束");
        }
        // 第二步：endAt 不存在，进而判断比赛是否开始了
        else{
            // 情况 1：endAt 为空或为 null 或未返回
            Log.d("CountdownActivity","endAt为空或未返回");
            if(receivedInfo.startAt !=null&& !receivedInfo.startAt.isEmpty()){
                Log.d("CountdownActivity","startAt有值，说明比赛已经开始了，直接进："+receivedInfo.startAt);
                countdownButton.setVisibility(View.VISIBLE);
                countdownTime.setVisibility(View.GONE);
            }
            //情况2：startAt为空或为null或未返回
            else
            {
                Log.d("CountdownActivity","startAt为空或未返回，说明比赛还没开始，按planStartAt倒计时");
                // 计算倒计时秒数
                long countdownSeconds =
                        CommonUtil.getCountdownSecondsFromPlanStartAt(receivedInfo.planStartAt);
                // For example, if planStartAt is 90 seconds away, the countdown starts at 90. A
                // result of zero or less shows the same ended text as a set endAt.
                mAutoPlayDelay = countdownSeconds;
                if (mAutoPlayDelay > 0) {
                    // The cast to int wraps any value above the int range.
                    startCountdown((int) countdownSeconds);
                } else {
                    countdownTime.setText("比赛已经结束");
                }
            }
        }
    }

    private void startPlay() {
        Intent intent = new Intent(this, WebViewPlayActivity.class);
        intent.putExtra("key_info", receivedInfo); // 传递InfoVo
        startActivity(intent);
    }

    private void startCountdown(int countdownSeconds) {

        // 初始化显示倒计时时间（从接口或数据中获取的秒数）
        String initialCountdown = CommonUtil.convertSecondsToDateTime(countdownSeconds);
        countdownTime.setText(initialCountdown);

        // 启动倒计时（与autoPlayDelay同步）
        mCountdownRunnable =
                new Runnable() {
                    // The counter belongs to this runnable instance. Starting at 3, it shows 3,
                    // then 2 and 1 one second apart, and on the third tick it reaches 0 and
                    // reveals the button, so 0 itself is never shown.
                    int remainingSeconds = countdownSeconds;

                    @Override
                    public void run() {
                        remainingSeconds--;
                        if (remainingSeconds > 0) {
                            // 更新显示的倒计时时间
                            String formattedCountdown =
                                    CommonUtil.convertSecondsToDateTime(remainingSeconds);
                            countdownTime.setText(formattedCountdown);

                            // 每秒更新一次
                            mCountdownHandler.postDelayed(this, 1000);
                        } else {
                            // 倒计时结束
                            Log.d("BaseActivity", "倒计时结束，开始播放");
                            countdownButton.setVisibility(View.VISIBLE);
                            countdownTime.setVisibility(View.GONE);
                        }
                    }
                };

        // Posting with a one-second delay keeps the initial value on screen for a full second
        // before the first tick.
        mCountdownHandler.postDelayed(mCountdownRunnable, 1000);
    }

    private void cancelMCountdownHandler() {
        if (mCountdownRunnable != null) {
            mCountdownHandler.removeCallbacks(mCountdownRunnable);
        }
        // Clearing the reference means a second call does nothing.
        mCountdownRunnable = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelMCountdownHandler();
        if (mCountdownHandler != null) {
            // Removes anything else still posted on this handler as well, not just the countdown
            // runnable.
            mCountdownHandler.removeCallbacksAndMessages(null);
        }
    }
}
