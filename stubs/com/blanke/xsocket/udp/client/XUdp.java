package com.blanke.xsocket.udp.client;

import android.os.Handler;
import android.os.Looper;

import com.blanke.xsocket.tcp.client.bean.TargetInfo;
import com.blanke.xsocket.tcp.client.bean.TcpMsg;
import com.blanke.xsocket.udp.client.bean.UdpMsg;
import com.blanke.xsocket.udp.client.listener.UdpClientListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the XAndroidSocket library (not served here): a UDP endpoint on
 * java.net.DatagramSocket. startUdpServer listens on the configured local port on a background
 * thread; sendMsg sends text datagrams (broadcast addresses allowed). Every event reaches the
 * listeners on the main thread, and only listeners still registered when it arrives.
 */
public class XUdp {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<UdpClientListener> listeners = new CopyOnWriteArrayList<>();
    private UdpClientConfig config = new UdpClientConfig.Builder().create();
    private volatile DatagramSocket socket;
    private volatile boolean running;

    /** A new, unstarted client. */
    public static XUdp getUdpClient() {
        return new XUdp();
    }

    public void config(UdpClientConfig config) {
        this.config = config;
    }

    public void addUdpClientListener(UdpClientListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeUdpClientListener(UdpClientListener listener) {
        listeners.remove(listener);
    }

    /** True from startUdpServer until stopUdpServer or a socket error. */
    public boolean isUdpServerRuning() {
        return running;
    }

    public void startUdpServer() {
        if (running) return;
        running = true;
        final int port = config.getLocalPort();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                listen(port);
            }
        }, "XUdp-" + port);
        thread.setDaemon(true);
        thread.start();
    }

    public void stopUdpServer() {
        if (!running) return;
        running = false;
        DatagramSocket s = socket;
        if (s != null) s.close();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (UdpClientListener listener : listeners) listener.onStoped(XUdp.this);
            }
        });
    }

    /**
     * Sends the message's text as UTF-8 to its target on a background thread.
     *
     * @param isReply true sends from the listening socket while it runs, so the answer comes back
     *                to the local port; otherwise (or when not listening) from a fresh socket.
     */
    public void sendMsg(final UdpMsg msg, final boolean isReply) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket server = socket;
                boolean fresh = !(isReply && running && server != null);
                DatagramSocket s = null;
                try {
                    byte[] data = msg.getSourceDataString().getBytes(StandardCharsets.UTF_8);
                    TargetInfo target = msg.getTarget();
                    s = fresh ? new DatagramSocket() : server;
                    s.setBroadcast(true);
                    s.send(new DatagramPacket(data, data.length, InetAddress.getByName(target.getIp()), target.getPort()));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (UdpClientListener listener : listeners) listener.onSended(XUdp.this, msg);
                        }
                    });
                } catch (IOException e) {
                    postError("send to " + msg.getTarget() + " failed", e);
                } finally {
                    if (fresh && s != null) s.close();
                }
            }
        }, "XUdp-send");
        thread.setDaemon(true);
        thread.start();
    }

    private void listen(int port) {
        DatagramSocket s = null;
        try {
            s = new DatagramSocket(null);
            s.setReuseAddress(true);
            s.setBroadcast(true);
            s.bind(new InetSocketAddress(port));
            socket = s;
            // stopUdpServer may have run before the socket was published.
            if (!running) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (UdpClientListener listener : listeners) listener.onStarted(XUdp.this);
                }
            });
            byte[] buffer = new byte[65535];
            while (running) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                s.receive(packet);
                final UdpMsg msg = new UdpMsg(
                        new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8),
                        new TargetInfo(packet.getAddress().getHostAddress(), packet.getPort()),
                        TcpMsg.MsgType.Receive);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (UdpClientListener listener : listeners) listener.onReceive(XUdp.this, msg);
                    }
                });
            }
        } catch (IOException e) {
            // Closing the socket in stopUdpServer also ends up here; that is not an error.
            if (running) {
                running = false;
                postError("udp server on port " + port + " stopped", e);
            }
        } finally {
            if (s != null) s.close();
        }
    }

    private void postError(final String msg, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (UdpClientListener listener : listeners) listener.onError(XUdp.this, msg, e);
            }
        });
    }
}
