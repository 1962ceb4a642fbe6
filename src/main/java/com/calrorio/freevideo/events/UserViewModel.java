/*
 * Fetches the user's profile from /api/user/profile and publishes it through LiveData.
 * getUserProfile sets the inherited loading flag, clears the error, cancels any call still held,
 * and then enqueues a new Retrofit call with a Bearer header. The callback either turns the JSON
 * into a Profile and posts it, or reports a message through handleError. Only the latest call is
 * kept in profileCall, and cancelRequests, which onCleared also runs, cancels it.
 */
package com.calrorio.freevideo.events;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.calrorio.freevideo.common.BaseViewModel;
import com.calrorio.freevideo.common.JsonUtils;
import com.calrorio.freevideo.data.Profile;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;

public class UserViewModel extends BaseViewModel {

    /**
     * Updated with postValue from the Retrofit callback, so observers receive the profile on the
     * main thread.
     */
    private MutableLiveData<Profile> userProfile = new MutableLiveData<>();
    /**
     * Holds only the most recent request; each fetch replaces it after cancelling the previous
     * one.
     */
    private Call<JsonObject> profileCall;

    // API接口
    public interface UserService {
        @GET("/api/user/profile")
        Call<JsonObject> getUserProfile(@Header("Authorization") String token);
    }

    private UserService userService;

    public UserViewModel() {
        super();
        // Relies on the inherited retrofit instance that super() has already set up.
        userService = retrofit.create(UserService.class);
    }

    /**
     * Returns the mutable instance itself, so callers can observe it and can also set values on
     * it.
     */
    public MutableLiveData<Profile> getUserProfileLiveData() {
        return userProfile;
    }

    /** 获取用户信息 */
    public void getUserProfile(String token) {
        // 设置加载状态
        Log.d("UserViewModel", "token present: " + (token != null && !token.isEmpty()));

        // postValue queues the change for the main thread, so this method can be called from any
        // thread.
        isLoading.postValue(true);
        errorMessage.postValue(null);

        // A null token becomes the literal text "Bearer null", and an empty token leaves just
        // "Bearer ".
        String authorization = "Bearer " + token;

        // 取消之前的请求
        if (profileCall != null && !profileCall.isCanceled()) {
            // Cancelling the older call makes Retrofit run its onFailure with isCanceled true,
            // which goes to handleSuccess instead of an error.
            profileCall.cancel();
        }

        // 创建网络请求
        profileCall = userService.getUserProfile(authorization);

        profileCall.enqueue(
                new Callback<JsonObject>() {

                    @Override
                    public void onResponse(
                            Call<JsonObject> call, Response<JsonObject> response) {
                        // A non-2xx status or an empty body skips parsing and reports the generic
                        // retry message.
                        if (response.isSuccessful() && response.body() != null) {
                            JsonObject responseBody = response.body();
                            Log.d("UserViewModel", "用户信息 responseBody: " + responseBody.toString());

                            // A body without a success field counts as a success, so a plain
                            // {"id":1} goes straight to parsing.
                            boolean success = true;

                            if (JsonUtils.hasNonNullField(responseBody, "success")) {
                                success = responseBody.get("success").getAsBoolean();
                            }

                            if (success) {
                                try {

                                    // Accepts three shapes: the user at the top level, under data,
                                    // or under data.User. For example, {"data":{"User":{"id":5}}}
                                    // yields id 5.
                                    JsonObject dataObject = responseBody;

                                    if (JsonUtils.hasNonNullField(responseBody, "data")) {
                                        dataObject = responseBody.getAsJsonObject("data");
                                    }

                                    JsonObject user = dataObject;

                                    if (JsonUtils.hasNonNullField(dataObject, "User")) {
                                        user = dataObject.getAsJsonObject("User");
                                    }

                                    Profile profile = new Profile();

                                    profile.id = JsonUtils.getIntSafely(user, "id");
                                    profile.username =
                                            JsonUtils.getStringSafely(user, "username");
                                    profile.password =
                                            JsonUtils.getStringSafely(user, "password");
                                    profile.role = JsonUtils.getIntSafely(user, "role");
                                    profile.mobile = JsonUtils.getStringSafely(user, "mobile");
                                    profile.avatar = JsonUtils.getStringSafely(user, "avatar");
                                    profile.openId = JsonUtils.getStringSafely(user, "openId");
                                    profile.createdAt =
                                            JsonUtils.getStringSafely(user, "createdAt");
                                    profile.updatedAt =
                                            JsonUtils.getStringSafely(user, "updatedAt");

                                    // The Profile is posted before handleSuccess runs, so
                                    // observers see the data when the success handling happens.
                                    userProfile.postValue(profile);

                                    handleSuccess();

                                } catch (Exception e) {
                                    // Catches parse failures such as data or User not being a JSON
                                    // object, and reports them with the exception's message.
                                    handleError("解析用户信息失败: " + e.getMessage());
                                }
                            } else {
                                // 业务失败
                                String message = JsonUtils.getStringSafely(responseBody, "message");
                                // If the server sends no usable message, a fixed failure text is
                                // used instead.
                                if (message.isEmpty()) {
                                    message = "获取用户信息失败";
                                }
                                handleError(message);
                            }
                        } else {
                            handleError("获取用户信息失败，请重试");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A call that was cancelled by a newer fetch or by cancelRequests is not
                        // reported as an error.
                        if (!call.isCanceled()) {
                            handleError("网络请求失败: " + t.getMessage());
                        } else {
                            handleSuccess();
                        }
                    }
                });
    }

    /** 取消所有请求 */
    @Override
    public void cancelRequests() {
        // Does nothing when no fetch has happened yet or the call is already cancelled, so it can
        // be called more than once.
        if (profileCall != null && !profileCall.isCanceled()) {
            profileCall.cancel();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancelling on clear stops a pending callback from posting into a ViewModel that is no
        // longer used.
        cancelRequests();
    }
}
