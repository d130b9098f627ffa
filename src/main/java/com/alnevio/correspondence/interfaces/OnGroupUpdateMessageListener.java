/*
 * Group change pushes. A plain update carries only the group id, while joins and exits also carry
 * the push time and a GroupMsg.
 */
package com.alnevio.correspondence.interfaces;

import ZXIN.GroupMsg;

/**
 * 群更新, 成员加入和退出回调
 */
public interface OnGroupUpdateMessageListener {
    void onGroupUpdate(long grpId);

    void onUserAddGroupUpdate(long id, long pushTime, long[] uids, GroupMsg groupMsg);

    void onUserExitGroupUpdate(long id, long pushTime, GroupMsg groupMsg);
}
