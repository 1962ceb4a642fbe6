/*
 * Loads a stream's comments and the "app" configuration entries from a REST backend through
 * Retrofit, publishes them as LiveData lists, and posts new comments. Each load posts the loading
 * flag and clears the error and the list, reads the stored token, cancels any in-flight call of
 * the same kind, then parses the JSON envelope in an async callback and ends through the inherited
 * handleSuccess or handleError. loadCommentList stores the token and stream id that createComment
 * reuses, so a comment is only sent for the stream last loaded. A successful createComment calls
 * loadCommentList again to refresh the list.
 */
package com.calrorio.freevideo.ui;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrorio.freevideo.common.BaseViewModel;
import com.calrorio.freevideo.common.JsonUtils;
import com.calrorio.freevideo.common.UserManager;
import com.calrorio.freevideo.data.ChapterVo;
import com.calrorio.freevideo.data.ConfigVo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class WebViewPlayModel extends BaseViewModel {
    /**
     * Holds comment rows parsed into ChapterVo objects. Each load first posts an empty list, then
     * the parsed list once the response arrives.
     */
    private MutableLiveData<List<ChapterVo>> commentList = new MutableLiveData<>();
    private MutableLiveData<List<ConfigVo>> configList = new MutableLiveData<>();

    /**
     * Carries the server's total_rows, which can be larger than the list because only the first
     * page of 100 is requested. For example, total_rows 250 gives 100 list items and totalRows
     * 250.
     */
    private MutableLiveData<Integer> totalRows = new MutableLiveData<>();
    public LiveData<Integer> getTotalRows() {
        return totalRows;
    }

    public MutableLiveData<List<ChapterVo>> getCommentList() {
        return commentList;
    }

    public MutableLiveData<List<ConfigVo>> getConfigList() {
        return configList;
    }

    private ApiService apiService;
    /**
     * Each endpoint takes the full Authorization header value, built by the caller as "Bearer "
     * plus the token. The absolute paths are resolved against the base URL of the inherited
     * retrofit instance.
     */
    public interface ApiService {
        @GET("/api/comment/list")
        Call<JsonObject> commentList(
                @Header("Authorization") String authorization,
                @Query("streamId") int streamId,
                @Query("pageNum") int pageNum,
                @Query("pageSize") int pageSize,
                @Query("orderBy") String orderBy
        );
        @GET("/api/public/config/list")
        Call<JsonObject> configList(
                @Header("Authorization") String authorization,
                @Query("category") String category
        );
        @POST("/api/comment/create")
        Call<JsonObject> createComment(
                @Header("Authorization") String authorization,
                @Body JsonObject requestBody
        );
    }

    /**
     * Each in-flight call is kept so that a new request of the same kind can cancel the older one,
     * and so cancelRequests can stop all three.
     */
    private Call<JsonObject> commentListCall;
    private Call<JsonObject> configListCall;
    private Call<JsonObject> createCommentCall;

    /**
     * Set by both load methods and read by createComment without reading UserManager again.
     */
    private String token;
    /**
     * Stream id of the last loadCommentList that got past the token check. It stays 0 until then,
     * and createComment both posts to it and reloads it.
     */
    private int listID = 0;

    public WebViewPlayModel() {
        apiService = retrofit.create(ApiService.class);
    }
    /**
     * Builds the list only from the first page. It is also the refresh path after a successful
     * createComment.
     */
    public void loadCommentList(Context context, int streamId) {
        isLoading.postValue(true);
        errorMessage.postValue(null);
        // The empty list is posted before the token check, so a logged-out user sees an empty list
        // together with the login error.
        commentList.postValue(new ArrayList<>());

        // The superseded call reaches onFailure as canceled, which ends in handleSuccess rather
        // than an error message.
        if (commentListCall != null && !commentListCall.isCanceled()) {
            commentListCall.cancel();
        }

        token = UserManager.getToken(context);
        // Returning here skips the request and leaves listID at the previous stream.
        if (token == null || token.isEmpty()) {
            errorMessage.postValue("用户未登录，请先登录");
            isLoading.postValue(false);
            return;
        }

        listID = streamId;
        String bearerToken = "Bearer " + token;
        // Asks for page 1 with page size 100, ordered by "id".
        commentListCall = apiService.commentList(
                bearerToken,
                listID,
                1,
                100,
                "id"
        );

        commentListCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx status or an empty body takes the generic retry error. The server's
                // message is not read in that case.
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("WebViewPlayModel", "CommentList responseBody: " + responseBody.toString());

                    // Success requires a present, non-null "code" equal to 0. Anything else
                    // reports the server's "message" or the fallback text.
                    boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code") && responseBody.get("code").getAsInt() == 0;

                    if (isSuccess) {
                        try {
                            List<ChapterVo> newCommentList = new ArrayList<>();
                            // A success response without "data", or with "rows" absent or null,
                            // still posts an empty list and counts as success.
                            if (responseBody.has("data")) {
                                JsonObject dataObj = responseBody.get("data").getAsJsonObject();
                                if (dataObj.has("total_rows")) {
                                    totalRows.postValue(dataObj.get("total_rows").getAsInt());
                                }

                                if (dataObj.has("total_pages")) {
                                }

                                if (dataObj.has("rows") && !dataObj.get("rows").isJsonNull()) {
                                    // If "data" or "rows" has the wrong JSON type, the getAs call
                                    // throws. The catch below then turns that into a parse error,
                                    // and the list stays as the empty one posted at the start.
                                    JsonArray rowsArray = dataObj.get("rows").getAsJsonArray();
                                    for (int i = 0; i < rowsArray.size(); i++) {
                                        JsonObject item = rowsArray.get(i).getAsJsonObject();

                                        ChapterVo chapterVo = new ChapterVo();
                                        // A missing or JSON null field falls back to 0 or "", so every row
                                        // turns into a ChapterVo even when fields are absent.
                                        chapterVo.id = JsonUtils.getIntSafely(item, "id");
                                        chapterVo.userId = JsonUtils.getIntSafely(item, "userId");
                                        chapterVo.streamId = JsonUtils.getIntSafely(item, "streamId");
                                        chapterVo.content = JsonUtils.getStringSafely(item, "content");
                                        chapterVo.createdAt = JsonUtils.getStringSafely(item, "createdAt");
                                        chapterVo.username = JsonUtils.getStringSafely(item, "username");
                                        chapterVo.userAvatar = JsonUtils.getStringSafely(item, "userAvatar");

                                        newCommentList.add(chapterVo);
                                    }
                                }
                            }

                            commentList.postValue(newCommentList);
                            handleSuccess();
                        } catch (Exception e) {
                            Log.e("WebViewPlayModel", "解析评论列表数据失败", e);
                            handleError("解析数据失败");
                        }
                    } else {
                        String errorMsg = JsonUtils.hasNonNullField(responseBody, "message") ? responseBody.get("message").getAsString() : "发送失败";
                        handleError(errorMsg);
                    }
                } else {
                    handleError("发送失败，请重试");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Cancellation is expected when a newer load replaces this one, so it is not
                // reported to the user.
                if (!call.isCanceled()) {
                    handleError("网络请求失败: " + t.getMessage());
                } else {
                    handleSuccess();
                }
            }
        });
    }

    /**
     * Follows the same sequence as loadCommentList, with the category fixed to "app" and no
     * paging. It does not change listID.
     */
    public void loadConfigList(Context context) {
        isLoading.postValue(true);
        errorMessage.postValue(null);
        configList.postValue(new ArrayList<>());

        if (configListCall != null && !configListCall.isCanceled()) {
            configListCall.cancel();
        }
        token = UserManager.getToken(context);
        if (token == null || token.isEmpty()) {
            errorMessage.postValue("用户未登录，请先登录");
            isLoading.postValue(false);
            return;
        }

        String bearerToken = "Bearer " + token;
        configListCall = apiService.configList(
                bearerToken,
                "app"
        );

        configListCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("WebViewPlayModel", "configListCall responseBody: " + responseBody.toString());

                    boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code") && responseBody.get("code").getAsInt() == 0;

                    if (isSuccess) {
                        try {
                            List<ConfigVo> newConfigList = new ArrayList<>();
                            if (responseBody.has("data")) {
                                JsonObject dataObj = responseBody.get("data").getAsJsonObject();

                                // Config entries come from data.list rather than data.rows, and no
                                // total count is read.
                                if (dataObj.has("list") && !dataObj.get("list").isJsonNull()) {
                                    JsonArray rowsArray = dataObj.get("list").getAsJsonArray();
                                    for (int i = 0; i < rowsArray.size(); i++) {
                                        JsonObject item = rowsArray.get(i).getAsJsonObject();

                                        ConfigVo configVo = new ConfigVo();
                                        // A missing or JSON null field falls back to 0 or "", as for comments.
                                        configVo.id = JsonUtils.getIntSafely(item, "id");
                                        configVo.category = JsonUtils.getStringSafely(item, "category");
                                        configVo.name = JsonUtils.getStringSafely(item, "name");
                                        configVo.value = JsonUtils.getStringSafely(item, "value");
                                        configVo.updatedAt = JsonUtils.getStringSafely(item, "updatedAt");

                                        newConfigList.add(configVo);
                                    }
                                }
                            }

                            configList.postValue(newConfigList);
                            handleSuccess();
                        } catch (Exception e) {
                            Log.e("WebViewPlayModel", "解析评论列表数据失败", e);
                            handleError("解析数据失败");
                        }
                    } else {
                        String errorMsg = JsonUtils.hasNonNullField(responseBody, "message") ? responseBody.get("message").getAsString() : "发送失败";
                        handleError(errorMsg);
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
                    handleSuccess();
                }
            }
        });
    }

    /**
     * Does no token check of its own, so it relies on a previous load having stored token and
     * listID. It does not clear commentList itself; the reload after success does that.
     */
    public void createComment(Context context, String commentContent) {
        isLoading.postValue(true);
        errorMessage.postValue(null);
        if (createCommentCall != null && !createCommentCall.isCanceled()) {
            createCommentCall.cancel();
        }

        String bearerToken = "Bearer " + token;

        JsonObject requestBody = new JsonObject();
        // For example, after loadCommentList(context, 42) the body is
        // {"streamId":42,"content":"..."}.
        requestBody.addProperty("streamId", listID);
        requestBody.addProperty("content", commentContent);

        createCommentCall = apiService.createComment(bearerToken, requestBody);

        createCommentCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("WebViewPlayModel", "CreateComment responseBody: " + responseBody.toString());

                    boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code") && responseBody.get("code").getAsInt() == 0;

                    if (isSuccess) {
                        // The callback keeps the caller's context so the reload can read the token
                        // again. Its onResponse then replaces the list, which includes the new
                        // comment.
                        loadCommentList(context, listID);
                    } else {
                        String errorMsg = JsonUtils.hasNonNullField(responseBody, "message") ? responseBody.get("message").getAsString() : "评论创建失败";
                        handleError(errorMsg);
                    }
                } else {
                    handleError("评论创建失败，请重试");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A canceled creation posts nothing at all, not even handleSuccess. This differs
                // from the load methods.
                if (!call.isCanceled()) {
                    handleError("网络请求失败: " + t.getMessage());
                }
            }
        });
    }

    /**
     * Cancels each tracked call that exists and is not already canceled. The canceled load calls
     * then end through handleSuccess in their onFailure.
     */
    @Override
    public void cancelRequests() {
        if (commentListCall != null && !commentListCall.isCanceled()) {
            commentListCall.cancel();
        }
        if (createCommentCall != null && !createCommentCall.isCanceled()) {
            createCommentCall.cancel();
        }
        if (configListCall != null && !configListCall.isCanceled()) {
            configListCall.cancel();
        }
    }

    /**
     * Cancelling here keeps pending callbacks from posting results into a ViewModel whose owner is
     * gone.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        cancelRequests();
    }
}
