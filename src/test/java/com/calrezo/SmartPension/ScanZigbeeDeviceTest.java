/*
 * Pairs a ZigBee smoke sensor under a gateway through MQTT and the backend: the pairing screen
 * asks the backend to put the gateway into join mode, a topology create message on the broker
 * completes the pairing, and join mode is switched off again when the screen ends. Each step is
 * checked against the last recorded backend request, polled with waitUntil because requests arrive
 * off the main thread.
 */
package com.calrezo.SmartPension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calrezo.SmartPension.activity.MainActivity;
import com.calrezo.SmartPension.activity.ScanZigbeeDeviceActivity;
import com.calrezo.baselibrary.Constant;
import com.calrezo.standin.BackendServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ScanZigbeeDeviceTest extends MqttTest {

    /**
     * The expected request line, with the gateway's iotId and a value of 1 to open join mode or 0
     * to close it.
     */
    private static final String JOIN_SET = "POST /api-community-pension/api/community/device/binding/set/device {\"attribute\":\"JoinSet\",\"iotId\":\"%s\",\"value\":%d}";

    @Test
    public void deviceTheGatewayAnnouncesIsPairedAndTheGatewayLeavesJoinMode() throws Exception {
        ActivityController<MainActivity> main = connected();
        // Paused so the pairing screen is the one in front.
        main.pause();
        ActivityController<ScanZigbeeDeviceActivity> scan = pairing(BackendServer.GATEWAY_ONLINE_IOT_ID);
        idleFor(Duration.ofSeconds(2));
        waitUntil(() -> last(backend.requests()).equals(String.format(JOIN_SET, BackendServer.GATEWAY_ONLINE_IOT_ID, 1)));

        // Announces a sub-device created under the gateway's product key on the broker.
        Broker.publish(TOPIC + "a1CjMGMxQN4/A4C138000001/thing/topo/lifecycle", topo("create"));
        waitUntil(() -> !sent("emq_zigbee_found").isEmpty());
        // After the found message, three seconds let the success toast and the return to the main
        // screen run.
        idleFor(Duration.ofSeconds(3));
        assertEquals(app.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scan.get().isFinishing());
        waitUntil(() -> last(backend.requests()).equals(String.format(JOIN_SET, BackendServer.GATEWAY_ONLINE_IOT_ID, 0)));
    }

    @Test
    public void offlineGatewayShowsTheServerMessageAndBackEndsJoinMode() {
        loggedIn().pause();
        ActivityController<ScanZigbeeDeviceActivity> scan = pairing(BackendServer.GATEWAY_OFFLINE_IOT_ID);
        idleFor(Duration.ofSeconds(2));
        waitUntil(() -> "网关不在线".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.format(JOIN_SET, BackendServer.GATEWAY_OFFLINE_IOT_ID, 1), last(backend.requests()));

        scan.get().findViewById(R.id.title_bar_return).performClick();
        assertTrue(scan.get().isFinishing());
        // The request with value 0 is expected only once the screen goes through destroy, after
        // the return click has finished it.
        scan.pause().stop().destroy();
        waitUntil(() -> last(backend.requests()).equals(String.format(JOIN_SET, BackendServer.GATEWAY_OFFLINE_IOT_ID, 0)));
    }

    /** The pairing screen as the guide page starts it for a ZigBee smoke sensor under this gateway. */
    private ActivityController<ScanZigbeeDeviceActivity> pairing(String gatewayIotId) {
        Intent intent = new Intent(app, ScanZigbeeDeviceActivity.class)
                .putExtra("type", Constant.DEVICE_TYPE.DEVICE_ZIGBEE_SMOKE)
                .putExtra("gateway_iotId", gatewayIotId)
                .putExtra("productKey", Constant.DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SMOKE);
        return Robolectric.buildActivity(ScanZigbeeDeviceActivity.class, intent).setup();
    }
}
