/*
 * Backs the search screen. It sends two authenticated GET requests, a keyword search and a detail
 * lookup by id, and turns their JSON replies into a SearchVo list and an InfoVo object. Both are
 * posted to LiveData that the UI observes. Each load method clears the error, reads the stored
 * token and stops early if it is absent, then cancels its own previous call and enqueues a new
 * one. The callbacks update the inherited loading and error state through handleSuccess or
 * handleError. Both calls are kept in fields so that a newer request, cancelRequests or onCleared
 * can cancel them.
 */
package com.calrorio.freevideo.ui;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.calrorio.freevideo.common.BaseViewModel;
import com.calrorio.freevideo.common.JsonUtils;
import com.calrorio.freevideo.common.UserManager;
import com.calrorio.freevideo.data.InfoVo;
import com.calrorio.freevideo.data.SearchVo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * @Description: 搜索页面的ViewModel，负责视频搜索与直播详情请求，继承 BaseViewModel
 */
public class SearchActivityViewModel extends BaseViewModel {

    /**
     * Built once in the constructor from the inherited retrofit instance and shared by both load
     * methods.
     */
    private ApiService apiService;
    /**
     * Replaced as a whole, never changed in place: it is set to an empty list when a search starts
     * and to the parsed list on success.
     */
    private MutableLiveData<List<SearchVo>> searchList = new MutableLiveData<>();

    /**
     * Written only on a successful detail reply, so a failed lookup leaves the previous value for
     * observers.
     */
    private MutableLiveData<InfoVo> streamInfoData = new MutableLiveData<>();

    /**
     * Re-read from UserManager at the start of each load, so a login or logout between calls takes
     * effect on the next request.
     */
    private String token;

    // 视频搜索请求
    private Call<JsonObject> streamSearchCall;
    // 直播详情请求
    private Call<JsonObject> streamInfoCall;

    // 暴露搜索结果给UI
    public MutableLiveData<List<SearchVo>> getSearchList() {
        return searchList;
    }

    // 暴露视频详情给UI
    public MutableLiveData<InfoVo> getStreamInfoData() {
        return streamInfoData;
    }

    // 创建接口实例（视频搜索、详情）
    public SearchActivityViewModel() {
        // Relies on the inherited retrofit field being ready when this constructor body runs.
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Retrofit generates the implementation, and each method returns an unstarted Call. The header
     * carries the full authorization value, and the query parameters become URL pairs such as
     * ?keyword=cat&category=2. The leading slash resolves each path against the host root of the
     * base URL.
     */
    public interface ApiService {
        // 搜索视频接口
        @GET("/api/stream/search")
        Call<JsonObject> streamSearch(
                @Header("Authorization") String authorization,
                @Query("keyword") String keyword,
                @Query("category") int category
        );

        // 详情请求接口
        @GET("/api/stream/info")
        Call<JsonObject> streamInfo(
                @Header("Authorization") String authorization,
                @Query("id") int id
        );
    }

    /**
     * 搜索视频
     */
    public void loadSearchList(String keyword, int category, Context context) {
        // Resets the screen state first, so even the not-logged-in early return below shows an
        // empty list and no stale error.
        isLoading.postValue(true);
        errorMessage.postValue(null);
        searchList.postValue(new ArrayList<>());

        // Keeps only one search in flight, so a late reply to an older keyword cannot overwrite
        // newer results. The cancelled call then reports through onFailure.
        if (streamSearchCall != null && !streamSearchCall.isCanceled()) {
            streamSearchCall.cancel();
        }

        token = UserManager.getToken(context);
        // An empty token counts as logged out, the same as null, and no request is sent.
        if (token == null || token.isEmpty()) {
            errorMessage.postValue("用户未登录，请先登录");
            isLoading.postValue(false);
            return;
        }
        // For example, a stored token abc becomes the header value Bearer abc.
        String fullToken = "Bearer " + token;

        streamSearchCall = apiService.streamSearch(fullToken, keyword, category);
        streamSearchCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx status or an empty body skips parsing and goes to the generic error at
                // the end.
                if (response.isSuccessful() && response.body() != null) {
                    isLoading.postValue(false);
                    JsonObject responseBody = response.body();
                    Log.d("SearchActivityViewModel", "视频搜索 responseBody: " + responseBody.toString());

                    // Success is signalled by code 0 inside the body, and a missing or null code
                    // counts as failure. For example, {code:0,data:{rows:[...]}} is parsed, while
                    // {code:401,message:x} reports x.
                    boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code")
                            && responseBody.get("code").getAsInt() == 0;

                    if (isSuccess) {
                        try {
                            List<SearchVo> tempList = new ArrayList<>();
                            // Without a data field the empty list is still posted and the search
                            // counts as a success.
                            if (responseBody.has("data")) {
                                // If data is not a JSON object this throws, and the catch below
                                // reports a parse error.
                                JsonObject dataObj = responseBody.get("data").getAsJsonObject();

                                // 处理rows字段（数组）—— 添加null判断，避免解析崩溃
                                if (dataObj.has("rows") && !dataObj.get("rows").isJsonNull() && dataObj.get("rows").isJsonArray()) {
                                    JsonArray rowsArray = dataObj.get("rows").getAsJsonArray();
                                    for (int i = 0; i < rowsArray.size(); i++) {
                                        // Every row must be an object: any other element throws,
                                        // and the whole search fails, not just that row.
                                        JsonObject item = rowsArray.get(i).getAsJsonObject();
                                        SearchVo searchVo = new SearchVo();

                                        // A missing key falls back to 0, null or an empty cover. A
                                        // key that is present with JSON null makes getAsInt or
                                        // getAsString throw, which also lands in the catch.
                                        searchVo.id = item.has("id") ? item.get("id").getAsInt() : 0;
                                        searchVo.title = item.has("title") ? item.get("title").getAsString() : null;
                                        searchVo.description = item.has("description") ? item.get("description").getAsString() : null;
                                        searchVo.price = item.has("price") ? item.get("price").getAsInt() : 0;
                                        searchVo.applePrice = item.has("applePrice") ? item.get("applePrice").getAsInt() : 0;
                                        searchVo.cover = item.has("cover") ? item.get("cover").getAsString() : "";
                                        searchVo.planStartAt = item.has("planStartAt") ? item.get("planStartAt").getAsString() : null;
                                        searchVo.status = item.has("status") ? item.get("status").getAsInt() : 0;
                                        searchVo.views = item.has("views") ? item.get("views").getAsInt() : 0;
                                        searchVo.orderId = item.has("orderId") ? item.get("orderId").getAsInt() : 0;
                                        searchVo.promoted = item.has("promoted") ? item.get("promoted").getAsInt() : 0;

                                        // These three keys accept an explicit null. When a key is
                                        // absent, the field keeps whatever value SearchVo starts
                                        // with.
                                        if (item.has("startAt")) {
                                            Log.d("HomeFragmentViewModel", "startAt有值");
                                            searchVo.startAt = item.get("startAt").isJsonNull() ? null : item.get("startAt").getAsString();
                                        }
                                        if (item.has("endAt")) {
                                            Log.d("HomeFragmentViewModel", "endAt有值");
                                            searchVo.endAt = item.get("endAt").isJsonNull() ? null : item.get("endAt").getAsString();
                                        }
                                        if (item.has("createdAt")) {
                                            searchVo.createdAt = item.get("createdAt").isJsonNull() ? null : item.get("createdAt").getAsString();
                                        }
                                        tempList.add(searchVo);
                                    }
                                } else {
                                    Log.d("SearchActivityViewModel", "无搜索结果，rows字段为空或非数组");
                                }
                            }
                            // Posted only after the loop finishes, so the observer never sees a
                            // partly filled list. An empty list here means no results, not an
                            // error.
                            searchList.postValue(tempList);
                            handleSuccess();
                        } catch (Exception e) {
                            Log.e("SearchActivityViewModel", "解析视频搜索失败", e);
                            // Any exception discards the rows built so far, so searchList keeps
                            // the empty list posted at the start.
                            handleError("解析数据失败");
                        }
                    } else {
                        // 优先获取后端返回的message
                        String errorMsg = JsonUtils.hasNonNullField(responseBody, "message") ?
                                responseBody.get("message").getAsString() : "发送失败";
                        // Falls back to a generic text when the body carries no usable message.
                        handleError(errorMsg);
                    }
                } else {
                    // Covers HTTP error statuses and replies whose body could not be read as JSON.
                    handleError("发送失败，请重试");
                }
            }

            // A search replaced by a newer one no longer matches the streamSearchCall field, so
            // its callback does nothing and the new search owns the loading state. A call
            // cancelled through cancelRequests still matches, so loading is switched off without
            // an error.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // 只有非取消的请求才处理错误，避免重复刷新和UI闪烁
                if (!call.isCanceled()) {
                    isLoading.postValue(false);
                    handleError("网络请求失败: " + t.getMessage());
                } else if (call == streamSearchCall) { // 被新搜索取代时由新搜索结束加载
                    isLoading.postValue(false); // 仅关闭加载动画，不刷新UI
                    handleSuccess(); // 标记为成功，避免错误提示
                }
            }
        });
    }

    /**
     * 看直播详情
     */
    public void loadStreamInfo(int id, Context context) {
        isLoading.postValue(false);
        errorMessage.postValue(null);

        // 取消旧请求
        if (streamInfoCall != null && !streamInfoCall.isCanceled()) {
            streamInfoCall.cancel();
        }

        // 获取Token
        token = UserManager.getToken(context);
        if (token == null || token.isEmpty()) {
            errorMessage.postValue("用户未登录，请先登录");
            isLoading.postValue(false);
            return;
        }
        String fullToken = "Bearer " + token;

        // 获取接口Call
        streamInfoCall = apiService.streamInfo(fullToken, id);
        streamInfoCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Same reply contract as the search: an HTTP success, a body, and then code 0
                // inside that body.
                if (response.isSuccessful() && response.body() != null) {
                    isLoading.postValue(false);
                    JsonObject responseBody = response.body();
                    Log.d("SearchActivityViewModel", "直播详情 responseBody: " + responseBody.toString());

                    boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code")
                            && responseBody.get("code").getAsInt() == 0;

                    if (isSuccess) {
                        try {
                            // 解析 InfoVo
                            InfoVo infoVo = new InfoVo();
                            // With no data field, an InfoVo holding only its default values is
                            // still posted as a success.
                            if (responseBody.has("data")) {
                                JsonObject dataObj = responseBody.get("data").getAsJsonObject();

                                // 基础字段
                                infoVo.id = dataObj.has("id") ? dataObj.get("id").getAsInt() : 0;
                                infoVo.price = dataObj.has("price") ? dataObj.get("price").getAsInt() : 0;
                                infoVo.applePrice = dataObj.has("applePrice") ? dataObj.get("applePrice").getAsInt() : 0;
                                infoVo.category = dataObj.has("category") ? dataObj.get("category").getAsInt() : 0;
                                infoVo.title = dataObj.has("title") ? dataObj.get("title").getAsString() : "";
                                infoVo.description = dataObj.has("description") ? dataObj.get("description").getAsString() : "";
                                infoVo.cover = dataObj.has("cover") ? dataObj.get("cover").getAsString() : "";
                                infoVo.watchUrl = dataObj.has("watchUrl") ? dataObj.get("watchUrl").getAsString() : "";
                                infoVo.planStartAt = dataObj.has("planStartAt") ? dataObj.get("planStartAt").getAsString() : "";
                                infoVo.token = dataObj.has("token") && !dataObj.get("token").isJsonNull() ? dataObj.get("token").getAsString() : "";
                                infoVo.updatedAt =dataObj.has("updatedAt") && !dataObj.get("updatedAt").isJsonNull() ? dataObj.get("updatedAt").getAsString() : "";
                                infoVo.views = dataObj.has("views") ? dataObj.get("views").getAsInt() : 0;
                                infoVo.promoted = dataObj.has("promoted") ? dataObj.get("promoted").getAsInt() : 0;

                                // 播放器与logo字段（player1、logo1、player2、logo2）
                                infoVo.player1 = dataObj.has("player1") && !dataObj.get("player1").isJsonNull() ? dataObj.get("player1").getAsString() : "";
                                infoVo.logo1 = dataObj.has("logo1") && !dataObj.get("logo1").isJsonNull() ? dataObj.get("logo1").getAsString() : "";
                                infoVo.player2 = dataObj.has("player2") && !dataObj.get("player2").isJsonNull() ? dataObj.get("player2").getAsString() : "";
                                infoVo.logo2 = dataObj.has("logo2") && !dataObj.get("logo2").isJsonNull() ? dataObj.get("logo2").getAsString() : "";

                                if (dataObj.has("pushUrl")) {
                                    Log.d("SearchActivityViewModel", "pushUrl有值");
                                    infoVo.pushUrl = dataObj.get("pushUrl").isJsonNull() ? null : dataObj.get("pushUrl").getAsString();
                                }
                                // 时间字段
                                if (dataObj.has("startAt")) {
                                    Log.d("SearchActivityViewModel", "startAt有值");
                                    infoVo.startAt = dataObj.get("startAt").isJsonNull() ? null : dataObj.get("startAt").getAsString();
                                }
                                if (dataObj.has("endAt")) {
                                    Log.d("SearchActivityViewModel", "endAt有值");
                                    infoVo.endAt = dataObj.get("endAt").isJsonNull() ? null : dataObj.get("endAt").getAsString();
                                }
                                if (dataObj.has("createdAt")) {
                                    infoVo.createdAt = dataObj.get("createdAt").isJsonNull() ? null : dataObj.get("createdAt").getAsString();
                                }
                                if (dataObj.has("status")) {
                                    // Status is read as a string here, while the search rows read
                                    // it as an int.
                                    infoVo.status = dataObj.get("status").isJsonNull() ? null : dataObj.get("status").getAsString();
                                }

                                // 处理recordings数组
                                if (dataObj.has("recordings")
                                        && !dataObj.get("recordings").isJsonNull()
                                        && dataObj.get("recordings").isJsonArray()) {
                                    JsonArray recordingsArr = dataObj.get("recordings").getAsJsonArray();
                                    List<InfoVo.RecordingVo> recordingList = new ArrayList<>();

                                    // foreach遍历录像数组
                                    for (JsonElement recordingElem : recordingsArr) {
                                        // Elements that are not objects are skipped instead of
                                        // failing the parse, unlike the search rows.
                                        if (recordingElem.isJsonObject()) {
                                            JsonObject recordingObj = recordingElem.getAsJsonObject();
                                            InfoVo.RecordingVo recordingVo = new InfoVo.RecordingVo();

                                            recordingVo.id = recordingObj.has("id") ? recordingObj.get("id").getAsInt() : 0;
                                            recordingVo.streamId = recordingObj.has("streamId") ? recordingObj.get("streamId").getAsInt() : 0;
                                            recordingVo.duration = recordingObj.has("duration") ? recordingObj.get("duration").getAsInt() : 0;
                                            recordingVo.fileId = recordingObj.has("fileId") && !recordingObj.get("fileId").isJsonNull() ? recordingObj.get("fileId").getAsString() : "";
                                            recordingVo.fileSize = recordingObj.has("fileSize") ? recordingObj.get("fileSize").getAsInt() : 0;
                                            recordingVo.videoUrl = recordingObj.has("videoUrl") && !recordingObj.get("videoUrl").isJsonNull() ? recordingObj.get("videoUrl").getAsString() : "";
                                            recordingVo.createdAt = recordingObj.has("createdAt") && !recordingObj.get("createdAt").isJsonNull() ? recordingObj.get("createdAt").getAsString() : "";

                                            recordingList.add(recordingVo);
                                        }
                                    }
                                    infoVo.recordings = recordingList;
                                } else {
                                    // Recordings is never left null once data is parsed: a
                                    // missing, null or non-array value becomes an empty list.
                                    infoVo.recordings = new ArrayList<>();
                                }

                                Log.d("SearchActivityViewModel", "startAt有值：" + infoVo.startAt);
                                Log.d("SearchActivityViewModel", "endAt有值：" + infoVo.endAt);
                            }

                            // 推送到响应式数据
                            streamInfoData.postValue(infoVo);
                            handleSuccess();

                        } catch (Exception e) {
                            Log.e("SearchActivityViewModel", "解析直播详情失败", e);
                            handleError("解析数据失败");
                        }
                    } else {
                        String errorMsg = JsonUtils.hasNonNullField(responseBody, "message") ?
                                responseBody.get("message").getAsString() : "请求失败";
                        handleError(errorMsg);
                    }
                } else {
                    handleError("请求失败，请重试");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Unlike the search callback, there is no identity check here. Any cancelled
                // detail call, including one replaced by a newer lookup, turns loading off and
                // calls handleSuccess.
                if (!call.isCanceled()) {
                    isLoading.postValue(false);
                    handleError("网络请求失败: " + t.getMessage());
                } else {
                    isLoading.postValue(false);
                    handleSuccess();
                }
            }
        });
    }

    /**
     * A call cancelled before its reply arrives reports through onFailure with isCanceled true,
     * where the callbacks above treat it as a quiet end rather than an error.
     */
    @Override
    public void cancelRequests() {
        // 只取消有效Call，避免空指针
        if (streamSearchCall != null && !streamSearchCall.isCanceled()) {
            streamSearchCall.cancel();
        }
        if (streamInfoCall != null && !streamInfoCall.isCanceled()) {
            streamInfoCall.cancel();
        }
    }

    /**
     * Cancels both calls when the ViewModel is cleared, so no request is left running for a screen
     * that is gone.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        cancelRequests();
    }
}
