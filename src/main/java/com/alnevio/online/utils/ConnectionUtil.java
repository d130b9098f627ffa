/*
 * Every call goes the same way. A public method names the .do call and its parameters, post sends
 * them with the current user's and product's ids and turns the reply into a JSONObject, and one of
 * the helpers answer, text, parse or parseList wraps it. parseItems builds the domain objects
 * through their parseJson after handing them the server time or the nice database. Any exception
 * while reading the reply becomes a failure result carrying the server's errMsg, or the local
 * get_data_failed text when there was no reply. All calls block, so callers run them on a
 * background thread, as the strategy fragment does.
 */
package com.alnevio.online.utils;

import android.os.Handler;
import android.text.TextUtils;

import com.alnevio.online.constant.HttpConstant;
import com.alnevio.online.database.NiceDataSqLiteHelper;
import com.alnevio.online.domain.AdvInfo;
import com.alnevio.online.domain.BroadCastResult;
import com.alnevio.online.domain.Domain;
import com.alnevio.online.domain.DynamicInfoResult;
import com.alnevio.online.domain.FriendGame;
import com.alnevio.online.domain.GameInfo;
import com.alnevio.online.domain.GameStrategyInfo;
import com.alnevio.online.domain.GragnoInfo;
import com.alnevio.online.domain.HotGame;
import com.alnevio.online.domain.LBSUserInfo;
import com.alnevio.online.domain.LatestNews;
import com.alnevio.online.domain.MessageCenter;
import com.alnevio.online.domain.ReplyMessageResult;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.domain.SNSInfo;
import com.alnevio.online.domain.SdkUser;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.BroadCastType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The social server's calls. Each one POSTs to HttpConstant.SERVER_URL + "xxx.do" with the current
 * user's and product's ids, blocks until the answer, and wraps it in a RequestResult: code 1
 * success, 0 failure (also when the server can't be reached), 2 "already bound" for phoneBind.
 * The server answers {"code", "errMsg", "serverTime", "result"}; lists come newest first, 20 a
 * page, direction 0 from the top and 1 on below the last id.
 */
public class ConnectionUtil {

	/** 获取用户信息(登录用户), creating the user on the server at the first login */
	public static RequestResult<UserInfo> getUserInfo(String sdkUserId) {
		// Passing the id as sdkUserPriId replaces the current user's id that post adds, so this
		// works before Global holds a user.
		return parse(post("getUserInfo.do", "sdkUserPriId", sdkUserId), UserInfo.class);
	}

	/** 获取其他用户的详细信息, relation included */
	public static RequestResult<UserInfo> getUserInfoDetail(String sdkUserId) {
		return parse(post("getUserInfoDetail.do", "friendId", sdkUserId), UserInfo.class);
	}

	/** 获取LBS数据表id; kept in Global for createLbsPoi and lbsCloudSearch */
	public static RequestResult<String> getBaiduLBSId() {
		// Only a code-1 answer is stored; on failure Global keeps its previous id.
		RequestResult<String> result = text(post("getBaiduLBSId.do"));
		if (result.getRequestCode() == 1) {
			Global.getInstance().setLbsDataId(result.getResultObject());
		}
		return result;
	}

	/** 上传用户位置; the user is found in the nearby search while Global.isLbsVisible() */
	public static boolean createLbsPoi(double longitude, double latitude, String city, UserInfo userInfo) {
		Global global = Global.getInstance();
		// The explicit sdkUserPriId overrides post's default. Visibility goes out as 1 or 0, and a
		// failed or unreachable call gives false.
		return code(post("createLbsPoi.do", "sdkUserPriId", userInfo.getSdkUserID(), "longitude", longitude,
				"latitude", latitude, "city", city, "geotableId", global.getLbsDataId(), "visible",
				global.isLbsVisible() ? 1 : 0)) == 1;
	}

	/**
	 * 修改用户资料. A head url that names a local file is uploaded, and the user's head url then
	 * becomes the server's.
	 */
	public static boolean editUser(UserInfo userInfo) {
		// The file check runs before the prefix is stripped, so only a real local path is
		// uploaded. A server url is sent back as the path after SERVER_RESOURCE_SPREFIX: the
		// prefix followed by "x.png" goes out as head "x.png".
		String head = userInfo.getHeadUrl() == null ? "" : userInfo.getHeadUrl();
		Object headFile = new File(head).isFile() ? new File(head) : null;
		if (head.startsWith(HttpConstant.SERVER_RESOURCE_SPREFIX)) {
			head = head.substring(HttpConstant.SERVER_RESOURCE_SPREFIX.length());
		}
		// The last pair changes its name with the case: headFile carries the File to upload, and
		// head carries the text.
		JSONObject answer = post("editUser.do", "nickName", userInfo.getNickName().toString().trim(), "age",
				userInfo.getAge(), "gender", userInfo.getSex(), "signature", userInfo.getSign(), "area",
				userInfo.getArea(), headFile == null ? "head" : "headFile", headFile == null ? head : headFile);
		RequestResult<UserInfo> result = parse(answer, UserInfo.class);
		// Only an upload changes the local head url, which is taken from the user the server
		// returns.
		if (result.getRequestCode() == 1 && headFile != null) {
			userInfo.setHeadUrl(result.getResultObject().getHeadUrl());
		}
		return result.getRequestCode() == 1;
	}

	/** 绑定第三方账号 */
	public static RequestResult<String> bindSNSAcount(SNSInfo snsInfo) {
		// The SNS fields go out as given; a null token is left out by post.
		return text(post("bindSNSAccount.do", "snsType", snsInfo.getSnsType().getType(), "uid", snsInfo.getUid(),
				"accessToken", snsInfo.getAccessToken(), "refreshToken", snsInfo.getRefreshToken(),
				"expiresTime", snsInfo.getExpiresTime()));
	}

	/** 好友(关注的用户)列表 */
	public static RequestResult<ArrayList<UserInfo>> getFreindInfoList() {
		return parseList(post("getFriendList.do"), UserInfo.class);
	}

	/** 推荐的好友: users not followed yet, another batch at each call */
	public static RequestResult<ArrayList<UserInfo>> getRecommendedFriend() {
		return parseList(post("getRecommendedFriend.do"), UserInfo.class);
	}

	/** 批量关注, ids separated by commas */
	public static RequestResult<JSONObject> batchFollowFriend(String friendIds) {
		return answer(post("batchFollowFriend.do", "friendIds", friendIds));
	}

	/** 关注 */
	public static RequestResult<String> attentionfriend(String friendId) {
		return text(post("attentionFriend.do", "friendId", friendId));
	}

	/** 取消关注 */
	public static RequestResult<String> cancelFollow(String friendId) {
		return text(post("cancelFollow.do", "friendId", friendId));
	}

	/** 按id获取用户资料 */
	public static RequestResult<ArrayList<UserInfo>> getInfoById(List<Long> ids) {
		// The ids are sent comma-joined, so [3, 7] goes out as "3,7".
		return parseList(post("getUserInfoList.do", "ids", TextUtils.join(",", ids)), UserInfo.class);
	}

	/** Fills the nearby users of lbsCloudSearch with their profiles, in place. */
	public static RequestResult<ArrayList<LBSUserInfo>> getUserInfoList(ArrayList<LBSUserInfo> lbsUserInfos) {
		// ids keeps the order of lbsUserInfos, so indexOf maps each returned profile back to its
		// entry whatever order the server answers in.
		List<String> ids = new ArrayList<String>();
		for (LBSUserInfo lbsUserInfo : lbsUserInfos) {
			ids.add(lbsUserInfo.getSdkUserID());
		}
		JSONObject answer = post("getUserInfoList.do", "ids", TextUtils.join(",", ids));
		try {
			JSONArray profiles = answer.getJSONArray("result");
			for (int i = 0; i < profiles.length(); i++) {
				JSONObject profile = profiles.getJSONObject(i);
				// A profile whose id was not asked for gives index -1, so get throws and the whole
				// call becomes a failure. Entries filled before it stay filled.
				LBSUserInfo lbsUserInfo = lbsUserInfos.get(ids.indexOf(profile.getString("sdkUserPriId")));
				// The search's distance and position are put into the profile before parseJson
				// reads it.
				profile.put("distance", lbsUserInfo.getDistance()).put("latitude", lbsUserInfo.getLatitude())
						.put("longitude", lbsUserInfo.getLongitude());
				lbsUserInfo.parseJson(profile);
			}
		} catch (Exception e) {
			// Also reached when the answer is null or has no result array.
			return failure(answer);
		}
		// Returns the same list that came in, now filled; users without a returned profile keep
		// only their search data.
		return RequestResult.create(code(answer), lbsUserInfos, errMsg(answer));
	}

	/** 按昵称搜索用户, 20 a page from the id after lastId (direction 1) */
	public static RequestResult<ArrayList<UserInfo>> searchUserByNickName(String nickName, String lastId,
			int direction) {
		// A null lastId is left out of the request by post.
		return parseList(post("searchUser.do", "nickName", nickName, "lastId", lastId, "direction", direction),
				UserInfo.class);
	}

	/**
	 * 附近的人, nearest first, 10 a page from page 0; the users carry only their ids and positions
	 * until getUserInfoList. productId (may be null) keeps those who play that game, sex -1 all.
	 * The search type and the handler are not used by the server.
	 */
	public static RequestResult<ArrayList<LBSUserInfo>> lbsCloudSearch(int searchType, String productId,
			int sex, double longitude, double latitude, int pageIndex, Handler handler) {
		// A null productId is left out by post, so no game filter is sent.
		return parseList(post("lbsCloudSearch.do", "filterProductId", productId, "sex", sex, "longitude",
				longitude, "latitude", latitude, "pageIndex", pageIndex, "geotableId",
				Global.getInstance().getLbsDataId()), LBSUserInfo.class);
	}

	/** 获取手机验证码, type "1" binding, "2" password reset */
	public static RequestResult<String> getPhoneCode(String phone, String type) {
		return text(post("getPhoneCode.do", "phone", phone, "type", type));
	}

	/** 绑定手机 */
	public static RequestResult<String> phoneBind(String phone, String code) {
		return text(post("phoneBind.do", "phone", phone, "code", code));
	}

	/** 找回密码: checks the code */
	public static RequestResult<String> nextstep(String phone, String code) {
		return text(post("checkPhoneCode.do", "phone", phone, "code", code));
	}

	/** 找回密码: sets the new password of the checked phone's user */
	public static RequestResult<String> getPasswordByPhone(String phone, String password) {
		return text(post("resetPassword.do", "phone", phone, "password", password));
	}

	/** 广播列表: community, same city (Global's) or this product's game broadcasts */
	public static RequestResult<ArrayList<BroadCastResult>> getBroadCastList(BroadCastType type, int direction,
			String lastId) {
		// The city always comes from Global, whatever the type.
		return parseList(post("getBroadCastList.do", "type", type.getType(), "direction", direction, "lastId",
				lastId, "city", Global.getInstance().getCity()), BroadCastResult.class);
	}

	/** 广播详情 */
	public static RequestResult<BroadCastResult> getBroadDetail(String broadMsgId) {
		return parse(post("getBroadDetail.do", "broadMsgid", broadMsgId), BroadCastResult.class);
	}

	/** 广播的回复列表 */
	public static RequestResult<ArrayList<ReplyMessageResult>> getBroadReplyList(int direction, String broadMsgId,
			String lastId) {
		return parseList(post("getBroadReplyList.do", "direction", direction, "broadMsgid", broadMsgId, "lastId",
				lastId), ReplyMessageResult.class);
	}

	/** 回复广播 */
	public static RequestResult<JSONObject> replyBroad(String broadMsgId, String content) {
		return answer(post("replyBroad.do", "broadMsgid", broadMsgId, "content", content));
	}

	/** 赞广播: the new praise count; the praise is kept in the nice database with the reply flag */
	public static RequestResult<Integer> praiseBroad(String broadMsgId, boolean isReply) {
		// The local praise record is written only after the server has accepted the praise.
		JSONObject answer = post("praiseBroad.do", "broadMsgid", broadMsgId);
		if (code(answer) != 1) {
			return failure(answer);
		}
		// A new helper is opened for this one write and closed right after it.
		NiceDataSqLiteHelper niceDataSqLiteHelper = new NiceDataSqLiteHelper(Global.getInstance()
				.getApplicationContext());
		niceDataSqLiteHelper.putData(broadMsgId, Global.getInstance().getSdkUser().getSdkUserId(), true, isReply);
		niceDataSqLiteHelper.close();
		// A missing result count reads as 0.
		return RequestResult.create(1, answer.optInt("result"), errMsg(answer));
	}

	/** 发布广播, with the image file uploaded when there is one */
	public static RequestResult<JSONObject> publishBroad(BroadCastType type, String productId, String content,
			String imagePath) {
		// A blank or non-file path sends no image, because post drops null values.
		boolean hasImage = !StringUtil.isBlank(imagePath) && new File(imagePath).isFile();
		return answer(post("publishBroad.do", "type", type.getType(), "productPriId", productId, "content",
				content, "city", Global.getInstance().getCity(), "image", hasImage ? new File(imagePath) : null));
	}

	/** 用户的动态, 20 a page below lastId when direction is 1 */
	public static RequestResult<ArrayList<DynamicInfoResult>> getUserDynamic(String friendId, String lastId,
			int direction) {
		return parseList(post("getUserDynamic.do", "friendId", friendId, "lastId", lastId, "direction", direction),
				DynamicInfoResult.class);
	}

	/** 最新动态: replies, praises and follows that concern the user */
	public static RequestResult<ArrayList<LatestNews>> getLatestNewsList(String lastId, int direction) {
		return parseList(post("getLatestNews.do", "lastId", lastId, "direction", direction), LatestNews.class);
	}

	/** 系统消息 */
	public static RequestResult<ArrayList<MessageCenter>> getSysMsgList(String lastId, String direction) {
		return parseList(post("getSysMsgList.do", "lastId", lastId, "direction", direction), MessageCenter.class);
	}

	/** 游戏信息 */
	public static RequestResult<GameInfo> getGameInfo(String gameId) {
		return parse(post("getGameInfo.do", "gameId", gameId), GameInfo.class);
	}

	/** 本游戏的介绍 */
	public static RequestResult<String> getProductDetailOfDesc() {
		return text(post("getProductDesc.do"));
	}

	/** 本游戏的攻略标题 */
	public static RequestResult<ArrayList<GameStrategyInfo>> getProductGuideTitle() {
		return parseList(post("getProductGuideTitle.do"), GameStrategyInfo.class);
	}

	/** 一篇攻略: {"id", "title", "content"} */
	public static RequestResult<JSONObject> getGameStrategyDetail(String strategyId) {
		// answer passes code 2 and other nonzero codes through with the whole answer. Only code 1
		// swaps in the inner object, which is null when the result is missing.
		RequestResult<JSONObject> result = answer(post("getGameStrategyDetail.do", "strategyId", strategyId));
		if (result.getRequestCode() == 1) {
			result.setResultObject(result.getResultObject().optJSONObject("result"));
		}
		return result;
	}

	/** 热门游戏, pages from "1" */
	public static RequestResult<ArrayList<HotGame>> getHotGameList(String page) {
		return parseList(post("getHotGameList.do", "page", page), HotGame.class);
	}

	/** 好友在玩的游戏, pages from "1" */
	public static RequestResult<ArrayList<FriendGame>> getFriendGameList(String page) {
		return parseList(post("getFriendGameList.do", "page", page), FriendGame.class);
	}

	/** 猜你喜欢: games the user doesn't play yet */
	public static RequestResult<ArrayList<HotGame>> getUserInterestedProductList() {
		return parseList(post("getInterestedGameList.do"), HotGame.class);
	}

	/** 所有游戏 */
	public static RequestResult<ArrayList<HotGame>> getGameList() {
		return parseList(post("getGameList.do"), HotGame.class);
	}

	/** 礼包列表, with the codes the user has got */
	public static RequestResult<ArrayList<GragnoInfo>> getGiftPackageList() {
		return parseList(post("getGiftPackageList.do"), GragnoInfo.class);
	}

	/** 领取礼包: the code, one per user and package */
	public static RequestResult<String> getGiftPackageCode(int gragnoId) {
		return text(post("getGiftPackageCode.do", "gragnoId", gragnoId));
	}

	/** 广告 */
	public static RequestResult<ArrayList<AdvInfo>> getAdvertiseList(String sdkUserId) {
		return parseList(post("getAdvertiseList.do", "sdkUserPriId", sdkUserId), AdvInfo.class);
	}

	/** 意见反馈: 1 sent, 0 failed */
	public static int submitSuggestion(String subject, String content) {
		// Returns the raw code, so a code other than 0 or 1 passes through as is.
		return code(post("submitSuggestion.do", "subject", subject, "content", content));
	}

	/** 产品是否屏蔽; false when the server can't say */
	public static boolean isProductShield() {
		JSONObject answer = post("isProductShield.do");
		// A missing result reads as false.
		return code(answer) == 1 && answer.optBoolean("result");
	}

	/**
	 * POSTs the call with the current user's and product's ids and then the given name/value
	 * pairs (null values left out, a File uploaded); the answer, or null.
	 */
	private static JSONObject post(String call, Object... params) {
		// params must come in name/value pairs with String names; an odd count runs past the end
		// of the array and throws.
		Global global = Global.getInstance();
		HashMap<String, Object> map = new HashMap<String, Object>();
		SdkUser sdkUser = global.getSdkUser();
		// With no user or product in Global, that id is simply not sent.
		if (sdkUser != null) {
			map.put("sdkUserPriId", sdkUser.getSdkUserId());
		}
		if (global.getProductId() != null) {
			map.put("productPriId", global.getProductId());
		}
		// The pairs are put after the defaults, so a call naming sdkUserPriId or productPriId
		// replaces the current one, as getUserInfo and publishBroad do.
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] != null) {
				map.put((String) params[i], params[i + 1]);
			}
		}
		// A null from HttpUtil.httpPost is passed on as a null answer, which every helper treats
		// as a failure.
		String text = HttpUtil.httpPost(HttpConstant.SERVER_URL + call, map);
		try {
			return text == null ? null : new JSONObject(text);
		} catch (Exception e) {
			// Text that does not parse is logged and treated like no answer.
			LogUtil.d(call + ": not JSON: " + text);
			return null;
		}
	}

	private static int code(JSONObject answer) {
		// An answer without a code counts as a failure, 0.
		return answer == null ? 0 : answer.optInt("code", 0);
	}

	private static String errMsg(JSONObject answer) {
		// A missing errMsg gives an empty string.
		return answer == null ? StringPropertiesUtil.getString("get_data_failed") : answer.optString("errMsg");
	}

	private static <T> RequestResult<T> failure(JSONObject answer) {
		// Failures never carry a result object.
		return RequestResult.create(0, null, errMsg(answer));
	}

	/** The whole answer as the result. */
	private static RequestResult<JSONObject> answer(JSONObject answer) {
		// Only code 0 fails; 1 and other codes such as 2 pass through with the whole answer.
		if (code(answer) == 0) {
			return failure(answer);
		}
		return RequestResult.create(code(answer), answer, errMsg(answer));
	}

	/** A text result. */
	private static RequestResult<String> text(JSONObject answer) {
		if (code(answer) == 0) {
			return failure(answer);
		}
		// A missing result gives an empty string, not null.
		return RequestResult.create(code(answer), answer.optString("result"), errMsg(answer));
	}

	private static <T extends Domain> RequestResult<T> parse(JSONObject answer, Class<T> type) {
		try {
			// The single result object is wrapped in a one-item array so parseItems serves both
			// single and list calls, and get(0) takes that item. The server's code is kept even
			// when it isn't 1, as long as the result parses.
			JSONArray array = new JSONArray().put(answer.getJSONObject("result"));
			return RequestResult.create(code(answer), parseItems(answer, array, type).get(0), errMsg(answer));
		} catch (Exception e) {
			// Catches a null answer, a missing result object and parse errors alike.
			return failure(answer);
		}
	}

	private static <T extends Domain> RequestResult<ArrayList<T>> parseList(JSONObject answer, Class<T> type) {
		try {
			// The result must be a JSON array; an object or null there makes the call fail.
			return RequestResult.create(code(answer), parseItems(answer, answer.getJSONArray("result"), type),
					errMsg(answer));
		} catch (Exception e) {
			return failure(answer);
		}
	}

	/**
	 * Parses the items through their own parseJson, after handing them what it needs: the
	 * server time, the nice database, one day set for a list of dynamics.
	 */
	private static <T extends Domain> ArrayList<T> parseItems(JSONObject answer, JSONArray array, Class<T> type)
			throws Exception {
		// serverTime is required; without it getLong throws and the call fails.
		long serverTime = answer.getLong("serverTime");
		NiceDataSqLiteHelper niceDataSqLiteHelper = null;
		// The nice database is opened only for the two types that get it, and the finally block
		// closes it even when an item fails to parse.
		if (type == BroadCastResult.class || type == DynamicInfoResult.class) {
			niceDataSqLiteHelper = new NiceDataSqLiteHelper(Global.getInstance().getApplicationContext());
		}
		// One set is shared by all dynamics of this list and created anew at each call.
		HashSet<String> timeSet = new HashSet<String>();
		ArrayList<T> list = new ArrayList<T>();
		try {
			for (int i = 0; i < array.length(); i++) {
				// newInstance needs a no-argument constructor in each Domain type.
				T item = type.newInstance();
				if (item instanceof BroadCastResult) {
					((BroadCastResult) item).setServerTime(serverTime);
					((BroadCastResult) item).setNiceDataSqLiteHelper(niceDataSqLiteHelper);
				} else if (item instanceof DynamicInfoResult) {
					((DynamicInfoResult) item).setTimeSet(timeSet);
					((DynamicInfoResult) item).setNiceDataSqLiteHelper(niceDataSqLiteHelper);
				} else if (item instanceof ReplyMessageResult) {
					((ReplyMessageResult) item).setServerTime(serverTime);
				} else if (item instanceof LatestNews) {
					((LatestNews) item).setServerTime(serverTime);
				} else if (item instanceof MessageCenter) {
					((MessageCenter) item).setServerTime(serverTime);
				}
				// The helpers are set before parseJson runs.
				item.parseJson(array.getJSONObject(i));
				list.add(item);
			}
		} finally {
			if (niceDataSqLiteHelper != null) {
				niceDataSqLiteHelper.close();
			}
		}
		return list;
	}
}
