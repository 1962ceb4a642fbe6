/*
 * Uploads a new avatar in three chained network steps and reports the outcome through LiveData.
 * uploadImage asks the server for an upload address for the file's name under a fixed prefix; that
 * call's success callback PUTs the file bytes to the address, and the PUT's success callback sends
 * the returned access address to the user edit endpoint. Each step starts only from the previous
 * step's success branch, and any failure posts errorMessage and clears isLoading. uploadSuccess
 * becomes true only when the edit response carries code 0, and the token read in uploadImage is
 * kept in a field for the last step.
 */
package com.calrorio.freevideo.ui;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.calrorio.freevideo.common.BaseViewModel;
import com.calrorio.freevideo.common.JsonUtils;
import com.calrorio.freevideo.common.UserManager;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public class PersonalViewModel extends BaseViewModel {

    /**
     * Only ever posted true; the activity observes it to refresh the avatar.
     */
    private MutableLiveData<Boolean> uploadSuccess = new MutableLiveData<>();  // 头像更新是否成功
    /**
     * Holds the access address returned by the first step and is posted once the file upload
     * succeeds.
     */
    private MutableLiveData<String> avatarUrl = new MutableLiveData<>();  // 用于传递头像更新的URL
    /**
     * Set by uploadImage and read by updateUserInfo, so updateUserInfo relies on uploadImage
     * having run first in this instance.
     */
    private String token;

    // API 服务接口
    public interface ApiService {
        // 获取上传URL
        @POST("/api/file/get-upload-url")
        Call<JsonObject> getUploadUrl(@Header("Authorization") String token, @Body JsonObject body);

        // 上传文件到对象存储
        @PUT
        Call<ResponseBody> uploadFile(@Url String url, @Body RequestBody file);

        // 更新用户信息
        @POST("/api/user/edit")
        Call<JsonObject> userEdit(@Header("Authorization") String token, @Body JsonObject body);
    }

    private ApiService apiService = retrofit.create(ApiService.class);

    public MutableLiveData<Boolean> getUploadSuccess() {
        return uploadSuccess;
    }

     public MutableLiveData<String> getAvatarUrl() {
        return avatarUrl;
    }

    // 存储API调用的引用以便取消
    private Call<JsonObject> getUrlCall;
    /**
     * Each field keeps only the latest call of its kind, so starting a second upload replaces the
     * reference to the first.
     */
    private Call<JsonObject> userEditCall;
    private Call<ResponseBody> uploadCall;

    /**
     * 上传图片文件
     * @param imagePath 图片文件路径
     * @param activity 上下文
     */
    public void uploadImage(String imagePath, Context activity) {
        Log.d("PersonalViewModel", "上传图片文件");
        Log.d("PersonalViewModel", "imagePath: " + imagePath);

        // postValue can be called from any thread. Setting errorMessage to null first drops any
        // previous error before the new attempt.
        isLoading.postValue(true);
        errorMessage.postValue(null);

        // 获取当前登录用户的token
        token = UserManager.getToken(activity);
        // A missing or empty token stops the method before any request is made, with the error
        // posted and loading cleared.
        if (token == null || token.isEmpty()) {
            errorMessage.postValue("用户未登录，请先登录");
            isLoading.postValue(false);
            return;
        }
        Log.d("PersonalViewModel", "uploadImage获取到token");

        // 前缀 默认为 "upload/user"
        String prefix = "upload/user";

        // 拼接Authorization头
        String bearer = "Bearer " + token;

        // 准备文件以获取pre-signed URL
        File imageFile = new File(imagePath);
        // Only the file's name, not its path, is sent to the server in the request below.
        if (!imageFile.exists()) {
            errorMessage.postValue("图片文件不存在");
            isLoading.postValue(false);
            return;
        }
        Log.d("PersonalViewModel", "imageFile: " + imageFile.getName());

        // 调用接口获取 pre-signed URL
        JsonObject getUrlBody = new JsonObject();
        getUrlBody.addProperty("prefix", prefix);
        getUrlBody.addProperty("filename", imageFile.getName());

        getUrlCall = apiService.getUploadUrl(bearer, getUrlBody);
        getUrlCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Non-2xx codes and empty bodies go to the else branch, which puts the HTTP code
                // in the message.
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("PersonalViewModel", "获取上传URL响应: " + responseBody.toString());

                    try {
                        // 检查是否存在data字段
                        if (responseBody.has("data")) {
                            JsonObject data = responseBody.getAsJsonObject("data");
                            // If data lacks uploadUrl or accessUrl, get returns null and
                            // getAsString throws; the catch below turns that into a parse-error
                            // message.
                            String uploadUrl = data.get("uploadUrl").getAsString();
                            String accessUrl = data.get("accessUrl").getAsString();

                            // 使用获取到的URL上传文件
                            uploadFileToUrl(imagePath, uploadUrl, accessUrl);
                        } else {
                            Log.e("PersonalViewModel", "获取上传URL失败: 响应格式错误");
                            errorMessage.postValue("获取上传URL失败: 响应格式错误");
                            isLoading.postValue(false);
                        }
                    } catch (Exception e) {
                        String error = "解析上传URL失败: " + e.getMessage();
                        Log.e("PersonalViewModel", error, e);
                        errorMessage.postValue(error);
                        isLoading.postValue(false);
                    }
                } else {
                    String error = "获取上传URL失败: " + response.code();
                    Log.e("PersonalViewModel", error);
                    errorMessage.postValue(error);
                    isLoading.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                String error = "获取上传URL失败: " + t.getMessage();
                Log.e("PersonalViewModel", error, t);
                errorMessage.postValue(error);
                isLoading.postValue(false);
            }
        });

    }

    /**
     * 使用获取到的URL上传文件
     */
    private void uploadFileToUrl(String filePath, String uploadUrl, String accessUrl) {
        // 读取文件
        File file = new File(filePath);
        // The file is sent as image/jpeg, which matches the JPEG the activity writes.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);

        // 调用API上传文件到对象存储
        uploadCall = apiService.uploadFile(uploadUrl, requestFile);
        uploadCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d("PersonalViewModel", "文件上传成功");

                    // 通知成功，传递访问URL
                    avatarUrl.postValue(accessUrl);

                    // 更新用户信息
                    updateUserInfo(accessUrl);
                } else {
                    String error = "文件上传失败: " + response.code();
                    Log.e("PersonalViewModel", error);
                    errorMessage.postValue(error);
                    isLoading.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                String errorMsg;
                // Timeouts and other socket errors get specific hints; any other failure falls
                // back to the throwable's message.
                if (t instanceof SocketTimeoutException) {
                    errorMsg = "文件上传超时，请检查网络连接或稍后重试";
                } else if (t instanceof SocketException) {
                    errorMsg = "网络连接异常，请检查网络状态";
                } else {
                    errorMsg = "文件上传失败: " + t.getMessage();
                }
                Log.e("PersonalViewModel", errorMsg, t);
                errorMessage.postValue(errorMsg);
                isLoading.postValue(false);
            }
        });
    }

    /**
     * 更新用户信息
     * @param avatarUrl 用户头像URL
     */
    public void updateUserInfo(String avatarUrl) {
        isLoading.postValue(true);

        JsonObject body = new JsonObject();
        // 添加头像URL到请求体
        body.addProperty("avatar", avatarUrl);
        Log.d("PersonalViewModel", "updateUserInfo: " + avatarUrl);

        String bearer = "Bearer " + token;  // 直接使用ViewModel中已有的token变量
        // 调用用户编辑接口更新头像
        userEditCall = apiService.userEdit(bearer, body);
        userEditCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("PersonalViewModel", "更新用户信息: " + responseBody.toString());

                    // Success needs a non-null code equal to 0: {"code":0} succeeds,
                    // {"code":1,"message":"x"} posts x, and a body with neither field posts the
                    // default text.
                    boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code") &&
                            responseBody.get("code").getAsInt() == 0;
                    if (isSuccess) {
                        Log.d("PersonalViewModel", "更新用户信息成功");
                        uploadSuccess.postValue(true);
                    } else {
                        // The message from a failed business response is posted to errorMessage.
                        String errorMsg = JsonUtils.hasNonNullField(responseBody, "message") ?
                                responseBody.get("message").getAsString() : "更新用户信息失败";
                        Log.e("PersonalViewModel", errorMsg);
                        errorMessage.postValue(errorMsg);
                    }
                } else {
                    Log.e("PersonalViewModel", "更新用户信息失败: " + response.code());
                    errorMessage.postValue("更新用户信息失败: " + response.code());
                }
                // Runs after every branch of onResponse, so loading ends whether the edit
                // succeeded or not.
                isLoading.postValue(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("PersonalViewModel", "更新头像失败: " + t.getMessage(), t);
                errorMessage.postValue("更新头像失败: " + t.getMessage());
                isLoading.postValue(false);
            }
        });
    }

    @Override
    public void cancelRequests() {
        // 取消所有相关请求
        if (getUrlCall != null && !getUrlCall.isCanceled()) {
            getUrlCall.cancel();
        }
        if (userEditCall != null && !userEditCall.isCanceled()) {
            userEditCall.cancel();
        }
        if (uploadCall != null && !uploadCall.isCanceled()) {
            uploadCall.cancel();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // onCleared runs when the owner is finished for good rather than recreated, so no request
        // keeps running for a screen that is gone.
        cancelRequests();
    }

}
