/*
 * Runs the push-settings, recharge, order-list and payment screens against BackendServer's pay
 * paths, as a logged-in user whose phone and mailbox decide which channels appear. Screens are
 * built with Robolectric and driven by taps spaced 300 ms apart, and settle() then lets the
 * requests finish. Checks read screen text, toasts, the latest popup or dialog, the backend's
 * recorded requests (filtered by substring) and its newest order. The WeChat test registers a
 * WeChat package and feeds WXPayEntryActivity a checksummed reply to follow a payment to the
 * succeed screen.
 */
package com.calrezo.SmartPension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrezo.SmartPension.JsNativeImpl.JsImpl;
import com.calrezo.SmartPension.activity.pushsetting.OrderDetailsActivity;
import com.calrezo.SmartPension.activity.pushsetting.OrderListActivity;
import com.calrezo.SmartPension.activity.pushsetting.PushSettingActivity;
import com.calrezo.SmartPension.activity.pushsetting.RechargeActivity;
import com.calrezo.SmartPension.activity.pushsetting.RechargeSucceedActivity;
import com.calrezo.SmartPension.bean.UserManage;
import com.calrezo.SmartPension.wxapi.WXPayEntryActivity;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.standin.BackendServer;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Push settings, recharge and orders against the backend stand-in's pay paths. */
public class PushPayTest extends AppTest {

    /** Logged in as a user with this phone and mailbox (null: none). */
    private void loggedIn(String phone, String mailbox) throws Exception {
        // signIn comes from AppTest; the phone and mailbox set afterwards replace whatever the
        // sign-in stored.
        signIn();
        UserManage.getInstance().setPhone(phone);
        UserManage.getInstance().setMailbox(mailbox);
    }

    /** A user's tap: later than 200 ms after the last one (UsefullUtill.judgeClick drops faster ones). */
    private static void tap(View view) {
        // Advancing the looper clock by 300 ms runs pending work and also moves the click time
        // past the 200 ms window, so consecutive taps are never dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        view.performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View popup(int id) {
        // Only the newest popup is read, so this must be called after the tap that opened the
        // wanted popup and before another one opens.
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView().findViewById(id);
    }

    /**
     * Matches by substring over every request line the backend recorded, so a part such as
     * "page=2&" counts the requests for that page alone.
     */
    private List<String> requests(String part) {
        List<String> found = new ArrayList<>();
        for (String request : backend.requests()) {
            if (request.contains(part)) {
                found.add(request);
            }
        }
        return found;
    }

    @Test
    public void pushSettingsShowTheServerStatesAndATapSendsTheNewOnesWhichTheServerKeeps() throws Exception {
        loggedIn(BackendServer.PHONE, BackendServer.MAILBOX);
        // A bare BaseActivity is enough as the host page; the intent that JsImpl.pushServer starts
        // from it is read back and reused for both PushSettingActivity screens.
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new JsImpl(page, null).pushServer();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(page).getNextStartedActivity();
        PushSettingActivity push = Robolectric.buildActivity(PushSettingActivity.class, intent).setup().get();
        settle();
        assertEquals("剩余50次", text(push, R.id.txt_phone_push_num));
        assertEquals("剩余100次", text(push, R.id.txt_sms_push_num));
        assertEquals("剩余0次", text(push, R.id.txt_mail_push_num));
        // Showing the states must not itself send a status change.
        assertTrue(requests("alterStatus").isEmpty());

        // phone was on: the tap turns it off and sends all three states
        tap(push.findViewById(R.id.txt_setting_phone_push));
        settle();
        assertEquals(1, requests("alterStatus").size());
        // Every change sends all three states: mailbox 0, phone switched from 1 to 0, and SMS
        // unchanged at 1.
        assertTrue(requests("alterStatus").get(0).contains("?pushMailboxStatus=0&pushPhoneStatus=0&pushSmsStatus=1"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // the screen opened again gets the kept states: turning SMS off leaves phone off
        PushSettingActivity again = Robolectric.buildActivity(PushSettingActivity.class, intent).setup().get();
        settle();
        tap(again.findViewById(R.id.txt_setting_sms_push));
        settle();
        // The second screen loaded the kept phone state 0 from the server, so turning SMS off
        // sends all zeros; a screen still showing the first states would send phone 1.
        assertTrue(requests("alterStatus").get(1).contains("?pushMailboxStatus=0&pushPhoneStatus=0&pushSmsStatus=0"));
    }

    @Test
    public void rowsOfChannelsTheUserHasNoAddressForAreHidden() throws Exception {
        loggedIn(null, BackendServer.MAILBOX);
        PushSettingActivity push = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        // Both the phone and SMS rows depend on the phone number, and the mail row on the mailbox.
        assertEquals(View.GONE, push.findViewById(R.id.container_setting_phone_push).getVisibility());
        assertEquals(View.GONE, push.findViewById(R.id.container_setting_sms_push).getVisibility());
        assertEquals(View.VISIBLE, push.findViewById(R.id.container_setting_mail_push).getVisibility());
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        assertEquals(View.GONE, recharge.findViewById(R.id.container_service_phone).getVisibility());
        assertEquals(View.GONE, recharge.findViewById(R.id.container_service_sms).getVisibility());
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.container_service_email).getVisibility());

        UserManage.getInstance().setPhone(BackendServer.PHONE);
        // An empty mailbox hides the mail row just as null does.
        UserManage.getInstance().setMailbox("");
        push = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, push.findViewById(R.id.container_setting_phone_push).getVisibility());
        assertEquals(View.GONE, push.findViewById(R.id.container_setting_mail_push).getVisibility());
        // Lets this screen's requests finish before the test ends.
        settle();
    }

    @Test
    public void rechargeOffersThePackagesCreatesTheOrderAndCancelsItWhenAlipayLeavesItUnpaid() throws Exception {
        loggedIn(BackendServer.PHONE, BackendServer.MAILBOX);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        settle();
        // SMS has 100 reminders left; the mail service has none and shows as not opened.
        assertEquals("剩余短信提醒100次", text(recharge, R.id.txt_sms_remind_times));
        assertEquals("服务未开通", text(recharge, R.id.txt_email_remind_times));

        tap(recharge.findViewById(R.id.txt_sms_remind_control));
        assertEquals("短信提醒1200次", ((TextView) popup(R.id.rdo_order_year)).getText().toString());
        assertEquals("短信提醒300次", ((TextView) popup(R.id.rdo_order_quarter)).getText().toString());
        // The quarter price shows two amounts on two lines; the second, 29.0, is the payment the
        // order is then created with.
        assertEquals("￥36.0\n￥29.0", ((TextView) popup(R.id.txt_price_quarter)).getText().toString());
        // Choosing the quarter package and then buy now opens the payment-method choice. Alipay
        // leaves the order unpaid here, and the app then cancels it.
        tap(popup(R.id.txt_price_quarter));
        tap(popup(R.id.btn_buy_now));
        tap(popup(R.id.txt_alipay));
        // The cancel request goes out asynchronously, so the test waits for it before reading the
        // order.
        waitUntil(() -> !requests("/pay/cancel/").isEmpty());
        settle();

        Map<String, Object> order = backend.newestOrder();
        // The create request carries the 29.0 quarter price chosen above, and the backend's order
        // records 300 as its specification.
        assertTrue(requests("/pay/create").get(0).contains("\"payment\":\"29.0\",\"paymentType\":2,\"paymentContent\":\"1\""));
        assertEquals("300", order.get("specification"));
        // Cancel is a PUT with the new order's id at the end of the path.
        assertTrue(requests("/pay/cancel/").get(0).startsWith("PUT /api-community-pension/api/v1/1001/pay/cancel/" + order.get("id")));
        assertEquals(Constant.PaymentStatus.CANCEL_PAYMENT, order.get("status"));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedOrderOrStatusRequestTakesTheSpinnerDown() throws Exception {
        loggedIn(BackendServer.PHONE, BackendServer.MAILBOX);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        settle();
        // From here every authorised request is refused, so order creation and the later status
        // request both fail.
        HttpManage.getInstance().setAuthorize_access_token("token-gone"); // the server refuses from now on
        tap(recharge.findViewById(R.id.txt_sms_remind_control));
        tap(popup(R.id.txt_price_quarter));
        tap(popup(R.id.btn_buy_now));
        tap(popup(R.id.txt_alipay));
        settle();
        assertEquals(recharge.getString(R.string.tips_create_pay_order_fail), ShadowToast.getTextOfLatestToast());
        // The loading dialog shown while the order was being created has to come down on failure
        // too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // RechargeSucceedActivity asks for the push status when it starts. With the refused token
        // this fails with its own toast and again takes the spinner down.
        Robolectric.buildActivity(RechargeSucceedActivity.class, new Intent(app, RechargeSucceedActivity.class).putExtra("payment", "29.0")).setup();
        settle();
        assertEquals(app.getString(R.string.tips_err_get_push_status), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void weChatPayNeedsWeChatAndItsAnswerThroughWXPayEntryActivityEndsOnTheSucceedScreen() throws Exception {
        loggedIn(BackendServer.PHONE, BackendServer.MAILBOX);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        settle();
        // Shared purchase steps: phone channel, quarter package, buy, WeChat pay, and then settle
        // so the order is created and its pay request is handled.
        Runnable buyPhoneQuarterByWeChat = () -> {
            tap(recharge.findViewById(R.id.txt_phone_remind_control));
            tap(popup(R.id.txt_price_quarter));
            tap(popup(R.id.btn_buy_now));
            tap(popup(R.id.txt_wechat_pay));
            settle();
        };

        // no WeChat app: the SDK reports no pay support, nothing goes to WeChat, the order stays unpaid
        buyPhoneQuarterByWeChat.run();
        assertTrue(ShadowToast.showedToast("不支持该支付方式"));
        // Nothing was started, so no intent reached WeChat.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Constant.PaymentStatus.WAITING_PAYMENT, backend.newestOrder().get("status"));

        // with WeChat installed the pay request built from the order goes to it
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // These are the metadata entries the WeChat SDK checks on the installed package; without
        // them the previous attempt was refused.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(app.getPackageManager()).installPackage(weChat);
        buyPhoneQuarterByWeChat.run();
        Intent sent = shadowOf(app).getNextStartedActivity();
        PayReq req = new PayReq();
        req.fromBundle(sent.getExtras());
        Map<String, Object> order = backend.newestOrder();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("wx0000000000000000", req.appId);
        assertEquals("1900000109", req.partnerId);
        // The prepay id is built from the order and ends with its id.
        assertTrue(req.prepayId.endsWith((String) order.get("id")));
        assertEquals("Sign=WXPay", req.packageValue);

        // WeChat's answer: paid; the app asks the server, which the test has marked paid
        backend.markOrderPaid((String) order.get("id"));
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = req.prepayId;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // The checksum covers this content, the SDK version and the sending package, so the extras
        // below must carry exactly the values passed to it.
        String content = "weixin://sendresp?appid=" + req.appId;
        Intent fromWeChat = new Intent(app, WXPayEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                // the checksum WeChat puts on its messages, made by the SDK's own function
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
        // The entry activity finishes by itself after handing on the reply.
        assertTrue(entry.isFinishing());
        // Recharge finishes once the server confirms the payment, after starting the succeed
        // screen.
        waitUntil(() -> recharge.isFinishing());
        Intent succeed = shadowOf(app).getNextStartedActivity();
        assertEquals(RechargeSucceedActivity.class.getName(), succeed.getComponent().getClassName());
        RechargeSucceedActivity done = Robolectric.buildActivity(RechargeSucceedActivity.class, succeed).setup().get();
        settle();
        // The amount comes from the paid order, the phone quarter package bought through WeChat.
        assertEquals("支付成功 ￥59.0", text(done, R.id.txt_recharge_succeed));
        assertEquals("当前剩余：电话提醒200次，短信提醒100次，邮件提醒0次", text(done, R.id.txt_all_remind_info));
    }

    @Test
    public void orderListLoadsPagesToTheEndWithoutDuplicatesAndOpensTheDetails() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Order times are shown in local time, so the zone is fixed to match the expected 16:00:00
        // strings and restored in finally for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            loggedIn(BackendServer.PHONE, BackendServer.MAILBOX);
            RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
            settle();
            tap(recharge.findViewById(R.id.title_bar_right));
            OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, shadowOf(recharge).getNextStartedActivity()).setup().get();
            settle();
            // The list's RecyclerView is the first child of the container view.
            RecyclerView recycler = (RecyclerView) ((ViewGroup) list.findViewById(R.id.recycler_order_list)).getChildAt(0);
            // The first page shows 10 orders plus one footer row.
            assertEquals(10 + 1, recycler.getAdapter().getItemCount());
            for (int i = 0; i < 3; i++) {
                // Scrolls to the bottom three times, each followed by settle so any page request
                // finishes; a repeated request for page 2 would show in the count below.
                recycler.scrollBy(0, 100000);
                settle();
            }
            // 12 orders in pages 1, 2 and an empty 3; page 2 is not asked for again
            assertEquals(12 + 1, recycler.getAdapter().getItemCount());
            assertEquals(1, requests("page=2&").size());
            // Position 12 is the footer after the 12 orders; its second child holds the
            // end-of-list text.
            ViewGroup footer = (ViewGroup) ((ViewGroup) recycler.findViewHolderForAdapterPosition(12).itemView).getChildAt(0);
            assertEquals("没有更多了", ((TextView) footer.getChildAt(1)).getText().toString());

            // Scrolls back to the top so the first order's view holder is laid out again.
            recycler.scrollBy(0, -100000);
            settle();
            View first = recycler.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("99.00", ((TextView) first.findViewById(R.id.txt_consume_amount)).getText().toString());
            // Title, time and state share one text, with a line break after the title and a tab
            // before the state.
            assertEquals("购买短信提醒\n2024-05-01 16:00:00\t已支付", ((TextView) first.findViewById(R.id.txt_consume_content)).getText().toString());
            tap(first);
            OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
            settle();
            assertEquals("已支付", text(details, R.id.txt_order_detail_payment_result));
            assertEquals("微信支付", text(details, R.id.txt_order_detail_payment_type));
            assertEquals("购买短信提醒", text(details, R.id.txt_order_detail_payment_content));
            assertEquals("2024-05-01 16:00:00", text(details, R.id.txt_order_detail_payment_time));
            assertEquals("10001", text(details, R.id.txt_order_detail_payment_id));

            tap(details.findViewById(R.id.txt_contact_customer_service));
            tap(popup(R.id.txt_contact_WeChat_Subscription));
            ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            // The subscription account name is copied to the clipboard.
            assertEquals("exampleaccount", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
