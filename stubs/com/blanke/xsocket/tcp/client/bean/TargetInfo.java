package com.blanke.xsocket.tcp.client.bean;

/**
 * Stand-in for the XAndroidSocket library (not served here): a remote address, ip and port.
 */
public class TargetInfo {

    private final String ip;
    private final int port;

    public TargetInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
