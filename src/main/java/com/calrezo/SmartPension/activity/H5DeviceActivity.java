package com.calrezo.SmartPension.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.calrezo.SmartPension.JsNativeImpl.JsImpl;
import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.bean.UserManage;
import com.calrezo.SmartPension.utils.CustomerJsDialog;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.widget.web.MyWebView;
import com.calrezo.widget.web.PageLodeListener;
import com.calrezo.widget.web.WebUtil;

/**
 * Web screen of a gateway (extra type "gateWayDevice") or of community management ("community").
 * Loads the page "#/type" and writes the session, the "deviceInfo" extra (k=v&... text) and the
 * "iot_id" extra into the page's localStorage.
 */
public class H5DeviceActivity extends BaseActivity implements JsImpl.OnJsImplCallback {

    private MyWebView myWebView;
    /**
     * Becomes true after the one reload made below Android O, so the page never reloads a second
     * time.
     */
    private boolean tokenSetted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_device);
        myWebView = (MyWebView) findViewById(R.id.my_webView);
        myWebView.setOnJCustomsPrompt(new CustomerJsDialog(this));
        myWebView.setPageLodeListener(new PageLodeListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showHUDProgress();
                // Runs on every page start, so the reload below starts with these values already
                // set. Values not yet set in UserManage are passed as they are.
                WebUtil.setData(view, "userId", UserManage.getInstance().getId());
                WebUtil.setData(view, "companyId", UserManage.getInstance().getCompanyId());
                WebUtil.setData(view, "accessToken", HttpManage.getInstance().getAuthorize_access_token());
                // The key comes from deviceInfoKey, so a subclass stores the same extra under its
                // own key.
                WebUtil.setData(view, deviceInfoKey(), getIntent().getStringExtra("deviceInfo"));
                WebUtil.setData(view, "iot_id", getIntent().getStringExtra("iot_id"));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissHUMProgress();
                // Below Android O the page is reloaded once, so it starts with the data set above
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !tokenSetted) {
                    tokenSetted = true;
                    myWebView.reload();
                }
            }
        });
        JsImpl impl = new JsImpl(this, myWebView);
        impl.setOnJsImplCallback(this);
        myWebView.setJsNativeFunctions(impl);
        // With the filter on, only the host set below is allowed.
        myWebView.setEnableWhiteListFilter(true);
        myWebView.setWhiteListHost("app.vendor.example");
        // The "type" extra picks the page route. For example, "gateWayDevice" loads
        // ".../#/gateWayDevice".
        myWebView.loadUrl("https://app.vendor.example/SmartPensionApp/heySmartPension/#/" + getIntent().getStringExtra("type"));
    }

    /** The localStorage key of the device data; JsImpl.toDevice keeps a gateway under "gateWayInfo". */
    protected String deviceInfoKey() {
        return "gateWayInfo";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page's history first. Only when the page has no history does the
        // activity handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
            myWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page hid MainActivity's navigation bar through vueNameData
        sendBroadcast(new Intent("show_nav"));
    }

    /**
     * This screen does nothing on these three page requests.
     */
    @Override
    public void getPhoto() {

    }

    @Override
    public void onCommunitySelect() {

    }

    @Override
    public void statusChange(int color) {

    }

    /** A gateway page opens its sub-devices the way the home page does. */
    @Override
    public void toDevice(String deviceInfoJson) {
        toDevice(this, myWebView, deviceInfoJson);
    }
}
