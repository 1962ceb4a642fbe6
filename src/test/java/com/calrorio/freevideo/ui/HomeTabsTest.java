/*
 * Drives HomeActivity under Robolectric against the ServerRule's server and checks what the 首页 and
 * 赛事 tabs show and which screen each tap starts. Every test builds the activity through start() or
 * startSports(). Those helpers wait on the fragments' view-model LiveData until each list has
 * rows, then drain the main looper so later assertions see bound RecyclerView rows. Taps go
 * through click(), which first moves the looper clock a second. Started screens are read with
 * assertStarted(), which polls HomeActivity's shadow for a started intent for up to ten seconds of
 * wall time. Being logged in means a server-issued token saved with UserManager, which logIn()
 * does before or after start().
 */
package com.calrorio.freevideo.ui;

import static com.calrorio.freevideo.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorio.freevideo.Adapter.CourseChapterAdapter;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.ServerRule;
import com.calrorio.freevideo.common.UserManager;
import com.calrorio.freevideo.data.CourseChapterVo;
import com.calrorio.freevideo.data.InfoVo;
import com.calrorio.freevideo.data.VideoEntity;
import com.calrorio.freevideo.data.streamrecentVo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;

/**
 * The 首页 and 赛事 tabs of HomeActivity and the screens they open, against the stand-in server.
 * Its seed: streams 1 (live, free), 2 (live, priced), 3 (in two days, priced), 4 (in three hours,
 * free), 5 and 6 (ended, with recordings).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * JUnit builds a new test instance per test, so each test gets its own rule and server. Tests
     * can stop that server, mark orders bought on it or set a latest version without affecting one
     * another.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * The application context, used for UserManager token reads and writes and for Intent.setClass
     * in the sports test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by start() and kept so tests can pause, resume or destroy HomeActivity to trigger the
     * reloads and polling tied to its lifecycle.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    /**
     * The 首页 fragment and its view model, looked up once setup has run so tests can await its
     * LiveData and reach its views.
     */
    private HomeFragment homeTab;
    private HomeFragmentViewModel model;

    // ---- 首页 ----

    @Test
    public void feedFillsItsSectionsAndHidesEmptyOnes() {
        start();
        View root = homeTab.requireView();
        assertEquals(2, ((Banner<?, ?>) root.findViewById(R.id.introduction)).getRealCount());   // category home
        assertEquals(View.VISIBLE, root.findViewById(R.id.videoContainer).getVisibility());
        assertEquals("视频教程", text(root, R.id.videoTitle));
        assertEquals("https://media.example/intro/tutorial.mp4", video().getVideoURIString());
        // 正在直播: the streams not ended; 精彩回顾: the promoted ended ones; 精彩剪辑; 赛事预告: upcoming
        assertEquals(4, list(root, R.id.repeatRecord1).getChildCount());
        assertEquals("城市联赛 红队 vs 蓝队", text(row(root, R.id.repeatRecord1, 0), R.id.title_text));
        assertEquals(View.VISIBLE, row(root, R.id.repeatRecord1, 0).findViewById(R.id.course_zhiBo).getVisibility());
        assertEquals(2, list(root, R.id.repeatRecord2).getChildCount());
        // The second replay row appends 次播放 to its view count.
        assertEquals("9876 次播放", text(row(root, R.id.repeatRecord2, 1), R.id.title_text2));
        assertEquals(2, list(root, R.id.brilliantRecyclerView).getChildCount());
        assertEquals("半决赛 绝杀三分", text(row(root, R.id.brilliantRecyclerView, 0), R.id.title));
        assertEquals(2, list(root, R.id.repeatRecord4).getChildCount());
        assertEquals("绿队", text(row(root, R.id.repeatRecord4, 0), R.id.trailer_title1));
        // While every list has rows, all four section containers are visible.
        for (int section : new int[] {R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4}) {
            assertEquals(View.VISIBLE, root.findViewById(section).getVisibility());
        }

        // The lists reloaded on resume come back empty without the server: their sections hide.
        rule.server.stop();
        controller.pause().resume();
        await(model.getErrorMessage(), m -> m.startsWith("网络请求失败"));
        // layout4 is left out of this check.
        for (int section : new int[] {R.id.layout1, R.id.layout2, R.id.layout3}) {
            assertEquals(View.GONE, root.findViewById(section).getVisibility());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")   // a phone's screen: pulled down, the video stays on it
    public void featuredVideoPlaysWhileOnScreen() {
        start();
        View root = homeTab.requireView();
        // The test fires the prepared listener itself with a bare MediaPlayer so the fragment's
        // start-on-prepared path runs. The second of looper time lets the delayed checks that
        // follow it run.
        video().getOnPreparedListener().onPrepared(new MediaPlayer());
        idle(1, TimeUnit.SECONDS);
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());

        // paused for a pull to refresh, it plays on afterwards
        ((SmartRefreshLayout) root.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        await(model.getCourseChapterList(), rows -> !rows.isEmpty());
        idle(1, TimeUnit.SECONDS);
        // getPrevVideoState holds the state before the last change, so PAUSE followed by a current
        // START shows the refresh paused the video and then played it again.
        assertEquals(ShadowVideoView.PAUSE, video().getPrevVideoState());
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        root.findViewById(R.id.videoContainer).performClick();   // a tap pauses, another plays
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
        root.findViewById(R.id.videoContainer).performClick();
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());

        // Pausing the activity pauses the video, and resuming plays it again before any visibility
        // check has run.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        // the visibility check runs again after the pause: scrolled off screen, the video pauses
        await(model.getCourseChapterList(), rows -> !rows.isEmpty());   // the lists reloaded on resume
        await(model.getPublicStreamRecentList(), rows -> !rows.isEmpty());
        await(model.getHighlightList(), rows -> !rows.isEmpty());
        idle();
        ((NestedScrollView) root.findViewById(R.id.scrollView)).scrollTo(0, 100_000);
        idle(1, TimeUnit.SECONDS);
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
    }

    @Test
    public void searchAndMessagesOpenTheirScreensOnlyWhenLoggedIn() {
        // Without a token, both the search icon and the messages icon open LoginActivity. Once
        // logIn() saves one, each opens its own screen. assertStarted() consumes each intent, so
        // every check sees only the next start.
        start();
        View root = homeTab.requireView();
        root.findViewById(R.id.ss).performClick();
        assertStarted(LoginActivity.class);
        root.findViewById(R.id.news).performClick();
        assertStarted(LoginActivity.class);
        logIn();
        root.findViewById(R.id.ss).performClick();
        assertStarted(SearchActivity.class);
        root.findViewById(R.id.news).performClick();
        assertStarted(NewsListActivity.class);
    }

    @Test
    public void liveCardGoesThroughThePurchaseGate() {
        start();
        // No token is saved yet, so a tap on a live card goes to login before any purchase check.
        clickLive(1);
        assertStarted(LoginActivity.class);

        logIn();
        // free: the stream info; started, so the player
        clickLive(1);
        Intent play = assertStarted(WebViewPlayActivity.class);
        InfoVo info = (InfoVo) play.getSerializableExtra("key_info");
        assertEquals(1, info.id);
        assertEquals("https://media.example/live/1.m3u8", info.watchUrl);
        assertEquals("Fragment", play.getStringExtra("FROM_WHERE"));
        // priced and not bought: payment, with the list row
        clickLive(2);
        // PayActivity is handed the CourseChapterVo list row itself, not an InfoVo.
        assertEquals(2, ((CourseChapterVo) assertStarted(PayActivity.class).getSerializableExtra("key_info")).id);

        // bought (by the test: payment is WeChat's), seen after a pull to refresh
        rule.server.markBought(2);
        SmartRefreshLayout refresh = homeTab.requireView().findViewById(R.id.smartRefreshLayout);
        refresh.autoRefresh();
        // The wait looks up stream 2 by id in the reloaded list and requires a positive orderId,
        // so the next tap sees the bought state and not the old rows.
        await(model.getCourseChapterList(), rows -> !rows.isEmpty() && rows.get(position(rows, r -> r.id, 2)).orderId > 0);
        idle();
        // The refresh indicator must have stopped, which shows the pull cycle finished.
        assertFalse(refresh.isRefreshing());
        clickLive(2);
        assertEquals(2, ((InfoVo) assertStarted(WebViewPlayActivity.class).getSerializableExtra("key_info")).id);

        // an order not paid (negative orderId): payment even when free
        await(model.getCourseChapterList(), rows -> !rows.isEmpty());   // no reload under way
        // The adapter's row for stream 1 is edited in place and rebound, so only the shown row
        // carries the unpaid order.
        List<CourseChapterVo> rows = liveAdapter().getResource();
        int free = position(rows, r -> r.id, 1);
        rows.get(free).orderId = -1;
        liveAdapter().notifyDataSetChanged();
        // rebound, the row takes a tap at once: no time passes for a poll to reload the list
        row(homeTab.requireView(), R.id.repeatRecord1, free).findViewById(R.id.card_container).performClick();
        assertStarted(PayActivity.class);
    }

    @Test
    public void upcomingMatchCountsDownThenOpensThePlayer() {
        // The token is saved before start so the first tap on the upcoming stream 4 goes straight
        // to its countdown.
        logIn();
        start();
        clickLive(4);
        Intent intent = assertStarted(CountdownActivity.class);
        controller.pause().stop().destroy();   // only the countdown ticks from here
        // Not put in a window: drawn each second, it would fall a frame behind Robolectric's clock per tick.
        CountdownActivity countdown = Robolectric.buildActivity(CountdownActivity.class, intent).create().start().resume().get();
        assertEquals("青少年足球友谊赛", text(countdown.getWindow().getDecorView(), R.id.title_countdown));
        TextView time = countdown.findViewById(R.id.time_countdown);
        View enter = countdown.findViewById(R.id.countdown_btn);
        String[] hms = time.getText().toString().split(":");   // three hours to go
        // The HH:mm:ss text is parsed into seconds. For example, 02:59:58 gives 2*3600+59*60+58 =
        // 10798, which passes the check of more than 3*3600-60 = 10740.
        long seconds = Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
        assertTrue(seconds > 3 * 3600 - 60);
        // Moving to one second before the start leaves 00:00:01 showing with the enter button
        // hidden. The final second hides the timer and shows the button.
        idle(seconds - 1, TimeUnit.SECONDS);
        assertEquals("00:00:01", time.getText().toString());
        assertEquals(View.GONE, enter.getVisibility());
        idle(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, time.getVisibility());
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        // The countdown screen starts the player itself, so its own shadow is read instead of
        // HomeActivity's.
        Intent play = shadowOf(countdown).getNextStartedActivity();
        assertEquals(WebViewPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(4, ((InfoVo) play.getSerializableExtra("key_info")).id);
    }

    @Test
    public void replayPlaysTheFirstRecording() {
        logIn();
        start();
        View root = homeTab.requireView();
        // The replay rows are taken from the model's list, so position() turns stream 6's id into
        // the adapter position of its row.
        List<streamrecentVo> replays = model.getPublicStreamRecentList().getValue();
        click(row(root, R.id.repeatRecord2, position(replays, r -> r.id, 6)), R.id.container);
        assertFirstRecording();

        replays.get(0).id = 1;   // a stream with no recordings
        list(root, R.id.repeatRecord2).getAdapter().notifyDataSetChanged();
        // Row 0 now claims stream 1, so the tap must end in the 暂无回放数据 toast and start nothing.
        click(row(root, R.id.repeatRecord2, 0), R.id.container);
        assertToastAndNothingStarted("暂无回放数据");
    }

    @Test
    public void highlightIsHandedToTheVideoPlayer() {
        logIn();
        start();
        // Row 1 of the highlights list starts IntroductionActivity with that clip's URL as
        // video_url.
        row(homeTab.requireView(), R.id.brilliantRecyclerView, 1).performClick();
        Intent intro = assertStarted(IntroductionActivity.class);
        assertEquals("https://media.example/clip/2.mp4", intro.getStringExtra("video_url"));

        // Built from that intent, IntroductionActivity starts VideoPlayerActivity with a video
        // list whose first entry carries the URL and the 精彩剪辑 title, and then finishes itself.
        IntroductionActivity screen = Robolectric.buildActivity(IntroductionActivity.class, intro).setup().get();
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<VideoEntity> videos = (List<VideoEntity>) player.getSerializableExtra(VideoPlayerActivity.KEY_VIDEO_LIST);
        assertEquals("https://media.example/clip/2.mp4", videos.get(0).getVideoUrl());
        assertEquals("精彩剪辑", videos.get(0).getTitle());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pollingFollowsTheMatchesStartAndEnd() throws InterruptedException {
        start();
        // Without the server, no answer replaces the rows shown and each request only clears them.
        rule.server.stop();
        assertPollsEvery(null, 3_000);   // the server's rows: a match started and not ended
        // The expected gap grows as the start moves further off: 3 s when the match is 45 s away,
        // 10 s at 200 s and 60 s at 400 s.
        assertPollsEvery(startingIn(45), 3_000);
        assertPollsEvery(startingIn(200), 10_000);
        assertPollsEvery(startingIn(400), 60_000);
    }

    @Test
    public void mandatoryUpdatePromptsAndTokenIsRefreshed() {
        // Set before start, so HomeActivity's launch check finds version 1.6.0 flagged as required
        // and shows the update dialog.
        rule.server.setLatestVersion("1.6.0", true);
        String token = logIn();
        start();
        // The version check answers over the network, so until() drains the looper and polls until
        // a dialog exists.
        AlertDialog dialog = (AlertDialog) until(ShadowDialog::getLatestDialog);
        assertTrue(dialog.isShowing());
        assertEquals("检测到新版本V1.6.0，建议您立即更新以获得更好的体验。", text(dialog.getWindow().getDecorView(), R.id.tv_content));
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Confirming starts an intent in the app-market category and dismisses the dialog.
        assertTrue(until(() -> shadowOf(home).getNextStartedActivity()).hasCategory(Intent.CATEGORY_APP_MARKET));
        assertFalse(dialog.isShowing());

        // refresh-token's refreshToken is stored in place of the token, and the server takes it
        String refreshed = until(() -> token.equals(UserManager.getToken(context)) ? null : UserManager.getToken(context));
        assertNotEquals("", refreshed);
        // Stream 1 is free and live, so reaching the player shows the server accepts the refreshed
        // token.
        clickLive(1);
        assertStarted(WebViewPlayActivity.class);
    }

    // ---- 赛事 ----

    @Test
    public void sportsTabShowsScheduleBannerAndReplays() {
        SportsFragmentViewModel sports = startSports();
        View root = sportsTab().requireView();
        List<CourseChapterVo> schedule = sports.getCourseChapterList().getValue();
        // The schedule lists all six seeded streams, ended ones included.
        assertEquals(6, list(root, R.id.repeatRecord1).getChildCount());
        // stream 3 starts two days after the server's start, stream 6 started three days before it
        CourseChapterVo upcoming = schedule.get(position(schedule, r -> r.id, 3));
        View row = row(root, R.id.repeatRecord1, position(schedule, r -> r.id, 3));
        assertEquals("后天", text(row, R.id.schedule_today));
        // planStartAt has the form yyyy-MM-dd HH:mm:ss, so characters 11 to 16 are the HH:mm shown
        // in the time column.
        assertEquals(upcoming.planStartAt.substring(11, 16), text(row, R.id.schedule_time));
        assertEquals("绿队", text(row, R.id.schedule_player1));
        CourseChapterVo ended = schedule.get(position(schedule, r -> r.id, 6));
        // A day outside the named ones is shown as MM月dd日, built from characters 5–7 and 8–10 of
        // planStartAt.
        assertEquals(ended.planStartAt.substring(5, 7) + "月" + ended.planStartAt.substring(8, 10) + "日",
                text(row(root, R.id.repeatRecord1, position(schedule, r -> r.id, 6)), R.id.schedule_today));
        assertEquals(2, ((Banner<?, ?>) root.findViewById(R.id.introduction)).getRealCount());   // category sport
        assertEquals("城市联赛第13轮 即将开赛", text(root, R.id.banner_text));
        idle(3500, TimeUnit.MILLISECONDS);   // the banner turns, and its caption with it
        assertEquals("篮球邀请赛半决赛 精彩回放", text(root, R.id.banner_text));
        // The replay section is visible with its two rows; the first row's title comes from the
        // replay list.
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout2).getVisibility());
        assertEquals(2, list(root, R.id.repeatRecord2).getChildCount());
        assertEquals("篮球邀请赛 半决赛", text(row(root, R.id.repeatRecord2, 0), R.id.title_text));
    }

    @Test
    public void scheduleRowOpensPaymentCountdownOrPlayer() {
        SportsFragmentViewModel sports = startSports();
        // With no token, a schedule tap goes to login first.
        clickSchedule(sports, 1);
        assertStarted(LoginActivity.class);

        logIn();
        clickSchedule(sports, 3);   // priced, not bought
        assertEquals(3, ((CourseChapterVo) assertStarted(PayActivity.class).getSerializableExtra("key_info")).id);
        rule.server.markBought(3);
        SmartRefreshLayout refresh = sportsTab().requireView().findViewById(R.id.smartRefreshLayout);
        refresh.autoRefresh();
        // The wait requires stream 3's reloaded row to carry a positive orderId, so the next tap
        // takes the bought path.
        await(sports.getCourseChapterList(), rows -> !rows.isEmpty() && rows.get(position(rows, r -> r.id, 3)).orderId > 0);
        idle(1, TimeUnit.SECONDS);
        assertFalse(refresh.isRefreshing());
        clickSchedule(sports, 3);   // bought, not started
        assertEquals(3, ((InfoVo) assertStarted(CountdownActivity.class).getSerializableExtra("key_info")).id);
        clickSchedule(sports, 1);   // free, started
        Intent started = assertStarted(WebViewPlayActivity.class);
        assertEquals("Fragment", started.getStringExtra("FROM_WHERE"));
        // Shown the same match, the countdown screen offers the way in at once.
        CountdownActivity live = Robolectric.buildActivity(CountdownActivity.class,
                new Intent(started).setClass(context, CountdownActivity.class)).setup().get();
        assertEquals(View.VISIBLE, live.findViewById(R.id.countdown_btn).getVisibility());

        clickSchedule(sports, 6);   // free, ended
        // The countdown intent started from the schedule is built into a real screen to read what
        // it shows for an ended match.
        CountdownActivity countdown = Robolectric.buildActivity(CountdownActivity.class,
                assertStarted(CountdownActivity.class)).setup().get();
        assertEquals("比赛已经结束", text(countdown.getWindow().getDecorView(), R.id.time_countdown));
        assertEquals(View.GONE, countdown.findViewById(R.id.countdown_btn).getVisibility());
    }

    @Test
    public void sportsReplayPlaysTheFirstRecording() {
        logIn();
        SportsFragmentViewModel sports = startSports();
        View root = sportsTab().requireView();
        List<streamrecentVo> replays = sports.getPublicStreamRecentList().getValue();
        // On the 赛事 tab the replay row takes its tap on R.id.cardView, not on R.id.container as on
        // 首页.
        click(row(root, R.id.repeatRecord2, position(replays, r -> r.id, 6)), R.id.cardView);
        assertFirstRecording();

        replays.get(0).id = 1;   // a stream with no recordings
        list(root, R.id.repeatRecord2).getAdapter().notifyDataSetChanged();
        click(row(root, R.id.repeatRecord2, 0), R.id.cardView);
        assertToastAndNothingStarted("暂无回放数据");
    }

    // ---- helpers ----

    /** HomeActivity as the splash screen leaves it, with the 首页 tab's first loads done. */
    private void start() {
        // setup() runs create, start, resume and visible, so the fragments' first loads begin
        // here.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        homeTab = fragment(HomeFragment.class);
        // A ViewModelProvider on the fragment uses its ViewModelStore, so this is the same view
        // model the fragment observes.
        model = new ViewModelProvider(homeTab).get(HomeFragmentViewModel.class);
        // Each list is awaited until it is non-empty; the final idle delivers the posted values
        // and lets the RecyclerViews bind.
        await(model.getCourseChapterList(), rows -> !rows.isEmpty());
        await(model.getPublicStreamRecentList(), rows -> !rows.isEmpty());
        await(model.getHighlightList(), rows -> !rows.isEmpty());
        await(model.getPublicStreamTodayList(), rows -> !rows.isEmpty());
        await(model.getBannerList(), rows -> !rows.isEmpty());
        idle();
    }

    /** Then a tap on the 赛事 tab, with its loads done. */
    private SportsFragmentViewModel startSports() {
        start();
        ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(1).performClick();
        SportsFragmentViewModel sports = new ViewModelProvider(sportsTab()).get(SportsFragmentViewModel.class);
        await(sports.getCourseChapterList(), rows -> !rows.isEmpty());
        await(sports.getBannerList(), rows -> !rows.isEmpty());
        await(sports.getPublicStreamRecentList(), rows -> !rows.isEmpty());
        idle();
        return sports;
    }

    private SportsFragment sportsTab() {
        return fragment(SportsFragment.class);
    }

    /**
     * Returns the first fragment of the given type held by HomeActivity's fragment manager, and
     * fails the test if there is none.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private String logIn() {
        // The server issues a token for a fixed phone number, and saving it is what the screens
        // treat as logged in. It is returned so the update test can tell when it has been
        // replaced.
        String token = rule.server.tokenFor("13800000001");
        UserManager.saveToken(context, token);
        return token;
    }

    /**
     * With these rows in the live list (or those shown), the tab is left and shown again, which
     * restarts polling with a tick at once; the next request must go out after interval.
     */
    private void assertPollsEvery(List<CourseChapterVo> rows, long interval) throws InterruptedException {
        // Null keeps whatever rows the adapter already holds.
        if (rows != null) {
            liveAdapter().setResource(rows);
        }
        controller.pause().resume();
        idle();
        int[] requests = {0};
        // With the server stopped, each request clears the list, so every empty delivery counts as
        // one request sent.
        Observer<List<CourseChapterVo>> counter = r -> requests[0] += r.isEmpty() ? 1 : 0;
        model.getCourseChapterList().observeForever(counter);
        requests[0] = 0;   // the current value, delivered on observing
        Thread.sleep(2_000);   // a tick sends the request at most once in 2 s of wall time
        // Just short of the interval nothing may have gone out; the last 100 ms must bring exactly
        // one request.
        idle(interval - 100, TimeUnit.MILLISECONDS);
        assertEquals(0, requests[0]);
        idle(100, TimeUnit.MILLISECONDS);
        assertEquals(1, requests[0]);
        model.getCourseChapterList().removeObserver(counter);
    }

    /** A live list of one match, not started, starting the given seconds from now. */
    private static List<CourseChapterVo> startingIn(int seconds) {
        // Only planStartAt is set; the other fields keep their defaults.
        CourseChapterVo row = new CourseChapterVo();
        // The format matches the server's planStartAt, and seconds * 1000L keeps the product in
        // long arithmetic.
        row.planStartAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + seconds * 1000L));
        List<CourseChapterVo> rows = new ArrayList<>();
        rows.add(row);
        return rows;
    }

    /** Stream 6's first recording of two, in the player. */
    private void assertFirstRecording() {
        Intent play = assertStarted(WebViewPlayActivity.class);
        InfoVo info = (InfoVo) play.getSerializableExtra("key_info");
        assertEquals(601, info.id);
        assertEquals("https://media.example/vod/601.mp4", info.watchUrl);
        assertEquals("城市联赛 红队 vs 黄队", info.title);
        assertTrue(play.getBooleanExtra("IS_PLAYBACK", false));
    }

    private void assertToastAndNothingStarted(String toast) {
        // Polls until the latest toast's text equals the expected one.
        until(() -> toast.equals(ShadowToast.getTextOfLatestToast()) ? toast : null);
        // A null next intent shows the tap started no screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private CourseChapterAdapter liveAdapter() {
        return (CourseChapterAdapter) list(homeTab.requireView(), R.id.repeatRecord1).getAdapter();
    }

    private void clickLive(int streamId) {
        // Rows are read from the adapter, so a stream id maps to the position actually shown, even
        // after assertPollsEvery replaced them.
        List<CourseChapterVo> rows = liveAdapter().getResource();
        click(row(homeTab.requireView(), R.id.repeatRecord1, position(rows, r -> r.id, streamId)), R.id.card_container);
    }

    private void clickSchedule(SportsFragmentViewModel sports, int streamId) {
        List<CourseChapterVo> rows = sports.getCourseChapterList().getValue();
        click(row(sportsTab().requireView(), R.id.repeatRecord1, position(rows, r -> r.id, streamId)), R.id.trailer_container);
    }

    /**
     * Scans linearly and returns the first index whose id matches. It fails the test when none
     * does, so a missing stream shows as an assertion rather than an index error.
     */
    private static <T> int position(List<T> rows, ToIntFunction<T> id, int wanted) {
        for (int i = 0; i < rows.size(); i++) {
            if (id.applyAsInt(rows.get(i)) == wanted) {
                return i;
            }
        }
        throw new AssertionError("no row " + wanted);
    }

    private static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    private static View row(View root, int list, int position) {
        // Draining the looper first lets pending layout bind the rows; a row that was never laid
        // out has no view holder and this call throws.
        idle();
        return list(root, list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ShadowVideoView video() {
        return shadowOf((VideoView) homeTab.requireView().findViewById(R.id.homeVideoView));
    }

    /** Taps a row; a row drops a second tap within half a second. */
    private static void click(View row, int target) {
        // A second of looper time puts any earlier tap more than half a second back, so this tap
        // is not dropped.
        idle(1, TimeUnit.SECONDS);
        row.findViewById(target).performClick();
    }

    /** The next screen HomeActivity starts, waiting for the network if need be, and its Intent. */
    private Intent assertStarted(Class<? extends Activity> screen) {
        // Waits for the network if need be, then requires the started component to be the expected
        // class.
        Intent intent = until(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Drains the main looper and asks for the value every 10 ms of wall time for up to 10 s. The
     * first non-null value is returned, and running out of time fails the test. The real sleep
     * gives background network replies time to be posted to the looper.
     */
    private static <T> T until(Supplier<T> value) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("nothing in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs every main-looper task that is due now, without moving the clock.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static void idle(long time, TimeUnit unit) {
        // Moves the main looper's clock forward by the given time, running each task that becomes
        // due.
        ShadowLooper.idleMainLooper(time, unit);
    }
}
