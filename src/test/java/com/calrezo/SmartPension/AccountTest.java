/*
 * Robolectric tests that drive the account screens by filling in fields and tapping buttons. They
 * check the requests the backend recorded, the toasts, the screens and services started, and the
 * stored credentials. Each test begins with consent given and the SDKs initialised. Screen changes
 * are followed through the ShadowApplication: nextScreen waits for a started Intent, and open
 * builds that Intent's Activity, so a flow crosses screens in order. Backend answers arrive
 * asynchronously, which is why waitUntil runs before toasts or state are read.
 */
package com.calrezo.SmartPension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.sdk.android.push.CloudPush;
import com.aliyun.alink.business.devicecenter.api.account.IoTAccount;
import com.calrezo.SmartPension.activity.LoginActivity;
import com.calrezo.SmartPension.activity.MainActivity;
import com.calrezo.SmartPension.activity.ModifyPasswordActivity;
import com.calrezo.SmartPension.activity.ResetPasswordActivity;
import com.calrezo.SmartPension.activity.SplashActivity;
import com.calrezo.SmartPension.bean.UserManage;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.standin.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, reset password by SMS code, change password. */
public class AccountTest extends AppTest {

    private static final String PHONE = BackendServer.PHONE;
    private static final String NEW_PASSWORD = "Newpass123";

    private ShadowApplication shadowApp;

    @Before
    public void consentAndSdks() {
        consentGiven();
        app.initThirdSDK(); // as SplashActivity does once the consent is given
        // Taken once per test so every helper below reads the same application's started
        // activities and services.
        shadowApp = shadowOf(app);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A login screen filled in and its login button tapped. */
    private LoginActivity login(String phone, String password, boolean agree) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone_number, phone);
        type(login, R.id.et_password, password);
        if (agree) {
            login.findViewById(R.id.cbx_agree).performClick();
        }
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * This is a prefix match, so a check can end partway through a request body. For example, the
     * login check ends at the username and leaves the rest of the JSON open.
     */
    private boolean sent(String request) {
        return backend.requests().stream().anyMatch(r -> r.startsWith(request));
    }

    private String toastAfterAnswer() {
        // Waits for any toast to exist, so a toast left over from earlier would end the wait at
        // once. That is why one test resets the toasts before a login.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private Intent nextScreen() {
        // peek waits without consuming the Intent. getNextStartedActivity then takes it off the
        // queue, so the next call sees the following screen.
        waitUntil(() -> shadowApp.peekNextStartedActivity() != null);
        return shadowApp.getNextStartedActivity();
    }

    /** Starts the next screen the app started, which must be this one. */
    private <T extends Activity> T open(Class<T> screen) {
        Intent intent = nextScreen();
        // Fails if the app went to another screen first, rather than building the wrong one.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void loginFillsTheUserRegistersThePushChannelAndOpensTheMainScreen() {
        // Clears the device account, the token and the four user fields so that the checks below
        // prove this login set them.
        IoTAccount.logout(); // these are kept from earlier tests
        HttpManage.getInstance().setAuthorize_access_token(null);
        UserManage user = UserManage.getInstance();
        user.setId(null);
        user.setCompanyId(null);
        user.setPhone(null);
        user.setMailbox(null);
        LoginActivity login = login(PHONE, BackendServer.PASSWORD, true);
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The login also starts the CalrezoServer service, which is checked right after the main
        // screen.
        assertEquals(CalrezoServer.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Checked only up to the username field, through the prefix match.
        assertTrue(sent("POST /api-auth/living/user/login {\"password\":\"QWJjMTIzNDU=\",\"username\":\"" + PHONE + "\""));
        waitUntil(IoTAccount::isLogin); // the auth code logged in the device SDK's account
        // Push registration comes after the login answer, so the test waits for it. The token is
        // the push SDK's device id.
        waitUntil(() -> sent("POST /api-community-pension/api/user/push/al/register {\"appId\":1,\"token\":\"" + CloudPush.getDeviceId() + "\",\"userId\":1001}"));
        // Concatenating the four values checks them in one assert. A field left null would appear
        // as the text null.
        assertEquals(BackendServer.USER_ID + BackendServer.COMPANY_ID + PHONE + BackendServer.MAILBOX,
                user.getId() + user.getCompanyId() + user.getPhone() + user.getMailbox());
        assertNotNull(HttpManage.getInstance().getAuthorize_access_token());
        // The typed credentials are kept in the sp preferences. The last test's splash-screen auto
        // login relies on them.
        assertEquals(PHONE + BackendServer.PASSWORD, prefs("sp").getString("username", "") + prefs("sp").getString("password", ""));
    }

    @Test
    public void loginSendsNothingUntilTheFormIsCompleteAndShowsTheServersRefusal() {
        // Each form has exactly one flaw: a phone one digit short, an empty password, or the
        // agreement left unticked. None of these may reach the backend.
        login(PHONE.substring(1), BackendServer.PASSWORD, true);
        login(PHONE, "", true);
        LoginActivity notAgreed = login(PHONE, BackendServer.PASSWORD, false);
        assertNotNull(notAgreed.findViewById(R.id.ll_agree_container).getAnimation()); // the agree box shakes
        // This holds because nothing earlier in the test sent a request. The wrong-password login
        // below is the first one.
        assertTrue(backend.requests().isEmpty());

        LoginActivity login = login(PHONE, "Wrong1234", true);
        assertEquals("用户名或密码错误", toastAfterAnswer());
        // After the refusal the login screen stays open and no next screen is started.
        assertFalse(login.isFinishing());
        assertNull(shadowApp.peekNextStartedActivity());
    }

    @Test
    public void resetPasswordBySmsCode() {
        // The phone typed here is carried to the reset screen, where the code is requested without
        // typing the phone again.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone_number, PHONE);
        login.findViewById(R.id.reset_password).performClick();
        ResetPasswordActivity reset = open(ResetPasswordActivity.class);
        reset.findViewById(R.id.tv_code).performClick();
        // The code button turns disabled once the request is answered and the countdown starts, so
        // from here the backend has a code for this phone.
        waitUntil(() -> !reset.findViewById(R.id.tv_code).isEnabled()); // the code is sent: the countdown runs
        // The backend hands out the code it generated for this phone.
        type(reset, R.id.et_code, backend.smsCode(PHONE));
        type(reset, R.id.et_new_password_1, NEW_PASSWORD);
        type(reset, R.id.et_new_password_2, NEW_PASSWORD);
        reset.findViewById(R.id.btn_reset).performClick();
        waitUntil(reset::isFinishing);
        assertEquals(reset.getString(R.string.tips_reset_password_succeed), ShadowToast.getTextOfLatestToast());
        // The code is checked with a GET before the new password is accepted.
        assertTrue(sent("GET /api-community-pension/api/community/user/user/check?code=" + backend.smsCode(PHONE)));

        ShadowToast.reset(); // the next toast is the login's answer
        // The old password is refused, and the new one leads to the main screen.
        login(PHONE, BackendServer.PASSWORD, true);
        assertEquals("用户名或密码错误", toastAfterAnswer());
        login(PHONE, NEW_PASSWORD, true);
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void resetPasswordMistakesAreShownNotSent() {
        // The phone passed in is one digit short, so the code request is refused on the screen
        // itself.
        Intent intent = new Intent(app, ResetPasswordActivity.class).putExtra("phone_num", PHONE.substring(1));
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        reset.findViewById(R.id.tv_code).performClick();
        assertEquals(reset.getString(R.string.tips_input_correct_phone), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_phone_number, PHONE);
        type(reset, R.id.et_code, "123456");
        // Three bad pairs, each matched by index with its tip: seven characters, letters only, and
        // two entries that differ.
        String[][] passwords = {{"Abc1234", "Abc1234"}, {"abcdefgh", "abcdefgh"}, {NEW_PASSWORD, NEW_PASSWORD + "4"}};
        int[] tips = {R.string.tips_input_password_correct_length, R.string.tips_weak_password_reason, R.string.tips_input_password_not_equals};
        for (int i = 0; i < tips.length; i++) {
            type(reset, R.id.et_new_password_1, passwords[i][0]);
            type(reset, R.id.et_new_password_2, passwords[i][1]);
            reset.findViewById(R.id.btn_reset).performClick();
            assertEquals(reset.getString(tips[i]), ShadowToast.getTextOfLatestToast());
        }
        // Neither the code button nor any of the three resets sent a request.
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void changePasswordFromTheWeakPasswordDialogAndAutoLoginWithIt() {
        login(PHONE, BackendServer.PASSWORD, true);
        Activity main = open(MainActivity.class);
        // The flag is set after the main screen is open. Firing onPageFinished by hand on the home
        // WebView is what shows the dialog.
        app.setShowWeakPasswordDialog(true); // what LoginActivity sets for a weak password
        WebView home = main.findViewById(R.id.my_webView);
        shadowOf(home).getWebViewClient().onPageFinished(home, shadowOf(home).getLastLoadedUrl());
        // Confirming the dialog opens the change-password screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        ModifyPasswordActivity modify = open(ModifyPasswordActivity.class);
        type(modify, R.id.et_old_password, BackendServer.PASSWORD);
        type(modify, R.id.et_new_password_1, NEW_PASSWORD);
        type(modify, R.id.et_new_password_2, NEW_PASSWORD);
        modify.findViewById(R.id.btn_reset).performClick();
        waitUntil(modify::isFinishing);
        assertEquals(modify.getString(R.string.tips_modify_password_succeed), ShadowToast.getTextOfLatestToast());
        // The stored password follows the change, so auto login keeps working.
        assertEquals(NEW_PASSWORD, prefs("sp").getString("password", ""));

        // A new splash screen signs in with the stored credentials and goes straight to the main
        // screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
