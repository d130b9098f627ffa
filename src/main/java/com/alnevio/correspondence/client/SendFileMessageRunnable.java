/*
 * Sends a file to the server in fixed-size chunks on a worker thread. Each chunk is wrapped in a
 * StreamData that carries its sequence number, the chunk count and the file length. That
 * StreamData is serialized into the CSSendMsg, which is serialized into the package body, and the
 * base class then encrypts the package and writes it. The first failed chunk stops the transfer
 * and reports onFailed; success is reported once, after the last chunk.
 */
package com.alnevio.correspondence.client;

import Ice.Communicator;

import ZXIN.CSSendMsg;
import ZXIN.STMTYPE;
import ZXIN.StreamData;
import ZXIN.StreamInfo;

import com.alnevio.correspondence.constant.Constants;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;
import com.alnevio.correspondence.utils.DataUtils;
import com.alnevio.correspondence.utils.FileUtils;
import com.alnevio.correspondence.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.channels.SocketChannel;
import java.util.Arrays;

public class SendFileMessageRunnable extends SendMessageBaseRunnable {

    private CSSendMsg csSendMsg;
    private String filePath;

    public SendFileMessageRunnable(SocketChannel socketChannel,
                                   Communicator communicator,
                                   String filePath,
                                   ZXIN.Package pageData,
                                   CSSendMsg csSendMsg,
                                   OnSendMsgResultListener onResultMsgListener) {
        super(socketChannel, communicator, pageData, onResultMsgListener);
        this.filePath = filePath;
        this.csSendMsg = csSendMsg;
    }


    /**
     * @param data          数据
     * @param type          资源类型 STMTYPE.STREAMPTT(语音) STMTYPE.STREAMPIC(图片) STMTYPE.STREAMZIPH(文件)
     * @param dlen          文件总长度
     * @param currentPageNo 第几包
     * @param totalPageNum  总共包数
     * @return 分片数据
     */
    private StreamData createStreamData(byte[] data, STMTYPE type, long dlen, int currentPageNo, int totalPageNum) {
        StreamData streamData = new StreamData();
        streamData.data = data;
        StreamInfo streamInfo = new StreamInfo();
        streamInfo.type = type;
        // The sequence number and chunk count are cast to short and the file length to int, so
        // more than 32767 chunks or more than 2147483647 bytes do not keep their value.
        streamInfo.packSeq = (short) currentPageNo;
        streamInfo.length = (int) dlen;
        streamInfo.packNum = (short) totalPageNum;
        streamData.info = streamInfo;
        return streamData;
    }

    private STMTYPE parseFileType(String srcFileName) {
        STMTYPE streamType = null;
        // Image suffixes are checked before audio ones, and a suffix in neither list is sent as
        // STREAMZIPH.
        String suffix = FileUtils.getFileExtension(srcFileName).toLowerCase();
        // binarySearch needs a sorted array, so each suffix list is sorted in place before it is
        // searched.
        Arrays.sort(Constants.SUFFIXS_IMAGE);
        int index = Arrays.binarySearch(Constants.SUFFIXS_IMAGE, suffix);
        if (index >= 0) {
            streamType = STMTYPE.STREAMPIC;
        } else {
            Arrays.sort(Constants.SUFFIXS_AUDIO);
            index = Arrays.binarySearch(Constants.SUFFIXS_AUDIO, suffix);
            if (index >= 0) {
                streamType = STMTYPE.STREAMPTT;
            } else {
                streamType = STMTYPE.STREAMZIPH;
            }
        }
        return streamType;
    }

    @Override
    public void run() {
        LogUtils.out("发送文件[" + filePath + "]中...");
        File file;
        FileInputStream fileInputStream = null;
        try {
            file = new File(filePath);
            fileInputStream = new FileInputStream(file);
            STMTYPE streamType = parseFileType(filePath);

            long totalLen = file.length();
            // The count rounds up: if the block size were 1024, a 2500-byte file would give 2 full
            // chunks plus a remainder, so 3 chunks, with 452 bytes in the last one.
            long totalPageCount = totalLen / Constants.SEND_FILE_BLOCK_SIZE;//文件要分片发送的总数
            if (totalLen % Constants.SEND_FILE_BLOCK_SIZE != 0) {
                totalPageCount += 1;
            }
            byte[] buffer = new byte[Constants.SEND_FILE_BLOCK_SIZE];

            // Chunks are numbered from 1.
            int chunkNo = 1;
            int length = 0;
            boolean isFailed = false;
            //缓存原始包头
            byte[] cacheheadBuffer = dataPackage.head;

            // For an empty file read returns -1 at once, so no chunk is sent and success is still
            // reported.
            while ((length = fileInputStream.read(buffer)) != -1) {
                Thread.sleep(5);
                byte[] chunk = new byte[length];
                //读取长度可能小于缓冲区长度
                System.arraycopy(buffer, 0, chunk, 0, chunk.length);
                //-----------发送文件内容---------------

                StreamData streamData = createStreamData(chunk, streamType, totalLen, chunkNo, (int) totalPageCount);
                csSendMsg.data = DataUtils.objectToByteArray(communicator, streamData);
                dataPackage.body = DataUtils.objectToByteArray(communicator, csSendMsg);

                LogUtils.out("发送文件要分片的总数:" + totalPageCount + "\t当前第" + chunkNo + "片\t" + chunk.length);
                String errMsg = sendToServer(dataPackage);
                // sendToServer encrypts the package head in place, so the plain header saved
                // before the loop is put back for the next chunk. The body needs no restore
                // because it is rebuilt from each chunk.
                dataPackage.head = cacheheadBuffer;//恢复，不然head加密后就一直是加密的状态了
                if (errMsg == null) {
                    chunkNo = chunkNo + 1;//分片序号加一
                } else {
                    isFailed = true;
                    errMsg = "发送文件[" + filePath + "]失败\t" + errMsg;
                    LogUtils.out(errMsg);
                    onResultMsgListener.onFailed(errMsg);
                    break;
                }
            }
            if (!isFailed) {
                long msgId = System.currentTimeMillis();
                LogUtils.out("发送文件[" + filePath + "]成功!!!等待服务器返回结果..." + msgId);
                onResultMsgListener.onSuccessed(msgId);
            }
        } catch (Exception e) {
            // Exceptions such as a missing file or an interrupted sleep end up here and are
            // reported through onFailed rather than thrown.
            String errMsg = "发送文件[" + filePath + "]失败\t" + e.getMessage();
            LogUtils.out(errMsg);
            onResultMsgListener.onFailed(errMsg);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
