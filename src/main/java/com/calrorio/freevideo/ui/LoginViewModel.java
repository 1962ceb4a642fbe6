/*
 * Sends the code request and the two login requests as JSON POST bodies through a Retrofit service
 * created from the base class's retrofit instance. Each kind of request keeps its own Call field:
 * starting a new one cancels the previous call of that kind, and cancelRequests, also run from
 * onCleared, cancels all three. A response counts as a success only when the HTTP call succeeds
 * and the body carries code 0. SMS results are posted to sendSmsSuccess and a login's data.token
 * to token, while failures are reported through handleError.
 */
package com.calrorio.freevideo.ui;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.calrorio.freevideo.common.BaseViewModel;
import com.calrorio.freevideo.common.JsonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * LoginViewModel 负责处理登录相关的业务逻辑，包括发送验证码、验证码登录和密码登录。
 */
public class LoginViewModel extends BaseViewModel {


    // LiveData 用于保存发送验证码的结果
    private MutableLiveData<Boolean> sendSmsSuccess = new MutableLiveData<>();

    // LiveData 用于保存登录的 token
    private MutableLiveData<String> token = new MutableLiveData<>();

    /**
     * Latest call of each kind, kept so that a newer request of the same kind or teardown can
     * cancel it.
     */
    private Call<JsonObject> sendSmsCall;
    private Call<JsonObject> loginCall;
    private Call<JsonObject> loginCallByUsername;

    private ApiService apiService;

    public LoginViewModel() {
        super();
        // retrofit is inherited from BaseViewModel, whose constructor has already run at this
        // point.
        apiService = retrofit.create(ApiService.class);
    }


    // API 接口定义
    public interface ApiService {
        /**
         * 发送验证码
         *
         * @param request 包含手机号的 JsonObject 对象
         * @return 服务器响应的 JsonObject 对象
         */
        @POST("/api/send-sms")
        Call<JsonObject> sendSms(@Body JsonObject request);

        /**
         * 验证码登录
         *
         * @param request 包含手机号和验证码的 JsonObject 对象
         * @return 包含 token 的 JsonObject 对象
         */
        @POST("/api/sms-login")
        Call<JsonObject> smsLogin(@Body JsonObject request);

        /**
         * 用户登录
         *
         * @param request 包含用户名和密码的 JsonObject 对象
         * @return 包含 token 的 JsonObject 对象
         */
        @POST("/api/login")
        Call<JsonObject> login(@Body JsonObject request);

    }


    /**
     * 获取发送验证码的结果
     *
     * @return LiveData 类型的布尔值
     */
    public MutableLiveData<Boolean> getSendSmsSuccess() {
        return sendSmsSuccess;
    }

    /**
     * 获取登录成功的 token
     *
     * @return LiveData 类型的字符串
     */
    public MutableLiveData<String> getToken() {
        return token;
    }

    /**
     * 发送验证码
     *
     * @param mobile 目标手机号
     */
    public void sendSms(String mobile) {
        // postValue works from any thread; the values are applied later on the main thread, and a
        // later post before then replaces an earlier one.
        isLoading.postValue(true);
        errorMessage.postValue(null);

        JsonObject mobileObject = new JsonObject();
        mobileObject.addProperty("mobile", mobile);

        // 取消之前的请求
        if (sendSmsCall != null && !sendSmsCall.isCanceled()) {
            // Cancelling the old call makes its onFailure run with isCanceled true, which the
            // callback below handles separately.
            sendSmsCall.cancel();
        }

        sendSmsCall = apiService.sendSms(mobileObject);

        // 发送验证码请求
        sendSmsCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("LoginViewModel", "sendSms responseBody: " + responseBody.toString());

                    // Success needs a non-null code equal to 0. {"code":0} posts true,
                    // {"code":1,"message":"x"} reports x, and a body without code takes the
                    // failure branch with 发送失败.
                    boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code") && responseBody.get("code").getAsInt() == 0;
                    if (isSuccess) {
                        sendSmsSuccess.postValue(true);
                        handleSuccess();
                    } else {
                        // 服务器返回的错误信息在 'message' 字段
                        String message = JsonUtils.hasNonNullField(responseBody, "message") ? responseBody.get("message").getAsString() : "发送失败";
                        handleError(message);
                        // false is posted on every failure path, and the activity's observer,
                        // which acts only on true, therefore starts no countdown.
                        sendSmsSuccess.postValue(false);
                    }
                } else {
                    handleError("发送失败，请重试");
                    sendSmsSuccess.postValue(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // A cancelled call is not reported as an error, since cancel is triggered by a
                // newer request or by teardown; a newer request ends loading itself.
                if (!call.isCanceled()) {
                    // Unlike smsLogin and login, which end loading for any cancelled call, a
                    // cancelled code request ends loading only while it is still sendSmsCall. A
                    // call replaced by a newer sendSms reports nothing, while one cancelled
                    // through cancelRequests is still current and ends with handleSuccess.
                    handleError("网络请求失败: " + t.getMessage());
                    sendSmsSuccess.postValue(false);
                } else if (call == sendSmsCall) {
                    // 请求被取消
                    handleSuccess();
                }
            }
        });
    }

    /**
     * 验证码登录
     *
     * @param mobile 目标手机号
     * @param code   验证码
     */
    public void smsLogin(String mobile, String code) {
        Log.d("LoginViewModel", "smsLogin");
        Log.d("LoginViewModel", "mobile: " + mobile);
        Log.d("LoginViewModel", "code received");
        isLoading.postValue(true);
        errorMessage.postValue(null);

        JsonObject loginRequest = new JsonObject();
        loginRequest.addProperty("mobile", mobile);
        // The body holds the two fields mobile and code, which the /api/sms-login request
        // receives.
        loginRequest.addProperty("code", code);

        // 取消之前的请求
        if (loginCall != null && !loginCall.isCanceled()) {
            loginCall.cancel();
        }

        loginCall = apiService.smsLogin(loginRequest);

        // 发送登录请求
        loginCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("LoginViewModel", "login response received");

                    boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code") && responseBody.get("code").getAsInt() == 0;
                    if (isSuccess) {
                        // 安全获取嵌套字段
                        String tokenValue = JsonUtils.getStringSafely(responseBody, "data", "token");
                        Log.d("LoginViewModel", "获取token");
                        token.postValue(tokenValue);
                        handleSuccess();
                    } else {
                        Log.d("LoginViewModel", "登录失败: ");
                        // 登录失败，获取错误信息
                        String errorMsg = JsonUtils.getStringSafely(responseBody, "message");
                        // An empty message is replaced by the generic 登录失败.
                        if (errorMsg.isEmpty()) {
                            errorMsg = "登录失败";
                        }
                        handleError(errorMsg);
                    }
                } else {
                    handleError("登录失败，请重试");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                if (!call.isCanceled()) {
                    // Here any cancelled call ends with handleSuccess, including one replaced by a
                    // newer smsLogin.
                    handleError("网络请求失败: " + t.getMessage());
                } else {
                    // 请求被取消
                    handleSuccess();
                }
            }
        });
    }


    public void login(String username, String password) {
        isLoading.postValue(true);
        errorMessage.postValue(null);

        JsonObject loginByNameRequest = new JsonObject();
        // The password endpoint takes username and password fields; the activity passes the mobile
        // number as the username.
        loginByNameRequest.addProperty("username", username);
        loginByNameRequest.addProperty("password", password);

        // 取消之前的请求
        if (loginCallByUsername != null && !loginCallByUsername.isCanceled()) {
            loginCallByUsername.cancel();
        }
        // Has its own Call field, so a password login does not cancel a pending SMS login, and an
        // SMS login does not cancel it.
        loginCallByUsername = apiService.login(loginByNameRequest);

        // 发送登录请求
        loginCallByUsername.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("LoginViewModel", "login response received");

                    boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code") && responseBody.get("code").getAsInt() == 0;
                    if (isSuccess) {
                        // 安全获取嵌套字段
                        String tokenValue = JsonUtils.getStringSafely(responseBody, "data", "token");
                        Log.d("LoginViewModel", "获取token");
                        token.postValue(tokenValue);
                        handleSuccess();
                    } else {
                        // 登录失败，获取错误信息
                        String errorMsg = JsonUtils.getStringSafely(responseBody, "message");
                        if (errorMsg.isEmpty()) {
                            errorMsg = "登录失败";
                        }
                        handleError(errorMsg);
                    }
                } else {
                    handleError("登录失败，请重试");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                if (!call.isCanceled()) {
                    handleError("网络请求失败: " + t.getMessage());
                } else {
                    // 请求被取消
                    handleSuccess();
                }
            }
        });

    }


    /**
     * 取消所有正在进行的请求
     */
    @Override
    public void cancelRequests() {
        // Each call is cancelled only if it exists and is not already cancelled. LoginActivity
        // runs this only when it is finishing, and onCleared runs it as well.
        if (sendSmsCall != null && !sendSmsCall.isCanceled()) {
            sendSmsCall.cancel();
        }
        if (loginCall != null && !loginCall.isCanceled()) {
            loginCall.cancel();
        }
        if (loginCallByUsername != null && !loginCallByUsername.isCanceled()) {
            loginCallByUsername.cancel();
        }
    }

    /**
     * 在 ViewModel 被清除时取消所有未完成的请求
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        // In-flight requests cancelled here report through onFailure with isCanceled true instead
        // of delivering a result.
        cancelRequests();
    }

}
