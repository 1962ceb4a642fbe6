/*
 * Drives the account screens end to end against the per-test ApiServer from ServerRule. Each test
 * builds real activities with Robolectric, sets field text and clicks through the small helpers,
 * waits on view-model LiveData with await, and reads the latest toast. Tests that need a signed-in
 * user call logIn, which stores a server-issued token and a seed profile and skips the login
 * screen. Screens opened by a click are picked up with follow.
 */
package com.calrorio.freevideo.ui;

import static com.calrorio.freevideo.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.ServerRule;
import com.calrorio.freevideo.common.UserManager;
import com.calrorio.freevideo.data.Profile;
import com.calrorio.freevideo.events.UserViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

/** Logging in, the 我的 tab and settings, the profile and avatar, the mobile change and account cancellation. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The seed account's mobile; the server hands out SMS codes and tokens per mobile, and logIn
     * stores a profile carrying it.
     */
    private static final String MOBILE = "13800000001";

    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * The Robolectric application the screens save into, so UserManager reads here see what they
     * stored.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void smsLoginChecksItsInputSavesTokenAndProfileAndGoesHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("登录", titleOf(login));
        LoginViewModel sms = new ViewModelProvider(login).get(LoginViewModel.class);
        TextView getSms = login.findViewById(R.id.btn_get_sms);

        // The input checks reject an empty mobile and then a ten-digit one by toast; the server
        // then holds no code for the account, so no SMS was requested.
        click(login, R.id.btn_get_sms);
        assertEquals("请输入手机号", toast());
        type(login, R.id.mobile, "1380000000");
        click(login, R.id.btn_get_sms);
        assertEquals("请输入正确的手机号", toast());
        assertNull(rule.server.smsCode(MOBILE));

        type(login, R.id.mobile, MOBILE);
        click(login, R.id.btn_get_sms);
        // await returns on the first posted value, and the toast is read only afterwards because
        // it follows the response.
        assertTrue(await(sms.getSendSmsSuccess(), sent -> true));
        assertEquals("验证码已发送", toast());
        // The button shows the remaining seconds; the pattern accepts 110 to 129 followed by S, so
        // it holds at whatever second the countdown has reached.
        assertTrue(getSms.getText().toString().matches("1[12]\\dS"));
        assertFalse(getSms.isEnabled());
        // Running 120 s of looper time ends the countdown, which restores the label and re-enables
        // the button.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertEquals("获取验证码", getSms.getText().toString());
        assertTrue(getSms.isEnabled());

        String code = rule.server.smsCode(MOBILE);
        type(login, R.id.sms, code);
        // Even the correct code is refused while the agreement box is unchecked.
        click(login, R.id.login);
        assertEquals("请先同意用户协议和隐私协议", toast());
        ((CheckBox) login.findViewById(R.id.is_agree)).setChecked(true);
        type(login, R.id.sms, "12");
        click(login, R.id.login);
        assertEquals("请输入4位验证码", toast());
        // Picks a four-digit code that cannot match the real one: 1111 when the server's code is
        // 0000, otherwise 0000.
        type(login, R.id.sms, "0000".equals(code) ? "1111" : "0000");
        click(login, R.id.login);
        // The wrong code comes back from the server as the error message, and no token is stored.
        assertEquals("验证码错误", await(sms.getErrorMessage(), message -> true));
        assertEquals("验证码错误", toast());
        assertFalse(UserManager.isUserLoggedIn(app));

        type(login, R.id.sms, code);
        click(login, R.id.login);
        // Waits for the profile fetched after login; only then are the toast, the finishing
        // screen, the home Intent and the stored profile checked.
        await(new ViewModelProvider(login).get(UserViewModel.class).getUserProfileLiveData(), profile -> true);
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserManager.isUserLoggedIn(app));
        Profile saved = UserManager.getUserProfile(app);
        assertEquals("观众小王", saved.username);
        assertEquals(MOBILE, saved.mobile);
    }

    @Test
    public void passwordLoginAndTheAgreementLinks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Each link opens its page in the web screen.
        TextView links = login.findViewById(R.id.link_user_contract);
        Spanned text = (Spanned) links.getText();
        // The test expects exactly two link spans, in text order; each row of pages holds the
        // linked text, the web screen's title and the URL it must load.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        String[][] pages = {
                {"《用户协议》", "用户协议", "https://static.example/misc/user-agreement.html"},
                {"《隐私协议》", "隐私协议", "https://static.example/misc/privacy-policy.html"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(pages[i][0], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            // Calling onClick on the span starts the web screen, as a tap would, and follow then
            // builds that screen.
            spans[i].onClick(links);
            WebViewActivity page = follow(login, WebViewActivity.class);
            assertEquals(pages[i][1], titleOf(page));
            assertEquals(pages[i][2], shadowOf((WebView) page.findViewById(R.id.myWeb)).getLastLoadedUrl());
        }

        // The mobile typed for the SMS code carries over to the password form.
        type(login, R.id.mobile, MOBILE);
        // Switching to the password form hides the SMS fields, relabels the selector, and copies
        // the mobile already typed into the password form's own field.
        click(login, R.id.loginTypeSelector);
        assertEquals(View.VISIBLE, login.findViewById(R.id.container_password_information).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.container_sms_information).getVisibility());
        assertEquals("验证码登录", textOf(login, R.id.loginTypeSelector));
        assertEquals(MOBILE, textOf(login, R.id.loginMobile));

        ((CheckBox) login.findViewById(R.id.is_agree)).setChecked(true);
        click(login, R.id.login);
        assertEquals("请输入密码", toast());
        // The server accepts 123456 as the seed account's password.
        type(login, R.id.pwd, "123456");
        click(login, R.id.login);
        await(new ViewModelProvider(login).get(UserViewModel.class).getUserProfileLiveData(), profile -> true);
        assertEquals("登录成功", toast());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MOBILE, UserManager.getUserProfile(app).mobile);
    }

    @Test
    public void meTabShowsTheProfileItsRowsAndSettingsOpenTheirScreensAndLogOutClearsIt() {
        // The session is stored before the home screen is built, so the 我的 tab finds a signed-in
        // profile.
        logIn(rule.server);
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(2).performClick();
        // Tab index 2 is 我的; idling lets its fragment show the stored name and mobile.
        ShadowLooper.idleMainLooper();
        assertEquals("观众小王", textOf(home, R.id.nick_name));
        assertEquals(MOBILE, textOf(home, R.id.small_name));
        // While signed in, tapping the avatar opens the profile screen; after logout the same tap
        // opens login instead.
        click(home, R.id.head);
        assertEquals(PersonalActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.btnPersonal);
        SetupActivity setup = follow(home, SetupActivity.class);

        assertEquals("设置", titleOf(setup));
        assertEquals("V1.5.1", textOf(setup, R.id.banBen));
        // Each row holds the settings view id, the screen it must start, and the title extra it
        // must pass (null where none is sent); the two phone rows open the same screen and differ
        // only by that title.
        Object[][] rows = {
                {R.id.geren, PersonalActivity.class, null},
                {R.id.xiuGaiTel, ModifyPhoneActivity.class, "修改手机号"},
                {R.id.zhuXiao, ModifyPhoneActivity.class, "注销账户"},
                {R.id.about, AboutActivity.class, null},
                {R.id.juBao, ReportActivity.class, null}};
        for (Object[] row : rows) {
            click(setup, (Integer) row[0]);
            // getNextStartedActivity removes the Intent it returns, so each row sees only the
            // Intent its own click produced.
            Intent next = shadowOf(setup).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            assertEquals(row[2], next.getStringExtra("title"));
        }
        click(setup, R.id.yinSi);
        WebViewActivity privacy = follow(setup, WebViewActivity.class);
        assertEquals("隐私协议", titleOf(privacy));

        // The update check tells what the view model posts and nothing else: nothing for no newer
        // version or a newer optional one, one toast for a newer mandatory one, the error alone.
        HomeFragmentViewModel versions = new ViewModelProvider(setup).get(HomeFragmentViewModel.class);
        // The starting count lets the final check prove that only two toasts came from the four
        // update checks.
        int toasts = ShadowToast.shownToastCount();
        click(setup, R.id.check);
        await(versions.getIsLoading(), loading -> !loading);
        rule.server.setLatestVersion("1.6.0", false);
        click(setup, R.id.check);
        await(versions.getIsLoading(), loading -> !loading);
        assertEquals(toasts, ShadowToast.shownToastCount());
        rule.server.setLatestVersion("1.6.0", true);
        click(setup, R.id.check);
        // Awaits the posted version and then the end of loading, so the toast is read after the
        // response has been handled.
        await(versions.getLatestVersion(), version -> true);
        await(versions.getIsLoading(), loading -> !loading);
        assertEquals("检测到新版本V1.6.0", toast());
        // With the server stopped, the next check fails on the network, and the view model reports
        // that through its error message.
        rule.server.stop();
        click(setup, R.id.check);
        await(versions.getErrorMessage(), message -> true);
        await(versions.getIsLoading(), loading -> !loading);
        assertTrue(toast().startsWith("网络请求失败"));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());

        assertEquals("退出登录", textOf(setup, R.id.btnLogin));
        click(setup, R.id.btnLogin);
        assertEquals("已退出登录", toast());
        assertTrue(setup.isFinishing());
        assertFalse(UserManager.isUserLoggedIn(app));
        // Logout leaves an empty profile rather than none: username and mobile read back as empty
        // strings.
        assertEquals("", UserManager.getUserProfile(app).username);
        assertEquals("", UserManager.getUserProfile(app).mobile);

        // Pausing and resuming the home screen, which is still built, makes the 我的 tab show the
        // cleared profile.
        homeController.pause().resume();
        assertEquals("点击登录", textOf(home, R.id.nick_name));
        assertEquals("", textOf(home, R.id.small_name));
        click(home, R.id.head);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedAvatarIsScaledUploadedSavedAndShown() throws Exception {
        String token = logIn(rule.server);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        assertEquals("个人资料", titleOf(personal));
        assertEquals("观众小王", textOf(personal, R.id.yongHuID));

        // Without the permission the screen explains first; refusing leaves the avatar as it is.
        click(personal, R.id.TouXiang);
        // Without READ_EXTERNAL_STORAGE, the tap shows an explanation dialog instead of the
        // picker; its negative button declines.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("允许访问相册", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("您已拒绝相册访问权限，可能无法设置自定义头像。", toast());
        assertNull(shadowOf(personal).getNextStartedActivityForResult());

        // Once the permission is granted, the same tap starts an ACTION_PICK for images, expecting
        // a result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(personal, R.id.TouXiang);
        Intent pick = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Registers a 2000x1500 JPEG under a content Uri so the screen can read it through the
        // ContentResolver, then returns that Uri as the picker's result.
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg(2000, 1500)));
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        // Waits until uploadSuccess is true; a false value posted first does not end the wait.
        await(new ViewModelProvider(personal).get(PersonalViewModel.class).getUploadSuccess(), done -> done);
        assertEquals("更新成功", toast());
        String avatar = UserManager.getUserProfile(app).avatar;
        // The avatar URL points into the server's upload path; passing it as the message shows the
        // actual URL if the check fails.
        assertTrue(avatar, avatar.startsWith(rule.server.baseUrl() + "files/upload/user/"));
        // The server holds the scaled picture and the account names it as the avatar.
        Bitmap uploaded;
        try (InputStream in = new URL(avatar).openStream()) {
            uploaded = BitmapFactory.decodeStream(in);
        }
        // The 2000x1500 picture arrives as 1024x768: the wider side is cut to 1024 and the height
        // keeps the ratio, 1500 × 1024 / 2000 = 768.
        assertEquals(1024, uploaded.getWidth());
        assertEquals(768, uploaded.getHeight());
        // A fresh view model reads the profile from the server with the token, so this proves the
        // account itself names the avatar, not only the local copy.
        UserViewModel user = new UserViewModel();
        user.getUserProfile(token);
        assertEquals(avatar, await(user.getUserProfileLiveData(), profile -> true).avatar);
    }

    @Test
    public void changeMobileThenCancelTheAccountWithSmsCodes() {
        logIn(rule.server);
        ActivityController<SetupActivity> setupController = Robolectric.buildActivity(SetupActivity.class).setup();
        SetupActivity setup = setupController.get();

        click(setup, R.id.xiuGaiTel);
        ModifyPhoneActivity change = follow(setup, ModifyPhoneActivity.class);
        assertEquals("修改手机号", titleOf(change));
        assertEquals("请输入新的手机号", textOf(change, R.id.firstTextView));
        type(change, R.id.phoneInput, "1390000000");
        click(change, R.id.btnSms);
        assertEquals("请输入正确的手机号", toast());
        String newMobile = "13900000002";
        type(change, R.id.phoneInput, newMobile);
        click(change, R.id.btnSms);
        // Once the send succeeds, the screen has started the verify screen, and follow builds it
        // from that Intent.
        await(new ViewModelProvider(change).get(LoginViewModel.class).getSendSmsSuccess(), sent -> sent);
        Modify_Phone_2_Activity verify = follow(change, Modify_Phone_2_Activity.class);
        assertEquals("修改手机号", titleOf(verify));
        assertEquals("已发送至" + newMobile, textOf(verify, R.id.sendTxt));
        assertTrue(textOf(verify, R.id.daoJi).matches("1[12]\\d秒后可重新获取"));

        String code = rule.server.smsCode(newMobile);
        Modify_Phone_2_ViewModel requests = new ViewModelProvider(verify).get(Modify_Phone_2_ViewModel.class);
        enterCode(verify, "0000".equals(code) ? "1111" : "0000");
        assertEquals("验证码错误", await(requests.getErrorMessage(), message -> true));
        assertEquals("验证码错误", toast());
        enterCode(verify, code);
        await(new ViewModelProvider(verify).get(UserViewModel.class).getUserProfileLiveData(), profile -> true);
        assertEquals("修改手机号成功", toast());
        // The stored profile now carries the new mobile, which the cancellation below must be
        // given.
        assertEquals(newMobile, UserManager.getUserProfile(app).mobile);
        backToSetup(verify, setupController);

        click(setup, R.id.zhuXiao);
        ModifyPhoneActivity cancel = follow(setup, ModifyPhoneActivity.class);
        assertEquals("注销账户", titleOf(cancel));
        assertEquals("请输入当前绑定的手机号", textOf(cancel, R.id.firstTextView));
        type(cancel, R.id.phoneInput, newMobile);
        click(cancel, R.id.btnSms);
        await(new ViewModelProvider(cancel).get(LoginViewModel.class).getSendSmsSuccess(), sent -> sent);
        // The Intent is kept so that two separate verify screens can be built from it: one left to
        // time out and one used in time.
        Intent verifyIntent = shadowOf(cancel).getNextStartedActivity();

        // A code typed after the 120 s have run out is not sent; the screen goes back to settings.
        Modify_Phone_2_Activity late = Robolectric.buildActivity(Modify_Phone_2_Activity.class, verifyIntent).setup().get();
        // 120 s of looper time runs out the countdown before any code is typed.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertEquals("已超时，请重新获取", textOf(late, R.id.daoJi));
        // Even the correct code is refused once the countdown has expired; confirming the dialog
        // starts settings, and the user stays signed in.
        enterCode(late, rule.server.smsCode(newMobile));
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("验证码已超时，请重新获取", shadowOf(expired).getMessage().toString());
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(SetupActivity.class.getName(), shadowOf(late).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserManager.isUserLoggedIn(app));

        // A new screen from the same Intent has its own countdown, so the same code is now
        // accepted and cancels the account.
        Modify_Phone_2_Activity verifyCancel = Robolectric.buildActivity(Modify_Phone_2_Activity.class, verifyIntent).setup().get();
        assertEquals("注销账户", titleOf(verifyCancel));
        enterCode(verifyCancel, rule.server.smsCode(newMobile));
        await(new ViewModelProvider(verifyCancel).get(Modify_Phone_2_ViewModel.class).getCancelAccountSuccess(), done -> done);
        assertEquals("账号已注销", toast());
        assertFalse(UserManager.isUserLoggedIn(app));
        backToSetup(verifyCancel, setupController);
        assertEquals("登录", textOf(setup, R.id.btnLogin));
    }

    @Test
    public void securityCentreRowsAndTheDeviceList() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // The row has no id (the setup binding binds none for it); it is found by its label.
        ArrayList<View> label = new ArrayList<>();
        // findViewsWithText finds the label, and the row that takes the click is the label's
        // parent view.
        setup.getWindow().getDecorView().findViewsWithText(label, "安全中心", View.FIND_VIEWS_WITH_TEXT);
        ((View) label.get(0).getParent()).performClick();
        SecureActivity secure = follow(setup, SecureActivity.class);
        assertEquals("安全中心", titleOf(secure));
        // 修改密码 and 注销账户 here open nothing.
        click(secure, R.id.xiugai);
        click(secure, R.id.zhuxiao);
        assertNull(shadowOf(secure).getNextStartedActivity());
        click(secure, R.id.shouji);
        ModifyPhoneActivity phone = follow(secure, ModifyPhoneActivity.class);
        assertEquals("修改手机号", titleOf(phone));
        click(secure, R.id.shebei);
        DeviceListActivity devices = follow(secure, DeviceListActivity.class);

        assertEquals("设备管理", titleOf(devices));
        RecyclerView list = devices.findViewById(R.id.repeatRecord);
        // Sixteen rows whose number part i % 8 + 1 runs 1 to 8 twice, so rows 0 and 8 share a
        // name.
        assertEquals(16, list.getAdapter().getItemCount());
        for (int i = 0; i < 16; i++) {
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
            // this expects all 16 rows to be bound at once.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals("小米" + (i % 8 + 1) + "PLUS", ((TextView) row.findViewById(R.id.title_text)).getText().toString());
        }
        TextView edit = devices.findViewById(R.id.btnSubmit);
        assertEquals("编辑", edit.getText().toString());
        // After tapping 编辑, all 16 rows are still laid out; the edit state itself is not checked.
        edit.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(16, list.getChildCount());
    }

    // ---- helpers ----

    /** Logs the seed user in as the login screen leaves it: the token and the profile stored. */
    static String logIn(ApiServer server) {
        // Uses the token the server issued for the seed mobile, so authenticated requests succeed,
        // and returns it for direct API calls.
        Application app = RuntimeEnvironment.getApplication();
        String token = server.tokenFor(MOBILE);
        UserManager.saveToken(app, token);
        Profile profile = new Profile();
        profile.id = 1;
        profile.username = "观众小王";
        profile.mobile = MOBILE;
        profile.role = 1;
        UserManager.saveUserProfile(app, profile);
        return token;
    }

    /** Starts the screen the given one asked for, with the Intent it gave. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Takes the pending Intent and fails if it names another screen. It then builds that
        // screen with the Intent so the extras arrive, and idles once so that work posted during
        // setup has run.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, next).setup().get();
        ShadowLooper.idleMainLooper();
        return started;
    }

    /** The verify-code screen goes back to settings one second later, and settings shows again. */
    private static void backToSetup(Activity verify, ActivityController<SetupActivity> setup) {
        // One second of looper time covers the screen's delayed return to settings.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(verify.isFinishing());
        Intent back = shadowOf(verify).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), back.getComponent().getClassName());
        // The return Intent must carry exactly CLEAR_TOP and SINGLE_TOP, so the existing settings
        // screen receives it instead of a new one being stacked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        // Delivers the Intent to the settings controller built earlier and resumes it, so later
        // clicks in the test act on that same screen.
        setup.pause().newIntent(back).resume();
    }

    /**
     * Fills the four one-digit boxes in order, with no separate submit click; the code needs at
     * least four characters or substring throws.
     */
    private static void enterCode(Activity verify, String code) {
        int[] boxes = {R.id.phone1, R.id.phone2, R.id.phone3, R.id.phone4};
        for (int i = 0; i < 4; i++) {
            type(verify, boxes[i], code.substring(i, i + 1));
        }
    }

    /**
     * A blank ARGB_8888 bitmap of the given size, compressed to JPEG at quality 90; only its
     * dimensions matter to the scaling check.
     */
    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static String titleOf(Activity screen) {
        // Looks up txtTitle inside the toolbar view, so every screen checked here must have both
        // ids.
        return ((TextView) screen.findViewById(R.id.toolbar).findViewById(R.id.txtTitle)).getText().toString();
    }

    static String textOf(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * setText runs the view's text watchers, so screens that react to typing respond as they would
     * to real input.
     */
    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Idles the main looper first, so a toast posted by work just run is shown before the latest
     * text is read; it returns whatever toast was shown last, even one from an earlier step.
     */
    static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }
}
