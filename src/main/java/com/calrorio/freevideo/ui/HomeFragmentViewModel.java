/*
 * Loads the data of a home screen from a REST backend and publishes each result through its own
 * MutableLiveData, which the UI reads through the getters. Most loaders follow one path: post a
 * loading flag and clear the error, cancel the Call still held in that endpoint's field, build a
 * new Call from the ApiService interface and enqueue it. In the callback the code checks the HTTP
 * status and that the body's code is 0, reads the data object field by field into value objects,
 * posts them and calls handleSuccess; failing branches mostly end in handleError. The retrofit
 * instance, the isLoading and errorMessage LiveData and the two handlers come from BaseViewModel
 * and are shared by every loader here, so concurrent loads write to the same two indicators. The
 * stream detail and highlight detail loaders also read a stored token and send it as a Bearer
 * header, and refreshToken posts a token and stores the one that comes back.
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
import com.calrorio.freevideo.data.BannerVo;
import com.calrorio.freevideo.data.CourseChapterVo;
import com.calrorio.freevideo.data.HighlightDetailVo;
import com.calrorio.freevideo.data.HighlightVo;
import com.calrorio.freevideo.data.InfoVo;
import com.calrorio.freevideo.data.Version;
import com.calrorio.freevideo.data.streamTodayVo;
import com.calrorio.freevideo.data.streamrecentVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each endpoint has one Call field and each result has one LiveData, so loaders for different
 * endpoints do not replace each other's results. The one shared target is courseChapterList:
 * loadPublicStreamList and loadStreamList both publish to it, and whichever response is handled
 * last decides what its observers see.
 */
public class HomeFragmentViewModel extends BaseViewModel {
    // 首页直播
    private Call<JsonObject> publicStreamListCall;
    // 首页焦点信息
    private Call<JsonObject> publicIndexHighlightCall;
    // 直播
    private Call<JsonObject> streamListCall;
    // 获取直播详情
    private Call<JsonObject> streamInfoCall;
    // 获取最新版本信息
    private Call<JsonObject> latestVersionCall;
    // 刷新token
    private Call<JsonObject> refreshTokenCall;
    // 获取Banner列表
    private Call<JsonObject> publicBannerListCall;
    // 获取精彩剪辑
    private Call<JsonObject> highlightListCall;
    // 获取精彩剪辑详情
    private Call<JsonObject> publicHighlightDetailCall;
    // 获取赛事预告
    private Call<JsonObject> publicStreamTodayCall;
    // 获取为你推荐
    private Call<JsonObject> publicStreamRecentCall;

    /**
     * loadStreamInfo and loadHighlightDetail overwrite this from UserManager right before they use
     * it, so a value left over from an earlier call is never what gets sent.
     */
    private String token;

    /**
     * Built once in the constructor and final, so every request of this ViewModel goes through the
     * same generated client and the same retrofit configuration.
     */
    private final HomeFragmentViewModel.ApiService apiService;
    /**
     * The loaders fill these with postValue from Retrofit callbacks. The getters hand out the
     * MutableLiveData object itself, so observers receive later posts directly and can also write
     * to it.
     */
    private MutableLiveData<HighlightDetailVo> highlightDetail = new MutableLiveData<>();
    /**
     * Filled by loadPublicStreamList and loadStreamList. Both build CourseChapterVo lists with the
     * same field mapping, so an observer cannot tell from the data which endpoint produced the
     * current list.
     */
    private MutableLiveData<List<CourseChapterVo>> courseChapterList = new MutableLiveData<>();
    private MutableLiveData<List<BannerVo>> bannerList = new MutableLiveData<>();
    private MutableLiveData<List<HighlightVo>> highlightList = new MutableLiveData<>();
    /**
     * Both lists are read from data.list, not from data.rows as the paged loaders do.
     */
    private MutableLiveData<List<streamTodayVo>> publicStreamTodayList = new MutableLiveData<>();
    private MutableLiveData<List<streamrecentVo>> publicStreamRecentList = new MutableLiveData<>();
    /**
     * loadPublicIndexHighlight fills these three strings together from one response.
     * highlightVideo can also be replaced from outside through setHighlightVideo.
     */
    private MutableLiveData<String> highlightCover = new MutableLiveData<>();
    private MutableLiveData<String> highlightDescription = new MutableLiveData<>();
    private MutableLiveData<String> highlightVideo = new MutableLiveData<>();
    /**
     * Holds the InfoVo built by loadStreamInfo. If the response has no data object, a default
     * InfoVo is still posted here.
     */
    private MutableLiveData<InfoVo> streamInfoData = new MutableLiveData<>();
    /**
     * Starts with no value. loadLatestVersion posts to it only when the server reports a newer
     * version that is marked mandatory; other outcomes leave the previous value in place.
     */
    private MutableLiveData<String> latestVersion = new MutableLiveData<>();

    /**
     * The retrofit object from BaseViewModel must be usable by the time this constructor body
     * runs. create turns the annotated ApiService interface into a working client.
     */
    public HomeFragmentViewModel() {
        super();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * These getters return the live objects, not copies, so fragments observe them directly and
     * see every later post from the loaders.
     */
    public MutableLiveData<List<CourseChapterVo>> getCourseChapterList() {
        return courseChapterList;
    }
    public MutableLiveData<List<BannerVo>> getBannerList() {
        return bannerList;
    }
    public MutableLiveData<List<HighlightVo>> getHighlightList() {
        return highlightList;
    }
    public MutableLiveData<List<streamTodayVo>> getPublicStreamTodayList() {
        return publicStreamTodayList;
    }
    public MutableLiveData<List<streamrecentVo>> getPublicStreamRecentList() {
        return publicStreamRecentList;
    }
    public MutableLiveData<HighlightDetailVo> getPublicHighlightDetail() {
        return highlightDetail;
    }


    public MutableLiveData<String> getHighlightCover() {
        return highlightCover;
    }

    public MutableLiveData<String> getHighlightDescription() {
        return highlightDescription;
    }
    public MutableLiveData<String> getHighlightVideo() {
        return highlightVideo;
    }
    public MutableLiveData<InfoVo> getStreamInfoData() {
        return streamInfoData;
    }
    public MutableLiveData<String> getLatestVersion() {
        return latestVersion;
    }

    /**
     * postValue lets this run on any thread; observers get the URL later on the main thread. The
     * next successful loadPublicIndexHighlight response overwrites it with the server's video
     * value.
     */
    public void setHighlightVideo(String videoUrl) {
        highlightVideo.postValue(videoUrl);
    }

    /**
     * 首页直播
     */
    public void loadPublicStreamList() {
        Log.d("HomeFragmentViewModel", "设置加载状态");
        // The loading flag and the error are reset before the request is built, so an error shown
        // by an earlier attempt is cleared even if this attempt fails again.
        isLoading.postValue(true);
        errorMessage.postValue(null);
        // 取消之前未完成的请求
        if (publicStreamListCall != null && !publicStreamListCall.isCanceled()) {
            // Cancelling makes Retrofit call the old callback's onFailure with isCanceled true.
            // That lands in the handleSuccess branch at the end of that callback, not in the error
            // branch.
            publicStreamListCall.cancel();
        }

        // Always asks for page 1 with 100 rows ordered by id, so at most 100 rows reach
        // courseChapterList and rows past the first page are never requested.
        publicStreamListCall = apiService.publicStreamList(1, 100, "id");


        // enqueue returns at once. onResponse or onFailure runs later, and on Android Retrofit
        // delivers them on the main thread, which is where every LiveData below gets written.
        publicStreamListCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // isSuccessful means an HTTP status from 200 to 299. A 2xx reply whose body could
                // not be produced also falls through to the generic error text below.
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("HomeFragmentViewModel", "publicStreamList responseBody: " + responseBody.toString());
                    // The application result is separate from the HTTP status: the body must hold
                    // a non-null code equal to 0. For example {"code":0,"data":{...}} is parsed,
                    // while {"code":500,"message":"x"} shows "x" through handleError.
                    boolean success = JsonUtils.hasNonNullField(responseBody, "code") &&
                            responseBody.get("code").getAsInt() == 0;

                    if (success) {
                        try {
                            List<CourseChapterVo> chapterList = new ArrayList<>();

                            // A missing data key gives an empty list, which is still posted as a
                            // success. has is also true for an explicit JSON null, and
                            // getAsJsonObject on that throws, so the catch turns it into the parse
                            // error.
                            if (responseBody.has("data")) {
                                JsonObject data = responseBody.get("data").getAsJsonObject();
                                // Here a rows value of JSON null is treated like a missing key and
                                // produces an empty list, not an exception.
                                if (data.has("rows") && !data.get("rows").isJsonNull()) {
                                    JsonArray rowsArray = data.get("rows").getAsJsonArray();

                                    for (int i = 0; i < rowsArray.size(); i++) {
                                        // Every row must be a JSON object. Any other element, such
                                        // as a number, throws and discards the whole response.
                                        JsonObject chapterJson = rowsArray.get(i).getAsJsonObject();
                                        CourseChapterVo vo = new CourseChapterVo();

                                        // Each plain field falls back to 0 or an empty string only
                                        // when the key is absent. A key that is present with JSON
                                        // null makes getAsInt or getAsString throw, and the whole
                                        // list fails with the parse error. getAsInt also accepts
                                        // numeric strings, so "12" reads as 12.
                                        vo.id = chapterJson.has("id") ? chapterJson.get("id").getAsInt() : 0;
                                        vo.title = chapterJson.has("title") ? chapterJson.get("title").getAsString() : "";
                                        vo.description = chapterJson.has("description") ? chapterJson.get("description").getAsString() : "";
                                        vo.price = chapterJson.has("price") ? chapterJson.get("price").getAsInt() : 0;
                                        vo.applePrice = chapterJson.has("applePrice") ? chapterJson.get("applePrice").getAsInt() : 0;
                                        vo.cover = chapterJson.has("cover") ? chapterJson.get("cover").getAsString() : "";
                                        vo.planStartAt = chapterJson.has("planStartAt") ? chapterJson.get("planStartAt").getAsString() : "";
                                        vo.status = chapterJson.has("status") ? chapterJson.get("status").getAsInt() : 0;
                                        vo.views = chapterJson.has("views") ? chapterJson.get("views").getAsInt() : 0;
                                        vo.promoted = chapterJson.has("promoted") ? chapterJson.get("promoted").getAsInt() : 0;
                                        vo.orderId = chapterJson.has("orderId") ? chapterJson.get("orderId").getAsInt() : 0;

                                        // 处理 startAt 字段
                                        if (chapterJson.has("startAt")) {
                                            Log.d("HomeFragmentViewModel", "startAt有值");
                                            // startAt 字段存在但为 null 时设置为 null
                                            if (chapterJson.get("startAt").isJsonNull()) {
                                                vo.startAt = null;
                                            } else {
                                                vo.startAt = chapterJson.get("startAt").getAsString();
                                            }
                                        }

                                        // 同样处理 endAt 字段
                                        if (chapterJson.has("endAt")) {
                                            Log.d("HomeFragmentViewModel", "endAt有值");
                                            if (chapterJson.get("endAt").isJsonNull()) {
                                                vo.endAt = null;
                                            } else {
                                                vo.endAt = chapterJson.get("endAt").getAsString();
                                            }
                                        }

                                        // 处理 createdAt 字段
                                        if (chapterJson.has("createdAt")) {
                                            if (chapterJson.get("createdAt").isJsonNull()) {
                                                vo.createdAt = null;
                                            } else {
                                                vo.createdAt = chapterJson.get("createdAt").getAsString();
                                            }
                                        }

                                        chapterList.add(vo);
                                    }
                                }
                            }

                            // An empty list from a missing data or rows object is posted as well,
                            // so it replaces whatever the previous load put into
                            // courseChapterList.
                            courseChapterList.postValue(chapterList);
                            handleSuccess();

                        } catch (Exception e) {
                            Log.e("HomeFragmentViewModel", "解析课程章节列表失败", e);
                            handleError("解析数据失败");
                        }
                    } else {
                        // The server's "message" is shown when present. Otherwise a fixed fallback
                        // text is used, also for a JSON null message.
                        String msg = JsonUtils.hasNonNullField(responseBody, "message") ?
                                responseBody.get("message").getAsString() : "发送失败";
                        handleError(msg);
                    }
                } else {
                    // Reached for non-2xx statuses and for a missing body. The error body the
                    // server may have sent is not read, so the user only sees this fixed text.
                    handleError("发送失败，请重试");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Handles network errors and cancellation. A real failure adds t.getMessage() to
                // the prefix; that text reads "null" when the throwable has no message.
                if (!call.isCanceled()) {
                    handleError("网络请求失败: " + t.getMessage());
                } else {
                    handleSuccess(); // 取消请求时也要重置加载状态
                }
            }
        });
    }

    /**
     * 首页焦点信息
     */
    public void loadPublicIndexHighlight() {
        // Same request pattern as loadPublicStreamList, but the result is three strings posted to
        // separate LiveData instead of a list.
        isLoading.postValue(true);
        errorMessage.postValue(null);
        // 取消之前未完成的请求
        if (publicIndexHighlightCall != null && !publicIndexHighlightCall.isCanceled()) {
            publicIndexHighlightCall.cancel();
        }

        publicIndexHighlightCall = apiService.publicIndexHighlight();


        publicIndexHighlightCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("HomeFragmentViewModel", "首页焦点信息 responseBody: " + responseBody.toString());
                    boolean success = JsonUtils.hasNonNullField(responseBody, "code") &&
                            responseBody.get("code").getAsInt() == 0;

                    if (success) {
                        try {
                            // These defaults mean a response without data still posts three empty
                            // strings and counts as a success.
                            String cover = "";
                            String description = "";
                            String video = "";

                            if (responseBody.has("data")) {
                                JsonObject data = responseBody.get("data").getAsJsonObject();

                                // A cover, description or video that is present as JSON null
                                // throws inside getAsString. Because the posts come after all
                                // three reads, nothing is posted then and the previous values
                                // stay.
                                cover = data.has("cover") ?
                                        data.get("cover").getAsString() : "";

                                description = data.has("description") ?
                                        data.get("description").getAsString() : "";

                                video = data.has("video") ?
                                        data.get("video").getAsString() : "";
                            }

                            // 发送成功信息到LiveData
                            highlightCover.postValue(cover);
                            // The three posts are separate, not atomic. An observer of one of them
                            // may briefly see the new value next to the old values of the other
                            // two.
                            highlightDescription.postValue(description);
                            highlightVideo.postValue(video);

                            handleSuccess();

                        } catch (Exception e) {
                            Log.e("HomeFragmentViewModel", "解析高亮内容失败", e);
                            handleError("解析数据失败");
                        }
                    } else {
                        String msg = JsonUtils.hasNonNullField(responseBody, "message") ?
                                responseBody.get("message").getAsString() : "发送失败";
                        handleError(msg);
                    }
                } else {
                    handleError("发送失败，请重试");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!call.isCanceled()) {
                    handleError("网络请求失败: " + t.getMessage());
                } else {
                    handleSuccess(); // 取消请求时也要重置加载状态
                }
            }
        });
    }

    /**
     * 直播
     */
    public void loadStreamList(Context context) {
        // Same pattern again, but the endpoint is index-list and courseChapterList is cleared
        // before the request.
        isLoading.postValue(true);
        errorMessage.postValue(null);

        // If the response is handled before the main thread runs this pending post, LiveData
        // delivers only the later value, so observers may never see the empty list.
        courseChapterList.postValue(new ArrayList<>()); // ✅ 清空当前列表
        // 取消之前未完成的请求
        if (streamListCall != null && !streamListCall.isCanceled()) {
            streamListCall.cancel();
        }

        // Same paging as loadPublicStreamList: page 1, 100 rows, ordered by id.
        streamListCall = apiService.streamList(1, 100, "id");

        streamListCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("HomeFragmentViewModel", "直播 responseBody: " + responseBody.toString());
                    boolean success = JsonUtils.hasNonNullField(responseBody, "code") &&
                            responseBody.get("code").getAsInt() == 0;

                    if (success) {
                        try {
                            List<CourseChapterVo> chapterList = new ArrayList<>();

                            if (responseBody.has("data")) {
                                JsonObject data = responseBody.get("data").getAsJsonObject();
                                // Here rows is only checked for presence. A rows value of JSON
                                // null makes getAsJsonArray throw and ends in the parse error,
                                // whereas loadPublicStreamList posts an empty list for it.
                                if (data.has("rows")) {
                                    JsonArray rowsArray = data.get("rows").getAsJsonArray();

                                    for (int i = 0; i < rowsArray.size(); i++) {
                                        JsonObject chapterJson = rowsArray.get(i).getAsJsonObject();
                                        CourseChapterVo vo = new CourseChapterVo();

                                        // This row mapping is field for field the same as the one
                                        // in loadPublicStreamList, so any change to how
                                        // CourseChapterVo is parsed has to be made in both places.
                                        vo.id = chapterJson.has("id") ? chapterJson.get("id").getAsInt() : 0;
                                        vo.title = chapterJson.has("title") ? chapterJson.get("title").getAsString() : "";
                                        vo.description = chapterJson.has("description") ? chapterJson.get("description").getAsString() : "";
                                        vo.price = chapterJson.has("price") ? chapterJson.get("price").getAsInt() : 0;
                                        vo.applePrice = chapterJson.has("applePrice") ? chapterJson.get("applePrice").getAsInt() : 0;
                                        vo.cover = chapterJson.has("cover") ? chapterJson.get("cover").getAsString() : "";
                                        vo.planStartAt = chapterJson.has("planStartAt") ? chapterJson.get("planStartAt").getAsString() : "";
                                        vo.status = chapterJson.has("status") ? chapterJson.get("status").getAsInt() : 0;
                                        vo.views = chapterJson.has("views") ? chapterJson.get("views").getAsInt() : 0;
                                        vo.promoted = chapterJson.has("promoted") ? chapterJson.get("promoted").getAsInt() : 0;
                                        vo.orderId = chapterJson.has("orderId") ? chapterJson.get("orderId").getAsInt() : 0;

                                        // 处理 startAt 字段
                                        if (chapterJson.has("startAt")) {
                                            Log.d("HomeFragmentViewModel", "startAt有值");
                                            // startAt 字段存在但为 null 时设置为 null
                                            if (chapterJson.get("startAt").isJsonNull()) {
                                                vo.startAt = null;
                                            } else {
                                                vo.startAt = chapterJson.get("startAt").getAsString();
                                            }
                                        }

                                        // 同样处理 endAt 字段
                                        if (chapterJson.has("endAt")) {
                                            Log.d("HomeFragmentViewModel", "endAt有值");
                                            if (chapterJson.get("endAt").isJsonNull()) {
                                                vo.endAt = null;
                                            } else {
                                                vo.endAt = chapterJson.get("endAt").getAsString();
                                            }
                                        }

                                        // 处理 createdAt 字段
                                        if (chapterJson.has("createdAt")) {
                                            if (chapterJson.get("createdAt").isJsonNull()) {
                                                vo.createdAt = null;
                                            } else {
                                                vo.createdAt = chapterJson.get("createdAt").getAsString();
                                            }
                                        }

                                        chapterList.add(vo);
                                    }
                                }
                            }

                            courseChapterList.postValue(chapterList);
                            handleSuccess();

                        } catch (Exception e) {
                            Log.e("HomeFragmentViewModel", "解析直播列表失败", e);
                            handleError("解析数据失败");
                        }
                    } else {
                        String msg = JsonUtils.hasNonNullField(responseBody, "message") ?
                                responseBody.get("message").getAsString() : "发送失败";
                        handleError(msg);
                    }
                } else {
                    handleError("发送失败，请重试");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!call.isCanceled()) {
                    handleError("网络请求失败: " + t.getMessage());
                } else {
                    handleSuccess(); // 取消请求时也要重置加载状态
                }
            }
        });
    }

    /**
     * 获取直播详情
     */
    public void loadStreamInfo(int streamInfoId, Context context) {
        // Needs a stored token. Without one, no request is sent and only the not-logged-in message
        // and a cleared loading flag are posted.
        isLoading.postValue(true);
        errorMessage.postValue(null);

        // 取消之前未完成的请求
        if (streamInfoCall != null && !streamInfoCall.isCanceled()) {
            // The old detail call is cancelled even when no new one will be sent because the token
            // is missing.
            streamInfoCall.cancel();
        }
        // The token is read again from UserManager on each call, so a token saved by refreshToken
        // is used by the next detail load without any extra step.
        token = UserManager.getToken(context);
        if (token != null && !token.isEmpty()) {
            // 添加 "Bearer " 前缀到 token
            String authToken = "Bearer " + token;
            // The id goes out as a query parameter and the token as the Authorization header; for
            // example, id 42 requests /api/stream/info?id=42 with "Bearer " plus the token.
            streamInfoCall = apiService.streamInfo(authToken,streamInfoId);


            streamInfoCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        JsonObject responseBody = response.body();
                        Log.d("HomeFragmentViewModel", "直播详情 responseBody: " + responseBody.toString());
                        boolean success = JsonUtils.hasNonNullField(responseBody, "code") &&
                                responseBody.get("code").getAsInt() == 0;

                        if (success) {
                            try {
                                // A default InfoVo is posted even when the response has no data,
                                // so observers must handle an object whose fields hold only
                                // InfoVo's own defaults.
                                InfoVo streamInfo = new InfoVo();

                                // 安全解析data字段
                                if (responseBody.has("data")) {
                                    JsonObject data = responseBody.get("data").getAsJsonObject();

                                    // 直接提取字段值
                                    streamInfo.id = data.has("id") ? data.get("id").getAsInt() : 0;
                                    streamInfo.price = data.has("price") ? data.get("price").getAsInt() : 0;
                                    streamInfo.applePrice = data.has("applePrice") ? data.get("applePrice").getAsInt() : 0;
                                    streamInfo.category = data.has("category") ? data.get("category").getAsInt() : 0;
                                    streamInfo.title = data.has("title") ? data.get("title").getAsString() : "";
                                    streamInfo.description = data.has("description") ? data.get("description").getAsString() : "";
                                    streamInfo.cover = data.has("cover") ? data.get("cover").getAsString() : "";
                                    streamInfo.watchUrl = data.has("watchUrl") ? data.get("watchUrl").getAsString() : "";
                                    streamInfo.planStartAt = data.has("planStartAt") ? data.get("planStartAt").getAsString() : "";
                                    streamInfo.token = data.has("token") && !data.get("token").isJsonNull() ? data.get("token").getAsString() : "";
                                    streamInfo.updatedAt = data.has("updatedAt") && !data.get("updatedAt").isJsonNull() ? data.get("updatedAt").getAsString() : "";
                                    streamInfo.views = data.has("views") ? data.get("views").getAsInt() : 0;
                                    streamInfo.promoted = data.has("promoted") ? data.get("promoted").getAsInt() : 0;
                                    streamInfo.player1 = data.has("player1") && !data.get("player1").isJsonNull() ? data.get("player1").getAsString() : "";
                                    streamInfo.logo1 = data.has("logo1") && !data.get("logo1").isJsonNull() ? data.get("logo1").getAsString() : "";
                                    streamInfo.player2 = data.has("player2") && !data.get("player2").isJsonNull() ? data.get("player2").getAsString() : "";
                                    streamInfo.logo2 = data.has("logo2") && !data.get("logo2").isJsonNull() ? data.get("logo2").getAsString() : "";

                                    // 处理 pushUrl 字段
                                    if (data.has("pushUrl")) {
                                        Log.d("HomeFragmentViewModel", "pushUrl有值");
                                        // A pushUrl that is present with JSON null becomes null,
                                        // not an empty string as with the player and logo fields,
                                        // so readers of pushUrl must handle null.
                                        streamInfo.pushUrl = data.get("pushUrl").isJsonNull() ? null : data.get("pushUrl").getAsString();
                                    }
                                    // 处理 startAt 字段
                                    if (data.has("startAt")) {
                                        Log.d("HomeFragmentViewModel", "startAt有值");
                                        // startAt 字段存在但为 null 时设置为 null
                                        if (data.get("startAt").isJsonNull()) {
                                            streamInfo.startAt = null;
                                        } else {
                                            streamInfo.startAt = data.get("startAt").getAsString();
                                        }
                                    }

                                    // 同样处理 endAt 字段
                                    if (data.has("endAt")) {
                                        Log.d("HomeFragmentViewModel", "endAt有值");
                                        if (data.get("endAt").isJsonNull()) {
                                            streamInfo.endAt = null;
                                        } else {
                                            streamInfo.endAt = data.get("endAt").getAsString();
                                        }
                                    }

                                    // 处理 createdAt 字段
                                    if (data.has("createdAt")) {
                                        if (data.get("createdAt").isJsonNull()) {
                                            streamInfo.createdAt = null;
                                        } else {
                                            streamInfo.createdAt = data.get("createdAt").getAsString();
                                        }
                                    }

                                    // 处理 status 字段
                                    if (data.has("status")) {
                                        if (data.get("status").isJsonNull()) {
                                            streamInfo.status = null;
                                        } else {
                                            // 无论原值是数字还是字符串，统一转为字符串存储
                                            streamInfo.status = data.get("status").getAsString();
                                        }
                                    }

                                    // 处理 recordings 数组
                                    if (data.has("recordings") && !data.get("recordings").isJsonNull() && data.get("recordings").isJsonArray()) {
                                        JsonArray recordingsArray = data.get("recordings").getAsJsonArray();
                                        List<InfoVo.RecordingVo> recordingsList = new ArrayList<>();

                                        for (JsonElement recordingElement : recordingsArray) {
                                            // Elements that are not JSON objects are skipped
                                            // without a warning, so recordings can be shorter than
                                            // the array in the response.
                                            if (recordingElement.isJsonObject()) {
                                                JsonObject recordingJson = recordingElement.getAsJsonObject();
                                                InfoVo.RecordingVo recording = new InfoVo.RecordingVo();

                                                // 解析 recording 对象
                                                recording.id = recordingJson.has("id") ? recordingJson.get("id").getAsInt() : 0;
                                                recording.streamId = recordingJson.has("streamId") ? recordingJson.get("streamId").getAsInt() : 0;
                                                recording.duration = recordingJson.has("duration") ? recordingJson.get("duration").getAsInt() : 0;
                                                recording.fileId = recordingJson.has("fileId") && !recordingJson.get("fileId").isJsonNull() ? recordingJson.get("fileId").getAsString() : "";
                                                recording.fileSize = recordingJson.has("fileSize") ? recordingJson.get("fileSize").getAsInt() : 0;
                                                recording.videoUrl = recordingJson.has("videoUrl") && !recordingJson.get("videoUrl").isJsonNull() ? recordingJson.get("videoUrl").getAsString() : "";
                                                recording.createdAt = recordingJson.has("createdAt") && !recordingJson.get("createdAt").isJsonNull() ? recordingJson.get("createdAt").getAsString() : "";

                                                recordingsList.add(recording);
                                            }
                                        }
                                        streamInfo.recordings = recordingsList;
                                    } else {
                                        streamInfo.recordings = new ArrayList<>(); // 设置为空列表
                                    }

                                    Log.d("HomeFragmentViewModel", "startAt有值：" + streamInfo.startAt);
                                    Log.d("HomeFragmentViewModel", "endAt有值：" + streamInfo.endAt);
                                }

                                // 发送成功信息到LiveData
                                streamInfoData.postValue(streamInfo);
                                handleSuccess();

                            } catch (Exception e) {
                                // As in the list loaders, a parse failure posts an error and
                                // clears the loading state.
                                Log.e("HomeFragmentViewModel", "解析直播详情失败", e);
                                handleError("解析数据失败");
                            }
                        } else {
                            // The fallback text here is not the one the list loaders use, so what
                            // the user sees for a failure without a message depends on the
                            // endpoint.
                            String msg = JsonUtils.hasNonNullField(responseBody, "message") ?
                                    responseBody.get("message").getAsString() : "请求失败";
                            handleError(msg);
                        }
                    } else {
                        // Covers non-2xx statuses and a missing body, for example when the server
                        // rejects the Bearer token with an HTTP error status.
                        handleError("请求失败，请重试");
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (!call.isCanceled()) {
                        handleError("网络请求失败: " + t.getMessage());
                    } else {
                        handleSuccess(); // 取消请求时也要重置加载状态
                    }
                }
            });
        } else {
            // 没有 token 时提示用户登录
            errorMessage.postValue("用户未登录，请先登录");
            isLoading.postValue(false); // 重置加载状态
        }

    }

    /**
     * 获取最新版本信息
     */
    public void loadLatestVersion() {
        // Fetches the server's newest version and compares it with a version string set in this
        // method; only a newer, mandatory version reaches latestVersion.
        isLoading.postValue(true);
        errorMessage.postValue(null);

        // 取消之前未完成的请求
        if (latestVersionCall != null && !latestVersionCall.isCanceled()) {
            latestVersionCall.cancel();
        }

        latestVersionCall = apiService.getLatestVersion();

        latestVersionCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("HomeFragmentViewModel", "loadLatestVersion responseBody: " + responseBody.toString());
                    boolean success = JsonUtils.hasNonNullField(responseBody, "code") &&
                            responseBody.get("code").getAsInt() == 0;

                    if (success) {
                        try {
                            if (responseBody.has("data")) {
                                JsonObject dataJson = responseBody.get("data").getAsJsonObject();

                                Version version = new Version();
                                // id, version and link must not be JSON null when present, since
                                // getAsInt and getAsString throw on it and the catch reports a
                                // parse error.
                                version.setId(dataJson.has("id") ? dataJson.get("id").getAsInt() : 0);
                                version.setVersion(dataJson.has("version") ? dataJson.get("version").getAsString() : "");
                                // getAsBoolean treats boolean true and the string "true" in any
                                // letter case as mandatory. A number 1 reads as false, and a
                                // missing key gives false.
                                version.setMandatory(dataJson.has("isMandatory") ? dataJson.get("isMandatory").getAsBoolean() : false);
                                version.setLink(dataJson.has("link") ? dataJson.get("link").getAsString() : "");
                                // shouldUpdate compares this literal, not the version of the
                                // installed package, with the server's value.
                                String currentVersion = "1.5.1"; // 当前应用版本

                                // A newer version that is not mandatory posts nothing, and neither
                                // does an equal or older one. For example, a server version "2.0"
                                // with isMandatory true posts "2.0". A missing version key gives
                                // "", which shouldUpdate answers with false.
                                if (shouldUpdate(currentVersion, version.getVersion())) {
                                    // 检查是否为强制更新
                                    if (version.isMandatory()) {
                                        latestVersion.postValue(version.getVersion());
                                    }
                                }
                            }
                            // Runs whether an update was found or not, and also when data is
                            // missing, so the loading state ends in every parsed case.
                            handleSuccess();

                        } catch (Exception e) {
                            Log.e("WebViewPlayModel", "解析版本信息数据失败", e);
                            handleError("解析数据失败");
                        }
                    } else {
                        String msg = JsonUtils.hasNonNullField(responseBody, "message") ?
                                responseBody.get("message").getAsString() : "获取版本信息失败";
                        handleError(msg);
                    }
                } else {
                    handleError("获取版本信息失败");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A cancelled version request calls neither handleSuccess nor handleError, so this
                // loader leaves the loading flag as it is in that case.
                if (!call.isCanceled()) {
                    handleError("网络请求失败: " + t.getMessage());
                }
            }
        });
    }

    /**
     * 获取Banner列表
     */
    public void loadPublicBannerList(Context context) {
        Log.d("HomeFragmentViewModel", "获取Banner列表 loadPublicBannerList: ");
        // Same pattern, with the results going to bannerList.
        isLoading.postValue(true);
        errorMessage.postValue(null);

        // The list is cleared before the request. The later post of the result replaces it, or it
        // stays empty if the request fails.
        bannerList.postValue(new ArrayList<>()); // ✅ 清空当前列表
        // 取消之前未完成的请求
        if (publicBannerListCall != null && !publicBannerListCall.isCanceled()) {
            publicBannerListCall.cancel();
        }

        // Asks only for banners of the "home" category: page 1, up to 100 rows, ordered by id.
        publicBannerListCall = apiService.publicBannerList("home", 1, 100, "id");

        publicBannerListCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("HomeFragmentViewModel", "获取Banner列表 responseBody: " + responseBody.toString());
                    boolean success = JsonUtils.hasNonNullField(responseBody, "code") &&
                            responseBody.get("code").getAsInt() == 0;

                    if (success) {
                        try {
                            List<BannerVo> banners = new ArrayList<>();

                            if (responseBody.has("data")) {
                                JsonObject data = responseBody.get("data").getAsJsonObject();
                                // As in loadStreamList, a rows value of JSON null throws here and
                                // ends in the parse error, not in an empty list.
                                if (data.has("rows")) {
                                    JsonArray rowsArray = data.get("rows").getAsJsonArray();

                                    for (int i = 0; i < rowsArray.size(); i++) {
                                        JsonObject bannerJson = rowsArray.get(i).getAsJsonObject();
                                        BannerVo vo = new BannerVo();

                                        // category, image, target, text and createdAt are read as
                                        // strings, and targetType, weight and status as integers.
                                        // Any of them present as JSON null fails the whole banner
                                        // list.
                                        vo.id = bannerJson.has("id") ? bannerJson.get("id").getAsInt() : 0;
                                        vo.category = bannerJson.has("category") ? bannerJson.get("category").getAsString() : "";
                                        vo.image = bannerJson.has("image") ? bannerJson.get("image").getAsString() : "";
                                        vo.target = bannerJson.has("target") ? bannerJson.get("target").getAsString() : "";
                                        vo.targetType = bannerJson.has("targetType") ? bannerJson.get("targetType").getAsInt() : 0;
                                        vo.text = bannerJson.has("text") ? bannerJson.get("text").getAsString() : "";
                                        vo.weight = bannerJson.has("weight") ? bannerJson.get("weight").getAsInt() : 0;
                                        vo.status = bannerJson.has("status") ? bannerJson.get("status").getAsInt() : 0;
                                        vo.createdAt = bannerJson.has("createdAt") ? bannerJson.get("createdAt").getAsString() : "";


                                        banners.add(vo);
                                    }
                                }
                            }

                            // 发送成功信息到LiveData
                            bannerList.postValue(banners);

                            handleSuccess();

                        } catch (Exception e) {
                            Log.e("HomeFragmentViewModel", "解析获取Banner列表失败", e);
                            handleError("解析数据失败");
                        }
                    } else {
                        String msg = JsonUtils.hasNonNullField(responseBody, "message") ?
                                responseBody.get("message").getAsString() : "发送失败";
                        handleError(msg);
                    }
                } else {
                    handleError("发送失败，请重试");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!call.isCanceled()) {
                    handleError("网络请求失败: " + t.getMessage());
                } else {
                    handleSuccess(); // 取消请求时也要重置加载状态
                }
            }
        });
    }

    /**
     * 获取精彩剪辑
     */
    public void loadHighlightList(Context context) {
        // Same pattern for highlights. The list endpoint is public, so no token is sent, unlike
        // loadHighlightDetail.
        isLoading.postValue(true);
        errorMessage.postValue(null);

        // Clearing first means observers see an empty list while loading, unless LiveData merges
        // this post with the result's post.
        highlightList.postValue(new ArrayList<>()); // ✅ 清空当前列表
        // 取消之前未完成的请求
        if (highlightListCall != null && !highlightListCall.isCanceled()) {
            highlightListCall.cancel();
        }

        // Page 1 with up to 100 highlights ordered by id; later pages are never requested.
        highlightListCall = apiService.publicHighlightList(1, 100, "id");

        highlightListCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();

                    Log.d("HomeFragmentViewModel", "获取精彩剪辑 responseBody: " + responseBody.toString());
                    boolean success = JsonUtils.hasNonNullField(responseBody, "code") &&
                            responseBody.get("code").getAsInt() == 0;

                    if (success) {
                        try {
                            List<HighlightVo> highlights = new ArrayList<>();

                            if (responseBody.has("data")) {
                                JsonObject data = responseBody.get("data").getAsJsonObject();
                                if (data.has("rows")) {
                                    JsonArray rowsArray = data.get("rows").getAsJsonArray();

                                    for (int i = 0; i < rowsArray.size(); i++) {
                                        JsonObject highlightJson = rowsArray.get(i).getAsJsonObject();
                                        HighlightVo vo = new HighlightVo();

                                        // Every field falls back only when its key is absent; a
                                        // JSON null in any of them, createdAt included, fails the
                                        // whole list here.
                                        vo.id = highlightJson.has("id") ? highlightJson.get("id").getAsInt() : 0;
                                        vo.name = highlightJson.has("name") ? highlightJson.get("name").getAsString() : "";
                                        vo.url = highlightJson.has("url") ? highlightJson.get("url").getAsString() : "";
                                        vo.cover = highlightJson.has("cover") ? highlightJson.get("cover").getAsString() : "";
                                        vo.streamId = highlightJson.has("streamId") ? highlightJson.get("streamId").getAsInt() : 0;
                                        vo.description = highlightJson.has("description") ? highlightJson.get("description").getAsString() : "";
                                        vo.status = highlightJson.has("status") ? highlightJson.get("status").getAsInt() : 0;
                                        vo.createdAt = highlightJson.has("createdAt") ? highlightJson.get("createdAt").getAsString() : "";
                                        vo.views = highlightJson.has("views") ? highlightJson.get("views").getAsInt() : 0;

                                        highlights.add(vo);
                                    }
                                }
                            }

                            // 发送成功信息到LiveData
                            highlightList.postValue(highlights);

                            handleSuccess();

                        } catch (Exception e) {
                            Log.e("HomeFragmentViewModel", "解析获取精彩剪辑列表失败", e);
                            handleError("解析数据失败");
                        }
                    } else {
                        String msg = JsonUtils.hasNonNullField(responseBody, "message") ?
                                responseBody.get("message").getAsString() : "发送失败";
                        handleError(msg);
                    }
                } else {
                    handleError("发送失败，请重试");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!call.isCanceled()) {
                    handleError("网络请求失败: " + t.getMessage());
                } else {
                    handleSuccess(); // 取消请求时也要重置加载状态
                }
            }
        });
    }

    /**
     * 获取精彩剪辑详情
     */
    public void loadHighlightDetail(int highlightDetailId, Context context) {
        // Same token check as loadStreamInfo. Without a stored token nothing is requested and the
        // not-logged-in message is posted.
        isLoading.postValue(true);
        errorMessage.postValue(null);

        // 取消之前未完成的请求
        if (publicHighlightDetailCall != null && !publicHighlightDetailCall.isCanceled()) {
            publicHighlightDetailCall.cancel();
        }
        token = UserManager.getToken(context);
        if (token != null && !token.isEmpty()) {
            // 添加 "Bearer " 前缀到 token
            String authToken = "Bearer " + token;
            // The highlight id goes out as the id query parameter, and the stored token goes out
            // in the Authorization header.
            publicHighlightDetailCall = apiService.publicHighlightDetail(authToken, highlightDetailId);


            publicHighlightDetailCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        JsonObject responseBody = response.body();
                        Log.d("HomeFragmentViewModel", "获取精彩剪辑详情 responseBody: " + responseBody.toString());
                        boolean success = JsonUtils.hasNonNullField(responseBody, "code") &&
                                responseBody.get("code").getAsInt() == 0;

                        if (success) {
                            try {
                                // A default HighlightDetailVo is posted when data is missing, so
                                // observers may receive an object holding only its defaults.
                                HighlightDetailVo highlightDetails = new HighlightDetailVo();

                                if (responseBody.has("data")) {
                                    JsonObject data = responseBody.get("data").getAsJsonObject();
                                    // 直接提取字段值
                                    highlightDetails.id = data.has("id") ? data.get("id").getAsInt() : 0;
                                    highlightDetails.name = data.has("name") ? data.get("name").getAsString() : "";
                                    highlightDetails.url = data.has("url") ? data.get("url").getAsString() : "";
                                    highlightDetails.cover = data.has("cover") ? data.get("cover").getAsString() : "";
                                    highlightDetails.streamId = data.has("streamId") ? data.get("streamId").getAsInt() : 0;
                                    highlightDetails.description = data.has("description") ? data.get("description").getAsString() : "";
                                    highlightDetails.status = data.has("status") ? data.get("status").getAsInt() : 0;
                                    highlightDetails.views = data.has("views") ? data.get("views").getAsInt() : 0;
                                    // 处理 createdAt 字段
                                    if (data.has("createdAt")) {
                                        if (data.get("createdAt").isJsonNull()) {
                                            highlightDetails.createdAt = null;
                                        } else {
                                            highlightDetails.createdAt = data.get("createdAt").getAsString();
                                        }
                                    }
                                }
                                Log.e("HomeFragmentViewModel", "highlightDetail更新");
                                // 发送成功信息到LiveData
                                highlightDetail.postValue(highlightDetails);

                                handleSuccess();

                            } catch (Exception e) {
                                Log.e("HomeFragmentViewModel", "获取精彩剪辑详情失败", e);
                                handleError("解析数据失败");
                            }
                        } else {
                            String msg = JsonUtils.hasNonNullField(responseBody, "message") ?
                                    responseBody.get("message").getAsString() : "发送失败";
                            handleError(msg);
                        }
                    } else {
                        handleError("发送失败，请重试");
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (!call.isCanceled()) {
                        handleError("网络请求失败: " + t.getMessage());
                    } else {
                        handleSuccess(); // 取消请求时也要重置加载状态
                    }
                }
            });
        } else {
            // 没有 token 时提示用户登录
            errorMessage.postValue("用户未登录，请先登录");
            isLoading.postValue(false); // 重置加载状态
        }

    }

    /**
     * 获取赛事预告
     */
    public void loadPublicStreamTodayList(Context context) {
        // Same pattern for the game notices. This endpoint takes no paging parameters.
        isLoading.postValue(true);
        errorMessage.postValue(null);

        // Clearing first shows an empty list while loading. A failed request leaves it empty,
        // because nothing else is posted.
        publicStreamTodayList.postValue(new ArrayList<>()); // ✅ 清空当前列表
        // 取消之前未完成的请求
        if (publicStreamTodayCall != null && !publicStreamTodayCall.isCanceled()) {
            publicStreamTodayCall.cancel();
        }

        publicStreamTodayCall = apiService.publicStreamToday();

        publicStreamTodayCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("HomeFragmentViewModel", "获取赛事预告 responseBody: " + responseBody.toString());
                    boolean success = JsonUtils.hasNonNullField(responseBody, "code") &&
                            responseBody.get("code").getAsInt() == 0;

                    if (success) {
                        try {
                            List<streamTodayVo> streamTodays = new ArrayList<>();
                            boolean hasData = responseBody.has("data");

                            if (hasData) {
                                JsonObject data = responseBody.get("data").getAsJsonObject();
                                // The items sit under data.list, not data.rows as in the paged
                                // loaders. A missing list key gives an empty list without any log.
                                if (data.has("list")) {
                                    JsonElement dataElement = data.get("list");
                                    // A list that is JSON null or not an array only logs a
                                    // warning. The response still counts as a success, and an
                                    // empty list is posted.
                                    if (dataElement != null && !dataElement.isJsonNull() && dataElement.isJsonArray()) {
                                        JsonArray rowsArray = data.get("list").getAsJsonArray();

                                        for (int i = 0; i < rowsArray.size(); i++) {
                                            // Each element must be an object. pushUrl, watchUrl,
                                            // player1, player2, logo1 and logo2 are read without a
                                            // null check, so any of them sent as JSON null fails
                                            // the whole list.
                                            JsonObject streamTodayJson = rowsArray.get(i).getAsJsonObject();
                                            streamTodayVo vo = new streamTodayVo();

                                            vo.id = streamTodayJson.has("id") ? streamTodayJson.get("id").getAsInt() : 0;
                                            vo.title = streamTodayJson.has("title") ? streamTodayJson.get("title").getAsString() : "";
                                            vo.description = streamTodayJson.has("description") ? streamTodayJson.get("description").getAsString() : "";
                                            vo.cover = streamTodayJson.has("cover") ? streamTodayJson.get("cover").getAsString() : "";
                                            vo.price = streamTodayJson.has("price") ? streamTodayJson.get("price").getAsInt() : 0;
                                            vo.applePrice = streamTodayJson.has("applePrice") ? streamTodayJson.get("applePrice").getAsInt() : 0;
                                            vo.category = streamTodayJson.has("category") ? streamTodayJson.get("category").getAsInt() : 0;
                                            vo.pushUrl = streamTodayJson.has("pushUrl") ? streamTodayJson.get("pushUrl").getAsString() : "";
                                            vo.watchUrl = streamTodayJson.has("watchUrl") ? streamTodayJson.get("watchUrl").getAsString() : "";
                                            vo.views = streamTodayJson.has("views") ? streamTodayJson.get("views").getAsInt() : 0;
                                            vo.promoted = streamTodayJson.has("promoted") ? streamTodayJson.get("promoted").getAsInt() : 0;
                                            vo.player1 = streamTodayJson.has("player1") ? streamTodayJson.get("player1").getAsString() : "";
                                            vo.logo1 = streamTodayJson.has("logo1") ? streamTodayJson.get("logo1").getAsString() : "";
                                            vo.player2 = streamTodayJson.has("player2") ? streamTodayJson.get("player2").getAsString() : "";
                                            vo.logo2 = streamTodayJson.has("logo2") ? streamTodayJson.get("logo2").getAsString() : "";
                                            vo.planStartAt = streamTodayJson.has("planStartAt") ? streamTodayJson.get("planStartAt").getAsString() : "";
                                            vo.createdAt = streamTodayJson.has("createdAt") ? streamTodayJson.get("createdAt").getAsString() : "";

                                            streamTodays.add(vo);
                                        }
                                    } else {
                                        Log.w("HomeFragmentViewModel", "list 字段为空或非数组格式11");
                                    }

                                }
                            }

                            // 发送成功信息到LiveData
                            publicStreamTodayList.postValue(streamTodays);

                            handleSuccess();

                        } catch (Exception e) {
                            Log.e("HomeFragmentViewModel", "解析赛事预告列表失败", e);
                            handleError("解析数据失败");
                        }
                    } else {
                        String msg = JsonUtils.hasNonNullField(responseBody, "message") ?
                                responseBody.get("message").getAsString() : "发送失败";
                        handleError(msg);
                    }
                } else {
                    handleError("发送失败，请重试");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!call.isCanceled()) {
                    handleError("网络请求失败: " + t.getMessage());
                } else {
                    handleSuccess(); // 取消请求时也要重置加载状态
                }
            }
        });
    }

    /**
     * 获取为你推荐
     */
    public void loadPublicStreamRecentList(Context context) {
        // Same data.list layout and the same null, non-array and parse-error handling as
        // loadPublicStreamTodayList, with the items mapped into streamrecentVo.
        isLoading.postValue(true);
        errorMessage.postValue(null);

        publicStreamRecentList.postValue(new ArrayList<>()); // ✅ 清空当前列表
        // 取消之前未完成的请求
        if (publicStreamRecentCall != null && !publicStreamRecentCall.isCanceled()) {
            publicStreamRecentCall.cancel();
        }

        // The endpoint takes no parameters, so the server alone decides which streams are
        // recommended and how many.
        publicStreamRecentCall = apiService.publicStreamRecentList();

        publicStreamRecentCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("HomeFragmentViewModel", "获取为你推荐 responseBody: " + responseBody.toString());
                    boolean success = JsonUtils.hasNonNullField(responseBody, "code") &&
                            responseBody.get("code").getAsInt() == 0;

                    if (success) {
                        try {
                            List<streamrecentVo> streamrecents = new ArrayList<>();
                            boolean hasData = responseBody.has("data");
                            if (hasData) {
                                JsonObject data = responseBody.get("data").getAsJsonObject();
                                if (data.has("list")) {
                                    JsonElement dataElement = data.get("list");
                                    if (dataElement != null && !dataElement.isJsonNull() && dataElement.isJsonArray()) {
                                        JsonArray rowsArray = data.get("list").getAsJsonArray();

                                        for (int i = 0; i < rowsArray.size(); i++) {
                                            JsonObject streamrecentsJson = rowsArray.get(i).getAsJsonObject();
                                            streamrecentVo vo = new streamrecentVo();

                                            // Each field falls back only when its key is absent;
                                            // one JSON null among these sixteen reads fails the
                                            // whole list.
                                            vo.id = streamrecentsJson.has("id") ? streamrecentsJson.get("id").getAsInt() : 0;
                                            vo.title = streamrecentsJson.has("title") ? streamrecentsJson.get("title").getAsString() : "";
                                            vo.description = streamrecentsJson.has("description") ? streamrecentsJson.get("description").getAsString() : "";
                                            vo.cover = streamrecentsJson.has("cover") ? streamrecentsJson.get("cover").getAsString() : "";
                                            vo.price = streamrecentsJson.has("price") ? streamrecentsJson.get("price").getAsInt() : 0;
                                            vo.applePrice = streamrecentsJson.has("applePrice") ? streamrecentsJson.get("applePrice").getAsInt() : 0;
                                            vo.category = streamrecentsJson.has("category") ? streamrecentsJson.get("category").getAsInt() : 0;
                                            vo.planStartAt = streamrecentsJson.has("planStartAt") ? streamrecentsJson.get("planStartAt").getAsString() : "";
                                            vo.pushUrl = streamrecentsJson.has("pushUrl") ? streamrecentsJson.get("pushUrl").getAsString() : "";
                                            vo.watchUrl = streamrecentsJson.has("watchUrl") ? streamrecentsJson.get("watchUrl").getAsString() : "";
                                            vo.createdAt = streamrecentsJson.has("createdAt") ? streamrecentsJson.get("createdAt").getAsString() : "";
                                            vo.player1 = streamrecentsJson.has("player1") ? streamrecentsJson.get("player1").getAsString() : "";
                                            vo.logo1 = streamrecentsJson.has("logo1") ? streamrecentsJson.get("logo1").getAsString() : "";
                                            vo.player2 = streamrecentsJson.has("player2") ? streamrecentsJson.get("player2").getAsString() : "";
                                            vo.logo2 = streamrecentsJson.has("logo2") ? streamrecentsJson.get("logo2").getAsString() : "";
                                            vo.views = streamrecentsJson.has("views") ? streamrecentsJson.get("views").getAsInt() : 0;

                                            streamrecents.add(vo);
                                        }
                                    } else {
                                        Log.w("HomeFragmentViewModel", "list 字段为空或非数组格式22");
                                    }

                                }
                            }
                            // 发送成功信息到LiveData
                            publicStreamRecentList.postValue(streamrecents);

                            handleSuccess();

                        } catch (Exception e) {
                            Log.e("HomeFragmentViewModel", "解析获取为你推荐列表失败", e);
                            handleError("解析数据失败");
                        }
                    } else {
                        String msg = JsonUtils.hasNonNullField(responseBody, "message") ?
                                responseBody.get("message").getAsString() : "发送失败";
                        handleError(msg);
                    }
                } else {
                    handleError("发送失败，请重试");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!call.isCanceled()) {
                    handleError("网络请求失败: " + t.getMessage());
                } else {
                    handleSuccess(); // 取消请求时也要重置加载状态
                }
            }
        });
    }

    /**
     * 比较版本号，判断是否需要更新
     * @param currentVersion 当前版本号
     * @param latestVersion 最新版本号
     * @return true如果需要更新，false如果不需要更新
     */
    private boolean shouldUpdate(String currentVersion, String latestVersion) {
        // Compares the dot-separated numbers from left to right and pads the shorter version with
        // zeros. For example 1.5.1 against 1.10 compares 1 with 1, then 5 with 10 and returns
        // true; 1.5 against 1.5.0 ends equal and returns false.
        try {
            // split takes a regular expression, so the dot has to be escaped. A bare dot would
            // match every character and leave no parts.
            String[] currentParts = currentVersion.split("\\.");
            String[] latestParts = latestVersion.split("\\.");

            for (int i = 0; i < Math.max(currentParts.length, latestParts.length); i++) {
                // A part that is not a plain integer, such as "2-beta", or an empty version string
                // makes parseInt throw, and the catch below answers false.
                int current = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
                int latest = i < latestParts.length ? Integer.parseInt(latestParts[i]) : 0;

                // The first part that differs decides the result, so 2.0 is newer than 1.99 even
                // though 99 is larger than 0.
                if (latest > current) {
                    return true;
                } else if (latest < current) {
                    return false;
                }
            }

            return false; // 版本号完全相等，不需要更新

        } catch (Exception e) {
            Log.e("WebViewPlayModel", "版本号比较出错", e);
            return false; // 出错时安全起见不提示更新
        }
    }

    // 取消进行中的请求
    @Override
    public void cancelRequests() {
        // Each call field that is set and not yet cancelled gets cancelled. Retrofit still runs
        // each cancelled call's onFailure, where most loaders call handleSuccess because the call
        // reports isCanceled.
        if (publicStreamListCall != null && !publicStreamListCall.isCanceled()) {
            publicStreamListCall.cancel();
        }
        if (publicIndexHighlightCall != null && !publicIndexHighlightCall.isCanceled()) {
            publicIndexHighlightCall.cancel();
        }
        if (streamListCall != null && !streamListCall.isCanceled()) {
            streamListCall.cancel();
        }
        if (streamInfoCall != null && !streamInfoCall.isCanceled()) {
            streamInfoCall.cancel();
        }
        if (latestVersionCall != null && !latestVersionCall.isCanceled()) {
            latestVersionCall.cancel();
        }
        if (refreshTokenCall != null && !refreshTokenCall.isCanceled()) {
            refreshTokenCall.cancel();
        }
        if (publicBannerListCall != null && !publicBannerListCall.isCanceled()) {
            publicBannerListCall.cancel();
        }
        if (highlightListCall != null && !highlightListCall.isCanceled()) {
            highlightListCall.cancel();
        }
        if (publicStreamTodayCall != null && !publicStreamTodayCall.isCanceled()) {
            publicStreamTodayCall.cancel();
        }
    }

    /**
     * Sends the token stored by UserManager as the refreshToken field of a POST body. On a code 0
     * reply with data, the refreshToken value from data is saved back through UserManager, which
     * the detail loaders read next time.
     */
    public void refreshToken(Context context) {
        Log.d("HomeFragmentViewModel", "用Refresh Token刷新token");
        // The loading flag is set to false, not true, so a token refresh never shows a loading
        // state.
        isLoading.postValue(false);
        errorMessage.postValue(null);

        // 取消之前未完成的请求
        if (refreshTokenCall != null && !refreshTokenCall.isCanceled()) {
            refreshTokenCall.cancel();
        }
        // The value read here is the same one the detail loaders send as their Bearer token.
        String refreshToken = UserManager.getToken(context);
        if (refreshToken != null && !refreshToken.isEmpty()) {
            Log.d("HomeFragmentViewModel", "apiService.refreshToken");

            // The map becomes the JSON request body, for example {"refreshToken":"<stored
            // value>"}.
            Map<String, String> requestBody = new HashMap<>();
            requestBody.put("refreshToken", refreshToken);
            refreshTokenCall = apiService.refreshToken(requestBody);

            refreshTokenCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Failures in this callback are only logged, not posted to errorMessage. The
                    // user sees an error only for a non-cancelled network failure.
                    if (response.isSuccessful() && response.body() != null) {
                        JsonObject responseBody = response.body();
                        Log.d("HomeFragmentViewModel", "refreshToken response received");
                        boolean success = JsonUtils.hasNonNullField(responseBody, "code") &&
                                responseBody.get("code").getAsInt() == 0;
                        if (success) {
                            try {
                                if (responseBody.has("data")) {
                                    JsonObject dataJson = responseBody.get("data").getAsJsonObject();
                                    // A data object without refreshToken gives an empty string,
                                    // and that empty string is what gets passed to saveToken.
                                    String newToken = dataJson.has("refreshToken") ?
                                            dataJson.get("refreshToken").getAsString() : "";
                                    // 保存token（使用UserManager工具类）
                                    UserManager.saveToken(context,newToken);
                                }
                                // handleSuccess runs only on this path. A parse failure is only
                                // logged, and the loading and error state stay as they were.
                                handleSuccess();
                            } catch (Exception e) {
                                Log.e("HomeFragmentViewModel", "解析刷新令牌响应失败", e);
                            }
                        } else {
                            Log.e("HomeFragmentViewModel", "令牌刷新失败");
                        }
                    } else {
                        Log.e("HomeFragmentViewModel", "令牌刷新失败，请重新登录");
                    }
                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (!call.isCanceled()) {
                        handleError("网络请求失败: " + t.getMessage());
                    }
                }
            });
        }
        else {
            // Without a stored token no request is sent, and only the loading flag is cleared
            // again.
            isLoading.postValue(false); // 重置加载状态
        }

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // super.onCleared runs first, then every call that cancelRequests covers is cancelled.
        // Their onFailure callbacks still run afterwards with isCanceled true.
        cancelRequests();
    }

    /* 接口定义 */
    public interface ApiService {
        // 首页直播信息列表
        @GET("/api/public/stream/list")
        Call<JsonObject> publicStreamList(

                @Query("pageNum") int pageNum,
                @Query("pageSize") int pageSize,
                @Query("orderBy") String orderBy
        );

        // 首页焦点信息
        @GET("/api/public/index/highlight") // 例如: /api/public/index/highlight
        Call<JsonObject> publicIndexHighlight();

        // 直播
        @GET("/api/public/stream/index-list") // 例如: /api/public/stream/index-list
        Call<JsonObject> streamList(
                @Query("pageNum") int pageNum,
                @Query("pageSize") int pageSize,
                @Query("orderBy") String orderBy
        );

        // 获取直播详情
        @GET("/api/stream/info") // 例如: /api/stream/info?id=
        Call<JsonObject> streamInfo(
                @Header("Authorization") String authorization,
                @Query("id") int id
        );

        // 最新版本
        @GET("/api/public/index/latest-version") // 例如: /api/public/index/latest-version
        Call<JsonObject> getLatestVersion();

        // 刷新其令牌
        @POST("/api/refresh-token") // 例如: /api/refresh-token
        Call<JsonObject> refreshToken(
                @Body Map<String, String> body
        );

        // 获取Banner列表
        @GET("/api/public/banner/list") // 例如: /api/public/banner/list
        Call<JsonObject> publicBannerList(
                @Query("category") String category,
                @Query("pageNum") int pageNum,
                @Query("pageSize") int pageSize,
                @Query("orderBy") String orderBy
        );

        // 获取精彩剪辑
        @GET("/api/public/highlight/list")
        Call<JsonObject> publicHighlightList(
                @Query("pageNum") int pageNum,
                @Query("pageSize") int pageSize,
                @Query("orderBy") String orderBy
        );

        // 获取精彩剪辑详情
        @GET("/api/highlight/highlight/detail") // 例如: /api/highlight/highlight/detail?id=
        Call<JsonObject> publicHighlightDetail(
                @Header("Authorization") String authorization,
                @Query("id") int id
        );

        // 获取赛事预告
        @GET("/api/public/stream/game-notice") // 例如: /api/public/stream/game-notice
        Call<JsonObject> publicStreamToday();

        // 获取为你推荐
        @GET("/api/public/stream/index-promoted")
        Call<JsonObject> publicStreamRecentList();

    }
}
