package com.calrorio.freevideo.ui;

import static com.calrorio.freevideo.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calrorio.freevideo.ServerRule;
import com.calrorio.freevideo.common.BaseViewModel;
import com.calrorio.freevideo.events.UserViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The error paths the view models share: a server refusal, no stored token, no server. */
@RunWith(RobolectricTestRunner.class)
public class ViewModelErrorPathsTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void refusalMessageReachesErrorMessage() {
        LoginViewModel login = new LoginViewModel();
        login.sendSms("13800000001");
        assertTrue(await(login.getSendSmsSuccess(), sent -> true));
        String wrong = "0000".equals(rule.server.smsCode("13800000001")) ? "1111" : "0000";
        login.smsLogin("13800000001", wrong);
        assertEquals("验证码错误", await(login.getErrorMessage(), m -> true));
        assertNull(login.getToken().getValue());

        login.login("13800000001", "wrong-password");
        assertEquals("用户名或密码错误", await(login.getErrorMessage(), m -> true));

        // The profile reader goes by "success" rather than "code".
        UserViewModel user = new UserViewModel();
        user.getUserProfile("unknown-token");
        assertEquals("登录已过期，请重新登录", await(user.getErrorMessage(), m -> true));
        assertNull(user.getUserProfileLiveData().getValue());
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
            assertEquals("用户未登录，请先登录", await(vm.getErrorMessage(), m -> true));
            await(vm.getIsLoading(), loading -> !loading);
        }
    }

    @Test
    public void networkFailureReachesErrorMessage() {
        rule.server.stop();
        LoginViewModel login = new LoginViewModel();
        login.sendSms("13800000001");
        assertFalse(await(login.getSendSmsSuccess(), sent -> true));
        assertTrue(await(login.getErrorMessage(), m -> true).startsWith("网络请求失败: "));

        HomeFragmentViewModel home = new HomeFragmentViewModel();
        home.loadStreamList(context);
        assertTrue(await(home.getErrorMessage(), m -> true).startsWith("网络请求失败: "));
        await(home.getIsLoading(), loading -> !loading);
    }
}
