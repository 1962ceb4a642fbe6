/*
 * Shows the about screen from the about_fragment layout, with a title bar whose back action closes
 * the activity. getTitleBar gives BaseActivity that same toolbar view.
 */
package com.calrorio.freevideo.ui;

import android.os.Bundle;
import android.view.View;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.BaseActivity;
import com.calrorio.freevideo.common.SimpleTitleBar;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_fragment);
        init();
    }

    @Override
    protected View getTitleBar() {
        return findViewById(R.id.toolbar);
    }

    private void init(){
        SimpleTitleBar titleBar = findViewById(R.id.toolbar);
        // The null check lets the layout leave out the toolbar without crashing.
        if(titleBar != null){
            titleBar.setData("关于", v -> finish());
        }
    }
}
