package com.calrezo.SmartPension.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

import java.util.List;

/**
 * The phone's Wi-Fi connection, through WifiManager.
 */
public class WifiUtils {
    /** SSIDs of a gateway's own access point begin with this (ScanDeviceActivity.wifiName). */
    private static final String GATEWAY_AP_PREFIX = "CALREZO-";
    private static WifiUtils instance;

    public static synchronized WifiUtils getInstance() {
        if (instance == null) {
            instance = new WifiUtils();
        }
        return instance;
    }

    private WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * @return the connected network's SSID without quotes, "" when not connected or not readable
     */
    public String getWifiConnectedSsid(Context context) {
        WifiInfo info = wifiManager(context).getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // Android reports UNKNOWN_SSID when not connected or when the app may not read the name.
        // Both cases give "".
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // Android quotes an SSID that reads as text, so "\"Home\"" becomes "Home". An unquoted
        // SSID is kept as it is. The length check keeps a lone quote from being cut.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * @return the connected access point's BSSID ("aa:bb:cc:dd:ee:ff"), or null
     */
    public String getWifiConnectedBssid(Context context) {
        WifiInfo info = wifiManager(context).getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    /**
     * The MAC of the access point the phone is joined to, as devices report it: upper case
     * without colons ("AABBCCDDEEFF"). Joined to a gateway's own AP, this is the gateway.
     */
    public String getConnectedWifiMacAddress(Context context) {
        String bssid = getWifiConnectedBssid(context);
        // For example, "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF". No BSSID gives "".
        return bssid == null ? "" : bssid.replace(":", "").toUpperCase();
    }

    public boolean isGatewayApWifi(String ssid) {
        return ssid != null && ssid.startsWith(GATEWAY_AP_PREFIX);
    }

    public boolean isWifi(Context context) {
        return SmartHomeUtils.isWifi(context);
    }

    /**
     * Joins the network: type "OPEN" for no password, otherwise WPA with pwd.
     */
    public void addNetWork(String ssid, String pwd, String type) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects text SSIDs and passwords wrapped in double quotes.
        config.SSID = "\"" + ssid + "\"";
        if ("OPEN".equals(type)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + pwd + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        WifiManager manager = wifiManager(BaseApplication.getMyApplication());
        int networkId = manager.addNetwork(config);
        // addNetwork returns -1 when refused, and then nothing is enabled. Enabling with true
        // disconnects the other networks.
        if (networkId != -1) {
            manager.enableNetwork(networkId, true);
        }
    }

    public void removeWifiBySsid(String ssid) {
        WifiManager manager = wifiManager(BaseApplication.getMyApplication());
        List<WifiConfiguration> configs = manager.getConfiguredNetworks();
        // Can be null, for example with Wi-Fi off. Nothing is then removed.
        if (configs == null) {
            return;
        }
        for (WifiConfiguration config : configs) {
            // Stored SSIDs are quoted. Every entry with this name is removed.
            if (("\"" + ssid + "\"").equals(config.SSID)) {
                manager.removeNetwork(config.networkId);
            }
        }
    }
}
