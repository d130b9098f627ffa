/*
 * Manages one NIO socket connection to a server, plus the Ice communicator used to serialize
 * packages. connect opens a SocketChannel, switches it to non-blocking, registers it for reads on
 * a Selector, gives the channel to the send manager, the receive manager and the heartbeat, and
 * runs the receive manager and heartbeat on a two-thread pool. disConnect tears all of this down
 * and sets the communicator to null, which tells the next connect to rebuild the managers. When
 * the heartbeat sees the channel closed it calls onDisconnect, which reports to the callbacks and
 * disconnects if still connected.
 */
package com.alnevio.correspondence.client;

import Ice.Communicator;
import Ice.Util;

import com.alnevio.correspondence.interfaces.ClientInterface;
import com.alnevio.correspondence.interfaces.OnConnectionListener;
import com.alnevio.correspondence.interfaces.OnDisConnectionListener;
import com.alnevio.correspondence.utils.LogUtils;
import com.alnevio.correspondence.utils.StringUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Client implements ClientInterface, OnDisConnectionListener {
    /**
     * 客户端连接后启动2个线程,一个接收服务器数据处理的线程,另一个是心跳线程,检测连接状态
     */
    private static final int THREAD_COUNT = 2;
    private SocketChannel socketChannel;
    /**
     * Recreated in connect if disConnect has shut it down, since a shut-down pool rejects new
     * tasks.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(THREAD_COUNT);
    private Selector selector;
    private String host;
    private int port;
    private Communicator communicator;
    private ClientSendManager clientSendManager;
    private ClientReceiveManager clientReceiveManager;
    private HeartbeatRunnable heartbeatRunnable;
    private MessageCallBackManager messageCallBackManager;

    public Client() {
        // The constructor builds the first communicator and managers; connect rebuilds all of them
        // except the callback manager after a disConnect.
        this.communicator = Util.initialize();
        this.messageCallBackManager = new MessageCallBackManager();
        this.clientSendManager = new ClientSendManager(communicator);
        this.clientReceiveManager = new ClientReceiveManager(communicator, messageCallBackManager);
        this.heartbeatRunnable = new HeartbeatRunnable(this);
    }

    @Override
    public void connect(String host, int port, OnConnectionListener connectListener) {
        // Only ports 1 to 65534 pass; for example port 0 or 65535 goes to the failure branch,
        // which calls onConnectFailed without throwing.
        if (StringUtils.isEmpty(host) || port <= 0 || port >= 65535) {
            String errMsg = "服务器地址host:" + host + "或者端口port:" + port + "不正确";
            if (connectListener != null) {
                connectListener.onConnectFailed(errMsg);
            }
            LogUtils.out(errMsg);
        } else {
            // 记住地址,供reconnect使用
            this.host = host;
            this.port = port;
            try {
                LogUtils.out("开始连接服务器....host:" + host + "|port:" + port);
                // A new channel and selector are made only when none exists or the previous
                // channel was closed; an open channel is reused.
                if (socketChannel == null || !socketChannel.isOpen()) {
                    // disConnect destroys the communicator and stops the managers and heartbeat, so
                    // new ones are made here.
                    if (communicator == null) {
                        communicator = Util.initialize();
                        clientSendManager = new ClientSendManager(communicator);
                        clientReceiveManager = new ClientReceiveManager(communicator, messageCallBackManager);
                        heartbeatRunnable = new HeartbeatRunnable(this);
                    }
                    selector = Selector.open();
                    socketChannel = SocketChannel.open();
                    clientSendManager.setSocketChannel(socketChannel);
                    clientReceiveManager.setSocketChannel(socketChannel);
                    clientReceiveManager.setSelector(selector);
                    clientReceiveManager.setClientSendManager(clientSendManager);
                    heartbeatRunnable.setSocketChannel(socketChannel);
                }
                // The channel is still blocking here, so connect waits until the connection is
                // made or throws. It must be switched to non-blocking before register, which
                // otherwise throws; only after that are the reader and heartbeat started, so they
                // never see an unconnected channel.
                if (!socketChannel.isConnected()) {
                    socketChannel.connect(new InetSocketAddress(host, port));
                    socketChannel.configureBlocking(false);
                    socketChannel.register(selector, SelectionKey.OP_READ);
                    if (executorService.isShutdown() || executorService.isTerminated()) {
                        executorService = Executors.newFixedThreadPool(THREAD_COUNT);
                    }
                    executorService.submit(clientReceiveManager);
                    executorService.submit(heartbeatRunnable);
                }
                LogUtils.out("连接服务器成功!!");
                if (connectListener != null) {
                    connectListener.onConnectSuccessed();
                }
            } catch (Exception e) {
                // Any failure, including an unreachable host, tears down whatever was partly set
                // up so the next connect starts from scratch.
                disConnect();
                e.printStackTrace();
                LogUtils.out("连接服务器[" + host + "]失败![" + e.getMessage() + "]");
                if (connectListener != null) {
                    connectListener.onConnectFailed(e.getMessage());
                }
            }
        }
    }

    @Override
    public void reconnect(OnConnectionListener connectionListener) {
        // Reuses the host and port saved by the last connect that passed validation; before any
        // such call they are null and 0, so validation fails and the listener gets
        // onConnectFailed.
        connect(host, port, connectionListener);
    }

    public boolean isServerErr() {
        return clientReceiveManager.isServerErr;
    }

    @Override
    public boolean isConnection() {
        return socketChannel != null && socketChannel.isOpen() && socketChannel.isConnected();
    }

    @Override
    public boolean send(ByteBuffer byteBuffer) {
        return false;
    }

    @Override
    public void disConnect() {
        try {
            LogUtils.out("关闭连接中...");
            if (socketChannel != null) {
                if (socketChannel.isOpen()) {
                    socketChannel.close();
                }
                socketChannel = null;
            }
            if (selector != null) {
                if (selector.isOpen()) {
                    selector.close();
                }
                selector = null;
            }
            // Closing the channel and selector first lets the reader and heartbeat loops see a
            // closed channel; shutdownNow then interrupts their threads, which wakes the heartbeat
            // from its sleep.
            this.executorService.shutdownNow();
            if (heartbeatRunnable != null) {
                heartbeatRunnable.stop();
            }
            if (clientSendManager != null) {
                clientSendManager.stop();
            }
            if (messageCallBackManager != null) {
                messageCallBackManager.stop();
            }
            if (clientReceiveManager != null) {
                clientReceiveManager.stop();
            }
            // Setting the communicator to null is what makes the next connect rebuild the
            // managers.
            if (this.communicator != null) {
                this.communicator.destroy();
                this.communicator = null;
            }
            LogUtils.out("关闭连接成功");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.out("关闭连接出错" + e.getMessage());
        }
    }

    @Override
    public void onDisconnect(boolean stopReConnection) {
        // Called from the heartbeat thread once its loop ends. After a disConnect the channel
        // field is null, so isConnection is false and disConnect does not run a second time.
        messageCallBackManager.onDisConnectionCallBack(isServerErr());
        if (isConnection()) {
            disConnect();
        }
    }

    public MessageCallBackManager getMessageCallBackManager() {
        return messageCallBackManager;
    }

    public ClientSendManager getClientSendManager() {
        return clientSendManager;
    }

    public ClientReceiveManager getClientReceiveManager() {
        return clientReceiveManager;
    }
}
