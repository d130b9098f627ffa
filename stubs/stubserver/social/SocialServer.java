/*
 * Stand-in for the social platform's HTTP server (not the real one). It answers the *.do calls of
 * com.alnevio.online.utils.ConnectionUtil under /socialservice/ and serves the files it holds
 * (uploaded heads and pictures, the catalogue's images and gift pages) under the same path.
 * Users, follows, positions, phone codes, broadcasts, replies, praises, news, gift codes and
 * feedback live in memory; the game catalogue, system messages and adverts come from
 * catalogue.tsv beside this file.
 * Every answer is {"code":1|0|2,"errMsg":"...","serverTime":ms,"result":...}.
 *
 * Start: mvn -B -q compile exec:java -Dexec.mainClass=stubserver.social.SocialServer -Dexec.args="PORT"
 * (a second argument names another catalogue file). Other stand-ins may add contexts to the
 * HttpServer that start() returns. Started so, it does not notify the chat stand-in; started by
 * start() with a ChatServer in the same process, each news item is pushed to its user through it.
 */
package stubserver.social;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import stubserver.chat.ChatServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class SocialServer implements HttpHandler {

	public static final String PATH = "/socialservice/";
	public static final String CATALOGUE = "stubs/stubserver/social/catalogue.tsv";
	/** Page sizes: broadcasts, replies, news, dynamics and searches; nearby users; games. */
	static final int PAGE = 20, LBS_PAGE = 10, GAME_PAGE = 10, RECOMMEND = 9;

	static class User {
		String id, nickName = "", signature = "", head = "", area = "", phone, password, city;
		int gender = -1, age = -1;
		Set<String> follows = new LinkedHashSet<String>(), games = new LinkedHashSet<String>();
		Set<Integer> sns = new LinkedHashSet<Integer>();
		String geotable;
		double lng, lat;
		boolean visible;
	}

	static class Broad {
		long id, time;
		int type;
		String user, product, city, content, icon;
		Set<String> praisers = new LinkedHashSet<String>();
		List<Reply> replies = new ArrayList<Reply>();
	}

	static class Reply {
		long id, time;
		String user, content;
	}

	static class News {
		long id, time;
		String to, from, type, content, transto;
	}

	static class Gift {
		List<String> codes = new ArrayList<String>();
		Map<String, String> given = new HashMap<String, String>();
		Map<String, Object> json = new LinkedHashMap<String, Object>();
	}

	private final File catalogueDir;
	private final Map<String, Map<String, Object>> games = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, String> descs = new HashMap<String, String>();
	private final Map<String, String[]> strategies = new LinkedHashMap<String, String[]>();
	private final Map<Integer, Gift> gifts = new LinkedHashMap<Integer, Gift>();
	private final List<Map<String, Object>> adverts = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> sysMsgs = new ArrayList<Map<String, Object>>();
	private final Set<String> hot = new LinkedHashSet<String>(), shield = new LinkedHashSet<String>();

	private final Map<String, User> users = new HashMap<String, User>();
	private final List<Broad> broads = new ArrayList<Broad>();
	private final List<News> news = new ArrayList<News>();
	private final Map<String, String> phoneCodes = new HashMap<String, String>();
	private final Set<String> verifiedPhones = new LinkedHashSet<String>();
	private final List<String[]> feedback = new ArrayList<String[]>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private long seq;
	/** This server's address as the client asked for it, for the pages it names. */
	private String base;
	/** The chat stand-in that tells a logged-in user of new news, or null. */
	private ChatServer chat;

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : CATALOGUE, null);
		System.out.println("social server on http://127.0.0.1:" + server.getAddress().getPort() + PATH);
	}

	/** An HTTP server on the loopback port (0: any free one) with this stand-in under PATH; chat may be null. */
	public static HttpServer start(int port, String catalogue, ChatServer chat) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		SocialServer social = new SocialServer(new File(catalogue));
		social.chat = chat;
		server.createContext(PATH, social);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	public SocialServer(File catalogue) throws IOException {
		catalogueDir = catalogue.getAbsoluteFile().getParentFile();
		for (String line : Files.readAllLines(catalogue.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t", -1);
			if (line.startsWith("#") || f.length < 2) {
				continue;
			}
			if (f[0].equals("game")) {
				games.put(f[1], obj("productPriId", f[1], "name", f[2], "summary", f[3], "icon", f[4],
						"backgroundIcon", f[5], "packages", f[6]));
				if (f[7].equals("1")) {
					hot.add(f[1]);
				}
				if (f[8].equals("1")) {
					shield.add(f[1]);
				}
			} else if (f[0].equals("desc")) {
				descs.put(f[1], f[2]);
			} else if (f[0].equals("strategy")) {
				strategies.put(f[2], new String[] { f[1], f[3], f[4] });
			} else if (f[0].equals("gift")) {
				Gift gift = new Gift();
				gift.json = obj("id", Integer.parseInt(f[1]), "productId", f[2], "productName",
						games.get(f[2]).get("name"), "title", f[3], "icon", f[4], "backgroundIcon", f[5],
						"interfaceUrl", f[6], "endTime", date(f[7]));
				Collections.addAll(gift.codes, f[8].split(","));
				gifts.put(Integer.parseInt(f[1]), gift);
			} else if (f[0].equals("advert")) {
				adverts.add(obj("icon", f[1]));
			} else if (f[0].equals("sysmsg")) {
				sysMsgs.add(obj("id", f[1], "name", f[2], "icon", f[3], "createTime", date(f[4]),
						"endTime", date(f[5]), "content", f[6]));
			}
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(PATH.length());
		byte[] body;
		int status = 200;
		String type = "application/json; charset=UTF-8";
		if (name.endsWith(".do")) {
			Map<String, String> p = new HashMap<String, String>();
			Map<String, byte[]> uploads = new HashMap<String, byte[]>();
			readParams(ex, p, uploads);
			Object[] answer;
			synchronized (this) {
				base = "http://" + ex.getRequestHeaders().getFirst("Host") + PATH;
				try {
					answer = call(name.substring(0, name.length() - 3), p, uploads);
				} catch (RuntimeException e) {
					answer = fail("bad request: " + e);
				}
			}
			System.out.println("[social] " + name + " " + p.keySet() + " -> " + answer[0]);
			body = json(obj("code", answer[0], "errMsg", answer[1], "serverTime",
					System.currentTimeMillis(), "result", answer[2])).getBytes(StandardCharsets.UTF_8);
		} else {
			synchronized (this) {
				body = files.get(name);
			}
			File file = new File(catalogueDir, name);
			if (body == null && !name.contains("..") && file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
			type = "application/octet-stream";
			if (body == null) {
				status = 404;
				body = new byte[0];
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** One call: {code, errMsg, result}. */
	private Object[] call(String action, Map<String, String> p, Map<String, byte[]> uploads) {
		String product = p.get("productPriId");
		User me = users.get(p.get("sdkUserPriId"));
		if (action.equals("getUserInfo") && p.get("sdkUserPriId") != null && me == null) {
			me = new User();
			me.id = p.get("sdkUserPriId");
			users.put(me.id, me);
		}
		if (action.equals("getUserInfo") || action.equals("updateLastGameTime")) {
			if (me != null && games.containsKey(product)) {
				me.games.add(product);
			}
		}
		if (action.equals("getGameInfo")) {
			Map<String, Object> game = games.get(p.get("gameId"));
			return game == null ? fail("没有这个游戏") : ok(game);
		} else if (action.equals("getProductDesc")) {
			return descs.containsKey(product) ? ok(descs.get(product)) : fail("没有游戏介绍");
		} else if (action.equals("getProductGuideTitle")) {
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<String, String[]> s : strategies.entrySet()) {
				if (s.getValue()[0].equals(product)) {
					list.add(obj("id", s.getKey(), "title", s.getValue()[1]));
				}
			}
			return ok(list);
		} else if (action.equals("getGameStrategyDetail")) {
			String[] s = strategies.get(p.get("strategyId"));
			return s == null ? fail("没有这个攻略") : ok(obj("id", p.get("strategyId"), "title", s[1], "content", s[2]));
		} else if (action.equals("getGameList")) {
			return ok(new ArrayList<Object>(games.values()));
		} else if (action.equals("getHotGameList")) {
			return ok(page(gamesOf(hot), Integer.parseInt(p.get("page"))));
		} else if (action.equals("getAdvertiseList")) {
			return ok(adverts);
		} else if (action.equals("isProductShield")) {
			return games.containsKey(product) ? ok(shield.contains(product)) : fail("没有这个游戏");
		} else if (action.equals("getSysMsgList")) {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> msg : sysMsgs) {
				long end = (Long) msg.get("endTime");
				if (end <= 0 || end > System.currentTimeMillis()) {
					list.add(0, msg);
				}
			}
			return ok(list);
		}
		if (me == null) {
			return fail("用户不存在");
		}
		User other = users.get(p.get("friendId"));
		Broad broad = broad(p.get("broadMsgid"));
		String phone = p.get("phone");
		if (action.equals("getUserInfo") || action.equals("updateLastGameTime")) {
			return ok(user(me, me));
		} else if (action.equals("getUserInfoDetail")) {
			return other == null ? fail("用户不存在") : ok(user(other, me));
		} else if (action.equals("editUser")) {
			me.nickName = or(p.get("nickName"), me.nickName);
			me.signature = or(p.get("signature"), me.signature);
			me.area = or(p.get("area"), me.area);
			me.age = Integer.parseInt(or(p.get("age"), String.valueOf(me.age)));
			me.gender = Integer.parseInt(or(p.get("gender"), String.valueOf(me.gender)));
			me.head = uploads.containsKey("headFile") ? store("upload/head/" + me.id + "_", p.get("headFile"),
					uploads.get("headFile")) : or(p.get("head"), me.head);
			return ok(user(me, me));
		} else if (action.equals("bindSNSAccount")) {
			me.sns.add(Integer.valueOf(p.get("snsType")));
			return ok(null);
		} else if (action.equals("getBaiduLBSId")) {
			return ok("geotable_" + product);
		} else if (action.equals("createLbsPoi")) {
			me.lng = Double.parseDouble(p.get("longitude"));
			me.lat = Double.parseDouble(p.get("latitude"));
			me.city = p.get("city");
			me.geotable = p.get("geotableId");
			me.visible = "1".equals(p.get("visible"));
			return ok(null);
		} else if (action.equals("lbsCloudSearch")) {
			return ok(nearby(me, p));
		} else if (action.equals("getUserInfoList")) {
			List<Object> list = new ArrayList<Object>();
			for (String id : p.get("ids").split(",")) {
				if (users.containsKey(id)) {
					list.add(user(users.get(id), me));
				}
			}
			return ok(list);
		} else if (action.equals("getFriendList")) {
			List<Object> list = new ArrayList<Object>();
			for (String id : me.follows) {
				list.add(user(users.get(id), me));
			}
			return ok(list);
		} else if (action.equals("getRecommendedFriend")) {
			List<User> others = new ArrayList<User>();
			for (User u : users.values()) {
				if (u != me && !me.follows.contains(u.id)) {
					others.add(u);
				}
			}
			Collections.shuffle(others, random);
			List<Object> list = new ArrayList<Object>();
			for (User u : others.subList(0, Math.min(RECOMMEND, others.size()))) {
				list.add(user(u, me));
			}
			return ok(list);
		} else if (action.equals("attentionFriend")) {
			if (other == null || other == me) {
				return fail("不能关注该用户");
			}
			follow(me, other);
			return ok(null);
		} else if (action.equals("batchFollowFriend")) {
			int count = 0;
			for (String id : p.get("friendIds").split(",")) {
				if (users.containsKey(id) && !id.equals(me.id)) {
					follow(me, users.get(id));
					count++;
				}
			}
			return ok(obj("count", count));
		} else if (action.equals("cancelFollow")) {
			return me.follows.remove(p.get("friendId")) ? ok(null) : fail("没有关注该用户");
		} else if (action.equals("searchUser")) {
			String nick = p.get("nickName").toLowerCase();
			List<User> found = new ArrayList<User>();
			for (User u : users.values()) {
				if (!nick.trim().isEmpty() && u.nickName.toLowerCase().contains(nick)
						&& ("0".equals(p.get("direction")) || num(u.id) > num(p.get("lastId")))) {
					found.add(u);
				}
			}
			Collections.sort(found, new Comparator<User>() {
				public int compare(User a, User b) {
					return Long.compare(num(a.id), num(b.id));
				}
			});
			List<Object> list = new ArrayList<Object>();
			for (User u : found.subList(0, Math.min(PAGE, found.size()))) {
				list.add(user(u, me));
			}
			return ok(list);
		} else if (action.equals("getPhoneCode")) {
			User owner = phoneOwner(phone);
			if (phone == null || !phone.matches("1\\d{10}")) {
				return fail("手机号码格式不正确");
			} else if ("1".equals(p.get("type")) && owner != null) {
				return fail("该手机号已被绑定");
			} else if ("2".equals(p.get("type")) && owner == null) {
				return fail("该手机号未绑定");
			}
			String code = String.valueOf(100000 + random.nextInt(900000));
			phoneCodes.put(p.get("type") + ":" + phone, code);
			System.out.println("[social] SMS to " + phone + ": " + code);
			return ok(null);
		} else if (action.equals("phoneBind")) {
			if (!p.get("code").equals(phoneCodes.get("1:" + phone))) {
				return fail("验证码错误");
			} else if (me.phone != null) {
				return new Object[] { 2, "该账户已与手机绑定", null };
			}
			phoneCodes.remove("1:" + phone);
			me.phone = phone;
			me.sns.add(0);
			return ok(null);
		} else if (action.equals("checkPhoneCode")) {
			if (!p.get("code").equals(phoneCodes.remove("2:" + phone))) {
				return fail("验证码错误");
			}
			verifiedPhones.add(phone);
			return ok(null);
		} else if (action.equals("resetPassword")) {
			if (!verifiedPhones.remove(phone)) {
				return fail("手机号码未验证");
			}
			User owner = phoneOwner(phone);
			owner.password = p.get("password");
			System.out.println("[social] password of " + owner.id + " set: " + owner.password);
			return ok(null);
		} else if (action.equals("publishBroad")) {
			String content = p.get("content");
			if (content.trim().isEmpty() && !uploads.containsKey("image")) {
				return fail("内容为空");
			}
			Broad b = new Broad();
			b.id = ++seq;
			b.time = System.currentTimeMillis();
			b.type = Integer.parseInt(p.get("type"));
			b.user = me.id;
			b.product = product;
			b.city = p.get("city");
			b.content = content;
			b.icon = uploads.containsKey("image") ? store("upload/broad/", p.get("image"), uploads.get("image")) : "";
			broads.add(b);
			return ok(broad(b, me));
		} else if (action.equals("getBroadCastList")) {
			int type = Integer.parseInt(p.get("type"));
			List<Object> list = new ArrayList<Object>();
			for (int i = broads.size() - 1; i >= 0 && list.size() < PAGE; i--) {
				Broad b = broads.get(i);
				boolean inList = type == 2 ? b.type == 2 && b.product.equals(product)
						: b.type == 0 && (type == 0 || p.get("city") != null && p.get("city").equals(b.city));
				if (inList && after(b.id, p)) {
					list.add(broad(b, me));
				}
			}
			return ok(list);
		} else if (action.equals("getUserDynamic")) {
			List<Object> list = new ArrayList<Object>();
			for (int i = broads.size() - 1; i >= 0 && list.size() < PAGE; i--) {
				Broad b = broads.get(i);
				if (b.user.equals(p.get("friendId")) && after(b.id, p)) {
					Map<String, Object> item = broad(b, me);
					item.put("id", String.valueOf(b.id));
					item.put("type", 1);
					list.add(item);
				}
			}
			return ok(list);
		}
		if (action.equals("getLatestNews")) {
			List<Object> list = new ArrayList<Object>();
			for (int i = news.size() - 1; i >= 0 && list.size() < PAGE; i--) {
				News n = news.get(i);
				if (n.to.equals(me.id) && after(n.id, p)) {
					User from = users.get(n.from);
					list.add(obj("msgId", String.valueOf(n.id), "messageType", n.type, "content", n.content,
							"publishTime", n.time, "sdkUserPriId", from.id, "nickName", from.nickName, "head",
							from.head, "msgTranstoId", n.transto));
				}
			}
			return ok(list);
		} else if (action.equals("getFriendGameList") || action.equals("getInterestedGameList")) {
			Set<String> ids = new LinkedHashSet<String>();
			for (String id : action.equals("getInterestedGameList") ? games.keySet() : me.follows) {
				if (action.equals("getFriendGameList")) {
					ids.addAll(users.get(id).games);
				} else if (!me.games.contains(id)) {
					ids.add(id);
				}
			}
			return ok(p.containsKey("page") ? page(gamesOf(ids), Integer.parseInt(p.get("page"))) : gamesOf(ids));
		} else if (action.equals("getGiftPackageList")) {
			List<Object> list = new ArrayList<Object>();
			for (Gift gift : gifts.values()) {
				Map<String, Object> item = new LinkedHashMap<String, Object>(gift.json);
				String code = gift.given.get(me.id);
				item.put("status", code == null ? 0 : 1);
				item.put("activeCode", code == null ? "" : code);
				item.put("interfaceUrl", base + item.get("interfaceUrl"));
				list.add(item);
			}
			return ok(list);
		} else if (action.equals("getGiftPackageCode")) {
			Gift gift = gifts.get(Integer.valueOf(p.get("gragnoId")));
			if (gift == null) {
				return fail("没有这个礼包");
			} else if (!gift.given.containsKey(me.id)) {
				if (gift.codes.isEmpty()) {
					return fail("礼包已领完");
				}
				gift.given.put(me.id, gift.codes.remove(0));
			}
			return ok(gift.given.get(me.id));
		} else if (action.equals("submitSuggestion")) {
			if (p.get("content").trim().isEmpty()) {
				return fail("内容为空");
			}
			feedback.add(new String[] { me.id, p.get("subject"), p.get("content") });
			System.out.println("[social] feedback from " + me.id + ": " + p.get("content"));
			return ok(null);
		}
		if (broad == null) {
			return fail("该动态不存在");
		} else if (action.equals("getBroadDetail")) {
			return ok(broad(broad, me));
		} else if (action.equals("getBroadReplyList")) {
			List<Object> list = new ArrayList<Object>();
			for (int i = broad.replies.size() - 1; i >= 0 && list.size() < PAGE; i--) {
				Reply r = broad.replies.get(i);
				if (after(r.id, p)) {
					Map<String, Object> item = user(users.get(r.user), me);
					item.putAll(obj("id", String.valueOf(r.id), "broadMsgid", String.valueOf(broad.id),
							"content", r.content, "icon", "", "commentTime", r.time));
					list.add(item);
				}
			}
			return ok(list);
		} else if (action.equals("replyBroad")) {
			if (p.get("content").trim().isEmpty()) {
				return fail("内容为空");
			}
			Reply r = new Reply();
			r.id = ++seq;
			r.time = System.currentTimeMillis();
			r.user = me.id;
			r.content = p.get("content");
			broad.replies.add(r);
			notice(broad.user, me, "1", r.content, String.valueOf(broad.id));
			return ok(obj("id", String.valueOf(r.id), "backCount", broad.replies.size()));
		} else if (action.equals("praiseBroad")) {
			if (broad.praisers.add(me.id)) {
				notice(broad.user, me, "2", broad.content, String.valueOf(broad.id));
			}
			return ok(broad.praisers.size());
		}
		return fail("unknown call " + action);
	}

	private void follow(User me, User other) {
		if (me.follows.add(other.id)) {
			notice(other.id, me, "4", "", me.id);
		}
	}

	/** A news item for the user `to` about what `from` did, unless they are the same. */
	private void notice(String to, User from, String type, String content, String transto) {
		if (!to.equals(from.id)) {
			News n = new News();
			n.id = ++seq;
			n.time = System.currentTimeMillis();
			n.to = to;
			n.from = from.id;
			n.type = type;
			n.content = content;
			n.transto = transto;
			news.add(n);
			if (chat != null) {
				chat.noticeNews(Long.parseLong(to), n.time);
			}
		}
	}

	private List<Object> nearby(User me, Map<String, String> p) {
		final double lng = Double.parseDouble(p.get("longitude")), lat = Double.parseDouble(p.get("latitude"));
		int sex = Integer.parseInt(p.get("sex"));
		String game = p.get("filterProductId"); // "" or none: any game
		List<Object[]> found = new ArrayList<Object[]>();
		for (User u : users.values()) {
			if (u != me && u.visible && u.geotable != null && u.geotable.equals(p.get("geotableId"))
					&& (sex == -1 || u.gender == sex) && (game == null || game.isEmpty() || u.games.contains(game))) {
				found.add(new Object[] { distance(lat, lng, u.lat, u.lng), u });
			}
		}
		Collections.sort(found, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return Double.compare((Double) a[0], (Double) b[0]);
			}
		});
		List<Object> list = new ArrayList<Object>();
		int from = Integer.parseInt(p.get("pageIndex")) * LBS_PAGE;
		for (Object[] f : found.subList(Math.min(from, found.size()), Math.min(from + LBS_PAGE, found.size()))) {
			User u = (User) f[1];
			list.add(obj("sdkUserPriId", u.id, "distance", Math.round((Double) f[0]), "latitude", u.lat,
					"longitude", u.lng));
		}
		return list;
	}

	/** Metres between two points on the earth (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private Map<String, Object> user(User u, User viewer) {
		List<Object> sns = new ArrayList<Object>();
		for (Integer s : u.sns) {
			sns.add(String.valueOf(s));
		}
		return obj("sdkUserPriId", u.id, "nickName", u.nickName, "signature", u.signature, "head", u.head,
				"gender", u.gender, "age", u.age, "area", u.area, "vip", 0, "snsList", sns, "productList",
				gamesOf(u.games), "relation", viewer.follows.contains(u.id) ? 1 : 0);
	}

	private Map<String, Object> broad(Broad b, User viewer) {
		Map<String, Object> item = user(users.get(b.user), viewer);
		item.putAll(obj("broadMsgid", String.valueOf(b.id), "content", b.content, "icon", b.icon, "breIcon",
				b.icon, "publishTime", b.time, "niceCount", b.praisers.size(), "backCount", b.replies.size()));
		return item;
	}

	private Broad broad(String id) {
		for (Broad b : broads) {
			if (String.valueOf(b.id).equals(id)) {
				return b;
			}
		}
		return null;
	}

	/** Paging of the newest-first lists: direction 1 continues below lastId, 0 starts at the top. */
	private static boolean after(long id, Map<String, String> p) {
		return !"1".equals(p.get("direction")) || id < num(p.get("lastId"));
	}

	private List<Object> gamesOf(Collection<String> ids) {
		List<Object> list = new ArrayList<Object>();
		for (String id : ids) {
			if (games.containsKey(id)) {
				list.add(games.get(id));
			}
		}
		return list;
	}

	/** Page n (from 1) of GAME_PAGE items. */
	private static List<Object> page(List<Object> list, int n) {
		int from = Math.min(Math.max(n - 1, 0) * GAME_PAGE, list.size());
		return new ArrayList<Object>(list.subList(from, Math.min(from + GAME_PAGE, list.size())));
	}

	private User phoneOwner(String phone) {
		for (User u : users.values()) {
			if (u.phone != null && u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** Keeps an upload and returns its path, which keeps the uploaded file's extension. */
	private String store(String prefix, String fileName, byte[] data) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		String path = prefix + (++seq) + (dot < 0 ? ".png" : fileName.substring(dot));
		files.put(path, data);
		return path;
	}

	/** The parameter, or what was there when it was not sent. */
	private static String or(String param, String current) {
		return param == null ? current : param;
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private static long date(String s) {
		try {
			return s.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime();
		} catch (Exception e) {
			throw new IllegalArgumentException("bad date " + s);
		}
	}

	private static Object[] ok(Object result) {
		return new Object[] { 1, "", result };
	}

	private static Object[] fail(String errMsg) {
		return new Object[] { 0, errMsg, null };
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	/** Form fields, and for multipart/form-data the uploaded files (their names under key + the field's filename). */
	private static void readParams(HttpExchange ex, Map<String, String> p, Map<String, byte[]> uploads)
			throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			buf.write(b, 0, n);
		}
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			String body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
			for (String part : body.split(Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				int nameAt = part.indexOf("name=\"");
				if (split < 0 || nameAt < 0 || nameAt > split) {
					continue;
				}
				String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
				String data = part.substring(split + 4, part.length() - 2);
				int fileAt = part.indexOf("filename=\"");
				if (fileAt >= 0 && fileAt < split) {
					uploads.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
					data = part.substring(fileAt + 10, part.indexOf('"', fileAt + 10));
				}
				p.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		} else {
			for (String pair : buf.toString("UTF-8").split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
	}

	static String json(Object o) {
		if (o == null) {
			return "null";
		} else if (o instanceof Number || o instanceof Boolean) {
			return String.valueOf(o);
		} else if (o instanceof Map) {
			StringBuilder s = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				s.append(s.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return s.append('}').toString();
		} else if (o instanceof Collection) {
			StringBuilder s = new StringBuilder("[");
			for (Object e : (Collection<?>) o) {
				s.append(s.length() > 1 ? "," : "").append(json(e));
			}
			return s.append(']').toString();
		}
		StringBuilder s = new StringBuilder("\"");
		for (char c : o.toString().toCharArray()) {
			if (c == '"' || c == '\\') {
				s.append('\\').append(c);
			} else if (c < 0x20) {
				s.append(String.format("\\u%04x", (int) c));
			} else {
				s.append(c);
			}
		}
		return s.append('"').toString();
	}
}
