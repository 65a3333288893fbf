/*
 * Shows one agreement, manual, tutorial or help page in a WebView, chosen by the "WEBVIEW_URL"
 * string extra. onCreate reads the extras and sets the title from that key. initWebView then
 * installs a client and loads the matching bundled asset or remote page. The same key drives both
 * switches, so a new page needs a case in each. Every resource request passes through isWhiteHost,
 * and a request whose host is not listed gets an empty response instead of network content. The
 * back key and the title-bar return button first step back through WebView history, and only then
 * leave the activity.
 */
package com.calrezo.SmartPension.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import com.calrezo.widget.dragindicator.DragIndicatorView;
import com.calrezo.widget.materialspinner.MaterialSpinner;
import com.jaeger.library.StatusBarUtil;

/**
 * Describe : 协议、手册等网页的 {@link WebView} 处理。
 */
public class H5Activity extends BaseActivity implements View.OnClickListener {

    /**
     * isWhiteHost matches these as dot-delimited host labels. An entry with dots must equal a
     * whole run of labels, and a bare word must be one complete label of the host.
     */
    private static final String[] WHITE_HOSTS = {"calrezo", "taobao", "ym-smartspace.yunmaolink.com", "www.macromedia.com", "baidu", "weixin", "weibo", "alipay", "huawei", "oppo", "mi", "aliyun", "bugly", "umeng", "fragment.tmall.com", "log.mmstat.com", "wgo.mmstat.com", "www.google-analytics.com", "gm.mmstat.com", "cem-survey.myoas.com", "www.googletagmanager.com", "favicon", "sjs.bizographics.com", "static.ads-twitter.com", "res.wx.qq.com", "truste", "bcebos", "tjs.sjs.sinajs.cn", "bcebos", "stats.g.doubleclick.net", "www.googleadservices.com", "static.hotjar.com", "stats.g.doubleclick.net", "log-api.aplus", "l.betrad.com", "hotjar", "qq", "liangzi-ai", "heySmartPension", "http://192.168.1.32:8080/", "heytapmobi", "cnzz", "echat", "drcn", "adobe", "cdn", "vendor.example"};

    /**
     * 标题栏
     **/
    TextView subTitleBarTitle;
    TextView titleBarTitle;
    private DragIndicatorView indicatorNew;
    private ImageView titleBarReturn;
    /**
     * Key that selects both the title and the page to load; onCreate replaces this default with
     * the intent extra.
     */
    private String webViewName = "FAQ";    //页面名
    private int RESULT_CODE = 1;
    private String sn;
    private int deviceType;
    TextView titleTvRight;
    ImageView titleBarMore;
    private int iconNumber;
    private String mAuthCode;
    WebView webView;
    MaterialSpinner titleBarTitleSpinner;
    ImageView titleBarShare;
    ImageView titleBarRedpoint;
    ImageView titleBarNew;
    FrameLayout titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_problem);
        StatusBarUtil.setTranslucent(this, 50);
        // Views are looked up first because initEvent and the title switch below dereference them.
        initView();
        initEvent();
        Intent mIntent = getIntent();
        if (null == mIntent) {
            finish();
        }
        webViewName = mIntent.getStringExtra("WEBVIEW_URL");
        // A missing extra becomes "" because switching on a null String throws
        // NullPointerException. "" falls to both default cases, so the title stays as the layout
        // set it and nothing is loaded.
        if (webViewName == null) {
            webViewName = "";
        }
        sn = mIntent.getStringExtra("SN");
        deviceType = mIntent.getIntExtra("type", 0);
        iconNumber = mIntent.getIntExtra("icon_number", 0);
        // Sets titles only. "sub_dev" hides the whole title bar instead, and initWebView has no
        // case for it, so that key shows an empty WebView.
        switch (webViewName) {
            case "service_agreement":
                titleBarTitle.setText(getString(R.string.title_calrezo_service_agreement));
                break;
            case "privacy_policy":
                titleBarTitle.setText(getString(R.string.title_calrezo_privacy_policy));
                break;
            case "ProductManuals":
                titleBarTitle.setText(getString(R.string.Product_manual));
                break;
            case "sub_dev":
                titleBar.setVisibility(View.GONE);
                break;
            case "wifi_setting":
                titleBarTitle.setText(getString(R.string.title_router_setting_tutorial));
                break;
            case "Email_remind":
            case "Phone_remind":
            case "SMS_remind":
                titleBarTitle.setText(getString(R.string.txt_service_description));
                break;
            case "FAQ":
                titleBarTitle.setText(getString(R.string.Common_problem));
                break;
            default:
                break;
        }
        // Must run after webViewName is set, because initWebView picks the page and the zoom
        // settings from it.
        initWebView();
        titleBarTitle.setTextColor(getResources().getColor(R.color.color_4e4e4e));
        titleBarTitle.setTextSize(15);
        titleBarReturn.setImageResource(R.drawable.icon_heysmart_style_back_grey);
        // Shrinks the return icon to 95% while pressed and restores it on release or cancel.
        // Returning false leaves the event unconsumed, so the click listener set in initEvent
        // still fires.
        titleBarReturn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        titleBarReturn.setScaleX(0.95f);
                        titleBarReturn.setScaleY(0.95f);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        titleBarReturn.setScaleX(1f);
                        titleBarReturn.setScaleY(1f);
                        break;
                    }
                }
                return false;
            }
        });
    }

    private void initEvent() {
        titleBarReturn.setOnClickListener(this);
    }

    private void initView() {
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
        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        webView = (WebView) findViewById(R.id.web_common_problem);
    }


    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                super.onPageStarted(view, url, facIcon);
                // A progress dialog covers each page load, including loads started from links, and
                // onPageFinished hides it.
                showHUDProgress(getString(R.string.loading));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissHUMProgress();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (TextUtils.isEmpty(url)) {
                    return super.shouldInterceptRequest(view, url);
                }
                // 看看 url 里面是否包含白名单的域名
                // 如果包含是白名单的域名，则放行，包含不是白名单的域名，则替换为空的响应。
                if (isWhiteHost(url.toLowerCase())) {
                    return super.shouldInterceptRequest(view, url);
                } else {
                    BaseApplication.getMyApplication().getLogger().e("url:" + url);
                    // A response with null MIME type, encoding and stream replaces the real one,
                    // so the page gets no content for that resource. Returning super's result,
                    // which is null, lets WebView fetch normally.
                    return new WebResourceResponse(null, null, null);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                if (request == null) {
                    return super.shouldInterceptRequest(view, request);
                }
                // 5.0 以下版本在 shouldInterceptRequest(WebView view, String url) 中分析，
                // 5.0（包含5.0）以上版本在这里分析
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Uri uri = request.getUrl();
                    // A request without a URL cannot be checked against the list, so it is passed
                    // through.
                    if (uri == null) {
                        return super.shouldInterceptRequest(view, request);
                    }
                    String path = uri.toString().toLowerCase();
                    // 看看 url 里面是否包含白名单的域名
                    // 如果包含是白名单的域名，则放行，包含不是白名单的域名，则替换为空的响应。
                    if (isWhiteHost(path)) {
                        return super.shouldInterceptRequest(view, request);
                    } else {
                        BaseApplication.getMyApplication().getLogger().e("url:" + path);
                        return new WebResourceResponse(null, null, null);
                    }
                } else {
                    // 5.0 以下，在这里不分析
                    return super.shouldInterceptRequest(view, request);
                }
            }
        });

        // Bundled pages load from assets and the rest come from remote pages. The three remind
        // keys build the file name from the key itself; for example, "SMS_remind" requests the
        // PushService page "SMS_remind_zh.html".
        switch (webViewName) {
            case "service_agreement":
                webView.loadUrl("file:///android_asset/SmartPersion_use_agreement_zh.html");
                break;
            case "privacy_policy":
                webView.loadUrl("file:///android_asset/SmartPersion_privacy_policy_zh.html");
                break;
            case "ProductManuals":
                webView.loadUrl("https://docs.vendor.example/miscellaneous/heySmart/productManual/manual.html?language=zh");
                break;
            case "wifi_setting":
                webView.loadUrl("https://docs.vendor.example/miscellaneous/heySmart/productManual/routerSetHelp.html?language=zh");
                break;
            case "Phone_remind":
            case "SMS_remind":
            case "Email_remind":
                webView.loadUrl("https://docs.vendor.example/miscellaneous/PushService/" + webViewName + "_zh.html");
                break;
            case "FAQ":
                webView.loadUrl("https://docs.vendor.example/miscellaneous/heySmart/productManual/commonProblem.html?language=zh&back=0");
                break;
            default:
                break;
        }
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        WebSettings settings = webView.getSettings();

        // Zoom controls are enabled only for the router tutorial and the privacy policy.
        if (this.webViewName.equals("wifi_setting") || this.webViewName.equals("privacy_policy")) {
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
            settings.setDisplayZoomControls(true);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//网页排列使用单列显示
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); //使用概览模式载入页面
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true); /*查看Assets路径下的Html等静态文件*/
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets https pages load http subresources; those still go through the host filter.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // 设置缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, goBack runs first. If it stepped back, the expression is false and
        // super is skipped, so the activity stays open. Any other key, or back with no history,
        // goes to super.
        return (keyCode != KeyEvent.KEYCODE_BACK || !goBack())
                && super.onKeyDown(keyCode, event);
    }

    /**
     * 网页可后退时后退一页。
     */
    private boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Extracts the value between "code=" and the next "&" into mAuthCode. "...?code=ab12&x=1"
     * gives "ab12" and returns true. "...?code=ab12" splits on "&" into one element, fails the
     * second length check and returns false, leaving mAuthCode unchanged.
     */
    private boolean isTokenUrl(String loadUrl) {
        if (!TextUtils.isEmpty(loadUrl) && loadUrl.contains("code=")) {
            String[] array = loadUrl.split("code=");
            if (array.length > 1) {
                array = array[1].split("&");
                if (array.length > 1) {
                    mAuthCode = array[0];
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The bundled asset pages, and URLs whose host holds a listed name as whole labels: "mi"
     * passes "www.mi.com" but not "tracker.example/mi.js" or "miner.com".
     */
    private boolean isWhiteHost(String url) {
        if (url.startsWith("file:///android_asset/")) {
            return true;
        }
        // Wrapping the host in dots lets a single contains() test require whole labels at both
        // ends. A URL with no host makes getHost return null, which becomes ".null." and matches
        // no entry.
        String host = "." + Uri.parse(url).getHost() + ".";
        for (int i = 0; i < WHITE_HOSTS.length; i++) {
            if (host.contains("." + WHITE_HOSTS[i] + ".")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_return:
                if (webView.canGoBack()) {
                    // onKeyDown with a null event reaches goBack, which succeeds because canGoBack
                    // was just true, so super never sees the null event.
                    onKeyDown(KeyEvent.KEYCODE_BACK, null);
                } else {
                    finish();
                }
                break;
            default:
                break;

        }
    }
}
