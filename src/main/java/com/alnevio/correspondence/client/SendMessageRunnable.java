/*
 * Encrypts and sends one package on a worker thread. It then reports onSuccessed with the local
 * send time in milliseconds, or onFailed with the error message.
 */
package com.alnevio.correspondence.client;

import Ice.Communicator;

import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;
import com.alnevio.correspondence.utils.LogUtils;

import java.nio.channels.SocketChannel;

public class SendMessageRunnable extends SendMessageBaseRunnable {

    public SendMessageRunnable(SocketChannel socketChannel,
                               Communicator communicator,
                               ZXIN.Package pageData,
                               OnSendMsgResultListener onResultMsgListener) {
        super(socketChannel, communicator, pageData, onResultMsgListener);
    }

    @Override
    public void run() {
        LogUtils.out("发送" + dataPackage.command + "数据中..");
        // The package is encrypted in place, so running the same instance twice would encrypt the
        // already encrypted head and body again.
        String errMsg = sendToServer(dataPackage);
        if (errMsg == null) {
            long msgId = System.currentTimeMillis();
            LogUtils.out("发送" + dataPackage.command + "数据成功!!!等待服务器返回结果..." + msgId);
            onResultMsgListener.onSuccessed(msgId);
        } else {
            LogUtils.out(errMsg);
            onResultMsgListener.onFailed(errMsg);
        }
    }
}
