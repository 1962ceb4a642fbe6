/*
 * Sends the verification code and mobile number to one of two authorized POST endpoints: one
 * changes the user's mobile number, the other cancels the account. It reports the outcome through
 * LiveData and the inherited handleSuccess and handleError. Each operation keeps its latest
 * Retrofit call in a field. Starting a new request cancels the previous one, and the field
 * comparison in onFailure tells the current call from a replaced one. cancelRequests, used by both
 * the activity and onCleared, cancels whatever is pending.
 */
package com.calrorio.freevideo.ui;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.calrorio.freevideo.common.BaseViewModel;
import com.calrorio.freevideo.common.JsonUtils;
import com.calrorio.freevideo.common.UserManager;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class Modify_Phone_2_ViewModel extends BaseViewModel {
    /**
     * Posted true only on a code-0 response and never posted false. Observers treat any emission
     * as success.
     */
    private MutableLiveData<Boolean> changeMobileSuccess = new MutableLiveData<>();
    private MutableLiveData<Boolean> cancelAccountSuccess = new MutableLiveData<>();



    private ApiService apiService;
    /**
     * These fields hold the most recent call for each operation, so it can be cancelled and
     * recognised in onFailure.
     */
    private retrofit2.Call<JsonObject> changeMobileCall;
    private retrofit2.Call<JsonObject> accountCall;
    /**
     * Retrofit builds HTTP requests from these methods. The token goes in the Authorization header
     * and the JSON object becomes the body. The leading slash makes each path resolve from the
     * host root, dropping any path on the base URL.
     */
    public interface ApiService{
        @POST("/api/user/change-mobile")
        retrofit2.Call<JsonObject> changeMobile(@Header("Authorization") String token, @Body JsonObject requestBody);

        @POST("/api/user/cancel-account")
        retrofit2.Call<JsonObject> cancelAccount(@Header("Authorization") String token, @Body JsonObject requestBody);

    }

    public Modify_Phone_2_ViewModel() {
        // retrofit is inherited, and create builds the interface implementation at runtime.
        apiService = retrofit.create(ApiService.class);
    }

    public MutableLiveData<Boolean> getChangeMobileSuccess() {
        return changeMobileSuccess;
    }

    public MutableLiveData<Boolean> getCancelAccountSuccess() {
        return cancelAccountSuccess;
    }

    public void changeMobileFn(String mobile,String code, Context context) {
        Log.d("Modify_Phone_2Model","changeMobileFn");
        Log.d("Modify_Phone_2Model","mobile: "+mobile);
        Log.d("Modify_Phone_2Model","code: "+code);
        // postValue queues these updates to the main thread, so observers may see them after this
        // method returns.
        isLoading.postValue(true);
        errorMessage.postValue(null);
        // The body has the form {"mobile": sendMobile, "code": "1234"}, with the code sent as a
        // string.
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("mobile", mobile);
        requestBody.addProperty("code", code);

        String token = UserManager.getToken(context);
        String bearerToken = "Bearer " + token;
        // Cancelling the previous call makes its onFailure see isCanceled() and stay quiet; the
        // new call ends the loading state.
        if (changeMobileCall != null && !changeMobileCall.isCanceled()) {
            changeMobileCall.cancel();

        }
        changeMobileCall = apiService.changeMobile(bearerToken, requestBody);
        changeMobileCall.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                // A non-2xx status or an empty body goes straight to the generic retry message.
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("Modify_Phone_2Model", "login responseBody: " + responseBody.toString());



                    // {"code":0} succeeds. {"code":1,"message":"x"} fails with "x". A missing or
                    // null "code" fails without its value being read.
                    boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code") &&
                            responseBody.get("code").getAsInt()==0;

                    if (isSuccess) {
                            // The LiveData is posted before handleSuccess, so the activity's
                            // navigation does not depend on anything handleSuccess does.
                            changeMobileSuccess.postValue(true);
                            handleSuccess();

                    } else {
                        String errorMsg = "修改用户手机号失败";
                        Log.d("Modify_Phone_2Model", "修改用户手机号失败: ");

                        // A non-empty server message replaces the default text. Otherwise the
                        // default error is shown.
                        String apiError = JsonUtils.getStringSafely(responseBody, "message");
                        if (!apiError.isEmpty()) {
                            errorMsg = apiError;

                        }
                        handleError(errorMsg);
                    }
                } else {
                    handleError("修改用户手机号失败，请重试");
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                // A cancelled call counts as a quiet finish, not an error; a replaced one leaves
                // loading to the newer call.
                if (call.isCanceled()) {
                    if (call == changeMobileCall) {
                        handleSuccess();
                    }
                } else {
                    // Real network failures append the Throwable's message to the error text.
                    handleError("网络请求失败: " + t.getMessage());
                }

            }
        });
    }

    public void cancelAccountFn(String mobile,String code, Context context) {
        Log.d("Modify_Phone_2Model","cancelAccountFn");
        Log.d("Modify_Phone_2Model","mobile: "+mobile);
        Log.d("Modify_Phone_2Model","code: "+code);
        isLoading.postValue(true);
        errorMessage.postValue(null);
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("mobile", mobile);
        requestBody.addProperty("code", code);

        String token = UserManager.getToken(context);
        String bearerToken = "Bearer " + token;
        // Account cancellation uses the same replace-and-cancel step as changeMobileFn, so only
        // the newest request's callback counts as current.
        if (accountCall != null && !accountCall.isCanceled()) {
            accountCall.cancel();

        }
        accountCall = apiService.cancelAccount(bearerToken, requestBody);
        accountCall.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("Modify_Phone_2Model", "login responseBody: " + responseBody.toString());



                    // The same success rule applies: an HTTP success whose body has a non-null
                    // "code" equal to 0.
                    boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code") &&
                            responseBody.get("code").getAsInt()==0;
                    if (isSuccess) {
                        cancelAccountSuccess.postValue(true);
                        handleSuccess();


                    } else {
                        String errorMsg = "注销账号失败";
                        Log.d("Modify_Phone_2Model", "注销账号失败: ");
                        String apiError = JsonUtils.getStringSafely(responseBody, "message");
                        if (!apiError.isEmpty()) {
                            errorMsg = apiError;

                        }
                        handleError(errorMsg);
                    }
                } else {
                    handleError("注销账号失败，请重试");
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                // A cancellation from onDestroy ends loading without an error; one from a newer
                // request leaves loading to that request.
                if (call.isCanceled()) {
                    if (call == accountCall) {
                        handleSuccess();
                    }
                } else {
                    handleError("网络请求失败: " + t.getMessage());
                }

            }
        });
    }

    @Override
    public void cancelRequests() {
        // Each cancel makes that call's onFailure run with isCanceled() true. Because the field
        // still points to it, handleSuccess runs instead of an error.
        if (changeMobileCall != null && !changeMobileCall.isCanceled()) {
            changeMobileCall.cancel();
        }
        if (accountCall != null && !accountCall.isCanceled()) {
            accountCall.cancel();
        }

    }
    @Override
    protected void onCleared() {
        // onCleared runs when the owning activity is finished for good, not on a configuration
        // change, so pending calls are cancelled then as well.
        super.onCleared();

        cancelRequests();
    }



}
