/*
 * Shows the launch screen. Only if the user has accepted the privacy agreement does it start the
 * third-party SDKs and try a silent login with the stored username and password. A main-thread
 * Handler acts as a fallback timer: message 1, posted on resume and removed on pause, opens
 * LoginActivity and marks the login as timed out. The login chain calls authorizeLogin, stores the
 * access token and requests user info. GetUserInfoCallback then fills UserManage and registers
 * push; unless the timer has fired, it opens MainActivity, starts CalrezoServer and cancels the
 * timer.
 */
package com.calrezo.SmartPension.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.calrezo.SmartPension.CalrezoServer;
import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.bean.UserManage;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HmHttpConstant;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.JsonCallback;
import com.calrezo.baselibrary.utils.EMQUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.datacome.base64.Base64;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class SplashActivity extends AndroidPopupActivity {

    /**
     * Set once the fallback timer has sent the user to the login screen, so a late user-info
     * response does not also open MainActivity.
     */
    private boolean isLoginOverTime = false;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // All pending message 1 entries are cleared first because two can be queued. With no
            // stored credentials, autoLogin posts one for 2 s in onCreate and onResume posts
            // another for 5 s; the first to fire removes the other, so LoginActivity opens once.
            removeMessages(1);
            openActivity(LoginActivity.class);

            isLoginOverTime = true;
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this, 50);
        setContentView(R.layout.activity_splash);

        //检查是否同意过隐私协议，仅同意后才能初始化第三方SDK
        SharedPreferences sharedPreferences = this.getSharedPreferences("agree", Context.MODE_PRIVATE);
        // Consent is stored as the string "1", and a missing value defaults to "0". In that case
        // only the fallback timer runs, and the user reaches the login screen after 5 s.
        String status = sharedPreferences.getString("status", "0");
        if (Objects.equals("1", status)) {
            autoLogin();
            BaseApplication.getMyApplication().initThirdSDK();
        }
    }

    /**
     * 当用户点击到系统Push时，会回调这个方法
     */
    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extMap) {
        BaseApplication.getMyApplication().getLogger().d("onSysNoticeOpened, title: " + title + ", content: " + summary + ", extMap: " + extMap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, so the timeout restarts when the app returns from the
        // background.
        handler.sendEmptyMessageDelayed(1, 5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing it on pause keeps the fallback from navigating while the screen is not visible.
        handler.removeMessages(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 自动登录
     */
    private void autoLogin() {
        // Credentials come from the "sp" preferences; both must be non-empty for a login request
        // to be sent.
        SharedPreferences sharedPreferences = getSharedPreferences("sp", Context.MODE_PRIVATE);
        // 取出数据
        String username = sharedPreferences.getString("username", "");
        String pwd = sharedPreferences.getString("password", "");
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The password is sent base64-encoded. The client id, secret and grant type are
                // fixed strings in the request body.
                jsonObject.put("password", Base64.encode(pwd));
                jsonObject.put("username", username);
                jsonObject.put("clientId", "community");
                jsonObject.put("clientSecret", "community");
                jsonObject.put("grantTypes", "password");
                // The callback holds this activity through a weak reference, so a slow response
                // does not keep a finished splash screen alive.
                HttpManage.getInstance().authorizeLogin(jsonObject, new LoginCallback(SplashActivity.this));
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        } else {
            //自动登录密码和账号不存在
            handler.removeMessages(1);
            // With no credentials there is no request to wait for, so the login screen is
            // scheduled after 2 s instead of the usual 5 s.
            handler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    /**
     * Handles the token response and, on success, starts the user-info request that finishes the
     * chain.
     */
    private static class LoginCallback extends JsonCallback<String> {

        private WeakReference<SplashActivity> splashActivity;

        public LoginCallback(SplashActivity activity) {
            splashActivity = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code());
                JSONObject jsonObject = new JSONObject(response.body());
                int code = jsonObject.getInt("code");
                // Only a body whose "code" equals HmHttpConstant.SUCCESS and whose data holds an
                // access_token continues the chain. A success without that token stops quietly and
                // leaves the fallback timer to open the login screen.
                if (code == HmHttpConstant.SUCCESS) {
                    try {
                        if (jsonObject.has("data")) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            if (dataObj.has("access_token")) {
                                String accessToken = dataObj.getString("access_token");
                                // The token is stored on the shared HttpManage before getAuthCode
                                // and getUserInfo are issued.
                                HttpManage.getInstance().setAuthorize_access_token(accessToken);
                                HttpManage.getInstance().getAuthCode();
                                HttpManage.getInstance().getUserInfo(new GetUserInfoCallback(splashActivity.get()));
                            }
                        }
                    } catch (Exception e) {
                        BaseApplication.getMyApplication().getLogger().e(e);
                    }
                } else {
                    // On failure the server's msg is shown, or the numeric code as text when msg
                    // is absent; for example, code 5 without msg shows "5". Navigation is still
                    // left to the timer.
                    String errorInf = "" + code;
                    if (jsonObject.has("msg")) {
                        errorInf = jsonObject.getString("msg");
                    }
                    SmartHomeUtils.shortErrTips(errorInf);
                }
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }

        @Override
        public void onError(Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                // After logging, the error is passed on to JsonCallback's own handling.
                super.onError(response);
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }
    }

    /**
     * Copies the user profile into UserManage and, if the activity is still around and not timed
     * out, moves on to the main screen.
     */
    private static class GetUserInfoCallback extends JsonCallback<String> {

        private WeakReference<SplashActivity> splashActivity;

        public GetUserInfoCallback(SplashActivity activity) {
            splashActivity = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code() + "\tbody:" + response.body());
                JSONObject jsonObject = new JSONObject(response.body());

                int code = jsonObject.getInt("code");
                if (code == HmHttpConstant.SUCCESS) {
                    try {
                        if (jsonObject.has("data")) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");

                            // Each field is copied into the UserManage singleton only when
                            // present, so a missing key keeps whatever value it held before.
                            if (dataObj.has("id")) {
                                String id = dataObj.getString("id");
                                UserManage.getInstance().setId(id);
                            }
                            if (dataObj.has("companyId")) {
                                String companyId = dataObj.getString("companyId");
                                UserManage.getInstance().setCompanyId(companyId);
                            }
                            if (dataObj.has("phone")) {
                                String phone = dataObj.getString("phone");
                                UserManage.getInstance().setPhone(phone);
                            }
                            if (dataObj.has("mailbox")) {
                                String mailbox = dataObj.getString("mailbox");
                                UserManage.getInstance().setMailbox(mailbox);
                            }

                            // If the activity has already been collected, the user data is still
                            // saved, but push registration and navigation are skipped.
                            if (splashActivity.get() == null) {
                                return;
                            }

                            //注册推送通道
                            BaseApplication.getMyApplication().registerPushChannel();

                            // runOnUiThread makes the navigation and service start run on the main
                            // thread, whatever thread delivers the response.
                            splashActivity.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // If the fallback has already opened LoginActivity,
                                        // nothing more is done here.
                                        if (splashActivity.get().isLoginOverTime) return;

                                        splashActivity.get().openActivity(MainActivity.class);
                                        //初始化EMQ所需相关数据
                                        EMQUtils.userId = UserManage.getInstance().getId();
                                        // A long plus a String concatenates, so a time of 1000, id
                                        // "42" and a random value of 0.5 give "1000420.5".
                                        EMQUtils.uuId = System.currentTimeMillis() + UserManage.getInstance().getId() + Math.random();
                                        // The EMQ fields and companyId are assigned before
                                        // startService, so they are in place when CalrezoServer
                                        // starts.
                                        CalrezoServer.companyId = UserManage.getInstance().getCompanyId();
                                        //启动推送服务
                                        splashActivity.get().startService(new Intent(splashActivity.get(), CalrezoServer.class));
                                        splashActivity.get().finish();
                                        // Cancelling message 1 after opening MainActivity keeps
                                        // the fallback from also opening the login screen.
                                        splashActivity.get().handler.removeMessages(1);
                                    } catch (Exception e) {
                                        BaseApplication.getMyApplication().getLogger().e(e);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        BaseApplication.getMyApplication().getLogger().e(e);
                    }
                } else {
                    String errorInf = "" + code;
                    if (jsonObject.has("msg")) {
                        errorInf = jsonObject.getString("msg");
                    }
                    SmartHomeUtils.shortErrTips(errorInf);
                }
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }

        @Override
        public void onError(Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                super.onError(response);
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }
    }

    /**
     * 页面跳转
     *
     * @param aC 目标页面
     */
    public void openActivity(Class<?> aC) {
        BaseApplication.getMyApplication().getLogger().e(getClass().getSimpleName(), "openActivity：：" + aC.getSimpleName());
        // Logs the target name, then delegates with no extras.
        openActivity(aC, null);
    }

    /**
     * 页面跳转
     *
     * @param aC     目标页面
     * @param bundle 传递的数据
     */
    public void openActivity(Class<?> aC, Bundle bundle) {
        Intent intent = new Intent(this, aC);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The intent is started only if some activity resolves it; otherwise a short toast is
        // shown instead of a crash.
        if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "activity not find", Toast.LENGTH_SHORT).show();
        }
    }
}
