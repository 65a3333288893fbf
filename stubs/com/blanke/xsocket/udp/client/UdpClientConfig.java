package com.blanke.xsocket.udp.client;

/**
 * Stand-in for the XAndroidSocket library (not served here): the local port an XUdp listens on.
 */
public class UdpClientConfig {

    private final int localPort;

    private UdpClientConfig(int localPort) {
        this.localPort = localPort;
    }

    public int getLocalPort() {
        return localPort;
    }

    public static class Builder {

        private int localPort;

        public Builder setLocalPort(int localPort) {
            this.localPort = localPort;
            return this;
        }

        public UdpClientConfig create() {
            return new UdpClientConfig(localPort);
        }
    }
}
