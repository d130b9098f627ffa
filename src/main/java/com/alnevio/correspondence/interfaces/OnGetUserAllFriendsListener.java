/*
 * Returns the whole friend state in one call: blocked ids, friends and friend groups.
 */
package com.alnevio.correspondence.interfaces;

import ZXIN.FGroupInfo;
import ZXIN.FriendInfo;

/**
 * 好友列表回调
 */
public interface OnGetUserAllFriendsListener {
    void onSuccessed(long[] blackList, FriendInfo[] friends, FGroupInfo[] fgroups);

    void onFailed(String err);
}
