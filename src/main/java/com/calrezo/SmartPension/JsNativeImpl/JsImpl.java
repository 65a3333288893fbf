/*
 * Bridges JavaScript in a web page to native Android screens, storage and status-bar state. Each
 * @JavascriptInterface method takes a string from page script, usually JSON, and most of them post
 * their work onto a main-looper handler before touching views, dialogs or activities. The results
 * are activity launches, logout and account-deletion confirmations, community and label data
 * stored in the CommunityManage singleton, values written back into the page through WebUtil, and
 * status-bar colour changes. A progress HUD is shown directly, and a single message code hides it,
 * either at once or after a timeout. The activity, web view and host callback are held only
 * weakly, and screen-specific actions are forwarded to an OnJsImplCallback that must be set with
 * setOnJsImplCallback.
 */
package com.calrezo.SmartPension.JsNativeImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.activity.AddDeviceChooseActivity2;
import com.calrezo.SmartPension.activity.GwAddDeviceChooseActivity;
import com.calrezo.SmartPension.activity.H5Activity;
import com.calrezo.SmartPension.activity.H5AddPersonActivity;
import com.calrezo.SmartPension.activity.H5DeviceActivity;
import com.calrezo.SmartPension.activity.H5DeviceGwSubActivity;
import com.calrezo.SmartPension.activity.LoginActivity;
import com.calrezo.SmartPension.activity.pushsetting.PushSettingActivity;
import com.calrezo.SmartPension.bean.Community;
import com.calrezo.SmartPension.bean.CommunityManage;
import com.calrezo.SmartPension.bean.DeviceInfo;
import com.calrezo.SmartPension.bean.ElderlyTypeLabel;
import com.calrezo.SmartPension.bean.UserManage;
import com.calrezo.SmartPension.dialog.ConfirmCancelDialog;
import com.calrezo.SmartPension.utils.ScreenSizeUtils;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.http.HmHttpConstant;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.JsonCallback;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utilslibrary.UsefullUtill;
import com.calrezo.widget.web.JsNativeFunctions;
import com.calrezo.widget.web.MyWebView;
import com.calrezo.widget.web.WebUtil;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bridge methods wrap their work in try/catch and send failures to the application logger, so a
 * malformed argument from the page is logged instead of being thrown back into script.
 */
public class JsImpl implements JsNativeFunctions {

    /**
     * The only message code the handler acts on. showProgressIndicator and
     * showProgressMessageAfterDelay queue it with a delay; hiddenProgress and showProgressMessage
     * send it at once.
     */
    final private static int MSG_HIDDEN_PROGRESS = 10000;

    /**
     * Weak so the bridge does not keep a finished activity alive. get() can return null, and a
     * call on that null throws inside the surrounding try, where it is logged.
     */
    private WeakReference<Activity> activity;

    /**
     * Used by goBack and as the target of the WebUtil calls that push data into the page's
     * storage. It is held weakly for the same reason as the activity.
     */
    private WeakReference<MyWebView> webView;

    /**
     * Stays null until setOnJsImplCallback runs. goToDeviceVC, communityManager and getPhoto test
     * only this reference, so a cleared referent throws inside their try blocks and is logged.
     */
    private WeakReference<OnJsImplCallback> mOnJsImplCallback;


    /**
     * Bound to the main looper, so posted runnables and the hide message run on the UI thread,
     * which dialogs, view calls and the HUD need.
     */
    private Handler handler;

    /**
     * The progress paths cast the activity to BaseActivity. With any other activity type those
     * casts throw ClassCastException, which is caught and logged, and no HUD appears.
     */
    public JsImpl(Activity activity, MyWebView webView) {
        this.activity = new WeakReference<>(activity);
        this.webView = new WeakReference<>(webView);
        // Runs only on the main thread. Messages with any other what value are ignored.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_HIDDEN_PROGRESS) {
                    // Clears any other pending hide timeouts once one fires.
                    removeMessages(MSG_HIDDEN_PROGRESS);
                    // The cast is repeated on every hide, so an activity that has since been
                    // collected just produces a logged exception.
                    try {
                        ((BaseActivity) JsImpl.this.activity.get()).dismissHUMProgress();
                    } catch (Exception e) {
                        BaseApplication.getMyApplication().getLogger().e(e);
                    }
                }
            }
        };
    }

    @Override
    @JavascriptInterface
    public void getWifiList() {

    }

    @Override
    @JavascriptInterface
    public void configWifi(String ssid, String password) {

    }

    /**
     * Opens the device-type chooser. The community JSON is only logged; it is not passed to the
     * new activity.
     */
    @Override
    @JavascriptInterface
    public void addDevice(String currentCommunityJson) {
        // Posted so the activity start happens on the main thread instead of the bridge thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(activity.get(), AddDeviceChooseActivity2.class);
                    activity.get().startActivity(intent);

                    BaseApplication.getMyApplication().getLogger().d("当前社区--------->" + currentCommunityJson);
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }

            }
        });
    }

    /**
     * Steps back through the web view's own history first. The activity is finished only when
     * there is no earlier page to return to.
     */
    @Override
    @JavascriptInterface
    public void goBack() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (webView.get().canGoBack()) {
                        webView.get().goBack();
                    } else {
                        activity.get().finish();
                    }
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
            }
        });
    }


    /**
     * Runs directly on the bridge thread with no post. Gson maps the JSON onto Community, and the
     * result replaces the current community. If parsing throws, the stored value is left as it
     * was.
     */
    @Override
    @JavascriptInterface
    public void currentCommunityInfo(String currentCommunityJson) {
        try {
            BaseApplication.getMyApplication().getLogger().d("当前社区信息--------->" + currentCommunityJson);

            Gson gson = new Gson();
            Community community = gson.fromJson(currentCommunityJson, Community.class);
            CommunityManage.getInstance().setCurrentCommunity(community);
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }

    /**
     * Rebuilds the whole community list from a JSON array. If any element is not an object,
     * getJSONObject throws, the update is abandoned and the previous list stays in place.
     */
    @Override
    @JavascriptInterface
    public void currentCommunityList(String currentCommunityList) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Elements are collected into a fresh list and stored in one call, so a
                    // partial list is never stored.
                    List<Community> communityList = new ArrayList<>();
                    BaseApplication.getMyApplication().getLogger().d("列表--------->" + currentCommunityList);
                    JSONArray json = new JSONArray(currentCommunityList);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jsonObject = json.getJSONObject(i);
                        Gson gson = new Gson();
                        Community community = gson.fromJson(jsonObject.toString(), Community.class);
                        communityList.add(community);
                    }
                    CommunityManage.getInstance().setCommunityList(communityList);

                    // Serialises the stored list back with fastjson. The page therefore gets the
                    // fields as the Community bean exposes them, not the raw input text.
                    com.alibaba.fastjson.JSONArray arry = com.alibaba.fastjson.JSONArray.parseArray(JSON.toJSONString(CommunityManage.getInstance().getCommunityList()));
                    if (arry == null) {
                        return;
                    }
                    // Puts the list into the page's session storage under "communityList" so page
                    // scripts can read it back.
                    WebUtil.setDataSession(webView.get(), "communityList", arry.toJSONString());

                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
            }
        });
    }

    /**
     * Makes a dialog window 95% of the screen width, centred, with height wrapping its content.
     * For example, a 1080 px wide screen gives (int)(1080 × 0.95) = 1026 px.
     */
    private void setDialogSize(Window dialogWindow) {
        try {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (ScreenSizeUtils.getInstance(activity.get()).getScreenWidth() * 0.95f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);


        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }

    /**
     * The argument is JSON with a "code" field, not a token. getString turns a numeric 200 into
     * "200", so either form passes. Any other code is treated as an expired session and skips the
     * confirmation dialog.
     */
    @Override
    @JavascriptInterface
    public void logout(String token) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(token);
                    String code = obj.getString("code");
                    // On a non-200 code: show the expiry tip, open login, blank the saved password
                    // and finish this screen, all without a server call.
                    if (!"200".equals(code)) {
                        SmartHomeUtils.shortInfoTips(activity.get().getString(R.string.tips_token_expire));
                        Intent intent = new Intent(activity.get(), LoginActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is required because the start goes through the
                        // application context, not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getMyApplication().startActivity(intent);
                        // Blanks the "password" entry in the "sp" preferences. apply() updates
                        // memory at once and writes to disk in the background.
                        SharedPreferences sharedPreferences = activity.get().getSharedPreferences("sp", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("password", "");
                        edit.apply();
                        activity.get().finish();
                        return;
                    }
                    // The same dialog setup is used in cancellation: sized to 95% width before
                    // show(), with a red confirm button.
                    final ConfirmCancelDialog dialog = new ConfirmCancelDialog(activity.get(), R.style.NormalDialogStyle);
                    setDialogSize(dialog.getWindow());
                    dialog.setOnDialogClick(new ConfirmCancelDialog.DialogOnClick() {
                        @Override
                        public void onPositiveClick() {
                            try {
                                // "20" is not JSON, so showProgressIndicator logs the parse
                                // failure and uses it as seconds, giving a 20000 ms cap on the
                                // HUD.
                                showProgressIndicator("20");
                                // Push and the Ali session are torn down before the logout request
                                // is sent, so they stay torn down even if the request fails.
                                BaseApplication.getMyApplication().cancelPushChannel();
                                BaseApplication.getMyApplication().aliLogout();
                                HttpManage.getInstance().logout(new JsonCallback<String>() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        try {
                                            // The HUD is hidden before navigation so it does not
                                            // outlive the screen.
                                            hiddenProgress();
                                            Intent intent = new Intent(activity.get(), LoginActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            BaseApplication.getMyApplication().startActivity(intent);
                                            SharedPreferences sharedPreferences = activity.get().getSharedPreferences("sp", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor edit = sharedPreferences.edit();
                                            edit.putString("password", "");
                                            edit.apply();
                                            activity.get().finish();
                                        } catch (Exception e) {
                                            BaseApplication.getMyApplication().getLogger().e(e);
                                        }
                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                        super.onError(response);
                                        SmartHomeUtils.shortErrTips(BaseApplication.getMyApplication().obtainString(R.string.tips_login_out_fail));
                                        hiddenProgress();
                                    }
                                });
                                // Dismissed as soon as the request is queued, without waiting for
                                // the reply; the HUD covers the wait.
                                dialog.dismiss();
                            } catch (Exception e) {
                                BaseApplication.getMyApplication().getLogger().e(e);
                            }
                        }

                        @Override
                        public void onNegtiveClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    dialog.setDialogTitle(BaseApplication.getMyApplication().getResources().getString(R.string.sure_logout));
                    dialog.setConfirmColor(activity.get().getResources().getColor(R.color.dialog_confirm_red));
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
            }
        });

    }


    /**
     * Same confirm flow as logout, but it calls deleteAccount and checks the reply body's "code"
     * before leaving the screen.
     */
    @Override
    @JavascriptInterface
    public void cancellation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final ConfirmCancelDialog dialog = new ConfirmCancelDialog(activity.get(), R.style.NormalDialogStyle);
                    setDialogSize(dialog.getWindow());
                    dialog.setOnDialogClick(new ConfirmCancelDialog.DialogOnClick() {
                        @Override
                        public void onPositiveClick() {
                            try {
                                showProgressIndicator("20");
                                BaseApplication.getMyApplication().cancelPushChannel();
                                BaseApplication.getMyApplication().aliLogout();
                                HttpManage.getInstance().deleteAccount(new JsonCallback<String>() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        // Hidden before the body is parsed, so the HUD is gone
                                        // whatever the outcome.
                                        hiddenProgress();
                                        BaseApplication.getMyApplication().getLogger().d("code:" + response.code() + "\tbody:" + response.body());
                                        try {
                                            // The HTTP call succeeded, but the body's "code"
                                            // decides the result; it is compared with
                                            // HmHttpConstant.SUCCESS as an int.
                                            JSONObject obj = new JSONObject(response.body());
                                            int code=obj.getInt("code");
                                            if(code==HmHttpConstant.SUCCESS){
                                                SmartHomeUtils.shortSucceedTips(activity.get().getString(R.string.tips_cancellation_succeed));
                                                // Waits 2000 ms before switching to login, so the
                                                // success tip shows over the current screen first.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            Intent intent = new Intent(activity.get(), LoginActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            BaseApplication.getMyApplication().startActivity(intent);
                                                            SharedPreferences sharedPreferences = activity.get().getSharedPreferences("sp", Context.MODE_PRIVATE);
                                                            SharedPreferences.Editor edit = sharedPreferences.edit();
                                                            edit.putString("password", "");
                                                            edit.apply();
                                                            activity.get().finish();
                                                        } catch (Exception e) {
                                                            BaseApplication.getMyApplication().getLogger().e(e);
                                                        }
                                                    }
                                                }, 2000);
                                            }else{

                                                // Shows the server's "msg". If that field is
                                                // missing, getString throws, the exception is logged
                                                // and no tip appears.
                                                SmartHomeUtils.shortErrTips( ""+obj.getString("msg"));
                                            }
                                        } catch (Exception e) {
                                            BaseApplication.getMyApplication().getLogger().e(e);
                                        }
                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                        super.onError(response);
                                        hiddenProgress();
                                        SmartHomeUtils.shortErrTips( ""+BaseApplication.getMyApplication().getString(R.string.tips_cancellation_fail));
                                    }
                                });
                                dialog.dismiss();
                            } catch (Exception e) {
                                BaseApplication.getMyApplication().getLogger().e(e);
                            }
                        }

                        @Override
                        public void onNegtiveClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    dialog.setDialogTitle(BaseApplication.getMyApplication().getResources().getString(R.string.sure_delete_account));
                    dialog.setConfirmColor(activity.get().getResources().getColor(R.color.dialog_confirm_red));
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
            }
        });
    }

    /**
     * Passes the raw device JSON to the host. Hosts can hand it to the default three-argument
     * toDevice in OnJsImplCallback.
     */
    @Override
    @JavascriptInterface
    public void goToDeviceVC(String deviceInfoJson) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mOnJsImplCallback != null)
                        mOnJsImplCallback.get().toDevice(deviceInfoJson);
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
            }
        });
    }

    /**
     * Lets the host open its own community picker; nothing is parsed here.
     */
    @Override
    @JavascriptInterface
    public void communityManager() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mOnJsImplCallback != null)
                        mOnJsImplCallback.get().onCommunitySelect();
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }

            }
        });
    }

    /**
     * Expects {"value": "0"|"1"|"2"}. It sets the status-bar colour and notifies the host, then
     * picks dark or light icons. The second step runs even if the first one failed.
     */
    @Override
    @JavascriptInterface
    public void statusBarBackgroundColor(String jsonStr) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both checks return before any status-bar change, so without a live callback
                    // this method does nothing.
                    if (mOnJsImplCallback == null) {
                        return;
                    }

                    if (mOnJsImplCallback.get() == null) {
                        return;
                    }


                    // Declared outside the inner try so the icon-mode step below can still read
                    // it. If parsing fails it stays "", which changes neither colour nor mode.
                    String value = "";
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        value = jsonObject.getString("value");
                        // Only "0", "1" and "2" map to colors; the callback receives -1 for other
                        // values (and for a white colour, which is -1 as an int).
                        int color = -1;
                        if ("0".equals(value)) {
                            color = BaseApplication.getMyApplication().getResources().getColor(R.color.statusBarColor_0);
                        } else if ("1".equals(value)) {
                            color = BaseApplication.getMyApplication().getResources().getColor(R.color.statusBarColor_1);
                        } else if ("2".equals(value)) {
                            color = BaseApplication.getMyApplication().getResources().getColor(R.color.statusBarColor_2);
                        }
                        if ("0".equals(value) || "1".equals(value) || "2".equals(value)) {
                            StatusBarUtil.setColor(activity.get(), color, 0);
                        }
                        // Called for any parsed value, including unknown ones, where the colour
                        // passed stays -1.
                        mOnJsImplCallback.get().statusChange(color);
                    } catch (Exception e) {
                        BaseApplication.getMyApplication().getLogger().e(e);
                    }

                    // -1 is passed as the fallback, so "" or non-numeric text matches neither
                    // branch below.
                    int valueInt = UsefullUtill.stringToInt(value, -1);


                    Activity mActivity = JsImpl.this.activity.get();

                    if (mActivity == null) {
                        return;
                    }


                    // "0" and "1" get dark status-bar icons; "2" gets light ones.
                    if (valueInt == 0 || valueInt == 1) {
                        StatusBarUtil.setDarkMode(mActivity);
                    }
                    if (valueInt == 2) {
                        StatusBarUtil.setLightMode(mActivity);
                    }
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
            }
        });
    }

    /**
     * Hands photo picking to the host, which owns the picker and its result.
     */
    @Override
    @JavascriptInterface
    public void getPhoto() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mOnJsImplCallback != null) {
                        mOnJsImplCallback.get().getPhoto();
                    }
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }

            }
        });
    }

    /**
     * Accepts {"second": "n"} or a bare number string. For example, '{"second":"5"}' gives 5000
     * ms. An object without "second" leaves the whole JSON text as the value, which then takes the
     * fallback. Internal callers also use this, and because it posts, the HUD appears only after
     * the calling runnable returns.
     */
    @Override
    @JavascriptInterface
    public void showProgressIndicator(String secIntStr) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String value = secIntStr;
                try {

                    // A bare number such as "20" fails here; the failure is logged and the
                    // original text is used as the seconds value.
                    JSONObject obj = new JSONObject(secIntStr);
                    if (obj.has("second")) {
                        value = obj.getString("second");
                    }
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }

                try {

                    ((BaseActivity) JsImpl.this.activity.get()).showHUDProgress();
                    // Auto-hide timeout in milliseconds; for example "20" gives 20 × 1000 = 20000
                    // ms. A non-numeric value falls back to 120 s, 120000 ms. The long multiply
                    // keeps large values from overflowing int. An earlier show's timeout is
                    // dropped first, so it cannot hide this one early.
                    handler.removeMessages(MSG_HIDDEN_PROGRESS);
                    handler.sendEmptyMessageDelayed(MSG_HIDDEN_PROGRESS, UsefullUtill.stringToInt(value, 120) * 1000L);
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }

            }
        });
    }

    /**
     * Not posted: a Handler accepts messages from any thread, and handleMessage runs on the main
     * thread, where it also clears any pending timed hide.
     */
    @Override
    @JavascriptInterface
    public void hiddenProgress() {

        handler.sendEmptyMessage(MSG_HIDDEN_PROGRESS);
    }

    /**
     * Replaces the HUD with a short tip. The tip text is the "message" field of a JSON object, or
     * the raw argument when that is missing or not JSON.
     */
    @Override
    @JavascriptInterface
    public void showProgressMessage(String messageJsonStr) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = messageJsonStr;
                try {

                    JSONObject obj = new JSONObject(messageJsonStr);
                    if (obj.has("message")) {
                        msg = obj.getString("message");
                    }
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
                // The HUD is hidden first so the tip is not shown under it.
                handler.sendEmptyMessage(MSG_HIDDEN_PROGRESS);


                SmartHomeUtils.shortInfoTips(msg);

            }
        });
    }

    /**
     * Shows the HUD at once, with the message when one is given, and hides it after "second"
     * seconds. For example, {"message":"Saving","second":"3"} hides after 3000 ms. Input that is
     * not JSON leaves both fields empty: a plain HUD and the 120 s fallback.
     */
    @Override
    @JavascriptInterface
    public void showProgressMessageAfterDelay(String messageObjStr) {
        // Logged on the bridge thread before posting, so the raw argument is recorded even if the
        // later steps fail.
        BaseApplication.getMyApplication().getLogger().d("messageObjStr:" + messageObjStr);
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = "";
                String second = "";

                try {

                    JSONObject obj = new JSONObject(messageObjStr);
                    if (obj.has("message")) {
                        msg = obj.getString("message");
                    }
                    if (obj.has("second")) {
                        second = obj.getString("second");
                    }
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }

                try {

                    BaseActivity baseActivity = (BaseActivity) JsImpl.this.activity.get();
                    if (TextUtils.isEmpty(msg))
                        baseActivity.showHUDProgress();
                    else {
                        baseActivity.showHUDProgress(msg);
                    }
                    handler.sendEmptyMessageDelayed(MSG_HIDDEN_PROGRESS, UsefullUtill.stringToInt(second, 120) * 1000L);
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }

            }
        });
    }

    /**
     * Sets the home-refresh flag before finishing, so the home screen can reload when it is shown
     * again.
     */
    @Override
    @JavascriptInterface
    public void goToHome() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    UsefullUtill.setHomeRefresh(BaseApplication.getMyApplication(), true);
                    activity.get().finish();
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
            }
        });
    }

    /**
     * Only sets the home-refresh flag; the current screen stays open.
     */
    @Override
    @JavascriptInterface
    public void homeReachDevice() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                UsefullUtill.setHomeRefresh(BaseApplication.getMyApplication(), true);
            }
        });
    }

    /**
     * Sets both the home and alarm refresh flags; nothing is closed.
     */
    @Override
    @JavascriptInterface
    public void homeReachCommunity() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                UsefullUtill.setHomeRefresh(BaseApplication.getMyApplication(), true);
                UsefullUtill.setAlarmRefresh(BaseApplication.getMyApplication(), true);
            }
        });
    }

    /**
     * Opens push settings through BaseActivity.openActivity, so this also needs a BaseActivity
     * host.
     */
    @Override
    @JavascriptInterface
    public void pushServer() {
        BaseApplication.getMyApplication().getLogger().d("pushServer");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {

                    ((BaseActivity) activity.get()).openActivity(PushSettingActivity.class);
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }

            }
        });


    }

    /**
     * Parsed on the bridge thread. It takes {"val": key} or a bare key, maps four keys to page
     * names under WEBVIEW_URL, and always opens H5Activity. An unknown key opens it with an empty
     * bundle.
     */
    @Override
    @JavascriptInterface
    public void gotoWebFile(String valJson) {
        try {

            JSONObject jsonObject = new JSONObject(valJson);
            valJson = jsonObject.getString("val");
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
        BaseApplication.getMyApplication().getLogger().d("val:" + valJson);

        // Copied to a local that never changes, because valJson is reassigned above and so cannot
        // be captured by the anonymous Runnable.
        String value = valJson;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();

                    // A null argument reaches here as null; switching on null throws, the
                    // exception is logged and nothing opens.
                    switch (value) {
                        case "Instructionmanual":   //产品说明书
                            bundle.putString("WEBVIEW_URL", "ProductManuals");
                            break;
                        case "SoftProtocol":  //软件协议
                            bundle.putString("WEBVIEW_URL", "service_agreement");
                            break;
                        case "SecretProtocol":   //保密协议
                            bundle.putString("WEBVIEW_URL", "privacy_policy");
                            break;
                        case "ProblemNormal":   //常见问题
                            bundle.putString("WEBVIEW_URL", "FAQ");
                            break;
                        default:
                            break;
                    }

                    ((BaseActivity) activity.get()).openActivity(H5Activity.class, bundle);
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
            }
        });
    }


    /**
     * The page reports its current view. "home", "alarm" and "user" each get their own bar colour
     * and icon mode plus a "show_nav" broadcast. Any other name gets a translucent bar (alpha 50)
     * and a "dissmiss_nav" broadcast.
     */
    @Override
    @JavascriptInterface
    public void vueNameData(String vueName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(vueName);
                    String vname = jsonObject.getString("vueName");

                    if (vname.equals("home")) {
                        StatusBarUtil.setColor(activity.get(), BaseApplication.getMyApplication().getResources().getColor(R.color.statusBarColor_shequ), 0);
                        StatusBarUtil.setLightMode(activity.get());
                        // Plain broadcasts matched by action string alone, so the receivers must
                        // use exactly these action names.
                        Intent intent = new Intent("show_nav");
                        activity.get().sendBroadcast(intent);
                    } else if (vname.equals("alarm")) {
                        StatusBarUtil.setColor(activity.get(), BaseApplication.getMyApplication().getResources().getColor(R.color.statusBarColor_alarm), 0);
                        StatusBarUtil.setLightMode(activity.get());
                        Intent intent = new Intent("show_nav");
                        activity.get().sendBroadcast(intent);
                    } else if (vname.equals("user")) {
                        StatusBarUtil.setColor(activity.get(), BaseApplication.getMyApplication().getResources().getColor(R.color.statusBarColor_wode), 0);
                        StatusBarUtil.setDarkMode(activity.get());
                        Intent intent = new Intent("show_nav");
                        activity.get().sendBroadcast(intent);
                    } else {
                        StatusBarUtil.setTranslucent(activity.get(), 50);
                        Intent intent = new Intent("dissmiss_nav");
                        activity.get().sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }


            }
        });
    }

    /**
     * Runs on the bridge thread and stores the raw string, unparsed. The key is scoped per company
     * and user; for example, company 7 and user 42 give "7_42_pushSwitch".
     */
    @Override
    @JavascriptInterface
    public void appPushTypeChange(String pushSwitch) {
        try {
            SharedPreferences sharedPreferences = activity.get().getSharedPreferences("sp", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(UserManage.getInstance().getCompanyId() + "_" + UserManage.getInstance().getId() + "_" + "pushSwitch", pushSwitch);
            edit.apply();
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }

    /**
     * Opens the person editor in "add" mode; no page data is passed.
     */
    @Override
    @JavascriptInterface
    public void addPensions() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(activity.get(), H5AddPersonActivity.class);
                    intent.putExtra("operation", "add");
                    intent.putExtra("type", "editPensions");
                    activity.get().startActivity(intent);
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
            }
        });
    }

    /**
     * Needs a "pensionsInfo" string field; if it is missing, getString throws and nothing opens.
     * The same text goes into the page's storage and into the "personInfo" extra.
     */
    @Override
    @JavascriptInterface
    public void detailsPensions(String data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(activity.get(), H5AddPersonActivity.class);
                    JSONObject jsonObject = new JSONObject(data);
                    String pensionsInfo = jsonObject.getString("pensionsInfo");
                    BaseApplication.getMyApplication().getLogger().d("pensionsInfo:" + pensionsInfo);
                    WebUtil.setData(webView.get(), "pensionsInfo", pensionsInfo);
                    intent.putExtra("personInfo", pensionsInfo);
                    intent.putExtra("type", "pensionsDetails");
                    activity.get().startActivity(intent);
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
            }
        });
    }

    /**
     * Runs on the bridge thread. It expects {"list": ...}; getString returns an array value as its
     * JSON text, so "list" can be a real array or a string holding one. The stored list is
     * replaced only after every element converts.
     */
    @Override
    @JavascriptInterface
    public void ElderlyTypeList(String typeData) {
        List<ElderlyTypeLabel> typeLabelList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(typeData);
            String list = object.getString("list");
            JSONArray json = new JSONArray(list);
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.getJSONObject(i);
                Gson gson = new Gson();
                ElderlyTypeLabel elderlyTypeLabel = gson.fromJson(jsonObject.toString(), ElderlyTypeLabel.class);
                typeLabelList.add(elderlyTypeLabel);
            }
            CommunityManage.getInstance().setElderlyTypeLabelList(typeLabelList);
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }

    /**
     * Only logs the argument; nothing is stored.
     */
    @Override
    @JavascriptInterface
    public void ElderlyLabelList(String labelList) {
        BaseApplication.getMyApplication().getLogger().d(labelList);
    }

    /**
     * Opens the gateway sub-device chooser for the given "iotId". Without that field nothing
     * happens and nothing is logged.
     */
    @Override
    @JavascriptInterface
    public void addSubDevice(String gatewayData) {
        BaseApplication.getMyApplication().getLogger().d("gatewayData:" + gatewayData);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(gatewayData);
                    if (jsonObject.has("iotId")) {
                        String iotId = jsonObject.getString("iotId");
                        Intent intent = new Intent(activity.get(), GwAddDeviceChooseActivity.class);
                        intent.putExtra("iotId", iotId);
                        activity.get().startActivity(intent);
                    }
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
            }
        });

    }

    /**
     * Accepts {"pensionsInfo": {...}} or the inner object itself. It flattens the object to
     * "key=value" pairs joined by "&" and opens the details screen with them, replacing this one.
     * For example, {"id":"5","age":80} gives "id=5&age=80".
     */
    @Override
    @JavascriptInterface
    public void pensonsInfo(String pensionsInfo) {
        BaseApplication.getMyApplication().getLogger().d(pensionsInfo);
        handler.post(new Runnable() {
            @Override
            public void run() {
                String temp = pensionsInfo;

                try {
                    JSONObject jsonObject = new JSONObject(temp);
                    if (jsonObject.has("pensionsInfo")) {
                        // When "pensionsInfo" holds an object, getString returns its JSON text,
                        // which the next step parses again.
                        temp = jsonObject.getString("pensionsInfo");
                    }
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }

                try {
                    JSONObject jsonObject = new JSONObject(temp);
                    Iterator it = jsonObject.keys();
                    // Cleared only after the parse succeeds, so text that is not a JSON object is
                    // passed on unchanged.
                    temp = "";
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        if (!TextUtils.isEmpty(temp)) {
                            temp += "&";
                        }
                        // Values are not URL-encoded, and pair order follows keys(). A nested
                        // object is written as its JSON text.
                        temp += (key + "=" + jsonObject.getString(key));
                    }
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }

                try {
                    Intent intent = new Intent(activity.get(), H5AddPersonActivity.class);
                    WebUtil.setData(webView.get(), "pensionsInfo", temp);
                    intent.putExtra("personInfo", temp);
                    intent.putExtra("type", "pensionsDetails");
                    activity.get().startActivity(intent);
                    // Finishes this screen after the start, so going back skips it.
                    activity.get().finish();
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
                // Runs after the try blocks, so the home-refresh flag is set even when the launch
                // failed.
                UsefullUtill.setHomeRefresh(BaseApplication.getMyApplication(), true);
            }
        });

    }


    /**
     * Only a weak reference is kept, so the caller must hold the callback strongly elsewhere; once
     * it is collected, forwarding stops.
     */
    public void setOnJsImplCallback(OnJsImplCallback onJsImplCallback) {
        mOnJsImplCallback = new WeakReference<>(onJsImplCallback);
    }


    /**
     * Hooks the host screen supplies for actions the bridge cannot do alone: photo picking,
     * community selection, reacting to bar colour changes and opening device screens.
     */
    public interface OnJsImplCallback {
        void getPhoto();

        void onCommunitySelect();

        void statusChange(int color);

        void toDevice(String deviceInfoJson);

        /**
         * Reads the nested "DeviceInfo" object and checks its productKey against the device-type
         * lists in order; the first match wins. Gateways go to H5DeviceActivity under the page key
         * "gateWayInfo"; the other types go to H5DeviceGwSubActivity under "deviceInfo".
         */
        default void toDevice(Activity activity, MyWebView myWebView, String deviceInfoJson) {
            try {
                JSONObject jsonObject = new JSONObject(deviceInfoJson).getJSONObject("DeviceInfo");
                DeviceInfo deviceInfo = new Gson().fromJson(jsonObject.toString(), DeviceInfo.class);
                Intent intent = new Intent(activity, H5DeviceGwSubActivity.class);
                String deviceType = deviceInfo.getProductKey();

                // Flattened before the type check, using the same key=value&... format as
                // pensonsInfo.
                String deviceInfoStr = pareDeviceInfo(jsonObject);
                String webKey;
                if (SmartHomeUtils.isContain(Constant.TYPE_ALARM_DEVICE, deviceType)) {
                    intent.putExtra("type", "alarmDevice");
                    webKey = "deviceInfo";
                } else if (SmartHomeUtils.isContain(Constant.TYPE_THP_DEVICE, deviceType)) {
                    intent.putExtra("type", "thpDevice");
                    webKey = "deviceInfo";
                } else if (SmartHomeUtils.isContain(Constant.PLUG_DEVICES_STRING, deviceType)) {
                    intent.putExtra("type", "plugDevice");
                    webKey = "deviceInfo";
                } else if (SmartHomeUtils.isContain(Constant.GATEWAY_DEVICES_STRING, deviceType)) {
                    intent = new Intent(activity, H5DeviceActivity.class);
                    intent.putExtra("type", "gateWayDevice");
                    webKey = "gateWayInfo";
                } else if (SmartHomeUtils.isContain(Constant.SLEEP_BAR_DEVICES, deviceType)) {
                    intent.putExtra("type", "sleepDevice");
                    webKey = "deviceInfo";
                } else if (SmartHomeUtils.isContain(Constant.FALL_DEVICES, deviceType)) {
                    intent.putExtra("type", "fallDevice");
                    webKey = "deviceInfo";
                } else if (SmartHomeUtils.isContain(Constant.WATCH_DEVICES, deviceType)) {
                    intent.putExtra("type", "watchDevice");
                    webKey = "deviceInfo";
                } else if (SmartHomeUtils.isContain(Constant.CAMPUS_CARD_DEVICES, deviceType)) {
                    intent.putExtra("type", "campusCardDevice");
                    webKey = "deviceInfo";
                } else {
                    // An unrecognised product key returns before anything is written to the page
                    // or any activity is started.
                    return;
                }

                // Written into the given web view's storage, not the new activity's, together with
                // the session credentials and the flattened device data.
                WebUtil.setData(myWebView, "userId", UserManage.getInstance().getId());
                WebUtil.setData(myWebView, "companyId", UserManage.getInstance().getCompanyId());
                WebUtil.setData(myWebView, "accessToken", HttpManage.getInstance().getAuthorize_access_token());
                WebUtil.setData(myWebView, webKey, deviceInfoStr);
                intent.putExtra("deviceInfo", deviceInfoStr);
                // The IoT id is passed separately so the target screen can use it without parsing
                // the flattened string.
                intent.putExtra("iot_id", deviceInfo.getIotId());
                activity.startActivity(intent);
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }

        /**
         * Joins the object's top-level keys as "key=value" with "&", without encoding. An empty
         * object gives "". If reading a value throws, the pairs built so far are returned.
         */
        default String pareDeviceInfo(JSONObject jsonObject) {
            String tempStr = "";
            try {
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    if (!TextUtils.isEmpty(tempStr)) {
                        tempStr += "&";
                    }
                    tempStr += (key + "=" + jsonObject.getString(key));
                }
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }

            return tempStr;
        }

    }

}
