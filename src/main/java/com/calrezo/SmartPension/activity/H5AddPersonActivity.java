/*
 * Hosts a remote add, edit or details page for a person, whose hash route is the "type" extra, and
 * feeds native data into it. On every page start, the page listener writes the user, company,
 * token and device data into web storage. For some types it also writes the person or operation
 * data, plus community lists when both lists are available. JS calls reach this activity through
 * JsImpl. A not-exported receiver for "refresh_person_data" asks the page to reload person info
 * and then steps back.
 */
package com.calrezo.SmartPension.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calrezo.SmartPension.JsNativeImpl.JsImpl;
import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.bean.CommunityManage;
import com.calrezo.SmartPension.bean.UserManage;
import com.calrezo.SmartPension.utils.CustomerJsDialog;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.widget.web.MyWebView;
import com.calrezo.widget.web.PageLodeListener;
import com.calrezo.widget.web.WebUtil;

import java.util.Objects;

public class H5AddPersonActivity extends BaseActivity implements JsImpl.OnJsImplCallback {


    private MyWebView myWebView;
    private MqttMessageReceiver mqttMessageReceiver;
    private String type;
    /**
     * Per-URL flag for the one-time reload on pre-O devices; it is reset whenever onPageStarted
     * sees a URL different from urlSaved.
     */
    private boolean tokenSetted = false;
    private String urlSaved ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_device);
        type = getIntent().getStringExtra("type");
        // Without a route there is no page to load, so the activity closes before any view setup.
        if (type == null) {
            finish();
            return;
        }
        initView();
        initEvent();
        Intent mIntent = getIntent();
        if (null == mIntent) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the page to run reachPensonInfo on every resume, including the first.
        WebUtil.invokeFunction(myWebView, "reachPensonInfo");
        // 只注册一次，onDestroy 中注销
        if (mqttMessageReceiver == null) {
            mqttMessageReceiver = new MqttMessageReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("refresh_person_data");
            // Not exported, so only broadcasts sent from within this app reach it.
            ContextCompat.registerReceiver(this, mqttMessageReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    private void initEvent() {
        myWebView.setOnJCustomsPrompt(new CustomerJsDialog(H5AddPersonActivity.this));
        myWebView.setPageLodeListener(new PageLodeListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                BaseApplication.getMyApplication().getLogger().d("url:"+url);
                // Page data is rewritten on each start, but the reload flag resets only for a new
                // URL. The reload from onPageFinished has the same URL, so it does not trigger
                // another reload.
                if (!Objects.equals(urlSaved, url)) {
                    urlSaved = url;
                    tokenSetted = false;
                }
                WebUtil.setData(view, "userId", UserManage.getInstance().getId());
                WebUtil.setData(view, "companyId", UserManage.getInstance().getCompanyId());
                WebUtil.setData(view, "accessToken", HttpManage.getInstance().getAuthorize_access_token());
                WebUtil.setData(view, "deviceInfo", getIntent().getStringExtra("deviceInfo"));
                if ("editPensions".equals(type)) {
                    String operation = getIntent().getStringExtra("operation");
                    // A missing extra returns early and skips the community data and the progress
                    // dialog below.
                    if (operation == null){
                        return;
                    }
                    WebUtil.setDataSession(myWebView, "webType", operation);
                } else if ("pensionsDetails".equals(type)) {
                    String info = getIntent().getStringExtra("personInfo");
                    if (info == null) {
                        return;
                    }
                    WebUtil.setData(myWebView, "pensionsInfo", info);
                }
                // The lists are round-tripped through JSON to get fastjson arrays, and data is
                // written only when both parse to non-null.
                JSONArray communityList = JSONArray.parseArray(JSON.toJSONString(CommunityManage.getInstance().getCommunityList()));
                JSONArray typeLabelList = JSONArray.parseArray(JSON.toJSONString(CommunityManage.getInstance().getElderlyTypeLabelList()));
                if (typeLabelList != null && communityList != null) {
                    WebUtil.setDataSession(myWebView, "communityId", CommunityManage.getInstance().getCurrentCommunity().getCommunityId());
                    WebUtil.setDataSession(myWebView, "communityList", communityList.toJSONString());
                    WebUtil.setDataSession(myWebView, "elderlyTypeList", typeLabelList.toJSONString());
                    // Shown only when community data was written; onPageFinished dismisses it
                    // either way.
                    showHUDProgress();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                dismissHUMProgress();
                // Below O, each new URL loads twice. The first finish sets tokenSetted and
                // reloads; the reload's finish sees the flag set and stops.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (!tokenSetted) {
                        tokenSetted = true;
                        myWebView.reload();
                    }
                }
            }
        });
        JsImpl impl = new JsImpl(this, myWebView);
        impl.setOnJsImplCallback(this);
        myWebView.setJsNativeFunctions(impl);
        myWebView.setEnableWhiteListFilter(true);
        myWebView.setWhiteListHost(new String[]{"app.vendor.example"});
        // The route is the type extra; for example, "pensionsDetails" opens the
        // "#/pensionsDetails" hash route.
        myWebView.loadUrl("https://app.vendor.example/SmartPensionApp/heySmartPension/#/"+type);
    }

    private void initView() {
        myWebView = (MyWebView) findViewById(R.id.my_webView);
    }

    @Override
    public void getPhoto() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Returns false after stepping back in web history, so the activity stays open; otherwise
        // super handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
            myWebView.goBack();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the receiver exists only after the first onResume.
        if (mqttMessageReceiver != null) {
            unregisterReceiver(mqttMessageReceiver);
        }
        // Broadcasts "show_nav" on every destroy, including when onCreate closed early for a
        // missing type.
        sendBroadcast(new Intent("show_nav"));

    }

    @Override
    public void onCommunitySelect() {

    }

    @Override
    public void statusChange(int status) {

    }

    @Override
    public void toDevice(String smartSN) {

    }

    public class MqttMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("refresh_person_data".equals(intent.getAction())) {
                // Asks the page to reread person info, then steps the WebView back one page.
                WebUtil.invokeFunction(myWebView, "reachPensonInfo");
                myWebView.goBack();
            }
        }
    }
}
