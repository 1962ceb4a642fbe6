/*
 * Checks the first run. Accepting the consent dialog on the splash screen finishes that screen and
 * starts the home screen. The home screen's bottom bar holds three tabs that switch the pager, and
 * a new Intent naming a tab moves the pager back to it. ServerRule gives each run its own server.
 */
package com.calrorio.freevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.calrorio.freevideo.common.SplashActivity;
import com.calrorio.freevideo.ui.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import androidx.viewpager.widget.ViewPager;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;

/** The start: consent on the splash screen, then the home screen with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void consentOpensHomeWithTabs() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.btn_agree).performClick();
        // One second of looper time lets the work posted by the agree click start the home screen
        // before its Intent is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Built from the very Intent the splash sent, so any extras it carries reach the home
        // screen.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, next).setup();
        HomeActivity home = controller.get();
        PageNavigationView tabs = home.findViewById(R.id.tabs);
        ViewPager pager = home.findViewById(R.id.viewPager);
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        // A screen that sends the user back to a tab.
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("NAVIGATE_TO_TAB", "HomeFragment"));
        // newIntent delivers the extra to the running home screen; the value HomeFragment selects
        // page 0, undoing the earlier switch to page 1.
        assertEquals(0, pager.getCurrentItem());
    }
}
