/*
 * Keeps an MQTT (EMQ) link to the broker alive in the background, re-authenticates the stored user
 * every hour, and turns arriving broker messages into app-wide broadcasts and on-screen alarm or
 * notice dialogs. Control runs through a main-looper Handler, whose four message codes act as
 * self-rescheduling timers, and through a BroadcastReceiver that hears "emq_*" actions and starts,
 * cancels or restarts those timers. An "emq_start" broadcast begins connecting, a connect success
 * stops the connect retries and starts subscribing, and a subscribe success stops the subscribe
 * retries. Arriving messages are routed by topic substring, and the static companyId is read each
 * time the subscription topic is built.
 */
package com.calrezo.SmartPension;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.calrezo.SmartPension.activity.LoginActivity;
import com.calrezo.SmartPension.activity.ResetPasswordActivity;
import com.calrezo.SmartPension.activity.SplashActivity;
import com.calrezo.SmartPension.bean.JsSelectItem;
import com.calrezo.SmartPension.dialog.JsCommSelectDialog;
import com.calrezo.SmartPension.fragments.EmqAlarmFragment;
import com.calrezo.SmartPension.fragments.EmqNoticeFragment;
import com.calrezo.SmartPension.utils.ScreenSizeUtils;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HmHttpConstant;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.JsonCallback;
import com.calrezo.baselibrary.manage.MQTTManager;
import com.calrezo.baselibrary.utils.EMQUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.datacome.base64.Base64;
import com.calrezo.utilslibrary.UsefullUtill;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.json.JSONObject;

public class CalrezoServer extends Service {
    /**
     * Returned from onBind; its getService hands back this same instance, so a client bound in the
     * same process can call the service directly.
     */
    private IBinder binder = new LoPongBinder();
    /**
     * 刷新token
     */
    private static final int MSG_REFRESH_TOKEN = 10000;
    /**
     * 重新登陆
     */
    private static final int MSG_RELOGIN = 10001;
    /**
     * 连接EMQ
     */
    private static final int MSG_CONNECT_EMQ = 10002;
    /**
     * 订阅emq主题
     */
    private static final int MSG_SUBSCRIBE = 10003;
    /**
     * Runs on the main looper, the same thread as the receiver and the dialogs, so the timers and
     * the fields they touch need no locking. Each retrying case removes any pending message with
     * its own code before it reschedules, so at most one of each code is ever queued, however
     * often it is triggered.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_TOKEN:
                    refreshToken();
                    break;
                case MSG_RELOGIN:
                    reLogin();

                    // Re-login repeats every 3,600,000 ms (one hour) for as long as the service
                    // lives.
                    removeMessages(MSG_RELOGIN);
                    sendEmptyMessageDelayed(MSG_RELOGIN, 1000 * 60 * 60);

                    break;
                case MSG_CONNECT_EMQ:
                    connectEMQ();
                    //连接
                    removeMessages(MSG_CONNECT_EMQ);
                    // Connecting is retried every 60,000 ms until an "emq_connect_succeed"
                    // broadcast removes the pending message.
                    sendEmptyMessageDelayed(MSG_CONNECT_EMQ, 1000 * 60);
                    break;
                case MSG_SUBSCRIBE:
                    //订阅
                    subscribe();
                    removeMessages(MSG_SUBSCRIBE);
                    // Subscribing is retried every 5,000 ms until an "emq_subscribe_succeed"
                    // broadcast removes the pending message.
                    sendEmptyMessageDelayed(MSG_SUBSCRIBE, 1000 * 5);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The dialog currently shown is kept so that a newer alarm or notice can dismiss it first,
     * which keeps at most one of each kind on screen.
     */
    private EmqAlarmFragment emqAlarmFragment;
    private EmqNoticeFragment emqNoticeFragment;

    /**
     * Static and public; its value becomes one segment of the subscription topic in subscribe(),
     * so it is read at the moment each subscribe attempt runs.
     */
    public static String companyId;

    public CalrezoServer() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BaseApplication.getMyApplication().getLogger().d("onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The receiver is registered as not exported, so broadcasts from other apps cannot reach
        // it. If registration throws, the error is only logged and the hourly re-login timer is
        // still armed.
        BaseApplication.getMyApplication().getLogger().d("onStartCommand");
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("emq_start");

            filter.addAction("emq_subscribe_succeed");
            filter.addAction("emq_subscribe_fail");

            filter.addAction("emq_unsubscribe_succeed");
            filter.addAction("emq_unsubscribe_fail");

            filter.addAction("emq_publish_succeed");
            filter.addAction("emq_publish_fail");

            filter.addAction("emq_connect_succeed");
            filter.addAction("emq_connect_fail");

            filter.addAction("emq_connection_lost");

            filter.addAction("emq_message_arrived");

            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
        // The first automatic re-login fires one hour after the service starts, not at once. The
        // handler then re-arms it each time.
        mHandler.sendEmptyMessageDelayed(MSG_RELOGIN, 1000 * 60 * 60);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.getMyApplication().getLogger().d("onDestroy");
        try {
            // Unregistering a receiver that was never registered throws, so the call is wrapped
            // and the error is only logged.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
        // A null token clears every pending message, stopping the re-login, connect and subscribe
        // loops so that none of them run after the service is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Binder exposed to bound clients; getService is package-private, so only code in this package
     * can get the service instance.
     */
    public class LoPongBinder extends Binder {
        CalrezoServer getService() {
            return CalrezoServer.this;
        }
    }

    /**
     * 重新登陆
     */
    private void reLogin() {
        //自动登录
        autoLogin();
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        // Reads the saved credentials from the private "sp" preferences. If either the username or
        // the password is empty, it returns without sending any request.
        SharedPreferences sp = getSharedPreferences("sp", MODE_PRIVATE);
        String phone = sp.getString("username", "");
        String password = sp.getString("password", "");
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (TextUtils.isEmpty(password)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // The password is passed through the library's Base64.encode before it is sent, and
            // the request uses the "password" grant type.
            jsonObject.put("password", Base64.encode(password));
            jsonObject.put("username", phone);
            jsonObject.put("clientId", "CLIENT_ID_PLACEHOLDER");
            jsonObject.put("clientSecret", "CLIENT_SECRET_PLACEHOLDER");
            jsonObject.put("grantTypes", "password");
            HttpManage.getInstance().authorizeLogin(jsonObject, new JsonCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        // the body carries the access token, so only the status code is logged
                        BaseApplication.getMyApplication().getLogger().d("code:" + response.code());
                        // The body is a JSON envelope with "code", "msg" and "data". Only a code
                        // equal to HmHttpConstant.SUCCESS is treated as a login.
                        JSONObject allJson = new JSONObject(response.body());
                        int code = allJson.getInt("code");
                        if (code == HmHttpConstant.SUCCESS) {
                            try {
                                if (allJson.has("data")) {
                                    JSONObject data = allJson.getJSONObject("data");
                                    if (data.has("access_token")) {
                                        String access_token = data.getString("access_token");//授权access_token
                                        //重置access_token
                                        HttpManage.getInstance().setAuthorize_access_token(access_token);
                                        //发送广播
                                        Intent intent = new Intent("relogin");
                                        sendBroadcast(intent);
                                    }
                                }
                            } catch (Exception e) {
                                BaseApplication.getMyApplication().getLogger().e(e);
                            }
                        } else {
                            // Any other code shows the server's "msg" as a short error tip.
                            // Prefixing with "" turns a JSON null into the text "null" instead of
                            // failing.
                            SmartHomeUtils.shortErrTips("" + allJson.getString("msg"));
                        }
                    } catch (Exception e) {
                        BaseApplication.getMyApplication().getLogger().e(e);
                    }
                }

            });
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }


    /**
     * Registered without a handler, so onReceive runs on the main thread alongside mHandler.
     * Intents with no action are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            BaseApplication.getMyApplication().getLogger().d("action:" + action);
            switch (action) {
                case "emq_start":
                    //开启EMQ
                    mHandler.sendEmptyMessage(MSG_CONNECT_EMQ);
                    BaseApplication.getMyApplication().getLogger().d("start service:");
                    break;
                case "emq_subscribe_succeed":
                    //订阅成功
                    String topic_succeed = intent.getStringExtra("emq_topic");
                    // Success ends the 5-second subscribe retry loop by dropping the queued
                    // attempt.
                    mHandler.removeMessages(MSG_SUBSCRIBE);
                    BaseApplication.getMyApplication().getLogger().d("subscribe succeed:" + topic_succeed);
                    break;
                case "emq_subscribe_fail":
                    //订阅失败
                    String topic_fail = intent.getStringExtra("emq_topic");
                    BaseApplication.getMyApplication().getLogger().d("subscribe failed:" + topic_fail);
                    // Clears the queued retry and retries at once; the handler then re-arms the
                    // 5-second retry after this attempt.
                    mHandler.removeMessages(MSG_SUBSCRIBE);
                    mHandler.sendEmptyMessage(MSG_SUBSCRIBE);
                    break;
                case "emq_unsubscribe_succeed":
                    BaseApplication.getMyApplication().getLogger().d("unsubscribe succeed:");
                    break;
                case "emq_unsubscribe_fail":
                    BaseApplication.getMyApplication().getLogger().d("unsubscribe failed:");
                    break;
                case "emq_publish_succeed":
                    BaseApplication.getMyApplication().getLogger().d("publish succeed:");
                    break;
                case "emq_publish_fail":
                    BaseApplication.getMyApplication().getLogger().d("publish failed:");
                    break;
                case "emq_connect_succeed":
                    BaseApplication.getMyApplication().getLogger().d("connect succeed:");
                    // A connect success stops the connect retries and hands over to the subscribe
                    // loop, so subscribing only begins once a connection has been made.
                    mHandler.removeMessages(MSG_CONNECT_EMQ);
                    mHandler.sendEmptyMessage(MSG_SUBSCRIBE);
                    break;
                case "emq_connect_fail":
                    BaseApplication.getMyApplication().getLogger().d("connect failed:");
                    //连接
                    mHandler.removeMessages(MSG_CONNECT_EMQ);
                    // A failed connect restarts the one-minute retry from now, replacing any retry
                    // that was already queued.
                    mHandler.sendEmptyMessageDelayed(MSG_CONNECT_EMQ, 1000 * 60);
                    break;
                case "emq_connection_lost":
                    BaseApplication.getMyApplication().getLogger().d("connect lost:");
                    //连接
                    mHandler.removeMessages(MSG_CONNECT_EMQ);
                    // A lost connection is treated the same way as a failed connect: the next
                    // attempt comes one minute later.
                    mHandler.sendEmptyMessageDelayed(MSG_CONNECT_EMQ, 1000 * 60);
                    break;
                // Routing is by topic substring, and only the first matching branch runs. For
                // example, ".../thing/event/property/post" yields only "emq_property_change",
                // while ".../thing/event/alarm/post" falls through to "emq_event_action". Each
                // branch forwards the raw payload under the "message" extra.
                case "emq_message_arrived":
                    BaseApplication.getMyApplication().getLogger().d("message arrived:");
                    String topic = intent.getStringExtra("emq_topic");
                    String message = intent.getStringExtra("emq_message");
                    BaseApplication.getMyApplication().getLogger().d("topic:" + topic);
                    BaseApplication.getMyApplication().getLogger().d("message:" + message);
                    //处理EMQ消息数据
                    dealMqttMessage(topic, message);
                    //属性变化，发送广播
                    if (topic.contains("thing/event/property/post")) {
                        Intent arrived_intent = new Intent("emq_property_change");
                        arrived_intent.putExtra("message", message);
                        sendBroadcast(arrived_intent);
                    }
                    //上报事件，发送广播
                    else if (topic.contains("thing/event") && topic.contains("post")) {
                        // Property posts also contain "thing/event" and "post", but they never
                        // reach this branch because the branch above catches them first.
                        Intent arrived_intent = new Intent("emq_event_action");
                        arrived_intent.putExtra("message", message);
                        sendBroadcast(arrived_intent);
                    }
                    //网关服务挂载的设备回复，发送广播
                    else if (topic.contains("thing/downlink/reply/message")) {
                        Intent arrived_intent = new Intent("emq_service_action");
                        arrived_intent.putExtra("message", message);
                        sendBroadcast(arrived_intent);
                    }
                    //设备状态变化，发送广播
                    else if (topic.contains("mqtt/status")) {
                        Intent arrived_intent = new Intent("device_status_change");
                        arrived_intent.putExtra("message", message);
                        sendBroadcast(arrived_intent);
                    }
                    //设备绑定状态发生变化，发送广播
                    else if (topic.contains("thing/awss/enrollee/user")) {
                        Intent arrived_intent = new Intent("device_bind_status_change");
                        arrived_intent.putExtra("message", message);
                        sendBroadcast(arrived_intent);
                    }
                    //收到系统通知
                    else if (topic.contains("Notice")) {
                        // A notice is both broadcast and shown as a bottom dialog, unless one of
                        // the excluded screens is in front.
                        Intent arrived_intent = new Intent("emq_notice_action");
                        arrived_intent.putExtra("message", message);
                        sendBroadcast(arrived_intent);
                        //显示通知弹出框
                        showNoticeDialog(message);
                    }
                    //收到告警
                    else if (topic.contains("AlarmPush")) {
                        // An alarm is both broadcast and shown as a centred, non-cancellable
                        // dialog that can lead to the handling choices.
                        Intent arrived_intent = new Intent("emq_alarm_action");
                        arrived_intent.putExtra("message", message);
                        sendBroadcast(arrived_intent);
                        //显示告警弹出框
                        showAlarmDialog(message);
                    }
                    //zigbee生命周期变化
                    else if (topic.contains("thing/topo/lifecycle")) {
                        // Only the payload text is checked, and "delete" is tested first, so a
                        // payload containing both words counts as a delete. A payload with neither
                        // word sends nothing.
                        if (message.contains("delete")) {
                            //zigbee网关删除
                            Intent zigbee_delete_intent = new Intent("emq_zigbee_delete");
                            zigbee_delete_intent.putExtra("message", message);
                            sendBroadcast(zigbee_delete_intent);
                        } else if (message.contains("create")) {
                            //发现zigbee网关
                            Intent zigbee_found_intent = new Intent("emq_zigbee_found");
                            zigbee_found_intent.putExtra("message", message);
                            sendBroadcast(zigbee_found_intent);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 刷新token
     */
    private void refreshToken() {

    }

    private void dealMqttMessage(String topic, String message) {
    }

    /**
     * 连接EMQ
     */
    private void connectEMQ() {
        //先生成客户端ID,并用ID取出客户端
        String clientId = EMQUtils.generateId("mqtt.broker.example", "1883", EMQUtils.getClientId());
        // A client already registered under the generated id is removed. Appending "1" to
        // EMQUtils.uuId then changes the id, so the new client never reuses the old registration;
        // for example a uuId of "a" becomes "a1", and on a later pass "a11".
        if (MQTTManager.getInstance().getClient(clientId) != null) {
            MQTTManager.getInstance().removeClient(clientId);
            EMQUtils.uuId = EMQUtils.uuId + "1";
            clientId = EMQUtils.generateId("mqtt.broker.example", "1883", EMQUtils.getClientId());
        }
        //创建客户端
        MqttAndroidClient client = MQTTManager.getInstance().createClient(clientId, EMQUtils.getServerURI("mqtt.broker.example", "1883"), EMQUtils.getClientId());
        //连接
        MQTTManager.getInstance().connect(client, EMQUtils.getMqttConnectOptions());
    }

    /**
     * EMQ订阅主题
     */
    private void subscribe() {
        //生成客户端ID,并用ID取出客户端
        String clientId = EMQUtils.generateId("mqtt.broker.example", "1883", EMQUtils.getClientId());
        // The id is regenerated from the same inputs as in connectEMQ, so it picks up any uuId
        // change made there and finds the client created last.
        MqttAndroidClient client = MQTTManager.getInstance().getClient(clientId);
        if (client == null) {
            BaseApplication.getMyApplication().getLogger().e("client == null");
        }
        //订阅公司所有主题
        MQTTManager.getInstance().subscribe(client, "/sys/1000/old/" + companyId + "/#", 1);
    }

    /**
     * Every field starts empty, or -1 for the numbers, so a dialog is still built when the payload
     * lacks fields or is not JSON at all.
     */
    private void showAlarmDialog(String message) {
        String msgId = "";
        String time = "";
        String title = "";
        String content = "";
        String deviceName = "";
        String deviceAddress = "";
        String oldName = "";
        String oldPhone = "";
        String communityName = "";
        String personName = "";
        String personPhone = "";
        String iotId = "";
        String productKey = "";
        int alarmType = -1;
        int infoLevel = -1;
        try {
            JSONObject json = new JSONObject(message);
            // Two payload shapes are accepted: msgId/alarmLogId, alarmTitle/title,
            // alarmContent/content and alarmTime/time. When both names are present, the first name
            // of each pair wins.
            if (json.has("msgId")) {
                msgId = json.optString("msgId", "");
            } else if (json.has("alarmLogId")) {
                msgId = json.optString("alarmLogId", "");
            }
            if (json.has("alarmTitle")) {
                title = json.optString("alarmTitle", "");
            } else if (json.has("title")) {
                title = json.optString("title", "");
            }
            if (json.has("alarmContent")) {
                content = json.optString("alarmContent", "");
            } else if (json.has("content")) {
                content = json.optString("content", "");
            }
            try {
                // The content may itself be JSON holding localized texts. For example,
                // {"zh-CN":"X","en":"Y"} becomes "X". Plain text fails to parse here, the error is
                // logged, and the text is kept as it was.
                JSONObject contentJson = new JSONObject(content);
                if (contentJson.has("zh-CN")) {
                    //中文内容
                    content = contentJson.optString("zh-CN");
                }
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
            if (json.has("alarmTime")) {
                time = json.optString("alarmTime", "");
            } else if (json.has("time")) {
                time = json.optString("time", "");
            }
            deviceName = json.optString("deviceName", "");
            deviceAddress = json.optString("deviceAddress", "");
            oldName = json.optString("oldName", "");
            oldPhone = json.optString("oldPhone", "");

            communityName = json.optString("communityName", "");
            personName = json.optString("personName", "");
            personPhone = json.optString("personPhone", "");

            iotId = json.optString("iotId", "");
            productKey = json.optString("productKey", "");
            alarmType = json.optInt("alarmType", -1);
            infoLevel = json.optInt("infoLevel", -1);
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
        try {
            // No alarm dialog is shown over the login, splash or reset-password screens; the
            // message is only logged.
            if (BaseApplication.getMyApplication().getCurrentActivity() instanceof LoginActivity ||
                    BaseApplication.getMyApplication().getCurrentActivity() instanceof SplashActivity ||
                    BaseApplication.getMyApplication().getCurrentActivity() instanceof ResetPasswordActivity) {
                BaseApplication.getMyApplication().getLogger().d("currentActivity:" +
                        BaseApplication.getMyApplication().getCurrentActivity().getClass().getName());
                return;
            }
            // The previous alarm dialog is dismissed before the new one replaces it in the field.
            if (emqAlarmFragment != null) {
                try {
                    emqAlarmFragment.dismiss();
                    emqAlarmFragment = null;
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
            }
            // The cast to FragmentActivity at show time throws if the current screen is not one.
            // The outer catch then logs the error and no dialog appears.
            emqAlarmFragment = new EmqAlarmFragment();
            final String finalMsgId = msgId;
            // The anonymous listener captures finalMsgId. With an empty id there is nothing to
            // update on the server, so the tap does nothing, and the button reads "confirm"
            // instead of "do handle".
            emqAlarmFragment.setOnDoHandleListener(new EmqAlarmFragment.OnDoHandleListenerImp(msgId) {
                @Override
                public void onDoHandle() {
                    if (TextUtils.isEmpty(finalMsgId)) {
                        return;
                    }
                    //处理告警
                    showAlarmHandleDialog(finalMsgId);
                }
            }).setDialogTitle(title)
                    .setAlarmContent(content)
                    .setAlarmTime(time)
                    .setDeviceNickname(deviceName)
                    .setPensionAddress(deviceAddress)
                    .setPensionName(oldName)
                    .setPensionPhone(oldPhone)
                    .setCommunityName(communityName)
                    .setCommunityPrincipal(personName)
                    .setCommunityPrincipalPhone(personPhone)
                    .setConfirmText(TextUtils.isEmpty(msgId) ?
                            BaseApplication.getMyApplication().obtainString(R.string.confirm) :
                            BaseApplication.getMyApplication().obtainString(R.string.txt_do_handle))
                    .showMute(iotId, productKey)
                    .setmMargin(20)
                    .setLayoutGravity(Gravity.CENTER)
                    .setmCancelAble(false)
                    .show(((FragmentActivity) BaseApplication.getMyApplication().getCurrentActivity()).getSupportFragmentManager());
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }

    private void showNoticeDialog(String message) {
        // Defaults are empty strings, so a payload that cannot be parsed still yields a dialog
        // with blank fields.
        String title = "";
        String content = "";
        String content_other = "";
        String time = "";
        String identityId = "";
        try {
            JSONObject json = new JSONObject(message);
            title = json.optString("title", "");
            content = json.optString("content", "");
            try {
                // The same localized-content unwrapping as for alarms: a "zh-CN" entry replaces
                // the content, and anything else is kept as it was.
                JSONObject contentJson = new JSONObject(content);
                if (contentJson.has("zh-CN")) {
                    //中文内容
                    content = contentJson.optString("zh-CN");
                }
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
            content_other = json.optString("contentOther", "");
            time = json.optString("time", "");
            identityId = json.optString("identityId", "");
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
        try {
            // As with alarms, no notice is shown over the login, splash or reset-password screens.
            if (BaseApplication.getMyApplication().getCurrentActivity() instanceof LoginActivity ||
                    BaseApplication.getMyApplication().getCurrentActivity() instanceof SplashActivity ||
                    BaseApplication.getMyApplication().getCurrentActivity() instanceof ResetPasswordActivity) {
                BaseApplication.getMyApplication().getLogger().d("currentActivity:" + BaseApplication.getMyApplication()
                        .getCurrentActivity().getClass().getName());
                return;
            }
            if (emqNoticeFragment != null) {
                try {
                    emqNoticeFragment.dismiss();
                    emqNoticeFragment = null;
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
            }
            // A fresh dialog replaces the dismissed one. It sits at the bottom with no margin and
            // cannot be cancelled by the user.
            emqNoticeFragment = new EmqNoticeFragment();
            emqNoticeFragment.setTitle(title)
                    .setTime(time)
                    .setMessage(content)
                    .setmMargin(0)
                    .setLayoutGravity(Gravity.BOTTOM)
                    .setmCancelAble(false)
                    .show(((FragmentActivity) BaseApplication.getMyApplication().getCurrentActivity()).getSupportFragmentManager());
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }

    /**
     * 处理告警弹出
     */
    private void showAlarmHandleDialog(final String msgId) {
        // Offers four handling outcomes with values "1" to "4". The chosen value becomes the
        // status sent by setAlarmHandleStatus.
        try {
            List<JsSelectItem> list = new ArrayList<>();
            list.add(new JsSelectItem(BaseApplication.getMyApplication().obtainString(R.string.txt_real_alarm), String.valueOf(1)));
            list.add(new JsSelectItem(BaseApplication.getMyApplication().obtainString(R.string.txt_false_alarm), String.valueOf(2)));
            list.add(new JsSelectItem(BaseApplication.getMyApplication().obtainString(R.string.txt_test_alarm), String.valueOf(3)));
            list.add(new JsSelectItem(BaseApplication.getMyApplication().obtainString(R.string.txt_abnormal_alarm), String.valueOf(4)));
            final JsCommSelectDialog selectDialog = new JsCommSelectDialog(list,
                    BaseApplication.getMyApplication().getCurrentActivity(),
                    R.style.NormalDialogStyle);
            // The window size is set before show so that the dialog first appears at its final
            // width and position.
            setDialogSize(selectDialog.getWindow());
            selectDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    selectDialog.dismiss();
                }
            });

            selectDialog.setOnDialogClick(new JsCommSelectDialog.DialogOnClick() {
                @Override
                public void onPositiveClick(JsSelectItem selectItem) {
                    selectDialog.dismiss();
                    // If nothing is selected, the dialog closes without any request being sent.
                    if (selectItem == null) {
                        return;
                    }
                    // The item value ("1" to "4") is converted to the integer status; for example,
                    // the second option sends 2.
                    int alarmHandleStatus = UsefullUtill.stringToInt(selectItem.getValue());
                    //设置告警状态
                    setAlarmHandleStatus(msgId, alarmHandleStatus);
                }

                @Override
                public void onPositiveClick(List<JsSelectItem> selectItemList) {
                    selectDialog.dismiss();

                }

                @Override
                public void onNegtiveClick() {
                    selectDialog.dismiss();
                }
            });
            // Single-choice mode with the first item preselected, so a plain confirm reports the
            // real-alarm status, 1.
            selectDialog.setSingle(true);
            selectDialog.setSelectItem(0);
            selectDialog.show();

            selectDialog.setDialogTitle(BaseApplication.getMyApplication().obtainString(R.string.title_handle_function));
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }

    private void setDialogSize(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog takes 95% of the screen width; for example, 1080 px × 0.95 gives 1026 px. The
        // height wraps its content and the window sits at the bottom.
        layoutParams.width = (int) (ScreenSizeUtils.getInstance(BaseApplication.getMyApplication()).getScreenWidth() * 0.95F);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    /**
     * 设置告警状态
     */
    private void setAlarmHandleStatus(String msgId, final int alarmHandleStatus) {
        // Sends the alarm id and the chosen status. A success only logs the code and body, and a
        // failure logs the code and then defers to the default error handling.
        HttpManage.getInstance().logBathUpdate(msgId, alarmHandleStatus, new JsonCallback<String>() {

            @Override
            public void onSuccess(Response<String> response) {
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code() + "\tbody:" + response.body());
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
        });
    }

}
