/*
 * Stand-in for the login SDK's server (com.zz.sdk2: UserUtil through ConnectionUtil). It keeps, in
 * memory, accounts with their passwords as the client sends them (MD5), the quick-login account of
 * each device and the account linked to each Facebook user. Form POSTs, JSON answers:
 * status 0 ok, -1 no such account, 2 wrong password (login, password change) or account taken
 * (register), 1 with errCode/errDesc for a request it cannot serve.
 * <p>
 * The recharge: the pay list that it holds for each game server (PAY_LISTS), the same list priced
 * for a price point ("prop" list), orders (charge) per channel with their extras, and the feedback
 * that confirms a Google Play or Taiwan Mobile payment. /pay/page stands for the payment sites that
 * web channels open: it leads to the order's failure address unless markPaid(order), a test's own
 * call, marked the order paid, and then to its success address.
 *
 * Start: mvn -B -q compile exec:java -Dexec.mainClass=stubserver.sdk.SdkServer -Dexec.args="8091"
 */
package stubserver.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zz.sdk2.util.Md5Code;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkServer implements HttpHandler {

	static class Account {
		final String name, code;
		String password;
		/** Plain password that the server made (quick and Facebook accounts) until it is changed. */
		String made;

		Account(String name, String code, String password) {
			this.name = name;
			this.code = code;
			this.password = password;
		}
	}

	static class Order {
		final String no, kind, loginName, goodsId, amount;
		/** Google Play's developer payload, MyCard's auth code. */
		String sign;
		boolean paid;

		Order(String no, String kind, String loginName, String goodsId, String amount) {
			this.no = no;
			this.kind = kind;
			this.loginName = loginName;
			this.goodsId = goodsId;
			this.amount = amount;
		}
	}

	/**
	 * The pay list of each game server: its Google Play settings and its channels (com.zz.sdk2's
	 * PayChannel JSON: type is the PayType code; goodsId the Google SKU, the Taiwan Mobile product or
	 * the obbelia "serviceId.appSecret").
	 */
	static final String[][] PAY_LISTS = { { "1", "\"googleOn\":false,\"googleBlackCard\":true,\"googlePayMax\":3000",
			"{\"id\":\"11\",\"type\":1,\"name\":\"gashPlus_GASH+台湾\",\"currency\":\"TWD\"}",
			"{\"id\":\"12\",\"type\":13,\"currency\":\"TWD\"}",
			"{\"id\":\"13\",\"type\":6,\"currency\":\"TWD\"}",
			"{\"id\":\"14\",\"type\":7,\"currency\":\"TWD\"}",
			"{\"id\":\"15\",\"type\":8,\"currency\":\"TWD\"}",
			"{\"id\":\"16\",\"type\":9,\"goodsId\":\"twm0001\",\"currency\":\"TWD\"}",
			"{\"id\":\"17\",\"type\":10,\"goodsId\":\"zz.coin.1\",\"currency\":\"USD\"}",
			"{\"id\":\"18\",\"type\":45,\"goodsId\":\"svc1001.s3cr3t\",\"currency\":\"USD\"}",
			"{\"id\":\"19\",\"type\":40,\"currency\":\"MYR\"}" },
			{ "2", "\"googleOn\":false", "{\"id\":\"21\",\"type\":2,\"currency\":\"HKD\"}",
			"{\"id\":\"22\",\"type\":50,\"currency\":\"THB\"}" } };

	private final HttpServer mServer;
	private final Map<String, Order> mOrders = new HashMap<String, Order>();
	private int mLastOrder = 20140000;
	private final Map<String, Account> mAccounts = new HashMap<String, Account>();
	private final Map<String, Account> mDevices = new HashMap<String, Account>();
	private final Map<String, Account> mFacebook = new HashMap<String, Account>();
	private final SecureRandom mRandom = new SecureRandom();
	private int mLastCode = 10000;

	public static void main(String[] args) throws IOException {
		SdkServer s = start(Integer.parseInt(args[0]));
		System.out.println("SDK server on http://127.0.0.1:" + s.getPort() + "/");
	}

	/** Starts on a loopback port (0: a free one). */
	public static SdkServer start(int port) throws IOException {
		return new SdkServer(port);
	}

	private SdkServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this);
		mServer.setExecutor(Executors.newCachedThreadPool());
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** A test's own call: the payment site takes the order as paid. */
	public synchronized void markPaid(String order) {
		Order o = mOrders.get(order);
		if (o != null) {
			o.paid = true;
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/pay/page") || path.startsWith("/pay/return/")) {
			site(ex, path, ex.getRequestURI().getQuery());
			return;
		}
		Map<String, String> p = form(ex.getRequestBody());
		p.put("", "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
		String answer = answer(path, p);
		byte[] b = (answer == null ? "" : answer).getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(answer == null ? 404 : 200, b.length == 0 ? -1 : b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	synchronized String answer(String path, Map<String, String> p) {
		String name = p.get("loginName"), password = p.get("password");
		Account a = name == null ? null : mAccounts.get(name);
		if (path.equals("/user/login") || path.equals("/user/password")) {
			if (a == null) {
				return json(-1);
			}
			if (!a.password.equals(password)) {
				return json(2);
			}
			if (path.equals("/user/login")) {
				return json(0, "code", a.code, "loginName", a.name);
			}
			String newPassword = p.get("newPassword");
			if (newPassword == null || newPassword.length() == 0) {
				return json(1, "errCode", "E_PARAM", "errDesc", "no new password");
			}
			a.password = newPassword;
			a.made = null;
			return json(0);
		} else if (path.equals("/user/register")) {
			if (name == null || name.length() == 0 || password == null || password.length() == 0) {
				return json(1, "errCode", "E_PARAM", "errDesc", "no account or password");
			}
			if (a != null) {
				return json(2);
			}
			a = newAccount(name, password);
			return json(0, "code", a.code, "loginName", a.name);
		} else if (path.equals("/user/quick") || path.equals("/user/facebook")) {
			boolean quick = path.equals("/user/quick");
			String key = p.get(quick ? "deviceId" : "fbId");
			if (key == null || key.length() == 0) {
				return json(1, "errCode", "E_PARAM", "errDesc", quick ? "no device id" : "no Facebook id");
			}
			Map<String, Account> links = quick ? mDevices : mFacebook;
			a = links.get(key);
			if (a == null) {
				String made = Long.toString(Math.abs(mRandom.nextLong()), 36);
				while (mAccounts.containsKey((quick ? "guest" : "fb") + (mLastCode + 1))) {
					mLastCode++;
				}
				a = newAccount((quick ? "guest" : "fb") + (mLastCode + 1), Md5Code.md5Code(made));
				a.made = made;
				links.put(key, a);
			}
			return json(0, "code", a.code, "loginName", a.name, "password", a.made);
		} else if (path.startsWith("/pay/")) {
			return pay(path.substring("/pay/".length()), p);
		}
		return null;
	}

	private String pay(String action, Map<String, String> p) {
		String name = p.get("loginName");
		if (name == null || !mAccounts.containsKey(name)) {
			return json(-1);
		}
		if (action.equals("list") || action.equals("prop")) {
			String price = p.get("propId");
			if (action.equals("prop") && price(price) < 0.01) {
				return json(1, "errCode", "E_PARAM", "errDesc", "bad price point");
			}
			for (String[] list : PAY_LISTS) {
				if (list[0].equals(p.get("serverId"))) {
					StringBuilder sb = new StringBuilder("{\"status\":0,").append(list[1]).append(",\"payTime\":\"")
							.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())).append("\",\"paies\":[");
					for (int i = 2; i < list.length; i++) {
						sb.append(i > 2 ? "," : "").append(price == null ? list[i] : list[i].substring(0, list[i].length() - 1)
								+ ",\"propId\":\"" + price + "\",\"amount\":" + price + "}");
					}
					return sb.append("]}").toString();
				}
			}
			return json(1, "errCode", "E_SERVER", "errDesc", "no pay list for this game server");
		} else if (action.startsWith("order/")) {
			String kind = action.substring("order/".length()), amount = p.get("amount");
			if (price(amount) < 0.01) {
				return json(1, "errCode", "E_PARAM", "errDesc", "bad amount");
			}
			Order o = new Order(String.valueOf(++mLastOrder), kind, name, p.get("goodsId"), amount);
			o.sign = Long.toString(Math.abs(mRandom.nextLong()), 36);
			mOrders.put(o.no, o);
			String base = p.get("");
			if (kind.equals("google")) {
				return json(0, "cmgeOrderNum", o.no, "_d_", o.sign);
			} else if (kind.equals("twmobile") || kind.equals("obbelia")) {
				return json(0, "cmgeOrderNum", o.no);
			}
			return json(0, "cmgeOrderNum", o.no, "orderUrl", base + "pay/page?order=" + o.no,
					"callBackUrl", base + "pay/return/ok?order=" + o.no, "failedCallBackUrl",
					base + "pay/return/fail?order=" + o.no, "authCode", kind.equals("mycard") ? o.sign : null,
					"facMemId", kind.equals("mycard") ? o.no : null);
		} else if (action.startsWith("feedback/")) {
			Order o = mOrders.get(p.get("cmgeOrderNum"));
			String kind = action.substring("feedback/".length());
			if (o == null || !o.kind.equals(kind) || !o.loginName.equals(name)) {
				return json(1, "errCode", "E_ORDER", "errDesc", "no such order");
			}
			if (kind.equals("google")) {
				String data = p.get("p_data");
				o.paid = o.sign.equals(field(data, "developerPayload")) && o.goodsId != null
						&& o.goodsId.equals(field(data, "productId"));
			} else if (kind.equals("twmobile")) {
				o.paid = "0".equals(p.get("status")) && p.get("tid") != null && p.get("tid").length() > 0;
			}
			return o.paid ? json(0) : json(1, "errCode", "E_UNPAID", "errDesc", "the payment is not confirmed");
		}
		return null;
	}

	/** The payment site: its page leads to the order's success or failure address. */
	private void site(HttpExchange ex, String path, String query) throws IOException {
		String no = query == null || !query.startsWith("order=") ? null : query.substring("order=".length());
		Order o;
		synchronized (this) {
			o = mOrders.get(no);
		}
		String text;
		if (o == null) {
			text = "no such order";
		} else if (path.startsWith("/pay/page")) {
			String to = "/pay/return/" + (o.paid ? "ok" : "fail") + "?order=" + no;
			ex.getResponseHeaders().set("Location", "http://" + ex.getRequestHeaders().getFirst("Host") + to);
			ex.sendResponseHeaders(302, -1);
			ex.close();
			return;
		} else {
			text = "order " + no + (o.paid ? " paid" : " not paid");
		}
		byte[] b = ("<html><body>" + text + "</body></html>").getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		ex.sendResponseHeaders(o == null ? 404 : 200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	private Account newAccount(String name, String password) {
		Account a = new Account(name, String.valueOf(++mLastCode), password);
		mAccounts.put(name, a);
		return a;
	}

	/** @param kv further keys and string values, in turn; null values are left out */
	private static String json(int status, String... kv) {
		StringBuilder sb = new StringBuilder("{\"status\":").append(status);
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				sb.append(",\"").append(kv[i]).append("\":\"")
						.append(kv[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			}
		}
		return sb.append('}').toString();
	}

	/** @return the amount, or -1 if s is none */
	static double price(String s) {
		return s != null && s.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(s) : -1;
	}

	/** @return the string value of the key in a flat JSON object, or null */
	static String field(String json, String key) {
		Matcher m = json == null ? null : Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m != null && m.find() ? m.group(1) : null;
	}

	private static Map<String, String> form(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : buf.toString("UTF-8").split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return p;
	}
}
