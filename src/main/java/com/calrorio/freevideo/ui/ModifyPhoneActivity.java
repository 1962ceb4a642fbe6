/*
 * Collects a mobile number, asks LoginViewModel to send it a code, and on success opens the second
 * step. The number lives in a field that is set at click time and read by the success observer.
 * The title decides both the prompt texts and what is passed on to the next screen.
 */
package com.calrorio.freevideo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.BaseActivity;
import com.calrorio.freevideo.common.SimpleTitleBar;

/**
 * First step of changing the mobile number or cancelling the account: the number to send the code
 * to. The "title" extra names the action ("修改手机号" when none is given) and travels on to
 * Modify_Phone_2_Activity with the number as "tel".
 */
public class ModifyPhoneActivity extends BaseActivity {

    private LoginViewModel smsViewModel;
    private String title;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone_1);

        title = getIntent().getStringExtra("title");
        if (title == null || title.isEmpty()) {
            title = "修改手机号";
        }
        SimpleTitleBar titleBar = findViewById(R.id.toolbar);
        titleBar.setData(title, v -> finish());

        // Only the exact title 注销账户 switches to the cancel texts; anything else, including the
        // default, gets the change-number texts.
        boolean cancelAccount = "注销账户".equals(title);
        TextView firstTextView = findViewById(R.id.firstTextView);
        TextView secondTextView = findViewById(R.id.secondTextView);
        firstTextView.setText(cancelAccount ? "请输入当前绑定的手机号" : "请输入新的手机号");
        secondTextView.setText(cancelAccount ? "验证通过后账户将被注销" : "验证码将发送至该手机号");

        // 发送验证码与登录页共用同一接口
        smsViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        viewModel = smsViewModel;
        observeBaseViewModel();
        // A false or null value opens nothing, so a failed send leaves the user on this screen to
        // retry.
        smsViewModel.getSendSmsSuccess().observe(this, success -> {
            if (Boolean.TRUE.equals(success)) {
                Intent intent = new Intent(this, Modify_Phone_2_Activity.class);
                intent.putExtra("title", title);
                intent.putExtra("tel", mobile);
                startActivity(intent);
            }
        });

        EditText phoneInput = findViewById(R.id.phoneInput);
        findViewById(R.id.btnSms).setOnClickListener(v -> {
            // Stored before validation so the observer later passes on the number that was
            // actually sent.
            mobile = phoneInput.getText().toString().trim();
            // Only the trimmed length is checked: 10 or 12 characters show the toast and send
            // nothing.
            if (mobile.length() != 11) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            smsViewModel.sendSms(mobile);
        });
    }

    @Override
    protected View getTitleBar() {
        return findViewById(R.id.toolbar);
    }
}
