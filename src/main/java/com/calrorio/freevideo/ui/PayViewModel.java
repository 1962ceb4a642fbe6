/*
 * Submits a WeChat app payment order for a stream and turns the server's appPayParams into a payVo
 * for PayActivity to send. orderSubmit clears the loading and error state, builds the JSON body
 * and cancels any pending order. It then checks the token and enqueues a POST with a Bearer
 * header. The callback posts payInfoData and paySuccess, and uses the inherited handleSuccess and
 * handleError. cancelRequests and onCleared cancel the pending call held in orderSubmitCall.
 */
package com.calrorio.freevideo.ui;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.calrorio.freevideo.common.BaseViewModel;
import com.calrorio.freevideo.common.JsonUtils;
import com.calrorio.freevideo.common.UserManager;
import com.calrorio.freevideo.data.payVo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 支付ViewModel
 * 负责从 /api/order/submit/wx-app 接口提交数据
 */
public class PayViewModel extends BaseViewModel
{
    /**
     * Set to true after a code-0 reply, and to false after an HTTP, server or network failure; it
     * is not changed on cancellation or when no token is found.
     */
    private MutableLiveData<Boolean> paySuccess=new MutableLiveData<>();
    /**
     * Posted only when the reply has code 0 and parsing did not throw.
     */
    private MutableLiveData<payVo> payInfoData = new MutableLiveData<>();

    /**
     * Tracks only the latest order, so a second submit cancels the first.
     */
    private Call<JsonObject> orderSubmitCall;

    public interface ApiService {
        /**
         * The Authorization header receives the complete "Bearer <token>" string built in
         * orderSubmit.
         */
        @POST("/api/order/submit/wx-app")
        Call<JsonObject> order(
                @Header("Authorization") String token,
                @Body JsonObject requestBody
        );
    }

    private ApiService apiService = retrofit.create(ApiService.class);
    public MutableLiveData<payVo> getPayInfoData(){
        return payInfoData;
    }
    public MutableLiveData<Boolean> getPaySuccess(){
        return paySuccess;
    }

    /**
     * For streamId 12 the body sent is {"streamId":12,"platform":0}.
     */
    public void orderSubmit(int streamId,Context context) {
        Log.d("PayViewModel", "创建订单 streamId: " + streamId);
        isLoading.postValue(true);
        errorMessage.postValue(null);

        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("streamId", streamId);
        requestBody.addProperty("platform",0);

        // Cancelling a pending order makes its onFailure take the cancel branch, so no false
        // paySuccess is posted.
        if (orderSubmitCall != null && !orderSubmitCall.isCanceled()) {
            orderSubmitCall.cancel();
        }

        String token = UserManager.getToken(context);
        // Without a token no order is sent, and paySuccess is left unchanged.
        if (token==null || token.isEmpty()){
            errorMessage.postValue("用户未登录，请先登录");
            isLoading.postValue(false); // 隐藏加载状态
            return;
        }
        String authToken = "Bearer " + token;
        orderSubmitCall = apiService.order(authToken, requestBody);
        orderSubmitCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx status or a null body reports "发送失败，请重试" and posts false.
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("PayViewModel", "创建订单 responseBody: " + responseBody.toString());

                    // 检查code字段
                    boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code") &&
                                       responseBody.get("code").getAsInt() == 0;

                    // isSuccess needs a non-null code equal to 0; otherwise the server's message,
                    // or "发送失败" when it is missing, becomes the error.
                    if (isSuccess) {
                        try {
                            // 解析支付参数
                            payVo payinfo=new payVo();
                            JsonObject data = null;
                            // If data or appPayParams is missing, the payVo is still posted with
                            // its fields unset by this code.
                            if (responseBody.has("data")) {
                                data = responseBody.get("data").getAsJsonObject();

                                if (data.has("appPayParams")) {
                                    JsonObject payParams = data.get("appPayParams").getAsJsonObject();
                                    payinfo.appid =   payParams.has("appid") ? payParams.get("appid").getAsString() : "";
                                    payinfo.partnerid = payParams.has("partnerid") ? payParams.get("partnerid").getAsString() : "";
                                    payinfo.prepayid = payParams.has("prepayid") ? payParams.get("prepayid").getAsString() : "";
                                    // The JSON key is "package", which is a Java keyword, so it is
                                    // stored in ppackage.
                                    payinfo.ppackage = payParams.has("package") ? payParams.get("package").getAsString() : "";
                                    payinfo.noncestr =  payParams.has("noncestr") ? payParams.get("noncestr").getAsString() : "";
                                    payinfo.timestamp = payParams.has("timestamp") ? payParams.get("timestamp").getAsString() : "";
                                    payinfo.sign = payParams.has("sign") ? payParams.get("sign").getAsString() : "";

                                }
                            }

                            // 更新UI
                            payInfoData.postValue(payinfo);
                            handleSuccess();
                        } catch (Exception e) {
                            // A parse failure is only logged: no pay parameters and no error
                            // message are posted.
                            Log.e("HomeFragmentViewModel", "解析直播详情失败", e);
                        }
                        // This runs even after a parse failure, so paySuccess can be true when no
                        // pay parameters were posted.
                        paySuccess.postValue(true);
                        handleSuccess();
                    } else {
                        String errorMsg = JsonUtils.hasNonNullField(responseBody, "message") ? 
                            responseBody.get("message").getAsString() : "发送失败";
                        handleError(errorMsg);
                        paySuccess.postValue( false);
                    }
                } else {
                    handleError("发送失败，请重试");
                    paySuccess.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (call.isCanceled()) {
                    // A cancelled order posts no paySuccess value, so observers keep the previous
                    // result.
                    handleSuccess();
                } else {
                    handleError("网络请求失败: " + t.getMessage());
                    paySuccess.postValue(false);
                }
            }
        });
    }

    // 取消所有请求
    @Override
    public void cancelRequests() {
        // Skips when no order has been sent or it is already cancelled, so calling this twice is
        // harmless.
        if (orderSubmitCall != null && !orderSubmitCall.isCanceled()) {
            orderSubmitCall.cancel();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Cancels a pending order once the ViewModel is cleared, and its callback then takes the
        // cancelled branch.
        cancelRequests();
    }
}
