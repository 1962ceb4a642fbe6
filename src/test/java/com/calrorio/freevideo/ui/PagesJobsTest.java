/*
 * Exercises the search, messages, report, about and web page screens under Robolectric against the
 * ServerRule's server. It reuses AccountJobsTest's static helpers for login, taps, typing, toasts
 * and titles. Each test builds its activity with setup() and drives it through its views. Where a
 * screen loads data, the test waits on that activity's view-model LiveData with ServerRule.await
 * before checking rows, toasts and started intents.
 */
package com.calrorio.freevideo.ui;

import static com.calrorio.freevideo.ServerRule.await;
import static com.calrorio.freevideo.ui.AccountJobsTest.click;
import static com.calrorio.freevideo.ui.AccountJobsTest.logIn;
import static com.calrorio.freevideo.ui.AccountJobsTest.titleOf;
import static com.calrorio.freevideo.ui.AccountJobsTest.toast;
import static com.calrorio.freevideo.ui.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.ServerRule;
import com.calrorio.freevideo.data.InfoVo;
import com.calrorio.freevideo.data.NewsVo;
import com.calrorio.freevideo.data.SearchVo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Search, the messages list, the report, about and web page screens. */
@RunWith(RobolectricTestRunner.class)
public class PagesJobsTest {

    /**
     * JUnit builds a new test instance per test, so each test gets its own server.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void searchListsMatchesAndARowPlaysItsFirstRecording() {
        logIn(rule.server);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchActivityViewModel results = new ViewModelProvider(search).get(SearchActivityViewModel.class);
        // An empty query and a whitespace-only one both get the same prompt and no search.
        click(search, R.id.search);
        assertEquals("请输入搜索内容", toast());
        type(search, R.id.reply_content, "   ");
        click(search, R.id.search);
        assertEquals("请输入搜索内容", toast());

        type(search, R.id.reply_content, "联赛");
        ((TextView) search.findViewById(R.id.reply_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<SearchVo> found = await(results.getSearchList(), list -> !list.isEmpty());
        RecyclerView list = search.findViewById(R.id.repeatRecord);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.newsLinearLayout).getVisibility());
        // Three seeded streams match 联赛, in this order. The third is the ended stream 6.
        String[] titles = {"城市联赛 红队 vs 蓝队", "城市联赛 绿队 vs 黄队", "城市联赛 红队 vs 黄队"};
        assertEquals(titles.length, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.title_text1)).getText().toString());
            // Each row shows its view count followed by 次播放, and the date part, the first ten
            // characters, of planStartAt.
            assertEquals(found.get(i).views + " 次播放", ((TextView) row.findViewById(R.id.title_text2)).getText().toString());
            assertEquals(found.get(i).planStartAt.substring(0, 10), ((TextView) row.findViewById(R.id.view_time)).getText().toString());
        }

        // The ended match plays its first recording.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.container).performClick();
        await(results.getStreamInfoData(), info -> info.id == 6);
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals(WebViewPlayActivity.class.getName(), play.getComponent().getClassName());
        InfoVo recording = (InfoVo) play.getSerializableExtra("key_info");
        assertEquals(601, recording.id);
        assertEquals("https://media.example/vod/601.mp4", recording.watchUrl);
        assertEquals(titles[2], recording.title);
        assertEquals("https://media.example/cover/6.jpg", recording.cover);
        assertEquals("Fragment", play.getStringExtra("FROM_WHERE"));
        assertTrue(play.getBooleanExtra("IS_PLAYBACK", false));

        // A live match has nothing recorded yet.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        await(results.getStreamInfoData(), info -> info.id == 1);
        assertEquals("暂无回放数据", toast());
        assertNull(shadowOf(search).getNextStartedActivity());

        type(search, R.id.reply_content, "网球");
        click(search, R.id.search);
        // A search matching nothing leaves the result list empty, so the test waits for loading to
        // end instead, then expects the empty view in place of the list.
        await(results.getIsLoading(), loading -> !loading);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.newsLinearLayout).getVisibility());
    }

    @Test
    public void messagesListWithTheirDates() {
        logIn(rule.server);
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        assertEquals("通知中心", titleOf(news));
        // The messages screen shows the two seeded messages in order.
        List<NewsVo> messages = await(new ViewModelProvider(news).get(NewsListViewModel.class).getNewsList(), list -> !list.isEmpty());
        RecyclerView list = news.findViewById(R.id.repeatRecord);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.newsLinearLayout).getVisibility());
        String[][] rows = {{"欢迎使用", "自由视角观赛，拖动画面即可切换机位。"}, {"赛事提醒", "城市联赛第13轮将于两天后开赛。"}};
        assertEquals(rows.length, list.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.title_text)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.content_text)).getText().toString());
            // createdAt must have the form yyyy-MM-dd HH:mm:ss, so its first ten characters are
            // the date shown in the row.
            assertTrue(messages.get(i).createdAt.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
            assertEquals(messages.get(i).createdAt.substring(0, 10), ((TextView) row.findViewById(R.id.data_text)).getText().toString());
        }
    }

    @Test
    public void reportNeedsTextThenThanksAndCloses() {
        logIn(rule.server);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        assertEquals("违法举报", titleOf(report));
        click(report, R.id.reportLogin);
        assertEquals("请输入举报内容", toast());
        // Whitespace-only content is refused like empty content.
        type(report, R.id.contentId, "  ");
        click(report, R.id.reportLogin);
        assertEquals("请输入举报内容", toast());

        type(report, R.id.contentId, "直播间出现违规广告");
        click(report, R.id.reportLogin);
        // Once the view model reports the report sent, the screen thanks the user and finishes.
        await(new ViewModelProvider(report).get(ReportViewModel.class).getReportSuccess(), sent -> sent);
        assertEquals("感谢您的举报", toast());
        assertTrue(report.isFinishing());
    }

    @Test
    public void aboutAndTheWebPageWithItsDefaults() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于", titleOf(about));
        click(about, R.id.btnBack);
        assertTrue(about.isFinishing());

        // With no extras, WebViewActivity falls back to a default title and URL.
        WebViewActivity empty = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertEquals("沉浸视觉", titleOf(empty));
        assertEquals("https://www.sina.com.cn", shadowOf((WebView) empty.findViewById(R.id.myWeb)).getLastLoadedUrl());
        // Empty strings for both extras get the same defaults as missing extras.
        Intent blank = new Intent().putExtra(WebViewActivity.EXTRA_URL, "").putExtra(WebViewActivity.EXTRA_TITLE, "");
        WebViewActivity defaults = Robolectric.buildActivity(WebViewActivity.class, blank).setup().get();
        assertEquals("沉浸视觉", titleOf(defaults));
        assertEquals("https://www.sina.com.cn", shadowOf((WebView) defaults.findViewById(R.id.myWeb)).getLastLoadedUrl());
        click(defaults, R.id.btnBack);
        assertTrue(defaults.isFinishing());
    }
}
