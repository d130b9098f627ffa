/*
 * Fragment screen built on BaseFragment whose click handler ignores every click.
 */
package com.alnevio.online.fragment;

import android.view.View;

/**
 * <p/>
 * 语聊房界面
 */
public class AudioChatsRoomFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
