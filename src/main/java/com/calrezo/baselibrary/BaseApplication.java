package com.calrezo.baselibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPush;
import com.aliyun.alink.business.devicecenter.api.account.IoTAccount;
import com.calrezo.SmartPension.bean.UserManage;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.JsonCallback;
import com.calrezo.utilslibrary.UsefullUtill;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;

/**
 * The application: a logger, the resumed activity, the logged-in user's id, and the third-party
 * SDKs (storage, HTTP, push, device account), which start only after the user has agreed to the
 * privacy policy (SplashActivity, PrivacyPolicyFragment call initThirdSDK).
 */
public class BaseApplication extends Application {

    /**
     * The app's id at the push-channel server (register/unregister). The tree does not hold the
     * value the server assigned; set it here.
     */
    public static final int PUSH_APP_ID = 1;

    private static BaseApplication myApplication;

    private final Logger logger = new Logger();
    private Activity currentActivity;
    private boolean showWeakPasswordDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getMyApplication works for everything started afterwards. It is null
        // before onCreate.
        myApplication = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Pausing does not clear it, so it stays the last resumed activity.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The check keeps the destruction of a background activity from clearing the one
                // in front.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public static BaseApplication getMyApplication() {
        return myApplication;
    }

    public static boolean isApkInDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public Logger getLogger() {
        return logger;
    }

    public String obtainString(int resId) {
        return getString(resId);
    }

    /**
     * The last resumed activity, or null once it has been destroyed.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isShowWeakPasswordDialog() {
        return showWeakPasswordDialog;
    }

    public void setShowWeakPasswordDialog(boolean showWeakPasswordDialog) {
        this.showWeakPasswordDialog = showWeakPasswordDialog;
    }

    /**
     * The logged-in user's id (set from getUserInfo), used in the pay and push-setting URLs.
     */
    public String getUserId_2() {
        // Null before login.
        return UserManage.getInstance().getId();
    }

    /**
     * Starts the third-party SDKs. Call only after the user has agreed to the privacy policy.
     */
    public void initThirdSDK() {
        Hawk.init(this).build();
        OkGo.getInstance().init(this);
        CloudPush.init(this);
    }

    /**
     * Binds this device's push id to the logged-in user at the server.
     */
    public void registerPushChannel() {
        // Needs CloudPush started by initThirdSDK and the user id set.
        HttpManage.getInstance().registerPushChannel(PUSH_APP_ID, CloudPush.getDeviceId(),
                UsefullUtill.stringToInt(UserManage.getInstance().getId()), new PushChannelCallback("registerPushChannel"));
    }

    /**
     * Unbinds this device's push id from the logged-in user at the server.
     */
    public void cancelPushChannel() {
        // The argument order differs from registerPushChannel: here the user id comes before the
        // device id.
        HttpManage.getInstance().cancelPushChannel(PUSH_APP_ID, UsefullUtill.stringToInt(UserManage.getInstance().getId()),
                CloudPush.getDeviceId(), new PushChannelCallback("cancelPushChannel"));
    }

    public void aliAuthCodeLogin(String code) {
        IoTAccount.authCodeLogin(code);
    }

    public void aliLogout() {
        IoTAccount.logout();
    }

    private static class PushChannelCallback extends JsonCallback<String> {
        private final String name;

        PushChannelCallback(String name) {
            this.name = name;
        }

        @Override
        public void onSuccess(Response<String> response) {
            // Only logs; no app state changes on either result.
            getMyApplication().getLogger().d(name + " code:" + response.code() + "\tbody:" + response.body());
        }

        @Override
        public void onError(Response<String> response) {
            getMyApplication().getLogger().e(name + " failed, code:" + response.code());
        }
    }

    /**
     * Writes to android.util.Log under one tag.
     */
    public static class Logger {
        private static final String TAG = "SmartPension";

        public void d(String msg) {
            // Log throws on a null message, so null is written as "null".
            Log.d(TAG, String.valueOf(msg));
        }

        public void i(String msg) {
            Log.i(TAG, String.valueOf(msg));
        }

        public void e(String msg) {
            Log.e(TAG, String.valueOf(msg));
        }

        public void e(Throwable throwable) {
            // getMessage can be null.
            Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
        }

        public void e(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
