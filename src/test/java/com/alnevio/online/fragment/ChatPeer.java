/*
 * A second chat user for the UI tests: the constructor completes the user's profile, starts main
 * in a new JVM, and collects that process's stdout lines in out until "@login" appears. The test
 * then writes commands with send(), polls printed() for the replies, and ends the process with
 * close(). In the child, main logs in, registers listeners that print what arrives, and then runs
 * one command per stdin line until end of input. Each command's outcome is printed as "@<cmd> ok"
 * or "@<cmd> failed <err>".
 */
package com.alnevio.online.fragment;

import com.alnevio.correspondence.ChatManager;
import com.alnevio.correspondence.constant.Constants;
import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.correspondence.interfaces.OnFileMessageListener;
import com.alnevio.correspondence.interfaces.OnGetGroupInfoListener;
import com.alnevio.correspondence.interfaces.OnGetGroupInfosListener;
import com.alnevio.correspondence.interfaces.OnGroupCreateListener;
import com.alnevio.correspondence.interfaces.OnGroupUpdateMessageListener;
import com.alnevio.correspondence.interfaces.OnLoginListener;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;

import ZXIN.GroupInfo;
import ZXIN.GroupMsg;
import ZXIN.STMTYPE;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A second user of the chat and social stand-ins: a ChatManager in another JVM (Constants.SIGN_KEY
 * is static), with a complete profile at the social stand-in. Reads commands ("join G", "msg TO
 * TEXT", "group G TEXT", "file TO PATH", "groupfile G PATH", "room UID NAME": a room with UID in
 * it, "groups") and prints what it receives ("@msg GRP FROM TEXT", "@file GRP FROM PATH", "@added
 * GRP", "@exit GRP FROM [IDS]", "@group GRP NAME", "@groups [GRP:NAME, ...]") and how each
 * command ended ("@cmd ok").
 */
public class ChatPeer {

	private final Process process;
	private final PrintWriter in;
	/**
	 * Appended by the reader thread while the test thread scans it in printed(); a copy-on-write
	 * list lets both run without locking.
	 */
	private final List<String> out = new CopyOnWriteArrayList<String>();

	/** Starts user uid (named nickName) in a new JVM against the stand-ins that SocialHost named. */
	public ChatPeer(long uid, String nickName, File cacheDir) throws Exception {
		// The profile is completed at the social server before the process starts, so the peer
		// logs in as a complete user.
		profile(String.valueOf(uid), nickName);
		// The child gets the chat port from the "social.chat.port" system property, then the uid
		// and the cache directory, in the order main reads them.
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), ChatPeer.class.getName(), System.getProperty("social.chat.port"),
				String.valueOf(uid), cacheDir.getPath())
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		in = new PrintWriter(process.getOutputStream(), true);
		Thread reader = new Thread(() -> {
			try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
				for (String line; (line = lines.readLine()) != null;) {
					out.add(line);
				}
			} catch (Exception e) {
				// the peer is gone
			}
		});
		reader.setDaemon(true);
		reader.start();
		// Polls every 50 ms for up to 30 s; the constructor fails if the child has not printed
		// "@login" by then.
		long end = System.currentTimeMillis() + 30000;
		while (printed("@login") == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		if (printed("@login") == null) {
			throw new AssertionError("the peer did not log in");
		}
	}

	public void send(String command) {
		in.println(command);
	}

	/** The first line the peer has printed that starts with prefix, or null. */
	public String printed(String prefix) {
		for (String line : out) {
			if (line.startsWith(prefix)) {
				return line;
			}
		}
		return null;
	}

	public void close() throws InterruptedException {
		// Closing stdin ends main's read loop, so the child resets and exits; it is killed after
		// 10 s.
		in.close();
		if (!process.waitFor(10, TimeUnit.SECONDS)) {
			process.destroyForcibly();
		}
	}

	/** Makes user id's profile complete at the social stand-in, as an edit of it would. */
	public static void profile(String id, String nickName) {
		// Looks the user up first, then sets nickname, age, gender and area in one editUser call.
		SocialJobs.call(id, "getUserInfo");
		SocialJobs.call(id, "editUser", "nickName", nickName, "age", 20, "gender", 1, "area", "北京市");
	}

	public static void main(String[] args) throws Exception {
		final PrintStream out = new PrintStream(System.out, true, "UTF-8");
		Constants.DEBUG = false;
		Constants.SERVER_HOST = "127.0.0.1";
		Constants.SERVER_PORT = Integer.parseInt(args[0]);
		// A "/" is appended to the cache path given on the command line.
		Constants.CACHE_FILE_PATH = args[2] + "/";
		long uid = Long.parseLong(args[1]);
		final ChatManager chat = new ChatManager();
		final BlockingQueue<String> login = new LinkedBlockingQueue<String>();
		// Logs in with "1001" as the game argument, the same value later used as the group id in
		// "join 1001".
		chat.login("peer", "model", "maker", uid, "", "1001", "", null, 20000, new OnLoginListener() {
			public void onLoginSuccessed() {
				login.add("ok");
			}

			public void onLoginFailed(String err, boolean isServerErr) {
				login.add(err);
			}
		});
		// poll returns null after 30 s, so a timeout exits with status 1 just like a failed login.
		if (!"ok".equals(login.poll(30, TimeUnit.SECONDS))) {
			System.exit(1);
		}
		chat.registerOnMessageListener((msgId, grpId, fromId, msg, time) -> out.println("@msg " + grpId + " " + fromId + " " + msg));
		chat.registerOnFileMessageListener(new OnFileMessageListener() {
			public void processMessage(long msgId, long groupId, long fromId, STMTYPE type, long time) {
			}

			public void processMessageProgress(long msgId, long groupId, long fromId, int percent) {
			}

			public void processMessageFinished(long msgId, long groupId, long fromId, String path, String url) {
				out.println("@file " + groupId + " " + fromId + " " + path);
			}
		});
		chat.registerOnGroupUpdateMessageListener(new OnGroupUpdateMessageListener() {
			public void onGroupUpdate(long grpId) {
				// A group update triggers a lookup of the group, printed as "@group <id> <name>";
				// a failed lookup prints nothing.
				chat.selectGroupInfoById(grpId, "", new OnGetGroupInfoListener() {
					public void onSuccessed(GroupInfo info, String md5) {
						out.println("@group " + info.grpId + " " + info.grpName);
					}

					public void onFailed(String err) {
					}
				});
			}

			public void onUserAddGroupUpdate(long id, long pushTime, long[] uids, GroupMsg msg) {
				out.println("@added " + msg.grpId);
			}

			public void onUserExitGroupUpdate(long id, long pushTime, GroupMsg msg) {
				out.println("@exit " + msg.grpId + " " + msg.fromId + " " + Arrays.toString(msg.toIds));
			}
		});
		out.println("@login");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		// Message ids go up by one per send, starting at 1, across every kind of message.
		long msgId = 1;
		for (String line; (line = in.readLine()) != null;) {
			// The limit of 3 keeps spaces inside the message text, so "msg 42 hello there" gives
			// cmd[2] = "hello there".
			final String[] cmd = line.split(" ", 3);
			CallBack done = new CallBack() {
				public void onSuccessed() {
					out.println("@" + cmd[0] + " ok");
				}

				public void onFailed(String err) {
					out.println("@" + cmd[0] + " failed " + err);
				}
			};
			// Reports a send result through done, so sends print "@msg ok", "@group ok" and so on.
			OnSendMsgResultListener sent = new OnSendMsgResultListener() {
				public void onSuccessed(long time) {
					done.onSuccessed();
				}

				public void onFailed(String err) {
					done.onFailed(err);
				}
			};
			// "groups" is handled first because it has no numeric argument; its failure is
			// reported through done.
			if (cmd[0].equals("groups")) {
				chat.selectGroupInfos("", new OnGetGroupInfosListener() {
					public void onSuccessed(GroupInfo[] infos, String md5) {
						List<String> ids = new ArrayList<String>();
						for (GroupInfo info : infos) {
							ids.add(info.grpId + ":" + info.grpName);
						}
						out.println("@groups " + ids);
					}

					public void onFailed(String err) {
						done.onFailed(err);
					}
				});
				continue;
			}
			// Every other command needs a number as its second word; anything else throws here and
			// ends the process.
			long to = Long.parseLong(cmd[1]);
			if (cmd[0].equals("join")) {
				chat.joinGroup(to, done);
			} else if (cmd[0].equals("msg")) {
				chat.sendMsg(msgId++, to, cmd[2], sent);
			} else if (cmd[0].equals("group")) {
				chat.sendGroupMsg(msgId++, to, cmd[2], 0, sent);
			} else if (cmd[0].equals("file")) {
				chat.sendFileMsg(msgId++, to, cmd[2], sent);
			} else if (cmd[0].equals("groupfile")) {
				chat.sendGroupFileMsg(msgId++, to, cmd[2], 0, sent);
			} else if (cmd[0].equals("room")) {
				chat.createGroup((int) uid, cmd[2], new OnGroupCreateListener() {
					public void onCreateSuccessed(long grpId) {
						out.println("@room " + grpId);
						chat.groupInvite(grpId, new long[] { to }, done);
					}

					public void onCreateFailed(String err) {
						done.onFailed(err);
					}
				});
			}
		}
		// Reached when the test closes stdin; unknown command words are ignored until then.
		chat.reset();
		System.exit(0);
	}
}
