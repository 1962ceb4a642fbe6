/*
 * Drives the purchase flow under Robolectric with the test acting as WeChat. A package registered
 * with the SDK's expected signature lets the pay screen send its order. PayResp bundles pushed
 * through the SDK's messaging into WXPayEntryActivity carry WeChat's answer. All tests share the
 * application's queue of started activities, which nextStarted drains one intent at a time, and
 * the token saved through UserManager, which each test that needs the server sets before acting.
 * awaitStarted covers starts that follow a server reply instead of the click itself.
 */
package com.calrorio.freevideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.ServerRule;
import com.calrorio.freevideo.common.UserManager;
import com.calrorio.freevideo.data.CourseChapterVo;
import com.calrorio.freevideo.data.InfoVo;
import com.calrorio.freevideo.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Buying a match: the pay screen hands the order to WeChat, WeChat's answer opens the success or
 * failure page, and the success page enters the match. The test plays WeChat's part.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * The same package name is used for the installed package and for the sender in payResult, so
     * the reply comes from the package the SDK verified.
     */
    private static final String WX = "com.tencent.mm";

    /**
     * Tokens from rule.server.tokenFor are what let the screens and view models here pass their
     * login check.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * The application's shadow records activity starts from every screen built here, so one queue
     * serves the pay, entry, success and failed pages alike.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * WeChat installed as the SDK checks it: signed with the certificate the SDK compares against
     * (its WXApiImplComm.WX_APP_SIGNATURE), naming its entry for payments in its metadata.
     */
    private void installWeChat() throws ClassNotFoundException {
        PackageInfo wx = new PackageInfo();
        wx.packageName = WX;
        // The signature is read reflectively from the SDK's own constant, so the SDK's comparison
        // matches whatever value it holds.
        wx.signatures = new Signature[] {new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = WX;
        wx.applicationInfo.metaData = new Bundle();
        // The payment entry is named in metadata under the key the SDK reads, and only the package
        // of the intent it builds is checked below.
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WX + ".PayEntry");
        // Until this runs, the pay button only shows the install-WeChat toast, as the second test
        // checks first.
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    /** The match as the home list hands it to the pay screen. */
    private static CourseChapterVo match(int id) {
        // Match ids 2 and 3 are ones the server knows and 99 is one it refuses. The price is in
        // cents: 990 is shown as 9.90元.
        CourseChapterVo vo = new CourseChapterVo();
        vo.id = id;
        vo.title = "篮球邀请赛 决赛";
        vo.description = "付费自由视角直播";
        vo.price = 990;
        vo.cover = "https://media.example/cover/2.jpg";
        return vo;
    }

    private static Activity startPay(CourseChapterVo vo) {
        // The match goes under key_info, the extra the pay screen reads. setup() takes the
        // activity through create, start, resume and visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("key_info", vo);
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private Intent nextStarted() {
        // Each call removes the earliest unread start and returns null when there is none, so the
        // order of calls decides which intent is seen.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent awaitStarted() {
        // This polls every 10 ms for up to 10 s, for starts that wait on a reply handled off the
        // main thread.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling first runs whatever the reply has posted to the main thread, so a start
            // posted there can appear before the queue is read.
            ShadowLooper.idleMainLooper();
            Intent next = nextStarted();
            if (next != null) {
                return next;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("nothing started");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** WeChat's answer to the payment, built by the SDK's own message classes, as WeChat sends it. */
    private void payResult(int errCode, String errStr) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        Bundle bundle = new Bundle();
        // toBundle writes errCode, errStr and the response type in the SDK's own keys, which the
        // entry activity parses back.
        resp.toBundle(bundle);
        // The token marks the bundle as a message the SDK accepts when the entry activity reads
        // it.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // The wrapper reports WeChat's package as the sender, so the intent sent looks as if it
        // came from WeChat.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return WX;
            }
        }, args);
        // The intent that send queued is taken here and started as the entry activity. This
        // consumes it, so the next nextStarted returns the page the entry activity opened. The
        // entry activity must finish at once after handling the answer.
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted()).setup().get();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void payScreenHandsTheOrderToWeChat() throws Exception {
        installWeChat();
        // Signed in before the screen is built, so the order can be submitted.
        UserManager.saveToken(app, rule.server.tokenFor("13800000001"));
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class,
                new Intent(app, PayActivity.class).putExtra("key_info", match(2))).setup();
        Activity pay = controller.get();
        assertEquals("篮球邀请赛 决赛", ((TextView) pay.findViewById(R.id.title_pay)).getText().toString());
        assertEquals("付费自由视角直播", ((TextView) pay.findViewById(R.id.content_pay)).getText().toString());
        assertEquals("9.90元", ((TextView) pay.findViewById(R.id.price_pay)).getText().toString());
        // Glide keeps its request on the view under this tag, and the request's text includes its
        // model. Finding the cover URL there shows the image was requested.
        Object cover = pay.findViewById(R.id.pay_pic).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertTrue(String.valueOf(cover).contains("[model=https://media.example/cover/2.jpg,"));

        pay.findViewById(R.id.pay_btn).performClick();
        // The order goes to the server first, so the start to WeChat is awaited rather than read
        // at once.
        Intent toWeChat = awaitStarted();
        assertEquals(WX, toWeChat.getComponent().getPackageName());
        PayReq req = new PayReq();
        // fromBundle reads WeChat's extras back into the PayReq fields checked below.
        req.fromBundle(toWeChat.getExtras());
        assertEquals("wx0000000000000000", req.appId);
        assertEquals("1900000109", req.partnerId);
        assertEquals("Sign=WXPay", req.packageValue);
        // checkArgs holds only when the request's required fields are all filled.
        assertTrue(req.checkArgs());

        // Recreated, as when turned, the screen does not hand the order on again.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        // A null here shows the recreated screen queued no second hand-off.
        assertNull(nextStarted());
    }

    @Test
    public void payNeedsWeChatALoginAndAKnownMatch() throws Exception {
        // Neither WeChat nor a token is present yet, and the checks below add them one at a time
        // in that order.
        Activity pay = startPay(match(2));
        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        installWeChat();
        pay.findViewById(R.id.pay_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("用户未登录，请先登录", ShadowToast.getTextOfLatestToast());

        UserManager.saveToken(app, rule.server.tokenFor("13800000001"));
        pay = startPay(match(99));
        pay.findViewById(R.id.pay_btn).performClick();
        // The same provider scope returns the screen's own PayViewModel. Waiting for loading to
        // end means the server's refusal has been handled before the toast is read.
        ServerRule.await(new ViewModelProvider((ComponentActivity) pay).get(PayViewModel.class).getIsLoading(), loading -> !loading);
        assertEquals("直播不存在", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void paidMatchIsEnteredFromTheSuccessPage() {
        UserManager.saveToken(app, rule.server.tokenFor("13800000001"));
        // The success page opens the match last shown on the pay screen. Starting the pay screen
        // for match 3 later changes where the same page's button leads.
        startPay(match(2));
        // ERR_OK gives the success toast and the success page.
        payResult(BaseResp.ErrCode.ERR_OK, null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent next = nextStarted();
        assertEquals(PaymentSuccessActivity.class.getName(), next.getComponent().getClassName());
        Activity success = Robolectric.buildActivity(PaymentSuccessActivity.class, next).setup().get();

        // The match has started: the player, which goes back to the home tab.
        success.findViewById(R.id.into).performClick();
        // The button first loads the match's stream info, so the player start is awaited.
        Intent play = awaitStarted();
        assertEquals(WebViewPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://media.example/live/2.m3u8", ((InfoVo) play.getSerializableExtra("key_info")).watchUrl);
        assertEquals("HomeFragment", play.getStringExtra("FROM_WHERE"));

        // A match not started yet: the countdown.
        startPay(match(3));
        success.findViewById(R.id.into).performClick();
        Intent countdown = awaitStarted();
        assertEquals(CountdownActivity.class.getName(), countdown.getComponent().getClassName());
        assertEquals(3, ((InfoVo) countdown.getSerializableExtra("key_info")).id);
    }

    @Test
    public void failedPaymentShowsTheReasonAndLeaves() {
        // A failure's text is the error prefix followed by errStr, here "支付发生错误：签名错误".
        payResult(BaseResp.ErrCode.ERR_COMM, "签名错误");
        assertEquals("支付发生错误：签名错误", nextStarted().getStringExtra("ERROR_MSG"));
        payResult(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        // With a null errStr and this code the message extra is empty rather than missing.
        assertEquals("", nextStarted().getStringExtra("ERROR_MSG"));
        payResult(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        Intent next = nextStarted();
        assertEquals(PaymentFailedActivity.class.getName(), next.getComponent().getClassName());

        // The reset clears earlier toasts, so the latest one is the failed page's own.
        ShadowToast.reset();
        Activity failed = Robolectric.buildActivity(PaymentFailedActivity.class, next).setup().get();
        assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
        failed.findViewById(R.id.failInto).performClick();
        // The failed page's button only closes it.
        assertTrue(failed.isFinishing());
    }
}
