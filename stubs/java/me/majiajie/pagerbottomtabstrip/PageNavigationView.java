package me.majiajie.pagerbottomtabstrip;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the bottom tab bar of the pager-bottom-tab-strip library, which no registry serves:
 * a row of icon-and-label tabs that follows a ViewPager and switches its page on a tap.
 */
public class PageNavigationView extends LinearLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#757575");
    private static final int COLOR_SELECTED = Color.parseColor("#1E88E5");

    private final List<int[]> icons = new ArrayList<>();
    private final List<LinearLayout> items = new ArrayList<>();
    private ViewPager viewPager;
    private int selected = -1;

    public PageNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Adds a tab with its unselected and selected icons. */
    public void addItem(int icon, int selectedIcon, String text) {
        // The library's own view has no such method: tabs are added through the builder from
        // material() or custom(), and build() returns the NavigationController that binds the
        // ViewPager. This stub puts both on the view and draws each tab as a plain icon over a
        // label.
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.addView(new ImageView(getContext()));
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        item.addView(label);
        int index = items.size();
        item.setOnClickListener(v -> {
            if (viewPager != null) {
                viewPager.setCurrentItem(index, false);
            }
            select(index);
        });
        icons.add(new int[] {icon, selectedIcon});
        items.add(item);
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        select(selected < 0 ? 0 : selected);
    }

    /** Tabs and pages follow each other from now on. */
    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    public int getSelected() {
        return selected;
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < items.size(); i++) {
            LinearLayout item = items.get(i);
            ((ImageView) item.getChildAt(0)).setImageResource(icons.get(i)[i == index ? 1 : 0]);
            ((TextView) item.getChildAt(1)).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
