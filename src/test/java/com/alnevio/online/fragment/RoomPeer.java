package com.alnevio.online.fragment;

import ZXIN.GroupInfo;
import ZXIN.GroupMsg;

import com.alnevio.correspondence.ChatManager;
import com.alnevio.correspondence.constant.Constants;
import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.correspondence.interfaces.OnGetGroupInfoListener;
import com.alnevio.correspondence.interfaces.OnGetGroupInfosListener;
import com.alnevio.correspondence.interfaces.OnGroupCreateListener;
import com.alnevio.correspondence.interfaces.OnGroupUpdateMessageListener;
import com.alnevio.correspondence.interfaces.OnLoginListener;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A second user of the chat stand-in for RoomFragmentsTest (args: port, user id, cache folder):
 * prints what reaches it as "@..." lines and runs the commands read from stdin.
 */
public class RoomPeer {

	public static void main(String[] args) throws Exception {
		final PrintStream out = new PrintStream(System.out, true, "UTF-8");
		Constants.DEBUG = false;
		Constants.SERVER_HOST = "127.0.0.1";
		Constants.SERVER_PORT = Integer.parseInt(args[0]);
		Constants.CACHE_FILE_PATH = args[2];
		final long uid = Long.parseLong(args[1]);
		final ChatManager chat = new ChatManager();
		final BlockingQueue<String> login = new LinkedBlockingQueue<String>();
		chat.login("imei", "model", "maker", uid, "", "1001", "project", null, 20000, new OnLoginListener() {
			public void onLoginSuccessed() {
				login.add("@login");
			}

			public void onLoginFailed(String err, boolean isServerErr) {
				login.add("@login failed " + err);
			}
		});
		String loggedIn = login.poll(30, TimeUnit.SECONDS);
		chat.registerOnMessageListener((msgId, grpId, fromId, msg, time) -> out.println("@msg " + grpId + " " + fromId + " " + msg));
		chat.registerOnGroupUpdateMessageListener(new OnGroupUpdateMessageListener() {
			public void onGroupUpdate(long grpId) {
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
		out.println(loggedIn);
		OnSendMsgResultListener sent = new OnSendMsgResultListener() {
			public void onSuccessed(long time) {
				out.println("@sent");
			}

			public void onFailed(String err) {
				out.println("@sent failed " + err);
			}
		};
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			final String[] cmd = line.split(" ", 3);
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
						out.println("@groups failed " + err);
					}
				});
			} else if (cmd[0].equals("say")) {
				chat.sendGroupMsg(System.currentTimeMillis(), Long.parseLong(cmd[1]), cmd[2], 0, sent);
			} else if (cmd[0].equals("file")) {
				chat.sendGroupFileMsg(System.currentTimeMillis(), Long.parseLong(cmd[1]), cmd[2], 0, sent);
			} else if (cmd[0].equals("create")) {
				// create <name> <uid>: a room with that user invited
				chat.createGroup((int) uid, cmd[1], new OnGroupCreateListener() {
					public void onCreateSuccessed(long grpId) {
						chat.groupInvite(grpId, new long[] { Long.parseLong(cmd[2]) }, new CallBack() {
							public void onSuccessed() {
								out.println("@created " + grpId);
							}

							public void onFailed(String err) {
								out.println("@created failed " + err);
							}
						});
					}

					public void onCreateFailed(String err) {
						out.println("@created failed " + err);
					}
				});
			}
		}
		chat.reset();
		System.exit(0);
	}
}
