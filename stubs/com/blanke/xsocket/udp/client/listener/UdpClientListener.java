package com.blanke.xsocket.udp.client.listener;

import com.blanke.xsocket.udp.client.XUdp;
import com.blanke.xsocket.udp.client.bean.UdpMsg;

/**
 * Stand-in for the XAndroidSocket library (not served here): events of an XUdp, called on the
 * main thread.
 */
public interface UdpClientListener {

    void onStarted(XUdp xUdp);

    void onStoped(XUdp xUdp);

    void onSended(XUdp xUdp, UdpMsg udpMsg);

    void onReceive(XUdp xUdp, UdpMsg udpMsg);

    void onError(XUdp xUdp, String msg, Exception e);
}
