/*
 * Sends a report's text as JSON to the report endpoint with the user's bearer token and publishes
 * the outcome. sendReport marks loading, clears the error and cancels any earlier call. It keeps
 * the new Call in sendReportCall so cancelRequests and onCleared can stop it. The callback turns
 * the response either into true on sendReportSuccess, or into an error message plus false, using
 * the base class's handleSuccess and handleError.
 */
package com.calrorio.freevideo.ui;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.calrorio.freevideo.common.BaseViewModel;
import com.calrorio.freevideo.common.JsonUtils;
import com.calrorio.freevideo.common.UserManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class ReportViewModel extends BaseViewModel {
    private ApiService apiService;

    /**
     * Holds the latest outcome: true only when the server answers code 0, false for error replies
     * and network failures. Cancelled calls post nothing, and the value stays empty until the
     * first reply.
     */
    private MutableLiveData<Boolean> sendReportSuccess = new MutableLiveData<>();

    public ReportViewModel() {
        super();
        // retrofit is inherited from BaseViewModel; Retrofit builds the ApiService implementation
        // from its annotations.
        apiService = retrofit.create(ApiService.class);
    }

    public MutableLiveData<Boolean> getReportSuccess() {
        return sendReportSuccess;
    }

    // 保存当前的API调用以便取消
    private Call<JsonObject> sendReportCall;

    public void sendReport(String line, Context context) {
        // postValue is used rather than setValue, so these updates may be made from any thread.
        isLoading.postValue(true);
        errorMessage.postValue(null);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("content", line);

        String token = UserManager.getToken(context);
        String bearerToken = "Bearer " + token;

        // 取消之前的请求
        if (sendReportCall != null && !sendReportCall.isCanceled()) {
            sendReportCall.cancel();
        }

        // 创建新的请求并保存引用
        sendReportCall = apiService.createReport(bearerToken, jsonObject);
        sendReportCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("ReportViewModel", "sendReport responseBody: " + responseBody.toString());
                    // Success needs a non-null code field equal to 0. For example, {"code":0}
                    // succeeds, {"code":3,"message":"x"} reports "x", and a body with neither
                    // field fails with the default message.
                    boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code") && 
                                       responseBody.get("code").getAsInt() == 0;
                    
                    if (isSuccess) {
                        sendReportSuccess.postValue(true);
                        handleSuccess();
                    } else {
                        String msg = JsonUtils.hasNonNullField(responseBody, "message") ? 
                                    responseBody.get("message").getAsString() : "发送失败";
                        handleError(msg);
                        sendReportSuccess.postValue(false);
                    }
                } else {
                    // A non-2xx status or an empty body lands here with a generic retry message.
                    handleError("发送失败，请重试");
                    sendReportSuccess.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // 如果是取消请求导致的失败，不显示错误；被新请求取代时由新请求结束加载
                if (call.isCanceled()) {
                    // A cancelled call reaches handleSuccess only while it is still the tracked
                    // one, as after cancelRequests. A call replaced by a newer request stays
                    // silent and leaves the state to the newer call.
                    if (call == sendReportCall) {
                        handleSuccess();
                    }
                } else {
                    // Real failures put the throwable's message into the error text.
                    handleError("网络请求失败: " + t.getMessage());
                    sendReportSuccess.postValue(false);
                }
            }
        });
    }

    @Override
    public void cancelRequests() {
        // 取消举报请求
        if (sendReportCall != null && !sendReportCall.isCanceled()) {
            sendReportCall.cancel();
        }
    }
    
    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancelling here stops the callback from posting once the owning screen is gone for good.
        cancelRequests();
    }

    public interface ApiService {
        /**
         * The token goes in the Authorization header, and the JsonObject is serialized as the POST
         * body.
         */
        @POST("/api/report/create")
        Call<JsonObject> createReport(@Header("Authorization") String token, @Body JsonObject body );

    }
}
