/*
 * Gives every screen a white status bar with dark icons, applied each time a layout resource is
 * set. It also shows one reusable loading dialog and error toasts, driven by the LiveData of its
 * BaseViewModel. Subclasses assign viewModel and then call observeBaseViewModel. The dialog is
 * dismissed when the activity is destroyed.
 */
package com.calrorio.freevideo.common;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calrorio.freevideo.R;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of the app's screens: a white status bar above the screen's title bar, and the loading
 * indicator and error toasts driven by the screen's view model.
 */
public class BaseActivity extends AppCompatActivity {

    // 子类在调用observeBaseViewModel()之前赋值
    protected BaseViewModel viewModel;

    private ProgressDialog loadingDialog;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // 沉浸式状态栏：有标题栏时标题栏让出状态栏高度
        ImmersionBar bar = ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true);
        // getTitleBar runs inside setContentView, so an override can rely only on views already in
        // the new layout.
        View titleBar = getTitleBar();
        if (titleBar != null) {
            bar.titleBar(titleBar);
        } else {
            // With no title bar to pad, the content itself is kept clear of the status bar.
            bar.fitsSystemWindows(true);
        }
        bar.init();
    }

    // 界面的标题栏，没有时为null
    protected View getTitleBar() {
        return null;
    }

    // 观察基类ViewModel的加载状态和错误信息
    protected void observeBaseViewModel() {
        // Observers follow this activity's lifecycle; a null loading value hides the dialog.
        viewModel.getIsLoading().observe(this, loading -> {
            if (Boolean.TRUE.equals(loading)) {
                showLoading("加载中...");
            } else {
                hideLoading();
            }
        });
        viewModel.getErrorMessage().observe(this, message -> {
            if (message != null && !message.isEmpty()) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void showLoading(String message) {
        // Does nothing for an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            // Created once and reused; not cancelable, so Back cannot dismiss it while loading.
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        // The message is updated even when the dialog is already showing.
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog is not left attached to a window that is
        // going away.
        hideLoading();
        super.onDestroy();
    }
}
