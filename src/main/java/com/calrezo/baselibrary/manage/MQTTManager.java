/*
 * Keeps one MqttAndroidClient per caller-supplied key and turns every MQTT event into an app-local
 * broadcast. createClient builds a client with in-memory persistence and a callback that
 * broadcasts connection loss and arrived messages. connect, subscribe, unsubscribe and publish
 * issue asynchronous Paho calls whose listeners broadcast matching emq_* success or failure
 * actions. Call createClient, then connect, and wait for emq_connect_succeed before subscribing or
 * publishing, since those calls do nothing on an unconnected client. Exceptions are logged rather
 * than thrown.
 */
package com.calrezo.baselibrary.manage;

import android.content.Intent;

import com.calrezo.baselibrary.BaseApplication;

import java.util.HashMap;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Mqtt客户端管理
 */
public class MQTTManager {

    /**
     * Created lazily by getInstance and then reused, so all callers share one client map.
     */
    private static MQTTManager instance;
    /**
     * Clients are keyed by the caller's key, for example a device MAC. A second createClient with
     * the same key first removes and disconnects the old client.
     */
    private HashMap<String, MqttAndroidClient> mClients;

    private MQTTManager() {
        mClients = new HashMap<>();
    }

    public static MQTTManager getInstance() {
        if (instance == null) {
            instance = new MQTTManager();

        }
        return instance;
    }

    /**
     * Returns the new, not yet connected client, which the caller then passes to connect. The
     * client is built on the application context rather than an activity, so it can outlive the
     * screen that created it.
     */
    public MqttAndroidClient createClient(String key, String serverUrl, String clientId) {
        removeClient(key);
        // MemoryPersistence keeps in-flight message state in memory only, so that state is lost
        // when the process ends.
        MemoryPersistence persistence = new MemoryPersistence();
        MqttAndroidClient client = new MqttAndroidClient(BaseApplication.getMyApplication(), serverUrl, clientId, persistence);
        // This callback serves every topic of this client, so receivers tell topics apart by the
        // emq_topic extra.
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable throwable) {
                try {
                    // The Throwable is not passed on; receivers learn only that the connection
                    // dropped.
                    Intent intent = new Intent("emq_connection_lost");
                    broadcastInApp(intent);
                } catch (Exception ex) {
                    BaseApplication.getMyApplication().getLogger().e(ex);
                }
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                try {
                    Intent intent = new Intent("emq_message_arrived");
                    // The message is broadcast as text made from its payload by
                    // MqttMessage.toString, and receivers read it from the emq_message extra.
                    String msg = message.toString();
                    intent.putExtra("emq_topic", topic);
                    intent.putExtra("emq_message", msg);
                    broadcastInApp(intent);
                } catch (Exception ex) {
                    BaseApplication.getMyApplication().getLogger().e(ex);
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                // Delivery completion is only logged at debug level; publish's own listener
                // broadcasts the outcome.
                BaseApplication.getMyApplication().getLogger().d("deliveryComplete");
            }
        });
        mClients.put(key, client);

        return client;
    }

    /**
     * 连接mqtt客户端
     *
     * @param client
     * @param options
     */
    public void connect(MqttAndroidClient client, MqttConnectOptions options) {
        // Unlike the other calls there is no isConnected check here. The result arrives later as
        // emq_connect_succeed or emq_connect_fail.
        try {
            client.connect(options, "Connect", new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    try {
                        Intent intent = new Intent("emq_connect_succeed");
                        broadcastInApp(intent);
                    } catch (Exception ex) {
                        BaseApplication.getMyApplication().getLogger().e(ex);
                    }
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    try {
                        Intent intent = new Intent("emq_connect_fail");
                        broadcastInApp(intent);
                    } catch (Exception ex) {
                        BaseApplication.getMyApplication().getLogger().e(ex);
                    }
                }
            });
        } catch (Exception ex) {
            // An exception thrown while starting the connect is only logged, and no broadcast is
            // sent.
            BaseApplication.getMyApplication().getLogger().e(ex);
        }
    }

    /**
     * 订阅topic
     *
     * @param client
     * @param topic
     * @param qos
     */
    public void subscribe(MqttAndroidClient client, String topic, int qos) {
        // When the client is null or not connected nothing happens: no call, no broadcast and no
        // log entry.
        if (isConnected(client)) {
            try {
                // The listener subclass carries the topic so that both outcomes can put it in the
                // emq_topic extra.
                client.subscribe(topic, qos, "Subscribe", new IMqttActionListenerImp(topic) {
                    @Override
                    public void onSuccess(IMqttToken token) {
                        try {
                            Intent intent = new Intent("emq_subscribe_succeed");
                            intent.putExtra("emq_topic", topic);
                            broadcastInApp(intent);
                        } catch (Exception ex) {
                            BaseApplication.getMyApplication().getLogger().e(ex);
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken token, Throwable throwable) {
                        try {
                            Intent intent = new Intent("emq_subscribe_fail");
                            intent.putExtra("emq_topic", topic);
                            broadcastInApp(intent);
                        } catch (Exception ex) {
                            BaseApplication.getMyApplication().getLogger().e(ex);
                        }
                    }
                });
            } catch (Exception ex) {
                BaseApplication.getMyApplication().getLogger().e(ex);
            }
        }
    }

    /**
     * 取消订阅指定的topic
     *
     * @param client
     * @param topic
     */
    public void unsubscribe(MqttAndroidClient client, String topic) {
        if (isConnected(client)) {
            try {
                // Unlike the subscribe broadcasts, the unsubscribe broadcasts carry no topic
                // extra, so receivers cannot tell which topic they refer to.
                client.unsubscribe(topic, "Unsubscribe", new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        try {
                            Intent intent = new Intent("emq_unsubscribe_succeed");
                            broadcastInApp(intent);
                        } catch (Exception ex) {
                            BaseApplication.getMyApplication().getLogger().e(ex);
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        try {
                            Intent intent = new Intent("emq_unsubscribe_fail");
                            broadcastInApp(intent);
                        } catch (Exception ex) {
                            BaseApplication.getMyApplication().getLogger().e(ex);
                        }
                    }
                });
            } catch (Exception ex) {
                BaseApplication.getMyApplication().getLogger().e(ex);
            }
        }
    }

    /**
     * mqtt发布消息
     *
     * @param client
     * @param topic
     * @param message
     */
    public void publish(MqttAndroidClient client, String topic, MqttMessage message) {
        if (isConnected(client)) {
            try {
                // Publish broadcasts carry neither the topic nor the message, only success or
                // failure.
                client.publish(topic, message, "Publish", new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        try {
                            Intent intent = new Intent("emq_publish_succeed");
                            broadcastInApp(intent);
                        } catch (Exception ex) {
                            BaseApplication.getMyApplication().getLogger().e(ex);
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        try {
                            Intent intent = new Intent("emq_publish_fail");
                            broadcastInApp(intent);
                        } catch (Exception ex) {
                            BaseApplication.getMyApplication().getLogger().e(ex);
                        }
                    }
                });
            } catch (Exception ex) {
                BaseApplication.getMyApplication().getLogger().e(ex);
            }
        }
    }

    /**
     * mqttclient断开指定的连接
     *
     * @param client
     * @return
     */
    public boolean disconnect(MqttAndroidClient client) {
        // True means the disconnect request was issued without throwing. Paho completes the
        // disconnect asynchronously, so the client may still be connected when this returns.
        try {
            client.disconnect();
            return true;
        } catch (Exception ex) {
            BaseApplication.getMyApplication().getLogger().e(ex);
            return false;
        }
    }

    /**
     * After this the manager holds no clients, and each one must be recreated with createClient
     * before use.
     */
    public void disconnectAllClient() {
        // All clients are disconnected and released before the map is cleared.
        for (MqttAndroidClient client : mClients.values()) {
            disconnect(client);
            client.unregisterResources();
        }
        mClients.clear();
    }

    /**
     * 根据key获取MqttAndroidClient
     *
     * @param mac
     * @return
     */
    public MqttAndroidClient getClient(String mac) {
        // An unknown key returns null, so callers must check the result before using it.
        if (mClients.containsKey(mac)) {
            return mClients.get(mac);
        }
        return null;
    }

    /**
     * 根据key移除MqttAndroidClient
     */
    public void removeClient(String mac) {
        // Unknown keys are ignored, which lets createClient call this for every key without
        // checking first.
        if (!mClients.containsKey(mac)) {
            return;
        }
        MqttAndroidClient client = mClients.get(mac);
        try {
            // Clearing the callback first stops the old client from broadcasting further
            // connection-lost or message events while it shuts down.
            client.setCallback(null);
        } catch (Exception ex) {
            BaseApplication.getMyApplication().getLogger().e(ex);
        }
        disconnect(client);
        // The dropped client's service binding and receiver go with it.
        client.unregisterResources();
        mClients.remove(mac);
    }

    /**
     * Handles a null client, and subscribe, unsubscribe and publish rely on it as their only
     * precondition check.
     */
    public boolean isConnected(MqttAndroidClient client) {
        if (client != null && client.isConnected()) {
            return true;
        }
        return false;
    }

    private static void broadcastInApp(Intent intent) {
        // Setting the package limits delivery to receivers inside this application, and those
        // receivers must register for the emq_* action strings.
        intent.setPackage(BaseApplication.getMyApplication().getPackageName());
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Abstract, so each use supplies onSuccess and onFailure; it only adds the topic field for
     * those callbacks.
     */
    private abstract class IMqttActionListenerImp implements IMqttActionListener {

        protected String topic;

        public IMqttActionListenerImp(String topic) {
            this.topic = topic;
        }
    }

}
