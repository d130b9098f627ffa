/*
 * Returns UserGameDetailData entries with the user's own rank. The type argument tells which list
 * was returned.
 */
package com.alnevio.correspondence.interfaces;

import ZXIN.UserGameDetailData;

/**
 * 排行和玩家列表回调, type: 1 好友排行, 2 全服排行, 3 同游戏玩家, 4 全平台玩家
 */
public interface OnGetRankAndFriendListListener {
    void onSuccessed(UserGameDetailData[] datas, long selfRank, int type);

    void onFailed(String err);
}
