/*
 * Runs the device-discovery screen of a pairing flow: it broadcasts an AES-encrypted search
 * request over UDP every three seconds and listens for an encrypted reply whose product key
 * matches the one passed in the intent. On a match it opens the Wi-Fi bind screen with the MAC
 * address the device reported. Most control passes through one Handler keyed by message codes. A
 * self-rescheduling progress message ticks every 300 ms toward a six-minute deadline, and each
 * time the visible percent changes it runs the current step's action: scanning for a gateway
 * access point, joining one, or rebinding UDP sockets after an error. The integer step field is
 * the state shared by all paths, the Wi-Fi broadcast receiver feeds connection changes back into
 * sendBroadcast, and onDestroy tears down timers, sockets, the multicast lock and every pending
 * message.
 */
package com.calrezo.SmartPension.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blanke.xsocket.tcp.client.bean.TargetInfo;
import com.blanke.xsocket.tcp.client.bean.TcpMsg;
import com.blanke.xsocket.udp.client.UdpClientConfig;
import com.blanke.xsocket.udp.client.XUdp;
import com.blanke.xsocket.udp.client.bean.UdpMsg;
import com.blanke.xsocket.udp.client.listener.UdpClientListener;
import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.utils.AesSecurityHelper;
import com.calrezo.SmartPension.utils.WifiUtils;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utilslibrary.permission.PerimissionsCallback;
import com.calrezo.utilslibrary.permission.PermissionEnum;
import com.calrezo.widget.dialog.MLAlertDialog;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动扫描添加页面
 */
public class ScanDeviceActivity extends BaseActivity implements UdpClientListener {
    //扫描步骤图片
    private ImageView imgScanStep1, imgScanStep2, imgScanStep3, imgScanStep4;
    //扫描步骤文本
    private TextView tvScanStep1, tvScanStep2, tvScanStep3, tvScanStep4;
    /**
     * 显示进度的圈
     */
    private ImageView imgConfigProgress;
    /**
     * 进度条(可添加一个动画效果)
     */
    private View rbarUpdateProgress;
    /**
     * Shows the percentage built by showProgress; its text is also compared with the new
     * percentage, so per-step actions run only when the number changes.
     */
    private TextView txtProgress;
    private TextView txtProgressInfo;
    /**
     * 设备添加失败在这控制显示失败图标，默认不显示
     */
    private ImageView imgUpdateSucceed;
    private Button btnTryAgain;
    private TextView devicecommonTextview;
    private TextView txtPrompt;
    /**
     * 标题栏
     */
    private View titleBar;
    //标题栏返回按钮
    private ImageView titleBarReturn;
    //标题栏标题
    private TextView titleBarTitle;
    //page2 扫描步骤
    private LinearLayout llScanStep1, llScanStep2, llScanStep3, llScanStep4;

    /**
     * Replaced by each getScanResults() call in scanWifiInfo.
     */
    private List<ScanResult> mWifiList = new ArrayList<>();
    private WifiBroadcastReceiver wifiReceiver;
    /**
     * Acquired in onCreate and released in onDestroy; while held, the Wi-Fi stack keeps delivering
     * broadcast and multicast packets, which the UDP search and its replies rely on.
     */
    private WifiManager.MulticastLock lock;

    /**
     * Home network name and password from the intent; sent to the device in the fallback config
     * packet and re-added by the AP check.
     */
    private String nowWifiName;
    private String nowPassword;

    /**
     * Number of join attempts made in the retry branch of sendBroadcast, capped at five.
     */
    private int countConnet = 0;
    private int counts = 0;
    /**
     * Counts how often the search was started; zero means sendBroadcast has not yet opened the
     * 7148 listener and the search timer.
     */
    private int success = 0;
    /**
     * mXUdp is the primary socket and also the one every outgoing packet leaves from, so
     * sendUdpMsg needs it created first; mXUdp2 only exists after an error-driven relisten on a
     * second port.
     */
    private XUdp mXUdp, mXUdp2;
    /**
     * Empty password and OPEN type used when joining the device's own access point.
     */
    private String password = "";

    private String networdType = "OPEN";
    private String wifiName = "CALREZO-";
    /**
     * Target access point SSID; set in onResume to the current network and replaced by
     * scanWifiInfo when a gateway AP shows up.
     */
    private String ssid;
    /**
     * productKeyWithZero is productKey right-padded to 16 characters in onCreate; it is used as
     * the AES key and inside the search JSON.
     */
    private String productKey, productKeyWithZero, imageUrl;
    private int deviceType;
    /**
     * Scan attempt counter: the progress tick scans while it is below 3, the third failed scan
     * finishes the activity, and 5 marks a found gateway so scanning stops.
     */
    private int scanWifi = 0;
    /** Where the search and the fallback config packet go; tests point both at 127.0.0.1. */
    public static String searchAddress = "255.255.255.255", gatewayApAddress = "192.168.251.255";
    /**
     * Overall deadline of 360000 ms, six minutes; the progress formula divides the remaining time
     * by 3600 so the result maps onto 0 to 100.
     */
    private static final int TIME_FIND_DEVICE_TIME_OUT = 360000;
    private static final int MSG_SCAN_DEVICE_TIME_OUT = 10009;

    private static final int UPDATE_FIRMWARE_FAIL_TIME = 120000;
    /**
     * udpTimer runs the repeating search broadcast and is cancelled on the first matching reply;
     * both timers are cancelled in onDestroy.
     */
    private Timer udpTimer, HttpTimer;
    private static final int MSG_UP_UI = 10010;
    private static final int MSG_CONNET_WIFI = 10011;
    private static final int MSG_SCAN_WIFI = 10012;
    private static final int MSG_SMARTLINK_FAIL = 10013;
    private static final int MSG_SMARTLINK_SUCCEED = 10014;
    private static final int MSG_AP_SMARTLINK_CHECK = 10015;
    private static final int MSG_REFRESH_FIND_DEVICE_PROGRESS = 10016;
    private static final int MSG_FINDlOCAL_DEVICE = 10017;
    private static final int TO_WIFI_BIND_ACTIVITY = 10018;
    private static final int MSG_UPDATE_UPDATEPROGRESSBAR = 10003;
    private static final int MSG_UPDATE_FAIL = 10004;
    private static final int MSG_UPDATE_SUCCEED = 10005;
    private static final int MSG_SHOW_UPDATE_SUCCEED_IMG = 10006;//显示升级成功直接返回
    private static final int MSG_AUTO_BACK = 10007;//自动返回


    /**
     * 0 at start, 1 after scanWifiInfo finds a gateway AP, 2 once the search has started, 4 after
     * MSG_SMARTLINK_SUCCEED; it selects what each progress tick does and which step icon turns to
     * the fail icon on timeout.
     */
    private int step = 0;
    private boolean isStart = true;
    /**
     * Set by onError; the next progress tick in step 2 or later rebinds the sockets, and
     * listenerUdp clears it again.
     */
    private boolean isError = false;
    private MLAlertDialog dialogConnectWifiTips;
    /**
     * Latches on the first matching reply so later duplicates don't schedule a second bind screen.
     */
    private boolean isGwResponse = false;
    private String deviceMac;
    /**
     * Incremented on each error rebind; once above 6, listenerUdp sends the config packet straight
     * to the gateway AP.
     */
    private int errorCount = 0;
    /**
     * Created without a Looper argument in a field initializer, so it binds to the thread
     * constructing the activity, the main thread, and its cases can touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNET_WIFI:
                    // Tries to join the gateway AP that was found; this only has an effect while
                    // step is below 2.
                    sendBroadcast("", ssid);
                    break;
                case MSG_SCAN_WIFI:
                    // Incremented before scanning so scanWifiInfo sees the attempt number; the
                    // third call sees 3 and gives up.
                    scanWifi++;
                    scanWifiInfo();
                    break;

                case MSG_SMARTLINK_FAIL:
                    isStart = true;
                    // Shows the failure tip and closes the screen.
                    SmartHomeUtils.shortInfoTips(getString(R.string.devicecommon_SmartLInk_failure));
                    Bundle bundle = new Bundle();
                    bundle.putAll(getIntent().getExtras());
                    finish();
                    break;
                case MSG_SMARTLINK_SUCCEED:
                    // Stops the primary socket so no more search replies are handled, then marks
                    // the final step.
                    if (mXUdp != null) {
                        mXUdp.removeUdpClientListener(ScanDeviceActivity.this);
                        mXUdp.stopUdpServer();
                    }
                    step = 4;
                    break;
                case MSG_AP_SMARTLINK_CHECK:
                    // Drops any other queued check so only one polling chain runs.
                    mHandler.removeMessages(MSG_AP_SMARTLINK_CHECK);
                    final Object obj = msg.obj;
                    final Bundle bundles = msg.getData();
                    checkPermissions(new PerimissionsCallback() {
                        @Override
                        public void onGranted(ArrayList<PermissionEnum> permissionEnums) {
                            // Succeeds as soon as the phone is back on the home network named in
                            // the intent.
                            if (nowWifiName.equals(WifiUtils.getInstance().getWifiConnectedSsid(BaseApplication.getMyApplication()))) {
                                Message newMessage = new Message();
                                newMessage.what = MSG_SMARTLINK_SUCCEED;
                                newMessage.obj = obj;
                                sendMessage(newMessage);
                            } else {
                                // checkedTimes travels in the message data: 0 removes the device
                                // AP config, 1 adds nothing, 2 and later re-add the home network
                                // as WPA, and every round schedules the next check 5 s later.
                                int checkedTimes = 0;
                                if (bundles != null) {
                                    checkedTimes = bundles.getInt("checkedTimes", 0);
                                }
                                if (!TextUtils.isEmpty(ssid) && checkedTimes == 0) {
                                    checkPermissions(new PerimissionsCallback() {
                                        @Override
                                        public void onGranted(ArrayList<PermissionEnum> permissionEnums) {
                                            WifiUtils.getInstance().removeWifiBySsid(ssid);
                                        }

                                        @Override
                                        public void onDenied(ArrayList<PermissionEnum> permissionEnums) {

                                        }
                                    }, PermissionEnum.ACCESS_FINE_LOCATION, PermissionEnum.ACCESS_WIFI_STATE, PermissionEnum.ACCESS_NETWORK_STATE, PermissionEnum.CHANGE_WIFI_STATE);
                                }
                                if (checkedTimes > 1) {
                                    checkPermissions(new PerimissionsCallback() {
                                        @Override
                                        public void onGranted(ArrayList<PermissionEnum> permissionEnums) {
                                            WifiUtils.getInstance().addNetWork(nowWifiName, nowPassword, "WPA");
                                        }

                                        @Override
                                        public void onDenied(ArrayList<PermissionEnum> permissionEnums) {

                                        }
                                    }, PermissionEnum.ACCESS_FINE_LOCATION, PermissionEnum.CHANGE_WIFI_STATE);
                                }
                                Message newMessage = new Message();
                                newMessage.what = MSG_AP_SMARTLINK_CHECK;
                                newMessage.obj = obj;
                                Bundle extrasBundle = new Bundle();
                                extrasBundle.putInt("checkedTimes", checkedTimes + 1);
                                newMessage.setData(extrasBundle);
                                // Polling repeats until the SSID matches or onDestroy clears the
                                // queue; the check carrying checkedTimes 2 runs 10 s after the
                                // first one and is the first to re-add the home network.
                                sendMessageDelayed(newMessage, 5000);
                            }
                        }

                        @Override
                        public void onDenied(ArrayList<PermissionEnum> permissionEnums) {
                            // Without permission to read the SSID, the check counts as passed.
                            Message newMessage = new Message();
                            newMessage.what = MSG_SMARTLINK_SUCCEED;
                            newMessage.obj = obj;
                            sendMessage(newMessage);
                            return;
                        }
                    }, PermissionEnum.ACCESS_FINE_LOCATION, PermissionEnum.ACCESS_WIFI_STATE, PermissionEnum.ACCESS_NETWORK_STATE);
                    break;
                case MSG_REFRESH_FIND_DEVICE_PROGRESS:
                    // A tick without its deadline ends the chain.
                    if (msg.obj == null) {
                        return;
                    }
                    long endMillis = (long) msg.obj;
                    // Stops one second early, so the timeout branch runs once at most 1000 ms
                    // remain.
                    if (endMillis - 1000 > System.currentTimeMillis()) {//时间没到，继续刷新
                        long millis = endMillis - System.currentTimeMillis();
                        // Remaining milliseconds divided by 3600 gives the remaining percent:
                        // 360000 left shows 0%, 180000 left shows 100 - 50 = 50%, and anything
                        // under 3600 shows 100%.
                        int progress = (int) (100 - (millis / 3600));
                        try {
                            // The percent changes about every 3.6 s, so the actions below run at
                            // that pace rather than on every 300 ms tick.
                            if (!(progress + "%").equals(txtProgress.getText().toString())) {
                                if (step == 0) {
                                    //定时扫描设备
                                    if (scanWifi < 3) {
                                        mHandler.sendEmptyMessage(MSG_SCAN_WIFI);
                                    }
                                } else {
                                    if (step == 1) {//判断当前处于已经连接上设备热点，尝试连接网关
                                        String wifiSsid = WifiUtils.getInstance().getWifiConnectedSsid(BaseApplication.getMyApplication());
                                        sendBroadcast(wifiSsid, ssid);
                                    } else {
                                        if (step > 1) {
                                            if (isError) {
                                                // After a socket error, this retries the primary
                                                // socket on 5989 and opens the second socket on
                                                // 5969.
                                                listenerUdp(5989, 5969);
                                            }
                                        }

                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        showProgress(progress);
                        Message newMessage = new Message();
                        newMessage.what = MSG_REFRESH_FIND_DEVICE_PROGRESS;
                        newMessage.obj = endMillis;
                        //继续刷新进度
                        sendMessageDelayed(newMessage, 300);
                    } else {
                        // Deadline reached: shows the failure, marks the icon of the running step
                        // (steps 0 and 1 share the first icon), then hands the original extras to
                        // the failure screen.
                        SmartHomeUtils.shortInfoTips(getString(R.string.bind_fail));
                        rbarUpdateProgress.setVisibility(View.GONE);
                        imgUpdateSucceed.setImageResource(R.drawable.img_heysmart_add_fail);
                        imgUpdateSucceed.setVisibility(View.VISIBLE);
                        btnTryAgain.setVisibility(View.VISIBLE);
                        if (step == 0 || step == 1) {
                            imgScanStep1.clearAnimation();
                            imgScanStep1.setImageResource(R.drawable.icon_heysmart_config_fail);
                        } else if (step == 2) {
                            imgScanStep2.clearAnimation();
                            imgScanStep2.setImageResource(R.drawable.icon_heysmart_config_fail);
                        } else if (step == 3) {
                            imgScanStep3.clearAnimation();
                            imgScanStep3.setImageResource(R.drawable.icon_heysmart_config_fail);
                        } else if (step == 4) {
                            imgScanStep4.clearAnimation();
                            imgScanStep4.setImageResource(R.drawable.icon_heysmart_config_fail);
                        }
                        openActivity(BindFailureActivity.class, getIntent().getExtras());
                        finish();
                    }
                    break;
                case MSG_FINDlOCAL_DEVICE:
                    // Runs 2 s after a matching reply and passes on the MAC address the device
                    // reported.
                    Intent intent = new Intent(ScanDeviceActivity.this, BindWiFiDeviceActivity.class);
                    intent.putExtra("deviceMac", deviceMac);
                    intent.putExtra("productKey", productKey);
                    intent.putExtra("imageUrl", imageUrl);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Shows over the lock screen and keeps the screen on for the search, which can last up to
        // six minutes.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan_device);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        initView();
        initEvent();
        Bundle bundle = getIntent().getExtras();
        // Requires the launching intent to carry extras, because getExtras() is dereferenced
        // directly.
        deviceType = bundle.getInt("type", 0);
        productKey = bundle.getString("productKey", "");
        imageUrl = getIntent().getStringExtra("imageUrl");
        nowWifiName = bundle.getString("nowWifiName");
        nowPassword = bundle.getString("nowPassword");
        // Right-pads with '0' to 16 characters, so "AB12" becomes "AB12000000000000"; a key
        // already 16 or more characters long is left as is.
        StringBuffer buffer = new StringBuffer(productKey);
        while (buffer.toString().length() < 16) {
            buffer.append("0");
        }
        productKeyWithZero = buffer.toString();
        // Starts the progress loop; endMillis rides in msg.obj so each tick can reschedule itself
        // with the same deadline.
        Message newMessage = new Message();
        newMessage.what = MSG_REFRESH_FIND_DEVICE_PROGRESS;
        long endMillis = System.currentTimeMillis() + TIME_FIND_DEVICE_TIME_OUT;
        newMessage.obj = endMillis;
        mHandler.sendMessage(newMessage);
        titleBarReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Press feedback only; returning false lets the click listener still receive the tap.
        titleBarReturn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setScaleX(0.95f);
                        view.setScaleY(0.95f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        break;
                }
                return false;
            }
        });
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initScanStep();
        // The lock is taken here, before any UDP socket exists, so it is already held when replies
        // can arrive.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        lock = wifiManager.createMulticastLock("test wifi");
        lock.acquire();
    }

    private void initView() {
        rbarUpdateProgress = findViewById(R.id.rbar_update_progress);
        imgUpdateSucceed = findViewById(R.id.img_update_succeed);
        { //title
            devicecommonTextview = findViewById(R.id.devicecommon_textview);
        }
        txtPrompt = findViewById(R.id.txt_prompt);
        imgScanStep1 = findViewById(R.id.img_scan_step_1);
        tvScanStep1 = findViewById(R.id.tv_scan_step_1);
        llScanStep1 = findViewById(R.id.ll_scan_step_1);
        imgScanStep2 = findViewById(R.id.img_scan_step_2);
        tvScanStep2 = findViewById(R.id.tv_scan_step_2);
        llScanStep2 = findViewById(R.id.ll_scan_step_2);
        imgScanStep3 = findViewById(R.id.img_scan_step_3);
        tvScanStep3 = findViewById(R.id.tv_scan_step_3);
        llScanStep3 = findViewById(R.id.ll_scan_step_3);
        imgScanStep4 = findViewById(R.id.img_scan_step_4);
        tvScanStep4 = findViewById(R.id.tv_scan_step_4);
        llScanStep4 = findViewById(R.id.ll_scan_step_4);
        titleBar = findViewById(R.id.title_bar);
        titleBarReturn = findViewById(R.id.title_bar_return);
        titleBarTitle = findViewById(R.id.title_bar_title);
        imgConfigProgress = findViewById(R.id.img_config_progress);
        txtProgress = findViewById(R.id.txt_progress);
        txtProgressInfo = findViewById(R.id.txt_progress_info);
        btnTryAgain = findViewById(R.id.btn_try_again);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks permissions and shows the Wi-Fi-off dialog if needed before the search starts.
        connectWiFi();
        wifiReceiver = new WifiBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Registered here and unregistered in onPause, so connection changes are only handled
        // while the screen is in front.
        registerReceiver(wifiReceiver, filter);
        // 保留已在运行的搜索定时器，以便收到设备回复时能取消它
        if (udpTimer == null) {
            udpTimer = new Timer();
        }
        if (HttpTimer == null) {
            HttpTimer = new Timer();
        }
        //连接socket
        String wifiSsid = WifiUtils.getInstance().getWifiConnectedSsid(BaseApplication.getMyApplication());
        // Starts the search on the first resume: step is still below 2 and success is 0, so
        // sendBroadcast opens port 7148 and schedules the broadcast.
        ssid = wifiSsid;
        sendBroadcast(wifiSsid, wifiSsid);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(wifiReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timers stops the periodic search tasks.
        if (udpTimer != null) {
            udpTimer.cancel();
        }
        if (HttpTimer != null) {
            HttpTimer.cancel();
        }
        if (mXUdp != null) {
            mXUdp.removeUdpClientListener(this);
            mXUdp.stopUdpServer();
        }
        if (mXUdp2 != null) {
            mXUdp2.removeUdpClientListener(this);
            mXUdp2.stopUdpServer();
        }
        // Releases the lock acquired in onCreate.
        lock.release();
        mHandler.removeMessages(MSG_SMARTLINK_FAIL);
        mHandler.removeMessages(MSG_SMARTLINK_SUCCEED);
        // 在UI销毁时，移除所有的Handler操作
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onStarted(XUdp xUdp) {
        BaseApplication.getMyApplication().getLogger().e("udp启动" + xUdp.toString());
    }

    @Override
    public void onStoped(XUdp xUdp) {
        BaseApplication.getMyApplication().getLogger().e("udp---停止" + xUdp.toString());
    }

    @Override
    public void onSended(XUdp xUdp, UdpMsg udpMsg) {
        BaseApplication.getMyApplication().getLogger().i("udp---我：" + udpMsg.getSourceDataString());
    }

    @Override
    public void onReceive(XUdp xUdp, UdpMsg udpMsg) {
        BaseApplication.getMyApplication().getLogger().i("udp---收到消息：" + udpMsg.getSourceDataString());
        try {
            // Replies are AES-encrypted text; a decryption failure or a missing FID, PRODUCTKEY,
            // MAC or WVER key throws, and the packet is logged and dropped.
            String message = AesSecurityHelper.decryptAES(udpMsg.getSourceDataString());
            JSONObject json = new JSONObject(message);
            String FID = json.getString("FID");
            String product = json.getString("PRODUCTKEY");
            String mac = json.getString("MAC");
            String DEVICENAME = json.getString("WVER");
            // Compares against the unpadded productKey from the intent; the first match stops the
            // search timer, shows the result image and schedules the bind screen 2 s later.
            if (product.equals(productKey) && !isGwResponse) {
                udpTimer.cancel();
                isGwResponse = true;
                rbarUpdateProgress.setVisibility(View.GONE);
                imgUpdateSucceed.setVisibility(View.VISIBLE);
                imgConfigProgress.clearAnimation();
                deviceMac = mac;
                Message msg = new Message();
                msg.what = MSG_FINDlOCAL_DEVICE;
                mHandler.sendMessageDelayed(msg, 2000);
            }
            BaseApplication.getMyApplication().getLogger().i("udp---解密：" + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(XUdp xUdp, String s, Exception e) {
        BaseApplication.getMyApplication().getLogger().e("udp--- onError：" + xUdp.toString() + s + e);
        // Only flags the error; the next progress tick performs the rebind through listenerUdp.
        isError = true;
    }

    /**
     * 检查权限后检查手机WiFi状态
     */
    private void connectWiFi() {
        // All four permissions must be granted before the Wi-Fi state is checked; otherwise
        // PermissionDenied handles the refusal.
        checkPermissions(new PerimissionsCallback() {
            @Override
            public void onGranted(ArrayList<PermissionEnum> permissionEnums) {
                checkWifiStatus();
            }

            @Override
            public void onDenied(ArrayList<PermissionEnum> permissionEnums) {
                PermissionDenied(permissionEnums);
            }
        }, PermissionEnum.ACCESS_WIFI_STATE, PermissionEnum.CHANGE_WIFI_STATE, PermissionEnum.ACCESS_NETWORK_STATE, PermissionEnum.ACCESS_FINE_LOCATION);
    }


    private void scanWifiInfo() {
        String wifiSsid = WifiUtils.getInstance().getWifiConnectedSsid(BaseApplication.getMyApplication());
        // Already on a gateway AP, so there is nothing to look for.
        if (WifiUtils.getInstance().isGatewayApWifi(wifiSsid)) {
            return;
        }
        WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Turns Wi-Fi on and requests a scan, then reads the current result list, which may still
        // hold results from an earlier scan.
        mWifiManager.setWifiEnabled(true);
        mWifiManager.startScan();
        // 得到扫描结果
        mWifiList.clear();
        mWifiList = mWifiManager.getScanResults();
        if (mWifiList != null && mWifiList.size() > 0) {
            for (int i = 0; i < mWifiList.size(); i++) {
                ScanResult sr = mWifiList.get(i);
                // The first gateway AP in the list wins: its SSID is stored, a join is queued,
                // scanWifi jumps to 5 to stop further scans, and step moves to 1.
                if (WifiUtils.getInstance().isGatewayApWifi(sr.SSID)) {
                    ssid = sr.SSID;
                    mHandler.sendEmptyMessage(MSG_CONNET_WIFI);//发现有ssid就会连接
                    scanWifi = 5;
                    step = 1;
                    return;
                }
            }
        }
        // A third scan without a gateway AP closes the screen.
        if (scanWifi == 3) {
            scanWifi = 0;
            Bundle bundle = new Bundle();
            bundle.putAll(getIntent().getExtras());
            finish();
        }
    }

    /**
     * 首次调用时监听7148端口并定时向7149端口广播加密的搜索消息，之后尝试连接指定WiFi
     *
     * @param from WiFi名字
     * @param to   默认WiFi
     */
    private void sendBroadcast(String from, String to) {
        BaseApplication.getMyApplication().getLogger().e("step:" + step);
        // Everything here only runs before the search starts; once step is 2 or higher, the call
        // does nothing.
        if (step < 2) {
            if (success == 0) {
                // Step is set before the listener starts, so calls coming back in from the
                // receiver skip this block.
                step = 2;
                listenerUdp(7148, 0);
                try {
                    JSONObject json = new JSONObject();
                    json.put("FID", "a124raIjDlNKAd1z");
                    json.put("PRODUCTKEY", productKeyWithZero);
                    json.put("CMD", "search");
                    // Encrypts the JSON with AES-CBC and PKCS7 padding, using the padded product
                    // key as the key.
                    String message = AesSecurityHelper.aesEncrypt(json.toString(), "UTF-8", "AES/CBC/PKCS7Padding", productKeyWithZero, "0000000000000000");
                    // The first send happens immediately, then one every 3000 ms, to searchAddress
                    // port 7149 from the 7148 socket just created.
                    udpTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            sendUdpMsg(searchAddress, message, 7149);
                        }
                    }, 0, 3000);
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e.getMessage());
                }
                success += 1;
            } else {
                BaseApplication.getMyApplication().getLogger().e("countConnet:" + countConnet + "\nwifiSSid:" + from + "\nssid:" + to);
                // Retry branch: up to five attempts to join `to` as an open network with the empty
                // password; an empty target does not count as an attempt.
                if (countConnet < 5) {
                    if (SmartHomeUtils.isEmptyString(to)) {
                        return;
                    }
                    countConnet++;
                    final String ssid = to;
                    checkPermissions(new PerimissionsCallback() {
                        @Override
                        public void onGranted(ArrayList<PermissionEnum> permissionEnums) {
                            WifiUtils.getInstance().addNetWork(ssid, password, networdType);
                        }

                        @Override
                        public void onDenied(ArrayList<PermissionEnum> permissionEnums) {

                        }
                    }, PermissionEnum.ACCESS_FINE_LOCATION, PermissionEnum.CHANGE_WIFI_STATE);
                } else if (countConnet == 5) {//连接失败
                    Bundle bundle = new Bundle();
                    bundle.putAll(getIntent().getExtras());
                }
            }
        }
    }

    private void listenerUdp(int port, int port2) {
        // A port of 0 skips that socket.
        if (port != 0) {
            // The first call creates the primary client on the given port; a running client is
            // left alone, and only a stopped one is rebuilt after an error.
            if (mXUdp == null) {
                mXUdp = XUdp.getUdpClient();
                mXUdp.config(new UdpClientConfig.Builder().setLocalPort(port).create());
                mXUdp.addUdpClientListener(this);
                mXUdp.startUdpServer();
            } else if (mXUdp.isUdpServerRuning()) {
                BaseApplication.getMyApplication().getLogger().e("Udp正在运行");
            } else if (isError) {
                errorCount += 1;
                mXUdp.removeUdpClientListener(this);
                mXUdp.stopUdpServer();
                mXUdp = XUdp.getUdpClient();
                mXUdp.config(new UdpClientConfig.Builder().setLocalPort(port).create());
                mXUdp.addUdpClientListener(this);
                mXUdp.startUdpServer();
            }
        }
        // Unlike the primary socket, the second one is rebuilt on any error, even while it is
        // running.
        if (port2 != 0) {
            if (mXUdp2 == null) {
                mXUdp2 = XUdp.getUdpClient();
                mXUdp2.config(new UdpClientConfig.Builder().setLocalPort(port2).create());
                mXUdp2.addUdpClientListener(this);
                mXUdp2.startUdpServer();
            } else {
                if (mXUdp2.isUdpServerRuning()) {
                    BaseApplication.getMyApplication().getLogger().e("Udp正在运行");
                }
                if (isError) {
                    errorCount += 1;
                    mXUdp2.removeUdpClientListener(this);
                    mXUdp2.stopUdpServer();
                    mXUdp2 = XUdp.getUdpClient();
                    mXUdp2.config(new UdpClientConfig.Builder().setLocalPort(port2).create());
                    mXUdp2.addUdpClientListener(this);
                    mXUdp2.startUdpServer();
                }
            }
        }

        // Clears the error so each onError leads to at most one rebind.
        isError = false;
        if (errorCount > 6) {//多次出错后，若连着设备热点则直接发送配网信息
            BaseApplication.getMyApplication().getLogger().i("errorCount:" + errorCount);
            // Falls back only in step 2 and only while connected to a gateway AP: the packet holds
            // the AP's MAC, the home SSID and password, and the AP's BSSID, and goes as plain JSON
            // to gatewayApAddress port 5968.
            if (step == 2) {
                String wifiSsid = WifiUtils.getInstance().getWifiConnectedSsid(BaseApplication.getMyApplication());
                if (WifiUtils.getInstance().isGatewayApWifi(wifiSsid)) {
                    deviceMac = WifiUtils.getInstance().getConnectedWifiMacAddress(BaseApplication.getMyApplication());
                    JSONObject json = new JSONObject();
                    try {
                        json.put("MAC", deviceMac);
                        json.put("Op", "config");
                        json.put("Ssid", nowWifiName);
                        json.put("Passwd", nowPassword);
                        String wifiAddress = WifiUtils.getInstance().getWifiConnectedBssid(BaseApplication.getMyApplication());
                        json.put("Index", wifiAddress);
                        sendUdpMsg(gatewayApAddress, json.toString(), 5968);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Always sends through mXUdp, so listenerUdp must have created it first; each message goes to
     * the given ip and port.
     */
    private void sendUdpMsg(String ip, String s, int port) {
        TargetInfo targetInfo = new TargetInfo(ip, port);
        mXUdp.sendMsg(new UdpMsg(s, targetInfo, TcpMsg.MsgType.Send), true);
    }

    /**
     * Hides all four step rows and gives them spinning connecting icons; the progress ring gets
     * its own animation instance.
     */
    private void initScanStep() {
        llScanStep1.setVisibility(View.GONE);
        llScanStep2.setVisibility(View.GONE);
        llScanStep3.setVisibility(View.GONE);
        llScanStep4.setVisibility(View.GONE);
        imgScanStep1.setImageDrawable(getResources().getDrawable(R.drawable.icon_heysmart_config_connetcing));
        imgScanStep2.setImageDrawable(getResources().getDrawable(R.drawable.icon_heysmart_config_connetcing));
        imgScanStep3.setImageDrawable(getResources().getDrawable(R.drawable.icon_heysmart_config_connetcing));
        imgScanStep4.setImageDrawable(getResources().getDrawable(R.drawable.icon_heysmart_config_connetcing));
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        anim.setInterpolator(new LinearInterpolator());
        imgScanStep1.startAnimation(anim);
        imgScanStep2.startAnimation(anim);
        imgScanStep3.startAnimation(anim);
        imgScanStep4.startAnimation(anim);
        Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        anim2.setInterpolator(new LinearInterpolator());
        imgConfigProgress.startAnimation(anim2);
    }

    /**
     * 按当前步骤(0~4)更新扫描步骤的显示
     */
    private void setScanStep(int step) {
        // Each step repeats the success marks of the earlier steps, so it can be called with any
        // step on its own; 0 and 1 show the same state.
        switch (step) {
            case 0:
                //初始化
                llScanStep1.setVisibility(View.VISIBLE);
                imgScanStep1.setImageDrawable(getResources().getDrawable(R.drawable.icon_heysmart_config_connetcing));
                tvScanStep1.setText(R.string.tips_device_connecting);
                break;
            case 1:
                //连接设备热点
                llScanStep1.setVisibility(View.VISIBLE);
                imgScanStep1.setImageDrawable(getResources().getDrawable(R.drawable.icon_heysmart_config_connetcing));
                tvScanStep1.setText(R.string.tips_device_connecting);
                break;
            case 2:
                tvScanStep1.setText(R.string.tips_connected_device_succeed);
                imgScanStep1.clearAnimation();
                imgScanStep1.setImageDrawable(getResources().getDrawable(R.drawable.icon_heysmart_config_succeed));
                llScanStep2.setVisibility(View.VISIBLE);
                break;
            case 3:

                tvScanStep1.setText(R.string.tips_connected_device_succeed);
                imgScanStep1.clearAnimation();
                imgScanStep1.setImageDrawable(getResources().getDrawable(R.drawable.icon_heysmart_config_succeed));
                llScanStep2.setVisibility(View.VISIBLE);
                tvScanStep2.setText(R.string.tips_send_data_to_device_succeed);
                imgScanStep2.clearAnimation();
                imgScanStep2.setImageDrawable(getResources().getDrawable(R.drawable.icon_heysmart_config_succeed));
                llScanStep3.setVisibility(View.VISIBLE);


                break;
            case 4:
                tvScanStep1.setText(R.string.tips_connected_device_succeed);
                imgScanStep1.clearAnimation();
                imgScanStep1.setImageDrawable(getResources().getDrawable(R.drawable.icon_heysmart_config_succeed));
                llScanStep2.setVisibility(View.VISIBLE);
                tvScanStep2.setText(R.string.tips_send_data_to_device_succeed);
                imgScanStep2.clearAnimation();
                imgScanStep2.setImageDrawable(getResources().getDrawable(R.drawable.icon_heysmart_config_succeed));
                llScanStep3.setVisibility(View.VISIBLE);
                tvScanStep3.setText(R.string.tips_device_connect_net_succeed);
                imgScanStep3.clearAnimation();
                imgScanStep3.setImageDrawable(getResources().getDrawable(R.drawable.icon_heysmart_config_succeed));
                llScanStep4.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Builds, for example, "42%": the digits at 35sp over [0, 2) and the percent sign at 17sp over
     * [2, 3).
     */
    private void showProgress(int progress) {
        String s = progress + "";
        String result = s + "%";
        SpannableString ss = new SpannableString(result);
        AbsoluteSizeSpan sizeFont = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_size_35sp));
        AbsoluteSizeSpan percentFont = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_size_17sp));
        ss.setSpan(sizeFont, 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(percentFont, result.length() - 1, result.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txtProgress.setText(ss);
    }

    /**
     * Feeds Wi-Fi changes back into sendBroadcast; the on/off branch only logs.
     */
    public class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {//系统WiFi开关状态发生变化改变的广播
                //这个监听wifi的打开与关闭，与wifi的连接无关
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLING:
                        BaseApplication.getMyApplication().getLogger().i("正在关闭");
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        BaseApplication.getMyApplication().getLogger().i("已经关闭");
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        BaseApplication.getMyApplication().getLogger().i("正在打开");
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        BaseApplication.getMyApplication().getLogger().i("已经打开");
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        BaseApplication.getMyApplication().getLogger().i("未知状态");
                        break;
                    default:
                        break;
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {//网络状态改变的广播
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                BaseApplication.getMyApplication().getLogger().i("--NetworkInfo--" + info.toString());
                if (NetworkInfo.State.DISCONNECTED == info.getState()) {//wifi没连接上
                    BaseApplication.getMyApplication().getLogger().i("wifi没连接上");
                } else if (NetworkInfo.State.CONNECTED == info.getState()) {//wifi连接上了
                    BaseApplication.getMyApplication().getLogger().i("wifi连接上了");
                    //获取当前wifi名称
                    String wifiSSid = null;
                    if (!SmartHomeUtils.isEmptyString(info.getExtraInfo())) {
                        wifiSSid = info.getExtraInfo();
                    } else {
                        wifiSSid = WifiUtils.getInstance().getWifiConnectedSsid(BaseApplication.getMyApplication());
                    }
                    // No SSID yet, so there is nothing to act on.
                    if (SmartHomeUtils.isEmptyString(wifiSSid)) {
                        return;
                    }
                    sendBroadcast(wifiSSid, ssid);
                    if (dialogConnectWifiTips != null) {
                        try {
                            dialogConnectWifiTips.dismiss();
                        } catch (Exception e) {
                            BaseApplication.getMyApplication().getLogger().e(e);
                        }
                        dialogConnectWifiTips = null;
                    }
                } else if (NetworkInfo.State.CONNECTING == info.getState()) {//wifi正在连接
                    BaseApplication.getMyApplication().getLogger().d("wifi正在连接");
                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {//系统扫描WiFi完成后发出的广播
                BaseApplication.getMyApplication().getLogger().i("网络列表变化了");
                String wifiSsid = WifiUtils.getInstance().getWifiConnectedSsid(BaseApplication.getMyApplication());
                BaseApplication.getMyApplication().getLogger().d("wifiSSid:" + wifiSsid);
                if (SmartHomeUtils.isEmptyString(wifiSsid)) {
                    return;
                }
                // New scan results give another chance to act on the current network.
                sendBroadcast(wifiSsid, ssid);
            }
        }
    }

    private void checkWifiStatus() {
        // Only prompts when the phone is not on Wi-Fi; the dialog reference is kept so the
        // receiver can dismiss it on connect.
        if (!SmartHomeUtils.isWifi(this)) {
            dialogConnectWifiTips = showDialog(getString(R.string.msg_open_phone_wifi)
                    , getString(R.string.title_phone_wifi_not_open)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Settings.Panel exists from Android 10 (Q); older versions open the
                            // full Wi-Fi settings instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                                startActivity(panelIntent);
                            } else {
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }
                            dialogConnectWifiTips = null;
                        }
                    }
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Declining to turn on Wi-Fi leaves the screen.
                            finish();
                            dialogConnectWifiTips = null;
                        }
                    });
        }
    }

    /**
     * Empty hook called from onCreate.
     */
    private void initEvent() {
    }


}
