package com.calrezo.SmartPension;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.calrezo.SmartPension.bean.UserManage;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.JsonCallback;
import com.calrezo.datacome.base64.Base64;
import com.calrezo.standin.BackendServer;
import com.calrezo.utilslibrary.UsefullUtill;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: a fresh backend stand-in for each test, with HttpManage's requests
 * redirected to it, and a wait that runs the main looper while the network answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer backend;
    protected BaseApplication app;

    @Before
    public void startBackend() {
        app = BaseApplication.getMyApplication();
        backend = BackendServer.start();
        // OkGo is one instance for the whole JVM, so its client is swapped for each test.
        // Otherwise requests would go to the previous test's backend, which is stopped by then.
        OkGo.getInstance().setOkHttpClient(backend.client());
        UsefullUtill.judgeClick(View.NO_ID, 0); // the click debounce keeps the last click of an earlier test
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Logs in against the stand-in and keeps the token and the user's ids as LoginActivity does. */
    protected void signIn() throws Exception {
        JSONObject login = new JSONObject().put("username", BackendServer.PHONE).put("password", Base64.encode(BackendServer.PASSWORD));
        String[] token = {null};
        HttpManage.getInstance().authorizeLogin(login, new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                // The greedy pattern keeps the value of the last "access_token" field. If the body
                // has no such field, nothing is replaced and the whole body becomes the token.
                token[0] = response.body().replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
            }
        });
        // OkGo hands answers over on the main thread, so the wait has to idle the main looper. If
        // the login fails, the token is never set and the wait times out after 30 s.
        waitUntil(() -> token[0] != null);
        HttpManage.getInstance().setAuthorize_access_token(token[0]);
        UserManage.getInstance().setId(BackendServer.USER_ID);
        UserManage.getInstance().setCompanyId(BackendServer.COMPANY_ID);
    }

    /** Runs the main looper until no request is under way and every answer is handed over. */
    protected void settle() {
        // The count only shows that the calls are done. Their answers may still be queued on the
        // main looper, hence the idle after it.
        waitUntil(() -> backend.client().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (30 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that comes true at the
            // last moment still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The user agreed to the privacy policy before (what PrivacyPolicyFragment stores). */
    protected void consentGiven() {
        // commit() writes at once, so the value is there before the screen under test reads it.
        prefs("agree").edit().putString("status", "1").commit();
    }

    /** The seeded account was saved by an earlier login (what LoginActivity stores). */
    protected void accountSaved() {
        // The password is stored as plain text here; only the login request encodes it.
        prefs("sp").edit().putString("username", BackendServer.PHONE)
                .putString("password", BackendServer.PASSWORD).commit();
    }
}
