/*
 * Collects a free-text report and sends it through ReportViewModel. init wires the title bar's
 * back action, attaches the base class's loading and error observation to the view model,
 * subscribes to the report result, and hooks the submit button to performReport. A successful
 * result shows a thank-you toast and closes the screen. The pending request is cancelled only when
 * the activity is really finishing.
 */
package com.calrorio.freevideo.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.BaseActivity;
import com.calrorio.freevideo.common.SimpleTitleBar;

public class ReportActivity extends BaseActivity {
    private EditText reportEditText;
    private ReportViewModel reportViewModel;

    @Override    
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("ReportActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_personal);
        init();
    }

    @Override
    protected View getTitleBar() {
        return findViewById(R.id.toolbar);
    }

    private void init() {
        SimpleTitleBar titleBar = findViewById(R.id.toolbar);
        if(titleBar != null){
            // The back action on the title bar just finishes the activity, and the title text is
            // fixed.
            titleBar.setData("违法举报", v -> {
                finish();
            });
        }

        reportEditText = findViewById(R.id.contentId);

        // ViewModelProvider hands back the same ReportViewModel across configuration changes, so a
        // request already in flight keeps running after a rotation.
        reportViewModel = new ViewModelProvider(this).get(ReportViewModel.class);
        // 设置基类的viewModel以使用基类的观察方法
        viewModel = reportViewModel;

        // 观察基类的ViewModel
        observeBaseViewModel();

        observeModel();

        //举报按钮处理
        Button reportLogin = findViewById(R.id.reportLogin);
        if (reportLogin != null) {
            reportLogin.setOnClickListener(v -> {
                performReport();
            });
        }
    }

    private void observeModel() {
        // 观察加载状态
        Log.d("ReportActivity", "观察加载状态");
        // isLoading和errorMessage已由基类处理，无需重复观察
        
        // 观察举报成功状态
        reportViewModel.getReportSuccess().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                // Boolean.TRUE.equals treats null and false alike, so only a posted true closes
                // the screen; a false result leaves the user on the form with the entered text
                // kept.
                if (Boolean.TRUE.equals(success)) {
                    Toast.makeText(ReportActivity.this, "感谢您的举报", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    private void performReport() {
        String line = reportEditText.getText().toString().trim();
        // The input is trimmed first, so text made only of spaces counts as empty and never
        // reaches the view model.
        if(line.isEmpty()){
            Toast.makeText(this, "请输入举报内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The activity is passed as the Context from which the view model reads the stored token.
        reportViewModel.sendReport(line,this);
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消网络请求（旋转重建时保留进行中的请求）
        if (reportViewModel != null && isFinishing()) {
            reportViewModel.cancelRequests();
        }
    }
}
