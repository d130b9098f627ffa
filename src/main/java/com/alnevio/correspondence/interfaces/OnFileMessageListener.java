/*
 * Follows one file message through three calls. All three share msgId, groupId and fromId, so
 * progress and completion can be matched to their start.
 */
package com.alnevio.correspondence.interfaces;

import ZXIN.STMTYPE;

/**
 * 文件消息回调: 开始, 分片进度, 完成
 */
public interface OnFileMessageListener {
    void processMessage(long msgId, long groupId, long fromId, STMTYPE type, long time);

    void processMessageProgress(long msgId, long groupId, long fromId, int percent);

    void processMessageFinished(long msgId, long groupId, long fromId, String localPath, String fileUrl);
}
