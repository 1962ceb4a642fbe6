/*
 * Opens a web page in a WebView under a title bar, taking the title and address from the Intent
 * and falling back to built-in defaults when either is missing or empty. The back key steps back
 * through the page's history before closing the screen.
 */
package com.calrorio.freevideo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.BaseActivity;
import com.calrorio.freevideo.common.SimpleTitleBar;

/**
 * 网页展示页（标题栏 + WebView）
 */
public class WebViewActivity extends BaseActivity {
    //示例地址
    private static final String DEFAULT_URL = "https://www.sina.com.cn";
    /**
     * 默认标题（传参为空时使用）
     */
    private static final String DEFAULT_TITLE = "沉浸视觉";
    /**
     * Intent key for the address; both null and empty values fall back to the default.
     */
    public static final String EXTRA_URL = "extra_url";
/*WebView 控件*/
private WebView myView;

    public static final String EXTRA_TITLE = "extra_title";

    @Override
    protected View getTitleBar() {
        return findViewById(R.id.toolbar);
    }


    /**
     * 初始化标题栏和 WebView，并加载传入的地址
     *
     * @param savedInstanceState 保存实例状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_webview);

        // 工具栏配置（标题 + 返回键）
        SimpleTitleBar myToolbar = findViewById(R.id.toolbar);
        if (myToolbar != null) {
            // 获取传参
            String inputTitle = getIntent().getStringExtra(EXTRA_TITLE);
            // 参数兜底
            String finalTitle = TextUtils.isEmpty(inputTitle) ? DEFAULT_TITLE : inputTitle;
            // The bar's back action closes the screen directly, without stepping through the
            // WebView history as the back key does.
            myToolbar.setData(finalTitle, v -> finish());

        }

        // ========== WebView 初始化 ==========
        myView = findViewById(R.id.myWeb);
        // Settings are applied before loadUrl, so the first page already loads with JavaScript and
        // DOM storage enabled.
        setupWebView();

        // 获取传参
        String inputUrl = getIntent().getStringExtra(EXTRA_URL);
        // 参数兜底
        String finalUrl = TextUtils.isEmpty(inputUrl) ? DEFAULT_URL : inputUrl;
        // The page opens in this WebView because setupWebView installed a WebViewClient, so links
        // followed from it stay here too.
        myView.loadUrl(finalUrl);
    }

    /**
     * 配置 WebView 基础参数（JS、存储、缩放等）
     */
    private void setupWebView() {
        // 获取 WebView 设置对象
        WebSettings webSettings = myView.getSettings();
        // 开启 JS 交互
        webSettings.setJavaScriptEnabled(true);
        // 在当前 WebView 内打开链接
        myView.setWebViewClient(new WebViewClient());
        // 开启 DOM Storage
        webSettings.setDomStorageEnabled(true);
        // 适配手机屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 自适应屏幕宽度
        webSettings.setUseWideViewPort(true);
        // 开启缩放（适配移动端）
        webSettings.setBuiltInZoomControls(true);
        // 隐藏缩放按钮
        webSettings.setDisplayZoomControls(false);
        // 支持缩放手势
        webSettings.setSupportZoom(true);
    }

    @Override
    public void onBackPressed() {
        // 如果webview 可以回退
        if (myView.canGoBack()) {
            // 回退
            myView.goBack();
        } else {
            // 销毁activity
            super.onBackPressed();
        }
    }

}
