/*
 * Builds the main screen: the three tab fragments sit in a pager whose swiping is turned off, with
 * one bottom tab item per HomeTabEnum constant. The tab strip is linked to the pager so tapping a
 * tab changes the page. The launching intent and any later intent delivered to the running
 * activity both go through navigateToTab.
 */
package com.calrorio.freevideo.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.data.HomeTabEnum;
import com.gyf.immersionbar.ImmersionBar;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

/**
 * Main screen: the 首页, 赛事 and 我的 tabs over a pager that does not swipe. Another screen may bring
 * it back with NAVIGATE_TO_TAB naming the fragment whose tab to show.
 */
public class HomeActivity extends AppCompatActivity {

    private NoSlideViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        // 状态栏占位
        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.statusPosition))
                .statusBarDarkFont(true)
                .init();

        Fragment[] fragments = {HomeFragment.getInstance(this), SportsFragment.getInstance(this), new MeFragment()};
        viewPager = findViewById(R.id.viewPager);
        // A limit of three covers both neighbours of any page, so no fragment is torn down when
        // switching tabs.
        viewPager.setOffscreenPageLimit(fragments.length);
        // 只有当前页的Fragment进入resumed状态，切换标签时各页的onResume/onPause随之调用
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });

        PageNavigationView tabs = findViewById(R.id.tabs);
        // Items are paired with pages by position, so the enum's order has to match the fragments
        // array.
        for (HomeTabEnum tab : HomeTabEnum.values()) {
            tabs.addItem(tab.unSelectedIcon, tab.selectedIcon, tab.text);
        }
        tabs.setupWithViewPager(viewPager);
        navigateToTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the tab just requested.
        setIntent(intent);
        navigateToTab(intent);
    }

    // 根据NAVIGATE_TO_TAB切换标签
    private void navigateToTab(Intent intent) {
        // Only the two names below switch the page, without animation; a missing extra or any
        // other value leaves the current tab showing.
        String tab = intent.getStringExtra("NAVIGATE_TO_TAB");
        if ("HomeFragment".equals(tab)) {
            viewPager.setCurrentItem(0, false);
        } else if ("SportsFragment".equals(tab)) {
            viewPager.setCurrentItem(1, false);
        }
    }
}
