/*
 * Holds what every send task shares: the channel, the Ice communicator, the package and the result
 * listener. The package overload of sendToServer encrypts the head and body, builds a byte buffer
 * from the package and passes it to the buffer overload. The buffer overload writes to the channel
 * with limited retries and returns null on success or an error message.
 */
package com.alnevio.correspondence.client;

import Ice.Communicator;

import com.alnevio.correspondence.constant.Constants;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;
import com.alnevio.correspondence.utils.CryptJni;
import com.alnevio.correspondence.utils.DataUtils;
import com.alnevio.correspondence.utils.LogUtils;

import java.io.IOException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SocketChannel;

public abstract class SendMessageBaseRunnable implements Runnable {

    protected SocketChannel socketChannel;

    protected Communicator communicator;

    protected OnSendMsgResultListener onResultMsgListener;

    protected ZXIN.Package dataPackage;


    public SendMessageBaseRunnable(SocketChannel socketChannel, Communicator communicator, ZXIN.Package pageData, OnSendMsgResultListener onResultMsgListener) {
        this.socketChannel = socketChannel;
        this.communicator = communicator;
        this.onResultMsgListener = onResultMsgListener;
        this.dataPackage = pageData;
    }


    protected String sendToServer(ByteBuffer byteBuffer, ZXIN.Package pckData) {
        String errMsg = null;
        if (byteBuffer != null) {
            // 已写出的字节数在重试之间保留
            int sum = 0;
            int len = byteBuffer.limit();
            // Up to five attempts. Because sum and the buffer position carry over, a retry resumes
            // after the bytes already written instead of resending them. On a non-blocking channel
            // write can return 0, so the inner loop keeps writing until all len bytes are out.
            for (int i = 0; i < 5; i++) {
                errMsg = null;
                try {
                    LogUtils.out("当前要发包的大小:" + len);
                    if (sum < len) {
                        while (sum < len) {
                            sum += socketChannel.write(byteBuffer);
                        }
                    }
                } catch (ClosedChannelException e) {
                    // ClosedChannelException and SocketException close the channel and stop at
                    // once without retrying, and closing lets the heartbeat see the channel as
                    // closed.
                    e.printStackTrace();
                    errMsg = "发送" + pckData.command + "数据失败" + e.getMessage();
                    try {
                        if (socketChannel != null && socketChannel.isOpen()) {
                            socketChannel.close();
                        }
                    } catch (Exception e1) {
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                    errMsg = "发送" + pckData.command + "数据失败" + e.getMessage();
                    try {
                        if (socketChannel != null && socketChannel.isOpen()) {
                            socketChannel.close();
                        }
                    } catch (Exception e1) {
                    }
                } catch (IOException e) {
                    // Any other IOException is retried; only the fifth failure, when i is 4,
                    // produces an error message.
                    if (i != 4) {
                        continue;
                    }
                    e.printStackTrace();
                    errMsg = "发送" + pckData.command + "数据失败" + e.getMessage();
                }
                break;
            }
            //数据执行完后,需要清除
            byteBuffer.clear();
            return errMsg;
        } else {
            // A null buffer, for example one returned by createData, fails without touching the
            // channel.
            errMsg = "发送" + pckData.command + "数据失败";
            return errMsg;
        }
    }


    protected String sendToServer(ZXIN.Package pckData) {
        //在发送给服务器前先对head,body进行加密
        pckData.encodeType = 2;
        pckData.head = CryptJni.encryptV2(Constants.SIGN_KEY, pckData.head, pckData.head.length);
        pckData.body = CryptJni.encryptV2(Constants.SIGN_KEY, pckData.body, pckData.body.length);

        ByteBuffer byteBuffer = DataUtils.createData(communicator, pckData);
        return sendToServer(byteBuffer, pckData);
    }

}
