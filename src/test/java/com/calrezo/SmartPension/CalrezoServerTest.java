/*
 * Checks the CalrezoServer messaging service against the in-process broker and the test backend.
 * The tests cover the connect credentials and a single subscription, and MQTT messages turned into
 * broadcasts, WebView scripts and popups. They also cover the mute and handle requests that the
 * popups send to the backend, and the hourly relogin. Helpers at the end build alarm payloads,
 * find fragments whose views exist, take a tab's WebView and read popup TextViews in a given
 * order.
 */
package com.calrezo.SmartPension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calrezo.SmartPension.activity.LoginActivity;
import com.calrezo.SmartPension.activity.MainActivity;
import com.calrezo.SmartPension.fragments.BaoJingFragment;
import com.calrezo.SmartPension.fragments.EmqAlarmFragment;
import com.calrezo.SmartPension.fragments.EmqNoticeFragment;
import com.calrezo.SmartPension.fragments.SheQuFragment;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.standin.BackendServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * All tests but the relogin one begin from connected() and return its MainActivity controller; the
 * relogin test starts the service itself with a saved account.
 */
public class CalrezoServerTest extends MqttTest {

    @Test
    public void connectsWithTheLoggedInAccountAndSubscribesOnce() throws Exception {
        connected();
        // The expected broker log is one connect, with the user id as username and the account
        // password in plain text, then one subscription to the topic prefix with the multi-level
        // wildcard #.
        List<String> events = Arrays.asList("connect " + BackendServer.USER_ID + ":" + BackendServer.PASSWORD, "subscribe " + TOPIC + "#");
        assertEquals(events, brokerEvents());
        // the service hears the messaging broadcasts of this app only
        int receivers = 0;
        // Counts the receivers registered for emq_message_arrived; exactly one must exist, and its
        // RECEIVER_NOT_EXPORTED flag keeps other apps' broadcasts from reaching it.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction("emq_message_arrived")) {
                receivers++;
                assertTrue((wrapper.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
            }
        }
        assertEquals(1, receivers);
        // no retry once connected and subscribed (a reconnect would come after 60 s, a resubscribe after 5 s)
        idleFor(Duration.ofMinutes(2));
        // A real sleep gives the broker's network threads time to log any late connect or
        // subscribe before the second comparison.
        Thread.sleep(500);
        assertEquals(events, brokerEvents());
    }

    @Test
    public void gatewayAndBindMessagesReloadTheHomeTabDevices() throws Exception {
        ActivityController<MainActivity> main = connected();
        WebView home = page(main.get(), SheQuFragment.class);
        String gateway = TOPIC + "a1CjMGMxQN4/A4C138000001/";
        // Each case holds the topic, the payload and the broadcast action the app must send with
        // the payload as its "message" extra.
        String[][] cases = {
                {gateway + "thing/topo/lifecycle", topo("create"), "emq_zigbee_found"},
                {gateway + "thing/topo/lifecycle", topo("delete"), "emq_zigbee_delete"},
                {gateway + "thing/awss/enrollee/user", new JSONObject().put("iotId", BackendServer.GATEWAY_ONLINE_IOT_ID)
                        .put("productKey", "a1CjMGMxQN4").put("deviceName", "A4C138000001").put("bind", 1).toString(), "device_bind_status_change"}};
        for (String[] c : cases) {
            Broker.publish(c[0], c[1]);
            // First the broadcast must arrive; after it, the home tab's page must have been told
            // to reload by the script reachDeviceData().
            waitUntil(() -> !sent(c[2]).isEmpty());
            assertEquals(c[1], sent(c[2]).get(0).getStringExtra("message"));
            assertEquals("reachDeviceData()", shadowOf(home).getLastEvaluatedJavascript());
        }
    }

    @Test
    public void alarmReachesTheAlarmsTabAndPopsUpToMuteOrHandle() throws Exception {
        ActivityController<MainActivity> main = connected();
        main.get().findViewById(R.id.radio_baojing).performClick();
        idleFor(Duration.ofMillis(100));
        String smoke = alarm("8801", "烟雾报警");
        Broker.publish(TOPIC + "AlarmPush", smoke);
        // A popup counts as shown only once its view exists, because shown() skips fragments
        // without a view.
        waitUntil(() -> shown(main.get(), EmqAlarmFragment.class) != null);
        assertEquals(smoke, sent("emq_alarm_action").get(0).getStringExtra("message"));
        // The alarms tab page gets the raw payload as a quoted JS string argument to onTopicAlarm.
        assertEquals("onTopicAlarm(" + JSONObject.quote(smoke) + ")", shadowOf(page(main.get(), BaoJingFragment.class)).getLastEvaluatedJavascript());
        EmqAlarmFragment popup = shown(main.get(), EmqAlarmFragment.class);
        // Each popup field shows the matching alarm field, such as alarmTime in txt_alarm_time and
        // communityName in txt_community_name; the last entry is the label of the handle button.
        assertEquals(Arrays.asList("烟感报警", "烟雾报警", "2024-05-01 08:00:00", "厨房烟感", "张建国", "13900000001", "幸福里3栋201",
                BackendServer.COMMUNITY_NAME, "王小明", BackendServer.PHONE, app.getString(R.string.txt_do_handle)), texts(popup,
                R.id.txt_dialog_title, R.id.txt_alarm_content, R.id.txt_alarm_time, R.id.txt_device_nickname, R.id.txt_pension_name,
                R.id.txt_pension_phone, R.id.txt_pension_address, R.id.txt_community_name, R.id.txt_community_principal,
                R.id.txt_community_principal_phone, R.id.txt_do_handle));
        // mute: the ZigBee smoke sensor takes RemoteMute
        assertEquals(View.VISIBLE, popup.getView().findViewById(R.id.container_mute).getVisibility());
        popup.getView().findViewById(R.id.txt_do_mute).performClick();
        // backend.requests() records each request as method, path and body, so the last entry
        // shows the mute call for the alarm's iotId.
        waitUntil(() -> last(backend.requests()).contains("deviceProperty"));
        assertEquals("POST /api-living/living/device/community/set/deviceProperty [{\"iotId\":\"smoke-0001\",\"attribute\":\"RemoteMute\",\"value\":1}]",
                last(backend.requests()));
        // a water sensor named by its product key takes Mute
        Broker.publish(TOPIC + "AlarmPush", new JSONObject(alarm("8804", "水浸报警")).put("productKey", "a1DXmRK0Qed").toString());
        // The second alarm is the second emq_alarm_action broadcast, and its popup has to be on
        // screen before the mute tap.
        waitUntil(() -> sent("emq_alarm_action").size() == 2 && shown(main.get(), EmqAlarmFragment.class) != null);
        idleFor(Duration.ofMillis(300)); // a later tap than the last
        shown(main.get(), EmqAlarmFragment.class).getView().findViewById(R.id.txt_do_mute).performClick();
        waitUntil(() -> last(backend.requests()).contains("\"Mute\""));
        assertEquals("POST /api-living/living/device/community/set/deviceProperty [{\"iotId\":\"smoke-0001\",\"attribute\":\"Mute\",\"value\":1}]",
                last(backend.requests()));

        // handle an alarm whose content comes in several languages: the Chinese text, four results to choose from
        Broker.publish(TOPIC + "AlarmPush", alarm("8802", "{\"zh-CN\":\"烟雾浓度过高\",\"en-US\":\"Smoke level too high\"}"));
        waitUntil(() -> sent("emq_alarm_action").size() == 3 && shown(main.get(), EmqAlarmFragment.class) != null);
        popup = shown(main.get(), EmqAlarmFragment.class);
        // When alarmContent is a map of languages, the popup shows only its zh-CN entry.
        assertEquals(Arrays.asList("烟雾浓度过高"), texts(popup, R.id.txt_alarm_content));
        popup.getView().findViewById(R.id.txt_do_handle).performClick();
        // The dialog is taken right after the tap, and the idle lets the RecyclerView lay out its
        // rows before getChildAt reads them.
        Dialog choices = ShadowDialog.getLatestDialog();
        idleFor(Duration.ofMillis(100));
        RecyclerView list = choices.findViewById(R.id.rv_list);
        assertEquals(4, list.getAdapter().getItemCount());
        // Picks the row at index 2 and checks its label; after confirm, the request carries
        // handleStatus 3 for alarm 8802.
        list.getChildAt(2).findViewById(R.id.rl_container).performClick();
        assertEquals(app.getString(R.string.txt_test_alarm), ((TextView) list.getChildAt(2).findViewById(R.id.tv_community_name)).getText().toString());
        choices.findViewById(R.id.confirm).performClick();
        waitUntil(() -> last(backend.requests()).contains("alarm/log/bath/update"));
        assertEquals("POST /api-living/living/community/alarm/log/bath/update [{\"alarmLogId\":\"8802\",\"handleStatus\":3}]", last(backend.requests()));

        // none over the login screens
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        Broker.publish(TOPIC + "AlarmPush", alarm("8803", "烟雾报警"));
        // The fourth broadcast still goes out, but once LoginActivity is started no popup attaches
        // to either activity.
        waitUntil(() -> sent("emq_alarm_action").size() == 4);
        idleFor(Duration.ofMillis(100));
        assertNull(shown(login.get(), EmqAlarmFragment.class));
        assertNull(shown(main.get(), EmqAlarmFragment.class));
    }

    @Test
    public void noticePopsUpWithItsChineseText() throws Exception {
        ActivityController<MainActivity> main = connected();
        String notice = new JSONObject().put("title", "系统通知").put("content", "{\"zh-CN\":\"今晚22点系统维护\",\"en-US\":\"Maintenance at 22:00\"}")
                .put("contentOther", "").put("time", "2024-05-01 08:00:00").put("identityId", "1").toString();
        Broker.publish(TOPIC + "Notice", notice);
        waitUntil(() -> shown(main.get(), EmqNoticeFragment.class) != null);
        assertEquals(notice, sent("emq_notice_action").get(0).getStringExtra("message"));
        EmqNoticeFragment popup = shown(main.get(), EmqNoticeFragment.class);
        assertEquals(Arrays.asList("系统通知", "今晚22点系统维护", "2024-05-01 08:00:00"), texts(popup, R.id.txt_title, R.id.txt_message, R.id.txt_time));
        popup.getView().findViewById(R.id.txt_cancel).performClick();
        idleFor(Duration.ofMillis(100));
        assertNull(shown(main.get(), EmqNoticeFragment.class));
    }

    @Test
    public void reloginsHourlyWithTheSavedAccount() {
        accountSaved();
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1.
        Robolectric.buildService(CalrezoServer.class).create().startCommand(0, 1);
        // A known token lets each round see that the relogin replaced it.
        HttpManage.getInstance().setAuthorize_access_token("token-of-the-last-login");
        for (int hour = 1; hour <= 2; hour++) {
            int count = hour;
            String before = HttpManage.getInstance().getAuthorize_access_token();
            // Each simulated hour must bring exactly one login; the request count equals the hour
            // because only logins reach the backend in this test.
            idleFor(Duration.ofHours(1));
            waitUntil(() -> sent("relogin").size() == count);
            assertEquals(count, backend.requests().size());
            String login = last(backend.requests());
            // The password must go out Base64-encoded, the same encoding signIn uses.
            assertTrue(login, login.startsWith("POST /api-auth/living/user/login ") && login.contains("\"username\":\"" + BackendServer.PHONE + "\"")
                    && login.contains("\"password\":\"" + java.util.Base64.getEncoder().encodeToString(BackendServer.PASSWORD.getBytes()) + "\""));
            assertNotEquals(before, HttpManage.getInstance().getAuthorize_access_token());
        }
    }

    /**
     * Builds an AlarmPush payload with the ZigBee smoke sensor's product key, so mute uses
     * RemoteMute; callers replace productKey to test other devices.
     */
    private static String alarm(String alarmLogId, String content) throws Exception {
        return new JSONObject().put("alarmLogId", alarmLogId).put("alarmTitle", "烟感报警").put("alarmContent", content)
                .put("alarmTime", "2024-05-01 08:00:00").put("deviceName", "厨房烟感").put("deviceAddress", "幸福里3栋201")
                .put("oldName", "张建国").put("oldPhone", "13900000001").put("communityName", BackendServer.COMMUNITY_NAME)
                .put("personName", "王小明").put("personPhone", BackendServer.PHONE).put("iotId", "smoke-0001")
                .put("productKey", Constant.DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SMOKE).put("alarmType", 1).put("infoLevel", 1).toString();
    }

    /**
     * Returns the first attached fragment of the type whose view exists, or null when none is
     * attached or the popup was dismissed.
     */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static WebView page(FragmentActivity activity, Class<? extends Fragment> tab) {
        // Assumes the tab fragment is shown; if shown() returns null this throws
        // NullPointerException.
        return shown(activity, tab).getView().findViewById(R.id.my_webView);
    }

    private static List<String> texts(Fragment fragment, int... ids) {
        // Reads the TextViews in the order of ids, so the result lines up with an expected list in
        // the same order.
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = ((TextView) fragment.getView().findViewById(ids[i])).getText().toString();
        }
        return Arrays.asList(texts);
    }
}
