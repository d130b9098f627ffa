/*
 * Returns one GroupInfo together with an md5 string, or an error.
 */
package com.alnevio.correspondence.interfaces;

import ZXIN.GroupInfo;

/**
 * 单个群信息回调
 */
public interface OnGetGroupInfoListener {
    void onSuccessed(GroupInfo groupInfo, String md5Str);

    void onFailed(String err);
}
