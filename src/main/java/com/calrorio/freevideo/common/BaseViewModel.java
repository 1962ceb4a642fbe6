package com.calrorio.freevideo.common;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared state of the view models: the Retrofit instance their ApiService interfaces are created
 * from, and the loading and error state the screens observe. Callbacks post from any thread.
 */
public abstract class BaseViewModel extends ViewModel {

    /** The server's address, read when a view model is made; the system property overrides it. */
    private static final String DEFAULT_SERVER = "http://localhost:8080/";

    /**
     * Each view model builds its own client and Retrofit instance.
     */
    protected final Retrofit retrofit;
    protected final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    protected final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    public BaseViewModel() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("freevideo.server", DEFAULT_SERVER))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    // 请求结束：清除加载状态
    protected void handleSuccess() {
        // postValue works from any thread. If several posts happen before the main thread runs,
        // observers see only the last one.
        isLoading.postValue(false);
    }

    // 请求失败：发布错误信息并清除加载状态
    protected void handleError(String message) {
        // The error is posted before loading is cleared.
        errorMessage.postValue(message);
        isLoading.postValue(false);
    }

    // 取消尚未完成的请求
    public abstract void cancelRequests();
}
