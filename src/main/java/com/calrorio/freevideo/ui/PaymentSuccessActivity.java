/*
 * Turns a tap on the "into" view into a stream-details request and then opens a screen chosen from
 * the reply. Each tap reads a chapter object from a JSON file in app-private storage and passes
 * its id to the view model's loadStreamInfo. The view model publishes an InfoVo through LiveData,
 * and the observer here routes on it. A non-empty endAt opens CountdownActivity. Otherwise a
 * non-empty startAt opens WebViewPlayActivity, and anything else opens CountdownActivity. Any
 * request still running is cancelled in onDestroy.
 */
package com.calrorio.freevideo.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.BaseActivity;
import com.calrorio.freevideo.data.CourseChapterVo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 直播信息页
*/
public class PaymentSuccessActivity extends BaseActivity {
    /**
     * Typed reference to the same instance held in the base class's viewModel field; both are set
     * together in init.
     */
    private PaymentSuccessViewModel paymentViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_success);
        // init runs after setContentView because the findViewById call inside it needs the
        // inflated layout.
        init();
    }

    private void init(){
        // The base field is set before observeBaseViewModel and observeModel run, and the cast
        // below relies on it holding a PaymentSuccessViewModel.
        super.viewModel = new ViewModelProvider(this).get(PaymentSuccessViewModel.class);
        // 在需要使用paymentViewModel的地方，使用类型转换
        paymentViewModel = (PaymentSuccessViewModel) viewModel;
        observeBaseViewModel();
        observeModel();

        // 点击事件
        LinearLayout into = findViewById(R.id.into);
        // If the layout has no such view, no listener is attached and this screen never issues a
        // request.
        if (into != null) {
            into.setOnClickListener(v -> {
                // 每次点击都从文件读取对象
                CourseChapterVo vo = readChapterVoFromFile();
                if (vo != null) {
                    Log.d("PaymentSuccessActivity", "使用读取到的对象: " + vo.id);
                    
                    paymentViewModel.loadStreamInfo(vo.id, PaymentSuccessActivity.this);
                } else {
                    Log.e("PaymentSuccessActivity", "未能读取到CourseChapterVo对象");
                }
            });
        }
    }

    private void observeModel(){
        // The observer below is bound to this activity's lifecycle, so values are only delivered
        // while it is at least started.
        Log.d("PaymentSuccessActivity", "观察加载状态");

        // 观察直播详情数据
        paymentViewModel.getStreamInfoData().observe(this, streamInfo -> {
            // A null value is ignored, so no screen is opened for it.
            if (streamInfo != null){
                Log.d("PaymentSuccessActivity", "streamInfo: " + streamInfo.watchUrl);
                Log.d("PaymentSuccessActivity", "title: " + streamInfo.title);
                    // 1.优先判断 endAt，有值说明比赛结束
                    if (streamInfo.endAt != null && !streamInfo.endAt.isEmpty()){
                        // endAt wins over startAt: a reply with startAt "a" and endAt "b" goes to
                        // the countdown screen, not to playback.
                        Log.d("PaymentSuccessActivity", "endAt有值说明比赛结束了：");
                        Intent intent = new Intent(PaymentSuccessActivity.this, com.calrorio.freevideo.ui.CountdownActivity.class);
                        // The whole InfoVo travels as the "key_info" extra, which requires it to
                        // be Serializable or Parcelable.
                        intent.putExtra("key_info", streamInfo);
                        startActivity(intent);
                    } else {
                        Log.d("PaymentSuccessActivity", "endAt为空或未返回");
                        // An empty string is treated the same as null. The view model leaves
                        // startAt unset when the key is absent and sets it to null for a JSON
                        // null.
                        if (streamInfo.startAt != null && !streamInfo.startAt.isEmpty()){
                            Log.d("PaymentSuccessActivity", "startAt有值，说明比赛已经开始了，直接进：" + streamInfo.startAt);
                            Intent intent = new Intent(PaymentSuccessActivity.this, WebViewPlayActivity.class);
                            intent.putExtra("key_info", streamInfo);
                            // The fixed value "HomeFragment" is sent as FROM_WHERE even though the
                            // launch comes from this screen.
                            intent.putExtra("FROM_WHERE", "HomeFragment");
                            startActivity(intent);
                        } else {
                            Log.d("PaymentSuccessActivity", "startAt为空或未返回，说明比赛还没开始，按planStartAt倒计时");
                            // This branch uses the same target and extra as the finished case, so
                            // the countdown screen receives the whole object and must tell the two
                            // cases apart itself.
                            Intent intent = new Intent(PaymentSuccessActivity.this, CountdownActivity.class);
                            intent.putExtra("key_info", streamInfo);
                            startActivity(intent);
                        }
                    }
            }
        });

    }

    /**
     * Returns null when the file is missing, unreadable or not valid JSON.
     */
    public CourseChapterVo readChapterVoFromFile() {
        // Stays null unless parsing completes, which produces the null return described above.
        CourseChapterVo object = null;
        String fileName = "payment_info.json";
        
        // 尝试从内部存储读取
        try (FileInputStream fis = openFileInput(fileName);
             InputStreamReader isr = new InputStreamReader(fis);
             BufferedReader bufferedReader = new BufferedReader(isr)) {
            
            // Lines are joined without separators; line breaks are only whitespace between JSON
            // tokens, so dropping them does not change the parse.
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                content.append(line);
            }
            
            Gson gson = new Gson();
            // Gson returns null for empty input, so an empty file also makes the method return
            // null.
            object = gson.fromJson(content.toString(), CourseChapterVo.class);
            Log.d("ReadFile", "对象已从文件读取");

        } catch (IOException | JsonParseException e) {
            // JsonParseException also covers Gson's syntax errors, so malformed JSON ends up here.
            Log.e("ReadFile", "读取文件失败: " + e.getMessage());
            e.printStackTrace();
        }

        return object;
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
        if (paymentViewModel != null) {
            // Any in-flight load is cancelled whenever the activity is destroyed, even though the
            // view model may outlive it.
            paymentViewModel.cancelRequests();
        }
    }
}
