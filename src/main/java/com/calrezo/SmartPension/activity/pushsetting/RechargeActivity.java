/*
 * Shows the user's remaining phone, SMS and email reminder counts and lets them buy more through a
 * package popup, a payment-method popup and a server-created order. onCreate loads the package
 * list once into three per-type lists keyed by playType (1 SMS, 2 phone, 3 email), while onResume
 * refreshes the counts every time the screen comes back. A purchase runs onClick,
 * showPopRechargeChoose, showPopupChooseFunPay, createPayOrder, CreateOrderCallback and startPay,
 * which hands off to Alipay on a worker thread or to WeChat through WXPayActivity. Both payment
 * paths end in onPayResult on the main thread, which maps the result to one code and then checks
 * the order with the server, cancels it or shows a tip. Popups pass their state to onClick as view
 * tags, and network and payment callbacks reach the activity only through weak references.
 */
package com.calrezo.SmartPension.activity.pushsetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.activity.H5Activity;
import com.calrezo.SmartPension.bean.UserManage;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.WXPayActivity;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.JsonCallback;
import com.calrezo.baselibrary.listener.WXPayCallback;
import com.calrezo.baselibrary.mode.PayPackage;
import com.calrezo.baselibrary.mode.PayResult;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utilslibrary.UsefullUtill;
import com.calrezo.widget.popwindow.CommonPopupWindow;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click and touch listener for the title bar, the three service cards and
 * every popup button, so onClick dispatches on the view id and reads whatever the popup stored in
 * that view's tags.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private View titleBar;
    private View titleBarReturn;
    private TextView titleBarTitle;
    private TextView titleBarRight;

    private View containerServicePhone;
    private View bgIconPhone;
    private ImageView imgIconPhone;
    private TextView txtPhoneRemindTimes;
    private TextView txtPhoneServiceDescription;
    private TextView txtPhoneRemindControl;
    private View containerServiceSms;
    private View bgIconSms;
    private ImageView imgIconSms;
    private TextView txtSmsRemindTimes;
    private TextView txtSmsServiceDescription;
    private TextView txtSmsRemindControl;
    private View containerServiceEmail;
    private View bgIconEmail;
    private ImageView imgIconEmail;
    private TextView txtEmailRemindTimes;
    private TextView txtEmailServiceDescription;
    private TextView txtEmailRemindControl;
    private View mainContainer;

    /**
     * Filled by initPayPackages according to playType. showPopRechargeChoose needs at least three
     * packages in a list and shows the first three in server order.
     */
    private List<PayPackage> smsPayPackages;
    private List<PayPackage> eMailPayPackages;
    private List<PayPackage> phonePayPackages;


    /**
     * Created again for each WeChat payment in WeChatPay, using the app id taken from the server's
     * order data.
     */
    private IWXAPI api;
    /**
     * Holds the latest WeChat callback created by WeChatPay; onDestroy clears it.
     */
    private WXPayCallback myWXPayCallback = null;

    /**
     * Written by GetPushStatusCallback: each status flag is true only when the server sends 1, and
     * each count falls back to 0 when missing. showPushStatus reads only the three counts.
     */
    private boolean pushPhoneStatus;
    private int pushPhoneNumber;
    private boolean pushMailboxStatus;
    private int pushMailboxNumber;
    private boolean pushSmsStatus;
    private int pushSmsNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        StatusBarUtil.setTranslucent(this, 50);
        // initView must run before initEven, because initEven dereferences every view that
        // initView looks up.
        initView();
        initEven();
        // The package list is fetched once per creation. The reply goes to
        // QueryPayPackageCallback, which holds the activity weakly and rebuilds the lists on the
        // UI thread.
        HttpManage.getInstance().getPayPackages(new QueryPayPackageCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are fetched again on every resume, so coming back from the order list, a service
        // web page or a payment screen shows the server's latest numbers.
        getPushStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops only this activity's reference to the WeChat callback; the callback itself reaches
        // the activity through a weak reference.
        myWXPayCallback = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks that UsefullUtill.judgeClick rejects for this id with the argument 200 are only
        // logged and have no other effect.
        if (!UsefullUtill.judgeClick(id, 200)) {
            BaseApplication.getMyApplication().getLogger().d("点击过快！");
            return;
        }
        if (id == R.id.title_bar_return) {
            finish();
        } else if (id == R.id.title_bar_right) {
            //订单查询
            Bundle bundle = new Bundle();
            // The order list always opens with the value phone under ORDER-LIST, whichever card
            // the user came from.
            bundle.putString("ORDER-LIST", "phone");
            openActivity(OrderListActivity.class, bundle);
        } else if (id == R.id.txt_phone_service_description) {
            //跳转到服务说明的网页
            Bundle bundle = new Bundle();
            // Each description link passes only a page key under WEBVIEW_URL, not a full address;
            // the three links differ only in that key.
            bundle.putString("WEBVIEW_URL", "Phone_remind");
            openActivity(H5Activity.class, bundle);
        } else if (id == R.id.txt_sms_service_description) {
            //跳转到服务说明的网页
            Bundle bundle = new Bundle();
            bundle.putString("WEBVIEW_URL", "SMS_remind");
            openActivity(H5Activity.class, bundle);
        } else if (id == R.id.txt_email_service_description) {
            //跳转到服务说明的网页
            Bundle bundle = new Bundle();
            bundle.putString("WEBVIEW_URL", "Email_remind");
            openActivity(H5Activity.class, bundle);
        } else if (id == R.id.txt_phone_remind_control) {
            // The remind type passed here uses the same numbers as playType in initPayPackages: 2
            // phone, 1 SMS, 3 email.
            showPopRechargeChoose(2);
        } else if (id == R.id.txt_sms_remind_control) {
            showPopRechargeChoose(1);
        } else if (id == R.id.txt_email_remind_control) {
            showPopRechargeChoose(3);
        } else if (id == R.id.img_cancel) {
            // The cancel icon carries its popup as its plain tag, set in showPopRechargeChoose;
            // the type check keeps any other tag from being cast.
            if (v.getTag() != null && v.getTag() instanceof PopupWindow) {
                ((PopupWindow) v.getTag()).dismiss();
            }
        } else if (id == R.id.btn_buy_now) {
            //立即购买
            try {
                // The buy button carries three tags set in showPopRechargeChoose: the popup under
                // the layout id, the RadioGroup under rgp_orders, and the remind type as its plain
                // tag.
                PopupWindow window = (PopupWindow) v.getTag(R.layout.pop_recharge_chooser);
                // The chooser is dismissed before the price is read. If reading the price throws,
                // for instance when no option is checked and findViewById(-1) gives null, the
                // popup is already gone and the exception is only logged.
                window.dismiss();
                int remindType = (int) v.getTag();
                // Debug builds always charge 0.01. Release builds take the price of the PayPackage
                // stored as the checked RadioButton's tag, narrowed from double to float.
                float productPrice = BaseApplication.isApkInDebug(this) ?
                        0.01f : (float) ((PayPackage) ((RadioButton) ((RadioGroup)
                            v.getTag(R.id.rgp_orders)).findViewById(
                                ((RadioGroup) v.getTag(R.id.rgp_orders)).getCheckedRadioButtonId())).getTag())
                        .getPrice();
                showPopupChooseFunPay(remindType, productPrice);
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        } else if (id == R.id.txt_alipay) {
            //支付宝支付
            try {
                // Each payment-method view carries the popup as its plain tag, the remind type
                // under paymentContent and the price under payment, all set in
                // showPopupChooseFunPay.
                PopupWindow window = (PopupWindow) v.getTag();
                window.dismiss();
                int paymentType = (int) v.getTag(R.id.paymentContent);
                float productPrice = (float) v.getTag(R.id.payment);
                // The HUD stays up until CreateOrderCallback answers, whether it succeeds or
                // fails.
                showHUDProgress();
                // Payment method 2 is Alipay; startPay later sends it through ALiPayRunnable.
                createPayOrder(2, productPrice, paymentType);
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        } else if (id == R.id.txt_wechat_pay) {
            //微信支付
            try {
                PopupWindow window = (PopupWindow) v.getTag();
                window.dismiss();
                int paymentType = (int) v.getTag(R.id.paymentContent);
                float productPrice = (float) v.getTag(R.id.payment);
                showHUDProgress();
                // Payment method 1 is WeChat; startPay later builds a PayReq from the order data.
                createPayOrder(1, productPrice, paymentType);
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        } else if (id == R.id.txt_union_pay) {
            //银联支付
            try {
                PopupWindow window = (PopupWindow) v.getTag();
                window.dismiss();
                int paymentType = (int) v.getTag(R.id.paymentContent);
                float productPrice = (float) v.getTag(R.id.payment);
                showHUDProgress();
                // Payment method 3 goes through the same order request, with 3 as the method.
                createPayOrder(3, productPrice, paymentType);
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Shrinks the pressed view to 95 percent. ACTION_UP and ACTION_CANCEL both restore
                // full size, so dragging off the view does not leave it small.
                v.setScaleY(0.95f);
                v.setScaleX(0.95f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setScaleY(1.0f);
                v.setScaleX(1.0f);
                break;
        }
        // Returning false leaves the event unconsumed, so the same touch still reaches the click
        // listener and onClick runs.
        return false;
    }


    private void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleBarReturn = findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarRight = (TextView) findViewById(R.id.title_bar_right);
        containerServicePhone = findViewById(R.id.container_service_phone);
        bgIconPhone = findViewById(R.id.bg_icon_phone);
        imgIconPhone = (ImageView) findViewById(R.id.img_icon_phone);
        txtPhoneRemindTimes = (TextView) findViewById(R.id.txt_phone_remind_times);
        txtPhoneServiceDescription = (TextView) findViewById(R.id.txt_phone_service_description);
        txtPhoneRemindControl = (TextView) findViewById(R.id.txt_phone_remind_control);
        containerServiceSms = findViewById(R.id.container_service_sms);
        bgIconSms = findViewById(R.id.bg_icon_sms);
        imgIconSms = (ImageView) findViewById(R.id.img_icon_sms);
        txtSmsRemindTimes = (TextView) findViewById(R.id.txt_sms_remind_times);
        txtSmsServiceDescription = (TextView) findViewById(R.id.txt_sms_service_description);
        txtSmsRemindControl = (TextView) findViewById(R.id.txt_sms_remind_control);
        containerServiceEmail = findViewById(R.id.container_service_email);
        bgIconEmail = findViewById(R.id.bg_icon_email);
        imgIconEmail = (ImageView) findViewById(R.id.img_icon_email);
        txtEmailRemindTimes = (TextView) findViewById(R.id.txt_email_remind_times);
        txtEmailServiceDescription = (TextView) findViewById(R.id.txt_email_service_description);
        txtEmailRemindControl = (TextView) findViewById(R.id.txt_email_remind_control);
        mainContainer=findViewById(R.id.main_container);
    }

    private void initEven() {
        // The lists are created here, before onCreate requests the packages, so initPayPackages
        // always finds them ready to clear and fill.
        smsPayPackages = new ArrayList<>();
        eMailPayPackages = new ArrayList<>();
        phonePayPackages = new ArrayList<>();
        titleBarTitle.setText(R.string.setting_txt_recharge);
        titleBarRight.setText(R.string.txt_order_check);
        titleBarReturn.setOnClickListener(this);
        titleBarRight.setOnClickListener(this);
        txtPhoneRemindControl.setOnClickListener(this);
        txtPhoneServiceDescription.setOnClickListener(this);
        txtSmsRemindControl.setOnClickListener(this);
        txtSmsServiceDescription.setOnClickListener(this);
        txtEmailRemindControl.setOnClickListener(this);
        txtEmailServiceDescription.setOnClickListener(this);
        // The touch listener only scales the view; each of these views also has the click listener
        // set above.
        titleBarReturn.setOnTouchListener(this);
        titleBarRight.setOnTouchListener(this);
        txtPhoneServiceDescription.setOnTouchListener(this);
        txtPhoneRemindControl.setOnTouchListener(this);
        txtSmsServiceDescription.setOnTouchListener(this);
        txtSmsRemindControl.setOnTouchListener(this);
        txtEmailServiceDescription.setOnTouchListener(this);
        txtEmailRemindControl.setOnTouchListener(this);
        // With no mailbox the email card is hidden. With no phone number both the SMS and phone
        // cards are hidden. showPushStatus still updates hidden cards.
        if (TextUtils.isEmpty(UserManage.getInstance().getMailbox())) {
            containerServiceEmail.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(UserManage.getInstance().getPhone())) {
            containerServiceSms.setVisibility(View.GONE);
            containerServicePhone.setVisibility(View.GONE);
        }
    }

    private void getPushStatus() {
        // Runs on each resume. The callback stores the counts on the activity and then redraws all
        // three cards.
        HttpManage.getInstance().getPushStatus(new GetPushStatusCallback(this));
    }

    /**
     * @param container    包含以下的view的容器
     * @param bgIcon       图标的背景view
     * @param img          图标
     * @param txtNumber    剩余次数
     * @param txtBtn       页面向右的控制按钮
     * @param disableIcon  图标的禁用状态资源
     * @param enableIcon   图标的可用状态资源
     * @param txtEnable    有可用次数时txtNumber的格式
     * @param remindNumber 剩余可用次数
     */
    private void showRemindServiceStatus(View container, View bgIcon, ImageView img, TextView txtNumber,
                                         TextView txtBtn, int disableIcon, int enableIcon, String txtEnable,
                                         int remindNumber) {
        // Only an exact 0 gives the disabled look; any other count, including a negative one, is
        // shown as enabled. For a count of 5 the format string receives the text 5, and the
        // control button gets the recharge label instead of the prepare label.
        if (remindNumber == 0) {
            container.setBackgroundResource(R.drawable.bg_service_disable);
            bgIcon.setBackgroundResource(R.drawable.bg_icon_service_disable);
            img.setImageResource(disableIcon);
            txtNumber.setText(R.string.txt_service_prepare_disable);
            txtBtn.setText(R.string.txt_service_prepare);
        } else {
            container.setBackgroundResource(R.drawable.bg_service_enable);
            bgIcon.setBackgroundResource(R.drawable.bg_icon_service_enable);
            img.setImageResource(enableIcon);
            txtNumber.setText(String.format(txtEnable, "" + remindNumber));
            txtBtn.setText(R.string.txt_service_recharge);
        }

    }

    private void showPushStatus() {
        // Each card is drawn from its own count field with its own icon pair and count format
        // string.
        showRemindServiceStatus(containerServicePhone, bgIconPhone, imgIconPhone, txtPhoneRemindTimes,
                txtPhoneRemindControl, R.drawable.icon_phone_disable, R.drawable.icon_phone_enable,
                getString(R.string.txt_phone_remind_times), pushPhoneNumber);
        showRemindServiceStatus(containerServiceSms, bgIconSms, imgIconSms, txtSmsRemindTimes,
                txtSmsRemindControl, R.drawable.icon_sms_disable, R.drawable.icon_sms_enable,
                getString(R.string.txt_sms_remind_times), pushSmsNumber);
        showRemindServiceStatus(containerServiceEmail, bgIconEmail, imgIconEmail, txtEmailRemindTimes,
                txtEmailRemindControl, R.drawable.icon_email_disable, R.drawable.icon_email_enable,
                getString(R.string.txt_email_remind_times), pushMailboxNumber);
    }

    /**
     * 充值推送服务弹出窗口
     */
    private void showPopRechargeChoose(int remindType) {
        // The chooser view is inflated fresh on every call, so no selection carries over from an
        // earlier opening.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_recharge_chooser, null);
        ImageView imgCancel = (ImageView) view.findViewById(R.id.img_cancel);
        RadioGroup rgp = (RadioGroup) view.findViewById(R.id.rgp_orders);
        RadioButton rdoOrderYear = (RadioButton) view.findViewById(R.id.rdo_order_year);
        RadioButton rdoOrderQuarter = (RadioButton) view.findViewById(R.id.rdo_order_quarter);
        RadioButton rdoOrderMonth = (RadioButton) view.findViewById(R.id.rdo_order_month);
        TextView txtPriceYear = (TextView) view.findViewById(R.id.txt_price_year);
        TextView txtPriceQuarter = (TextView) view.findViewById(R.id.txt_price_quarter);
        TextView txtPriceMonth = (TextView) view.findViewById(R.id.txt_price_month);
        Button btnBuyNow = (Button) view.findViewById(R.id.btn_buy_now);
        // The popup is built before the package check, which is why each early return below
        // dismisses it.
        CommonPopupWindow window = new CommonPopupWindow.Builder(this).
                setView(view).setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).
                setBackGroundLevel(0.5f).create();
        // remindType picks which list fills the three rows. A value other than 1, 2 or 3 leaves
        // the rows as inflated, but the popup is still shown.
        switch (remindType) {
            case 1:
                // Fewer than three packages, including an empty list after a failed load, shows a
                // tip and returns instead of indexing past the end.
                if (smsPayPackages.size() < 3) {
                    SmartHomeUtils.shortErrTips(getString(R.string.tips_get_pay_play_list));
                    window.dismiss();
                    return;
                }
                // Indexes 0, 1 and 2 go to the year, quarter and month rows in the order the
                // server listed them; any further packages are never shown.
                String txtYear = String.format(getString(R.string.recharge_sms_remind_times),
                        "" + smsPayPackages.get(0).getSpecification());
                String txtQuarter = String.format(getString(R.string.recharge_sms_remind_times),
                        "" + smsPayPackages.get(1).getSpecification());
                String txtMonth = String.format(getString(R.string.recharge_sms_remind_times),
                        "" + smsPayPackages.get(2).getSpecification());
                rdoOrderYear.setText(txtYear);
                // Each RadioButton's tag is its PayPackage, which the buy-button branch of onClick
                // reads back to get the price.
                rdoOrderYear.setTag(smsPayPackages.get(0));
                rdoOrderQuarter.setText(txtQuarter);
                rdoOrderQuarter.setTag(smsPayPackages.get(1));
                rdoOrderMonth.setText(txtMonth);
                rdoOrderMonth.setTag(smsPayPackages.get(2));
                // Old and new prices are drawn together; for example, priceOld 30.0 and price 25.0
                // become ￥30.0 struck through above ￥25.0.
                txtPriceYear.setText(getPriceSpannableString("￥" + smsPayPackages.get(0).getPriceOld(),
                        "￥" + smsPayPackages.get(0).getPrice()));
                txtPriceQuarter.setText(getPriceSpannableString("￥" + smsPayPackages.get(1).getPriceOld(),
                        "￥" + smsPayPackages.get(1).getPrice()));
                txtPriceMonth.setText(getPriceSpannableString("￥" + smsPayPackages.get(2).getPriceOld(),
                        "￥" + smsPayPackages.get(2).getPrice()));
                break;
            case 2:
                if (phonePayPackages.size() < 3) {
                    SmartHomeUtils.shortErrTips(getString(R.string.tips_get_pay_play_list));
                    window.dismiss();
                    return;
                }
                // Same filling as the SMS case, with the voice format string and the phone list.
                String txtYear2 = String.format(getString(R.string.recharge_voice_remind_times),
                        "" + phonePayPackages.get(0).getSpecification());
                String txtQuarter2 = String.format(getString(R.string.recharge_voice_remind_times),
                        "" + phonePayPackages.get(1).getSpecification());
                String txtMonth2 = String.format(getString(R.string.recharge_voice_remind_times),
                        "" + phonePayPackages.get(2).getSpecification());
                rdoOrderYear.setText(txtYear2);
                rdoOrderYear.setTag(phonePayPackages.get(0));
                rdoOrderQuarter.setText(txtQuarter2);
                rdoOrderQuarter.setTag(phonePayPackages.get(1));
                rdoOrderMonth.setText(txtMonth2);
                rdoOrderMonth.setTag(phonePayPackages.get(2));
                txtPriceYear.setText(getPriceSpannableString("￥" + phonePayPackages.get(0).getPriceOld(),
                        "￥" + phonePayPackages.get(0).getPrice()));
                txtPriceQuarter.setText(getPriceSpannableString("￥" + phonePayPackages.get(1).getPriceOld(),
                        "￥" + phonePayPackages.get(1).getPrice()));
                txtPriceMonth.setText(getPriceSpannableString("￥" + phonePayPackages.get(2).getPriceOld(),
                        "￥" + phonePayPackages.get(2).getPrice()));
                break;
            case 3:
                if (eMailPayPackages.size() < 3) {
                    SmartHomeUtils.shortErrTips(getString(R.string.tips_get_pay_play_list));
                    window.dismiss();
                    return;
                }
                // Same filling again, with the mail format string and the email list.
                String txtYear3 = String.format(getString(R.string.recharge_mail_remind_times),
                        "" + eMailPayPackages.get(0).getSpecification());
                String txtQuarter3 = String.format(getString(R.string.recharge_mail_remind_times),
                        "" + eMailPayPackages.get(1).getSpecification());
                String txtMonth3 = String.format(getString(R.string.recharge_mail_remind_times),
                        "" + eMailPayPackages.get(2).getSpecification());
                rdoOrderYear.setText(txtYear3);
                rdoOrderYear.setTag(eMailPayPackages.get(0));
                rdoOrderQuarter.setText(txtQuarter3);
                rdoOrderQuarter.setTag(eMailPayPackages.get(1));
                rdoOrderMonth.setText(txtMonth3);
                rdoOrderMonth.setTag(eMailPayPackages.get(2));
                txtPriceYear.setText(getPriceSpannableString("￥" + eMailPayPackages.get(0).getPriceOld(),
                        "￥" + eMailPayPackages.get(0).getPrice()));
                txtPriceQuarter.setText(getPriceSpannableString("￥" + eMailPayPackages.get(1).getPriceOld(),
                        "￥" + eMailPayPackages.get(1).getPrice()));
                txtPriceMonth.setText(getPriceSpannableString("￥" + eMailPayPackages.get(2).getPriceOld(),
                        "￥" + eMailPayPackages.get(2).getPrice()));
                break;
        }
        // Tapping a price label checks the RadioButton on its row, so the label works as part of
        // that option.
        txtPriceYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdoOrderYear.setChecked(true);
            }
        });
        txtPriceQuarter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdoOrderQuarter.setChecked(true);
            }
        });
        txtPriceMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdoOrderMonth.setChecked(true);
            }
        });
        // The popup and the chosen type reach onClick as tags, because the activity itself is the
        // listener and receives only the clicked view.
        imgCancel.setTag(window);
        btnBuyNow.setTag(remindType);
        btnBuyNow.setTag(R.id.rgp_orders, rgp);
        // The layout id is used here only as a distinct key for the popup tag.
        btnBuyNow.setTag(R.layout.pop_recharge_chooser, window);
        imgCancel.setOnClickListener(this);
        btnBuyNow.setOnClickListener(this);
        imgCancel.setOnTouchListener(this);
        // Shown full width at the bottom, anchored to mainContainer, with the background dimmed to
        // level 0.5.
        window.showAtLocation(mainContainer, Gravity.BOTTOM, 0, 0);
    }

    private SpannableString getPriceSpannableString(String before, String after) {
        // When before is empty only after is shown. The callers here always pass a string that
        // starts with the currency sign, so they always get the two-line form.
        String content = "";
        if (!TextUtils.isEmpty(before)) {
            content = before + "\n" + after;
        } else {
            content = after;
        }
        // Example: before ￥30.0 and after ￥25.0 give the content ￥30.0, newline, ￥25.0, of length
        // 11. The old price covers 0 to 5 and the new price covers 6 to 11.
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan foreStrike = new ForegroundColorSpan(getResources().getColor(R.color.txt_color));
        ForegroundColorSpan foreAfter = new ForegroundColorSpan(getResources().getColor(R.color.txt_price_discount));
        AbsoluteSizeSpan absoluteBefore = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_size_12sp));
        AbsoluteSizeSpan absoluteAfter = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_size_14sp));
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        // The old price gets the normal text colour, 12sp size and a strikethrough.
        if (!TextUtils.isEmpty(before)) {
            spannableString.setSpan(foreStrike, 0, before.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(absoluteBefore, 0, before.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(strikethroughSpan, 0, before.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The new price range is counted back from the end of content, which fits both the
        // one-line and the two-line forms.
        spannableString.setSpan(foreAfter, content.length() - after.length(), content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(absoluteAfter, content.length() - after.length(), content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * 弹出支付方式选择框
     */
    private void showPopupChooseFunPay(int remindType, float price) {
        // Inflated fresh each time. The remind type and price are copied into all three method
        // views, and onClick tells them apart only by id.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_pay_fun_choose, null);
        TextView txtAliPay = (TextView) view.findViewById(R.id.txt_alipay);
        TextView txtWeChatPay = (TextView) view.findViewById(R.id.txt_wechat_pay);
        TextView txtUnionPay = (TextView) view.findViewById(R.id.txt_union_pay);
        CommonPopupWindow window = new CommonPopupWindow.Builder(this).
                setView(view).setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).
                setBackGroundLevel(0.5f).create();
        txtAliPay.setTag(window);
        txtAliPay.setTag(R.id.paymentContent, remindType);
        txtAliPay.setTag(R.id.payment, price);
        txtWeChatPay.setTag(window);
        txtWeChatPay.setTag(R.id.paymentContent, remindType);
        txtWeChatPay.setTag(R.id.payment, price);
        txtUnionPay.setTag(window);
        txtUnionPay.setTag(R.id.paymentContent, remindType);
        txtUnionPay.setTag(R.id.payment, price);
        txtAliPay.setOnClickListener(this);
        txtWeChatPay.setOnClickListener(this);
        txtUnionPay.setOnClickListener(this);
        // Shown the same way as the package chooser, which onClick has already dismissed.
        window.showAtLocation(mainContainer, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 调用下单推送
     *
     * @param payType     订单支付方式
     * @param price       订单支付价格，单位为元
     * @param paymentType 推送类型  1表示短信，2表示电话，3表示邮箱
     */
    private void createPayOrder(int payType, float price, int paymentType) {
        // The description stays empty for a paymentType outside 1 to 3.
        String productDescription = "";
        switch (paymentType) {
            case 1:
                // The price is added as float text; for example, 0.01f becomes 0.01 and 25f
                // becomes 25.0.
                productDescription = String.format(getString(R.string.txt_sms_remind_recharge),
                        "" + price);
                break;
            case 2:
                productDescription = String.format(getString(R.string.txt_phone_remind_recharge),
                        "" + price);
                break;
            case 3:
                productDescription = String.format(getString(R.string.txt_mail_remind_recharge),
                        "" + price);
                break;
        }
        String ipAddress = SmartHomeUtils.getIPAddress();
        // The amount and reminder type are sent as text and the method as a number.
        // CreateOrderCallback keeps the price, method and type so it can pass them on to startPay.
        HttpManage.getInstance().onCreateOrder("" + price, payType, "" + paymentType,
                ipAddress, productDescription, new CreateOrderCallback(this, price, payType, paymentType));
    }

    /**
     * 开始支付
     *
     * @param data        服务器返回的付款信息
     * @param payType     支付方式
     * @param paymentType 所要充值的推送的类型，短信，电话，邮箱
     * @param price       支付的价格
     */
    private void startPay(String data, int payType, int paymentType, float price) {
        try {
            // data is the data field of the order reply. payId is read before the method switch,
            // so a reply without it fails for every method and is only logged.
            JSONObject jsonObject = new JSONObject(data);
            String orderId = jsonObject.getString("payId");
            String orderString;
            switch (payType) {
                // The HUD shown after the thread starts stays up until onPayResult dismisses it.
                case 2:
                    orderString = jsonObject.getString("orderString");
                    Runnable payRunnable = new ALiPayRunnable(this, orderString, orderId);
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    showHUDProgress();
                    break;
                case 1:
                    // A retcode field in the WeChat data counts as a failed order and shows only
                    // the failure tip. Otherwise each PayReq field is copied from the JSON, and a
                    // missing one throws and is logged.
                    if (!jsonObject.has("retcode")) {
                        PayReq req = new PayReq();
                        req.appId = jsonObject.getString("appid");
                        req.partnerId = jsonObject.getString("partnerId");
                        req.prepayId = jsonObject.getString("prepayId");
                        req.nonceStr = jsonObject.getString("nonceStr");
                        req.timeStamp = jsonObject.getString("timeStamp");
                        req.packageValue = jsonObject.getString("wxPackage");
                        req.sign = jsonObject.getString("sign");
                        WeChatPay(req, orderId);
                        showHUDProgress();
                    } else {
                        SmartHomeUtils.shortErrTips(getString(R.string.tips_pay_err_fail));
                    }
                    break;
            }
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }

    private void WeChatPay(PayReq req, String orderId) {
        // The API object is created with the app id from the order data on every payment.
        api = WXAPIFactory.createWXAPI(this, req.appId, false);
        // 微信版本需支持支付接口
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        myWXPayCallback = new MyWXPayCallback(this, orderId);
        if (!isPaySupported) {
            SmartHomeUtils.shortErrTips(getString(R.string.tips_pay_err_unsupport));
            // An unsupported install goes through the same callback with -3. After the unsupported
            // tip shown here, onPayResult maps -3 to the fallback code -1005 and shows the general
            // failure tip.
            myWXPayCallback.onResp(-3);
            return;
        }
        // The app id and the callback are set on WXPayActivity before sendReq.
        WXPayActivity.setAppId(req.appId);
        WXPayActivity.setWxPayCallback(myWXPayCallback);
        api.sendReq(req);
    }

    /**
     * Passes a WeChat result code back to the activity as payment method 1, holding the activity
     * weakly so a pending payment does not keep it alive.
     */
    private static class MyWXPayCallback implements WXPayCallback {

        private String payId;

        private WeakReference<RechargeActivity> rechargeActivity;

        public MyWXPayCallback(RechargeActivity activity, String payId) {
            rechargeActivity = new WeakReference<RechargeActivity>(activity);
            this.payId = payId;
        }

        @Override
        public void onResp(final int errCode) {
            // Posts to the main looper because onPayResult works with views. If the activity is
            // gone, get() returns null and the exception is only logged.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        rechargeActivity.get().onPayResult(payId, 1, errCode);
                    } catch (Exception e) {
                        BaseApplication.getMyApplication().getLogger().e(e);
                    }
                }
            });
        }
    }

    /*
     * 支付宝的异步任务
     */
    private static class ALiPayRunnable implements Runnable {

        /**
         * Signed order string taken from the server's order reply.
         */
        private String orderInfo;

        private String payId;

        private WeakReference<RechargeActivity> rechargeActivity;

        public ALiPayRunnable(RechargeActivity activity, String orderInfo, String payId) {
            rechargeActivity = new WeakReference<RechargeActivity>(activity);
            this.orderInfo = orderInfo;
            this.payId = payId;
        }

        @Override
        public void run() {
            try {
                // PayTask is given the activity as its context. A collected activity gives null
                // here, the exception is logged, and no result is reported.
                PayTask alipay = new PayTask(rechargeActivity.get());
                // payV2 blocks this worker thread until the Alipay flow returns its result map.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                final PayResult payResult = new PayResult(result);
                // The map is wrapped in a PayResult and passed to onPayResult on the main thread
                // as payment method 2.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            rechargeActivity.get().onPayResult(payId, 2, payResult);
                        } catch (Exception e) {
                            BaseApplication.getMyApplication().getLogger().e(e);
                        }
                    }
                });
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }
    }

    /**
     * @param payId   每次下单所生成的订单的主键
     * @param payType 支付方式
     * @param data    支付的结果
     */
    private void onPayResult(final String payId, int payType, Object data) {
        // The HUD shown by startPay is dismissed first, whatever the outcome.
        dismissHUMProgress();
        // -1005 is the fallback code for any result that matches no known code below.
        int errCode = -1005;
        switch (payType) {
            case 2:
                try {
                    // Mapping: 9000, 8000 and 6004 all become 0 and go on to the server check;
                    // 6001 becomes -1003, 6002 becomes -1000, 5000 becomes -1004, and any other
                    // status keeps -1005.
                    PayResult payResult = (PayResult) data;
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为"9000"则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        errCode = 0;
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            errCode = 0;
                        } else {
                            // "6004"时支付结果以服务端查询结果为准
                            if (TextUtils.equals(resultStatus, "6004")) {
                                errCode = 0;
                            } else
                                // "6001"代表用户取消支付
                                if (TextUtils.equals(resultStatus, "6001")) {
                                    errCode = -1003;
                                } else
                                    // "6002"代表网络连接出错
                                    if (TextUtils.equals(resultStatus, "6002")) {
                                        errCode = -1000;
                                    } else {
                                        // 其他值为支付失败
                                        if (TextUtils.equals(resultStatus, "5000")) {
                                            errCode = -1004;
                                        }
                                    }
                        }
                    }
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
                break;
            case 1:
                try {
                    // WeChat delivers an int code: 0 becomes 0, -2 becomes -1003, and anything
                    // else, including the -3 sent for unsupported installs, keeps -1005.
                    int errCodeNum = (int) data;
                    switch (errCodeNum) {
                        //成功
                        case 0:
                            errCode = 0;
                            break;
                        //用户取消
                        case -2:
                            errCode = -1003;
                            break;
                        //其他原因
                        default:
                            break;
                    }
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
                break;
        }

        // errCode selects exactly one outcome. Each branch does its UI work through runOnUiThread,
        // which runs at once when already on the main thread.
        switch (errCode) {
            //0为支付成功向服务器获取所支付的是否成功
            case 0:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A success code from a payment SDK does not end the flow. The order
                            // is looked up by payId, and the result page opens only on the status
                            // the server returns.
                            showHUDProgress(getString(R.string.tips_recharge_result));
                            HttpManage.getInstance().getOrderStatus(payId, new JsonCallback<String>() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    try {
                                        BaseApplication.getMyApplication().getLogger().d("code:" + response.code() + "\tbody:" + response.body());
                                        JSONObject jsonObject = new JSONObject(response.body());
                                        int code = jsonObject.getInt("code");
                                        if (code == 200) {
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            // Status 2 opens RechargeSucceedActivity with the
                                            // payment, the id and the full data JSON, then closes
                                            // this screen. Status 1 sends the same query again
                                            // with this callback, so polling repeats until the
                                            // status changes or a request fails. Any other status
                                            // shows the failure tip.
                                            int status = data.getInt("status");
                                            switch (status) {
                                                case 2:
                                                    dismissHUMProgress();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("payment", data.getString("payment"));
                                                    bundle.putString("payId", data.getString("id"));
                                                    bundle.putString("payment_json", data.toString());
                                                    openActivity(RechargeSucceedActivity.class, bundle);
                                                    finish();
                                                    break;
                                                case 1:
                                                    BaseApplication.getMyApplication().getLogger()
                                                            .d("服务器端可能未及时更新订单状态重新获取");
                                                    HttpManage.getInstance().getOrderStatus(payId, this);
                                                    break;
                                                default:
                                                    dismissHUMProgress();
                                                    SmartHomeUtils.shortErrTips(getString(R.string.tips_recharge_result_fail));
                                                    break;
                                            }
                                        } else {
                                            dismissHUMProgress();
                                            // A non-200 code shows the failure tip with the code
                                            // added after a space.
                                            SmartHomeUtils.shortErrTips(getString(R.string.tips_recharge_result_fail) + " " + code);
                                        }

                                    } catch (Exception e) {
                                        BaseApplication.getMyApplication().getLogger().e(e);
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    try {
                                        BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                                        dismissHUMProgress();
                                        SmartHomeUtils.shortErrTips(getString(R.string.tips_recharge_result_fail));
                                        super.onError(response);
                                    } catch (Exception e) {
                                        BaseApplication.getMyApplication().getLogger().e(e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            BaseApplication.getMyApplication().getLogger().e(e);
                        }
                    }
                });
                break;
            case -1003:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // On cancel the server order is cancelled by payId. Its answer is only
                            // logged, and the user sees just the cancel tip.
                            SmartHomeUtils.shortInfoTips(getString(R.string.tips_pay_err_cancel));
                            HttpManage.getInstance().onCancelOrder(payId, new JsonCallback<String>() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    BaseApplication.getMyApplication().getLogger().d("code:" + response.code() + "\tbody:" + response.body());
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    BaseApplication.getMyApplication().getLogger().e("code" + response.code());
                                    super.onError(response);
                                }
                            });
                        } catch (Exception e) {
                            BaseApplication.getMyApplication().getLogger().e(e);
                        }
                    }
                });
                break;
            case -1000:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Shown for Alipay status 6002, the only path here that sets -1000.
                            SmartHomeUtils.shortErrTips(getString(R.string.tips_pay_err_network_err));
                        } catch (Exception e) {
                            BaseApplication.getMyApplication().getLogger().e(e);
                        }
                    }
                });
                break;
            case -1001:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SmartHomeUtils.shortErrTips(getString(R.string.tips_pay_err_invalid_channel));
                        } catch (Exception e) {
                            BaseApplication.getMyApplication().getLogger().e(e);
                        }
                    }
                });
                break;
            case -1002:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SmartHomeUtils.shortErrTips(getString(R.string.tips_pay_err_unsupport));
                        } catch (Exception e) {
                            BaseApplication.getMyApplication().getLogger().e(e);
                        }
                    }
                });
                break;
            case -1004:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SmartHomeUtils.shortErrTips(getString(R.string.tips_pay_err_fail));
                        } catch (Exception e) {
                            BaseApplication.getMyApplication().getLogger().e(e);
                        }
                    }
                });
                break;
            case -1005:
            default:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SmartHomeUtils.shortErrTips(getString(R.string.tips_pay_err_fail));
                        } catch (Exception e) {
                            BaseApplication.getMyApplication().getLogger().e(e);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 查询可购买的套餐
     */
    private static class QueryPayPackageCallback extends JsonCallback<String> {

        /**
         * Weak reference, so a slow reply does not keep a closed activity alive.
         */
        private WeakReference<RechargeActivity> rechargeActivity;

        /**
         * Starts empty and is replaced only by the data field of a 200 reply, so errors and
         * unparsable replies pass initPayPackages an empty string.
         */
        private String payPackageList;

        public QueryPayPackageCallback(RechargeActivity activity) {
            rechargeActivity = new WeakReference<RechargeActivity>(activity);
            this.payPackageList = "";
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code() + "\tbody:" + response.body());
                JSONObject jsonObject = new JSONObject(response.body());
                int code = jsonObject.getInt("code");
                if (code == 200) {
                    // data is kept as raw JSON array text; the activity parses it.
                    payPackageList = jsonObject.getString("data");
                }
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
            // Called after the try block, so the lists are rebuilt even when the reply cannot be
            // parsed.
            initPayPackages();
        }

        @Override
        public void onError(Response<String> response) {
            super.onError(response);
            BaseApplication.getMyApplication().getLogger().d("code:" + response.code());
            // An error also runs initPayPackages with the empty string, which leaves all three
            // lists empty.
            initPayPackages();
        }

        private void initPayPackages() {
            try {
                // Both the lookup here and the posted run are guarded, because the weak reference
                // may be cleared at either point.
                rechargeActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            rechargeActivity.get().initPayPackages(payPackageList);
                        } catch (Exception e) {
                            BaseApplication.getMyApplication().getLogger().e(e);
                        }
                    }
                });
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }
    }

    /**
     * 正式创建生成订单的回调
     */
    private static class CreateOrderCallback extends JsonCallback<String> {

        private WeakReference<RechargeActivity> rechargeActivity;

        /**
         * Price in the same unit as createPayOrder received it.
         */
        private float payment;

        private int paymentType;

        /**
         * paymentType holds the payment method (1 WeChat, 2 Alipay, 3 UnionPay) and paymentContent
         * holds the reminder type, matching the argument order in createPayOrder.
         */
        private int paymentContent;

        protected CreateOrderCallback(RechargeActivity activity, float price, int paymentType, int paymentContent) {
            rechargeActivity = new WeakReference<RechargeActivity>(activity);
            payment = price;
            this.paymentType = paymentType;
            this.paymentContent = paymentContent;
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                // The ordering HUD goes on every answer; paying shows its own.
                rechargeActivity.get().dismissHUMProgress();
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code() + "\tbody:" + response.body());
                JSONObject jsonObject = new JSONObject(response.body());
                int code = jsonObject.getInt("code");
                if (code == 200) {
                    String data = jsonObject.getString("data");
                    // The price passed on is 100 times the ordered amount; for example, 0.01
                    // becomes 1.0.
                    rechargeActivity.get().startPay(data, paymentType, paymentContent, 100f * payment);
                } else {
                    // A non-200 code shows the order failure tip with the code added after a
                    // space.
                    SmartHomeUtils.shortErrTips(rechargeActivity.get().getString(R.string.tips_create_pay_order_fail) + " " + code);
                }
            } catch (Exception e) {
                // Parse failures and a cleared activity reference end here. The tip uses the
                // application's strings, so it can be shown without the activity.
                BaseApplication.getMyApplication().getLogger().e(e);
                SmartHomeUtils.shortErrTips(BaseApplication.getMyApplication().
                        obtainString(R.string.tips_create_pay_order_fail));
            }
        }

        @Override
        public void onError(Response<String> response) {
            super.onError(response);
            BaseApplication.getMyApplication().getLogger().d("code:" + response.code());
            SmartHomeUtils.shortErrTips(BaseApplication.getMyApplication().
                    obtainString(R.string.tips_create_pay_order_fail));
            try {
                // Guarded on its own, so the tip above is shown even when the activity is already
                // gone.
                rechargeActivity.get().dismissHUMProgress();
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }
    }

    /**
     * 获取三种推送服务的状态的接口回调
     */
    private static class GetPushStatusCallback extends JsonCallback<String> {

        private WeakReference<RechargeActivity> rechargeActivity;

        protected GetPushStatusCallback(RechargeActivity activity) {
            rechargeActivity = new WeakReference<RechargeActivity>(activity);
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                // No HUD is involved here, and the cards are redrawn only on a 200 reply.
                JSONObject jsonObject = new JSONObject(response.body());
                int code = jsonObject.getInt("code");
                if (code == 200) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // All six fields are written before the redraw is posted, so showPushStatus
                    // sees one consistent set of values.
                    rechargeActivity.get().pushPhoneStatus = data.optInt("pushPhoneStatus", 0) == 1;
                    rechargeActivity.get().pushPhoneNumber = data.optInt("pushPhoneNumber", 0);
                    rechargeActivity.get().pushMailboxStatus = data.optInt("pushMailboxStatus", 0) == 1;
                    rechargeActivity.get().pushMailboxNumber = data.optInt("pushMailboxNumber", 0);
                    rechargeActivity.get().pushSmsStatus = data.optInt("pushSmsStatus", 0) == 1;
                    rechargeActivity.get().pushSmsNumber = data.optInt("pushSmsNumber", 0);
                    rechargeActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                rechargeActivity.get().showPushStatus();
                            } catch (Exception e) {
                                BaseApplication.getMyApplication().getLogger().e(e);
                            }
                        }
                    });

                } else {
                    // A non-200 code shows the status error tip with the code added after a space.
                    SmartHomeUtils.shortErrTips(rechargeActivity.get()
                            .getString(R.string.tips_err_get_push_status) + " " + code);
                }
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }

        @Override
        public void onError(Response<String> response) {
            try {
                // If the activity is gone, getString throws before the log and the super call, and
                // only that exception is logged.
                SmartHomeUtils.shortErrTips(rechargeActivity.get().getString(R.string.tips_err_get_push_status));
                BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                super.onError(response);
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }

    }

    /**
     * 解析所有套餐列表的数据
     *
     * @param data 套餐列表的JSON数组字符串
     */
    private void initPayPackages(String data) {
        try {
            // The lists are cleared before parsing, so a reply that fails to parse, such as the
            // empty string, leaves them empty. A failure partway through keeps only the packages
            // parsed so far.
            smsPayPackages.clear();
            eMailPayPackages.clear();
            phonePayPackages.clear();
            JSONArray jsonArray = new JSONArray(data);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                PayPackage payPackage = new PayPackage();
                // Missing fields fall back to 0 or the empty string.
                payPackage.setId(jsonObject.optInt("id", 0));
                payPackage.setCommodityName(jsonObject.optString("commodityName", ""));
                payPackage.setCommodityCode(jsonObject.optString("commodityCode", ""));
                payPackage.setSpecification(jsonObject.optString("specification", ""));
                String strPrice = jsonObject.optString("price", "");
                // Prices arrive as text and are converted by UsefullUtill.stringToDouble; priceOld
                // goes through the same conversion.
                double price = UsefullUtill.stringToDouble(strPrice);
                payPackage.setPrice(price);
                payPackage.setPlayType(jsonObject.optInt("playType", 0));
                String strPriceOld = jsonObject.optString("priceOld", "");
                double priceOld = UsefullUtill.stringToDouble(strPriceOld);
                payPackage.setPriceOld(priceOld);
                // playType 1 goes to the SMS list, 2 to the phone list and 3 to the email list;
                // any other value is dropped.
                switch (payPackage.getPlayType()) {
                    case 1:
                        smsPayPackages.add(payPackage);
                        break;
                    case 2:
                        phonePayPackages.add(payPackage);
                        break;
                    case 3:
                        eMailPayPackages.add(payPackage);
                        break;
                }
            }
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }

}
