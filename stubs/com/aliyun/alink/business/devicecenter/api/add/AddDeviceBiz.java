package com.aliyun.alink.business.devicecenter.api.add;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

/**
 * Stand-in for the Aliyun IoT device-center SDK (not served here). It plays the device being
 * provisioned: startAddDevice checks the product key (onPreCheck) and prepares (onProvisionPrepare);
 * toggleProvision hands over the Wi-Fi name and password (onProvisioning), and the device joins
 * that Wi-Fi DEVICE_JOIN_MS later (onProvisionedResult with its deviceName), unless the given
 * timeout runs out first. An empty password is an open Wi-Fi. Every step is posted on the main
 * thread with a delay; stopAddDevice cancels the pending steps.
 */
public class AddDeviceBiz {

    /** onProvisionPrepare type: the device waits for the Wi-Fi name and password. */
    private static final int PREPARE_TYPE_WIFI = 1;
    private static final long STEP_DELAY_MS = 500;
    private static final long DEVICE_JOIN_MS = 5000;

    private static AddDeviceBiz instance;

    private Handler handler;
    private DeviceInfo device;
    private IAddDeviceListener listener;

    public static synchronized AddDeviceBiz getInstance() {
        if (instance == null) instance = new AddDeviceBiz();
        return instance;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public void startAddDevice(Context context, final IAddDeviceListener listener) {
        stopAddDevice();
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
        final DeviceInfo target = device;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (target == null || TextUtils.isEmpty(target.productKey)) {
                    stopAddDevice();
                    listener.onPreCheck(false, new DCErrorCode(DCErrorCode.PARAMS_ERROR, "productKey is missing"));
                    return;
                }
                listener.onPreCheck(true, null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProvisionPrepare(PREPARE_TYPE_WIFI);
                    }
                }, STEP_DELAY_MS);
            }
        }, STEP_DELAY_MS);
    }

    /**
     * @param timeout seconds the device is given to join the Wi-Fi
     */
    public void toggleProvision(String ssid, String password, int timeout) {
        final IAddDeviceListener l = listener;
        if (l == null) return;
        final DeviceInfo target = device;
        if (TextUtils.isEmpty(ssid) || password == null) {
            finish(l, STEP_DELAY_MS, null, new DCErrorCode(DCErrorCode.PARAMS_ERROR, "ssid or password is missing"));
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                l.onProvisioning();
            }
        }, STEP_DELAY_MS);
        // In this stub only the timeout decides the outcome, where the real SDK waits on the
        // device: timeout 4 fails after 4000 ms, timeout 5 or more succeeds after 5000 ms.
        if (timeout * 1000L < DEVICE_JOIN_MS) {
            finish(l, timeout * 1000L, null, new DCErrorCode(DCErrorCode.PROVISION_TIMEOUT,
                    "device did not join " + ssid + " within " + timeout + " s"));
        } else {
            DeviceInfo joined = new DeviceInfo();
            joined.productKey = target.productKey;
            joined.productId = target.productId;
            joined.linkType = target.linkType;
            // A device met on the phone's hotspot already told its name.
            joined.deviceName = target.deviceName != null ? target.deviceName : "dev_" + target.productKey;
            finish(l, DEVICE_JOIN_MS, joined, null);
        }
    }

    public void stopAddDevice() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void finish(final IAddDeviceListener l, long delayMs, final DeviceInfo deviceInfo, final DCErrorCode error) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAddDevice();
                l.onProvisionedResult(error == null, deviceInfo, error);
            }
        }, delayMs);
    }
}
