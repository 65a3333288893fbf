/*
 * Robolectric tests of adding a device. They cover the product catalogues, a gateway's ZigBee
 * sub-device list, the Wi-Fi details screen, the setup guide, and the bind screen that names the
 * device and sends it to the backend. Tests enter either as the web page would, through JsImpl
 * calls such as addDevice and addSubDevice, or by building a screen with the Intent it expects. In
 * the helpers, click spaces taps apart and runs the main looper, started takes the next started
 * Intent and checks its screen, and next builds that screen. row and item reach views inside
 * RecyclerViews, with item handling the catalogue's nested lists.
 */
package com.calrezo.SmartPension;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrezo.SmartPension.JsNativeImpl.JsImpl;
import com.calrezo.SmartPension.activity.AddDeviceChooseActivity;
import com.calrezo.SmartPension.activity.AddDeviceChooseActivity2;
import com.calrezo.SmartPension.activity.AliScanDeviceActivity;
import com.calrezo.SmartPension.activity.BindFailureActivity;
import com.calrezo.SmartPension.activity.BindWiFiDeviceActivity;
import com.calrezo.SmartPension.activity.ConfigurationWizardActivity;
import com.calrezo.SmartPension.activity.GwAddDeviceChooseActivity;
import com.calrezo.SmartPension.activity.MainActivity;
import com.calrezo.SmartPension.activity.ScanDeviceCodeActivity;
import com.calrezo.SmartPension.activity.ScanZigbeeDeviceActivity;
import com.calrezo.SmartPension.activity.SetWiFiActivity;
import com.calrezo.SmartPension.bean.CommunityManage;
import com.calrezo.baselibrary.Constant;
import com.calrezo.standin.BackendServer;
import com.calrezo.utilslibrary.UsefullUtill;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

public class AddDeviceTest extends AppTest {

    @Test
    public void catalogueListsLocalAndServerGroupsFiltersAndRoutesByType() throws Exception {
        signIn();
        // The page's addDevice call opens the catalogue. A bare Activity is enough as the JsImpl
        // host here.
        new JsImpl(Robolectric.buildActivity(Activity.class).setup().get(), null).addDevice("{}");
        AddDeviceChooseActivity2 choose = next(AddDeviceChooseActivity2.class);
        settle();
        RecyclerView list = choose.findViewById(R.id.recycler_product_list);
        // Three groups in this order, each written as "group:items". Their item lists are the
        // ZigBee and Wi-Fi products the routes below use.
        assertEquals(Arrays.asList("WiFi设备:WIFI GATEWAY HS5GW,WIFI SLEEP",
                "ZigBee设备:ZIGBEE PIR,ZIGBEE THP,ZIGBEE SOUND AND LIGHT ALARM,ZIGBEE CO,ZIGBEE SOS",
                "NB-IoT/4G设备:NB烟雾报警器,4G烟雾报警器,智能手表"), groups(list));
        ((EditText) choose.findViewById(R.id.edit_add_device_search)).setText("烟雾");
        // Filtering drops groups with no match, so only the NB-IoT/4G group remains, with its two
        // smoke alarms.
        assertEquals(Arrays.asList("NB-IoT/4G设备:NB烟雾报警器,4G烟雾报警器"), groups(list));
        ((EditText) choose.findViewById(R.id.edit_add_device_search)).setText("");

        // the Wi-Fi gateway: only after the same-Wi-Fi confirm
        click(item(list, 0, 0));
        // Nothing has started yet, because the tap only opened the confirm dialog.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The dialog's OK button is found by its text, searched through the dialog's whole view
        // tree.
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ok_button)));
        // Confirming opens the wizard with the gateway's type and product key.
        Intent wizard = started(ConfigurationWizardActivity.class);
        assertEquals(Constant.DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS5GW, wizard.getIntExtra("type", 0));
        assertEquals("a1CjMGMxQN4", wizard.getStringExtra("productKey"));

        // WIFI SLEEP goes to the Wi-Fi details screen rather than the wizard.
        click(item(list, 0, 1));
        assertEquals(Constant.DEVICE_TYPE.DEVICE_WIFI_SLEEP, started(SetWiFiActivity.class).getIntExtra("type", 0));

        // a ZigBee device: an offline gateway is refused, an online one goes on to the wizard
        click(item(list, 1, 4));
        // A ZigBee product first asks which gateway to use. Row 1 is refused as offline, and row 0
        // is the online gateway.
        Dialog gateways = ShadowDialog.getLatestDialog();
        RecyclerView gatewayList = gateways.findViewById(R.id.rv_list);
        click(row(gatewayList, 1));
        assertEquals(app.getString(R.string.gateway_offline), ShadowToast.getTextOfLatestToast());
        // The offline gateway started nothing, and the dialog stays open for another pick.
        assertNull(shadowOf(app).getNextStartedActivity());
        click(row(gatewayList, 0));
        wizard = started(ConfigurationWizardActivity.class);
        assertEquals(BackendServer.GATEWAY_ONLINE_IOT_ID, wizard.getStringExtra("gateway_iotId"));
        assertEquals("a1ruJJmct8V", wizard.getStringExtra("productKey"));

        // An NB-IoT/4G product goes to code scanning, carrying its name and key.
        click(item(list, 2, 1));
        Intent scan = started(ScanDeviceCodeActivity.class);
        assertEquals("4G烟雾报警器", scan.getStringExtra("product_name"));
        assertEquals("a1mJSxByk8", scan.getStringExtra("productKey"));
    }

    @Test
    public void olderCatalogueListsByTypeFiltersAndRoutesWhenStarted() throws Exception {
        signIn();
        // This older screen loads its lists when it is built, without any page call.
        AddDeviceChooseActivity choose = Robolectric.buildActivity(AddDeviceChooseActivity.class).setup().get();
        settle();
        RecyclerView wifi = choose.findViewById(R.id.recycler_wifi);
        RecyclerView zigbee = choose.findViewById(R.id.recycler_zigbee);
        assertEquals(Arrays.asList("WIFI GATEWAY HS5GW", "WIFI SLEEP"), names(wifi));
        // ZigBee has five products here, as in the newer catalogue.
        assertEquals(5, zigbee.getAdapter().getItemCount());
        ((EditText) choose.findViewById(R.id.edit_add_device_search)).setText("SOS");
        // Searching SOS hides the Wi-Fi section, which has no match.
        assertEquals(View.GONE, choose.findViewById(R.id.ll_wifi_device_container).getVisibility());
        // Looked up again after filtering rather than reusing the earlier reference.
        zigbee = choose.findViewById(R.id.recycler_zigbee);
        assertEquals(Arrays.asList("ZIGBEE SOS"), names(zigbee));

        click(row(zigbee, 0));
        // Row 0 of the gateway dialog is the online gateway, so the wizard opens.
        click(row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_list), 0));
        Intent wizard = started(ConfigurationWizardActivity.class);
        assertEquals(BackendServer.GATEWAY_ONLINE_IOT_ID, wizard.getStringExtra("gateway_iotId"));
        assertEquals(Constant.DEVICE_TYPE.DEVICE_ZIGBEE_SOS, wizard.getIntExtra("type", 0));
    }

    @Test
    public void gatewaySubDeviceListFiltersAndGoesThroughTheGuideToZigbeePairing() throws Exception {
        signIn();
        // The page passes the gateway as JSON carrying its iotId. The screen lists only ZigBee
        // products for that gateway.
        new JsImpl(Robolectric.buildActivity(Activity.class).setup().get(), null)
                .addSubDevice("{\"iotId\":\"" + BackendServer.GATEWAY_ONLINE_IOT_ID + "\"}");
        GwAddDeviceChooseActivity choose = next(GwAddDeviceChooseActivity.class);
        // Five products before the search, and one after it.
        assertEquals(5, ((RecyclerView) choose.findViewById(R.id.recycler_zigbee)).getAdapter().getItemCount());
        ((EditText) choose.findViewById(R.id.edit_add_device_search)).setText("THP");
        RecyclerView list = choose.findViewById(R.id.recycler_zigbee);
        assertEquals(Arrays.asList("ZIGBEE THP"), names(list));

        click(row(list, 0));
        // Picking THP opens the wizard, whose next button needs the checkbox ticked.
        ConfigurationWizardActivity wizard = next(ConfigurationWizardActivity.class);
        click(wizard.findViewById(R.id.checkbox_ok));
        click(wizard.findViewById(R.id.btn_next));
        // The gateway id, product key and type travel unchanged from the page call to the pairing
        // screen.
        Intent pairing = started(ScanZigbeeDeviceActivity.class);
        assertEquals(BackendServer.GATEWAY_ONLINE_IOT_ID, pairing.getStringExtra("gateway_iotId"));
        assertEquals("a1k0AxUzVTL", pairing.getStringExtra("productKey"));
        assertEquals(Constant.DEVICE_TYPE.DEVICE_ZIGBEE_THP, pairing.getIntExtra("type", 0));
    }

    @Test
    public void wifiDetailsFromTheCurrentNetworkLeadThroughTheGuideToProvisioning() throws Exception {
        signIn();
        // The permissions, a connected Wi-Fi network and its SSID let the set-Wi-Fi screen read
        // the current network. The saved password is the one it fills in for that SSID.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home-2.4G");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        UsefullUtill.saveWiFiPassword(app, "Home-2.4G", "pass12345");
        // the sleep belt's tile in the catalogue
        AddDeviceChooseActivity2 choose = Robolectric.buildActivity(AddDeviceChooseActivity2.class).setup().get();
        settle();
        click(item((RecyclerView) choose.findViewById(R.id.recycler_product_list), 0, 1));

        SetWiFiActivity setWiFi = next(SetWiFiActivity.class);
        EditText ssid = setWiFi.findViewById(R.id.tv_ssid);
        // Both fields arrive filled in: the SSID from the connection and the password saved for
        // it.
        assertEquals("Home-2.4G", ssid.getText().toString());
        assertEquals("pass12345", ((EditText) setWiFi.findViewById(R.id.pwd_smartlink)).getText().toString());
        // An empty SSID is refused with a toast, and no screen starts.
        ssid.setText("");
        click(setWiFi.findViewById(R.id.btn_peizhi));
        assertEquals(app.getString(R.string.tips_wifi_ssid_could_not_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        ssid.setText("Home-2.4G");
        click(setWiFi.findViewById(R.id.btn_peizhi));

        // A valid SSID leads to the wizard, which shows the product's guide page in a WebView.
        ConfigurationWizardActivity wizard = next(ConfigurationWizardActivity.class);
        WebView guide = wizard.findViewById(R.id.webview);
        // The guide URL carries this product's key, the language and an icon number.
        assertEquals("https://io.devicehub.example/miscellaneous/heySmart/productManual/device.html?productKey=a1Y1tmA5oWo&language=en&iconNumber=1",
                shadowOf(guide).getLastLoadedUrl());
        // the guide's scripts come over https only
        assertNull(shadowOf(guide).getWebViewClient().shouldInterceptRequest(guide, "https://files.devicehub.example/guide.js"));
        // null from the client lets the WebView load the https file itself. For http the client
        // returns a response with no data, so nothing arrives.
        assertNull(shadowOf(guide).getWebViewClient().shouldInterceptRequest(guide, "http://files.devicehub.example/guide.js").getData());
        // Next stays disabled until tv_checkbox is tapped.
        assertFalse(wizard.findViewById(R.id.btn_next).isEnabled());
        click(wizard.findViewById(R.id.tv_checkbox));
        assertTrue(wizard.findViewById(R.id.btn_next).isEnabled());
        click(wizard.findViewById(R.id.btn_next));
        // Provisioning receives the SSID, the password and the product key from the earlier
        // screens.
        Intent provisioning = started(AliScanDeviceActivity.class);
        assertEquals("Home-2.4G", provisioning.getStringExtra("nowWifiName"));
        assertEquals("pass12345", provisioning.getStringExtra("nowPassword"));
        assertEquals("a1Y1tmA5oWo", provisioning.getStringExtra("productKey"));

        // started without a Wi-Fi: the network switched to in the settings shows on return
        ActivityController<SetWiFiActivity> bare = Robolectric.buildActivity(SetWiFiActivity.class).setup();
        // The network changes while the screen is up. Pausing and resuming makes the screen read
        // the connection again.
        shadowOf(wifi).setSSID("Office");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        bare.pause().resume();
        ssid = bare.get().findViewById(R.id.tv_ssid);
        assertEquals("Office", ssid.getText().toString());
        // The SSID field stays editable.
        assertTrue(ssid.isEnabled());
    }

    @Test
    public void bindingNamesTheDeviceAndPicksCommunityAndElder() throws Exception {
        // The name defaults to the product name, and the community defaults to the page's current
        // one.
        BindWiFiDeviceActivity bind = bindScreen("865000000000001");
        assertEquals("NB烟雾报警器", ((TextView) bind.findViewById(R.id.tv_device_nick_name)).getText().toString());
        assertEquals("阳光社区", ((TextView) bind.findViewById(R.id.tv_community)).getText().toString());

        // Renaming goes through a dialog, and the new name appears in the request below.
        click(bind.findViewById(R.id.tv_device_nick_name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_device_name)).setText("客厅烟感");
        click(dialog.findViewById(R.id.confirm));
        click(bind.findViewById(R.id.tv_community));
        dialog = ShadowDialog.getLatestDialog();
        // Row 0 is the backend's community. Its elders load after confirming, so the test settles
        // before opening the elder list.
        click(row((RecyclerView) dialog.findViewById(R.id.rv_list), 0));
        click(dialog.findViewById(R.id.confirm));
        settle();
        click(bind.findViewById(R.id.tv_person));
        dialog = ShadowDialog.getLatestDialog();
        RecyclerView elders = dialog.findViewById(R.id.rv_list);
        // Row 1 of the elder list is checked by name before it is picked.
        assertEquals("李秀兰", ((TextView) row(elders, 1).findViewById(R.id.tv_community_name)).getText().toString());
        click(row(elders, 1));
        click(dialog.findViewById(R.id.confirm));
        assertEquals("李秀兰", ((TextView) bind.findViewById(R.id.tv_person)).getText().toString());

        click(bind.findViewById(R.id.tv_confirm));
        settle();
        // The body holds the company, the typed name, the IMEI as name, the picked community and
        // elder ids, and the product key.
        assertEquals("POST /api-community-pension/api/community/user/device/add {\"companyId\":\"1000\",\"nickName\":\"客厅烟感\","
                + "\"name\":\"865000000000001\",\"communityId\":\"2001\",\"deviceType\":1,\"peopleId\":\"3002\",\"productKey\":\"a1RFWinEh5\"}",
                last(backend.requests()));
        assertEquals(app.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());
        // Success returns to the main screen, closes the bind screen and marks the home page for
        // refresh.
        started(MainActivity.class);
        assertTrue(bind.isFinishing());
        assertTrue(UsefullUtill.shouldHomeRefresh(app));
    }

    @Test
    public void bindingWantsACommunityAndForgetsTheElderOfAnEarlierOne() throws Exception {
        // no community known yet: a warning, and nothing is sent
        signIn();
        // With no current community set, the bind screen has none to show.
        CommunityManage.getInstance().setCurrentCommunity(null);
        BindWiFiDeviceActivity bare = Robolectric.buildActivity(BindWiFiDeviceActivity.class, new Intent(app, BindWiFiDeviceActivity.class)
                .putExtra("productKey", "a1RFWinEh5").putExtra("product_name", "NB烟雾报警器").putExtra("deviceMac", "865000000000003")).setup().get();
        // Counted first, so that only requests made by the tap below are compared.
        int sent = backend.requests().size();
        click(bare.findViewById(R.id.tv_confirm));
        assertEquals(app.getString(R.string.hint_choose_community), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, backend.requests().size());

        BindWiFiDeviceActivity bind = bindScreen("865000000000001");
        // Community row 0, then elder row 1, then community row 1. Changing the community clears
        // the elder.
        pick(bind.findViewById(R.id.tv_community), 0);
        settle();
        pick(bind.findViewById(R.id.tv_person), 1);
        // another community: the elder picked in the first one is let go
        pick(bind.findViewById(R.id.tv_community), 1);
        settle();
        assertEquals(app.getString(R.string.hint_choose_person), ((TextView) bind.findViewById(R.id.tv_person)).getText().toString());
        click(bind.findViewById(R.id.tv_confirm));
        settle();
        // The request for the second community (2002) has no peopleId at all.
        assertEquals("POST /api-community-pension/api/community/user/device/add {\"companyId\":\"1000\",\"nickName\":\"NB烟雾报警器\","
                + "\"name\":\"865000000000001\",\"communityId\":\"2002\",\"deviceType\":1,\"productKey\":\"a1RFWinEh5\"}",
                last(backend.requests()));
    }

    @Test
    public void aBoundDeviceKeepsTheScreenAndOtherRefusalsShowTheFailurePage() throws Exception {
        // The backend refuses this IMEI as already bound. The screen stays open so the user can
        // act on it.
        BindWiFiDeviceActivity bind = bindScreen("A4C138000001");
        click(bind.findViewById(R.id.tv_confirm));
        settle();
        assertEquals("该设备已被绑定，请勿重复添加", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(bind.isFinishing());

        // the page's current community is not known to the backend
        bind = bindScreen("865000000000002");
        click(bind.findViewById(R.id.tv_confirm));
        settle();
        // This refusal shows the server's message, then the failure page, and the bind screen
        // closes.
        assertEquals("社区不存在", ShadowToast.getTextOfLatestToast());
        started(BindFailureActivity.class);
        assertTrue(bind.isFinishing());
    }

    /**
     * The bind screen as ScanDeviceCodeActivity starts it for an NB smoke alarm with this IMEI,
     * after the page has set its communities (the current one is 阳光社区).
     */
    private BindWiFiDeviceActivity bindScreen(String imei) throws Exception {
        // Signs in, then sets the page's community list through JsImpl, as the web page would,
        // with the backend's community first and 2002 second. It then sets the current community
        // and builds the screen.
        signIn();
        JsImpl page = new JsImpl(Robolectric.buildActivity(Activity.class).setup().get(), null);
        page.currentCommunityList("[{\"communityId\":\"" + BackendServer.COMMUNITY_ID + "\",\"communityName\":\"" + BackendServer.COMMUNITY_NAME
                + "\"},{\"communityId\":\"2002\",\"communityName\":\"阳光社区\"}]");
        page.currentCommunityInfo("{\"communityId\":\"2002\",\"communityName\":\"阳光社区\"}");
        Intent intent = new Intent(app, BindWiFiDeviceActivity.class).putExtra("type", Constant.DEVICE_TYPE.DEVICE_NB_SMOKE_AEP).putExtra("productKey", "a1RFWinEh5")
                .putExtra("product_name", "NB烟雾报警器").putExtra("deviceMac", imei);
        BindWiFiDeviceActivity bind = Robolectric.buildActivity(BindWiFiDeviceActivity.class, intent).setup().get();
        settle();
        return bind;
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    private Intent started(Class<? extends Activity> type) {
        // Runs pending main-looper work first, so a start posted to the looper is already in the
        // queue. It then takes the Intent off the queue and checks its screen.
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen the last started Intent names, with that Intent. */
    private <T extends Activity> T next(Class<T> type) {
        // Goes through started, so it also consumes the Intent and checks its class.
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView has view holders only for laid-out positions, so it scrolls and runs
        // layout first. Otherwise an off-screen row would come back null.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View item(RecyclerView groups, int group, int position) {
        // Catalogue rows are groups, each with its own inner list of products. For example,
        // item(list, 2, 1) is the second product of the third group.
        return row((RecyclerView) row(groups, group).findViewById(R.id.recycler_products), position);
    }

    /** The names of the device tiles in a list. */
    private static List<String> names(RecyclerView items) {
        List<String> names = new ArrayList<>();
        // Visits every adapter position, scrolling to each, so a long list is read in full.
        for (int j = 0; j < items.getAdapter().getItemCount(); j++) {
            names.add(((TextView) row(items, j).findViewById(R.id.txt_device_type)).getText().toString());
        }
        return names;
    }

    /** Each group of the catalogue as "name:item,item". */
    private static List<String> groups(RecyclerView list) {
        // Lets pending updates, such as those after a search, reach the list before it is counted.
        shadowOf(getMainLooper()).idle();
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View group = row(list, i);
            RecyclerView items = group.findViewById(R.id.recycler_products);
            groups.add(((TextView) group.findViewById(R.id.txt_platform_name)).getText() + ":" + String.join(",", names(items)));
        }
        return groups;
    }

    /**
     * Depth-first search from view that returns the first TextView whose text equals text, or null
     * if there is none. contentEquals compares against any CharSequence, styled or not.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the field, then the row at this position in the list of the dialog it opens, then confirm. */
    private static void pick(View field, int position) {
        click(field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(row((RecyclerView) dialog.findViewById(R.id.rv_list), position));
        click(dialog.findViewById(R.id.confirm));
    }

    /** A user's tap; taps come apart in time, as a user's do. */
    private static void click(View view) {
        // Advancing the clock 600 ms first also runs any delayed work posted before the tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        // performClick returns false when the view has no click listener, so a tap on an inert
        // view fails the test.
        assertTrue(view.performClick());
        // Runs whatever the tap posted, such as a dialog or a screen start, before the test looks.
        shadowOf(getMainLooper()).idle();
    }
}
