/*
 * Fixed set of three tabs, in order HOME, SPORTS, ME (ordinals 0 to 2), each pairing an unselected
 * and a selected drawable resource id with its label.
 */
package com.calrorio.freevideo.data;

import com.calrorio.freevideo.R;

public enum HomeTabEnum {
    HOME(R.drawable.main_tab_home_0, R.drawable.main_tab_home_1, "首页"),
    SPORTS(R.drawable.main_tab_sports_0, R.drawable.main_tab_sports_1, "赛事"),
    ME(R.drawable.main_tab_person_0, R.drawable.main_tab_person_1, "我的");

    public int unSelectedIcon;
    public int selectedIcon;
    public String text;

    HomeTabEnum(int unSelectedIcon, int selectedIcon, String text) {
        this.unSelectedIcon = unSelectedIcon;
        this.selectedIcon = selectedIcon;
        this.text = text;
    }

}
