/*
 * Shows the notification list. The title bar's back action finishes the activity, a single-column
 * RecyclerView is set up with a NewsAdapter, and NewsListViewModel.loadNewsList starts the load.
 * When the ViewModel publishes a non-empty list, the observer swaps the placeholder layout for the
 * RecyclerView and hands the items to the adapter. A null or empty result leaves the screen as the
 * layout defined it.
 */
package com.calrorio.freevideo.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorio.freevideo.Adapter.NewsAdapter;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.BaseActivity;
import com.calrorio.freevideo.common.SimpleItemDecoration;
import com.calrorio.freevideo.common.SimpleTitleBar;

public class NewsListActivity extends BaseActivity {

    private NewsListViewModel newsListViewModel;
    private RecyclerView repeatRecord;
    private NewsAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newslist);
        init();

    }
    @Override
    protected View getTitleBar() {
        return findViewById(R.id.toolbar);
    }
    private void init(){
        SimpleTitleBar simpleTitleBar = findViewById(R.id.toolbar);
        if (simpleTitleBar != null) {

            simpleTitleBar.setData("通知中心", v -> finish());
        }
        newsListViewModel = new ViewModelProvider(this).get(NewsListViewModel.class);
        viewModel = newsListViewModel;
        observeBaseViewModel();
        observeModel();
        repeatRecord = findViewById(R.id.repeatRecord);
        if (repeatRecord != null) {
            adapter = new NewsAdapter();
            repeatRecord.setAdapter(adapter);
            // A GridLayoutManager with span count 1, vertical and not reversed, lays items out as
            // a plain top-to-bottom list.
            int spanCount = 1;
            int orientation = GridLayoutManager.VERTICAL;
            GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount, orientation, false);
            repeatRecord.setLayoutManager(layoutManager);
            int leftRight = 8;
            int topBottom = 0;
            int endBottom = 8;
            int startLeft = 8;
            // The spacing values 8, 0, 8 and 8 are passed in the constructor's parameter order.
            SimpleItemDecoration itemDecoration = new SimpleItemDecoration(leftRight,topBottom,endBottom,startLeft);
            repeatRecord.addItemDecoration(itemDecoration);
        }
        // Observers are attached above, so the loaded list reaches observeModel through
        // getNewsList.
        newsListViewModel.loadNewsList(this);




    }
    private void observeModel() {
        Log.d("NewsListActivity", "观察加载状态");
        newsListViewModel.getNewsList().observe(this, result -> {
            // A null result is skipped. An empty one is only logged, so the list and the
            // placeholder keep the visibility the layout gave them.
            if(result!=null) {
                if(result.isEmpty()){
                    Log.d("NewsListActivity", "数组为空");

                } else {
                    Log.d("NewsListActivity", "数组不为空");
                    LinearLayout newsimage = findViewById(R.id.newsLinearLayout);
                    // Showing the list and hiding the placeholder happen together, so only one of
                    // the two is visible.
                    repeatRecord.setVisibility(View.VISIBLE);
                    newsimage.setVisibility(View.GONE);
                    adapter.setResource(result);
                    // notifyDataSetChanged redraws every row, because the adapter is given no
                    // item-level change information.
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 不需要重新加载
        super.onConfigurationChanged(newConfig);
    }




}
