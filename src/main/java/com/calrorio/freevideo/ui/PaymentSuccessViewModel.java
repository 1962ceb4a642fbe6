/*
 * Fetches one stream's details by id through a Retrofit GET that carries a bearer token. It parses
 * the JSON envelope field by field into an InfoVo and publishes it through streamInfoData. Loading
 * and error state go through the base class's isLoading, errorMessage, handleSuccess and
 * handleError. Only one call is kept: a new load cancels the previous one, and cancelRequests,
 * also called from onCleared, cancels the current one. A reply counts as a success only when its
 * code field is present, not null and equal to 0.
 */
package com.calrorio.freevideo.ui;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.calrorio.freevideo.common.BaseViewModel;
import com.calrorio.freevideo.common.JsonUtils;
import com.calrorio.freevideo.common.UserManager;
import com.calrorio.freevideo.data.InfoVo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * 直播视频播放 ViewModel
 */
public class PaymentSuccessViewModel extends BaseViewModel {

    // 直播详情数据
    private MutableLiveData<InfoVo> streamInfoData = new MutableLiveData<>();

    /**
     * The most recent call. It is replaced on each load and compared in onFailure to tell whether
     * a cancelled call is still the current one.
     */
    private Call<JsonObject> streamInfoCall;

    /**
     * Values are posted from the network callback, so observers receive them later on the main
     * thread.
     */
    public MutableLiveData<InfoVo> getStreamInfoData() {
        return streamInfoData;
    }

    // API接口定义
    public interface ApiService {
        /**
         * With the query parameter, id 5 requests /api/stream/info?id=5. The leading slash makes
         * Retrofit resolve the path from the host root of its base URL.
         */
        @GET("/api/stream/info") // 注意：实际应为 /api/stream/info?id=X
        Call<JsonObject> streamInfo(@Header("Authorization") String authorization,
                                          @Query("id") int id);
    }

    private ApiService apiService;

    public PaymentSuccessViewModel() {
        // retrofit comes from the base class; the service proxy is built once per view model
        // instance.
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * 加载直播详情
     */
    public void loadStreamInfo(int id, Context context) {
        // postValue is used, so these updates are applied asynchronously on the main thread and
        // can be issued from any thread.
        isLoading.postValue(true);
        errorMessage.postValue(null);
        // 取消上一个请求（如果正在进行）
        if (streamInfoCall != null && !streamInfoCall.isCanceled()) {
            // Cancelling makes the old call's onFailure run with isCanceled true; once
            // streamInfoCall is reassigned below, that stale callback no longer matches and does
            // not reset loading.
            streamInfoCall.cancel();
        }

        String token = UserManager.getToken(context);

        // 检查用户是否已登录
        if (token == null || token.isEmpty()) {
            errorMessage.postValue("用户未登录，请先登录");
            isLoading.postValue(false);
            return;
        }
        // 构建授权字符串
        String authorization = "Bearer " + token;

        // For token "abc" the header sent is "Authorization: Bearer abc".
        streamInfoCall = apiService.streamInfo(authorization, id);
        streamInfoCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Non-2xx replies and empty bodies both fall back to the generic retry message.
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("PaymentSuccessViewModel", "streamInfo responseBody: " + responseBody.toString());


                    // A missing or null code counts as failure, e.g. {"code":1,"message":"x"}
                    // reports "x" through handleError.
                    boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code") &&
                            responseBody.get("code").getAsInt() == 0;

                    if (isSuccess) {
                        try {
                            InfoVo info = new InfoVo();
                            // Without a data key, a fresh InfoVo with its own default field values
                            // is still posted as a success.
                            if (responseBody.has("data")) {
                                // A data value that is not an object, including JSON null, throws
                                // here and is reported by the catch below as "解析数据失败".
                                JsonObject data = responseBody.get("data").getAsJsonObject();

                                // 安全解析基本字段
                                info.id = data.has("id") ? data.get("id").getAsInt() : 0;
                                // has() is true for JSON null, and getAsInt or getAsString on a
                                // null element throws, so a null in any of these seven fields
                                // fails the whole parse. An absent key gives 0 or "".
                                info.price = data.has("price") ? data.get("price").getAsInt() : 0;
                                info.title = data.has("title") ? data.get("title").getAsString() : "";
                                info.description = data.has("description") ? data.get("description").getAsString() : "";
                                info.cover = data.has("cover") ? data.get("cover").getAsString() : "";
                                info.watchUrl = data.has("watchUrl") ? data.get("watchUrl").getAsString() : "";
                                info.planStartAt = data.has("planStartAt") ? data.get("planStartAt").getAsString() : "";

                                // 解析pushUrl（增加非null检查）
                                if (data.has("pushUrl")) {
                                    // Unlike the fields above, the five fields from here on accept
                                    // JSON null and store Java null; an absent key leaves InfoVo's
                                    // default in place.
                                    Log.d("HomeFragmentViewModel", "pushUrl有值");
                                    if (!data.get("pushUrl").isJsonNull()) {
                                        info.pushUrl = data.get("pushUrl").getAsString();
                                    } else {
                                        info.pushUrl = null;
                                    }
                                }

                                // 解析startAt（增加非null检查）
                                if (data.has("startAt")) {
                                    // startAt and endAt drive the screen routing in
                                    // PaymentSuccessActivity, so null versus a non-empty string
                                    // matters for them.
                                    Log.d("HomeFragmentViewModel", "startAt有值");
                                    if (!data.get("startAt").isJsonNull()) {
                                        info.startAt = data.get("startAt").getAsString();
                                    } else {
                                        info.startAt = null;
                                    }
                                }

                                // 解析endAt（增加非null检查）
                                if (data.has("endAt")) {
                                    Log.d("HomeFragmentViewModel", "endAt有值");
                                    if (!data.get("endAt").isJsonNull()) {
                                        info.endAt = data.get("endAt").getAsString();
                                    } else {
                                        info.endAt = null;
                                    }
                                }

                                // 解析createdAt（增加非null检查）
                                if (data.has("createdAt")) {
                                    if (!data.get("createdAt").isJsonNull()) {
                                        info.createdAt = data.get("createdAt").getAsString();
                                    } else {
                                        info.createdAt = null;
                                    }
                                }

                                // 解析status（增加非null检查）
                                if (data.has("status")) {
                                    if (!data.get("status").isJsonNull()) {
                                        info.status = data.get("status").getAsString();
                                    } else {
                                        info.status = null;
                                    }
                                }

                            }

                            // The value is posted before handleSuccess, so observers get the data
                            // and the loading reset in the same order.
                            streamInfoData.postValue(info);
                        handleSuccess();
                        } catch (Exception e) {
                            // A parse failure is reported as an error, which clears the loading
                            // state.
                            Log.e("PaymentSuccessViewModel", "解析直播详情失败", e);
                            handleError("解析数据失败");
                        }
                    } else {
                        // A message field holding JSON null falls back to the fixed text.
                        String message = JsonUtils.hasNonNullField(responseBody, "message") ?
                                responseBody.get("message").getAsString() : "发送失败";
                        handleError(message);
                    }
                } else {
                    // Transport-level failures after a reply arrives (bad HTTP status, no body)
                    // land here rather than in onFailure.
                    handleError("发送失败，请重试");
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Cancellation is not an error; handleSuccess still resets loading state, unless a
                // newer load replaced the call and is still running.
                if (!call.isCanceled()) {
                    // If the throwable has no message, the text reads "网络请求失败: null".
                    handleError("网络请求失败: " + t.getMessage());
                } else if (call == streamInfoCall) {
                    handleSuccess();
                }
            }
        });

    }


    @Override
    public void cancelRequests() {
        // The reference is kept after cancelling; a later load checks isCanceled and skips
        // cancelling it again.
        if (streamInfoCall != null && !streamInfoCall.isCanceled()) {
            streamInfoCall.cancel();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // onCleared runs when the owning screen is finished for good, so a load still in flight is
        // dropped then as well.
        cancelRequests();
    }
}
