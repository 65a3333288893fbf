/*
 * Drives the device-finding screens in Robolectric: a LAN search answered by a local UDP gateway,
 * the hotspot fallback after socket errors, sleep belt provisioning through the SDK, and typed or
 * scanned IMEIs. Each test builds its screen with the extras its caller would pass. It moves time
 * with later() or the main looper, and reads the next screen with started(), which also demands
 * that the current one finished. The tests that open sockets point the screen's static addresses
 * at loopback, and close the sockets and the activity in finally so the fixed ports are free for
 * later tests.
 */
package com.calrezo.SmartPension;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;

import com.blanke.xsocket.udp.client.XUdp;
import com.calrezo.SmartPension.activity.AliScanDeviceActivity;
import com.calrezo.SmartPension.activity.BindFailureActivity;
import com.calrezo.SmartPension.activity.BindWiFiDeviceActivity;
import com.calrezo.SmartPension.activity.ScanDeviceActivity;
import com.calrezo.SmartPension.activity.ScanDeviceCodeActivity;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.utilslibrary.UsefullUtill;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.qrcode.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The screens that find a device (LAN search, device SDK, IMEI or QR code) and hand
 * it on to binding. The activities are instrumented so that their System.currentTimeMillis()
 * deadlines follow Robolectric's clock.
 */
@Config(instrumentedPackages = "com.calrezo.SmartPension.activity")
public class ScanDeviceTest extends AppTest {

    /**
     * Besides naming the product, the key is what aes() pads into the cipher key, so the search
     * and the reply must use the same one.
     */
    private static final String GATEWAY_KEY = "a1CjMGMxQN4"; // HS5GW, type 772
    private static final String BELT_KEY = "a1Y1tmA5oWo"; // sleep belt, type 1049
    /**
     * Fifteen digits; the code-screen tests expect it back unchanged in deviceMac.
     */
    private static final String IMEI = "861234567890123";

    @Before
    public void signedIn() {
        // Screens that call the backend through HttpManage need a token before they are built.
        HttpManage.getInstance().setAuthorize_access_token("token-1");
    }

    @Test
    public void lanSearchFindsTheGatewayAndBindsItsMac() throws Exception {
        // The gateway socket is bound before the screen starts, so the first search packet already
        // has a listener.
        DatagramSocket gateway = gateway(GATEWAY_KEY, "A1B2C3D4E5F6");
        ActivityController<ScanDeviceActivity> controller = lanSearch();
        try {
            ScanDeviceActivity scan = controller.get();
            // The reply comes back through the gateway's thread and the screen's UDP client, so
            // the test polls until the success image shows instead of idling once.
            waitUntil(() -> scan.findViewById(R.id.img_update_succeed).getVisibility() == View.VISIBLE);
            // The move to binding runs on the main looper after the success mark; two seconds let
            // it run.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent bind = started(scan, BindWiFiDeviceActivity.class);
            // The MAC from the gateway's reply becomes deviceMac, while productKey and imageUrl
            // are the ones the screen was started with.
            assertEquals("A1B2C3D4E5F6", bind.getStringExtra("deviceMac"));
            assertEquals(GATEWAY_KEY, bind.getStringExtra("productKey"));
            assertEquals("gw.png", bind.getStringExtra("imageUrl"));
        } finally {
            // the search timer and the ports go with the screen and the stand-in gateway
            controller.pause().stop().destroy();
            gateway.close();
        }
    }

    @Test
    public void lanSearchWithoutAnswerEndsOnTheFailurePageAfterSixMinutes() {
        ActivityController<ScanDeviceActivity> controller = lanSearch();
        ScanDeviceActivity scan = controller.get();
        // At five minutes nothing has been started yet; one more minute passes the deadline, which
        // lies between the two.
        later(Duration.ofMinutes(5));
        assertNull(shadowOf(scan).getNextStartedActivity());
        later(Duration.ofMinutes(1));
        // The failure page learns which kind of device failed through the same type extra the
        // screen received.
        assertEquals(Constant.DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS5GW, started(scan, BindFailureActivity.class).getIntExtra("type", 0));
        controller.pause().stop().destroy();
    }

    @Test
    public void repeatedSocketErrorsOnTheGatewaysHotspotSendItTheWifiDirectly() throws Exception {
        // Port 5968 on loopback plays the gateway's own hotspot, where the configuration is
        // expected; the ten-second timeout makes receive fail the test instead of hanging.
        DatagramSocket hotspot = new DatagramSocket(5968, InetAddress.getLoopbackAddress());
        hotspot.setSoTimeout(10000);
        // The phone reports the gateway's hotspot as its current network, the situation the test
        // name describes.
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("CALREZO-5GW1");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(joined);
        // The home network and password the user chose come in as extras and must reappear in the
        // packet.
        ActivityController<ScanDeviceActivity> controller = lanSearch(new Intent().putExtra("nowWifiName", "Home-2.4G").putExtra("nowPassword", "pass12345"));
        try {
            // each error is taken up on the next tick of the progress (a new percentage every 3.6 s)
            for (int i = 0; i < 8; i++) {
                // onError is called straight on the activity with the shared UDP client, as if the
                // socket kept failing.
                controller.get().onError(XUdp.getUdpClient(), "socket closed", null);
                // Eight rounds of 3.6 s, 28.8 s in all, give the screen eight progress ticks in
                // which to take up the errors.
                later(Duration.ofMillis(3600));
            }
            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            // Blocks until the screen sends, or throws after the ten-second timeout.
            hotspot.receive(packet);
            // The configuration is plain UTF-8 JSON, unlike the Base64 AES search on the LAN.
            JSONObject config = new JSONObject(new String(packet.getData(), 0, packet.getLength(), UTF_8));
            assertEquals("config", config.getString("Op"));
            assertEquals("Home-2.4G", config.getString("Ssid"));
            assertEquals("pass12345", config.getString("Passwd"));
        } finally {
            controller.pause().stop().destroy();
            hotspot.close();
        }
    }

    @Test
    public void beltProvisionedThroughTheSdkBindsWithItsDeviceName() {
        // A non-empty network name, so the SDK goes ahead with provisioning.
        AliScanDeviceActivity scan = beltProvisioning("home");
        // Nine seconds cover the provisioning and the delayed move to binding.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        Intent bind = started(scan, BindWiFiDeviceActivity.class);
        // The belt has no MAC here; deviceMac carries the name the provisioning reports, "dev_"
        // followed by the product key.
        assertEquals("dev_" + BELT_KEY, bind.getStringExtra("deviceMac"));
        assertEquals(BELT_KEY, bind.getStringExtra("productKey"));
    }

    @Test
    public void beltProvisionFailureEndsOnTheFailurePageAfterSixMinutes() {
        // the SDK refuses an empty Wi-Fi name; the screen waits for its deadline
        AliScanDeviceActivity scan = beltProvisioning("");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        later(Duration.ofMinutes(5));
        assertNull(shadowOf(scan).getNextStartedActivity());
        later(Duration.ofMinutes(1));
        assertEquals(BELT_KEY, started(scan, BindFailureActivity.class).getStringExtra("productKey"));
    }

    @Test
    public void typedImeiGoesToBindingAndAnEmptyOneIsRefused() {
        ScanDeviceCodeActivity scan = codeScreen();
        // An empty field only shows the hint as a toast and starts nothing.
        click(scan, R.id.btn_next);
        assertEquals(app.getString(R.string.hint_device_imei), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan).getNextStartedActivity());
        ((EditText) scan.findViewById(R.id.edit_device_imei)).setText(" " + IMEI + " ");
        // The spaces around the IMEI are expected to be trimmed before it is passed on.
        click(scan, R.id.btn_next);
        Intent bind = started(scan, BindWiFiDeviceActivity.class);
        assertEquals(IMEI, bind.getStringExtra("deviceMac"));
        // product_name is handed through from the starting intent unchanged.
        assertEquals("NB烟雾报警器", bind.getStringExtra("product_name"));
    }

    @Test
    public void qrCodeReadByTheScannerFillsTheImei() throws Exception {
        ScanDeviceCodeActivity scan = codeScreen();
        // Granted ahead, so clicking the scan icon opens the scanner without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(scan, R.id.img_scan_code);
        // The scanner is started for a result; receiveResult matches both replies below to this
        // request through scanner.intent.
        ShadowActivity.IntentForResult scanner = shadowOf(scan).getNextStartedActivityForResult();
        // the user backs out of the scanner
        shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_CANCELED, null);
        // A cancelled scan leaves the field empty and shows the failure toast.
        assertEquals(app.getString(R.string.scan_code_fail), ShadowToast.getTextOfLatestToast());

        // the QR picture stands in for the camera frame
        BitMatrix code = new QRCodeWriter().encode(IMEI, BarcodeFormat.QR_CODE, 240, 240);
        // Each QR module becomes one pixel, black where the matrix is set and white elsewhere, 240
        // by 240.
        BufferedImage picture = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                picture.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // The picture goes into the app's cache directory so CaptureActivity can open it by a file
        // Uri.
        File png = new File(app.getCacheDir(), "qr.png");
        ImageIO.write(picture, "png", png);
        // CaptureActivity is built with a copy of the scanner intent plus the picture as data; its
        // result code and intent are then handed back to the code screen as the camera's reading.
        ShadowActivity capture = shadowOf(Robolectric.buildActivity(CaptureActivity.class,
                new Intent(scanner.intent).setData(Uri.fromFile(png))).setup().get());
        shadowOf(scan).receiveResult(scanner.intent, capture.getResultCode(), capture.getResultIntent());
        // The decoded text lands in the IMEI field rather than going straight to binding, so a
        // click on next is still needed.
        assertEquals(IMEI, ((EditText) scan.findViewById(R.id.edit_device_imei)).getText().toString());
        click(scan, R.id.btn_next);
        assertEquals(IMEI, started(scan, BindWiFiDeviceActivity.class).getStringExtra("deviceMac"));
    }

    /** ScanDeviceActivity as ConfigurationWizardActivity starts it for an HS5GW, the phone on Wi-Fi. */
    private ActivityController<ScanDeviceActivity> lanSearch() {
        // No Wi-Fi extras, so the screen has no network name or password to pass on.
        return lanSearch(new Intent());
    }

    /** The same, with what SetWiFiActivity adds to the extras. */
    private ActivityController<ScanDeviceActivity> lanSearch(Intent wifi) {
        // These static fields are shared by every test and screen instance, so each build points
        // them again at loopback, where the local sockets listen.
        ScanDeviceActivity.searchAddress = "127.0.0.1";
        ScanDeviceActivity.gatewayApAddress = "127.0.0.1";
        // A connected Wi-Fi network is reported as active, since the search runs over the LAN.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        // The Wi-Fi extras are added first, so type, productKey and imageUrl win if the same keys
        // are present.
        return Robolectric.buildActivity(ScanDeviceActivity.class, new Intent(app, ScanDeviceActivity.class).putExtras(wifi)
                .putExtra("type", Constant.DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS5GW).putExtra("productKey", GATEWAY_KEY).putExtra("imageUrl", "gw.png")).setup();
    }

    /** AliScanDeviceActivity as the wizard starts it after SetWiFiActivity, for the sleep belt. */
    private AliScanDeviceActivity beltProvisioning(String wifiName) {
        // The Wi-Fi name decides whether the SDK accepts the request; the password is fixed.
        return Robolectric.buildActivity(AliScanDeviceActivity.class, new Intent(app, AliScanDeviceActivity.class)
                .putExtra("type", Constant.DEVICE_TYPE.DEVICE_WIFI_SLEEP).putExtra("productKey", BELT_KEY).putExtra("imageUrl", "belt.png")
                .putExtra("nowWifiName", wifiName).putExtra("nowPassword", "secret")).setup().get();
    }

    /** ScanDeviceCodeActivity as AddDeviceChooseActivity2 starts it for a server product. */
    private ScanDeviceCodeActivity codeScreen() {
        // The product name is expected back unchanged in the binding intent.
        return Robolectric.buildActivity(ScanDeviceCodeActivity.class, new Intent(app, ScanDeviceCodeActivity.class)
                .putExtra("type", -1).putExtra("productKey", "a1RFWinEh5").putExtra("imageUrl", "nb.png")
                .putExtra("product_name", "NB烟雾报警器")).setup().get();
    }

    /**
     * A Wi-Fi gateway on the LAN (here 127.0.0.1:7149): it answers the search for its product,
     * encrypted with its product key padded with "0" to 16 characters, with its MAC, to port 7148.
     */
    private static DatagramSocket gateway(String productKey, String mac) throws Exception {
        // Bound to loopback on 7149 before the thread starts, so no search packet arrives without
        // a socket to take it.
        DatagramSocket socket = new DatagramSocket(7149, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try {
                // Answers one packet at a time until the socket is closed.
                while (true) {
                    DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
                    socket.receive(packet);
                    // A search packet is Base64 text of the AES ciphertext, so the text is decoded
                    // before decryption.
                    byte[] search = Base64.getDecoder().decode(new String(packet.getData(), 0, packet.getLength(), UTF_8));
                    JSONObject json = new JSONObject(new String(aes(Cipher.DECRYPT_MODE, productKey, search), UTF_8));
                    // Only search commands get an answer; any other decrypted command is read and
                    // ignored.
                    if ("search".equals(json.getString("CMD"))) {
                        // The FID from the search is echoed back with the product key, the MAC and
                        // a firmware version.
                        String reply = new JSONObject().put("FID", json.getString("FID")).put("PRODUCTKEY", productKey)
                                .put("MAC", mac).put("WVER", "1.0.0").toString();
                        byte[] data = Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, productKey, reply.getBytes(UTF_8)));
                        // The reply goes to the sender's address but to port 7148, not back to its
                        // source port.
                        socket.send(new DatagramPacket(data, data.length, packet.getAddress(), 7148));
                    }
                }
            } catch (Exception e) {
                // closed
            }
        });
        // A daemon thread does not keep the test JVM alive if a socket is left open.
        thread.setDaemon(true);
        thread.start();
        return socket;
    }

    private static byte[] aes(int mode, String productKey, byte[] data) throws Exception {
        // The product key is padded with '0' characters and cut to 16 bytes: an 11-character key
        // gains five '0's, and a longer one loses its tail past 16.
        byte[] key = (productKey + "0000000000000000").substring(0, 16).getBytes(UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is sixteen '0' characters, the same for every packet in both directions.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec("0000000000000000".getBytes(UTF_8)));
        return cipher.doFinal(data);
    }

    /** Time passes at once: the clock jumps and what is due runs. */
    private static void later(Duration duration) {
        // Advancing the clock alone runs nothing; idle() then runs every message now due on the
        // main looper.
        ShadowSystemClock.advanceBy(duration);
        shadowOf(getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        // By RulesTest a call for another id is accepted, so recording id 0 here lets the next
        // performClick through even right after a click on the same view.
        UsefullUtill.judgeClick(0, 0); // a click long after the last one
        activity.findViewById(id).performClick();
    }

    private static Intent started(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each started() call checks the
        // next screen in order; with none started, next is null and the call fails.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Every move onward is expected to finish the current screen.
        assertTrue(activity.isFinishing());
        return next;
    }
}
