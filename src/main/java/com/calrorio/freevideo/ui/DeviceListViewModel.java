/*
 * ViewModel for the device list that makes no requests; cancelRequests is empty, so clearing runs
 * only BaseViewModel's cleanup.
 */
package com.calrorio.freevideo.ui;

import com.calrorio.freevideo.common.BaseViewModel;

public class DeviceListViewModel extends BaseViewModel {

    @Override
    protected void onCleared() {
        super.onCleared();
        // 组件销毁时自动取消请求
        cancelRequests();
    }

    @Override
    public void cancelRequests() {

    }
}
