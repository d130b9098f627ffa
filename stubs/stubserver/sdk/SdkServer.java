/*
 * Stand-in for the login SDK's server (com.zz.sdk2: UserUtil through ConnectionUtil). It keeps, in
 * memory, accounts with their passwords as the client sends them (MD5), the quick-login account of
 * each device and the account linked to each Facebook user. Form POSTs, JSON answers:
 * status 0 ok, -1 no such account, 2 wrong password (login, password change) or account taken
 * (register), 1 with errCode/errDesc for a request it cannot serve.
 *
 * Start: mvn -B -q compile exec:java -Dexec.mainClass=stubserver.sdk.SdkServer -Dexec.args="8090"
 */
package stubserver.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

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

	private final HttpServer mServer;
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

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String answer = answer(ex.getRequestURI().getPath(), form(ex.getRequestBody()));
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
				a = newAccount((quick ? "guest" : "fb") + (mLastCode + 1), md5(made));
				a.made = made;
				links.put(key, a);
			}
			return json(0, "code", a.code, "loginName", a.name, "password", a.made);
		}
		return null;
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

	/** The password as the client sends it (com.zz.sdk2.util.Md5Code). */
	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
