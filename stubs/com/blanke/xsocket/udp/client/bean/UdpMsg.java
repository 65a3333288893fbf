package com.blanke.xsocket.udp.client.bean;

import com.blanke.xsocket.tcp.client.bean.TargetInfo;
import com.blanke.xsocket.tcp.client.bean.TcpMsg;

/**
 * Stand-in for the XAndroidSocket library (not served here): one UDP datagram as UTF-8 text.
 */
public class UdpMsg extends TcpMsg {

    public UdpMsg(String sourceDataString, TargetInfo target, MsgType msgType) {
        super(sourceDataString, target, msgType);
    }
}
