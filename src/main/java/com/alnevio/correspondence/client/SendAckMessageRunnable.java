/*
 * Writes an already built byte buffer for a package on a worker thread and reports the outcome to
 * the result listener.
 */
package com.alnevio.correspondence.client;

import Ice.Communicator;

import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;
import com.alnevio.correspondence.utils.LogUtils;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * 发送接收读回执消息
 */
public class SendAckMessageRunnable extends SendMessageBaseRunnable {

    private ByteBuffer byteBuffer;

    public SendAckMessageRunnable(SocketChannel socketChannel,
                                  Communicator communicator,
                                  ByteBuffer byteBuffer,
                                  ZXIN.Package pageData,
                                  OnSendMsgResultListener onResultMsgListener) {
        super(socketChannel, communicator, pageData, onResultMsgListener);
        this.byteBuffer = byteBuffer;
    }

    @Override
    public void run() {
        LogUtils.out("发送" + dataPackage.command + "数据中..");
        // This uses the buffer overload, so the package is neither encrypted nor serialized here;
        // it only supplies the command name for log and error messages.
        String errMsg = sendToServer(byteBuffer, dataPackage);
        if (errMsg == null) {
            // The id given to onSuccessed is the local send time in milliseconds, not a value from
            // the server.
            long msgId = System.currentTimeMillis();
            LogUtils.out("发送" + dataPackage.command + "数据成功!!!" + msgId);
            onResultMsgListener.onSuccessed(msgId);
        } else {
            LogUtils.out(errMsg);
            onResultMsgListener.onFailed(errMsg);
        }
    }
}
