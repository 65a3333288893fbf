/*
 * Drives the screen that puts a gateway into device-joining mode and waits up to five minutes for
 * a Zigbee device to be found. In onCreate a handler queues a delayed start request that sets the
 * gateway's JoinSet property to 1, and starts a 300 ms progress tick counted down from a fixed
 * deadline. The start callback later advances the shared step field, and a broadcast receiver
 * moves it to 4 when a device is found. Each tick reads step to redraw the three step rows, and at
 * the deadline it either fails the bind or lets the success path finish. onDestroy always sends
 * JoinSet 0, on top of the stop sent on the success and timeout paths.
 */
package com.calrezo.SmartPension.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrezo.SmartPension.R;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HmHttpConstant;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.JsonCallback;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 配网
 */
public class ScanZigbeeDeviceActivity extends BaseActivity {
    /**
     * 300000 ms; the deadline is now plus this value, so one percent of progress equals 3000 ms.
     */
    private final static int TIME_FIND_DEVICE_TIME_OUT = 5 * 60 * 1000;//查找设备超时 5分钟
    /**
     * Message codes for mHandler; they only need to differ from each other within this handler.
     */
    private final static int MSG_REFRESH_FIND_DEVICE_PROGRESS = 10016;
    private final static int MSG_FINDlOCAL_DEVICE = 10017;
    private final static int MSG_START_FIND = 10018;
    private final static int MSG_GATEWAY_START_SCAN = 10019;
    /**
     * Current stage, shared by the handler, the receiver and setScanStep: 1 while connecting, 2
     * once the start request is issued, 3 after the gateway accepted it and 2 s passed, 4 once a
     * device is found.
     */
    private int step = 1;
    private boolean isError = false;
    /**
     * Read from the launching intent in onCreate and used as the target of every JoinSet request.
     */
    private String gatewatIotId;

    private View titleBar;
    private ImageView titleBarReturn;
    private ImageView imgUpdateSucceed;
    private TextView titleBarTitle;
    private TextView devicecommonTextview;
    private TextView txtPrompt;
    private TextView txtProgress;
    private TextView txtProgressInfo;
    private ImageView imgConfigProgress;
    private View rbarUpdateProgress;

    private ImageView imgScanStep1;
    private TextView tvScanStep1;
    private LinearLayout llScanStep1;

    private ImageView imgScanStep2;
    private TextView tvScanStep2;
    private LinearLayout llScanStep2;

    private ImageView imgScanStep3;
    private TextView tvScanStep3;
    private LinearLayout llScanStep3;
    private Button btnTryAgain;

    private MqttMessageReceiver mqttMessageReceiver;

    /**
     * Handles messages on the thread that created the activity, the UI thread, so the cases below
     * can touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long times;
            switch (msg.what) {
                case MSG_START_FIND:
                    // Set before the request goes out, so the rows show row 1 done and row 2
                    // active even if the request later fails.
                    step = 2;
                    // JoinSet 1 asks the gateway to accept joining devices; on a success code the
                    // callback posts MSG_GATEWAY_START_SCAN.
                    HttpManage.getInstance().devicePropControl("JoinSet", gatewatIotId, 1,
                            new StartGatewayConfigCallback(ScanZigbeeDeviceActivity.this));
                    break;
                case MSG_REFRESH_FIND_DEVICE_PROGRESS:
                    if (msg.obj != null) {
                        // obj carries the absolute deadline in ms, passed on unchanged by every
                        // re-posted tick.
                        times = (long) msg.obj;
                        // Counting stops once 1000 ms or less remains; from then on the else
                        // branch picks between failure and waiting for the success message.
                        if (times - 1000 > System.currentTimeMillis()) {
                            // Elapsed share of the timeout in whole percent, with integer
                            // division; e.g. 240000 ms left gives 100 - 24000000/300000 = 100 - 80
                            // = 20, and under 3000 ms left gives 100.
                            int progress = (int) (100 - (times - System.currentTimeMillis()) * 100 / TIME_FIND_DEVICE_TIME_OUT);
                            try {
                                // Rows are redrawn only when the shown percentage is about to
                                // change, about every 3 s, so a new step appears after up to that
                                // delay rather than at once.
                                if (!(progress + "%").equals(txtProgress.getText().toString())) {
                                    setScanStep(step);
                                }
                            } catch (Exception e) {
                            }
                            showProgress(progress);
                            // A fresh Message is built for each post, because the Looper recycles
                            // a message after it has been delivered.
                            Message msg1 = new Message();
                            msg1.what = MSG_REFRESH_FIND_DEVICE_PROGRESS;
                            msg1.obj = times;
                            mHandler.sendMessageDelayed(msg1, 300);
                        } else if (step != 4) {
                            // JoinSet 0 takes the gateway out of joining mode before the failure
                            // screen opens.
                            HttpManage.getInstance().devicePropControl("JoinSet", gatewatIotId,
                                    0, new StopGatewayConfigCallback(ScanZigbeeDeviceActivity.this));
                            SmartHomeUtils.shortInfoTips(getString(R.string.bind_fail));
                            rbarUpdateProgress.setVisibility(View.GONE);
                            imgUpdateSucceed.setImageResource(R.drawable.img_heysmart_add_fail);
                            imgUpdateSucceed.setVisibility(View.VISIBLE);
                            btnTryAgain.setVisibility(View.VISIBLE);

                            // Only the row for the stage reached gets the failure icon; earlier
                            // rows keep the success icons setScanStep gave them. Step 0 is treated
                            // like step 1.
                            if (step == 1 || step == 0) {
                                imgScanStep1.clearAnimation();
                                imgScanStep1.setImageResource(R.drawable.icon_heysmart_config_fail);
                            } else if (step == 2) {
                                imgScanStep2.clearAnimation();
                                imgScanStep2.setImageResource(R.drawable.icon_heysmart_config_fail);
                            } else if (step == 3) {
                                imgScanStep3.clearAnimation();
                                imgScanStep3.setImageResource(R.drawable.icon_heysmart_config_fail);
                            }
                            // Forwards every extra this screen was started with, plus is-sub set
                            // to true, to the failure screen.
                            Bundle bundle = new Bundle();
                            bundle.putAll(getIntent().getExtras());
                            bundle.putBoolean("is-sub", true);
                            openActivity(BindFailureActivity.class, bundle);
                            // finish leads to onDestroy, which clears pending messages and sends
                            // JoinSet 0 a second time.
                            finish();
                        }
                    }
                    break;
                // Only changes step; rows show stage 3 at the next percentage change.
                case MSG_GATEWAY_START_SCAN:
                    step = 3;
                    break;
                // Posted by the receiver 3 s after the found broadcast; opens the main screen and
                // stops joining before this screen closes.
                case MSG_FINDlOCAL_DEVICE:
                    SmartHomeUtils.shortInfoTips(getString(R.string.bind_success));
                    startActivity(new Intent(ScanZigbeeDeviceActivity.this, MainActivity.class));
                    HttpManage.getInstance().devicePropControl("JoinSet", gatewatIotId,
                            0, new StopGatewayConfigCallback(ScanZigbeeDeviceActivity.this));
                    finish();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lets the screen show over the lock screen, turn the display on and stay on during the
        // five-minute scan.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan_device);//配置UI
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        // initView must run first because both step methods use its view fields; initScanStep then
        // starts every spinner and setScanStep(1) shows row 1 as connecting.
        initView();
        initEvent();
        initScanStep();
        setScanStep(step);

        // getExtras is dereferenced directly, so the launching intent must carry extras that
        // include gateway_iotId.
        gatewatIotId = getIntent().getExtras().getString("gateway_iotId");

        //2秒后开始配网
        Message msg1 = new Message();
        // The start request waits 2 s while the first tick below goes out at once; the deadline is
        // fixed now, so those 2 s count against the five minutes.
        msg1.what = MSG_START_FIND;
        mHandler.sendMessageDelayed(msg1, 2 * 1000);
        //开始配网进度
        Message msg = new Message();
        msg.what = MSG_REFRESH_FIND_DEVICE_PROGRESS;
        // Absolute deadline for the countdown, carried in obj by every tick.
        msg.obj = System.currentTimeMillis() + TIME_FIND_DEVICE_TIME_OUT;
        mHandler.sendMessage(msg);

        titleBarReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shrinks the back icon to 95% while pressed and restores it on release or cancel;
        // returning false leaves the event to the click listener, which still finishes the screen.
        titleBarReturn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.setScaleX(0.95f);
                        v.setScaleY(0.95f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                        break;
                }
                return false;
            }
        });


        // Try again only closes this screen; no new scan is started here.
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        rbarUpdateProgress = findViewById(R.id.rbar_update_progress);
        imgUpdateSucceed = (ImageView) findViewById(R.id.img_update_succeed);
        devicecommonTextview = (TextView) findViewById(R.id.devicecommon_textview);
        txtPrompt = (TextView) findViewById(R.id.txt_prompt);

        imgScanStep1 = (ImageView) findViewById(R.id.img_scan_step_1);
        tvScanStep1 = (TextView) findViewById(R.id.tv_scan_step_1);
        llScanStep1 = (LinearLayout) findViewById(R.id.ll_scan_step_1);

        imgScanStep2 = (ImageView) findViewById(R.id.img_scan_step_2);
        tvScanStep2 = (TextView) findViewById(R.id.tv_scan_step_2);
        llScanStep2 = (LinearLayout) findViewById(R.id.ll_scan_step_2);

        imgScanStep3 = (ImageView) findViewById(R.id.img_scan_step_3);
        tvScanStep3 = (TextView) findViewById(R.id.tv_scan_step_3);
        llScanStep3 = (LinearLayout) findViewById(R.id.ll_scan_step_3);

        titleBar = findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        imgConfigProgress = (ImageView) findViewById(R.id.img_config_progress);
        txtProgress = (TextView) findViewById(R.id.txt_progress);
        txtProgressInfo = (TextView) findViewById(R.id.txt_progress_info);
        btnTryAgain = (Button) findViewById(R.id.btn_try_again);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mqttMessageReceiver = new MqttMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("emq_zigbee_found");
        // Registered in onResume and removed in onPause, so a found broadcast is handled only
        // while this screen is in the foreground; being not exported, other apps cannot deliver
        // it.
        ContextCompat.registerReceiver(this, mqttMessageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mqttMessageReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick, start, stage or finish message so none runs against the
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        // Sent on every destroy, including after the success or timeout path has already sent
        // JoinSet 0.
        HttpManage.getInstance().devicePropControl("JoinSet", gatewatIotId,
                0, new StopGatewayConfigCallback(this));
    }

    /**
     * Receives the found-device broadcast. Setting step to 4 makes later progress ticks leave the
     * rows unmarked and skip the timeout, until MSG_FINDlOCAL_DEVICE finishes the screen 3 s
     * later.
     */
    public class MqttMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("emq_zigbee_found".equals(intent.getAction())) {
                // A dynamically registered receiver runs on the main thread, so writing step and
                // the views here does not race with the handler.
                step = 4;
                // Swaps the spinner for the success image; only the failure path changes that
                // image's drawable, so here it shows whatever the layout set.
                imgUpdateSucceed.setVisibility(View.VISIBLE);
                rbarUpdateProgress.setVisibility(View.GONE);
                Message msg1 = new Message();
                msg1.what = MSG_FINDlOCAL_DEVICE;
                mHandler.sendMessageDelayed(msg1, 3 * 1000);
            }
        }
    }


    /**
     * 初始化扫描进度
     */
    private void initScanStep() {
        // All three rows start with the connecting icon and spin until setScanStep or the failure
        // path clears their animation.
        imgScanStep1.setImageDrawable(getResources()
                .getDrawable(R.drawable.icon_heysmart_config_connetcing));
        imgScanStep2.setImageDrawable(getResources()
                .getDrawable(R.drawable.icon_heysmart_config_connetcing));
        imgScanStep3.setImageDrawable(getResources()
                .getDrawable(R.drawable.icon_heysmart_config_connetcing));
        // The three step icons share one rotate animation; the progress icon gets its own
        // instance.
        Animation rotate2 = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        rotate2.setInterpolator(lin);
        imgScanStep1.startAnimation(rotate2);
        imgScanStep2.startAnimation(rotate2);
        imgScanStep3.startAnimation(rotate2);
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        rotate.setInterpolator(new LinearInterpolator());
        imgConfigProgress.startAnimation(rotate);
    }

    /**
     * Redraws the rows cumulatively for the given stage: every earlier row is marked succeeded
     * with its spinner cleared, the stage's own row is made visible with its text, and stage 4
     * marks all three succeeded. Any other value changes nothing. The parameter shadows the step
     * field.
     */
    private void setScanStep(int step) {
        switch (step) {
            case 1://1.开始连接设备
                llScanStep1.setVisibility(View.VISIBLE);
                imgScanStep1.setImageDrawable(getResources()
                        .getDrawable(R.drawable.icon_heysmart_config_connetcing));
                tvScanStep1.setText(R.string.tips_device_connecting);
                break;
            case 2://2.连接成功，发送搜索指令
                tvScanStep1.setText(R.string.tips_connected_device_succeed);
                imgScanStep1.clearAnimation();
                imgScanStep1.setImageDrawable(getResources()
                        .getDrawable(R.drawable.icon_heysmart_config_succeed));
                llScanStep2.setVisibility(View.VISIBLE);
                tvScanStep2.setText(R.string.tips_send_search_device);
                break;
            case 3://发送广播搜索zigbee设备
                tvScanStep1.setText(R.string.tips_connected_device_succeed);
                imgScanStep1.clearAnimation();
                imgScanStep1.setImageDrawable(getResources()
                        .getDrawable(R.drawable.icon_heysmart_config_succeed));
                llScanStep2.setVisibility(View.VISIBLE);
                tvScanStep2.setText(R.string.tips_send_search_device_succeed);
                imgScanStep2.clearAnimation();
                imgScanStep2.setImageDrawable(getResources()
                        .getDrawable(R.drawable.icon_heysmart_config_succeed));
                llScanStep3.setVisibility(View.VISIBLE);
                tvScanStep3.setText(R.string.tips_searching_device);
                break;
            case 4: //4.找到设备，
                tvScanStep1.setText(R.string.tips_connected_device_succeed);
                imgScanStep1.clearAnimation();
                imgScanStep1.setImageDrawable(getResources()
                        .getDrawable(R.drawable.icon_heysmart_config_succeed));
                llScanStep2.setVisibility(View.VISIBLE);
                tvScanStep2.setText(R.string.tips_send_search_device_succeed);
                imgScanStep2.clearAnimation();
                imgScanStep2.setImageDrawable(getResources()
                        .getDrawable(R.drawable.icon_heysmart_config_succeed));
                llScanStep3.setVisibility(View.VISIBLE);
                tvScanStep3.setText(R.string.tips_find_device);
                imgScanStep3.clearAnimation();
                imgScanStep3.setImageDrawable(getResources()
                        .getDrawable(R.drawable.icon_heysmart_config_succeed));
                break;
        }
    }

    /**
     * Formats e.g. 45 as "45%", with the digits at 35sp over [0,2) and the percent sign at 17sp
     * over [2,3), then writes it to txtProgress, whose text the next tick compares against.
     */
    private void showProgress(int progress) {
        String strProgress = progress + "";
        String percent = strProgress + "%";
        SpannableString string = new SpannableString(percent);
        AbsoluteSizeSpan spanSize1 = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_size_35sp));
        AbsoluteSizeSpan spanSize2 = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_size_17sp));
        string.setSpan(spanSize1, 0, strProgress.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        string.setSpan(spanSize2, percent.length() - 1, percent.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txtProgress.setText(string);
    }

    private void initEvent() {
    }

    /**
     * Handles the reply to JoinSet 1 and holds the activity weakly; if the activity is gone, get()
     * returns null and the resulting exception is caught and logged.
     */
    private static class StartGatewayConfigCallback extends JsonCallback<String> {

        private WeakReference<ScanZigbeeDeviceActivity> scanZigbeeDeviceActivity;

        public StartGatewayConfigCallback(ScanZigbeeDeviceActivity activity) {
            this.scanZigbeeDeviceActivity = new WeakReference<ScanZigbeeDeviceActivity>(activity);
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code() + "\tbody:" + response.body());
                JSONObject jsonObject = new JSONObject(response.body());
                // A success code moves to stage 3 two seconds later; any other code only shows the
                // server's msg, leaving step at 2 so a timeout marks row 2 failed.
                if (jsonObject.getInt("code") == HmHttpConstant.SUCCESS) {
                    Message msg1 = new Message();
                    msg1.what = MSG_GATEWAY_START_SCAN;
                    scanZigbeeDeviceActivity.get().mHandler.sendMessageDelayed(msg1, 2 * 1000);
                } else {
                    SmartHomeUtils.shortErrTips(jsonObject.getString("msg") + "");
                }
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }

        @Override
        public void onError(Response<String> response) {
            try {
                // After the base handler runs, a start-failure tip is shown; step stays 2, so
                // ticks go on until the deadline.
                super.onError(response);
                BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                SmartHomeUtils.shortErrTips(scanZigbeeDeviceActivity.get().getString(R.string.tips_start_device_config_fail));

            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }
    }

    /**
     * Handles replies to JoinSet 0; it only reports a non-success code or a failed request and
     * never changes the screen's state.
     */
    private static class StopGatewayConfigCallback extends JsonCallback<String> {

        private WeakReference<ScanZigbeeDeviceActivity> scanZigbeeDeviceActivity;

        public StopGatewayConfigCallback(ScanZigbeeDeviceActivity activity) {
            this.scanZigbeeDeviceActivity = new WeakReference<ScanZigbeeDeviceActivity>(activity);
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code() + "\tbody:" + response.body());
                JSONObject jsonObject = new JSONObject(response.body());
                // A success code is silent; a JSON body without code or msg throws and is logged
                // by the catch.
                if (jsonObject.getInt("code") != HmHttpConstant.SUCCESS) {
                    SmartHomeUtils.shortErrTips(jsonObject.getString("msg") + "");
                }
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }

        @Override
        public void onError(Response<String> response) {
            try {
                // Logs the code before the base handler runs, the reverse of the start callback's
                // order.
                BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                super.onError(response);
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }
    }
}
