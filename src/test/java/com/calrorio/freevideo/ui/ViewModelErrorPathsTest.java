/*
 * Checks the error handling of the view models directly, without screens, through their shared
 * errorMessage and isLoading values. The server from ServerRule supplies real refusals and, once
 * stopped, a network failure. For replies the server never sends, answering starts a local
 * HttpServer that returns one fixed JSON body to every request and points later view models at it
 * through a system property. As used here, await yields the LiveData value that passed the given
 * check. Reading isLoading as false after an error shows that loading was ended, not left on.
 */
package com.calrorio.freevideo.ui;

import static com.calrorio.freevideo.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calrorio.freevideo.ServerRule;
import com.calrorio.freevideo.common.BaseViewModel;
import com.calrorio.freevideo.common.UserManager;
import com.calrorio.freevideo.events.UserViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The error paths the view models share: a server refusal, no stored token, no server, and replies
 * of an unexpected shape.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewModelErrorPathsTest {

    /**
     * Every test has the rule's server, even those that then send to their own local one.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * UserManager stores the token against this context, and the loaders are handed it to read the
     * token back.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void refusalMessageReachesErrorMessage() {
        LoginViewModel login = new LoginViewModel();
        login.sendSms("13800000001");
        // An always-true check waits for any answer, so the code has been sent before the login
        // that follows.
        assertTrue(await(login.getSendSmsSuccess(), sent -> true));
        // The code is chosen to differ from the one the server issued: "1111" when that was
        // "0000", otherwise "0000".
        String wrong = "0000".equals(rule.server.smsCode("13800000001")) ? "1111" : "0000";
        login.smsLogin("13800000001", wrong);
        assertEquals("验证码错误", await(login.getErrorMessage(), m -> true));
        // A refused login leaves the token unset.
        assertNull(login.getToken().getValue());

        login.login("13800000001", "wrong-password");
        assertEquals("用户名或密码错误", await(login.getErrorMessage(), m -> true));

        // The profile reader goes by "success" rather than "code".
        UserViewModel user = new UserViewModel();
        // A token the server does not know gives the login-expired message.
        user.getUserProfile("unknown-token");
        assertEquals("登录已过期，请重新登录", await(user.getErrorMessage(), m -> true));
        assertNull(user.getUserProfileLiveData().getValue());

        PersonalViewModel personal = new PersonalViewModel();
        personal.updateUserInfo("avatar.jpg");   // sent before any upload gave it a token
        assertEquals("登录已过期，请重新登录", await(personal.getErrorMessage(), m -> true));
    }

    @Test
    public void withoutTokenNothingIsSentAndLoginIsAsked() {
        HomeFragmentViewModel home = new HomeFragmentViewModel();
        SportsFragmentViewModel sports = new SportsFragmentViewModel();
        SearchActivityViewModel search = new SearchActivityViewModel();
        PaymentSuccessViewModel paid = new PaymentSuccessViewModel();
        PayViewModel pay = new PayViewModel();
        NewsListViewModel news = new NewsListViewModel();
        WebViewPlayModel play = new WebViewPlayModel();
        PersonalViewModel personal = new PersonalViewModel();
        // This test saves no token, so every loader must stop before sending.
        home.loadStreamInfo(1, context);
        sports.loadStreamInfo(1, context);
        search.loadSearchList("联赛", 0, context);
        paid.loadStreamInfo(2, context);
        pay.orderSubmit(2, context);
        news.loadNewsList(context);
        play.loadCommentList(context, 1);
        personal.uploadImage("avatar.jpg", context);
        // A request sent with an empty token would come back as the server's refusal instead.
        for (BaseViewModel vm : List.of(home, sports, search, paid, pay, news, play, personal)) {
            // Each view model must both report the login message and clear its loading flag.
            assertEquals("用户未登录，请先登录", await(vm.getErrorMessage(), m -> true));
            await(vm.getIsLoading(), loading -> !loading);
        }
    }

    @Test
    public void networkFailureReachesErrorMessage() {
        // With the rule's server stopped, requests fail to connect instead of being refused.
        rule.server.stop();
        LoginViewModel login = new LoginViewModel();
        login.sendSms("13800000001");
        // A failed send sets the success flag to false rather than leaving it unset.
        assertFalse(await(login.getSendSmsSuccess(), sent -> true));
        // The message is the network-failure prefix followed by the failure's own detail, so only
        // the prefix is checked.
        assertTrue(await(login.getErrorMessage(), m -> true).startsWith("网络请求失败: "));

        HomeFragmentViewModel home = new HomeFragmentViewModel();
        home.loadStreamList(context);
        assertTrue(await(home.getErrorMessage(), m -> true).startsWith("网络请求失败: "));
        await(home.getIsLoading(), loading -> !loading);
    }

    /**
     * Signs in and points the view models made from here on at a server that gives every request
     * one reply.
     */
    private HttpServer answering(String reply) throws IOException {
        // The fixed token gets past each view model's login check; the local server ignores it.
        UserManager.saveToken(context, "token");
        // Port 0 lets the system pick a free port, which is read back to build the base address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so every endpoint gets the same reply.
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The length given is the byte count of the UTF-8 body.
            exchange.sendResponseHeaders(200, body.length);
            // Closing the body stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("freevideo.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    @Test
    public void refusalWithANullMessageShowsTheFallbackText() throws IOException {
        // Code 1 is a refusal whose message is null; each view model must still give non-empty
        // text.
        HttpServer server = answering("{\"code\":1,\"message\":null}");
        LoginViewModel login = new LoginViewModel();
        SportsFragmentViewModel sports = new SportsFragmentViewModel();
        SearchActivityViewModel search = new SearchActivityViewModel();
        // Each call gets its own instance, so each message awaited belongs to one request.
        SearchActivityViewModel detail = new SearchActivityViewModel();
        PaymentSuccessViewModel paid = new PaymentSuccessViewModel();
        login.sendSms("13800000001");
        sports.loadPublicStreamList();
        search.loadSearchList("联赛", 0, context);
        detail.loadStreamInfo(1, context);
        paid.loadStreamInfo(2, context);
        for (BaseViewModel vm : List.of(login, sports, search, detail, paid)) {
            assertFalse(await(vm.getErrorMessage(), m -> true).isEmpty());
        }
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void unparsableReplyIsReportedAndEndsLoading() throws IOException {
        // The code reports success, but rows and list hold a number where rows are expected and
        // title is null, so each loader fails to parse its part.
        HttpServer server = answering("{\"code\":0,\"data\":{\"rows\":[1],\"list\":[1],\"title\":null}}");
        SportsFragmentViewModel live = new SportsFragmentViewModel();
        SportsFragmentViewModel schedule = new SportsFragmentViewModel();
        SportsFragmentViewModel banners = new SportsFragmentViewModel();
        SportsFragmentViewModel replays = new SportsFragmentViewModel();
        HomeFragmentViewModel home = new HomeFragmentViewModel();
        WebViewPlayModel comments = new WebViewPlayModel();
        WebViewPlayModel config = new WebViewPlayModel();
        NewsListViewModel news = new NewsListViewModel();
        PaymentSuccessViewModel paid = new PaymentSuccessViewModel();
        live.loadPublicStreamList();
        schedule.loadStreamList(context);
        banners.loadPublicBannerList(context);
        replays.loadPublicStreamRecentList(context);
        home.loadPublicStreamList();
        comments.loadCommentList(context, 1);
        config.loadConfigList(context);
        news.loadNewsList(context);
        paid.loadStreamInfo(2, context);
        for (BaseViewModel vm : List.of(live, schedule, banners, replays, home, comments, config, news, paid)) {
            // Every loader must give the same parse-failure text and end its loading.
            assertEquals("解析数据失败", await(vm.getErrorMessage(), m -> true));
            await(vm.getIsLoading(), loading -> !loading);
        }
        server.stop(0);
    }

    @Test
    public void rowsWithNullFieldsAreKept() throws IOException {
        // The rows have the right shape but null fields, and both rows must still come through.
        HttpServer server = answering("{\"code\":0,\"data\":{"
                + "\"list\":[{\"id\":6,\"pushUrl\":null,\"watchUrl\":null,\"player1\":null,\"logo2\":null}],"
                + "\"rows\":[{\"id\":1,\"content\":\"好球\",\"userAvatar\":null}]}}");
        SportsFragmentViewModel replays = new SportsFragmentViewModel();
        WebViewPlayModel comments = new WebViewPlayModel();
        replays.loadPublicStreamRecentList(context);
        comments.loadCommentList(context, 1);
        // A null pushUrl arrives as an empty string, so the row is kept.
        assertEquals("", await(replays.getPublicStreamRecentList(), rows -> !rows.isEmpty()).get(0).pushUrl);
        assertEquals("好球", await(comments.getCommentList(), rows -> !rows.isEmpty()).get(0).content);
        server.stop(0);
    }
}
