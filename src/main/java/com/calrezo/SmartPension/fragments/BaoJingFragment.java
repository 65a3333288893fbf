/*
 * Hosts the alarm web page in a WebView and passes the signed-in user's id, company id and access
 * token, plus the community list, into the page as data. Broadcast actions registered in onResume
 * either push fresh login data or forward MQTT alarm and notice messages to JavaScript functions
 * in the page. tokenSetted and urlSaved work together so that, on Android versions before O, each
 * newly visited URL gets one extra reload after its first load finishes. A weak static reference
 * lets other code reach the current fragment without keeping it alive, and it is set only once
 * onViewCreated runs.
 */
package com.calrezo.SmartPension.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calrezo.SmartPension.JsNativeImpl.JsImpl;
import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.activity.MainActivity;
import com.calrezo.SmartPension.bean.CommunityManage;
import com.calrezo.SmartPension.bean.UserManage;
import com.calrezo.SmartPension.utils.CustomerJsDialog;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.BaseFragment;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.utilslibrary.UsefullUtill;
import com.calrezo.widget.web.MyWebView;
import com.calrezo.widget.web.PageLodeListener;
import com.calrezo.widget.web.WebUtil;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class BaoJingFragment extends BaseFragment {
    private MyWebView myWebView;
    /**
     * Held weakly so the static field does not keep a destroyed fragment alive.
     */
    private static WeakReference<BaoJingFragment> instance;
    private MqttMessageReceiver mqttMessageReceiver;    //广播接收器
    /**
     * Marks that the extra pre-O reload for the current URL has already happened. Clearing it
     * makes the next onPageFinished reload once more.
     */
    private boolean tokenSetted=false;
    /**
     * The last URL seen in onPageStarted. A different URL resets tokenSetted, so each new page
     * gets its own extra reload.
     */
    private String urlSaved="";

    //获取BaoJingFragment 实例
    public static BaoJingFragment getInstance() {
        // Returns null once the referenced fragment has been collected.
        return instance.get();
    }

    @Override
    public void onResume() {
        super.onResume();
        //注册重新登录及mqtt消息的广播接收器，只注册一次
        if (mqttMessageReceiver == null) {
            try {
                mqttMessageReceiver = new MqttMessageReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("relogin");
                filter.addAction("emq_alarm_action");
                filter.addAction("emq_notice_action");
                // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
                ContextCompat.registerReceiver(getActivity(), mqttMessageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }
        // User data is written again on every resume, so the page sees the token current at that
        // moment.
        setBaseData(myWebView);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // Resetting tokenSetted before the reload lets the pre-O extra reload run again.
            // Clearing the stored flag makes the refresh happen only once per request.
            if(UsefullUtill.shouldAlarmRefresh(getContext())){
                tokenSetted=false;
                myWebView.reload();
                UsefullUtill.setAlarmRefresh(getContext(),false);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The catch also covers the case where registration failed in onResume, because
            // unregisterReceiver throws for a receiver that was never registered.
            getActivity().unregisterReceiver(mqttMessageReceiver);
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        instance = new WeakReference<>(this);
        initView(view);
        initEvent();
    }

    private void initEvent() {
        myWebView.setOnJCustomsPrompt(new CustomerJsDialog(getActivity()));
        myWebView.setPageLodeListener(new PageLodeListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                MainActivity.getInstance().showHUDProgress();
                // Objects.equals also handles a null url without throwing.
                if(!Objects.equals(urlSaved,url)){
                    urlSaved=url;
                    tokenSetted=false;
                }
                setBaseData(view);
                //设置社区列表
                JSONArray jsonCommunityList= JSONArray.parseArray(JSON.toJSONString(CommunityManage.getInstance().getCommunityList()));
                if (jsonCommunityList == null) {
                    return;
                }
                WebUtil.setDataSession(myWebView,"communityList",jsonCommunityList.toJSONString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                MainActivity.getInstance().dismissHUMProgress();
                // On O and later the page keeps whatever was set in onPageStarted, with no extra
                // reload.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
                    //每个页面首次加载完成后重新加载一次
                    if(!tokenSetted){
                        tokenSetted=true;
                        myWebView.reload();
                    }
                }
            }
        });
        // Exposes the native functions in JsImpl to JavaScript in this WebView.
        myWebView.setJsNativeFunctions(new JsImpl(getActivity(),myWebView));
        // Navigation stays on the page's own host, so no other site gets the session or the bridge.
        myWebView.setEnableWhiteListFilter(true);
        myWebView.setWhiteListHost("app.vendor.example");
        // The part after # selects the alarm view inside the single-page web app.
        myWebView.loadUrl("https://app.vendor.example/SmartPensionApp/heySmartPension/#/alarm");
    }

    private void setBaseData(WebView webView){
        //设置用户id
        WebUtil.setData(webView,"userId", UserManage.getInstance().getId());
        //设置公司Id
        WebUtil.setData(webView,"companyId", UserManage.getInstance().getCompanyId());
        //设置Token
        WebUtil.setData(webView,"accessToken", HttpManage.getInstance().getAuthorize_access_token());
    }

    /**
     * Lets a caller decide whether a back press should move back in the page history instead of
     * leaving the fragment.
     */
    public boolean canGoBack() {
        if (myWebView.canGoBack()) {
            return true;
        }
        return false;
    }

    public void goBack() {
        if (myWebView.canGoBack()) {
            myWebView.goBack();
        }
    }


    private void initView(View view) {
        myWebView = view.findViewById(R.id.my_webView);
    }

    /**
     * 类描述：mqtt消息广播接收者
     */
    public class MqttMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same three values as setBaseData, written again so the page picks up the new login.
            if ("relogin".equals(intent.getAction())) { //重新登录后重新设置网页数据
                reSetData();
            }else if("emq_alarm_action".equals(intent.getAction())){
                // The message extra is passed straight to the page function and is null if the
                // sender left it out.
                String message=intent.getStringExtra("message");
                WebUtil.invokeFunction(myWebView,"onTopicAlarm",message);
            }else if("emq_notice_action".equals(intent.getAction())) {
                String message = intent.getStringExtra("message");
                WebUtil.invokeFunction(myWebView, "onTopicNotice", message);
            }
        }
    }

    /**
     * Writes the same values as setBaseData, always to myWebView rather than a passed-in view.
     */
    private void reSetData(){
        //设置用户id
        WebUtil.setData(myWebView,"userId", UserManage.getInstance().getId());
        //设置公司Id
        WebUtil.setData(myWebView,"companyId", UserManage.getInstance().getCompanyId());
        //设置Token
        WebUtil.setData(myWebView,"accessToken", HttpManage.getInstance().getAuthorize_access_token());

    }
}
