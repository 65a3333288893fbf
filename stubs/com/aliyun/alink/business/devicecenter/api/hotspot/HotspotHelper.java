package com.aliyun.alink.business.devicecenter.api.hotspot;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;

/**
 * Stand-in for the Aliyun IoT device-center SDK (not served here): provisioning over the phone's
 * hotspot. This stand-in cannot open the phone's hotspot, so setupWifiAP reports onFail and no
 * device is ever discovered on it; switchAP plays the device that takes the Wi-Fi name and
 * password. Listeners are called on the main thread.
 */
public class HotspotHelper {

    public interface ISetupWifiAPListener {
        void onEnable();

        void onFail();
    }

    public interface IPAPDiscoveryListener {
        void onFound(LocalDevice localDevice);
    }

    public interface ISwitchApResultListenr {
        void onSucc(DeviceInfo deviceInfo);

        void onFail(String s);
    }

    private static HotspotHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HotspotHelper getInstance() {
        if (instance == null) instance = new HotspotHelper();
        return instance;
    }

    public void setupWifiAP(Context context, final ISetupWifiAPListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail();
            }
        });
    }

    /** No hotspot is open, so no device joins and onFound is never called. */
    public void discoveryDevices(IPAPDiscoveryListener listener) {
    }

    /** Hands the Wi-Fi name and password to the device; an empty password is an open Wi-Fi. */
    public void switchAP(final LocalDevice localDevice, final String ssid, final String password,
                         final ISwitchApResultListenr listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(ssid) || password == null) {
                    listener.onFail("ssid or password is missing");
                    return;
                }
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.productKey = localDevice.productKey;
                deviceInfo.deviceName = "dev_" + localDevice.productKey;
                listener.onSucc(deviceInfo);
            }
        });
    }

    /** The phone never left its Wi-Fi here, so there is nothing to switch back. */
    public void recoverWiFiConnect(Context context) {
    }
}
