/*
 * Shows the course chapter passed in the intent under "key_info" and starts a WeChat app payment
 * for it. onCreate reads the chapter, writes it as JSON to a private file, inflates the layout and
 * calls init. init fills in the title, description, price and cover, obtains PayViewModel and
 * wires the pay button. A click creates and registers the WeChat API, checks that the client is
 * installed and asks the view model to submit an order. The pay parameters then come back through
 * payInfoData, where observeModel builds a PayReq and sends it; onDestroy cancels the pending
 * order and detaches the API.
 */
package com.calrorio.freevideo.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.BaseActivity;
import com.calrorio.freevideo.common.SimpleTitleBar;
import com.calrorio.freevideo.data.CourseChapterVo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;

public class PayActivity extends BaseActivity {
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"; // 使用完整的微信AppID
    /**
     * Null until the first pay click, and each click replaces it; isWechatInstalled and the
     * payInfoData observer both depend on it being set.
     */
    private IWXAPI wxApi;

    private TextView contentTitle;
    private TextView content;
    private TextView price;
    private Button payButton;

    private PayViewModel payViewModel;

    /**
     * Stays null when the extra is missing or of another type; init then shows a price of "0" and
     * a pay click only shows a toast.
     */
    private CourseChapterVo receivedStreamInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("LoginActivity", "onCreate");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("key_info")) {
            Object obj = intent.getSerializableExtra("key_info");
            Log.d("LoginActivity===obj", String.valueOf(obj));

            if (obj instanceof CourseChapterVo) {
                receivedStreamInfo = (CourseChapterVo) obj;
            } else {
                Log.e("PayActivity", "Intent中的数据不是InfoVo类型");
            }
        } else {
            Log.e("PayActivity", "Intent中未找到key为'key_info'的数据");
        }
        // Runs even when no chapter was received, and it replaces the file's content on every
        // creation of this screen.
        saveInfoVoToFile(receivedStreamInfo);
        // The layout must be inflated before init, because init looks up every view by id.
        setContentView(R.layout.normal_pay);
        if (receivedStreamInfo != null) {
            Log.d("receivedStreamInfo", String.valueOf(receivedStreamInfo));
            Log.d("receivedStreamIn=cover", String.valueOf(receivedStreamInfo.cover));
            Log.d("receivedStreamIn=title", String.valueOf(receivedStreamInfo.title));
        }
        Log.d("PayActivity", "当前应用签名: " + getCurrentSignature());

        init();
    }

    @Override
    protected View getTitleBar() {
        // Uses the same toolbar id that init configures.
        return findViewById(R.id.toolbar);
    }

    private void init() {
        // 设置标题栏
        SimpleTitleBar titleBar = findViewById(R.id.toolbar);

        if (titleBar != null) {
            // An empty title is shown, and the back action finishes this screen.
            titleBar.setData("", v -> finish());
        }
        // 初始化视图
        contentTitle = findViewById(R.id.title_pay);
        content = findViewById(R.id.content_pay);
        price = findViewById(R.id.price_pay);
        RoundedImageView payPic=findViewById(R.id.pay_pic);

        // 填充课程信息并加载封面图
        if (receivedStreamInfo != null) {
            contentTitle.setText(receivedStreamInfo.title != null ? receivedStreamInfo.title : "");
            content.setText(receivedStreamInfo.description != null ? receivedStreamInfo.description : "");
            // The price is treated as cents, e.g. 1999 / 100.0 gives "19.99元".
            price.setText(String.format("%.2f元", receivedStreamInfo.price / 100.0));
            if (receivedStreamInfo.cover != null) {
                Glide.with(this)
                        .load(receivedStreamInfo.cover)
                        .into(payPic);
            }
        } else {
            Log.e("PayActivity", "receivedStreamInfo is null");
            price. setText("0");
        }

        // Assigning both fields lets the inherited observeBaseViewModel watch the same instance
        // that observeModel uses, so this must come before both observe calls.
        viewModel = payViewModel=new ViewModelProvider(this).get(PayViewModel.class);
        observeBaseViewModel();
        observeModel();
        payButton=findViewById(R.id.pay_btn);
        if (payButton != null) {
            payButton.setOnClickListener(v -> {
                Log.d("PayActivity", "发起微信支付" );
                // A new API instance is created and registered on every click, so each order is
                // sent through the latest instance.
                wxApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
                Log.d("PayActivity", "wxApi: " + wxApi);
                boolean registered = wxApi.registerApp(WECHAT_APP_ID);
                Log.d("PayActivity", "微信API注册结果: " + registered);

                // 检查微信是否安装
                if (!isWechatInstalled()) {
                    // The check runs after wxApi was just set, so the answer comes from the SDK
                    // and not from the null guard.
                    Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (receivedStreamInfo != null) {
                    Log.d("PayActivity", "发起微信支付");
                    // The order is submitted asynchronously with this screen as the Context for
                    // the token lookup; its pay parameters arrive later through payInfoData.
                    payViewModel.orderSubmit(receivedStreamInfo.id, this);
                } else {
                    Log.e("PayActivity", "无法发起支付，receivedStreamInfo为空");
                    Toast.makeText(this, "支付信息不完整", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Returns false both when no pay click has created the API yet and when the client is missing.
     */
    private boolean isWechatInstalled() {
        Log.d("PayActivity", "isWechatInstalled");

        if (wxApi == null) {
            Log.e("PayActivity", "微信API未初始化");
            return false;
        }
        boolean isInstalled = wxApi.isWXAppInstalled();
        Log.d("PayActivity", "微信是否安装: " + isInstalled);
        return isInstalled;
    }



    /**
     * Returns the lowercase hex MD5 of the first signing certificate, or "" when there is none or
     * the lookup throws; the result is only logged.
     */
    private String getCurrentSignature() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_SIGNATURES);
            android.content.pm.Signature[] signatures = packageInfo.signatures;
            if (signatures != null && signatures.length > 0) {
                android.content.pm.Signature signature = signatures[0];
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(signature.toByteArray());
                byte[] digest = md.digest();
                return bytesToHex(digest);
            }
        } catch (Exception e) {
            Log.e("PayActivity", "获取签名失败", e);
        }
        return "";
    }

    /**
     * Writes each byte as two lowercase hex digits, e.g. -1 gives "ff" and 10 gives "0a", so a
     * 16-byte MD5 becomes 32 characters.
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }


    /**
     * Gson serializes the chapter, and the writer uses the platform default charset; an
     * IOException is only printed, so the screen still opens.
     */
    public void saveInfoVoToFile(CourseChapterVo infoVo) {
        Gson gson = new Gson();
        String infoVoJson = gson.toJson(infoVo); // 将对象转为 JSON 字符串

        // 文件名
        String filename = "payment_info.json";

        // MODE_PRIVATE replaces any earlier content instead of appending.
        try (FileOutputStream fos = openFileOutput(filename, MODE_PRIVATE)) {
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos))) {
                writer.write(infoVoJson); // 写入 JSON 字符串
                Log.d("SaveFile", "对象已保存到文件");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * LiveData replays the latest value to a new observer, which is why the wxApi check inside the
     * callback is needed.
     */
    private void observeModel(){
        Log.d("PayActivity", "观察加载状态");
        payViewModel.getPayInfoData().observe(this,  payInfo ->{
            Log.d("getPayInfoData", String.valueOf(payInfo));
            // wxApi is created by a pay click here; a value replayed to a recreated screen was
            // already handed to WeChat by the screen it was ordered from.
            if (wxApi == null) {
                return;
            }
            Log.d("PayActivity", "微信API是否注册成功: " +wxApi.isWXAppInstalled() );

        // Fields default to "" when the server omitted them, but a payVo posted without
        // appPayParams keeps whatever a new payVo holds.
        if (payInfo != null) {
            Log.d("PayActivity", "支付参数: " +payInfo.toString() );
            // 发起支付
            com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
            request.appId = payInfo.getAppid();
            request.partnerId = payInfo.getPartnerid();
            request.prepayId = payInfo.getPrepayid();
            request.packageValue = payInfo.getPpackage();
            request.nonceStr = payInfo.getNoncestr();
            request.timeStamp = payInfo.getTimestamp();
            request.sign = payInfo.getSign();
            Log.d("payInfo", "实例化PayReq对象" );
            Log.d("payInfo", payInfo.getAppid());
            Log.d("payInfo",  payInfo.getPartnerid());
            Log.d("payInfo",  payInfo.getPpackage());
            Log.d("payInfo",  payInfo.getNoncestr());
            Log.d("payInfo",  payInfo.getTimestamp());
            Log.d("payInfo",  payInfo.getSign());

            // sendReq hands the request to the WeChat client and returns at once; the payment
            // outcome is not read in this method.
            wxApi.sendReq(request);
        }
        });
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
        // Runs on every destroy, so an order request still in flight is cancelled along with the
        // screen.
        if (payViewModel != null) {
            payViewModel.cancelRequests();
        }
        if (wxApi != null) {


            // Detaching releases the SDK's reference to this activity.
            wxApi.detach();
        }
    }
}
