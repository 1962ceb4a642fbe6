/*
 * Settings screen that routes each row to its screen, shows the build version name, checks for an
 * update on demand and toggles between logging in and out. Navigation runs through open, which
 * attaches a title only when one is given. The login button is rebuilt on every resume because its
 * label and action depend on the stored login state.
 */
package com.calrorio.freevideo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.calrorio.freevideo.BuildConfig;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.BaseActivity;
import com.calrorio.freevideo.common.SimpleTitleBar;
import com.calrorio.freevideo.common.UserManager;

/**
 * Settings: personal data, change mobile, cancel account, security centre, about, privacy, report,
 * update check, the app version, and log in or out. Modify_Phone_2_Activity comes back here when it
 * is done.
 */
public class SetupActivity extends BaseActivity {

    private HomeFragmentViewModel versionViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        SimpleTitleBar titleBar = findViewById(R.id.toolbar);
        titleBar.setData("设置", v -> finish());

        findViewById(R.id.geren).setOnClickListener(v -> open(PersonalActivity.class, null));
        // The title doubles as a mode switch: ModifyPhoneActivity compares it with 注销账户, so these
        // strings must match exactly.
        findViewById(R.id.xiuGaiTel).setOnClickListener(v -> open(ModifyPhoneActivity.class, "修改手机号"));
        findViewById(R.id.zhuXiao).setOnClickListener(v -> open(ModifyPhoneActivity.class, "注销账户"));
        findViewById(R.id.about).setOnClickListener(v -> open(AboutActivity.class, null));
        findViewById(R.id.juBao).setOnClickListener(v -> open(ReportActivity.class, null));
        findViewById(R.id.yinSi).setOnClickListener(v -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra(WebViewActivity.EXTRA_URL, "https://app.cdn.example/misc/隐私协议.html");
            intent.putExtra(WebViewActivity.EXTRA_TITLE, "隐私协议");
            startActivity(intent);
        });

        TextView banBen = findViewById(R.id.banBen);
        // BuildConfig.VERSION_NAME is prefixed with V, the same form the update toast uses.
        banBen.setText("V" + BuildConfig.VERSION_NAME);

        // 检查更新：有新的强制版本时提示，请求失败时提示错误（view model 只发布这两种结果）
        versionViewModel = new ViewModelProvider(this).get(HomeFragmentViewModel.class);
        viewModel = versionViewModel;
        observeBaseViewModel();
        versionViewModel.getLatestVersion().observe(this, version ->
                Toast.makeText(this, "检测到新版本V" + version, Toast.LENGTH_SHORT).show());
        // Each tap starts a new request; results arrive through the observer above.
        findViewById(R.id.check).setOnClickListener(v -> versionViewModel.loadLatestVersion());
    }

    @Override
    protected View getTitleBar() {
        return findViewById(R.id.toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 登录状态可能在其他页面改变（登录、注销账户）
        Button btnLogin = findViewById(R.id.btnLogin);
        if (UserManager.isUserLoggedIn(this)) {
            btnLogin.setText("退出登录");
            // Logging out finishes this screen instead of relabelling the button, so the next
            // visit starts from onResume with the logged-out state.
            btnLogin.setOnClickListener(v -> {
                UserManager.logout(this);
                Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show();
                finish();
            });
        } else {
            btnLogin.setText("登录");
            // This screen is not finished here: returning from LoginActivity runs onResume again,
            // which swaps in the logout action.
            btnLogin.setOnClickListener(v -> open(LoginActivity.class, null));
        }
    }

    // 安全中心（布局中的android:onClick）
    public void openSecureCenter(View view) {
        open(SecureActivity.class, null);
    }

    private void open(Class<?> screen, String title) {
        Intent intent = new Intent(this, screen);
        // A null title leaves the extra unset, which ModifyPhoneActivity treats as 修改手机号.
        if (title != null) {
            intent.putExtra("title", title);
        }
        startActivity(intent);
    }
}
