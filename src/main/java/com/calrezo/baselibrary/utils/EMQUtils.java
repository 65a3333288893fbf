/*
 * Builds MQTT connection settings from static fields. uuId and userId must be assigned before
 * getClientId or getMqttConnectOptions run, else null is returned or sent as the user name.
 */
package com.calrezo.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrezo.baselibrary.BaseApplication;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * Emq帮助类
 */
public class EMQUtils {

    public static String uuId; //clientId
    public static String userId; //用户名

    public static String getServerURI(String ip, String port) {
        return "tcp://" + ip + ":" + port;
    }

    public static String generateId(String ip, String port, String phoneNum) {
        return getServerURI(ip, port) + phoneNum;
    }

    public static String getClientId() {
        return uuId;
    }

    public static MqttConnectOptions getMqttConnectOptions() {
        MqttConnectOptions connectOptions = new MqttConnectOptions();
        //设置心跳
        connectOptions.setKeepAliveInterval(50);
        //设置自动重连
        connectOptions.setAutomaticReconnect(true);

        // Paho takes this and the keep-alive value in seconds.
        connectOptions.setConnectionTimeout(30);
        connectOptions.setCleanSession(true);
        connectOptions.setUserName(EMQUtils.userId);
        SharedPreferences sp = BaseApplication.getMyApplication().getSharedPreferences("sp", Context.MODE_PRIVATE);
        // Without a stored "password" entry no password is set, and the connection carries only
        // the user name.
        if (sp.contains("password")) {
            String pw = sp.getString("password", "");
            connectOptions.setPassword(pw.toCharArray());
        }
        return connectOptions;
    }
}
