package com.calrezo.SmartPension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calrezo.SmartPension.activity.LoginActivity;
import com.calrezo.SmartPension.activity.MainActivity;
import com.calrezo.SmartPension.activity.SplashActivity;
import com.calrezo.SmartPension.fragments.PrivacyPolicyFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * The README's start command, `mvn -q test -Dtest=StartApp`: runs the app in Robolectric from
 * the manifest's launcher activity, with the backend stand-in, and prints the screen it reaches for
 * the three starts.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartApp extends MqttTest {

    /**
     * Records the activities and services the app starts, so each test can read the screen that
     * comes next.
     */
    private ShadowApplication shadowApp;

    /** The app's shadow; the backend stand-in is started by AppTest, the MQTT broker and paho's service by MqttTest. */
    @Before
    public void shadowTheApp() {
        // Taken again before every test, since each test gets a fresh application.
        shadowApp = shadowOf(app);
    }

    /** Starts the activity the launcher starts: the package's launch intent, as the manifest declares it. */
    private Activity launch() throws ClassNotFoundException {
        // Resolves the launcher activity from the manifest. If the manifest declares none, the
        // launch intent is null and follow fails on it.
        return follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the screen an intent names, with the intent. */
    private Activity follow(Intent intent) throws ClassNotFoundException {
        // The intent must name its component explicitly, or getComponent() is null. A class that
        // is not an Activity fails the asSubclass cast. setup() drives the screen through create,
        // start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void print(String start, String reached) {
        System.out.println("Start (" + start + "): " + reached);
    }

    /**
     * The activity must be a FragmentActivity, or the cast throws. An activity with no fragments
     * gives false.
     */
    private static boolean consentDialogShown(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof PrivacyPolicyFragment && ((PrivacyPolicyFragment) f).getDialog().isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() {
        consentGiven();
        // The splash is driven by hand so that back can be pressed before its delay ends.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Ten seconds lets any start the splash posted for later run. The queue must still be
        // empty after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void firstRunShowsLoginWithTheConsentDialog() throws Exception {
        launch();
        // Before consent is given, the splash is let run out its wait, then passes on to one
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity screen = follow(shadowApp.getNextStartedActivity());
        assertTrue(screen instanceof LoginActivity);
        assertTrue(consentDialogShown(screen));
        print("first run", screen.getClass().getSimpleName() + ", consent dialog shown");
    }

    @Test
    public void savedAccountLogsInToMainScreenAndStartsTheService() throws Exception {
        consentGiven();
        accountSaved();
        launch();
        // Polls instead of idling a fixed time, because the saved account's start need not arrive
        // on a main-looper tick.
        waitUntil(() -> shadowApp.peekNextStartedActivity() != null);
        Intent main = shadowApp.getNextStartedActivity();
        // the host runs the MQTT service the app started; it connects to the broker once MainActivity starts
        Intent service = shadowApp.getNextStartedService();
        // The service intent must be read here, before the main screen starts, so that the service
        // exists when MainActivity connects.
        assertEquals(CalrezoServer.class.getName(), service.getComponent().getClassName());
        // Flags 0 and start id 1, as for a first plain start.
        Robolectric.buildService(CalrezoServer.class, service).create().startCommand(0, 1);
        Activity screen = follow(main);
        assertTrue(screen instanceof MainActivity);
        // The subscribe acknowledgement is the sign that the whole chain reached the broker.
        waitUntil(() -> !sent("emq_subscribe_succeed").isEmpty());
        print("consent, saved account", screen.getClass().getSimpleName() + ", " + CalrezoServer.class.getSimpleName()
                + " started, subscribed to " + last(brokerEvents()).replace("subscribe ", ""));
    }

    @Test
    public void noSavedAccountOpensLoginOnce() throws Exception {
        consentGiven();
        launch();
        // After ten idle seconds, everything the splash posted has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Activity screen = follow(shadowApp.getNextStartedActivity());
        assertTrue(screen instanceof LoginActivity);
        // A second login start here would mean the screen was opened twice.
        assertNull(shadowApp.getNextStartedActivity());
        assertFalse(consentDialogShown(screen));
        print("consent, no saved account", screen.getClass().getSimpleName() + ", opened once");
    }
}
