/*
 * Returns a GroupInfo array together with an md5 string, or an error.
 */
package com.alnevio.correspondence.interfaces;

import ZXIN.GroupInfo;

/**
 * 群列表回调
 */
public interface OnGetGroupInfosListener {
    void onSuccessed(GroupInfo[] groupInfos, String md5Str);

    void onFailed(String err);
}
