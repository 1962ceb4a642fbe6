/*
 * Runs the login screen, which offers SMS-code login and password login in two layouts, with one
 * shown at a time. Button handlers check the inputs and call LoginViewModel, and its LiveData
 * drive the rest of the flow. A successful code send starts a 120-second countdown on the send
 * button. A non-empty token is saved through UserManager and passed to UserViewModel to fetch the
 * profile; when the profile arrives it is saved too, and the screen opens HomeActivity and
 * finishes. The countdown timer is shared by the send flow, the mode switch and teardown.
 */
package com.calrorio.freevideo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.BaseActivity;
import com.calrorio.freevideo.common.SimpleTitleBar;
import com.calrorio.freevideo.common.UserManager;
import com.calrorio.freevideo.data.Profile;
import com.calrorio.freevideo.events.UserViewModel;

/**
 * Holds both pairs of input fields so that the mode switch can copy the phone number between them
 * and the login path can read whichever pair is visible.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Null until the first successful code send, after which it keeps the last timer even once
     * that timer has finished, so callers only test for null before cancelling.
     */
    private CountDownTimer countDownTimer;
    private LoginViewModel loginViewModel;
    private UserViewModel userViewModel;
    private Button getSmsButton;
    private EditText smsMobile; //验证码登录手机号
    private EditText smsEditText; //验证码输入框
    private EditText loginMobileEditText; //密码登陆手机号
    private EditText pwdEditText;  //密码输入框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("LoginActivity", "onCreate");
        super.onCreate(savedInstanceState);
        // The layout must be set before init(), because its findViewById lookups would otherwise
        // return null.
        setContentView(R.layout.normal_login_fragment);

        // 初始化视图
        init();
    }

    @Override
    protected View getTitleBar() {
        return findViewById(R.id.toolbar);
    }

    private void init() {
        SimpleTitleBar titleBar = findViewById(R.id.toolbar);
        if (titleBar != null) {
            // The title bar's back action simply finishes this screen.
            titleBar.setData("登录", view -> finish());
        }

        // 验证码登录
        smsEditText = findViewById(R.id.sms);
        smsMobile = findViewById(R.id.mobile);

        //密码登录
        loginMobileEditText = findViewById(R.id.loginMobile);
        pwdEditText = findViewById(R.id.pwd);


        // 初始化 ViewModel
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);

        // Both ViewModels are scoped to this activity, so they survive a rotation together with
        // their pending calls.
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);

        // 设置基类ViewModel
        viewModel = loginViewModel;
        // 观察基类的 LiveData
        observeBaseViewModel();
        // 观察模型的加载状态和发送验证码的结果
        observeModel();

        // 设置用户协议和隐私协议的可点击链接
        SpannableString spannableString = new SpannableString("我已阅读并同意 《用户协议》 《隐私协议》");
        //设置部分点击内容
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.e("点击事件处理逻辑", "《用户协议》");
                // Each link opens WebViewActivity and passes the page address and title as the
                // extras extra_url and extra_title.
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("extra_url", "https://static.example/misc/user-agreement.html");
                intent.putExtra("extra_title", "用户协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default link underline; the blue colour comes from the separate
                // ForegroundColorSpans below.
                ds.setUnderlineText(false);
            }
        }, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.e("点击事件处理逻辑", "《隐私协议》");
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("extra_url", "https://static.example/misc/privacy-policy.html");
                intent.putExtra("extra_title", "隐私协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The indices count characters of the agreement sentence: the first 《 is at 8 and its 》 at
        // 13, so 8–14 covers 《用户协议》 and 15–21 covers 《隐私协议》. Click spans and colour spans must
        // keep the same ranges if the sentence text changes.
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        TextView linkTextView = findViewById(R.id.link_user_contract);
        if (linkTextView != null) {
            linkTextView.setText(spannableString);
            // Without LinkMovementMethod the ClickableSpans would still be drawn but would never
            // receive taps.
            linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }


        // 获取验证码按钮
        getSmsButton = findViewById(R.id.btn_get_sms);
        if (getSmsButton != null) {
            getSmsButton.setOnClickListener(v -> {
                Log.d("LoginActivity", "获取验证码按钮");
                // Only emptiness and length are tested on the trimmed number, so any 11 characters
                // pass and 10 or 12 are rejected.
                String mobile = smsMobile.getText().toString().trim();
                if (mobile.isEmpty()) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 简单的手机号格式校验
                if (mobile.length() != 11) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The countdown does not start here; it starts only when getSendSmsSuccess reports
                // true, so a failed send leaves the button usable.
                loginViewModel.sendSms(mobile);

                // Moves focus to the code field and requests the soft keyboard so the code can be
                // typed as soon as it arrives.
                smsEditText.requestFocus();

                // 显示键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(smsEditText, InputMethodManager.SHOW_IMPLICIT);
            });
        }

        Button loginButton = findViewById(R.id.login);
        if (loginButton != null) {
            loginButton.setOnClickListener(v -> performLogin());
        }


        // 获取布局引用
        LinearLayout passwordLayout = findViewById(R.id.container_password_information);
        RelativeLayout smsLayout = findViewById(R.id.container_sms_information);

        // 获取登录方式切换按钮
        Button loginTypeSelector = findViewById(R.id.loginTypeSelector);

        if (loginTypeSelector != null) {
            loginTypeSelector.setOnClickListener(v -> {
                // The selector text names the mode that a tap switches to: it reads 密码登录 while the
                // SMS layout is shown and flips after each switch. performLogin chooses its path
                // by layout visibility, not by this text.
                String currentText = loginTypeSelector.getText().toString();

                if ("密码登录".equals(currentText)) {

                    // 取消倒计时
                    if (countDownTimer != null) {
                        // Leaving SMS mode stops any running countdown and restores the send
                        // button, so coming back later finds it enabled.
                        countDownTimer.cancel();
                        getSmsButton.setText("获取验证码");
                        getSmsButton.setEnabled(true);
                    }
                    //将验证码登录的手机号复制到密码登录
                    String mobile = smsMobile.getText().toString().trim();
                    // The phone number is copied across modes in both directions so the user does
                    // not have to retype it.
                    loginMobileEditText.setText(mobile);
                    // 切换到密码登录
                    passwordLayout.setVisibility(View.VISIBLE);
                    smsLayout.setVisibility(View.GONE);
                    loginTypeSelector.setText("验证码登录");
                } else if ("验证码登录".equals(currentText)) {
                    //将密码登录的手机号复制到验证码登录
                    String mobile = loginMobileEditText.getText().toString().trim();
                    smsMobile.setText(mobile);
                    // 切换到验证码登录
                    passwordLayout.setVisibility(View.GONE);
                    smsLayout.setVisibility(View.VISIBLE);
                    loginTypeSelector.setText("密码登录");
                }
            });
        }

    }

    /**
     * 观察 ViewModel 的 LiveData
     */
    private void observeModel() {
        Log.d("LoginActivity", "观察加载状态");

        //成功标识
        loginViewModel.getSendSmsSuccess().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                // Only a true value reacts; false is posted on every failed send, and the
                // ViewModel reports that failure through handleError instead.
                if (!Boolean.TRUE.equals(success)) {
                    return;
                }
                Toast.makeText(LoginActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                startCountdown();
            }
        });


        // 观察 token 的变化
        loginViewModel.getToken().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String token) {
                Log.d("LoginActivity", "观察token");
                // A null or empty token is ignored, so a login response without a usable token
                // goes no further.
                if (token != null && !token.isEmpty()) {
                    // 保存 token
                    saveToken(token);
                    Log.d("LoginActivity", "userViewModel.getUserProfile");
                    // 获取用户信息
                    userViewModel.getUserProfile(token);
                }
            }
        });

        // 观察用户信息的变化
        userViewModel.getUserProfileLiveData().observe(this, new Observer<Profile>() {
            @Override
            public void onChanged(Profile profile) {
                // Navigation happens only for a non-null profile, so if no profile arrives the
                // user stays on this screen with the token already saved.
                if (profile != null) {
                    Log.d("LoginActivity", "User ID: " + profile.id);
                    Log.d("LoginActivity", "Username: " + profile.username);
                    Log.d("LoginActivity", "Mobile: " + profile.mobile);
                    Log.d("LoginActivity", "Role: " + profile.role);
                    // 保存用户信息
                    saveUserProfile(profile);
                    // 继续跳转到主界面
                    handleLoginSuccess();

                }
            }
        });

    }

    private void saveUserProfile(Profile profile) {
        UserManager.saveUserProfile(this, profile);
    }

    /**
     * 执行登录逻辑
     */
    private void performLogin() {
        // The agreement checkbox gates both login modes before any field is read.
        CheckBox checkBox = findViewById(R.id.is_agree);
        if (!checkBox.isChecked()) {
            Toast.makeText(this, "请先同意用户协议和隐私协议", Toast.LENGTH_SHORT).show();
            return;
        }

        // 获取布局引用
        LinearLayout passwordLayout = findViewById(R.id.container_password_information);
        // Layout visibility decides the mode; the switch listener always shows one layout and
        // hides the other, and if neither is visible a tap does nothing.
        RelativeLayout smsLayout = findViewById(R.id.container_sms_information);

        // 检查哪个布局当前是可见的
        if (passwordLayout.getVisibility() == View.VISIBLE) {
            // 执行密码登录逻辑
            performPasswordLogin();
        } else if (smsLayout.getVisibility() == View.VISIBLE) {
            // 执行验证码登录逻辑
            performSmsLogin();
        }
    }

    /**
     * 密码登录逻辑
     */
    private void performPasswordLogin() {
        String mobile = loginMobileEditText.getText().toString().trim();
        String pwd = pwdEditText.getText().toString().trim();

        if (mobile.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mobile.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (pwd.isEmpty()) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The mobile number is sent as the username of the password login request.
        loginViewModel.login(mobile, pwd);

    }

    /**
     * 验证码登录逻辑
     */
    private void performSmsLogin() {

        String mobile = smsMobile.getText().toString().trim();
        String smsCode = smsEditText.getText().toString().trim();

        if (mobile.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mobile.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (smsCode.isEmpty()) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The code must be exactly four characters after trimming; for example, 12345 is rejected
        // before any request is made.
        if (smsCode.length() != 4) {
            Toast.makeText(this, "请输入4位验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        loginViewModel.smsLogin(mobile, smsCode);

    }

    /**
     * 开始验证码倒计时
     */
    private void startCountdown() {
        // The button stays disabled for the whole countdown so repeated taps cannot request more
        // codes. Only onFinish and a switch to password mode enable it again.
        getSmsButton.setEnabled(false); // 禁用按钮

        // 初始化倒计时（120秒，每秒更新一次）
        countDownTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 119,850 ms left is shown as 119S.
                int secondsRemaining = (int) (millisUntilFinished / 1000);
                getSmsButton.setText(secondsRemaining + "S");
            }

            @Override
            public void onFinish() {
                getSmsButton.setText("获取验证码");
                getSmsButton.setEnabled(true); // 启用按钮
            }
        }.start();
    }

    /**
     * 登录成功后的处理
     */
    private void handleLoginSuccess() {
        Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
        // 跳转到主界面
        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
        startActivity(intent);
        // Finishing removes the login screen so that going back from HomeActivity does not return
        // here.
        finish(); // 关闭登录界面
    }


    private void saveToken(String token) {
        UserManager.saveToken(this, token);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消倒计时
        if (countDownTimer != null) {
            // Stops a running timer so its ticks no longer set the text of this destroyed screen's
            // button.
            countDownTimer.cancel();
        }

        // 取消未完成的网络请求
        // A rotation keeps the ViewModels and their in-flight calls; only leaving cancels them.
        if (loginViewModel != null && isFinishing()) {
            loginViewModel.cancelRequests();
        }
        if (userViewModel != null && isFinishing()) {
            userViewModel.cancelRequests();
        }
    }
}
