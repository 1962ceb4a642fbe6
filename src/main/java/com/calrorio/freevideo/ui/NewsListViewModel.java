/*
 * Fetches the signed-in user's system messages and exposes them as a LiveData list of NewsVo.
 * loadNewsList resets the loading, error and list state, cancels any request still pending and
 * reads the token. It then enqueues one Retrofit call with a Bearer header, and the callback turns
 * each JSON row into a NewsVo and posts the list. The field systemMessageListCall ties
 * loadNewsList, cancelRequests and onCleared together, so a new load or clearing the ViewModel
 * cancels the pending call. isLoading, errorMessage, retrofit, handleSuccess and handleError are
 * inherited from BaseViewModel.
 */
package com.calrorio.freevideo.ui;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrorio.freevideo.common.BaseViewModel;
import com.calrorio.freevideo.common.JsonUtils;
import com.calrorio.freevideo.common.UserManager;
import com.calrorio.freevideo.data.NewsVo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * 系统消息列表ViewModel
 * 负责从 /api/system_message/list 接口检索数据
 */
public class NewsListViewModel extends BaseViewModel {

    // MutableLiveData是一个可以修改和观察的数据容器。
    private MutableLiveData<List<NewsVo>> newsList = new MutableLiveData<>();

    /**
     * Holds the latest request so that the next load, cancelRequests or onCleared can cancel it;
     * only this one call is tracked at a time.
     */
    private Call<JsonObject> systemMessageListCall;
    private String token;

    // API服务接口
    public interface ApiService {
        /**
         * The Authorization header receives the complete "Bearer <token>" string built by the
         * caller, not the raw token.
         */
        @GET("/api/system_message/list")
        Call<JsonObject> systemMessageList(
                @Header("Authorization") String token,
                @Query("pageNum") int pageNum,
                @Query("pageSize") int pageSize,
                @Query("orderBy") String orderBy
        );
    }

    /**
     * Field initializers run after BaseViewModel's constructor, so this uses whatever the
     * inherited retrofit holds by then.
     */
    private ApiService apiService = retrofit.create(ApiService.class);
    /**
     * Returns the mutable holder itself, so observers receive every list posted by loadNewsList.
     */
    public MutableLiveData<List<NewsVo>> getNewsList() {
        return newsList;
    }

    /**
     * All updates use postValue, so this can run off the main thread; if several posts land before
     * the main thread runs, observers may see only the last one, e.g. the parsed list instead of
     * the empty reset.
     */
    public void loadNewsList(Context context) {
        // 显示加载状态
        isLoading.postValue(true);
        // Clearing the error first keeps a message from an earlier load from showing while this
        // one runs.
        errorMessage.postValue(null);
        // 清空消息列表
        newsList.postValue(new ArrayList<>());
        // 取消之前的请求
        if (systemMessageListCall != null && !systemMessageListCall.isCanceled()) {
            // The cancelled call's onFailure then sees isCanceled() and only hides loading, so the
            // stale request reports no error.
            systemMessageListCall.cancel();
        }

        // The token is read again on each load, so a login or logout between loads takes effect.
        token = UserManager.getToken(context);
        // An empty token counts as logged out; no request is sent and the list stays at the empty
        // reset.
        if (token==null || token.isEmpty()){
            errorMessage.postValue("用户未登录，请先登录");
            isLoading.postValue(false); // 隐藏加载状态
            return;

        }
        String authToken = "Bearer " + token;
        // Only the first page of up to 100 rows is requested and no later page is fetched; the
        // sort direction for "id" is left to the server.
        int pageNum = 1;
        int pageSize = 100;
        String orderBy = "id";
        systemMessageListCall = apiService.systemMessageList(authToken, pageNum, pageSize,orderBy);
        systemMessageListCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx status or an empty body falls to the else below, which hides loading
                // but posts no error.
                if (response.isSuccessful() && response.body() != null) {
                    isLoading.postValue(false); // 隐藏加载状态

                    JsonObject responseBody = response.body();
                    Log.d("NewsListViewModel", "系统消息列表 responseBody: " + responseBody.toString());

                    // 检查code字段
                    boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code") &&
                            responseBody.get("code").getAsInt() == 0;

                    // isSuccess needs a non-null code equal to 0; any other code, e.g. 401, only
                    // hides loading and keeps the list empty.
                    if (isSuccess) {
                        try {
                            // 解析消息列表数据
                            List<NewsVo> newList = new ArrayList<>();
                            JsonObject data = null;
                            // If data is absent the empty list is still posted as success; a data
                            // value that is JSON null makes getAsJsonObject throw into the catch.
                            if (responseBody.has("data")) {
                                data = responseBody.get("data").getAsJsonObject();
                            }

                            if (data != null && data.has("rows")) {
                                JsonArray rows = data.get("rows").getAsJsonArray();

                                // Each row must be a JSON object; a missing field becomes 0 or "",
                                // but a field present as JSON null throws and the whole list is
                                // dropped by the catch.
                                for (int i = 0; i < rows.size(); i++) {
                                    JsonObject rowObject = rows.get(i).getAsJsonObject();
                                    NewsVo newsVo = new NewsVo();

                                    // 提取新闻列表数据
                                    newsVo.id = rowObject.has("id") ? rowObject.get("id").getAsInt() : 0;
                                    newsVo.userId = rowObject.has("userId") ? rowObject.get("userId").getAsInt() : 0;
                                    newsVo.messageId = rowObject.has("messageId") ? rowObject.get("messageId").getAsInt() : 0;
                                    newsVo.title = rowObject.has("title") ? rowObject.get("title").getAsString() : "";
                                    newsVo.content = rowObject.has("content") ? rowObject.get("content").getAsString() : "";
                                    newsVo.messageType = rowObject.has("messageType") ? rowObject.get("messageType").getAsInt() : 0;
                                    newsVo.priority = rowObject.has("priority") ? rowObject.get("priority").getAsInt() : 0;
                                    newsVo.createdAt = rowObject.has("createdAt") ? rowObject.get("createdAt").getAsString() : "";
                                    newList.add(newsVo);
                                }
                            }

                            // 更新UI
                            newsList.postValue(newList);
                            handleSuccess();
                        } catch (Exception e) {
                            // On a parse failure no list is posted and the error is reported, so
                            // the list stays empty from the reset at the start of the load.
                            Log.e("NewsListViewModel", "解析系统消息列表失败", e);
                            handleError("解析数据失败");
                        }
                    } else {
                        isLoading.postValue(false); // 隐藏加载状态
                    }
                } else {
                    isLoading.postValue(false); // 隐藏加载状态
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // 检查是否是取消请求导致的错误
                if (call.isCanceled()) {
                    isLoading.postValue(false); // 隐藏加载状态
                    // 取消请求不算错误，重置错误状态
                    handleSuccess();
                } else {
                    isLoading.postValue(false); // 隐藏加载状态
                    // If the throwable has no message the text ends in "null" through string
                    // concatenation.
                    handleError("网络请求失败: " + t.getMessage());
                }
            }
        });

    }

    // 取消所有请求
    @Override
    public void cancelRequests() {
        // The guard makes repeated calls harmless and skips when no load has started.
        if (systemMessageListCall != null && !systemMessageListCall.isCanceled()) {
            systemMessageListCall.cancel();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Cancelling here stops the request once the ViewModel is cleared; its callback then takes
        // the cancelled branch.
        cancelRequests();

    }
}
