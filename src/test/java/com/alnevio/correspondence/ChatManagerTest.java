/*
 * Runs ChatManager end to end against a ChatServer on loopback, with user A in this JVM and user B
 * in a child JVM started from Peer. start() brings up the server, logs A in and registers A's
 * listeners, then launches B and waits for B's "@login" line. A's callbacks append short text
 * lines to events, and a reader thread copies B's stdout lines into peerEvents. Each test calls
 * A's API, or writes a command to B's stdin, and then waits on the two queues by prefix with
 * next(). All tests share one server, one pair of sessions and both queues, so any lines a test
 * leaves behind stay queued for later tests.
 */
package com.alnevio.correspondence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ZXIN.FGroupInfo;
import ZXIN.FriendInfo;
import ZXIN.GroupMsg;
import ZXIN.RelationInfoMsg;
import ZXIN.STMTYPE;

import com.alnevio.correspondence.constant.Constants;
import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.correspondence.interfaces.OnFileMessageListener;
import com.alnevio.correspondence.interfaces.OnFriendMessageListener;
import com.alnevio.correspondence.interfaces.OnGetUserAllFriendsListener;
import com.alnevio.correspondence.interfaces.OnGroupCreateListener;
import com.alnevio.correspondence.interfaces.OnGroupUpdateMessageListener;
import com.alnevio.correspondence.interfaces.OnLoginListener;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubserver.chat.ChatServer;

/**
 * ChatManager against the chat stand-in on loopback. User A is this JVM's ChatManager; user B is
 * a ChatManager in a second JVM (Constants.SIGN_KEY is a static, so one JVM holds one key), driven
 * through its stdin and reporting on its stdout.
 */
public class ChatManagerTest {

    /**
     * A is also cast to int as the first argument of createGroup in the group test.
     */
    private static final long A = 101, B = 202;

    /**
     * A class-wide rule, so the folders "a" and "b" used as the two users' cache paths last
     * through every test and are deleted after stop().
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static ChatServer server;
    private static ChatManager chat;
    private static Process peer;
    private static PrintWriter toPeer;
    /**
     * A's callback results as text lines; filled from ChatManager's callback threads and drained
     * by next() on the test thread.
     */
    private static final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Lines printed by B's process, in arrival order, copied here by the reader thread started in
     * start().
     */
    private static final BlockingQueue<String> peerEvents = new LinkedBlockingQueue<>();

    /**
     * Writes the static connection and cache settings in Constants; both start() and Peer.main
     * call it before constructing their ChatManager.
     */
    private static void point(int port, String cachePath) {
        Constants.DEBUG = false;
        Constants.SERVER_HOST = "127.0.0.1";
        Constants.SERVER_PORT = port;
        Constants.CACHE_FILE_PATH = cachePath;
    }

    /**
     * Starts an asynchronous login and returns at once; the outcome arrives later in q as "login"
     * or as "login failed <err>".
     */
    private static void login(ChatManager chat, long uid, BlockingQueue<String> q) {
        chat.login("imei", "model", "maker", uid, "pwd", "game1", "project", null, 20000, new OnLoginListener() {
            public void onLoginSuccessed() {
                q.add("login");
            }

            public void onLoginFailed(String err, boolean isServerErr) {
                q.add("login failed " + err);
            }
        });
    }

    /**
     * The 30 s deadline covers the whole wait, not each poll: every poll gets only the time left,
     * and once that reaches zero or below poll returns null and the AssertionError is thrown.
     * Lines that do not start with prefix are taken off the queue and dropped, so a caller waiting
     * for "text" discards any earlier "invite ok" still in events.
     */
    private static String next(BlockingQueue<String> q, String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        String e;
        while ((e = q.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (e.startsWith(prefix)) {
                return e;
            }
        }
        throw new AssertionError("no event " + prefix);
    }

    /**
     * Turns a CallBack outcome into "<name> ok" or "<name> failed <err>" on events, so a test can
     * match it with next(events, name).
     */
    private static CallBack callBack(String name) {
        return new CallBack() {
            public void onSuccessed() {
                events.add(name + " ok");
            }

            public void onFailed(String err) {
                events.add(name + " failed " + err);
            }
        };
    }

    /**
     * Does the same for send results; the delivery time passed to onSuccessed is dropped.
     */
    private static OnSendMsgResultListener sent(String name) {
        return new OnSendMsgResultListener() {
            public void onSuccessed(long time) {
                events.add(name + " ok");
            }

            public void onFailed(String err) {
                events.add(name + " failed " + err);
            }
        };
    }

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the server bind a free port, which getPort() then hands to both users.
        server = new ChatServer(0);
        Thread t = new Thread(server);
        // Marks the thread as a daemon so a server thread that is still running does not keep the
        // JVM alive after the tests.
        t.setDaemon(true);
        t.start();
        // The settings must be in place before the ChatManager below is built; B gets the same
        // port and its own folder through its arguments.
        point(server.getPort(), tmp.newFolder("a").getPath());
        chat = new ChatManager();
        login(chat, A, events);
        assertEquals("login", next(events, "login"));
        // A only records exit updates, as "exited <grp> <from> [toIds]", which the group test
        // checks.
        chat.registerOnGroupUpdateMessageListener(new OnGroupUpdateMessageListener() {
            public void onGroupUpdate(long grpId) {
            }

            public void onUserAddGroupUpdate(long id, long pushTime, long[] uids, GroupMsg msg) {
            }

            public void onUserExitGroupUpdate(long id, long pushTime, GroupMsg msg) {
                events.add("exited " + msg.grpId + " " + msg.fromId + " " + Arrays.toString(msg.toIds));
            }
        });
        // A only records accepted friend requests, as "accepted by <fromId>", which the friend
        // test checks.
        chat.registerOnFriendMessageListener(new OnFriendMessageListener() {
            public void addFriendInviteMsg(long msgId, long pushTime, RelationInfoMsg msg) {
            }

            public void addFriendMsgAccepted(long msgId, long pushTime, RelationInfoMsg msg) {
                events.add("accepted by " + msg.fromId);
            }

            public void addFriendMsgRefused(long msgId, long pushTime, RelationInfoMsg msg) {
            }
        });

        // Starts B with the same java binary and classpath, passing the server port and B's cache
        // folder. B's stderr goes to this process's stderr, so B's failures show in the test
        // output.
        peer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), Peer.class.getName(), String.valueOf(server.getPort()),
                tmp.newFolder("b").getPath()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Autoflush makes each println reach B's stdin at once, so a command is not held in the
        // writer's buffer.
        toPeer = new PrintWriter(peer.getOutputStream(), true);
        // This thread ends when B's stdout closes, which happens when B exits.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    peerEvents.add(line);
                }
            } catch (Exception e) {
                // peer gone
            }
        });
        reader.setDaemon(true);
        reader.start();
        // Peer prints "@login" only after its login succeeded and all its listeners are
        // registered, so B can receive from the first test onward. If B's login fails, B exits
        // with status 1 and this wait times out.
        assertEquals("@login", next(peerEvents, "@login"));
    }

    @AfterClass
    public static void stop() throws Exception {
        // Closing B's stdin ends Peer's read loop, so B resets and exits with status 0; B is
        // killed if it has not exited within 10 s.
        if (peer != null) {
            toPeer.close();
            if (!peer.waitFor(10, TimeUnit.SECONDS)) {
                peer.destroyForcibly();
            }
        }
        // A is reset before the server closes.
        chat.reset();
        server.close();
    }

    @Test
    public void loginConnectsAndKeepsTheName() {
        assertTrue(chat.checkClientConnect());
        assertEquals(A, chat.getLoginName());
    }

    @Test
    public void textToUserIsDeliveredAndAcknowledged() throws Exception {
        // Message id 1 goes to B directly; A's send result and B's receipt land in different
        // queues, so the order of the two waits does not matter.
        chat.sendMsg(1, B, "hello B", sent("text"));
        assertEquals("text ok", next(events, "text"));
        // For a message to a single user, B reports group id 0, so the expected line is "@msg 0
        // 101 hello B".
        assertEquals("@msg 0 " + A + " hello B", next(peerEvents, "@msg 0"));
    }

    @Test
    public void fileToUserArrivesWhole() throws Exception {
        // 3072 * 2 + 100 = 6244 bytes, filled from a fixed seed, so every run sends the same
        // content.
        byte[] data = new byte[3072 * 2 + 100];
        new Random(7).nextBytes(data);
        File file = tmp.newFile("payload.bin");
        Files.write(file.toPath(), data);
        chat.sendFileMsg(2, B, file.getPath(), sent("file"));
        assertEquals("file ok", next(events, "file"));
        // Removes the "@file 101 " prefix, leaving the path where B's ChatManager stored the file,
        // which is then compared byte for byte with the original.
        String path = next(peerEvents, "@file " + A + " ").substring(("@file " + A + " ").length());
        assertArrayEquals(data, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void groupCreateInviteMessageAndExit() throws Exception {
        // The group is created with A's id cast to int; the new id comes back as "created
        // <grpId>".
        chat.createGroup((int) A, "room", new OnGroupCreateListener() {
            public void onCreateSuccessed(long grpId) {
                events.add("created " + grpId);
            }

            public void onCreateFailed(String err) {
                events.add("created failed " + err);
            }
        });
        // substring(8) drops the 8 characters of "created ", so for example "created 5" gives 5.
        long grpId = Long.parseLong(next(events, "created").substring(8));
        chat.groupInvite(grpId, new long[] { B }, callBack("invite"));
        assertEquals("invite ok", next(events, "invite"));
        // B receives the invite as an add update whose uid array holds only B, printed as "@added
        // <grp> [202]".
        assertEquals("@added " + grpId + " [" + B + "]", next(peerEvents, "@added"));
        chat.sendGroupMsg(3, grpId, "hi room", 0, sent("group text"));
        assertEquals("group text ok", next(events, "group text"));
        assertEquals("@msg " + grpId + " " + A + " hi room", next(peerEvents, "@msg " + grpId));
        // B leaves the group through its stdin command; B reports its own result as "@exit ok",
        // and A receives an exit update.
        toPeer.println("exit " + grpId);
        assertEquals("@exit ok", next(peerEvents, "@exit"));
        // The test expects the exit update at A to carry fromId 0 and toIds [202].
        assertEquals("exited " + grpId + " 0 [" + B + "]", next(events, "exited"));
    }

    @Test
    public void friendRequestAccepted() throws Exception {
        // A invites B with "game1", the same value both users passed at login.
        chat.inViteFriend(A, B, "game1", 0, callBack("invite friend"));
        assertEquals("invite friend ok", next(events, "invite friend"));
        assertEquals("@friend request " + A, next(peerEvents, "@friend request"));
        // B accepts by calling addFriend(B, A, 0); A then sees the acceptance with B as the
        // sender.
        toPeer.println("accept " + A);
        assertEquals("@accept ok", next(peerEvents, "@accept"));
        assertEquals("accepted by " + B, next(events, "accepted"));
        // After the acceptance, A's friend list is expected to hold exactly B, checked through the
        // length and the first entry.
        chat.selectUserAllFriends(A, 0, new OnGetUserAllFriendsListener() {
            public void onSuccessed(long[] blackList, FriendInfo[] friends, FGroupInfo[] fgroups) {
                events.add("friends " + friends.length + " " + friends[0].friendId);
            }

            public void onFailed(String err) {
                events.add("friends failed " + err);
            }
        });
        assertEquals("friends 1 " + B, next(events, "friends"));
    }

    @Test
    public void failedRequestReachesOnFailed() throws Exception {
        // 987654 is a group id that no test creates; the server's error text reaches onFailed
        // unchanged and becomes part of the event line.
        chat.joinGroup(987654, callBack("join"));
        assertEquals("join failed 群不存在", next(events, "join"));
    }

    /** User B: logs in, prints what it receives and runs the commands read from stdin. */
    public static class Peer {
        public static void main(String[] args) throws Exception {
            // Output is UTF-8 with autoflush, so each report line reaches the parent as soon as it
            // is printed.
            PrintStream out = new PrintStream(System.out, true, "UTF-8");
            point(Integer.parseInt(args[0]), args[1]);
            ChatManager chat = new ChatManager();
            BlockingQueue<String> q = new LinkedBlockingQueue<>();
            login(chat, B, q);
            // Any outcome other than "login" ends the process with status 1, so the parent never
            // sees "@login" and its wait fails.
            if (!next(q, "login").equals("login")) {
                System.exit(1);
            }
            // Prints every text message B receives as "@msg <grp> <from> <text>"; the message id
            // and time are dropped.
            chat.registerOnMessageListener((msgId, grpId, fromId, msg, time) ->
                    out.println("@msg " + grpId + " " + fromId + " " + msg));
            chat.registerOnFileMessageListener(new OnFileMessageListener() {
                public void processMessage(long msgId, long groupId, long fromId, STMTYPE type, long time) {
                }

                public void processMessageProgress(long msgId, long groupId, long fromId, int percent) {
                }

                // Only a finished file is reported, with the local path that the parent reads
                // back; start and progress events are ignored.
                public void processMessageFinished(long msgId, long groupId, long fromId, String path, String url) {
                    out.println("@file " + fromId + " " + path);
                }
            });
            chat.registerOnGroupUpdateMessageListener(new OnGroupUpdateMessageListener() {
                public void onGroupUpdate(long grpId) {
                }

                public void onUserAddGroupUpdate(long id, long pushTime, long[] uids, GroupMsg msg) {
                    out.println("@added " + msg.grpId + " " + Arrays.toString(uids));
                }

                public void onUserExitGroupUpdate(long id, long pushTime, GroupMsg msg) {
                }
            });
            chat.registerOnFriendMessageListener(new OnFriendMessageListener() {
                public void addFriendInviteMsg(long msgId, long pushTime, RelationInfoMsg msg) {
                    out.println("@friend request " + msg.fromId);
                }

                public void addFriendMsgAccepted(long msgId, long pushTime, RelationInfoMsg msg) {
                }

                public void addFriendMsgRefused(long msgId, long pushTime, RelationInfoMsg msg) {
                }
            });
            // Printed only after every listener is registered; the parent treats this line as the
            // sign that B is ready.
            out.println("@login");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                // Commands are single-space separated, such as "exit 5" or "accept 101"; the
                // callback captures cmd, so each reply starts with the command word, as in "@exit
                // ok".
                String[] cmd = line.split(" ");
                CallBack done = new CallBack() {
                    public void onSuccessed() {
                        out.println("@" + cmd[0] + " ok");
                    }

                    public void onFailed(String err) {
                        out.println("@" + cmd[0] + " failed " + err);
                    }
                };
                // Lines other than "exit" and "accept" are read and ignored.
                if (cmd[0].equals("exit")) {
                    chat.exitGroup(Long.parseLong(cmd[1]), done);
                } else if (cmd[0].equals("accept")) {
                    // B accepts the request that came from the user id in cmd[1].
                    chat.addFriend(B, Long.parseLong(cmd[1]), 0, done);
                }
            }
            // Reached when the parent closes B's stdin in stop().
            chat.reset();
            System.exit(0);
        }
    }
}
