/*
 * Parses server JSON into UserInfo and BroadCastResult and checks the resulting fields. Relative
 * resource paths come back prefixed with HttpConstant.SERVER_RESOURCE_SPREFIX. The broadcast test
 * also stores a like in NiceDataSqLiteHelper for the current user, so the parsed broadcast reports
 * it as liked. It fixes the server time so the shown age of the post is predictable.
 */
package com.alnevio.online.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alnevio.online.constant.HttpConstant;
import com.alnevio.online.database.NiceDataSqLiteHelper;
import com.alnevio.online.global.Global;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DomainParseTest {

	/**
	 * The user fields shared by both payloads; each test wraps them in braces together with its
	 * own extra keys.
	 */
	private static final String USER = "\"sdkUserPriId\":\"7\",\"nickName\":\"小明\",\"head\":\"head/7.png\","
			+ "\"gender\":1,\"age\":20,\"area\":\"北京市\",\"signature\":\"你好\",\"vip\":0,\"relation\":1";

	@Test
	public void parsesAUser() throws Exception {
		UserInfo user = new UserInfo();
		user.parseJson(new JSONObject("{" + USER + ",\"snsList\":[\"0\"],"
				+ "\"productList\":[{\"productPriId\":\"3\",\"name\":\"坦克\",\"icon\":\"game/3.png\"}]}"));
		assertEquals("7", user.getSdkUserID());
		assertEquals("小明", user.getNickName().toString());
		assertEquals(HttpConstant.SERVER_RESOURCE_SPREFIX + "head/7.png", user.getHeadUrl());
		assertEquals(1, user.getSex());
		// The test expects relation 1 to read as a friend, and the snsList entry to make
		// isBindPhone true.
		assertTrue(user.isFriend());
		assertTrue(user.isBindPhone());
		assertEquals("坦克", user.getGameList().get(0).getName());
		assertEquals(HttpConstant.SERVER_RESOURCE_SPREFIX + "game/3.png", user.getGameList().get(0).getImageUrl());
	}

	@Test
	public void parsesABroadcastWithTheUsersLike() throws Exception {
		UserInfo me = new UserInfo();
		me.setSdkUserID("42");
		Global.getInstance().setUserInfo(me);
		NiceDataSqLiteHelper nice = new NiceDataSqLiteHelper(RuntimeEnvironment.getApplication());
		// Stores a like of broadcast "b1" by user "42", the same id set as the current user just
		// above, which is what makes isNice true below.
		nice.putData("b1", "42", true, false);

		BroadCastResult result = new BroadCastResult();
		result.setNiceDataSqLiteHelper(nice);
		// The server time is 10 * 60 * 1000 = 600000 ms, and publishTime is 0, so the post is 10
		// minutes old, which shows as "10分钟前".
		result.setServerTime(10 * 60 * 1000L);
		result.parseJson(new JSONObject("{" + USER + ",\"broadMsgid\":\"b1\",\"content\":\"开黑\",\"icon\":\"pic/1.jpg\","
				+ "\"breIcon\":\"null\",\"publishTime\":0,\"niceCount\":3,\"backCount\":2}"));
		BroadCastInfo info = result.getBroadCastInfo();
		assertEquals("b1", info.getMsgId());
		assertEquals("开黑", info.getContent());
		assertEquals(HttpConstant.SERVER_RESOURCE_SPREFIX + "pic/1.jpg", info.getImageUrl());
		// breIcon holds the four-letter string "null", and the thumbnail URL is expected to come
		// back as a real null.
		assertNull(info.getImageThumbUrl());
		assertEquals("10分钟前", info.getShowTime());
		assertEquals(3, info.getNiceCount());
		assertTrue(info.isNice());
		assertFalse(info.isReply());
		assertEquals("小明", result.getUserInfo().getNickName().toString());
		nice.close();
	}
}
