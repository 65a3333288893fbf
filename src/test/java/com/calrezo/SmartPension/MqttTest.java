package com.calrezo.SmartPension;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.calrezo.SmartPension.activity.MainActivity;
import com.calrezo.SmartPension.activity.SplashActivity;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.manage.MQTTManager;
import com.calrezo.baselibrary.utils.EMQUtils;
import com.calrezo.standin.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.android.service.MqttService;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Base of the tests that need the broker: the test plays the host that runs the app's services
 * (CalrezoServer when the app starts it, paho's MqttService when a client binds to it).
 */
public abstract class MqttTest extends AppTest {

    protected static final String TOPIC = "/sys/1000/old/" + BackendServer.COMPANY_ID + "/";
    private int firstEvent;

    @Before
    public void startBroker() {
        Broker.start();
        // Earlier tests' events remain in Broker.events(), so this index marks where this test's
        // events begin.
        firstEvent = Broker.events().size();
        MqttService mqtt = Robolectric.buildService(MqttService.class).create().get();
        // Binding to MqttService returns a real service's binder, so paho's client works
        // in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), mqtt.onBind(new Intent()));
    }

    @After
    public void disconnect() {
        // as the service drops its client: detached first, so no connection-lost broadcast reaches the next test
        MQTTManager.getInstance().removeClient(EMQUtils.generateId("mqtt.broker.example", "1883", EMQUtils.getClientId()));
    }

    /** What this test's clients did at the broker. */
    protected List<String> brokerEvents() {
        List<String> events = Broker.events();
        // This is a copy, so events added later do not change the list the test holds.
        return new ArrayList<>(events.subList(firstEvent, events.size()));
    }

    /** The broadcasts sent so far with this action. */
    protected List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<>();
        // The broadcast list is never cleared, so this returns every broadcast with the action
        // since the test began.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    /** Starts the app with the saved account: the splash logs in, then the host runs CalrezoServer and MainActivity. */
    protected ActivityController<MainActivity> loggedIn() {
        consentGiven();
        accountSaved();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowApplication shadowApp = shadowOf(app);
        // The splash logs in asynchronously, so the started activity appears only after the reply.
        waitUntil(() -> shadowApp.peekNextStartedActivity() != null);
        Intent main = shadowApp.getNextStartedActivity();
        // Both next-started queues are consumed here, so a later call sees only what the app
        // starts afterwards.
        Intent service = shadowApp.getNextStartedService();
        assertEquals(CalrezoServer.class.getName(), service.getComponent().getClassName());
        // Runs the service as the system would: create, then a start command with flags 0 and
        // start id 1.
        Robolectric.buildService(CalrezoServer.class, service).create().startCommand(0, 1);
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    /** loggedIn(), then waits until the app has subscribed to its company's topics. */
    protected ActivityController<MainActivity> connected() {
        ActivityController<MainActivity> main = loggedIn();
        // The subscribe-succeed broadcast is the only sign here that the company's topics are
        // subscribed.
        waitUntil(() -> !sent("emq_subscribe_succeed").isEmpty());
        return main;
    }

    protected static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    protected static String last(List<String> list) {
        // An empty list gives "" instead of throwing.
        return list.isEmpty() ? "" : list.get(list.size() - 1);
    }

    /** A ZigBee gateway's sub-device joined (create) or left (delete), as the platform forwards it. */
    protected static String topo(String action) throws Exception {
        JSONObject device = new JSONObject().put("iotId", "smoke-0001").put("productKey", Constant.DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SMOKE)
                .put("deviceName", "00158D0001A2B3C4");
        return new JSONObject().put("action", action).put("gwIotId", BackendServer.GATEWAY_ONLINE_IOT_ID).put("gwProductKey", "a1CjMGMxQN4")
                .put("gwDeviceName", "A4C138000001").put("devices", new JSONArray().put(device)).toString();
    }
}
