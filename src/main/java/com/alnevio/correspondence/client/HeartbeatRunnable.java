/*
 * Watches a socket channel from its own thread. It wakes every 5 seconds to check that the channel
 * is still open and connected, and ends when it is not or when stop is called. On exit it always
 * notifies the disconnection listener with true.
 */
package com.alnevio.correspondence.client;

import com.alnevio.correspondence.interfaces.OnDisConnectionListener;
import com.alnevio.correspondence.utils.LogUtils;

import java.nio.channels.SocketChannel;

/**
 * 心跳线程
 */
public class HeartbeatRunnable implements Runnable {

    private static final boolean DEBUGABLE = false;

    private SocketChannel socketChannel;

    private boolean isRuning = true;

    private OnDisConnectionListener disConnectionListener;

    public HeartbeatRunnable(OnDisConnectionListener disConnectionListener) {
        this.disConnectionListener = disConnectionListener;
    }

    public SocketChannel getSocketChannel() {
        return socketChannel;
    }

    public void setSocketChannel(SocketChannel socketChannel) {
        this.socketChannel = socketChannel;
    }

    @Override
    public void run() {
        while (isRuning) {
            try {
                // An interrupt, such as one from shutdownNow, only cuts the sleep short; the loop
                // then checks the flag and the channel again.
                Thread.sleep(5 * 1000L);
            } catch (InterruptedException e) {
            }
            boolean isConnected = socketChannel.isConnected() && socketChannel.isOpen();
            if (!isConnected) {
                break;
            }
        }
        LogUtils.out("心跳线程结束");
        if (disConnectionListener != null) {
            disConnectionListener.onDisconnect(true);
        }
    }

    public void stop() {
        isRuning = false;
    }
}
