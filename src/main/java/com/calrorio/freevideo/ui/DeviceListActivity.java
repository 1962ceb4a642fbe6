/*
 * Lists devices in a one-column RecyclerView under a title bar, filled from a fixed list of
 * sixteen SecureVo entries that createMockData builds instead of loading them. init wires the back
 * button to finish and the 编辑 button to redraw every row. It then creates the SecureAdapter, gives
 * it the list, and attaches it with a vertical single-span grid and item spacing.
 */
package com.calrorio.freevideo.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorio.freevideo.Adapter.SecureAdapter;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.BaseActivity;
import com.calrorio.freevideo.common.SimpleItemDecoration;
import com.calrorio.freevideo.common.SimpleTitleBar;
import com.calrorio.freevideo.data.SecureVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息
 */
public class DeviceListActivity extends BaseActivity {

    /**
     * Set in init only when the repeatRecord view is found; the edit action calls it.
     */
    private SecureAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicelist);
        init();

    }

    @Override
    protected View getTitleBar() {
        return findViewById(R.id.toolbar);
    }

    private void init() {
        SimpleTitleBar titleBar = findViewById(R.id.toolbar);
        if (titleBar != null) {
            // 设置标题和按钮事件
            titleBar.setData("设备管理", "编辑", v -> finish(), v -> {
                Log.d("TAG", "点击了编辑按钮");

                // Redraws every row with the data already held; nothing in the list changes here.
                adapter.notifyDataSetChanged();

            });
        }

        RecyclerView rv = findViewById(R.id.repeatRecord);
        List<SecureVo> data = createMockData();
        // If the list view is absent, the adapter is never created and the mock data is discarded.
        if (rv != null) {
            this.adapter = new SecureAdapter();
            adapter.setResource(data);
            rv.setAdapter(adapter);
            // A span count of 1 with vertical orientation lays the items out as a plain
            // single-column list.
            rv.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false));

            // 添加透明间距
            rv.addItemDecoration(new SimpleItemDecoration(8, 0, 8, 8));
        }
    }

    /** 创建模拟数据 */
    private List<SecureVo> createMockData() {
        // The eight names appear twice, in the same order, and every entry has "1" as its second
        // value.
        List<SecureVo> list = new ArrayList<>();

        list.add(new SecureVo("小米1PLUS", "1"));
        list.add(new SecureVo("小米2PLUS", "1"));
        list.add(new SecureVo("小米3PLUS", "1"));
        list.add(new SecureVo("小米4PLUS", "1"));
        list.add(new SecureVo("小米5PLUS", "1"));
        list.add(new SecureVo("小米6PLUS", "1"));
        list.add(new SecureVo("小米7PLUS", "1"));
        list.add(new SecureVo("小米8PLUS", "1"));
        list.add(new SecureVo("小米1PLUS", "1"));
        list.add(new SecureVo("小米2PLUS", "1"));
        list.add(new SecureVo("小米3PLUS", "1"));
        list.add(new SecureVo("小米4PLUS", "1"));
        list.add(new SecureVo("小米5PLUS", "1"));
        list.add(new SecureVo("小米6PLUS", "1"));
        list.add(new SecureVo("小米7PLUS", "1"));
        list.add(new SecureVo("小米8PLUS", "1"));

        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
