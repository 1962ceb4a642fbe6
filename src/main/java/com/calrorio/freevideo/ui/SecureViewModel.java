/*
 * Security-centre ViewModel with no requests to cancel; onCleared still calls the empty
 * cancelRequests.
 */
package com.calrorio.freevideo.ui;

import com.calrorio.freevideo.common.BaseViewModel;

/**
 * @Description: 安全中心页面的ViewModel，暂无网络请求，继承 BaseViewModel
 */
public class SecureViewModel extends BaseViewModel {
    @Override
    public void cancelRequests() {

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        cancelRequests();
    }
}
