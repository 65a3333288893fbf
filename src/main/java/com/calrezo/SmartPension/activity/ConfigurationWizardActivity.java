/*
 * Shows a per-device setup guide page in a WebView and blocks the next step until the user ticks
 * an acknowledgement checkbox. onCreate reads the device type and icon number from the launching
 * Intent through initDeviceData, then titles the screen. It builds the guide URL from the
 * productKey extra, the UI language and the icon number, and passes it to loadHtml. loadHtml
 * configures the WebView and installs a client that lets page navigation and resource loads
 * through only when isAllowedHost accepts the URL. Pressing the enabled next button forwards every
 * incoming extra to a scan screen chosen by device type and closes this screen.
 */
package com.calrezo.SmartPension.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.SmartPension.R;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.widget.button.FButton;
import com.calrezo.widget.button.SmoothCheckBox;
import com.calrezo.widget.dragindicator.DragIndicatorView;
import com.calrezo.widget.materialspinner.MaterialSpinner;
import com.jaeger.library.StatusBarUtil;

public class ConfigurationWizardActivity extends BaseActivity {
    private static final String HOME_URL = "https://io.devicehub.example/steps";
    private TextView tvCheckbox;
    private SmoothCheckBox checkboxOk;
    private FButton btnNext;
    /**
     * Read from the "type" extra; stays 0 when the Intent carries no extras at all.
     */
    private int deviceType;
    /**
     * Read from the "icon_number" extra, defaulting to 1 only when extras exist but that key is
     * missing; with no extras it stays 0.
     */
    private int iconNumber;
    private boolean isSub;
    private boolean apSmartlink;

    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private DragIndicatorView indicatorNew;
    private TextView titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView subTitleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private TextView titleTvRight;
    private ImageView titleBarShare;
    private ImageView titleBarNew;

    private WebView webView;
    private int configMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_configuration_wizar);
        StatusBarUtil.setTranslucent(this,50);
        // Must run before the title lines below, which read deviceType and iconNumber; called
        // later, both would still be 0.
        initDeviceData();
        checkboxOk = (SmoothCheckBox) findViewById(R.id.checkbox_ok);
        tvCheckbox = (TextView) findViewById(R.id.tv_checkbox);
        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        indicatorNew = (DragIndicatorView) findViewById(R.id.indicator_new);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView) findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) findViewById(R.id.title_bar_redpoint);
        titleTvRight = (TextView) findViewById(R.id.title_tv_Right);
        titleBarShare = (ImageView) findViewById(R.id.title_bar_share);
        titleBarNew = (ImageView) findViewById(R.id.title_bar_new);
        titleBarTitle.setTextColor(getResources().getColor(R.color.color_4e4e4e));
        titleBarTitle.setTextSize(15);
        titleBarTitle.setText(SmartHomeUtils.typeToNikeName(deviceType,iconNumber));
        titleBarReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Tapping the label toggles the checkbox and sets the button to match, so the text works
        // as a larger hit target. btnNext is assigned only further down, but a click can only
        // arrive after onCreate returns.
        tvCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkboxOk.isChecked()) {
                    checkboxOk.setChecked(false);
                    btnNext.setEnabled(false);
                } else {
                    checkboxOk.setChecked(true);
                    btnNext.setEnabled(true);
                }
            }
        });

        titleBarReturn.setImageResource(R.drawable.icon_heysmart_style_back_grey);
        btnNext = (FButton) findViewById(R.id.btn_next);
        // Starts disabled so the user cannot proceed until the checkbox is ticked, either directly
        // or through the label.
        btnNext.setEnabled(false);
        checkboxOk.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox smoothCheckBox, boolean b) {
                if (b) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }

        });
        //下一步
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two gateway types go to ScanDeviceActivity, the sleep device goes to
                // AliScanDeviceActivity, and every other type goes to ScanZigbeeDeviceActivity.
                // Each branch copies all extras forward and finishes, so Back from the scan screen
                // does not return here.
                if(deviceType==Constant.DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS5GW||deviceType==Constant.DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS5GW_BANGXUN){//跳转到WiFi扫描
                    Intent intent1 = new Intent(ConfigurationWizardActivity.this,ScanDeviceActivity.class);
                    intent1.putExtras(getIntent().getExtras());
                    startActivity(intent1);
                    finish();
                }else if(deviceType== Constant.DEVICE_TYPE.DEVICE_WIFI_SLEEP) {
                    Intent intent = new Intent(ConfigurationWizardActivity.this,AliScanDeviceActivity.class);
                    intent.putExtras(getIntent().getExtras());
                    startActivity(intent);
                    finish();
                }else {//其它zigbee设备
                    String gateway_iotId = getIntent().getStringExtra("gateway_iotId");
                    Intent intent = new Intent(ConfigurationWizardActivity.this,ScanZigbeeDeviceActivity.class);
                    intent.putExtras(getIntent().getExtras());
                    intent.putExtra("gateway_iotId", gateway_iotId);
                    startActivity(intent);
                    finish();
                }

            }
        });
        webView = (WebView) findViewById(R.id.webview);
        setTitle(SmartHomeUtils.typeToNikeName(deviceType, iconNumber));
        // "zh" when SmartHomeUtils reports a Chinese locale, otherwise "en"; the guide page
        // receives this as its language parameter.
        String language = SmartHomeUtils.isZh(BaseApplication.getMyApplication()) ? "zh" : "en";
        int local_iconNumber = iconNumber;
        // For the two gateway types, the icon number in the URL is forced to 99 whatever the extra
        // says. For example, icon_number 3 on a gateway yields iconNumber=99, while any other type
        // keeps 3.
        if (deviceType == Constant.DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS5GW || deviceType == Constant.DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS5GW_BANGXUN) {
            local_iconNumber = 99;
        }

        // The product key is concatenated unencoded; if the extra is absent, Java string
        // concatenation puts the text "null" in the query.
        String url = "https://io.devicehub.example/miscellaneous/heySmart/productManual/device.html?" +
                "productKey=" + getIntent().getStringExtra("productKey") +
                "&language=" + language +
                "&iconNumber=" + local_iconNumber;

        BaseApplication.getMyApplication().getLogger().e(url);
        loadHtml(url);
    }

    //设置WebView
    public void loadHtml(String s) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Returning true means the WebView never navigates on its own. Allowed URLs are reloaded
        // explicitly, and any other link is silently ignored.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isAllowedHost(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Every page start shows the HUD and posts its own dismissal after 5 seconds. This
                // way the HUD is cleared even if onPageFinished never arrives, for example on a
                // hanging load.
                showHUDProgress(getResources().getString(R.string.loading));
                ConfigurationWizardActivity.this.webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissHUMProgress();
                    }
                }, 5 * 1000);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                dismissHUMProgress();
            }

            // The String overload covers callers that do not use the WebResourceRequest form. A
            // blocked request gets an empty response with null MIME type, encoding and data
            // instead of going to the network.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                //过滤掉不在url下的所有URL
                if (TextUtils.isEmpty(s)) return super.shouldInterceptRequest(webView, s);

                // Lowercasing here is harmless; isAllowedHost lowercases the host itself and
                // compares the scheme case-insensitively.
                if (isAllowedHost(s.toLowerCase())) {
                    return super.shouldInterceptRequest(webView, s);
                }

                return new WebResourceResponse(null, null, null);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // A null request or a null URL falls back to default loading rather than being
                // blocked.
                if (webResourceRequest == null)
                    return super.shouldInterceptRequest(webView, webResourceRequest);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //过滤掉不在url下的所有URL
                    Uri uri = webResourceRequest.getUrl();
                    if (uri == null)
                        return super.shouldInterceptRequest(webView, webResourceRequest);

                    String urlStr = uri.toString().toLowerCase();
                    if (isAllowedHost(urlStr)) {
                        return super.shouldInterceptRequest(webView, webResourceRequest);
                    }
                    // Each blocked resource URL is logged before the empty response is returned.
                    BaseApplication.getMyApplication().getLogger().e("url:" + urlStr);
                    return new WebResourceResponse(null, null, null);
                }
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
        });
        // No caching, so every visit refetches the guide page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        // This permits http subresources at the WebView level, but the interceptors above still
        // return empty responses for any non-https URL.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.loadUrl(s);
    }

    /**
     * Accepts an https URL only if its host equals one of the listed domains or is a subdomain of
     * one. For example, "a.files.devicehub.example" passes, while "devicehub.example" and
     * "xio.devicehub.example" fail. An empty URL, one without a host or one over plain http
     * returns false.
     */
    private static boolean isAllowedHost(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !"https".equalsIgnoreCase(uri.getScheme())) return false;
        host = host.toLowerCase();
        String[] domains = {"io.devicehub.example", "living.devicehub.example", "files.devicehub.example"};
        for (String domain : domains) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    //重写keyDown事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. Only when there is no page to return to does the
        // default key handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化设备信息
     */
    private void initDeviceData() {
        // Any non-null extras bundle marks the screen as a sub-device flow and fills the device
        // fields.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isSub = true;
            deviceType = extras.getInt("type");
            iconNumber = extras.getInt("icon_number", 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
