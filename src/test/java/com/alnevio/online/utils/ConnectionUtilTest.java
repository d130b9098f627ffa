/*
 * Runs ConnectionUtil's real HTTP calls against a SocialServer started once per class on a free
 * loopback port. startServer points HttpConstant's server and resource prefixes, and the
 * social.http property read by SocialJobs.call, at that server. Before every test Global gets
 * product 1001 and the application context; login then sets the SDK user and loads its profile,
 * and ConnectionUtil sends requests as whichever user Global holds. One server serves every test,
 * and each test keeps to its own range of user ids (101, 201, 301 and so on).
 */
package com.alnevio.online.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alnevio.online.constant.HttpConstant;
import com.alnevio.online.domain.BroadCastInfo;
import com.alnevio.online.domain.BroadCastResult;
import com.alnevio.online.domain.GragnoInfo;
import com.alnevio.online.domain.LBSUserInfo;
import com.alnevio.online.domain.LatestNews;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.domain.SdkUser;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.BroadCastType;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.social.SocialServer;

/** ConnectionUtil against the social stand-in on a loopback port. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ConnectionUtilTest {

	private static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, read back from getAddress on the next line.
		server = SocialServer.start(0, SocialServer.CATALOGUE, null);
		// These assignments change static settings for the whole JVM and are not restored when the
		// class ends.
		HttpConstant.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + SocialServer.PATH;
		System.setProperty("social.http", HttpConstant.SERVER_URL);
		// Uploaded files' URLs must begin with this prefix, as the head URL check below expects,
		// so it names the same server.
		HttpConstant.SERVER_RESOURCE_SPREFIX = HttpConstant.SERVER_URL;
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void setUp() {
		Global.getInstance().setProductId("1001");
		Global.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
	}

	/** Logs the user in as the social app does: the SDK user, then the profile from the server. */
	private static UserInfo login(String id) {
		SdkUser sdkUser = new SdkUser();
		sdkUser.setSdkUserId(id);
		Global.getInstance().setSdkUser(sdkUser);
		// The server returns a profile even for an id never edited; for 101 its sex reads -1.
		UserInfo userInfo = ConnectionUtil.getUserInfo(id).getResultObject();
		Global.getInstance().setUserInfo(userInfo);
		return userInfo;
	}

	private static UserInfo profile(String id, String nickName, int sex) {
		UserInfo userInfo = login(id);
		userInfo.setNickName(nickName);
		userInfo.setSex(sex);
		userInfo.setAge(20);
		userInfo.setArea("北京市");
		// Each profile gets the given name and sex, age 20 and the area set here; searches and
		// nearby lookups in later tests rely on these values.
		assertTrue(ConnectionUtil.editUser(userInfo));
		return userInfo;
	}

	private static File image(byte[] bytes) throws Exception {
		File file = File.createTempFile("pic", ".png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	}

	private static byte[] download(String url) throws Exception {
		// 6000 is passed to HttpUtil as the timeout.
		InputStream in = HttpUtil.getInputStreamFromUrl(url, 6000);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Reads byte by byte until -1, so the exact stored bytes can be compared with what was
		// uploaded.
		for (int b; (b = in.read()) != -1;) {
			bytes.write(b);
		}
		in.close();
		return bytes.toByteArray();
	}

	@Test
	public void editsAProfileWithAHeadAndReadsItBack() throws Exception {
		UserInfo me = login("101");
		assertEquals(-1, me.getSex());
		byte[] head = { 1, 2, 3, 4 };
		me.setNickName("小红");
		me.setSex(1);
		me.setAge(23);
		me.setSign("你好");
		me.setArea("上海市");
		// The head URL starts as a local file path; editUser uploads the file and replaces the
		// path with a server URL, which the next assertion checks.
		me.setHeadUrl(image(head).getPath());
		assertTrue(ConnectionUtil.editUser(me));
		assertTrue(me.getHeadUrl().startsWith(HttpConstant.SERVER_RESOURCE_SPREFIX));

		// Reading as another user shows the profile is stored on the server, not only in the local
		// object.
		login("102");
		UserInfo read = ConnectionUtil.getUserInfoDetail("101").getResultObject();
		assertEquals("小红", read.getNickName().toString());
		assertEquals(1, read.getSex());
		assertEquals(23, read.getAge());
		assertEquals("你好", read.getSign());
		assertEquals("上海市", read.getArea());
		assertArrayEquals(head, download(read.getHeadUrl()));
		// An unknown id gives request code 0, where success is 1.
		assertEquals(0, ConnectionUtil.getUserInfoDetail("nobody").getRequestCode());
	}

	@Test
	public void aFollowMakesAFriendAndTellsTheFollowedUser() {
		profile("202", "被关注", 0);
		login("201");
		// Following 202 makes it 201's first friend and keeps it out of 201's recommendations.
		assertEquals(1, ConnectionUtil.attentionfriend("202").getRequestCode());
		ArrayList<UserInfo> friends = ConnectionUtil.getFreindInfoList().getResultObject();
		assertEquals("202", friends.get(0).getSdkUserID());
		assertTrue(friends.get(0).isFriend());
		for (UserInfo recommended : ConnectionUtil.getRecommendedFriend().getResultObject()) {
			assertNotEquals("202", recommended.getSdkUserID());
		}

		login("202");
		// The followed user's newest item has message type "4" and names the follower, 201, as
		// msgTranstoId.
		LatestNews news = ConnectionUtil.getLatestNewsList("0", 0).getResultObject().get(0);
		assertEquals("4", news.getMessageType());
		assertEquals("201", news.getMsgTranstoId());

		login("201");
		assertEquals(1, ConnectionUtil.cancelFollow("202").getRequestCode());
		assertTrue(ConnectionUtil.getFreindInfoList().getResultObject().isEmpty());
	}

	@Test
	public void searchesNicknamesTwentyAPage() {
		for (int i = 0; i < 25; i++) {
			profile(String.valueOf(1000 + i), "Pager" + i, 0);
		}
		// 25 users match "pager" although their names start with "Pager", so matching ignores
		// case; a page holds 20, and passing the first page's last id with 1 gives the other 5,
		// 1020 to 1024.
		ArrayList<UserInfo> first = ConnectionUtil.searchUserByNickName("pager", "0", 0).getResultObject();
		assertEquals(20, first.size());
		String last = first.get(19).getSdkUserID();
		ArrayList<UserInfo> more = ConnectionUtil.searchUserByNickName("pager", last, 1).getResultObject();
		assertEquals(5, more.size());
		assertEquals("1020", more.get(0).getSdkUserID());
		assertEquals("Pager24", more.get(4).getNickName().toString());
	}

	@Test
	public void findsNearbyUsersNearestFirstBySex() {
		Global.getInstance().setLbsVisible(true);
		// Each user sits due north of the searcher by the latitude offset: 0.001 degree is about
		// 111 m, checked to within 1 m, and 0.01 and 0.05 give about 1.1 km and 5.6 km, so the
		// order is 302, 301, 303.
		double lng = 116.40, lat = 39.90;
		String[][] users = { { "301", "1", "0.01" }, { "302", "0", "0.001" }, { "303", "1", "0.05" } };
		for (String[] user : users) {
			UserInfo userInfo = profile(user[0], "附近" + user[0], Integer.parseInt(user[1]));
			// An LBS id is requested for each profile before createLbsPoi places it.
			assertEquals(1, ConnectionUtil.getBaiduLBSId().getRequestCode());
			assertTrue(ConnectionUtil.createLbsPoi(lng, lat + Double.parseDouble(user[2]), "北京市", userInfo));
		}
		login("300");
		// The return is ignored; the call only gives 300 an LBS id before searching.
		ConnectionUtil.getBaiduLBSId();
		ArrayList<LBSUserInfo> all = ConnectionUtil.lbsCloudSearch(1, null, -1, lng, lat, 0, null).getResultObject();
		// getUserInfoList adds profile details to the search results, which the nickname check
		// below relies on.
		assertEquals(1, ConnectionUtil.getUserInfoList(all).getRequestCode());
		assertEquals("302", all.get(0).getSdkUserID());
		assertEquals("附近302", all.get(0).getNickName().toString());
		assertEquals(111, all.get(0).getDistance(), 1);
		assertEquals("301", all.get(1).getSdkUserID());
		assertEquals("303", all.get(2).getSdkUserID());
		// Sex 1 keeps 301 and 303, the two profiles made with sex 1, nearest first; -1 above
		// applied no filter.
		ArrayList<LBSUserInfo> women = ConnectionUtil.lbsCloudSearch(1, null, 1, lng, lat, 0, null).getResultObject();
		assertEquals(2, women.size());
		assertEquals("301", women.get(0).getSdkUserID());
	}

	@Test
	public void publishesABroadcastThatIsRepliedToAndPraised() throws Exception {
		profile("401", "发布者", 0);
		byte[] picture = { 9, 8, 7 };
		// The listing's first entry is expected to be this broadcast, and its id serves every
		// later call.
		assertEquals(1, ConnectionUtil.publishBroad(BroadCastType.MAIN_BROADCAST, "1001", "开黑吗",
				image(picture).getPath()).getRequestCode());
		BroadCastResult listed = ConnectionUtil.getBroadCastList(BroadCastType.MAIN_BROADCAST, 0, "0")
				.getResultObject().get(0);
		String id = listed.getBroadCastInfo().getMsgId();
		assertEquals("开黑吗", listed.getBroadCastInfo().getContent());
		assertArrayEquals(picture, download(listed.getBroadCastInfo().getImageUrl()));

		profile("402", "回复者", 1);
		assertEquals(1, ConnectionUtil.replyBroad(id, "来").getRequestCode());
		// Praising twice leaves the count at 1: a repeat by the same user adds nothing.
		assertEquals(Integer.valueOf(1), ConnectionUtil.praiseBroad(id, true).getResultObject());
		assertEquals(Integer.valueOf(1), ConnectionUtil.praiseBroad(id, true).getResultObject());
		BroadCastInfo opened = ConnectionUtil.getBroadDetail(id).getResultObject().getBroadCastInfo();
		assertEquals(1, opened.getNiceCount());
		assertEquals(1, opened.getReplyCount());
		// isNice and isReply are seen from the reader's side: true for 402, while 401 later reads
		// isNice as false.
		assertTrue(opened.isNice());
		assertTrue(opened.isReply());
		assertEquals("来", ConnectionUtil.getBroadReplyList(0, id, "0").getResultObject().get(0)
				.getReplyMessageInfo().getContent());

		login("401");
		ArrayList<LatestNews> news = ConnectionUtil.getLatestNewsList("0", 0).getResultObject();
		// Newest first: the praise, type "2", comes before the reply, type "1", which points at
		// the broadcast id.
		assertEquals("2", news.get(0).getMessageType());
		assertEquals("1", news.get(1).getMessageType());
		assertEquals(id, news.get(1).getMsgTranstoId());
		assertFalse(ConnectionUtil.getBroadDetail(id).getResultObject().getBroadCastInfo().isNice());

		// An unknown broadcast gives code 0 and no object, and its reply list is null rather than
		// empty.
		RequestResult<BroadCastResult> unknown = ConnectionUtil.getBroadDetail("99999");
		assertEquals(0, unknown.getRequestCode());
		assertNull(unknown.getResultObject());
		assertNull(ConnectionUtil.getBroadReplyList(0, "99999", "0").getResultObject());
	}

	@Test
	public void bindsAPhoneWithTheCodeItWasSent() {
		login("501");
		String phone = "13800000501";
		String code = sentCode(phone);
		// A wrong code is refused with 0 before the right one gives 1; a fresh login then shows
		// isBindPhone.
		assertEquals(0, ConnectionUtil.phoneBind(phone, "000000").getRequestCode());
		assertEquals(1, ConnectionUtil.phoneBind(phone, code).getRequestCode());
		assertTrue(login("501").isBindPhone());
		// A second phone for a user already bound gives code 2.
		assertEquals(2, ConnectionUtil.phoneBind("13800000599", sentCode("13800000599")).getRequestCode());
		login("502");
		// Asking a code for a number another user has bound gives 0.
		assertEquals(0, ConnectionUtil.getPhoneCode(phone, "1").getRequestCode());
	}

	/** Asks for a binding code and reads it from the server's log, which stands for the SMS. */
	private static String sentCode(String phone) {
		// System.out is swapped only around the request and restored in finally, so a failing
		// assertion never leaves output captured.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			assertEquals(1, ConnectionUtil.getPhoneCode(phone, "1").getRequestCode());
		} finally {
			System.setOut(out);
		}
		// For 13800000501 the expected log line is "SMS to 13800000501: " followed by the digits
		// that group 1 returns; the phone goes into the pattern unquoted, which works for digits
		// only.
		Matcher matcher = Pattern.compile("SMS to " + phone + ": (\\d+)").matcher(log.toString());
		assertTrue(matcher.find());
		return matcher.group(1);
	}

	@Test
	public void handsAGiftCodeOutOncePerUser() {
		login("601");
		String code = ConnectionUtil.getGiftPackageCode(1).getResultObject();
		// Asking again for the same gift gives the same code, and the list shows status 1 with it;
		// another user sees status 0 and gets a different code.
		assertEquals(code, ConnectionUtil.getGiftPackageCode(1).getResultObject());
		GragnoInfo gift = ConnectionUtil.getGiftPackageList().getResultObject().get(0);
		assertEquals(1, gift.getStatus());
		assertEquals(code, gift.getExchangeCode());
		login("602");
		assertEquals(0, ConnectionUtil.getGiftPackageList().getResultObject().get(0).getStatus());
		assertNotEquals(code, ConnectionUtil.getGiftPackageCode(1).getResultObject());
	}
}
