package com.calrezo.SmartPension;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The MQTT broker the app connects to (tcp://mqtt.broker.example:1883; the tests' hosts file maps
 * that name to 127.0.0.1): an in-process moquette on 127.0.0.1:1883 without persistence, telemetry
 * or websocket, anonymous clients allowed. It is started once and shared by the tests of a JVM.
 */
public final class Broker {

    private static Server server;
    /**
     * Interceptor callbacks run on broker threads while tests read, hence a copy-on-write list.
     */
    private static final List<String> events = new CopyOnWriteArrayList<>();

    private Broker() {
    }

    /** Starts the broker unless it runs already. */
    public static synchronized void start() {
        // The port is fixed, so a second broker could not bind. All tests of the JVM share the
        // first one.
        if (server != null) {
            return;
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", "1883");
        props.setProperty("websocket_port", "disabled");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        props.setProperty("allow_anonymous", "true");
        Server started = new Server();
        try {
            started.startServer(new MemoryConfig(props), Collections.singletonList(new AbstractInterceptHandler() {
                @Override
                public String getID() {
                    return "events";
                }

                @Override
                public void onConnect(InterceptConnectMessage msg) {
                    byte[] password = msg.getPassword();
                    // A client without a password is recorded as "username:null".
                    events.add("connect " + msg.getUsername() + ":" + (password == null ? null : new String(password, StandardCharsets.UTF_8)));
                }

                @Override
                public void onSubscribe(InterceptSubscribeMessage msg) {
                    events.add("subscribe " + msg.getTopicFilter());
                }

                // Errors in a client's session loop are ignored; they do not fail the tests.
                @Override
                public void onSessionLoopError(Throwable error) {
                }
            }));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The broker is kept only once startServer has succeeded. After a failed start, server
        // stays null and the next start() tries again.
        server = started;
    }

    /** Publishes as the platform does: QoS 1, not retained. */
    public static void publish(String topic, String payload) {
        // start() must have run first, since server is null until then.
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build(), "platform");
    }

    /** What clients did so far, in order: "connect username:password", "subscribe topicFilter". */
    public static List<String> events() {
        // Callers get a snapshot that later events do not change.
        return new ArrayList<>(events);
    }
}
