/*
 * Shows the user's payment orders as a paged list and opens a detail screen for the order that is
 * tapped. onCreate turns the ORDER-LIST intent extra into a JSON filter, sets up the title bar and
 * the list, then requests the first ten orders. Each further page is requested when the list asks
 * to load more. GetOrderListCallback parses the reply, appends the orders to myPayOrders and
 * refreshes the adapter on the UI thread. The adapter reads that same list, so it is the one store
 * of loaded orders, and its size sets the offset of the next request.
 */
package com.calrezo.SmartPension.activity.pushsetting;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.FamiliarRefreshRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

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
import com.calrezo.widget.recyclerview.CustomLoadMoreView;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own click, touch, load-more and item-click listener, so all list and title-bar
 * events come back to the methods below.
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FamiliarRefreshRecyclerView.OnLoadMoreListener, FamiliarRecyclerView.OnItemClickListener {

    private View titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;

    /**
     * 消费记录列表
     */
    private FamiliarRefreshRecyclerView recyclerOrderList;
    /**
     * Binds rows straight from myPayOrders, so adding to that list and calling
     * notifyDataSetChanged is how new rows appear.
     */
    private FamiliarEasyAdapter<MyPayOrder> adapter;
    /**
     * Starts empty and is only appended to, in reply order, and never cleared here, so its size is
     * the count of orders loaded so far.
     */
    private ArrayList<MyPayOrder> myPayOrders = new ArrayList<>();

    /**
     * Load-more footer; its no-more flag is set from the size of the last reply's list.
     */
    private CustomLoadMoreView customLoadMoreView;


    /**
     * Filter sent with every page request; it is filled once in onCreate and reused unchanged for
     * later pages.
     */
    private JSONObject custom = new JSONObject();//筛选类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);


        StatusBarUtil.setTranslucent(this,50);
        Intent intent = getIntent();
        if (intent != null){

            // Only the values ipc and music_member add filter keys; a missing extra or any other
            // value leaves custom empty, and the request is sent without a content filter.
            String value = intent.getStringExtra("ORDER-LIST");
            if("ipc".equals(value)) {
                String devId = intent.getStringExtra("iotId");
                try {
                    custom.put("paymentContent",Constant.PaymentContent.IPC_CLOUD_STORAGE);
                    // iotId is added only when the extra is non-empty, so without a device id the
                    // filter holds the payment content alone.
                    if (!SmartHomeUtils.isEmptyString(devId)) {
                        custom.put("iotId",devId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if ("music_member".equals(value)){
                String devId = intent.getStringExtra("iotId");
                try {
                    custom.put("paymentContent",Constant.PaymentContent.VIP_MUSIC_MEMBER);
                    if (!SmartHomeUtils.isEmptyString(devId)) {
                        custom.put("iotId",devId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }

        // Order matters: initEven uses titleBarReturn, and initData attaches the adapter to
        // recyclerOrderList, both looked up in initView.
        initView();
        initEven();
        initData();


        // First page: skip 0, limit 10; every later page is requested from onLoadMore.
        getOrderList(custom,0,10);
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
        int id = v.getId();
        // judgeClick receives the view id and 200; when it rejects the click, the click is logged
        // and dropped, so the back button does nothing for that tap.
        if (!UsefullUtill.judgeClick(id, 200)) {
            BaseApplication.getMyApplication().getLogger().d("点击过快！");
            return;
        }
        if (id == R.id.title_bar_return) {
            finish();
        }
    }

    /**
     * Shrinks the touched view to 95% while pressed and restores it on up or cancel; returning
     * false lets the event go on, so onClick still fires.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                v.setScaleY(0.95f);
                v.setScaleX(0.95f);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                v.setScaleY(1.0f);
                v.setScaleX(1.0f);
                break;
            }
        }
        return false;
    }


    @Override
    public void onItemClick(FamiliarRecyclerView parent, View view, int position) {

        // Positions outside the loaded list are ignored.
        if (position >= 0 && position < myPayOrders.size()) {
            MyPayOrder myPayOrder = myPayOrders.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("payId", myPayOrder.getPayId());
            // The detail screen receives both the id and the whole order serialized to a JSON
            // string.
            bundle.putString("payment_json", UsefullUtill.getJSONStr(myPayOrder));
            openActivity(OrderDetailsActivity.class, bundle);
        }
    }

    /**
     * Example: with 15 orders held, skip = (15 + 9) / 10 * 10 = 20; with none held it is 0.
     */
    @Override
    public void onLoadMore() {
        // The skip offset is the number of orders already held, rounded up to whole pages of 10
        // (HttpManage turns it into page skip/10+1): after 12 orders the next request is page 3,
        // not page 2 again. Example: after two full pages of 10, the next request is skip=20.
        getOrderList(custom,(myPayOrders.size() + 9) / 10 * 10, 10);
    }


    /**
     * Holds the three row views; a new one is made and filled by findView on every bind, not kept
     * between binds.
     */
    private static class ViewHolder {

        /**
         * 消费类型图标
         */
        public ImageView imgConsumeType;
        /**
         * 消费的内容
         */
        public TextView txtConsumeContent;
        /**
         * 金额
         */
        public TextView txtConsumeAmount;

        public void init(FamiliarEasyAdapter.ViewHolder holder) {

            imgConsumeType = (ImageView) holder.findView(R.id.img_consume_type);
            txtConsumeContent = (TextView) holder.findView(R.id.txt_consume_content);
            txtConsumeAmount = (TextView) holder.findView(R.id.txt_consume_amount);
        }

    }

    /**
     * 初始化视图
     */
    private void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);

        recyclerOrderList = (FamiliarRefreshRecyclerView) findViewById(R.id.recycler_order_list);
    }

    /**
     * 初始化事件
     */
    private void initEven() {
        titleBarReturn.setOnClickListener(OrderListActivity.this);
        titleBarReturn.setOnTouchListener(OrderListActivity.this);
        titleBarTitle.setText(R.string.txt_order_check);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        adapter = new FamiliarEasyAdapter<MyPayOrder>(OrderListActivity.this, R.layout.item_order, myPayOrders) {
            @Override
            public void onBindViewHolder(FamiliarEasyAdapter.ViewHolder holder, int position) {
                OrderListActivity.ViewHolder holder2 = new OrderListActivity.ViewHolder();
                holder2.init(holder);

                // Rows beyond the list or null entries are left as they were last bound.
                if (myPayOrders.size() > position && position >= 0) {
                    MyPayOrder order = myPayOrders.get(position);
                    if (order != null) {
                        // The amount is shown exactly as the text getPayment returns.
                        holder2.txtConsumeAmount.setText(order.getPayment());
                        String tempStr = "";
                        // The content codes 12 and 13 match the paymentContent filters set in
                        // onCreate. Any other code leaves the icon and the title empty, so only the
                        // time line is shown.
                        holder2.imgConsumeType.setImageDrawable(null);
                        switch (order.getPaymentContent()) {
                            case Constant.PaymentContent.SMS: {
                                holder2.imgConsumeType.setImageResource(R.drawable.icon_consume_check_sms);
                                tempStr = getString(R.string.txt_sms_remind_buy);
                                break;
                            }
                            case Constant.PaymentContent.VOICE: {
                                holder2.imgConsumeType.setImageResource(R.drawable.icon_consume_check_phone);
                                tempStr = getString(R.string.txt_phone_remind_buy);
                                break;
                            }
                            case Constant.PaymentContent.MAIL: {
                                holder2.imgConsumeType.setImageResource(R.drawable.icon_consume_check_email);
                                tempStr = getString(R.string.txt_email_remind_buy);
                                break;
                            }
                            case Constant.PaymentContent.IPC_CLOUD_STORAGE: {
                                holder2.imgConsumeType.setImageResource(R.drawable.icon_consume_check_cloud_storage);
                                tempStr = getString(R.string.txt_ipc_cloud_storage_buy);
                                break;
                            }
                            case Constant.PaymentContent.VIP_MUSIC_MEMBER: {
                                holder2.imgConsumeType.setImageResource(R.drawable.icon_consume_check_vip_music_member);
                                tempStr = getString(R.string.txt_vip_music_member_buy);
                                break;
                            }
                        }
                        // The status picks which time and label form the second line; every status
                        // except success uses the registration time.
                        switch (order.getStatus()) {
                            case Constant.PaymentStatus.WAITING_PAYMENT: {
                                holder2.txtConsumeContent.setText(getContentSpannableString(tempStr, order.getRegistrationTime() + "\t" + getString(R.string.txt_order_wait_pay)));
                                break;
                            }
                            // Each setText overwrites the one before: paymentTime is used, or
                            // payTime if that is empty, or registrationTime if both are empty.
                            case Constant.PaymentStatus.SUCCEED_PAYMENT: {
                                holder2.txtConsumeContent.setText(getContentSpannableString(tempStr, order.getPaymentTime() + "\t" + getString(R.string.txt_order_payed)));
                                if (TextUtils.isEmpty(order.getPaymentTime())) {
                                    holder2.txtConsumeContent.setText(getContentSpannableString(tempStr, order.getPayTime() + "\t" + getString(R.string.txt_order_payed)));
                                    if (TextUtils.isEmpty(order.getPayTime())) {
                                        holder2.txtConsumeContent.setText(getContentSpannableString(tempStr, order.getRegistrationTime() + "\t" + getString(R.string.txt_order_payed)));
                                    }
                                }
                                break;
                            }
                            case Constant.PaymentStatus.TIME_OUT_PAYMENT: {
                                holder2.txtConsumeContent.setText(getContentSpannableString(tempStr, order.getRegistrationTime() + "\t" + getString(R.string.txt_order_time_out)));
                                break;
                            }
                            // Both refund statuses share the same label.
                            case Constant.PaymentStatus.REFUND_PAYMENT_WECHAT:
                            case Constant.PaymentStatus.REFUND_PAYMENT: {
                                holder2.txtConsumeContent.setText(getContentSpannableString(tempStr, order.getRegistrationTime() + "\t" + getString(R.string.txt_order_refund)));
                                break;
                            }
                            case Constant.PaymentStatus.CANCEL_PAYMENT: {
                                holder2.txtConsumeContent.setText(getContentSpannableString(tempStr, order.getRegistrationTime() + "\t" + getString(R.string.txt_order_cancel)));
                                break;
                            }
                            // An unknown status shows the registration time and a tab with no
                            // label.
                            default: {
                                holder2.txtConsumeContent.setText(getContentSpannableString(tempStr, order.getRegistrationTime() + "\t"));
                                break;
                            }
                        }

                    }
                }
            }
        };
        customLoadMoreView = new CustomLoadMoreView(this);
        recyclerOrderList.setAdapter(adapter);
        recyclerOrderList.setLoadMoreView(customLoadMoreView);
        // With pull refresh off, onLoadMore is the only trigger for requests after the first.
        recyclerOrderList.setPullRefreshEnabled(false);
        recyclerOrderList.setLoadMoreEnabled(true);
        recyclerOrderList.setOnLoadMoreListener(this);
        recyclerOrderList.setOnItemClickListener(this);
    }

    /**
     * Builds the row text: the title line, a newline, then the time-and-status line, or the second
     * line alone when the title is empty. Only the second line is resized.
     */
    private SpannableString getContentSpannableString(String title, String contentTxt) {
        String tempStr2 = "";
        if (!TextUtils.isEmpty(title)) {
            tempStr2 = title + "\n" + contentTxt;
        } else {
            tempStr2 = contentTxt;
        }
        SpannableString spannableString = new SpannableString(tempStr2);
        // The span starts at total length minus content length, so it covers the content only.
        // Example: title of 3 chars, content of 10 gives 14 chars, span 4 to 14; with an empty
        // title it covers 0 to 10.
        spannableString.setSpan(new AbsoluteSizeSpan(this.getResources().getDimensionPixelSize(R.dimen.font_size_6)), tempStr2.length() - contentTxt.length(), tempStr2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    /**
     * 获取订单列表
     *
     * @param skip  跳过数量
     * @param limit 本次加载限制的数量
     */
    private void getOrderList(JSONObject custom, int skip, int limit) {
        // A new callback is made for each request, each holding the activity only weakly.
        HttpManage.getInstance().getOrderList(custom,skip, limit, new GetOrderListCallback(OrderListActivity.this));
    }

    /**
     * Parses one page reply into orders and then, on the UI thread, ends the load-more state and
     * refreshes the list.
     */
    private static class GetOrderListCallback extends JsonCallback<String> {

        /**
         * A weak reference, so a request still pending does not keep a closed activity from being
         * collected.
         */
        private WeakReference<OrderListActivity> orderListActivity;

        public GetOrderListCallback(OrderListActivity orderListActivity) {
            this.orderListActivity = new WeakReference<OrderListActivity>(orderListActivity);
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code() + "\tbody:" + response.body());
                JSONObject jsonObject = new JSONObject(response.body());

                // Any code other than HmHttpConstant.SUCCESS shows a short tip with the code and
                // adds no orders.
                int code = jsonObject.getInt("code");

                int tempSize = 0;
                if (code == HmHttpConstant.SUCCESS) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = dataObject.getJSONArray("list");
                    // Counts the raw array entries, including items that fail to parse, so a page
                    // of unparseable items does not set the no-more flag.
                    int listSize = jsonArray.length();
                    for (int i = 0; i < listSize; i++) {
                        String itemStr = jsonArray.getString(i);
                        MyPayOrder myPayOrder = UsefullUtill.getModelFromJSONStr(itemStr, MyPayOrder.class);
                        if (myPayOrder != null) {
                            // Orders are appended here, before the UI runnable is posted; the
                            // adapter learns of them only when that runnable calls
                            // notifyDataSetChanged.
                            orderListActivity.get().myPayOrders.add(myPayOrder);
                        }
                    }
                    tempSize = listSize;
                } else {
                    SmartHomeUtils.shortErrTips(code + "");
                }

                final int finalListSize = tempSize;
                orderListActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An empty list or a non-success code leaves the size at 0, so the
                            // footer shows that there is no more data.
                            orderListActivity.get().customLoadMoreView.setNoMoreData(finalListSize == 0);
                            // Ends the loading state so a later scroll can trigger onLoadMore
                            // again.
                            orderListActivity.get().recyclerOrderList.loadMoreComplete();
                            if (orderListActivity.get().adapter != null) {
                                orderListActivity.get().adapter.notifyDataSetChanged();
                            }
                        } catch (Exception ex) {
                            BaseApplication.getMyApplication().getLogger().e(ex);
                        }
                    }
                });
            } catch (Exception ex) {
                BaseApplication.getMyApplication().getLogger().e(ex);
                // A parse error ends the loading state through fail but leaves the no-more flag as
                // it was, so scrolling again retries the request.
                fail();
            }
        }

        @Override
        public void onError(Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                // The list is released from its loading state before the base class handles the
                // error.
                fail();
                super.onError(response);
            } catch (Exception ex) {
                BaseApplication.getMyApplication().getLogger().e(ex);
            }
        }

        /**
         * Shared by both failure paths: it ends load-more and refreshes the adapter on the UI
         * thread without adding orders or changing the no-more flag.
         */
        private void fail() {
            try {
                orderListActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            orderListActivity.get().recyclerOrderList.loadMoreComplete();
                            if (orderListActivity.get().adapter != null) {
                                orderListActivity.get().adapter.notifyDataSetChanged();
                            }
                        } catch (Exception ex) {
                            BaseApplication.getMyApplication().getLogger().e(ex);
                        }
                    }
                });
            } catch (Exception ex) {
                BaseApplication.getMyApplication().getLogger().e(ex);
            }
        }
    }
}
