/*
 * Gates entry on a stored privacy-consent flag: onCreate reads it from app_prefs, pre-initializes
 * analytics, styles the status bar and sets the splash layout. With consent already stored, it
 * fully initializes analytics and schedules a one-second jump to HomeActivity. Otherwise a bottom,
 * non-cancelable dialog appears: its agree button stores the flag and takes that same path, and
 * its cancel button closes the activity. The pending jump lives on a main-thread Handler that
 * onDestroy clears.
 */
package com.calrorio.freevideo.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.ui.HomeActivity;
import com.calrorio.freevideo.ui.WebViewActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class SplashActivity extends AppCompatActivity {

    /**
     * Separate from UserManager's user_prefs file, so its logout leaves the consent flag intact.
     */
    private static final String PREF_NAME = "app_prefs";
    private static final String KEY_PRIVACY_ACCEPTED = "privacy_accepted";
    private static final int SPLASH_DURATION = 1000; // 1秒停留时间
    /**
     * Main-looper handler kept as a field so onDestroy can drop the same pending navigation.
     */
    private final Handler splashHandler = new Handler(Looper.getMainLooper());

    private SharedPreferences sharedPreferences;
    private boolean isPrivacyAccepted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UMConfigure.setLogEnabled(true);

        //获取SharedPreferences
        sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // 检查是否已接受隐私政策
        isPrivacyAccepted = sharedPreferences.getBoolean(KEY_PRIVACY_ACCEPTED, false);

        // 友盟预初始化
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "Android");

        // 沉浸式状态栏
        ImmersionBar.with(this)
                .reset()
                .fullScreen(false)
                // 状态栏颜色
                .statusBarColor(R.color.alice_blue)
                // 状态栏深色字体
                .statusBarDarkFont(true)
                // 解决软键盘与输入框的冲突问题
                .keyboardEnable(true)
                // 该方法在不修改xml布局的前提下，默认在状态栏的位置paddingTop了一个状态栏的高度。
                .fitsSystemWindows(true)
                .init();

        setContentView(R.layout.activity_splash);

        // Until consent is stored only preInit has run; full init happens on this branch or on the
        // agree click.
        if (isPrivacyAccepted) {
            // 用户已接受隐私政策，初始化友盟并跳转到首页
            initUmengSDK();
            navigateToHome();
        } else {
            // 未接受隐私政策，显示隐私政策对话框
            showPrivacyDialog();
        }
    }

    // 初始化友盟SDK
    private void initUmengSDK() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Android", UMConfigure.DEVICE_TYPE_PHONE, null);
        // 设置Activity页面自动采集
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    // 显示隐私政策对话框
    private void showPrivacyDialog() {
        // 加载自定义布局
        View dialogView = LayoutInflater.from(this).inflate(R.layout.privacy, null);

        // 创建对话框（使用自定义样式，背景透明）
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialogStyle);
        builder.setView(dialogView);
        builder.setCancelable(false); // 不可点击外部关闭
        AlertDialog dialog = builder.create();

        // 初始化隐私政策文本和超链接
        TextView privacyText = dialogView.findViewById(R.id.yisi_content);
        if (privacyText != null) {
            // 构建包含超链接的文本
            String fullText = "请你务必审慎阅读，充分理解软件许可协议和隐私政策各条款，包括但不限于用户注意事项、用户行为规范以及为了向你提供服务而收集、使用、存储和共享你个人信息的情况等。详细信息你可阅读《隐私政策》了解。如你同意，请点击下方按钮开始接受我们的服务。";
            SpannableString spannableString = new SpannableString(fullText);

            // 创建超链接
            ClickableSpan linkSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 处理超链接点击事件，打开WebViewActivity
                    Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                    // Each tap starts a new WebViewActivity over the splash, passing URL and title
                    // under the extra_url and extra_title keys; the dialog stays open underneath.
                    intent.putExtra("extra_url", "https://app.cdn.example/misc/隐私协议.html");
                    intent.putExtra("extra_title", "隐私协议");
                    startActivity(intent);
                }

                // Overrides without calling super, so the default link color and underline are not
                // applied; the color comes from the ForegroundColorSpan set below.
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false); // 去除下划线
                }
            };

            // 设置超链接范围（"隐私政策》"文字）
            int linkStart = 88;
            // Fixed offsets into fullText, covering indices 88 up to but not including 93, five
            // characters; any edit to fullText before or inside that range needs both values
            // recomputed.
            int linkEnd = 93;
            spannableString.setSpan(linkSpan, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置超链接文本颜色为蓝色
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置文本到TextView
            privacyText.setText(spannableString);
            privacyText.setMovementMethod(LinkMovementMethod.getInstance()); // 使超链接可点击
        }

        // 设置对话框位置在底部
        if (dialog.getWindow() != null) {
            // Applied to the created dialog's window before show(); the transparent background
            // leaves only the inflated layout visible as the panel.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // 初始化按钮点击事件
        Button btnAgree = dialogView.findViewById(R.id.btn_agree);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);

        // 同意按钮点击事件
        btnAgree.setOnClickListener(v -> {
            // 保存用户已接受隐私政策的状态
            sharedPreferences.edit().putBoolean(KEY_PRIVACY_ACCEPTED, true).apply();
            // 初始化友盟SDK
            initUmengSDK();
            // The flag write uses apply(), which updates memory at once and disk in the
            // background. The dialog is dismissed before the delayed finish() so it is not still
            // attached when the activity ends.
            dialog.dismiss();
            // 跳转到首页
            navigateToHome();
        });

        // 取消按钮点击事件
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
            // The flag stays false, so the dialog returns on the next launch.
            finish(); // 关闭页面
        });

        // 显示对话框
        dialog.show();
    }

    // 跳转到首页
    private void navigateToHome() {
        // 延迟1秒后跳转到首页
        splashHandler.postDelayed(() -> {
            // Runs after SPLASH_DURATION; finishing removes the splash from the back stack, so
            // pressing back from HomeActivity does not return here.
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            finish();
        }, SPLASH_DURATION);
    }

    /**
     * Removing all pending messages cancels a scheduled jump if the splash is destroyed within the
     * delay, such as after a back press.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 用户已离开时不再跳转到首页
        splashHandler.removeCallbacksAndMessages(null);
    }
}
