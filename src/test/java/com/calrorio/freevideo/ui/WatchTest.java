/*
 * Covers WebViewPlayActivity playing a stream: playback controls, seeking, the restart at the end,
 * full screen, engine errors, comments and the play-time analytics events. watch builds the screen
 * for stream 2 and fills the shared controller and play fields. engine reaches the FVMediaPlayer
 * behind play.FVPlayer, and until polls the main looper for results produced on other threads.
 * tearDown destroys any screen still open so playback stops between tests. ShadowEvents records
 * the analytics events for the one test that installs it.
 */
package com.calrorio.freevideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.ServerRule;
import com.calrorio.freevideo.common.UserManager;
import com.calrorio.freevideo.data.InfoVo;
import com.calrorio.freeview.player.FVMediaPlayer;
import com.calrorio.player.FVAbsRender;
import com.calrorio.player.IMFreeViewPlayer;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Watching a match on the player screen, over the engine stand-in. GL calls do nothing under
 * Robolectric and the GL thread gets no surface, so the test hands the renderer its surface.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    /**
     * getDataSource on the engine is compared with this URL.
     */
    private static final String URL = "https://media.example/live/2.m3u8";

    @Rule
    public final ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A test that destroys the screen itself sets this to null so tearDown does not destroy it
     * twice.
     */
    private ActivityController<WebViewPlayActivity> controller;
    private WebViewPlayActivity play;

    /** The screen as the home tab opens it for stream 2, signed in. */
    private void watch(String fromWhere) {
        // Signed in first, so the comment and config requests made on open are accepted.
        UserManager.saveToken(app, rule.server.tokenFor("13800000001"));
        InfoVo info = new InfoVo();
        info.id = 2;
        info.title = "篮球邀请赛 决赛";
        info.watchUrl = URL;
        Intent intent = new Intent(app, WebViewPlayActivity.class).putExtra("key_info", info).putExtra("FROM_WHERE", fromWhere);
        controller = Robolectric.buildActivity(WebViewPlayActivity.class, intent).setup();
        play = controller.get();
        GLSurfaceView view = play.findViewById(R.id.video_gl_surface);
        // mRenderer is the GLSurfaceView's private field for the renderer set on it. Calling
        // onSurfaceCreated directly with nulls gives it the surface event it waits for.
        FVAbsRender render = ReflectionHelpers.getField(view, "mRenderer");
        render.onSurfaceCreated(null, null);
        // Idling runs the steps the surface event posted, so playback is running by the first
        // assertion.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The controller is taken back through pause, stop and destroy in lifecycle order.
            controller.pause().stop().destroy();
        }
    }

    private FVMediaPlayer engine() {
        // After a restart the player holds a new engine, so this is called again each time rather
        // than kept.
        return play.FVPlayer.getPlayer();
    }

    /** Idles the main looper until the check holds; the progress timer runs on its own thread. */
    private static void until(BooleanSupplier check) {
        long deadline = System.currentTimeMillis() + 10_000;
        // The check runs before any wait. Between failed checks the loop sleeps 10 ms and idles
        // the main looper, giving up after 10 s.
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("not reached in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    private String text(int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    private void tap() {
        View surface = play.findViewById(R.id.video_gl_surface);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0);
        // Down then up 50 ms apart at one point on the GL surface make a tap. Both events go back
        // to the pool after dispatch.
        surface.dispatchTouchEvent(down);
        surface.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    @Test
    public void playsPausesSeeksAndRestartsAtTheEnd() {
        watch("HomeFragment");
        assertEquals("篮球邀请赛 决赛", text(R.id.txtTitle));
        // The engine was given the URL from the InfoVo.
        assertEquals(URL, engine().getDataSource());
        assertTrue(play.FVPlayer.isPlaying());

        play.findViewById(R.id.btn_play).performClick();
        assertFalse(play.FVPlayer.isPlaying());
        play.findViewById(R.id.btn_play).performClick();
        assertTrue(play.FVPlayer.isPlaying());

        // The bar dragged to the middle. The progress timer, on its own thread, leaves a held bar
        // alone but may have been mid-update when the drag began: then the drag is made again.
        SeekBar bar = play.findViewById(R.id.video_seek_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        until(() -> {
            drag.onStartTrackingTouch(bar);
            // Progress 5000 is the middle of the bar, so over the 60 s duration the seek lands at
            // 60000 × 5000 / 10000 = 30000 ms.
            bar.setProgress(5000);
            drag.onStopTrackingTouch(bar);
            return play.FVPlayer.getCurrentPosition() == 30000;
        });
        // The labels catch up on a later timer tick, so they are polled: 00:30 played of 01:00.
        until(() -> text(R.id.txt_play_time).equals("00:30") && text(R.id.txt_duration).equals("01:00"));

        View controls = play.findViewById(R.id.layout_bottom_bar);
        tap();
        // One tap hides the bottom bar and the next shows it again.
        assertEquals(View.INVISIBLE, controls.getVisibility());
        tap();
        assertEquals(View.VISIBLE, controls.getVisibility());

        // At the end the same source plays again from the start, at the viewpoint reached.
        play.FVPlayer.switchToViewport(0.7f);
        FVMediaPlayer first = engine();
        // Thirty seconds takes playback from 00:30 to the end, where a new engine replaces the old
        // one.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertNotSame(first, engine());
        assertEquals(URL, engine().getDataSource());
        assertTrue(play.FVPlayer.isPlaying());
        // The viewport set before the end is carried into the new engine.
        assertEquals(0.7f, play.FVPlayer.getCurrentViewport(), 1e-6);
    }

    @Test
    public void fullScreenHidesTheRestAndComesBack() {
        watch("HomeFragment");
        View comments = play.findViewById(R.id.CommentQu);
        // The comment area becomes visible only after loading, so it is awaited before the sizes
        // are read.
        until(() -> comments.getVisibility() == View.VISIBLE);
        View player = play.findViewById(R.id.layout_player);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // In portrait the player is 16:9 of the screen width, for example 1080 × 9 / 16 = 607 with
        // integer division.
        assertEquals(width * 9 / 16, player.getLayoutParams().height);

        play.findViewById(R.id.screen_switch).performClick();
        // Full screen requests landscape and hides the toolbar, comments and input.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
        assertEquals(View.GONE, play.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, comments.getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.comment_input_container).getVisibility());

        play.findViewById(R.id.screen_switch).performClick();
        // The second click requests portrait and shows all three again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.getRequestedOrientation());
        assertEquals(View.VISIBLE, play.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, comments.getVisibility());
        assertEquals(View.VISIBLE, play.findViewById(R.id.comment_input_container).getVisibility());
    }

    @Test
    public void playerErrorsExplainThemselvesAndTheTrialEndLeaves() {
        // Opened from the sports tab, which the trial-end dialog later returns to.
        watch("SportsFragment");
        // A warning is not shown.
        engine().reportError(10000024, IMFreeViewPlayer.FV_ERROR_LEVEL_WARNNING);
        ShadowLooper.idleMainLooper();
        // A warning-level report opens no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The code at each index must show the message at the same index. The same code that
        // passed as a warning now shows a dialog at fatal level, and a code outside the table gets
        // the unknown-error text.
        int[] codes = {10001404, 10000301, 10000011, 10000024, 10000102, 10005704, 10010204, 12345678};
        String[] messages = {"视频不存在", "格式解析失败", "内存不足", "播放错误", "网络超时", "网络超时", "网络超时", "未知错误"};
        for (int i = 0; i < codes.length; i++) {
            engine().reportError(codes[i], IMFreeViewPlayer.FV_ERROR_LEVEL_FATAL);
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(messages[i], ((TextView) dialog.findViewById(R.id.tv_error_message)).getText().toString());
            // Dismissed so that each pass reads the dialog its own report opened.
            dialog.dismiss();
        }

        // This code's dialog differs from the others: its confirm button leaves the player for the
        // home screen.
        engine().reportError(10010000, IMFreeViewPlayer.FV_ERROR_LEVEL_FATAL);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("试用期已过", ((TextView) dialog.findViewById(R.id.tv_error_message)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(play.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The tab asked for is the FROM_WHERE the screen was opened with.
        assertEquals("SportsFragment", home.getStringExtra("NAVIGATE_TO_TAB"));
    }

    @Test
    public void commentsAreListedSentAndRepliedTo() {
        watch("HomeFragment");
        View comments = play.findViewById(R.id.CommentQu);
        until(() -> comments.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, play.findViewById(R.id.comment_input_container).getVisibility());

        EditText input = play.findViewById(R.id.comment_input);
        input.setText("好球！");
        play.findViewById(R.id.send_comment_button).performClick();
        // Sending clears the input.
        assertEquals("", input.getText().toString());
        RecyclerView list = play.findViewById(R.id.repeatRecord);
        // Both the adapter's count and a laid-out row are awaited, since the row's views are read
        // next.
        until(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        // The counter label shows the number of comments.
        assertEquals("1条评论", text(R.id.comment_time));
        View row = list.getChildAt(0);
        assertEquals("好球！", ((TextView) row.findViewById(R.id.tv_comment_content)).getText().toString());

        row.findViewById(R.id.iv_reply).performClick();
        // Reply puts "@", the row author's name as the server returned it, and a space into the
        // input.
        assertEquals("@观众小王 ", input.getText().toString());
    }

    @Test
    public void commentsStayHiddenWhenTurnedOff() {
        // Switched off before the screen opens, since the config is fetched on open.
        rule.server.setConfig("comment_enabled", "false");
        watch("HomeFragment");
        // Waiting for the config list means the decision on the comment views has been made before
        // they are checked.
        ServerRule.await(new ViewModelProvider(play).get(WebViewPlayModel.class).getConfigList(), list -> !list.isEmpty());
        assertEquals(View.GONE, play.findViewById(R.id.CommentQu).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.comment_input_container).getVisibility());
    }

    /** The analytics SDK's event call, kept as it is sent: each event's id and properties. */
    @Implements(MobclickAgent.class)
    public static class ShadowEvents {
        /**
         * Static because the shadowed call is static. ids and properties grow together, so one
         * index reads an event and its map.
         */
        static final List<String> ids = new ArrayList<>();
        static final List<Map<String, Object>> properties = new ArrayList<>();

        @Implementation
        protected static void onEventObject(Context context, String id, Map<String, Object> map) {
            ids.add(id);
            properties.add(map);
        }
    }

    @Test
    @Config(shadows = ShadowEvents.class)
    public void playTimeIsCountedWhilePlayingAndReportedOnce() {
        watch("SportsFragment");
        View button = play.findViewById(R.id.btn_play);
        // Paused at once, so the two seconds that follow must not be counted.
        button.performClick();
        try {
            Thread.sleep(2000);   // paused; the play time is counted on the wall clock
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Resumed, then paused again within a second.
        button.performClick();
        button.performClick();   // played for a moment, under a second
        assertEquals("video_play_pause", ShadowEvents.ids.get(ShadowEvents.ids.size() - 1));
        // Under a second of play is reported as "0", so whole seconds are counted rounded down and
        // the paused time is left out.
        assertEquals("0", ShadowEvents.properties.get(ShadowEvents.ids.size() - 1).get("duration"));

        // Back leaves and the destroy below also ends playback, yet only one end event may be
        // sent.
        play.findViewById(R.id.btnBack).performClick();
        controller.pause().stop().destroy();
        // Cleared so tearDown skips the screen already destroyed.
        controller = null;
        assertEquals(1, ShadowEvents.ids.stream().filter("video_play_end"::equals).count());
    }

    @Test
    public void backReturnsToTheTabItCameFrom() {
        watch("HomeFragment");
        // Back leaves the player and asks home for the tab given in FROM_WHERE.
        play.findViewById(R.id.btnBack).performClick();
        assertTrue(play.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("HomeFragment", home.getStringExtra("NAVIGATE_TO_TAB"));
    }
}
