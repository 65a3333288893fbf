/*
 * Hosts the community home page in a web view and connects it to native state. When the view is
 * created it wires the community label, page-load hooks and a JavaScript bridge, then loads the
 * home page. User id, company id and access token are handed to the page on every page start, on
 * each resume and when a "relogin" broadcast arrives. A receiver registered in onResume and
 * unregistered in onDestroy passes device change broadcasts on to the page. The community popup
 * lists communities from CommunityManage and tells the page which one was picked, with a last row
 * that opens community management.
 */
package com.calrezo.SmartPension.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrezo.SmartPension.JsNativeImpl.JsImpl;
import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.activity.H5DeviceActivity;
import com.calrezo.SmartPension.activity.MainActivity;
import com.calrezo.SmartPension.activity.ModifyPasswordActivity;
import com.calrezo.SmartPension.bean.Community;
import com.calrezo.SmartPension.bean.CommunityManage;
import com.calrezo.SmartPension.bean.UserManage;
import com.calrezo.SmartPension.dialog.ConfirmCancelDialog;
import com.calrezo.widget.popwindow.CommonPopupWindow;
import com.calrezo.SmartPension.utils.CustomerJsDialog;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.BaseFragment;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.utilslibrary.UsefullUtill;
import com.calrezo.widget.web.MyWebView;
import com.calrezo.widget.web.PageLodeListener;
import com.calrezo.widget.web.WebUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class SheQuFragment extends BaseFragment implements JsImpl.OnJsImplCallback {
    private TextView mHome;
    /**
     * Screen size is read once, when the fragment object is constructed, through the application
     * context, so no attached activity is needed; width and height only size the community popup
     * below.
     */
    WindowManager wm = (WindowManager) BaseApplication.getMyApplication().getSystemService(Context.WINDOW_SERVICE);
    int width = wm.getDefaultDisplay().getWidth();
    int height = wm.getDefaultDisplay().getHeight();
    /**
     * Fractions of the screen: on a 1080-pixel-wide screen the popup is (int)(1080*0.18)=194
     * pixels wide, and on a 1920-pixel-tall screen a list of more than three communities is capped
     * at (int)(1920*0.16)=307 pixels.
     */
    private static final double WIDTH_PERCENTAGE = 0.18;
    private static final double HEIGHT_PERCENTAGE = 0.16;
    private CommonPopupWindow popupWindow;
    /**
     * Index of the current community in the popup list, or -1 when there is none; set in
     * showPopHomeChoose and read by the adapter's getView.
     */
    private int chosenPosition;
    /**
     * Created on the first resume only, so the null check keeps later resumes from registering a
     * second receiver.
     */
    private MqttMessageReceiver mqttMessageReceiver;

    /**
     * Held weakly so the static field does not keep a destroyed fragment alive; assigned in
     * onViewCreated.
     */
    private static WeakReference<SheQuFragment> instance;

    private MyWebView myWebView;
    /**
     * One-time flag for the extra reload done below Android O in onPageFinished.
     */
    private boolean tokenSetted = false;

    /**
     * Meant to be called after onViewCreated has assigned instance; returns null once the fragment
     * has been garbage collected.
     */
    public static SheQuFragment getInstance() {
        return instance.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        instance = new WeakReference<>(this);
        // initView must run first because initEvent uses mHome and myWebView.
        initView(view);
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            //注册广播
            if (mqttMessageReceiver == null) {
                // The field is set before registration, so if registerReceiver throws, later
                // resumes do not try again.
                mqttMessageReceiver = new MqttMessageReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("emq_zigbee_found");
                intentFilter.addAction("emq_zigbee_delete");
                intentFilter.addAction("device_bind_status_change");
                intentFilter.addAction("relogin");
                // The not-exported flag means broadcasts sent by other apps are not delivered to
                // this receiver.
                ContextCompat.registerReceiver(getActivity(), mqttMessageReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }

        // Identity data is handed to the page again on every resume, so values changed while the
        // fragment was in the background reach the page.
        setBaseData(myWebView);
        // The refresh flag is consumed: the page reloads once and the flag is cleared so the next
        // resume does not reload again.
        if (UsefullUtill.shouldHomeRefresh(getContext())) {
            myWebView.reload();
            UsefullUtill.setHomeRefresh(getContext(), false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && UsefullUtill.shouldHomeRefresh(getContext())) {
            myWebView.reload();
            UsefullUtill.setHomeRefresh(getContext(), false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any failure, for example the receiver never having been registered, is logged rather
        // than thrown.
        try {
            getActivity().unregisterReceiver(mqttMessageReceiver);
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }

    private void initEvent() {

        mHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopHomeChoose();
            }
        });


        myWebView.setOnJCustomsPrompt(new CustomerJsDialog(getActivity()));
        myWebView.setPageLodeListener(new PageLodeListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                BaseApplication.getMyApplication().getLogger().d("url:" + url);
                MainActivity.getInstance().showHUDProgress();
                // Handed over on every page start, including the reloads triggered by this class.
                WebUtil.setData(view, "userId", UserManage.getInstance().getId());
                WebUtil.setData(view, "companyId", UserManage.getInstance().getCompanyId());
                WebUtil.setData(view, "accessToken", HttpManage.getInstance().getAuthorize_access_token());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                MainActivity.getInstance().dismissHUMProgress();

                // Below Android O the page is reloaded once after the first load
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !tokenSetted) {
                    tokenSetted = true;
                    myWebView.reload();
                    return;
                }
                try {
                    if (BaseApplication.getMyApplication().isShowWeakPasswordDialog()) {
                        // The application flag is cleared before the dialog is built, so the
                        // prompt appears at most once per time the flag is set.
                        BaseApplication.getMyApplication().setShowWeakPasswordDialog(false);
                        final ConfirmCancelDialog dialog = new ConfirmCancelDialog(MainActivity.getInstance(), R.style.NormalDialogStyle);
                        MainActivity.getInstance().setDialogSize(dialog.getWindow());
                        dialog.setOnDialogClick(new ConfirmCancelDialog.DialogOnClick() {
                            @Override
                            public void onPositiveClick() {
                                dialog.dismiss();
                                // Confirming closes the dialog and opens the password change
                                // screen.
                                openActivity(ModifyPasswordActivity.class);
                            }

                            @Override
                            public void onNegtiveClick() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        dialog.setDialogTitle(getString(R.string.txt_reason_reset_password));
                    }
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
            }
        });
        // Bridge calls from the page come back to this fragment through onCommunitySelect,
        // toDevice, statusChange and getPhoto.
        JsImpl jsImpl = new JsImpl(getActivity(), myWebView);
        jsImpl.setOnJsImplCallback(this);
        myWebView.setJsNativeFunctions(jsImpl);
        // The web view's host filter is switched on with a single allowed host, the same one the
        // home page below is loaded from.
        myWebView.setEnableWhiteListFilter(true);
        myWebView.setWhiteListHost(new String[]{"living.vendor.example"});
        myWebView.loadUrl("https://living.vendor.example/SmartPensionApp/heySmartPension/#/home");
    }

    /**
     * Same three values as setBaseData, written to this fragment's web view; called when a
     * "relogin" broadcast arrives.
     */
    private void reSetData() {
        WebUtil.setData(myWebView, "userId", UserManage.getInstance().getId());
        WebUtil.setData(myWebView, "companyId", UserManage.getInstance().getCompanyId());
        WebUtil.setData(myWebView, "accessToken", HttpManage.getInstance().getAuthorize_access_token());
    }

    @Override
    public void onCommunitySelect() {
        showPopHomeChoose();
    }

    @Override
    public void toDevice(String param) {
        // Forwards to the three-argument toDevice with this fragment's activity and web view.
        toDevice(getActivity(), myWebView, param);
    }

    private void initView(View view) {
        mHome = (TextView) view.findViewById(R.id.tv_home);
        myWebView = view.findViewById(R.id.my_webView);
    }

    /**
     * Lets the host decide whether a back press should step back in the page history instead of
     * leaving.
     */
    public boolean canGoBack() {
        return (myWebView.canGoBack());
    }

    public void goBack() {
        if (myWebView.canGoBack()) {
            myWebView.goBack();
        }
    }

    private void setBaseData(WebView webView) {
        WebUtil.setData(webView, "userId", UserManage.getInstance().getId());
        WebUtil.setData(webView, "companyId", UserManage.getInstance().getCompanyId());
        WebUtil.setData(webView, "accessToken", HttpManage.getInstance().getAuthorize_access_token());
    }

    private void showPopHomeChoose() {
        mHome.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        View  parentOfPopLayout = LayoutInflater.from(getActivity()).inflate(R.layout.common_fragment_choose_gateway, null);
        final ListView list_gateways = (ListView) parentOfPopLayout.findViewById(R.id.list_gateways);
        // Reset on every opening; matched by communityId and left at -1 when there is no current
        // community or no id matches, so for example a match with the third item gives 2.
        chosenPosition = -1;
        final Community currentCommunity = CommunityManage.getInstance().getCurrentCommunity();
        final List<Community> communityList = CommunityManage.getInstance().getCommunityList();
        if (currentCommunity != null) {
            for (int i = 0; i < communityList.size(); i++) {
                if (currentCommunity.getCommunityId().equals(communityList.get(i).getCommunityId())) {
                    chosenPosition = i;
                    break;
                }
            }
        }
        list_gateways.setAdapter(new BaseAdapter() {

                    @Override
                    public int getCount() {
                        // One extra row follows the communities for community management, so three
                        // communities give four rows: positions 0 to 2 are communities and 3 is
                        // the management row.
                        return communityList.size() + 1;
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // convertView is ignored and a fresh row is inflated each time, so styling
                        // applied to a selected row never carries over to another.
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_item_gateway_choose2, parent, false);
                        TextView txt_gateway_name = view.findViewById(R.id.txt_gateway_name);
                        if (position < communityList.size()) {
                            // The selected row gets the top background when it is first and the
                            // centre background otherwise, plus a highlight colour and a check
                            // icon; other rows show the plain arrow icon.
                            if (position == chosenPosition) {
                                if (position == 0) {
                                    txt_gateway_name.setBackground(getResources().getDrawable(R.drawable.bg_home_top_dialog));
                                } else {
                                    txt_gateway_name.setBackground(getResources().getDrawable(R.drawable.bg_home_center_dialog));
                                }
                                txt_gateway_name.setTextColor(getResources().getColor(R.color.color_3C82C8));
                                txt_gateway_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_heysmart_exec_status_checked, 0);
                            } else {
                                txt_gateway_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_item_gateway_choose_left, 0);
                            }
                            txt_gateway_name.setText(communityList.get(position).getCommunityName());
                            Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                            txt_gateway_name.setTypeface(typeface);
                        } else if (position == communityList.size()) {
                            txt_gateway_name.setText(getString(R.string.community_manage));
                            txt_gateway_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_mine_setting, 0);
                        }
                        return view;
                    }
                }

        );
        // With more than three communities the list height is capped to a share of screen height
        // so it scrolls; otherwise it keeps its layout height.
        if (communityList.size() > 3) {
            ViewGroup.LayoutParams listParams = list_gateways.getLayoutParams();
            listParams.height = (int) (height * HEIGHT_PERCENTAGE);
            list_gateways.setLayoutParams(listParams);
        }
        list_gateways.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes on any row click before the row is handled.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (position < 0) {
                    return;
                }
                // The last row opens H5DeviceActivity with type "community".
                if (position == communityList.size()) {
                    Intent intent = new Intent(getActivity(), H5DeviceActivity.class);
                    intent.putExtra("type", "community");
                    startActivity(intent);
                }

                // A community row sends {"communityId": id} to the page function reachVueData;
                // CommunityManage's current community is not changed here, and an exception while
                // building or sending ends the click with no message.
                if (position < communityList.size()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("communityId", communityList.get(position).getCommunityId());
                        WebUtil.invokeFunction(myWebView, "reachVueData", jsonObject.toString());
                    } catch (Exception e) {
                    }
                }
            }
        });
        list_gateways.setVerticalScrollBarEnabled(false);
        // A new popup is built on every call, 18 percent of screen width wide and as tall as its
        // content.
        popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(parentOfPopLayout)
                .setBackGroundLevel(0.8f)
                .setAnimationStyle(R.style.home_dialog_animation)
                .setWidthAndHeight((int) (width * WIDTH_PERCENTAGE), ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        int xOffset = 0;
        int yOffset = 0;
        // Shown directly below the community label with no offset.
        popupWindow.showAsDropDown(mHome, xOffset, yOffset);
    }

    /**
     * Bridge callbacks with empty bodies: page calls to statusChange and getPhoto have no effect
     * in this fragment.
     */
    @Override
    public void statusChange(int status) {

    }

    @Override
    public void getPhoto() {

    }

    /**
     * Any of the three device actions makes the page run reachDeviceData with no argument, and
     * "relogin" hands the current identity data to the page again.
     */
    public class MqttMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("emq_zigbee_delete".equals(intent.getAction()) ||
                    "emq_zigbee_found".equals(intent.getAction()) ||
                    "device_bind_status_change".equals(intent.getAction())
            ) {
                WebUtil.invokeFunction(myWebView, "reachDeviceData");
            }
            if ("relogin".equals(intent.getAction())) {
                reSetData();
            }
        }
    }
}
