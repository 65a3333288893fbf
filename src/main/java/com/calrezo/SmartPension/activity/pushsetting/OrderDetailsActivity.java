/*
 * Shows the details of one payment order. On creation it binds the views and reads a pay id and a
 * fallback order JSON from the launching intent. It then asks HttpManage for the order's status
 * while a progress HUD is shown. GetOrderStatusCallback replaces paymentJson with the server's
 * data object on a success code, and on both success and failure posts showOrderDetails to the UI
 * thread. That method parses paymentJson into a MyPayOrder and fills the price, id, type, content,
 * status and time fields. The contact button opens a bottom popup whose options reach the same
 * onClick, and each option finds the popup through its view tag to dismiss it.
 */
package com.calrezo.SmartPension.activity.pushsetting;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrezo.SmartPension.R;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.http.HmHttpConstant;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.JsonCallback;
import com.calrezo.baselibrary.mode.MyPayOrder;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utilslibrary.UsefullUtill;
import com.calrezo.widget.dialog.MLAlertDialog;
import com.calrezo.widget.popwindow.CommonPopupWindow;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Replaced in initEven by the "payId" intent extra, which is null when the extra is absent; it
     * is the key sent to getOrderStatus.
     */
    private String payId = "";
    /**
     * Starts as the "payment_json" intent extra and is overwritten with the server's data object
     * only on a success code, so a failed query still renders the order the caller passed in.
     */
    private String paymentJson = "";

    private View titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private TextView txtPaymentContent;
    private TextView txtPaymentPrice;
    private TextView txtOrderDetailPaymentResult;
    private TextView txtOrderDetailPaymentContent;
    private TextView txtOrderDetailPaymentType;
    private TextView titleOrderDetailPaymentTime;
    private TextView txtOrderDetailPaymentTime;
    private TextView txtOrderDetailPaymentId;
    private TextView txtContactCustomerService;

    /**
     * Anchor view for the contact popup, which is shown at its bottom edge.
     */
    private View mainContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        StatusBarUtil.setTranslucent(this, 50);
        // initView must run first because initEven attaches listeners to the views it looks up,
        // and initEven must run before getOrderDetails because it reads payId from the intent.
        initView();
        initEven();
        getOrderDetails();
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
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // A click that UsefullUtill.judgeClick rejects (called with the view id and 200L) is only
        // logged and ignored, so no action runs twice from a quick double tap.
        if (!UsefullUtill.judgeClick(vId, 200L)) {
            BaseApplication.getMyApplication().getLogger().d("点击过快");
            return;
        }
        switch (vId) {
            case R.id.title_bar_return: {
                finish();
                break;
            }

            case R.id.txt_contact_customer_service: {
                showConstactCustomerService();
                break;
            }

            case R.id.txt_contact_WeChat_Subscription: {
                // Popup options carry their PopupWindow as the view tag (set in
                // showConstactCustomerService), so the popup is dismissed here before the copy and
                // dialog run.
                if (null != v.getTag() && v.getTag() instanceof PopupWindow) {
                    ((PopupWindow) v.getTag()).dismiss();
                }
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The account name is copied before the dialog opens, so it is already on the
                // clipboard if the user confirms and the messaging app is launched.
                cmb.setText("exampleaccount");
                MLAlertDialog.Builder builder = new MLAlertDialog.Builder(this);
                builder.setTitle(getString(R.string.txt_copy_WeChat_Subscription_succeed));
                builder.setMessage(getString(R.string.tips_copy_WeChat_Subscription_succeed));
                builder.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button launches the app; the negative listener is
                        // empty and adds no action.
                        openWechat();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create();
                builder.show();
                break;
            }

            case R.id.txt_contact_with_phone: {
                if (null != v.getTag() && v.getTag() instanceof PopupWindow) {
                    ((PopupWindow) v.getTag()).dismiss();
                }
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Same clipboard pattern as the subscription option, but it confirms with a short
                // tip formatted with the same number instead of a dialog.
                cmb.setText("+86 10000000000");
                SmartHomeUtils.shortInfoTips(String.format(getString(R.string.customer_server_phone_copy), "+86 10000000000"));
                break;
            }

            case R.id.txt_cancel: {
                // Cancel only dismisses the popup that is tagged on this option.
                if (null != v.getTag() && v.getTag() instanceof PopupWindow) {
                    ((PopupWindow) v.getTag()).dismiss();
                }
                break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setScaleY(0.95f);
                v.setScaleX(0.95f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setScaleY(1f);
                v.setScaleX(1f);
                break;
        }
        // Returning false leaves the event unconsumed, so the view still delivers its click to
        // onClick after the scale change.
        return false;
    }

    private void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);

        txtPaymentContent = (TextView) findViewById(R.id.txt_payment_content);
        txtPaymentPrice = (TextView) findViewById(R.id.txt_payment_price);

        txtOrderDetailPaymentResult = (TextView) findViewById(R.id.txt_order_detail_payment_result);
        txtOrderDetailPaymentContent = (TextView) findViewById(R.id.txt_order_detail_payment_content);
        txtOrderDetailPaymentType = (TextView) findViewById(R.id.txt_order_detail_payment_type);
        titleOrderDetailPaymentTime = (TextView) findViewById(R.id.title_order_detail_payment_time);
        txtOrderDetailPaymentTime = (TextView) findViewById(R.id.txt_order_detail_payment_time);
        txtOrderDetailPaymentId = (TextView) findViewById(R.id.txt_order_detail_payment_id);

        txtContactCustomerService = (TextView) findViewById(R.id.txt_contact_customer_service);

        mainContainer = findViewById(R.id.main_container);
    }

    private void initEven() {
        titleBarReturn.setOnClickListener(this);

        txtContactCustomerService.setOnClickListener(this);

        titleBarReturn.setOnTouchListener(this);

        // getStringExtra returns null for a missing key, which replaces the empty-string defaults
        // of both fields.
        payId = getIntent().getStringExtra("payId");
        paymentJson = getIntent().getStringExtra("payment_json");

        titleBarTitle.setText(R.string.title_order_details);
    }

    private void getOrderDetails() {
        // The HUD stays up until showOrderDetails calls dismissHUMProgress, which the callback
        // triggers on both the success and the error path.
        showHUDProgress();
        HttpManage.getInstance().getOrderStatus(payId, new GetOrderStatusCallback(this));
    }

    /**
     * Static and holding the activity only through a WeakReference, so a pending request keeps no
     * strong reference to the activity.
     */
    private static class GetOrderStatusCallback extends JsonCallback<String> {
        private WeakReference<OrderDetailsActivity> orderDetailsActivity;

        public GetOrderStatusCallback(OrderDetailsActivity orderDetailsActivity) {
            this.orderDetailsActivity = new WeakReference<>(orderDetailsActivity);
        }

        @Override
        public void onSuccess(final com.lzy.okgo.model.Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code() + "\tbody:" + response.body());
                JSONObject jsonObj = new JSONObject(response.body());
                int code = jsonObj.getInt("code");
                // Only HmHttpConstant.SUCCESS stores new data and returns early. Any other code
                // shows the code as an error tip and then falls through to the fallback render
                // below.
                switch (code) {
                    case HmHttpConstant.SUCCESS: {
                        //查询成功
                        JSONObject data = jsonObj.getJSONObject("data");
                        // The data object is serialized back to a string because showOrderDetails
                        // always parses from the paymentJson field.
                        orderDetailsActivity.get().paymentJson = data.toString();
                        orderDetailsActivity.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    orderDetailsActivity.get().showOrderDetails();
                                } catch (Exception ex) {
                                    BaseApplication.getMyApplication().getLogger().e(ex);
                                }
                            }
                        });
                        // Returning here keeps the fallback block below from posting a second
                        // render.
                        return;
                    }

                    default: {//错误
                        SmartHomeUtils.shortErrTips(code + "");
                        break;
                    }
                }
            } catch (Exception ex) {
                // A body that is not valid JSON or lacks "code" lands here and then continues to
                // the fallback render, which shows whatever paymentJson held from the intent.
                BaseApplication.getMyApplication().getLogger().e(ex);
            }
            try {
                //查询失败
                orderDetailsActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            orderDetailsActivity.get().showOrderDetails();
                        } catch (Exception ex) {
                            BaseApplication.getMyApplication().getLogger().e(ex);
                        }
                    }
                });
            } catch (Exception ex) {
                BaseApplication.getMyApplication().getLogger().e(ex);
            }
        }

        @Override
        public void onError(com.lzy.okgo.model.Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code());
                // A transport failure also renders the intent-supplied order so the HUD is closed.
                // The base class's onError runs afterwards.
                orderDetailsActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //查询失败
                            orderDetailsActivity.get().showOrderDetails();
                        } catch (Exception ex) {
                            BaseApplication.getMyApplication().getLogger().e(ex);
                        }
                    }
                });
                super.onError(response);
            } catch (Exception ex) {
                BaseApplication.getMyApplication().getLogger().e(ex);
            }
        }
    }

    private void showOrderDetails() {
        // Dismissed before parsing, so a bad paymentJson still closes the HUD even though the
        // exception is caught and only logged.
        dismissHUMProgress();
        try {
            MyPayOrder myPayOrder = UsefullUtill.getModelFromJSONStr(paymentJson, MyPayOrder.class);
            txtPaymentPrice.setText(myPayOrder.getPayment());
            txtOrderDetailPaymentId.setText(myPayOrder.getPayId());
            // A payment type matching none of the three cases leaves the type text as the layout
            // set it.
            switch (myPayOrder.getPaymentType()) {
                case Constant.PaymentType.WECHAT_PAY: {//微信支付
                    txtOrderDetailPaymentType.setText(R.string.txt_wechat_pay);
                    break;
                }

                case Constant.PaymentType.ALI_PAY: {//支付宝支付
                    txtOrderDetailPaymentType.setText(R.string.txt_ali_pay);
                    break;
                }

                case Constant.PaymentType.UNION_PAY: {//银联支付
                    txtOrderDetailPaymentType.setText(R.string.txt_union_pay);
                    break;
                }
            }
            // Each content kind sets two texts: the headline beside the price and the content row
            // in the detail list. An unknown kind leaves both unchanged.
            switch (myPayOrder.getPaymentContent()) {
                case Constant.PaymentContent.SMS: {//短信通知
                    txtPaymentContent.setText(R.string.txt_sms_remind_buy2);
                    txtOrderDetailPaymentContent.setText(R.string.txt_sms_remind_buy);
                    break;
                }

                case Constant.PaymentContent.VOICE: {//电话提醒
                    txtPaymentContent.setText(R.string.txt_phone_remind_buy2);
                    txtOrderDetailPaymentContent.setText(R.string.txt_phone_remind_buy);
                    break;
                }

                case Constant.PaymentContent.MAIL: {//邮箱提醒
                    txtPaymentContent.setText(R.string.txt_email_remind_buy2);
                    txtOrderDetailPaymentContent.setText(R.string.txt_email_remind_buy);
                    break;
                }

                case Constant.PaymentContent.IPC_CLOUD_STORAGE: {//IPC云存储
                    txtPaymentContent.setText(R.string.common_ipc_orderdetails);
                    txtOrderDetailPaymentContent.setText(R.string.txt_ipc_cloud_storage_buy);
                    break;
                }

                case Constant.PaymentContent.VIP_MUSIC_MEMBER: {//音乐会员
                    txtPaymentContent.setText(R.string.title_music_member);
                    txtOrderDetailPaymentContent.setText(R.string.txt_vip_music_member_buy);
                    break;
                }
            }
            // Every branch except SUCCEED_PAYMENT relabels the time row as the creation time and
            // shows the registration time. The paid branch keeps the layout's label and shows a
            // payment time.
            switch (myPayOrder.getStatus()) {
                case Constant.PaymentStatus.WAITING_PAYMENT: {//待支付
                    titleOrderDetailPaymentTime.setText(R.string.title_order_detail_payment_create_time);
                    txtOrderDetailPaymentResult.setText(R.string.txt_order_wait_pay);
                    txtOrderDetailPaymentTime.setText(myPayOrder.getRegistrationTime());
                    break;
                }

                case Constant.PaymentStatus.SUCCEED_PAYMENT: {//已支付
                    txtOrderDetailPaymentResult.setText(R.string.txt_order_payed);
                    // Uses the first non-empty of paymentTime, payTime and registrationTime. For
                    // example, with paymentTime empty and payTime non-empty, payTime is shown;
                    // with both empty, the registration time is shown.
                    txtOrderDetailPaymentTime.setText(myPayOrder.getPaymentTime());

                    if(TextUtils.isEmpty(myPayOrder.getPaymentTime())) {
                        txtOrderDetailPaymentTime.setText(myPayOrder.getPayTime());
                        if(TextUtils.isEmpty(myPayOrder.getPayTime())) {
                            txtOrderDetailPaymentTime.setText(myPayOrder.getRegistrationTime());
                        }
                    }
                    break;
                }

                case Constant.PaymentStatus.TIME_OUT_PAYMENT: {//已超时
                    titleOrderDetailPaymentTime.setText(R.string.title_order_detail_payment_create_time);
                    txtOrderDetailPaymentResult.setText(R.string.txt_order_time_out);
                    txtOrderDetailPaymentTime.setText(myPayOrder.getRegistrationTime());
                    break;
                }

                // Both refund constants share the same refund text and creation-time display.
                case Constant.PaymentStatus.REFUND_PAYMENT_WECHAT:
                case Constant.PaymentStatus.REFUND_PAYMENT: {//已退款
                    titleOrderDetailPaymentTime.setText(R.string.title_order_detail_payment_create_time);
                    txtOrderDetailPaymentResult.setText(R.string.txt_order_refund);
                    txtOrderDetailPaymentTime.setText(myPayOrder.getRegistrationTime());
                    break;
                }

                case Constant.PaymentStatus.CANCEL_PAYMENT: {//已取消
                    titleOrderDetailPaymentTime.setText(R.string.title_order_detail_payment_create_time);
                    txtOrderDetailPaymentResult.setText(R.string.txt_order_cancel);
                    txtOrderDetailPaymentTime.setText(myPayOrder.getRegistrationTime());
                    break;
                }

                // An unrecognised status sets no result text, so the result row keeps its layout
                // value while the time row still shows the creation time.
                default: {
                    titleOrderDetailPaymentTime.setText(R.string.title_order_detail_payment_create_time);
                    txtOrderDetailPaymentTime.setText(myPayOrder.getRegistrationTime());
                    break;
                }
            }
        } catch (Exception ex) {
            BaseApplication.getMyApplication().getLogger().e(ex);
        }
    }

    private void showConstactCustomerService() {
        // A new popup is inflated on every tap, so each one gets its own tagged options.
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_contact_customer_service, null);
        TextView txtContactWeChatSubscription = (TextView) contentView.findViewById(R.id.txt_contact_WeChat_Subscription);
        TextView txtContactWithPhone = (TextView) contentView.findViewById(R.id.txt_contact_with_phone);
        TextView txtCancel = (TextView) contentView.findViewById(R.id.txt_cancel);

        final CommonPopupWindow popupWindow = new CommonPopupWindow.Builder(this)
                .setView(contentView)
                .setWidthAndHeight(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.5f)
                .create();

        txtContactWeChatSubscription.setOnClickListener(this);
        txtContactWithPhone.setOnClickListener(this);
        txtCancel.setOnClickListener(this);

        // Each option carries the popup as its tag so that the shared onClick can dismiss it
        // without a field in the activity.
        txtContactWeChatSubscription.setTag(popupWindow);
        txtContactWithPhone.setTag(popupWindow);
        txtCancel.setTag(popupWindow);

        // Shown with zero offsets at the bottom of mainContainer and sized to the full width with
        // a wrapped height.
        popupWindow.showAtLocation(mainContainer, Gravity.BOTTOM, 0, 0);
    }

    private void openWechat() {
        try{
            // Starts the messaging app's launcher activity directly through an explicit
            // ComponentName. FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (Exception ex) {
            // startActivity throws when no activity matches the component, for example when the
            // app is not installed. The error is logged and a "not installed" tip is shown
            // instead.
            BaseApplication.getMyApplication().getLogger().e(ex);
            SmartHomeUtils.shortErrTips(getString(R.string.tips_wechat_not_install));
        }
    }
}
