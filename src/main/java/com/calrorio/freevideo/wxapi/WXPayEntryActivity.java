/*
 * Receives the WeChat Pay result that WeChat hands back to the app, turns its error code into a
 * message, shows that message as a toast, and opens a success or failure screen before closing
 * itself. Both onCreate and onNewIntent pass the incoming Intent to the IWXAPI instance. That
 * instance calls back into onResp, which maps the code and hands off to showResultAndNavigate.
 */
package com.calrorio.freevideo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.calrorio.freevideo.ui.PaymentFailedActivity;
import com.calrorio.freevideo.ui.PaymentSuccessActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 功能说明：微信支付结果的回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent calls it without a null check, so it relies on onCreate
     * having already run.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("WXPayEntryActivity", "onCreate: ");
        // 初始化 IWXAPI
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // 处理从微信跳回的 Intent
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new Intent so that later getIntent calls return the latest return from
        // WeChat, not the Intent that first launched the activity.
        setIntent(intent);
        // 同样，再次处理从微信跳回的 Intent
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // 若有需要处理微信请求，可在此添加
    }

    @Override
    public void onResp(BaseResp resp) {
        int errCode = resp.errCode;
        Log.d("WXPayEntryActivity", "收到支付回调，errCode = " + errCode);

        // 其他未知的 errCode 对应空信息
        String msg = "";

        Log.d("WXPayEntryActivity", "方式一：直接根据微信返回的码判断（可作为初步参考）");
        // 分情况进行处理
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 支付成功
                msg = "支付成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 支付取消
                msg = "用户取消支付";
                break;
            case BaseResp.ErrCode.ERR_COMM:
                // 支付错误
                msg = "支付发生错误：" + resp.errStr;
                break;
            // Any other code leaves msg empty, so the toast shows nothing and the failure page
            // receives an empty ERROR_MSG.
            default:
                break;
        }

        // 显示结果信息
        Log.d("WXPayEntryActivity", "显示结果信息，并决定后续操作");
        // Only ERR_OK counts as success; cancel, communication error and any unknown code all take
        // the failure path.
        showResultAndNavigate(msg, errCode == BaseResp.ErrCode.ERR_OK);
    }

    private void showResultAndNavigate(String msg, boolean isSuccess) {
        Log.d("WXPayEntryActivity", "可以弹出一个Toast或Dialog提示用户");
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

        // 跳转到不同页面
        Log.d("WXPayEntryActivity", "根据支付成功与否，跳转到不同页面");
        Intent intent;
        if (isSuccess) {
            // 跳转到支付成功页
            Log.d("WXPayEntryActivity", "跳转到支付成功页");
            intent = new Intent(this, PaymentSuccessActivity.class);
        } else {
            // 跳转到支付失败页，携带错误信息
            Log.d("WXPayEntryActivity", "跳转到支付失败页，或关闭当前页返回上级");
            intent = new Intent(this, PaymentFailedActivity.class);
            // The failure page gets the same text as the toast; for example, a cancel passes
            // 用户取消支付.
            intent.putExtra("ERROR_MSG", msg);
        }
        // 启动页面
        startActivity(intent);
        // finish掉当前的Activity
        finish();
    }
}
