/*
 * Connection to a host and port. Connecting and reconnecting report through a listener, and send
 * returns a boolean.
 */
package com.alnevio.correspondence.interfaces;

import java.nio.ByteBuffer;

/**
 * 客户端连接
 */
public interface ClientInterface {
    void connect(String host, int port, OnConnectionListener connectListener);

    void reconnect(OnConnectionListener connectionListener);

    boolean isConnection();

    boolean send(ByteBuffer byteBuffer);

    void disConnect();
}
