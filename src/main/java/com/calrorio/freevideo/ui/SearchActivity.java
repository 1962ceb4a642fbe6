/*
 * Lets the user type a query, shows matching items in a single-column list, and opens the player
 * for an item's first recording. The search button and the keyboard's search action both go
 * through performSearch, which asks SearchActivityViewModel for results. The search list LiveData
 * then switches between the list and an empty-results layout. The adapter gets a listener through
 * which it can check login, open LoginActivity, or request stream info for an item. The
 * stream-info observer builds an InfoVo and starts WebViewPlayActivity.
 */
package com.calrorio.freevideo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorio.freevideo.Adapter.SearchAdapter;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.BaseActivity;
import com.calrorio.freevideo.common.SimpleItemDecoration;
import com.calrorio.freevideo.common.UserManager;
import com.calrorio.freevideo.data.InfoVo;
import com.calrorio.freevideo.data.SearchVo;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private EditText searchEditText;
    private RecyclerView repeatRecord;
    private SearchAdapter adapter;

    private LinearLayout noResultsLayout;
    private SearchActivityViewModel searchViewModel;

    @Override    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        init();
    }

    private void init() {

        // The view model is scoped by ViewModelProvider and outlives rotation, so earlier results
        // stay in its LiveData.
        searchViewModel = new ViewModelProvider(this).get(SearchActivityViewModel.class);
        // 设置基类的viewModel以使用基类的观察方法
        viewModel = searchViewModel;

        // 观察基类的ViewModel
        observeBaseViewModel();

        // Observers are registered before the views are looked up. LiveData delivers values only
        // once the activity is started, after init has returned, so the view fields are set by
        // then.
        observeModel();
        
        // 初始化视图
        searchEditText = findViewById(R.id.reply_content);
        
        // 初始化noResultsLayout
        noResultsLayout = findViewById(R.id.newsLinearLayout);
        
        // 设置键盘监听
        if (searchEditText != null) {
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's search action is consumed (returns true); other actions
                    // return false so the default editor handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        performSearch();
                        return true;
                    }
                    return false;
                }
            });
        }

        View backView = findViewById(R.id.back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        View resetSearch = findViewById(R.id.reset_search);
        if (resetSearch != null) {
            resetSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text leaves the current result list and the empty-state layout
                    // as they are.
                    searchEditText.setText("");
                }
            });
        }

        View searchBtn = findViewById(R.id.search);
        if (searchBtn != null) {
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performSearch();
                }
            });
        }

        repeatRecord = findViewById(R.id.repeatRecord);
        if (repeatRecord != null) {
        // The adapter and its listener are created only when the list view exists in the layout.
        adapter = new SearchAdapter();
            adapter.setLoginCheckListener(new SearchAdapter.OnLoginCheckListener() {
            @Override
            public boolean isUserLoggedIn() {
                // Login state is read fresh from UserManager each time the adapter asks.
                return UserManager.isUserLoggedIn(SearchActivity.this);
            }

            @Override
            public void navigateToLogin() {
                // 直接跳转到登录页面，不显示提示
                Intent intent = new Intent(SearchActivity.this, LoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void navigateToVideo(SearchVo model) {
                Log.d("SearchActivity", "navigateToVideo clicked");
                Log.d("SearchActivity", "orderId: " + model.orderId);
                // The item's id, not its orderId, selects the stream, and the answer arrives
                // through getStreamInfoData rather than as a return value.
                searchViewModel.loadStreamInfo(model.id,SearchActivity.this);
            }
        });
        repeatRecord.setAdapter(adapter);
        // 使用 GridLayoutManager 单列纵向展示
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1,GridLayoutManager.VERTICAL,false);
        repeatRecord.setLayoutManager(gridLayoutManager);
        SimpleItemDecoration simpleItemDecoration = new SimpleItemDecoration(8,0,8,8);
        repeatRecord.addItemDecoration(simpleItemDecoration);
        }
    }

    /**
     * 执行搜索操作
     */
    private void performSearch() {
        if (searchEditText != null) {
            // Trimming means input of only spaces is treated as empty and rejected with a toast.
            // Otherwise the keyboard is hidden and the search starts with 0 as its second
            // argument, with results arriving through getSearchList.
            String searchText = searchEditText.getText().toString().trim();
            
            // 检查输入是否为空
            if (TextUtils.isEmpty(searchText)) {
                Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // 隐藏键盘
            hideKeyboard();
            
            // 执行搜索
            searchViewModel.loadSearchList(searchText, 0, this);
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs the window token of a focused view, so with nothing
        // focused the keyboard is left alone.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void observeModel() {
        // 观察加载状态
        Log.d("SearchActivity", "观察加载状态");
        // isLoading和errorMessage已由基类处理，无需重复观察
        
        // 观察搜索结果
        searchViewModel.getSearchList().observe(this, list -> {
            // A null value is ignored and the previous display stays. An empty list hides the
            // RecyclerView and shows noResultsLayout instead.
            if (list != null) {
                if (list.isEmpty()) {
                    // 数组为空时显示空结果布局
                    Log.d("SearchActivity", "数组为空");
                    repeatRecord.setVisibility(View.GONE);
                    noResultsLayout.setVisibility(View.VISIBLE);
                } else {
                    // 数组不为空时显示结果列表
                    Log.d("SearchActivity", "数组不为空");
                    repeatRecord.setVisibility(View.VISIBLE);
                    noResultsLayout.setVisibility(View.GONE);
                    // setResource hands the new list to the adapter, and notifyDataSetChanged
                    // redraws every row since no finer change information is computed.
                    adapter.setResource(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        searchViewModel.getStreamInfoData().observe(this, data -> {
            if(data!=null){
                Log.d("SearchActivity", "planStartAt: " + data.planStartAt);
                Log.d("SearchActivity", "title: " + data.title);
                Log.d("SearchActivity", "endAt: " + data.endAt);
                Log.d("SearchActivity", "startAt: " + data.startAt);
                
                // 提取所有回放数据
                List<InfoVo.RecordingVo> recordings = new ArrayList<>();
                
                // When recordings exist, only the first is played. With three recordings, for
                // example, the first one's id and videoUrl go into the InfoVo, while title, cover
                // and price come from the stream data itself.
                if (data.getRecordings() != null && !data.getRecordings().isEmpty()) {
                    recordings = data.getRecordings();
                    Log.d("SportsFragment", "解析到回放数量：" + recordings.size());
                    
                    InfoVo model = new InfoVo();
                    model.setId(recordings.get(0).getId());
                    model.setTitle(data.getTitle());
                    model.setCover(data.getCover());
                    model.setWatchUrl(recordings.get(0).getVideoUrl());
                    model.setPrice(data.getPrice());
                    Intent intent = new Intent(SearchActivity.this, WebViewPlayActivity.class);
                    // Putting the InfoVo as an extra requires it to be Serializable or Parcelable;
                    // IS_PLAYBACK and FROM_WHERE travel alongside it.
                    intent.putExtra("key_info", model);
                    intent.putExtra("FROM_WHERE", "Fragment");
                    intent.putExtra("IS_PLAYBACK",true);
                    startActivity(intent);
                    
                } else {
                    // With no recordings there is nothing to play, so only a toast is shown and
                    // the search screen stays open.
                    Toast.makeText(this, "暂无回放数据", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
