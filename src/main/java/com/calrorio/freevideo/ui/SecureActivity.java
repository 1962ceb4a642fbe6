/*
 * Shows the security-centre screen. After the layout is set, init makes the title bar finish the
 * activity on back and wires four rows: two open ModifyPhoneActivity and DeviceListActivity, and
 * two only log the tap.
 */
package com.calrorio.freevideo.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.BaseActivity;
import com.calrorio.freevideo.common.SimpleTitleBar;

public class SecureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure);
        // Must run after setContentView, because every findViewById in init looks up views in this
        // layout.
        init();
    }

    /**
     * Hands the toolbar to BaseActivity; the same view gets its title and back action in init.
     */
    @Override
    protected View getTitleBar() {
        // 指定标题栏ID（R.id.toolbar）
        return findViewById(R.id.toolbar);
    }


    /**
     * 初始化
     */
    private void init() {
        // 绑定标题栏
        SimpleTitleBar titleBar = findViewById(R.id.toolbar);
        // Each lookup is null-checked, so a layout without one of these views still starts, just
        // without that handler.
        if (titleBar != null) {
            // 绑定数据：标题 + 返回按钮点击事件
            titleBar.setData(
                    "安全中心",
                    v -> finish()
            );
        }

        // 修改密码
        RelativeLayout xiugai = findViewById(R.id.xiugai);
        if (xiugai != null) {
            // Writes a log line only; no screen is opened, and the account row below behaves the
            // same way.
            xiugai.setOnClickListener(v -> {
                Log.d("SecureActivity", "点击修改密码");
            });
        }

        // 手机号码
        RelativeLayout shouji = findViewById(R.id.shouji);
        if (shouji != null) {
            shouji.setOnClickListener(v -> {
                Log.d("SecureActivity", "点击手机号码");
                // 跳转到修改手机号码页面
                Intent intent = new Intent(SecureActivity.this, ModifyPhoneActivity.class);
                startActivity(intent);
            });
        }

        // 设备管理
        RelativeLayout shebei = findViewById(R.id.shebei);
        if (shebei != null) {
            shebei.setOnClickListener(v -> {
                Log.d("SecureActivity", "点击设备管理");
                // 跳转到设备列表页面
                Intent intent = new Intent(SecureActivity.this, DeviceListActivity.class);
                startActivity(intent);
            });
        }

        // 注销账户
        RelativeLayout zhuxiao = findViewById(R.id.zhuxiao);
        if (zhuxiao != null) {
            zhuxiao.setOnClickListener(v -> {
                Log.d("SecureActivity", "点击注销账户");
            });
        }
    }



    /**
     * These three overrides only call through to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
