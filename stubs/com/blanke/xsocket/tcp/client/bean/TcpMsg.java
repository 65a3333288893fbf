package com.blanke.xsocket.tcp.client.bean;

/**
 * Stand-in for the XAndroidSocket library (not served here): a text message with the remote
 * address it goes to (Send) or came from (Receive).
 */
public class TcpMsg {

    public enum MsgType {
        Send, Receive
    }

    private final String sourceDataString;
    private final TargetInfo target;

    public TcpMsg(String sourceDataString, TargetInfo target, MsgType msgType) {
        // The message type is dropped here. The library's TcpMsg keeps it on the message.
        this.sourceDataString = sourceDataString;
        this.target = target;
    }

    public String getSourceDataString() {
        return sourceDataString;
    }

    public TargetInfo getTarget() {
        return target;
    }
}
