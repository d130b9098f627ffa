/*
 * Callback that receives the user ids picked as friends to invite.
 */
package com.alnevio.online.interfaces;

import java.util.List;

/**
 * @ClassName: InViteFriendSelectFriendsCallBack
 * @Description: 选择要邀请的好友
 */
public interface InViteFriendSelectFriendsCallBack {
	public void onSelectCall(List<String> userIds);
}
