/*
 * Forgotten-password screen that resets a password through a chain of three requests: get an SMS
 * code, verify it, then submit the new password. Tapping the code link checks the phone length and
 * calls getAccountCode; GetCodeCallback stores the returned key in the activity and starts a
 * countdown run by mHandler. Tapping reset checks phone, code and new password, requires that key,
 * and calls checkPhoneCode. CheckCodeCallback reads an integer token from the response and calls
 * resetPassword, whose ResetPasswordCallback closes the screen on success. Each callback holds the
 * activity weakly, dismisses the HUD shown when its request was sent, and reports failures as
 * tips.
 */
package com.calrezo.SmartPension.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrezo.SmartPension.R;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.http.HmHttpConstant;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.JsonCallback;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utilslibrary.UsefullUtill;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;
import java.util.Objects;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Message code for countdown ticks; handleMessage acts only on messages carrying it.
     */
    private final static int MSG_COUNTDOWN_SMS_CODE_REFRESH = 10000;

    private EditText mPhoneEt;
    private EditText mCodeEt;
    private EditText mNewPwdEt1;//新密码
    private EditText mNewPwdEt2;
    private TextView mGetCodeTv;
    private Button mResetBtn;

    /**
     * Key returned with the SMS code. It stays null until GetCodeCallback succeeds, the reset
     * click refuses to go on without it, and each new code request overwrites it.
     */
    private String key;

    /**
     * Countdown loop on the main thread. Each message carries the previous count in obj; the
     * handler decrements it, shows it and re-posts it one second later until it reaches zero.
     * Example: usingTimer posts 61, so the link shows 60 at once, then 59 and so on down to 1, and
     * the message holding 1 drops to 0 and restores the link.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_COUNTDOWN_SMS_CODE_REFRESH) {
                // obj is read through toString so that both the Integer posted by usingTimer and
                // the String re-posted below can be parsed.
                int secondCountDown = UsefullUtill.stringToInt(msg.obj.toString(), 0);
                secondCountDown--;
                if(secondCountDown > 0){
                    // The link stays disabled while counting, so no new code can be requested
                    // until the countdown ends.
                    mGetCodeTv.setEnabled(false);
                    mGetCodeTv.setText(secondCountDown + getString(R.string.pickerview_seconds));
                    Message messageCountDown = new Message();
                    messageCountDown.what = MSG_COUNTDOWN_SMS_CODE_REFRESH;
                    messageCountDown.obj = "" + secondCountDown;
                    sendMessageDelayed(messageCountDown, 1000);
                }else{
                    mGetCodeTv.setEnabled(true);
                    mGetCodeTv.setText(R.string.get_code);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        initView();
        initEvent();


    }

    private void initView(){
        mPhoneEt = (EditText) findViewById(R.id.et_phone_number);
        mCodeEt = (EditText) findViewById(R.id.et_code);
        mNewPwdEt1 = (EditText) findViewById(R.id.et_new_password_1);
        mNewPwdEt2 = (EditText) findViewById(R.id.et_new_password_2);
        mGetCodeTv = (TextView) findViewById(R.id.tv_code);
        mResetBtn = (Button) findViewById(R.id.btn_reset);
    }

    /**
     * Prefills the phone from the "phone_num" extra; if the extra is absent, setText receives null
     * and the field shows empty.
     */
    private void initEvent(){
        Intent intent = getIntent();
        String phone = intent.getStringExtra("phone_num");
        mPhoneEt.setText(phone);
        mGetCodeTv.setOnClickListener(this);
        mResetBtn.setOnClickListener(this);
        // All four fields share this activity as watcher so afterTextChanged can recompute the
        // button state from every field.
        mPhoneEt.addTextChangedListener(this);
        mCodeEt.addTextChangedListener(this);
        mNewPwdEt1.addTextChangedListener(this);
        mNewPwdEt2.addTextChangedListener(this);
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
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown message so the handler stops re-posting and touching views
        // after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The phone is trimmed and must be exactly Constant.PHONE_LENGTH characters long; only its
        // length is checked.
        if(vId == R.id.tv_code){
            String phone = mPhoneEt.getText().toString().trim();
            if(phone.length() != Constant.PHONE_LENGTH){
                SmartHomeUtils.shortInfoTips(getString(R.string.tips_input_correct_phone));
                return;
            }
            HttpManage.getInstance().getAccountCode(phone, new GetCodeCallback(this));
            showHUDProgress();
        }else if(vId == R.id.btn_reset){
            String phone = mPhoneEt.getText().toString().trim();
            if(phone.length() != Constant.PHONE_LENGTH){
                SmartHomeUtils.shortInfoTips(getString(R.string.tips_input_correct_phone));
                return;
            }

            String code = mCodeEt.getText().toString().trim();
            if(TextUtils.isEmpty(code)){
                SmartHomeUtils.shortInfoTips(getString(R.string.tips_input_sms_code));
                return;
            }

            String newPwd = mNewPwdEt1.getText().toString();
            if(TextUtils.isEmpty(newPwd)){
                SmartHomeUtils.shortInfoTips(getString(R.string.tips_input_password));
                return;
            }
            // Same inclusive 8 to 20 range as the modify screen: a length of 7 or 21 is rejected.
            if(newPwd.length() < 8 || newPwd.length() > 20){
                SmartHomeUtils.shortInfoTips(getString(R.string.tips_input_password_correct_length));
                return;
            }
            if(SmartHomeUtils.isWeakPassword(newPwd)){
                SmartHomeUtils.shortInfoTips(getString(R.string.tips_weak_password_reason));
                return;
            }

            String newPwd2 = mNewPwdEt2.getText().toString();
            if(TextUtils.isEmpty(newPwd2)){
                SmartHomeUtils.shortInfoTips(getString(R.string.tips_input_password_next_time));
                return;
            }

            // Exact comparison without trimming, unlike the phone and code.
            if(!Objects.equals(newPwd, newPwd2)){
                SmartHomeUtils.shortInfoTips(getString(R.string.tips_input_password_not_equals));
                return;
            }

            // key is checked last. Without a successful code request there is nothing to verify
            // against, even if the user typed a code.
            if (TextUtils.isEmpty(key)) {
                SmartHomeUtils.shortInfoTips(getString(R.string.tips_sms_code_invalid));
                return;
            }
            // The new password travels inside CheckCodeCallback and is sent to the server only
            // after the code check passes.
            HttpManage.getInstance().checkPhoneCode(code, key, phone, new CheckCodeCallback(this, newPwd));
            showHUDProgress();
        }
    }

    /**
     * Starts at 61 because the handler decrements before it displays, so the first value shown is
     * 60. The message is sent without delay so the label changes as soon as the code request
     * succeeds.
     */
    private void usingTimer(){
        Message messageCountDown = new Message();
        messageCountDown.what = MSG_COUNTDOWN_SMS_CODE_REFRESH;
        messageCountDown.obj = 61;
        mHandler.sendMessage(messageCountDown);
    }

    /**
     * Final step, called by CheckCodeCallback with the integer token from its response. The HUD is
     * shown again because that callback has already dismissed it.
     */
    private void resetPassword(int resetToken, String password) {
        HttpManage.getInstance().resetPassword(resetToken, password
                        , new ResetPasswordCallback(this));
        showHUDProgress();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Unlike the click checks, every field is trimmed here, so a password made only of spaces
     * keeps the button disabled. Neither key nor any length is considered.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String phone = mPhoneEt.getText().toString().trim();
        String code = mCodeEt.getText().toString().trim();
        String newPwd = mNewPwdEt1.getText().toString().trim();
        String newPwd2 = mNewPwdEt2.getText().toString().trim();
        boolean enabled = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)
                && !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(newPwd2);
        mResetBtn.setEnabled(enabled);
    }

    /**
     * Handles the last request of the chain: the success code shows the success tip and closes the
     * screen; any other code shows the server message.
     */
    private static class ResetPasswordCallback extends JsonCallback<String> {

        private WeakReference<ResetPasswordActivity> resetPasswordActivity;

        public ResetPasswordCallback(ResetPasswordActivity resetPasswordActivity) {
            this.resetPasswordActivity = new WeakReference<>(resetPasswordActivity);
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                resetPasswordActivity.get().dismissHUMProgress();
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code() +
                        "\tbody:" + response.body());
                // A body that is not JSON or has no integer "code" ends in the catch with the
                // reset-failure tip.
                JSONObject jsonObject = new JSONObject(response.body());
                int code = jsonObject.getInt("code");
                if(code == HmHttpConstant.SUCCESS){
                    SmartHomeUtils.shortSucceedTips(resetPasswordActivity.get().getString
                            (R.string.tips_reset_password_succeed));
                    resetPasswordActivity.get().finish();
                }else{
                    String msg = jsonObject.getString("msg");
                    SmartHomeUtils.shortErrTips(msg);
                }
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
                try {
                    SmartHomeUtils.shortErrTips(resetPasswordActivity.get().getString
                            (R.string.tips_reset_password_fail));
                } catch (Exception e2) {
                    BaseApplication.getMyApplication().getLogger().e(e2);
                }
            }
        }

        @Override
        public void onError(Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                // Base error handling runs before the HUD is hidden and the failure tip is shown.
                super.onError(response);
                resetPasswordActivity.get().dismissHUMProgress();
                SmartHomeUtils.shortErrTips(resetPasswordActivity.get().getString
                        (R.string.tips_reset_password_fail));
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }
    }

    /**
     * Handles the code check and passes the carried password on to resetPassword when the server
     * accepts the code.
     */
    private static class CheckCodeCallback extends JsonCallback<String> {

        private WeakReference<ResetPasswordActivity> resetPasswordActivity;
        private String password;

        public CheckCodeCallback(ResetPasswordActivity resetPasswordActivity, String password) {
            this.resetPasswordActivity = new WeakReference<>(resetPasswordActivity);
            this.password = password;
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                resetPasswordActivity.get().dismissHUMProgress();
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code() +
                        "\tbody:" + response.body());
                JSONObject jsonObject = new JSONObject(response.body());
                int code = jsonObject.getInt("code");
                if(code == HmHttpConstant.SUCCESS){
                    // "data" must be an integer token; any other value throws and ends in the
                    // catch with the reset-failure tip, so no reset request is sent.
                    int resetTokens = jsonObject.getInt("data");
                    resetPasswordActivity.get().resetPassword(resetTokens, password);
                }else{
                    String msg = jsonObject.getString("msg");
                    SmartHomeUtils.shortErrTips(msg);
                }
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
                try {
                    SmartHomeUtils.shortErrTips(resetPasswordActivity.get().getString
                            (R.string.tips_reset_password_fail));
                } catch (Exception e2) {
                    BaseApplication.getMyApplication().getLogger().e(e2);
                }
            }
        }

        @Override
        public void onError(Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                // Same failure path as the reset step: log, base handling, hide the HUD,
                // reset-failure tip.
                super.onError(response);
                resetPasswordActivity.get().dismissHUMProgress();
                SmartHomeUtils.shortErrTips(resetPasswordActivity.get().getString
                        (R.string.tips_reset_password_fail));
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }
    }

    /**
     * Handles the code request; success stores the key and starts the countdown, failure shows the
     * SMS-code failure tip.
     */
    private static class GetCodeCallback extends JsonCallback<String> {

        private WeakReference<ResetPasswordActivity> resetPasswordActivity;

        public GetCodeCallback(ResetPasswordActivity resetPasswordActivity) {
            this.resetPasswordActivity = new WeakReference<>(resetPasswordActivity);
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                resetPasswordActivity.get().dismissHUMProgress();
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code() +
                        "\tbody:" + response.body());
                JSONObject jsonObject = new JSONObject(response.body());
                int code = jsonObject.getInt("code");
                if(code == HmHttpConstant.SUCCESS){
                    // "data" must be an object holding a string "key". Anything else ends in the
                    // catch, which leaves key unchanged and starts no countdown.
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The nested class can write the outer activity's private field directly.
                    resetPasswordActivity.get().key = data.getString("key");
                    // The countdown starts only after the key is stored, so a running countdown
                    // means a key is present.
                    resetPasswordActivity.get().usingTimer();
                }else{
                    String msg = jsonObject.getString("msg");
                    SmartHomeUtils.shortErrTips(msg);
                }
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
                try {
                    SmartHomeUtils.shortErrTips(resetPasswordActivity.get().getString
                            (R.string.tips_get_sms_code_fail));
                } catch (Exception e2) {
                    BaseApplication.getMyApplication().getLogger().e(e2);
                }
            }
        }

        @Override
        public void onError(Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                // Base handling, then the HUD is hidden and the SMS-code failure tip shown;
                // exceptions are only logged.
                super.onError(response);
                resetPasswordActivity.get().dismissHUMProgress();
                SmartHomeUtils.shortErrTips(resetPasswordActivity.get().getString
                        (R.string.tips_get_sms_code_fail));
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }
    }

}
