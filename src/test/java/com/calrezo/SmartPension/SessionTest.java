/*
 * Builds a logged-in session before each test by running the splash screen with consent and a
 * saved account, waiting for auto-login, then starting the main screen with the splash screen's
 * intent. The tests then expire the session by moving the clock, or call logout and cancellation
 * on the bridge the mine page registers and confirm the dialog. Each ends by checking that login
 * opens with the password cleared and that the expected request reached the backend.
 */
package com.calrezo.SmartPension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aliyun.alink.business.devicecenter.api.account.IoTAccount;
import com.calrezo.SmartPension.activity.LoginActivity;
import com.calrezo.SmartPension.activity.MainActivity;
import com.calrezo.SmartPension.activity.SplashActivity;
import com.calrezo.SmartPension.fragments.WoDeFragment;
import com.calrezo.standin.BackendServer;
import com.calrezo.widget.web.JsNativeFunctions;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The session guard of BaseActivity; logout and account cancellation from the web pages. */
public class SessionTest extends AppTest {

    private ShadowApplication shadowApp;
    /**
     * Created in loggedIn and used by every test for its fragments and finishing state.
     */
    private ActivityController<MainActivity> main;

    /** The app started with a saved account: auto-login, then the main screen. */
    @Before
    public void loggedIn() {
        shadowApp = shadowOf(app);
        consentGiven();
        accountSaved();
        IoTAccount.logout(); // kept from earlier tests
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen starts the main screen asynchronously, so its intent is awaited and
        // reused to build MainActivity.
        Intent toMain = nextScreen();
        waitUntil(IoTAccount::isLogin);
        // Cleared so the first service a test sees is the one the main screen starts.
        shadowApp.clearStartedServices();
        main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
    }

    private Intent nextScreen() {
        waitUntil(() -> shadowApp.peekNextStartedActivity() != null);
        return shadowApp.getNextStartedActivity();
    }

    private boolean sent(String request) {
        // Each recorded request begins with method and path, so a prefix match ignores the body.
        return backend.requests().stream().anyMatch(r -> r.startsWith(request));
    }

    /** The bridge the "mine" page calls (window.android). */
    private JsNativeFunctions minePage() {
        main.get().findViewById(R.id.radio_wode).performClick();
        // Idling lets the fragment transaction for the mine tab complete before its view is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof WoDeFragment) {
                WebView web = f.getView().findViewById(R.id.my_webView);
                return (JsNativeFunctions) shadowOf(web).getJavascriptInterface("android");
            }
        }
        throw new AssertionError("no mine page");
    }

    private void confirm(int title) {
        shadowOf(Looper.getMainLooper()).idle();
        // The title shows which question the dialog asks before confirm is pressed.
        assertEquals(app.getString(title), ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.tv_dialog_title).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    private void assertLoginWithPasswordCleared() {
        Intent login = nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Username and password are compared as one string: the phone number must stay and the
        // password must be empty.
        assertEquals(BackendServer.PHONE + "/", prefs("sp").getString("username", "") + "/" + prefs("sp").getString("password", ""));
        assertTrue(main.get().isFinishing());
        assertFalse(IoTAccount.isLogin());
    }

    @Test
    public void liveSessionKeepsTheServiceRunningAndAnExpiredOneLeadsToLogin() {
        assertEquals(CalrezoServer.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        main.pause().stop();
        // Seventy-one minutes pass while the screen is stopped, so the check on restart finds the
        // session expired.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(71));
        main.restart().start().resume();
        assertLoginWithPasswordCleared();
        // The push unregistration is sent in the background, so the test waits for it.
        waitUntil(() -> sent("DELETE /api-community-pension/api/user/push/al/1001/unregister/1/"));
    }

    @Test
    public void logoutFromThePageAsksThenSignsOutAndOpensLogin() {
        minePage().logout("{\"code\":\"200\"}");
        confirm(R.string.sure_logout);
        assertLoginWithPasswordCleared();
        assertTrue(sent("POST /api-community-pension/api/community/user/users/logout"));
    }

    @Test
    public void cancellationFromThePageDeletesTheAccountAndOpensLogin() {
        minePage().cancellation();
        confirm(R.string.sure_delete_account);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.tips_cancellation_succeed), ShadowToast.getTextOfLatestToast());
        // The success toast shows first while the main screen is still open; login follows two
        // seconds later.
        assertFalse(main.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertLoginWithPasswordCleared();
        assertTrue(sent("POST /api-community-pension/api/community/user/users/cancellation"));
    }
}
