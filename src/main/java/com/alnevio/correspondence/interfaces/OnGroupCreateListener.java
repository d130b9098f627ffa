/*
 * Returns the new group's id, or an error message.
 */
package com.alnevio.correspondence.interfaces;

/**
 * 建群结果回调
 */
public interface OnGroupCreateListener {
    void onCreateSuccessed(long grpId);

    void onCreateFailed(String err);
}
