/*
 * Lets the user switch phone, SMS and mailbox push notifications on or off and shows a count
 * beside each channel, using two HTTP calls through HttpManage. Each onResume fetches the current
 * state. GetPushStatusCallback writes it into the six push fields and then calls showPushStatus to
 * set the toggles and counts. Flipping a toggle updates that one flag in onToggle and sends all
 * three flags together; ModifyPushStatusCallback only reports the outcome and dismisses the
 * progress HUD. Rows are hidden when the current user has no mailbox or phone, and the recharge
 * button opens RechargeActivity.
 */
package com.calrezo.SmartPension.activity.pushsetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.bean.UserManage;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HmHttpConstant;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.JsonCallback;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utilslibrary.UsefullUtill;
import com.calrezo.widget.togglebutton.ToggleButton;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Implements the click, touch and toggle listeners itself so initEven can register this one
 * instance on every control.
 */
public class PushSettingActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, ToggleButton.OnToggleChanged {

    private View titleBar;

    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private TextView txtSettingPhonePush;
    private ToggleButton toggleSettingPhonePush;
    private TextView txtPhonePushNum;
    private TextView txtSettingSmsPush;
    private ToggleButton toggleSettingSmsPush;

    private TextView txtSettingEmailPush;
    private ToggleButton toggleSettingMailPush;

    private View containerRecharge;
    private TextView txtSmsPushNum;
    private TextView txtMailPushNum;
    private View containerSettingPhonePush;
    private View containerSettingSmsPush;

    private View containerSettingMailPush;

    /**
     * Last known state of each channel, filled by GetPushStatusCallback and changed by onToggle.
     * The modify request always carries all three flags, so changing one must keep the other two
     * as they were loaded.
     */
    private boolean pushPhoneStatus;
    /**
     * Counts shown by showPushStatus. Only GetPushStatusCallback assigns them; nothing here
     * changes them locally.
     */
    private int pushPhoneNumber;

    private boolean pushSmsStatus;
    private int pushSmsNumber;

    private boolean pushMailboxStatus;
    private int pushMailboxNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_push_setting);
        StatusBarUtil.setTranslucent(this, 50);
        initView();
        initEven();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, not only in onCreate, so the counts are fetched again after
        // returning from RechargeActivity.
        getPushStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Acts only when judgeClick returns true for this view id with 200 as its argument;
        // otherwise the tap is just logged.
        if (UsefullUtill.judgeClick(id, 200)) {

            if (id == R.id.title_bar_return) {
                //返回
                finish();
            } else if (id == R.id.txt_setting_phone_push) {
                // callOnClick runs the toggle's own click listener, so tapping the label behaves
                // like tapping the switch.
                toggleSettingPhonePush.callOnClick();
                return;

            } else if (id == R.id.txt_setting_sms_push) {
                toggleSettingSmsPush.callOnClick();
                return;

            } else if (id == R.id.txt_setting_mail_push) {
                toggleSettingMailPush.callOnClick();

                return;
            } else if (id == R.id.btn_recharge) {
                //充值
                openActivity(RechargeActivity.class);
            }
        } else {
            BaseApplication.getMyApplication().getLogger().d("点击过快！");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Shrinks the pressed view to 95% and restores it on release or cancel; initEven registers
        // only the return button for this.
        switch (event.getAction()) {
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
        // Returning false leaves the event unconsumed, so the click listener still receives the
        // tap and finish() runs.
        return false;
    }

    @Override
    public void onToggle(View view, boolean checked) {
        int id = view.getId();
        // The three ids are checked separately. A view matching none of them changes no flag but
        // still resends the current three.
        if (id == R.id.toggle_setting_phone_push) {
            pushPhoneStatus = checked;
        }
        if (id == R.id.toggle_setting_sms_push) {
            pushSmsStatus = checked;
        }
        if (id == R.id.toggle_setting_mail_push) {
            pushMailboxStatus = checked;
        }

        // The HUD stays up until ModifyPushStatusCallback dismisses it in onSuccess or onError.
        showHUDProgress();
        // The arguments go in the order mailbox, phone, SMS, each as 1 or 0. For example, phone
        // on, SMS off and mailbox on sends (1, 1, 0).
        HttpManage.getInstance().modifyPushSetting(pushMailboxStatus ? 1 : 0, pushPhoneStatus ? 1 : 0, pushSmsStatus ? 1 : 0, new ModifyPushStatusCallback(this));
    }


    private void initView() {

        titleBar = findViewById(R.id.title_bar);

        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);

        txtSettingPhonePush = (TextView) findViewById(R.id.txt_setting_phone_push);
        toggleSettingPhonePush = (ToggleButton) findViewById(R.id.toggle_setting_phone_push);
        txtPhonePushNum = (TextView) findViewById(R.id.txt_phone_push_num);

        txtSettingSmsPush = (TextView) findViewById(R.id.txt_setting_sms_push);
        toggleSettingSmsPush = (ToggleButton) findViewById(R.id.toggle_setting_sms_push);

        txtSmsPushNum = (TextView) findViewById(R.id.txt_sms_push_num);

        txtSettingEmailPush = (TextView) findViewById(R.id.txt_setting_mail_push);
        toggleSettingMailPush = (ToggleButton) findViewById(R.id.toggle_setting_mail_push);
        txtMailPushNum = (TextView) findViewById(R.id.txt_mail_push_num);

        containerRecharge = findViewById(R.id.btn_recharge);

        containerSettingPhonePush = findViewById(R.id.container_setting_phone_push);
        containerSettingSmsPush = findViewById(R.id.container_setting_sms_push);
        containerSettingMailPush = findViewById(R.id.container_setting_mail_push);


    }

    private void initEven() {
        titleBarReturn.setOnClickListener(this);
        txtSettingPhonePush.setOnClickListener(this);
        txtSettingSmsPush.setOnClickListener(this);
        txtSettingEmailPush.setOnClickListener(this);
        containerRecharge.setOnClickListener(this);

        titleBarReturn.setOnTouchListener(this);

        toggleSettingPhonePush.setOnToggleChanged(this);
        toggleSettingSmsPush.setOnToggleChanged(this);
        toggleSettingMailPush.setOnToggleChanged(this);

        titleBarTitle.setText(R.string.title_push_sever);

        // A user with no mailbox gets no mailbox row, but its flag is still sent in every modify
        // request with whatever value was loaded.
        if (TextUtils.isEmpty(UserManage.getInstance().getMailbox())) {
            containerSettingMailPush.setVisibility(View.GONE);
        }
        // Phone and SMS pushes both depend on the phone number, so both rows are hidden when it is
        // empty.
        if (TextUtils.isEmpty(UserManage.getInstance().getPhone())) {
            containerSettingPhonePush.setVisibility(View.GONE);
            containerSettingSmsPush.setVisibility(View.GONE);

        }
    }


    /**
     * Called only from GetPushStatusCallback after the fields are filled. Until the first load
     * completes, the toggles and counts show whatever the layout set.
     */
    private void showPushStatus() {
        toggleSettingPhonePush.setToggleStatus(pushPhoneStatus);
        toggleSettingSmsPush.setToggleStatus(pushSmsStatus);
        toggleSettingMailPush.setToggleStatus(pushMailboxStatus);


        // Each count is turned into a string before it is formatted into the shared
        // txt_push_number template; for example, pushPhoneNumber 5 becomes "5".
        String stringPhonePush = String.format(getString(R.string.txt_push_number), pushPhoneNumber + "");
        String stringSmsPush = String.format(getString(R.string.txt_push_number), pushSmsNumber + "");
        String stringMailPush = String.format(getString(R.string.txt_push_number), pushMailboxNumber + "");

        txtPhonePushNum.setText(stringPhonePush);
        txtSmsPushNum.setText(stringSmsPush);
        txtMailPushNum.setText(stringMailPush);

    }

    private  void getPushStatus() {
        // No HUD is shown for this load, so neither branch of GetPushStatusCallback dismisses one.
        HttpManage.getInstance().getPushStatus(new GetPushStatusCallback(this));
    }


    //----------------------------------Http Callback-----------------------------------------

    private static class ModifyPushStatusCallback extends JsonCallback<String> {
        /**
         * Held weakly so a pending request does not keep a finished activity in memory. If the
         * activity has been collected, get() returns null and the resulting exception is caught
         * and logged.
         */
        private WeakReference<PushSettingActivity> pushSettingActivity;

        protected ModifyPushStatusCallback(PushSettingActivity activity) {
            this.pushSettingActivity = new WeakReference<PushSettingActivity>(activity);
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {

                // Dismissed before parsing so the HUD goes away even when the body is not valid
                // JSON.
                pushSettingActivity.get().dismissHUMProgress();

                JSONObject jsonObject = new JSONObject(response.body());
                int code = jsonObject.getInt("code");
                // When the change is rejected, the local flag and toggle keep the new value; the
                // server state is shown again only at the next onResume load.
                if (code != HmHttpConstant.SUCCESS) {
                    SmartHomeUtils.shortErrTips(pushSettingActivity.get().getString(R.string.tips_setting_fail));
                    return;
                }
                SmartHomeUtils.shortSucceedTips(pushSettingActivity.get().getString(R.string.tips_setting_success));


            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }

        }


        @Override
        public void onError(Response<String> response) {
            try {
                pushSettingActivity.get().dismissHUMProgress();
                SmartHomeUtils.shortErrTips(pushSettingActivity.get().getString(R.string.tips_setting_fail));
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code());
                // super.onError runs after the local handling, inside the same try.
                super.onError(response);
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }
    }

    private static class GetPushStatusCallback extends JsonCallback<String> {
        private WeakReference<PushSettingActivity> pushSettingActivity;

        protected GetPushStatusCallback(PushSettingActivity activity) {
            this.pushSettingActivity = new WeakReference<PushSettingActivity>(activity);
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {

                JSONObject jsonObject = new JSONObject(response.body());
                // A body without code leaves 0, which is then compared with SUCCESS like any
                // returned value.
                int code = 0;
                if (jsonObject.has("code")) {
                    code = jsonObject.getInt("code");
                }
                if (code == HmHttpConstant.SUCCESS) {
                    // A success without a data object throws here, so the fields stay unchanged
                    // and showPushStatus is not called.
                    JSONObject data = jsonObject.getJSONObject("data");
                    // optInt turns a missing field into 0, and only the exact value 1 counts as
                    // on. For example, a pushPhoneStatus of 2 and an absent one both give false.
                    pushSettingActivity.get().pushPhoneStatus = data.optInt("pushPhoneStatus", 0) == 1;
                    pushSettingActivity.get().pushPhoneNumber = data.optInt("pushPhoneNumber", 0);
                    pushSettingActivity.get().pushMailboxStatus = data.optInt("pushMailboxStatus", 0) == 1;
                    pushSettingActivity.get().pushMailboxNumber = data.optInt("pushMailboxNumber", 0);

                    pushSettingActivity.get().pushSmsStatus = data.optInt("pushSmsStatus", 0) == 1;
                    pushSettingActivity.get().pushSmsNumber = data.optInt("pushSmsNumber", 0);
                } else {
                    SmartHomeUtils.shortErrTips(pushSettingActivity.get().getString(R.string.tips_err_get_push_status) + " " + code);
                    // Any other code adds the code to the error tip and resets every field, so the
                    // page shows all channels off with zero counts.
                    pushSettingActivity.get().pushPhoneStatus = false;
                    pushSettingActivity.get().pushPhoneNumber = 0;
                    pushSettingActivity.get().pushMailboxStatus = false;
                    pushSettingActivity.get().pushMailboxNumber = 0;

                    pushSettingActivity.get().pushSmsStatus = false;
                    pushSettingActivity.get().pushSmsNumber = 0;
                }

                // runOnUiThread runs at once when already on the UI thread and otherwise posts, so
                // showPushStatus touches the views on the UI thread either way.
                pushSettingActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            pushSettingActivity.get().showPushStatus();
                        } catch (Exception e) {
                            BaseApplication.getMyApplication().getLogger().e(e);
                        }
                    }
                });
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }


        @Override
        public void onError(Response<String> response) {
            try {
                // Unlike a rejected code, a failed request leaves the fields at their previous
                // values and does not redraw.
                SmartHomeUtils.shortErrTips(pushSettingActivity.get().getString(R.string.tips_err_get_push_status));
                BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                super.onError(response);
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }
    }
}
