/*
 * Shows the confirmation after a recharge: the paid amount from the "payment" intent extra in
 * enlarged type, then a line with the phone, SMS and mailbox push counts. Each onResume shows the
 * HUD and requests the push status. GetPushStatusCallback stores the six fields, and
 * showPushStatus dismisses the HUD and fills in the counts line. The continue button opens
 * OrderDetailsActivity with this activity's own extras and closes this screen; the return button
 * just closes it.
 */
package com.calrezo.SmartPension.activity.pushsetting;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calrezo.SmartPension.R;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HmHttpConstant;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.JsonCallback;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utilslibrary.UsefullUtill;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RechargeSucceedActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private TextView txtRechargeSucceed;
    private TextView txtAllRemindInfo;
    private TextView txtRechargeContinue;
    private TextView txtRechargeReturn;
    /**
     * Amount text from the intent extra, read once in initEven. It fills the success template and
     * marks the part to enlarge.
     */
    private String payment;

    /**
     * Filled by GetPushStatusCallback, but showPushStatus displays only the three counts.
     */
    private boolean pushPhoneStatus;
    private int pushPhoneNumber;

    private boolean pushSmsStatus;
    private int pushSmsNumber;

    private boolean pushMailboxStatus;
    private int pushMailboxNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_succeed);
        StatusBarUtil.setTranslucent(this, 50);

        initView();
        initEven();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The HUD is dismissed when the answer or an error arrives.
        showHUDProgress();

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
        if (UsefullUtill.judgeClick(id, 200)) {

            if (id == R.id.txt_recharge_continue) {
                // Forwards the same extras so OrderDetailsActivity receives what this screen was
                // given, then finishes so going back does not return here.
                openActivity(OrderDetailsActivity.class, getIntent().getExtras());
                finish();
            } else if (id == R.id.txt_recharge_return) {
                finish();
            }
        } else {
            BaseApplication.getMyApplication().getLogger().d("点击过快！");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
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
        return false;
    }

    private void initView() {
        txtRechargeSucceed = (TextView) findViewById(R.id.txt_recharge_succeed);
        txtAllRemindInfo = (TextView) findViewById(R.id.txt_all_remind_info);
        txtRechargeContinue = (TextView) findViewById(R.id.txt_recharge_continue);
        txtRechargeReturn = (TextView) findViewById(R.id.txt_recharge_return);
    }

    private void initEven() {

        // May be null or empty, in which case the size span below is skipped.
        payment = getIntent().getStringExtra("payment");


        String paySucceed = String.format(getString(R.string.txt_pay_succeed), payment);
        SpannableString ss = new SpannableString(paySucceed);
        //设置字体大小
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_size_20sp));
        if (!TextUtils.isEmpty(payment)) {
            // The span covers the first place the amount occurs in the formatted text. For
            // example, "Paid 30" with payment "30" gives start 5 and a span from 5 to 7. If the
            // amount is not found, start is -1 and no span is set.
            int start = paySucceed.indexOf(payment);
            if (start >= 0) {
                ss.setSpan(ass, start, start + payment.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }


        //设置上面文本
        txtRechargeSucceed.setText(ss);
        //设置中间文本
        txtRechargeContinue.setText(R.string.txt_order_check);
        //设置下面文本
        txtAllRemindInfo.setText("");

        txtRechargeContinue.setOnClickListener(this);
        txtRechargeReturn.setOnClickListener(this);
    }

    private void getPushStatus() {
        HttpManage.getInstance().getPushStatus(new GetPushStatusCallback(this));
    }


    private void showPushStatus() {
        // Dismisses the HUD a second time, since onSuccess already dismissed it before parsing.
        dismissHUMProgress();
        // The counts go in as strings in the order phone, SMS, mailbox; for example, 3, 0 and 12
        // become "3", "0" and "12".
        String allInfo = String.format(getString(R.string.txt_all_remind_info), pushPhoneNumber + "", pushSmsNumber + "", pushMailboxNumber + "");
        txtAllRemindInfo.setText(allInfo);
    }


    //----------------------------------Http Callback-----------------------------------------

    private static class GetPushStatusCallback extends JsonCallback<String> {
        /**
         * Weak reference so the pending request does not hold the activity. A collected activity
         * makes get() return null, and the exception is only logged.
         */
        private WeakReference<RechargeSucceedActivity> rechargeSucceedActivity;

        protected GetPushStatusCallback(RechargeSucceedActivity activity) {
            this.rechargeSucceedActivity = new WeakReference<RechargeSucceedActivity>(activity);
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                rechargeSucceedActivity.get().dismissHUMProgress();
                JSONObject jsonObject = new JSONObject(response.body());
                // Unlike PushSettingActivity, getInt fails on any missing field. The exception is
                // only logged, so the fields keep their previous values; the HUD is already
                // dismissed.
                int code = jsonObject.getInt("code");
                // On a non-success code the tip shows the code and the method returns, leaving the
                // info line as it was.
                if (code != HmHttpConstant.SUCCESS) {
                    SmartHomeUtils.shortErrTips(rechargeSucceedActivity.get().getString(R.string.tips_err_get_push_status) + " " + code);
                    return;
                }
                JSONObject data = jsonObject.getJSONObject("data");
                rechargeSucceedActivity.get().pushPhoneStatus = data.getInt("pushPhoneStatus") == 1;
                rechargeSucceedActivity.get().pushPhoneNumber = data.getInt("pushPhoneNumber");
                rechargeSucceedActivity.get().pushMailboxStatus = data.getInt("pushMailboxStatus") == 1;
                rechargeSucceedActivity.get().pushMailboxNumber = data.getInt("pushMailboxNumber");

                rechargeSucceedActivity.get().pushSmsStatus = data.getInt("pushSmsStatus") == 1;
                rechargeSucceedActivity.get().pushSmsNumber = data.getInt("pushSmsNumber");

                // Runs showPushStatus on the UI thread, at once if already there and otherwise
                // posted.
                rechargeSucceedActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            rechargeSucceedActivity.get().showPushStatus();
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
                // Dismisses the HUD shown in onResume so a failed request does not leave it on
                // screen; the info line keeps its previous text.
                rechargeSucceedActivity.get().dismissHUMProgress();
                SmartHomeUtils.shortErrTips(rechargeSucceedActivity.get().getString(R.string.tips_err_get_push_status));
                BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                super.onError(response);
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }
    }
}
