/*
 * Runs MainActivity and the web screens under Robolectric and drives them through the JsImpl
 * object the app registers as "android", calling its methods with the JSON a page would send.
 * Results are read back from shadows: loaded URLs, evaluated scripts, started intents, dialogs,
 * toasts, popups and goBack/reload counts. Helpers set the token and user singletons before
 * MainActivity is set up, because the page-start scripts read them. After a bridge call or click,
 * most checks first idle the main looper so that work the app posted there has run.
 */
package com.calrezo.SmartPension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calrezo.SmartPension.JsNativeImpl.JsImpl;
import com.calrezo.SmartPension.activity.H5Activity;
import com.calrezo.SmartPension.activity.H5AddPersonActivity;
import com.calrezo.SmartPension.activity.H5DeviceActivity;
import com.calrezo.SmartPension.activity.H5DeviceGwSubActivity;
import com.calrezo.SmartPension.activity.MainActivity;
import com.calrezo.SmartPension.bean.CommunityManage;
import com.calrezo.SmartPension.bean.UserManage;
import com.calrezo.SmartPension.fragments.BaoJingFragment;
import com.calrezo.SmartPension.fragments.WoDeFragment;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.standin.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web tabs, the JS bridge and the web screens. No page runs here: the test calls the bridge
 * (window.android) as the page would and reads the URLs and scripts the app sends into the page.
 */
@Config(shadows = WebPagesTest.ShadowPage.class)
public class WebPagesTest extends AppTest {

    /**
     * The URL the home tab is expected to load first; the tabs test also passes it to
     * onPageStarted as the started page's URL.
     */
    private static final String HOME = "https://living.vendor.example/SmartPensionApp/heySmartPension/#/home";

    /** Keeps every script a WebView evaluates (ShadowWebView keeps only the last). */
    @Implements(WebView.class)
    public static class ShadowPage extends ShadowWebView {
        /**
         * One list per shadow, so per WebView, in evaluation order; nothing here clears it, so a
         * test that wants only later scripts clears it first.
         */
        final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Recorded before delegating, so the superclass still keeps the last script and
            // getLastEvaluatedJavascript keeps working next to this list.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    private static List<String> scripts(WebView webView) {
        // The cast holds only because the class-level @Config installs ShadowPage for WebView;
        // under the stock shadow it would throw ClassCastException.
        return ((ShadowPage) Shadow.extract(webView)).scripts;
    }

    private static WebView page(Fragment fragment) {
        // Works only once the fragment's view exists, i.e. after its tab has been shown and the
        // looper idled; before that getView() is null.
        return fragment.getView().findViewById(R.id.my_webView);
    }

    private static JsImpl bridge(WebView webView) {
        // Returns whatever the app registered under the name "android"; if nothing is registered
        // it is null and the callers' first bridge call throws.
        return (JsImpl) shadowOf(webView).getJavascriptInterface("android");
    }

    /**
     * Sends a full press, down then up, through dispatchKeyEvent, so it reaches the screen whether
     * it acts in onKeyDown, onKeyUp or onBackPressed.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** What the login leaves behind: the access token and the user. */
    private static void loggedIn() {
        // These values surface in the page-start scripts: the tabs test expects userId 1001,
        // companyId 1000 and accessToken token-1 from them.
        HttpManage.getInstance().setAuthorize_access_token("token-1");
        UserManage.getInstance().setId(BackendServer.USER_ID);
        UserManage.getInstance().setCompanyId(BackendServer.COMPANY_ID);
    }

    private static MainActivity loggedInMain() {
        // Must run before setup(), because setup creates the home tab, whose page-start scripts
        // read these singletons.
        loggedIn();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The page's community list (the second one current), as the home page sends it. */
    private static void pageSendsCommunities(JsImpl bridge) {
        // Sends the whole list first and then the current community; after this the current id is
        // 2002 and list index 1 is the second community.
        bridge.currentCommunityList("[{\"communityId\":\"2001\",\"communityName\":\"西苑\"},{\"communityId\":\"2002\",\"communityName\":\"东苑\"}]");
        bridge.currentCommunityInfo("{\"communityId\":\"2002\",\"communityName\":\"东苑\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home page opens a device: the screen the bridge starts. */
    private static Intent pageOpensDevice(MainActivity main, String productKey, String iotId) {
        // Fragment 0 is the home tab, the only fragment when MainActivity first opens.
        WebView home = page(main.getSupportFragmentManager().getFragments().get(0));
        // productKey and iotId are pasted into the JSON unescaped, so they must not contain
        // quotes.
        bridge(home).goToDeviceVC("{\"DeviceInfo\":{\"productKey\":\"" + productKey + "\",\"iotId\":\"" + iotId + "\"}}");
        return started(main);
    }

    private static Intent started(Activity activity) {
        // Idling first lets a start posted to the main looper be recorded; getNextStartedActivity
        // then removes it, so a second call returns the next one or null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tabsShowTheirPagesAndTheBackKeyGoesBackInThePage() {
        MainActivity main = loggedInMain();
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        // Only the home tab exists at first; the other tabs are created on their first click.
        assertEquals(1, tabs.size());
        WebView home = page(tabs.get(0));
        assertEquals(HOME, shadowOf(home).getLastLoadedUrl());
        // the page starts: the session is written into its localStorage
        scripts(home).clear();
        // Clearing first leaves only what onPageStarted evaluates, and the assertion fixes both
        // the three scripts and their order.
        shadowOf(home).getWebViewClient().onPageStarted(home, HOME, null);
        assertEquals(Arrays.asList("localStorage.setItem(\"userId\",\"1001\")",
                "localStorage.setItem(\"companyId\",\"1000\")",
                "localStorage.setItem(\"accessToken\",\"token-1\")"), scripts(home));

        // The clicks cover three distinct tabs, so three fragments exist afterwards in creation
        // order (home, alarms, mine), and the last click leaves the alarms tab showing.
        main.findViewById(R.id.radio_baojing).performClick();
        main.findViewById(R.id.radio_wode).performClick();
        main.findViewById(R.id.radio_shequ).performClick();
        main.findViewById(R.id.radio_baojing).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs = main.getSupportFragmentManager().getFragments();
        assertEquals(3, tabs.size());
        assertTrue(tabs.get(1) instanceof BaoJingFragment && tabs.get(2) instanceof WoDeFragment);
        assertEquals("https://app.vendor.example/SmartPensionApp/heySmartPension/#/alarm", shadowOf(page(tabs.get(1))).getLastLoadedUrl());
        assertEquals("https://living.app.example/SmartPensionApp/heySmartPension/#/user", shadowOf(page(tabs.get(2))).getLastLoadedUrl());
        assertTrue(tabs.get(0).isHidden() && !tabs.get(1).isHidden() && tabs.get(2).isHidden());
        assertEquals("baojing", main.getCurrentFragment());
        // each tab's page moves within its own host only: another host gets neither token nor bridge
        for (Fragment tab : tabs) {
            WebView web = page(tab);
            // A URL on the tab's own host returns false, so the WebView loads it itself; another
            // host returns true, so this WebView never loads it.
            assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadedUrl() + "Details"));
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/"));
        }

        WebView alarms = page(tabs.get(1));
        // a page without the bar hides it, a tab page shows it again
        View bar = main.findViewById(R.id.radio_gorp_button_nav);
        // A page name without the bar hides the bottom navigation; the alarm tab's own name shows
        // it again.
        bridge(alarms).vueNameData("{\"vueName\":\"alarmDetails\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
        bridge(alarms).vueNameData("{\"vueName\":\"alarm\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // the alarms page opened a second page: back goes back in it and the screen stays
        shadowOf(alarms).pushEntryToHistory(shadowOf(alarms).getLastLoadedUrl());
        shadowOf(alarms).pushEntryToHistory("https://app.vendor.example/SmartPensionApp/heySmartPension/#/alarmDetails");
        pressBack(main);
        assertEquals(1, shadowOf(alarms).getGoBackInvocations());
        assertFalse(main.isFinishing());
        pressBack(main);
        // The count staying at 1 shows the second press did not go back in the page; it finished
        // the screen instead.
        assertEquals(1, shadowOf(alarms).getGoBackInvocations());
        assertTrue(main.isFinishing());
    }

    @Test
    public void bridgeKeepsThePagesDataAndTheMineTabReadsThePushSwitchBack() {
        MainActivity main = loggedInMain();
        WebView home = page(main.getSupportFragmentManager().getFragments().get(0));
        JsImpl bridge = bridge(home);
        pageSendsCommunities(bridge);
        assertEquals("2002", CommunityManage.getInstance().getCurrentCommunity().getCommunityId());
        assertEquals("东苑", CommunityManage.getInstance().getCommunityList().get(1).getCommunityName());
        String sent = shadowOf(home).getLastEvaluatedJavascript();
        // The list is written into sessionStorage as a JSON string inside a JS string, so each
        // quote in it is escaped; the Java literal shows that as \\\".
        assertTrue(sent, sent.startsWith("sessionStorage.setItem(\"communityList\",\"[{") && sent.contains("\\\"communityId\\\":\\\"2002\\\""));
        bridge.ElderlyTypeList("{\"list\":[{\"id\":1,\"name\":\"独居\"}]}");
        assertEquals("独居", CommunityManage.getInstance().getElderlyTypeLabelList().get(0).get("name"));

        // The switch value is kept until the mine tab's page finishes loading, when it is sent in
        // as reachVueData with appPushOpen "1".
        bridge.appPushTypeChange("1");
        main.findViewById(R.id.radio_wode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 is the mine tab here, because it is the second fragment created in this test.
        WebView mine = page(main.getSupportFragmentManager().getFragments().get(1));
        shadowOf(mine).getWebViewClient().onPageFinished(mine, shadowOf(mine).getLastLoadedUrl());
        assertEquals("reachVueData(\"{\\\"appPushOpen\\\":\\\"1\\\"}\")", shadowOf(mine).getLastEvaluatedJavascript());
    }

    @Test
    public void bridgeOpensTheScreensThePageAsksFor() {
        MainActivity main = loggedInMain();
        WebView home = page(main.getSupportFragmentManager().getFragments().get(0));
        JsImpl bridge = bridge(home);
        // addDevice, addSubDevice, pushServer, gotoWebFile, addPensions and detailsPensions open the
        // screens whose tests start from them; a call without what it needs opens nothing
        bridge.addSubDevice("{}");
        // Neither call starts anything: addSubDevice gets an empty object and the product key is
        // unknown, so started returns null.
        bridge.goToDeviceVC("{\"DeviceInfo\":{\"productKey\":\"unknown\",\"iotId\":\"x\"}}");
        assertNull(started(main));

        Intent door = pageOpensDevice(main, "a1PRMNxMvtV", "door-1");
        assertEquals(H5DeviceGwSubActivity.class.getName(), door.getComponent().getClassName());
        assertEquals("alarmDevice", door.getStringExtra("type"));
        // deviceInfo is built from the JSON as productKey=…&iotId=…, and the same string is also
        // written into the home page's localStorage.
        assertEquals("productKey=a1PRMNxMvtV&iotId=door-1", door.getStringExtra("deviceInfo"));
        assertEquals("door-1", door.getStringExtra("iot_id"));
        assertEquals("localStorage.setItem(\"deviceInfo\",\"productKey=a1PRMNxMvtV&iotId=door-1\")", shadowOf(home).getLastEvaluatedJavascript());
    }

    @Test
    public void bridgeSetsTheStatusBarAndShowsProgressAndMessages() {
        MainActivity main = loggedInMain();
        JsImpl bridge = bridge(page(main.getSupportFragmentManager().getFragments().get(0)));
        // Value "1" gives the 0xFF333333 bar with the light-status flag cleared; value "2" gives a
        // white bar with the flag set, so the system draws dark status icons.
        bridge.statusBarBackgroundColor("{\"value\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF333333, main.getWindow().getStatusBarColor());
        assertEquals(0, main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        bridge.statusBarBackgroundColor("{\"value\":\"2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFFFFFFFF, main.getWindow().getStatusBarColor());
        assertTrue((main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        // the HUD hides itself when its time is up
        bridge.showProgressIndicator("{\"second\":\"3\"}");
        // The first idle runs the posted show; at two seconds the HUD is still up, and at three
        // seconds, the time given in "second", it has hidden itself.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(hud.isShowing());
        // a message hides it at once and is shown to the user
        bridge.showProgressIndicator("20");
        shadowOf(Looper.getMainLooper()).idle();
        hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        bridge.showProgressMessage("{\"message\":\"保存成功\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hud.isShowing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainScreenAndMineTabKeepOneReceiverEachAcrossResumes() {
        loggedIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.radio_wode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two pause/resume cycles would show up as duplicate receivers if resuming registered
        // again without unregistering.
        main.pause().resume().pause().resume();
        int screen = 0, mine = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            screen += wrapper.broadcastReceiver instanceof MainActivity.MqttMessageReceiver ? 1 : 0;
            mine += wrapper.broadcastReceiver instanceof WoDeFragment.MqttMessageReceiver ? 1 : 0;
            // and other apps' broadcasts do not reach them
            assertTrue((wrapper.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
        }
        // Exactly one receiver of each type remains, and each one was registered with
        // RECEIVER_NOT_EXPORTED.
        assertEquals(1, screen);
        assertEquals(1, mine);
    }

    @Test
    public void subScreensMarkTheTabsForRefresh() {
        // The controller is built before loggedIn, but setup() only runs after it, and setup is
        // what reads the login state.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class);
        loggedIn();
        MainActivity main = mainController.setup().get();
        // Visiting the alarms tab and returning home creates the alarms fragment while the home
        // tab is the one showing.
        main.findViewById(R.id.radio_baojing).performClick();
        main.findViewById(R.id.radio_shequ).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView home = page(main.getSupportFragmentManager().getFragments().get(0));
        WebView alarms = page(main.getSupportFragmentManager().getFragments().get(1));
        assertEquals(0, shadowOf(home).getReloadInvocations() + shadowOf(alarms).getReloadInvocations());

        // a device page changed a device, then the user goes home from it
        H5DeviceActivity device = Robolectric.buildActivity(H5DeviceActivity.class, pageOpensDevice(main, "a1HQEQ5xKUl", "gw-1")).setup().get();
        // homeReachDevice marks the home tab for a refresh, and goToHome finishes the device
        // screen.
        bridge(device.findViewById(R.id.my_webView)).homeReachDevice();
        bridge(device.findViewById(R.id.my_webView)).goToHome();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(device.isFinishing());
        mainController.pause().resume();
        // The mark is acted on when MainActivity resumes: the home page reloads once, and the
        // alarms tab, not marked by a device change, does not reload when shown.
        assertEquals(1, shadowOf(home).getReloadInvocations());
        main.findViewById(R.id.radio_baojing).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(alarms).getReloadInvocations());

        // the community page changed a community: both tabs reload when shown again
        main.findViewById(R.id.radio_shequ).performClick();
        H5DeviceActivity community = Robolectric.buildActivity(H5DeviceActivity.class,
                new Intent(main, H5DeviceActivity.class).putExtra("type", "community")).setup().get();
        // A community change marks both tabs, so each reloads when shown again; home now totals 2
        // counting the earlier reload, and alarms totals 1.
        bridge(community.findViewById(R.id.my_webView)).homeReachCommunity();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.radio_baojing).performClick();
        main.findViewById(R.id.radio_shequ).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(alarms).getReloadInvocations());
        assertEquals(2, shadowOf(home).getReloadInvocations());
    }

    @Test
    public void homeCommunitySwitcherSendsThePickAndOpensTheCommunityPage() {
        MainActivity main = loggedInMain();
        Fragment homeTab = main.getSupportFragmentManager().getFragments().get(0);
        WebView home = page(homeTab);
        pageSendsCommunities(bridge(home));
        homeTab.getView().findViewById(R.id.tv_home).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The window is dimmed to alpha 0.8 while the popup shows and is restored to 1 once it is
        // dismissed.
        assertEquals(0.8f, main.getWindow().getAttributes().alpha, 0f);
        ListView list = popup.getContentView().findViewById(R.id.list_gateways);
        // Three rows: the two sent communities plus a last row for managing communities; the
        // current one, row 1, is drawn in color_3C82C8.
        assertEquals(3, list.getAdapter().getCount());
        TextView current = (TextView) list.getAdapter().getView(1, null, list);
        assertEquals("东苑", current.getText().toString());
        assertEquals(main.getResources().getColor(R.color.color_3C82C8), current.getCurrentTextColor());
        assertEquals(main.getString(R.string.community_manage), ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());

        // Picking row 0 closes the popup and sends that community's id, 2001, into the page
        // through reachVueData.
        list.performItemClick(null, 0, 0);
        assertFalse(popup.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);
        assertEquals("reachVueData(\"{\\\"communityId\\\":\\\"2001\\\"}\")", shadowOf(home).getLastEvaluatedJavascript());

        // the page's own title asks for the switcher; its last row opens the community page
        bridge(home).communityManager();
        shadowOf(Looper.getMainLooper()).idle();
        popup = shadowOf(app).getLatestPopupWindow();
        list = popup.getContentView().findViewById(R.id.list_gateways);
        // Row 2, the last one, starts H5DeviceActivity with type "community" rather than sending a
        // pick to the page.
        list.performItemClick(null, 2, 0);
        Intent community = started(main);
        assertEquals(H5DeviceActivity.class.getName(), community.getComponent().getClassName());
        assertEquals("community", community.getStringExtra("type"));
    }

    @Test
    public void elderScreensGetTheirDataInThePage() {
        MainActivity main = loggedInMain();
        JsImpl bridge = bridge(page(main.getSupportFragmentManager().getFragments().get(0)));
        pageSendsCommunities(bridge);
        bridge.ElderlyTypeList("{\"list\":[{\"id\":1,\"name\":\"独居\"}]}");

        bridge.addPensions();
        // addPensions starts H5AddPersonActivity; once set up it loads editPensions and has
        // already evaluated reachPensonInfo().
        H5AddPersonActivity addScreen = Robolectric.buildActivity(H5AddPersonActivity.class, started(main)).setup().get();
        WebView add = addScreen.findViewById(R.id.my_webView);
        assertEquals("https://app.vendor.example/SmartPensionApp/heySmartPension/#/editPensions", shadowOf(add).getLastLoadedUrl());
        assertTrue(scripts(add).contains("reachPensonInfo()"));
        shadowOf(add).getWebViewClient().onPageStarted(add, shadowOf(add).getLastLoadedUrl(), null);
        assertTrue(scripts(add).contains("localStorage.setItem(\"accessToken\",\"token-1\")"));
        assertTrue(scripts(add).contains("sessionStorage.setItem(\"webType\",\"add\")"));
        // communityId 2002 is the current community set earlier by pageSendsCommunities, and
        // webType "add" marks the add page.
        assertTrue(scripts(add).contains("sessionStorage.setItem(\"communityId\",\"2002\")"));
        // fastjson writes the elderly types back in its own key order
        assertTrue(scripts(add).stream().anyMatch(js -> js.startsWith("sessionStorage.setItem(\"elderlyTypeList\",\"[{") && js.contains("独居")));

        // another host is refused, and only the back key goes back in the page
        assertTrue(shadowOf(add).getWebViewClient().shouldOverrideUrlLoading(add, "https://other.example/"));
        shadowOf(add).pushEntryToHistory(shadowOf(add).getLastLoadedUrl());
        shadowOf(add).pushEntryToHistory("https://app.vendor.example/SmartPensionApp/heySmartPension/#/editPensions2");
        // A non-back key leaves the page history alone, so the goBack count stays at 0.
        addScreen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, shadowOf(add).getGoBackInvocations());
        // a screen started without its page type closes at once
        ActivityController<H5AddPersonActivity> none = Robolectric.buildActivity(H5AddPersonActivity.class).create();
        // Created without an intent carrying a page type, the screen finishes during create;
        // destroy then ends its lifecycle.
        assertTrue(none.get().isFinishing());
        none.destroy();

        bridge.detailsPensions("{\"pensionsInfo\":\"pensionId=3001\"}");
        WebView details = Robolectric.buildActivity(H5AddPersonActivity.class, started(main)).setup().get().findViewById(R.id.my_webView);
        assertEquals("https://app.vendor.example/SmartPensionApp/heySmartPension/#/pensionsDetails", shadowOf(details).getLastLoadedUrl());
        shadowOf(details).getWebViewClient().onPageStarted(details, shadowOf(details).getLastLoadedUrl(), null);
        // The pensionsInfo string from the bridge call is written into localStorage unchanged.
        assertTrue(scripts(details).contains("localStorage.setItem(\"pensionsInfo\",\"pensionId=3001\")"));
    }

    @Test
    public void deviceScreensLoadTheirPageWithTheDevice() {
        MainActivity main = loggedInMain();
        H5DeviceActivity gatewayScreen = Robolectric.buildActivity(H5DeviceActivity.class, pageOpensDevice(main, "a1HQEQ5xKUl", "gw-1")).setup().get();
        WebView gateway = gatewayScreen.findViewById(R.id.my_webView);
        // This product key opens the gateway page in H5DeviceActivity, which refuses other hosts
        // like the tab pages do.
        assertEquals("https://app.vendor.example/SmartPensionApp/heySmartPension/#/gateWayDevice", shadowOf(gateway).getLastLoadedUrl());
        assertTrue(shadowOf(gateway).getWebViewClient().shouldOverrideUrlLoading(gateway, "https://other.example/"));
        shadowOf(gateway).getWebViewClient().onPageStarted(gateway, shadowOf(gateway).getLastLoadedUrl(), null);
        // The gateway screen writes the device string under gateWayInfo and the iotId on its own
        // under iot_id.
        assertTrue(scripts(gateway).contains("localStorage.setItem(\"gateWayInfo\",\"productKey=a1HQEQ5xKUl&iotId=gw-1\")"));
        assertTrue(scripts(gateway).contains("localStorage.setItem(\"iot_id\",\"gw-1\")"));

        // the gateway page opens one of its sub-devices
        bridge(gateway).goToDeviceVC("{\"DeviceInfo\":{\"productKey\":\"a1k0AxUzVTL\",\"iotId\":\"thp-1\"}}");
        // The gateway screen, not MainActivity, starts the sub-device screen, so its intent is
        // read from the gateway screen's shadow.
        WebView sub = Robolectric.buildActivity(H5DeviceGwSubActivity.class, started(gatewayScreen)).setup().get().findViewById(R.id.my_webView);
        assertEquals("https://app.vendor.example/SmartPensionApp/heySmartPension/#/thpDevice", shadowOf(sub).getLastLoadedUrl());
        shadowOf(sub).getWebViewClient().onPageStarted(sub, shadowOf(sub).getLastLoadedUrl(), null);
        assertTrue(scripts(sub).contains("localStorage.setItem(\"deviceInfo\",\"productKey=a1k0AxUzVTL&iotId=thp-1\")"));

        shadowOf(gateway).pushEntryToHistory(shadowOf(gateway).getLastLoadedUrl());
        shadowOf(gateway).pushEntryToHistory("https://app.vendor.example/SmartPensionApp/heySmartPension/#/gateWaySetting");
        // The first back press goes back in the page and keeps the screen; the second finishes it.
        pressBack(gatewayScreen);
        assertEquals(1, shadowOf(gateway).getGoBackInvocations());
        assertFalse(gatewayScreen.isFinishing());
        pressBack(gatewayScreen);
        assertTrue(gatewayScreen.isFinishing());
    }

    @Test
    public void helpAndLegalPagesOpenTheirPagesAndRefuseOtherHosts() {
        MainActivity main = loggedInMain();
        JsImpl bridge = bridge(page(main.getSupportFragmentManager().getFragments().get(0)));
        // Each row holds the name sent as "val", the URL the screen should load and the title it
        // should show.
        String[][] pages = {
                {"SoftProtocol", "file:///android_asset/SmartPersion_use_agreement_zh.html", main.getString(R.string.title_calrezo_service_agreement)},
                {"SecretProtocol", "file:///android_asset/SmartPersion_privacy_policy_zh.html", main.getString(R.string.title_calrezo_privacy_policy)},
                {"ProblemNormal", "https://docs.vendor.example/miscellaneous/heySmart/productManual/commonProblem.html?language=zh&back=0", main.getString(R.string.Common_problem)}};
        for (String[] key : pages) {
            bridge.gotoWebFile("{\"val\":\"" + key[0] + "\"}");
            H5Activity screen = Robolectric.buildActivity(H5Activity.class, started(main)).setup().get();
            WebView webView = screen.findViewById(R.id.web_common_problem);
            assertEquals(key[1], shadowOf(webView).getLastLoadedUrl());
            assertEquals(key[2], ((TextView) screen.findViewById(R.id.title_bar_title)).getText().toString());
            WebViewClient client = shadowOf(webView).getWebViewClient();
            // Null means the WebView loads the page's own URL normally; for other hosts a response
            // is returned, and the assertions expect its data to be null.
            assertNull(key[1], client.shouldInterceptRequest(webView, key[1]));
            assertNull(client.shouldInterceptRequest(webView, "https://tracker.example/t.js").getData());
            // a listed name inside another host's URL lets nothing through
            assertNull(client.shouldInterceptRequest(webView, "https://tracker.example/mi/t.js").getData());
            // a bundled page's script reaches no other file and no other site
            assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs());
            // Both file-URL access settings are off on every page opened here, the bundled files
            // and the web manual alike.
            assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        }
    }
}
