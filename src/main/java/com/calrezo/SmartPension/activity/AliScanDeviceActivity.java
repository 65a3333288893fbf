/*
 * Drives an Android device-binding screen that puts a device on the phone's Wi-Fi through the
 * Aliyun device-center SDK, and shows a timed progress view with up to four step rows. onCreate
 * reads the binding parameters from the intent extras (via initEven) and picks a path by link
 * type. It also starts a self-rescheduling handler tick that turns a six-minute deadline into a
 * percentage. Broadcast and device-AP paths go straight to dmsDevice; the phone-hotspot path first
 * sets up the hotspot, finds a device with a matching product key and switches it to the target
 * network, then calls dmsDevice. The SDK callbacks write the shared step field that the tick
 * renders; success hands off to BindWiFiDeviceActivity after two seconds, and reaching the
 * deadline opens BindFailureActivity instead.
 */
package com.calrezo.SmartPension.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.TextView;

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener;
import com.aliyun.alink.business.devicecenter.api.add.LinkType;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.hotspot.HotspotHelper;
import com.aliyun.alink.business.devicecenter.api.hotspot.LocalDevice;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.calrezo.SmartPension.R;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utilslibrary.UsefullUtill;
import com.calrezo.widget.dialog.MLAlertDialog;
import com.jaeger.library.StatusBarUtil;

import java.util.EnumSet;

/**
 * 扫码绑定设备
 */
public class AliScanDeviceActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    /**
     * rbarUpdateProgress is the progress container hidden on both success and timeout;
     * imgUpdateSucceed is reused for the success image and, on timeout, for the failure image.
     */
    private View rbarUpdateProgress;
    private ImageView imgConfigProgress;
    private ImageView imgUpdateSucceed;
    private TextView txtProgress;
    private TextView txtProgressInfo;
    private TextView txtPrompt;
    private TextView devicecommonTextview;

    /**
     * Four step rows, each with a container, a status icon and a caption; setScanStep reveals them
     * cumulatively and the timeout branch marks the current one failed.
     */
    private View llScanStep1,llScanStep2,llScanStep3,llScanStep4;
    private ImageView imgScanStep1,imgScanStep2,imgScanStep3,imgScanStep4;
    private TextView tvScanStep1,tvScanStep2,tvScanStep3,tvScanStep4;

    private Button btnTryAgain;

    /**
     * Handler message codes, all three handled by mHandler on the main looper.
     */
    private static final int MSG_REFRESH_FIND_DEVICE_PROGRESS = 10016;
    private static final int MSG_FINDlOCAL_DEVICE = 10017;
    private static final int MSG_START_DMS_DEVICE = 10018;
    /**
     * Deadline for the whole binding: 3 × 60 × 1000 × 2 = 360000 ms, six minutes. The tick divides
     * the remaining time by 3600, so the full span maps to exactly 100 percent points.
     */
    private static final int TIME_FIND_DEVICE_TIME_OUT = 3 * 60 * 1000 * 2;

    /**
     * Binding parameters copied from the intent extras in initEven; each falls back to an empty
     * string when its key is absent.
     */
    private String productKey;
    private String nowWifiName;
    private String nowPassword;
    private String productId;
    private String imageUrl;
    /**
     * Filled from deviceInfo.deviceName on a successful provision and forwarded to
     * BindWiFiDeviceActivity; on the BLE and scan paths it is still null when forwarded.
     */
    private String deviceMac;
    private int deviceType;
    /**
     * Integer link type from the extras, also checked in onProvisionStatus; distinct from the
     * string link type name that is passed to dmsDevice.
     */
    private int linkType;
    private int step = 0;//只管是第几步，对应绑定第几步

    /**
     * DeviceInfo returned by the hotspot switch; when set, dmsDevice provisions this object
     * instead of building a fresh one.
     */
    private DeviceInfo deviceInfoScan;

    private EnumSet<DiscoveryType> discoveryTypes = EnumSet.of(DiscoveryType.BLE_ENROLLEE_DEVICE,
            DiscoveryType.LOCAL_ONLINE_DEVICE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags let the screen appear over the lock screen, wake the display and keep it on
        // while binding runs for up to six minutes.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_scan_device);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);

        // initView must run first because initEven and initScanStep use the views it looks up;
        // messages posted by initEven are handled only after onCreate returns, since the handler
        // runs on the main looper.
        initView();
        initEven();
        initScanStep();

        // Starts the progress tick; the message carries the absolute deadline in ms, so each
        // reschedule reuses the same end time instead of counting ticks.
        Message msg = new Message();
        msg.what = MSG_REFRESH_FIND_DEVICE_PROGRESS;
        msg.obj = System.currentTimeMillis() + TIME_FIND_DEVICE_TIME_OUT;
        mHandler.sendMessage(msg);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the SDK flow and drops pending handler messages, so neither a queued progress tick
        // nor the delayed hand-off runs after the activity is gone.
        AddDeviceBiz.getInstance().stopAddDevice();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int eId = v.getId();
        // judgeClick gates repeat clicks on the same view id within 500 ms; a false result is
        // logged as a too-fast click and dropped.
        boolean judgeClick = UsefullUtill.judgeClick(eId, 500);
        if (!judgeClick) {
            BaseApplication.getMyApplication().getLogger().d("点击过快");
            return;
        }

        // Only the title-bar return view has an action in this method.
        if (eId == R.id.title_bar_return) {
            finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Gives pressed feedback by scaling to 0.95 and back; returning false leaves the event
        // unconsumed, so the click listener still fires.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //按下,缩小为原来的0.95倍
                v.setScaleX(0.95f);
                v.setScaleY(0.95f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //抬起或取消时恢复原比例
                v.setScaleX(1f);
                v.setScaleY(1f);
                break;
        }

        return false;
    }

    private void initView() {
        titleBarReturn = findViewById(R.id.title_bar_return);
        titleBarTitle = findViewById(R.id.title_bar_title);

        rbarUpdateProgress = findViewById(R.id.rbar_update_progress);
        imgConfigProgress = findViewById(R.id.img_config_progress);
        txtProgress = findViewById(R.id.txt_progress);
        txtProgressInfo = findViewById(R.id.txt_progress_info);
        imgUpdateSucceed = findViewById(R.id.img_update_succeed);
        devicecommonTextview = findViewById(R.id.devicecommon_textview);
        txtPrompt = findViewById(R.id.txt_prompt);

        llScanStep1 = findViewById(R.id.ll_scan_step_1);
        imgScanStep1 = findViewById(R.id.img_scan_step_1);
        tvScanStep1 = findViewById(R.id.tv_scan_step_1);

        llScanStep2 = findViewById(R.id.ll_scan_step_2);
        imgScanStep2 = findViewById(R.id.img_scan_step_2);
        tvScanStep2 = findViewById(R.id.tv_scan_step_2);

        llScanStep3 = findViewById(R.id.ll_scan_step_3);
        imgScanStep3 = findViewById(R.id.img_scan_step_3);
        tvScanStep3 = findViewById(R.id.tv_scan_step_3);

        llScanStep4 = findViewById(R.id.ll_scan_step_4);
        imgScanStep4 = findViewById(R.id.img_scan_step_4);
        tvScanStep4 = findViewById(R.id.tv_scan_step_4);

        btnTryAgain = findViewById(R.id.btn_try_again);
    }

    private void initEven() {
        titleBarReturn.setOnClickListener(this);
        btnTryAgain.setOnClickListener(this);

        titleBarReturn.setOnTouchListener(this);

        // The screen must be started with extras; each int read falls back to 0 when its key is
        // absent.
        Bundle bundle = getIntent().getExtras();
        deviceType = bundle.getInt("type", 0);
        linkType = bundle.getInt("link_type", 0);
        productKey = bundle.getString("productKey", "");
        nowWifiName = bundle.getString("nowWifiName", "");
        nowPassword = bundle.getString("nowPassword", "");
        productId = bundle.getString("productID", "");
        imageUrl = bundle.getString("imageUrl",  "");

        // Selects the provisioning path: broadcast and device-AP post MSG_START_DMS_DEVICE with
        // the SDK link type name, and phone hotspot goes through hotDevice first. BLE and scan
        // forward directly to BindWiFiDeviceActivity. Any other value leaves only the progress
        // tick running, which ends in the failure screen at the deadline.
        switch (linkType) {
            case Constant.LINK_TYPE_INT.WIFI_SMARTLINK:
                Message msg1 = new Message();
                msg1.what = MSG_START_DMS_DEVICE;
                msg1.obj = LinkType.ALI_BROADCAST.getName();
                mHandler.sendMessage(msg1);
                break;
            case Constant.LINK_TYPE_INT.DEVICE_AP:
                Message msg5 = new Message();
                msg5.what = MSG_START_DMS_DEVICE;
                msg5.obj = LinkType.ALI_SOFT_AP.getName();
                mHandler.sendMessage(msg5);
                break;
            case Constant.LINK_TYPE_INT.WIFI_AP:
                hotDevice();
                break;
            case Constant.LINK_TYPE_INT.BLE:
                mHandler.sendEmptyMessage(MSG_FINDlOCAL_DEVICE);
                break;
            case Constant.LINK_TYPE_INT.SCAN:
                mHandler.sendEmptyMessage(MSG_FINDlOCAL_DEVICE);
                break;
        }

    }

    /**
     * Resets all four rows to hidden with spinning connecting icons; one Animation instance is
     * shared by the four step images and a second one drives the main progress image.
     */
    private void initScanStep(){
        llScanStep1.setVisibility(View.GONE);
        llScanStep2.setVisibility(View.GONE);
        llScanStep3.setVisibility(View.GONE);
        llScanStep4.setVisibility(View.GONE);

        imgScanStep1.setImageDrawable(getResources().getDrawable(R.drawable.icon_heysmart_config_connetcing));
        imgScanStep2.setImageDrawable(getResources().getDrawable(R.drawable.icon_heysmart_config_connetcing));
        imgScanStep3.setImageDrawable(getResources().getDrawable(R.drawable.icon_heysmart_config_connetcing));
        imgScanStep4.setImageDrawable(getResources().getDrawable(R.drawable.icon_heysmart_config_connetcing));

        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        imgScanStep1.startAnimation(rotate);
        imgScanStep2.startAnimation(rotate);
        imgScanStep3.startAnimation(rotate);
        imgScanStep4.startAnimation(rotate);

        Animation rotate2 = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        LinearInterpolator lin2 = new LinearInterpolator();
        rotate2.setInterpolator(lin2);
        imgConfigProgress.startAnimation(rotate2);
    }

    /**
     * Renders a step cumulatively: step n marks rows 1 to n−1 as succeeded, stops their spin and
     * makes row n visible. Steps 0 and 1 both show row 1 as connecting; values outside 0–4 change
     * nothing. Example: step 3 sets rows 1 and 2 to the succeed icon and shows row 3 still
     * spinning.
     */
    private void setScanStep(int step){
        switch (step){
            case 0:
            case 1:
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
     * Main-looper handler, so SDK callbacks that post here get their UI work onto the main thread;
     * it runs the progress tick, the hand-off to the next screen and the start of provisioning.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_REFRESH_FIND_DEVICE_PROGRESS:
                    if (msg.obj != null) {
                        // obj is the boxed absolute deadline set in onCreate and passed along on
                        // each reschedule.
                        long contiueBindTime = (long) msg.obj;
                        // Keeps ticking while more than one second remains; otherwise the binding
                        // has timed out.
                        if ((contiueBindTime - 1000) > System.currentTimeMillis()) {
                            // Percent elapsed out of 360000 ms, since remaining/3600 counts down
                            // from 100. Example: 180000 ms left gives 100 − 50 = 50; 3600 ms left
                            // gives 99.
                            int progress = (int) (100 - ((contiueBindTime - System.currentTimeMillis()) / 3600));

                            // The shown text is the n% string from showProgress, so setScanStep
                            // reruns only when the whole percent changes, about every 3.6 s,
                            // picking up any step written by the SDK callbacks.
                            if (!(progress + "%").equals(txtProgress.getText().toString())) {
                                setScanStep(step);
                            }

                            showProgress(progress);

                            Message msg1 = new Message();
                            msg1.what = MSG_REFRESH_FIND_DEVICE_PROGRESS;
                            msg1.obj = contiueBindTime;
                            // Reschedules itself every 300 ms with the same deadline until time
                            // runs out or the handler is cleared.
                            sendMessageDelayed(msg1,300);

                        } else {
                            // Timeout: the failure is shown on screen and the current step's row
                            // gets the fail icon. The failure screen then opens with the original
                            // extras, and this one closes.
                            SmartHomeUtils.shortInfoTips(getString(R.string.bind_fail));
                            rbarUpdateProgress.setVisibility(View.GONE);
                            imgUpdateSucceed.setImageResource(R.drawable.img_heysmart_add_fail);
                            imgUpdateSucceed.setVisibility(View.VISIBLE);
                            btnTryAgain.setVisibility(View.VISIBLE);

                            //正在连接设备
                            if(step == 0 || step == 1){
                                imgScanStep1.clearAnimation();
                                imgScanStep1.setImageResource(R.drawable.icon_heysmart_config_fail);
                            }else if(step == 2){
                                imgScanStep2.clearAnimation();
                                imgScanStep2.setImageResource(R.drawable.icon_heysmart_config_fail);
                            }else if(step == 3){
                                imgScanStep3.clearAnimation();
                                imgScanStep3.setImageResource(R.drawable.icon_heysmart_config_fail);
                            }else if(step == 4){
                                imgScanStep4.clearAnimation();
                                imgScanStep4.setImageResource(R.drawable.icon_heysmart_config_fail);
                            }

                            openActivity(BindFailureActivity.class,getIntent().getExtras());
                            finish();
                        }

                    }
                    break;

                case MSG_FINDlOCAL_DEVICE:
                    // Hand-off after a finished bind, or at once for BLE and scan: forwards the
                    // device name, product key and image URL and closes this screen, which also
                    // stops the SDK flow in onDestroy.
                    Intent intent = new Intent(AliScanDeviceActivity.this, BindWiFiDeviceActivity.class);
                    intent.putExtra("deviceMac", deviceMac);
                    intent.putExtra("productKey", productKey);
                    intent.putExtra("imageUrl", imageUrl);
                    startActivity(intent);
                    finish();
                    break;

                case MSG_START_DMS_DEVICE:
                    // obj is the SDK link type name posted by initEven or sendDmsDevice; this
                    // local shadows the int field of the same name.
                    String linkType = msg.obj.toString();
                    BaseApplication.getMyApplication().getLogger().d("linkType:" + linkType);
                    dmsDevice(linkType);
                    break;
            }
        }
    };

    // 显示绑定进度
    private void showProgress(int progress) {
        // Builds the n% text with the number at 35sp and the % sign at 17sp; the spans cover the
        // digits and the last character. Example: 42 gives "42%" with 42 large and % small.
        String s = progress + "";
        String s1 = s + "%";
        SpannableString spannableString = new SpannableString(s1);
        AbsoluteSizeSpan totalTextSize = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_size_35sp));
        AbsoluteSizeSpan downloadTextSize = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_size_17sp));
        spannableString.setSpan(totalTextSize, 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(downloadTextSize, s1.length() - 1, s1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txtProgress.setText(spannableString);
    }

    /**
     * First step of the phone-hotspot path: asks the SDK to set up the Wi-Fi AP and starts
     * discovery only once it reports enabled. A failure is only logged, leaving the tick to time
     * out.
     */
    private void hotDevice() {
        HotspotHelper.getInstance().setupWifiAP(this, new HotspotHelper.ISetupWifiAPListener() {
            @Override
            public void onEnable() {
                BaseApplication.getMyApplication().getLogger().d("onEnable");
                findHotDevice();
            }

            @Override
            public void onFail() {
                BaseApplication.getMyApplication().getLogger().e("onFail");
            }
        });
    }

    private void findHotDevice() {
        // Discovered devices are compared by productKey and each match is handed to sendDmsDevice;
        // devices of other products are ignored.
        HotspotHelper.getInstance().discoveryDevices(new HotspotHelper.IPAPDiscoveryListener() {
            @Override
            public void onFound(LocalDevice localDevice) {

                if (null != localDevice) {
                    //按productKey匹配设备
                    if (localDevice.productKey.equals(productKey)) {
                        sendDmsDevice(localDevice);
                    }
                }

            }
        });
    }

    private void sendDmsDevice(LocalDevice localDevice) {
        // Sends the saved Wi-Fi name and password to the found device over its AP. On success the
        // phone rejoins its prior Wi-Fi before provisioning starts with the ALI_PHONE_AP link
        // type.
        HotspotHelper.getInstance().switchAP(localDevice, nowWifiName, nowPassword,
                new HotspotHelper.ISwitchApResultListenr() {
                    @Override
                    public void onSucc(DeviceInfo deviceInfo) {
                        // 切换回连接之前的wifi
                        HotspotHelper.getInstance().recoverWiFiConnect(AliScanDeviceActivity.this);
                        // Stored before posting so dmsDevice, run later from the handler, picks
                        // this DeviceInfo over a new one.
                        deviceInfoScan = deviceInfo;
                        Message msg = new Message();
                        msg.what = MSG_START_DMS_DEVICE;
                        msg.obj = LinkType.ALI_PHONE_AP.getName();
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFail(String s) {
                        // A failed switch is only logged; the timer decides the outcome.
                        BaseApplication.getMyApplication().getLogger().e("onFail:" + s);
                    }
                });
    }

    private void dmsDevice(String linkType) {
        // Fallback DeviceInfo carrying the product key, plus productId only when it is non-empty.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.productKey = productKey;
        if (!SmartHomeUtils.isEmptyString(productId)) {
            deviceInfo.productId = productId;
        }

        // Whichever DeviceInfo is chosen gets the link type name, so on the hotspot path the
        // SDK-returned object is modified in place before setDevice.
        DeviceInfo deviceInfoScan2 = deviceInfoScan != null ?
                deviceInfoScan : deviceInfo;
        deviceInfoScan2.linkType = linkType;
        AddDeviceBiz.getInstance().setDevice(deviceInfoScan2);

        // The callbacks below drive the step field: prepare sets 2 and a successful result sets 3,
        // which the progress tick then renders.
        AddDeviceBiz.getInstance().startAddDevice(getApplicationContext(), new IAddDeviceListener() {
            @Override
            public void onPreCheck(boolean isOK, DCErrorCode errorInfo) {
                BaseApplication.getMyApplication().getLogger().d("isSuccess:" + isOK);
                BaseApplication.getMyApplication().getLogger().d("dcErrorCode:" + UsefullUtill.getJSONStr(errorInfo));
            }

            @Override
            public void onProvisionPrepare(int type) {
                BaseApplication.getMyApplication().getLogger().d("prepareType:" + type);
                // Step 2 shows row 1 as succeeded and row 2 visible on the tick's next percent
                // change.
                step = 2;

                try {
                    // Pushes the user's Wi-Fi credentials to the device, with 300 as the SDK's
                    // third argument. Exceptions are logged, so the flow falls back to the
                    // timeout.
                    AddDeviceBiz.getInstance().toggleProvision(nowWifiName, nowPassword, 300);
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
            }

            @Override
            public void onProvisioning() {
                BaseApplication.getMyApplication().getLogger().d("onProvisioning....");
            }

            @Override
            public void onProvisionStatus(ProvisionStatus provisionStatus) {
                BaseApplication.getMyApplication().getLogger().d("provisionStatus...." + UsefullUtill.getJSONStr(provisionStatus));
                // Only for the device-AP path: when the SDK needs the phone on the device's own
                // AP, a dialog names the network prefix adh_<productKey>_ and offers to open
                // settings.
                if (AliScanDeviceActivity.this.linkType == Constant.LINK_TYPE_INT.DEVICE_AP && ProvisionStatus.SAP_NEED_USER_TO_CONNECT_DEVICE_AP == provisionStatus) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String text = String.format(getString(R.string.txt_connect_device_wifi_name), "adh_" + productKey + "_");
                            MLAlertDialog.Builder builder = new MLAlertDialog.Builder(AliScanDeviceActivity.this);
                            builder.setTitle("");
                            builder.setMessage(text);
                            builder.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // On Android 10 (Q) and later the internet connectivity panel
                                    // opens; older versions open the full Wi-Fi settings.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                                        startActivity(panelIntent);
                                    } else {
                                        Intent wifiIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                                        startActivity(wifiIntent);
                                    }

                                }
                            });
                            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                            builder.create();
                            builder.show();

                        }
                    });

                } else if (AliScanDeviceActivity.this.linkType == Constant.LINK_TYPE_INT.DEVICE_AP && ProvisionStatus.SAP_NEED_USER_TO_RECOVER_WIFI == provisionStatus) {
                    // 提示用户将手机恢复到与设备wifi连接之前的状态
                    String text = String.format(getString(R.string.tips_phone_connect_wifi_must_same_device_wif), nowWifiName);
                    // The dialog names nowWifiName as the network to rejoin and uses the same
                    // settings shortcut as the dialog above.
                    MLAlertDialog.Builder builder = new MLAlertDialog.Builder(AliScanDeviceActivity.this);
                    builder.setTitle("");
                    builder.setMessage(text);
                    builder.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                                startActivity(panelIntent);
                            } else {
                                Intent wifiIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                                startActivity(wifiIntent);

                            }

                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.create();
                    builder.show();

                }

            }

            @Override
            public void onProvisionedResult(boolean isSuccess, DeviceInfo deviceInfo, DCErrorCode dcErrorCode) {
                BaseApplication.getMyApplication().getLogger().d("isSuccess:" + isSuccess);
                BaseApplication.getMyApplication().getLogger().d("deviceInfo:" + UsefullUtill.getJSONStr(deviceInfo));
                // Success: the progress container gives way to the success image, the spin stops
                // and the device name is saved as deviceMac. The hand-off is posted two seconds
                // later so the result stays visible; the tick keeps running until then.
                if (isSuccess) {
                    step = 3;
                    rbarUpdateProgress.setVisibility(View.GONE);
                    imgUpdateSucceed.setVisibility(View.VISIBLE);
                    imgConfigProgress.clearAnimation();
                    deviceMac = deviceInfo.deviceName;

                    Message msg = new Message();
                    msg.what = MSG_FINDlOCAL_DEVICE;
                    mHandler.sendMessageDelayed(msg, 2000);

                } else {
                    // A failed result is only logged; the screen stays until the deadline opens
                    // the failure screen.
                    BaseApplication.getMyApplication().getLogger().e("配网失败：" + UsefullUtill.getJSONStr(dcErrorCode));
                }

            }

        });

    }

}
