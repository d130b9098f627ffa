/*
 * Stand-in for the social platform's chat server (not the real one). It speaks the protocol of
 * com.alnevio.correspondence on a loopback port: ZXIN packages in Ice encapsulations, framed as
 * DataUtils does, head and body passed through CryptJni with the key ChatManager builds from the
 * login name. Users, groups, friend lists and game data live in memory.
 *
 * Start: mvn -B -q compile exec:java -Dexec.mainClass=stubserver.chat.ChatServer -Dexec.args="PORT"
 */
package stubserver.chat;

import Ice.Communicator;
import Ice.InputStream;

import ZXIN.CMD;
import ZXIN.CSBlackListAdd;
import ZXIN.CSBlackListDel;
import ZXIN.CSFriendAdd;
import ZXIN.CSFriendAddReq;
import ZXIN.CSFriendDel;
import ZXIN.CSFriendRefused;
import ZXIN.CSGetFrdRankList;
import ZXIN.CSGetGameRankList;
import ZXIN.CSGroupChgImg;
import ZXIN.CSGroupCreate;
import ZXIN.CSGroupInvite;
import ZXIN.CSGroupKick;
import ZXIN.CSGroupRename;
import ZXIN.CSLogin;
import ZXIN.CSSendMsg;
import ZXIN.CSUpdateGameData;
import ZXIN.FGroupInfo;
import ZXIN.FriendInfo;
import ZXIN.GameDataCmd;
import ZXIN.GameDataOpHead;
import ZXIN.GameDataPack;
import ZXIN.GroupCmd;
import ZXIN.GroupHead;
import ZXIN.GroupInfo;
import ZXIN.GroupMember;
import ZXIN.GroupMsg;
import ZXIN.GroupMsgType;
import ZXIN.GroupPack;
import ZXIN.GroupType;
import ZXIN.Header;
import ZXIN.IDTYPE;
import ZXIN.IdInfo;
import ZXIN.MSGTYPE;
import ZXIN.MsgInfo;
import ZXIN.RelationInfoMsg;
import ZXIN.RelationListCmd;
import ZXIN.RelationListOpHead;
import ZXIN.RelationListOpPack;
import ZXIN.RelationMsgType;
import ZXIN.SCGetGameRankList;
import ZXIN.SCGetRCMDFrd;
import ZXIN.SCGetRankList;
import ZXIN.SCGroupCreate;
import ZXIN.SCGroupQuery;
import ZXIN.SCGroupQuerySingle;
import ZXIN.SCLogin;
import ZXIN.SCPushMsg;
import ZXIN.SCRelationListQuery;
import ZXIN.SCSendMsg;
import ZXIN.StreamData;
import ZXIN.UserGameDetailData;

import com.alnevio.correspondence.utils.CryptJni;
import com.alnevio.correspondence.utils.DataUtils;
import com.alnevio.correspondence.utils.Utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatServer implements Runnable {

    private static final byte[] NONE = new byte[0];

    private final ServerSocket serverSocket;
    private final Communicator ic = Ice.Util.initialize();
    private final Map<Long, Session> online = new HashMap<Long, Session>();
    private final Map<Long, GroupInfo> groups = new HashMap<Long, GroupInfo>();
    private final Map<Long, Set<Long>> friends = new HashMap<Long, Set<Long>>();
    private final Map<Long, Set<Long>> blackLists = new HashMap<Long, Set<Long>>();
    /** Pending friend requests: receiver -> (sender -> gameId). */
    private final Map<Long, Map<Long, String>> invites = new HashMap<Long, Map<Long, String>>();
    /** gameId -> (user -> latest data). */
    private final Map<String, Map<Long, UserGameDetailData>> gameData = new HashMap<String, Map<Long, UserGameDetailData>>();
    /** Files in transit: "sender:msgId" -> chunk numbers received. */
    private final Map<String, Set<Short>> transfers = new HashMap<String, Set<Short>>();
    private final File imageDir = new File(System.getProperty("java.io.tmpdir"), "chat-stand-in");
    private long nextGroupId = 1000;
    private long nextMsgId = 1;

    public ChatServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        ChatServer server = new ChatServer(Integer.parseInt(args[0]));
        System.out.println("chat stand-in on 127.0.0.1:" + server.getPort());
        server.run();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Accepts connections until close(); each one is served on its own thread. */
    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                final Session s = new Session(serverSocket.accept());
                Thread t = new Thread(s, "chat-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    public void close() throws IOException {
        serverSocket.close();
        synchronized (this) {
            for (Session s : new ArrayList<Session>(online.values())) {
                s.close();
            }
        }
    }

    /** The key ChatManager.login builds: the same prefix, then the login name. */
    private static byte[] keyOf(long uuid) {
        String prefix = "SIGN_KEY_PLACEHOLDER";
        return ByteBuffer.allocate(prefix.length() + 8).put(prefix.getBytes()).put(Utils.longToByte(uuid)).array();
    }

    private class Session implements Runnable {
        final Socket socket;
        long uuid;
        byte[] key;

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (in.readInt() == -1) {
                    byte[] payload = new byte[in.readInt() - 4];
                    in.readFully(payload);
                    ZXIN.Package pkg = decode(payload, new ZXIN.Package());
                    synchronized (ChatServer.this) {
                        handle(this, pkg);
                    }
                }
            } catch (Exception e) {
                // connection gone or a frame that does not decode
            } finally {
                synchronized (ChatServer.this) {
                    if (online.get(uuid) == this) {
                        online.remove(uuid);
                    }
                }
                close();
            }
        }

        /** One frame in one write, as the client's reader expects. */
        synchronized void write(ZXIN.Package pkg) throws Exception {
            byte[] frame = DataUtils.createData(bytes(pkg)).array();
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    private <T> T decode(byte[] data, T o) throws Exception {
        DataUtils.byteArrayToObject(ic, data, o);
        return o;
    }

    private byte[] bytes(Object o) throws Exception {
        return DataUtils.objectToByteArray(ic, o);
    }

    /** Sends cmd to s; head and body are encrypted with s's key, or go plain when it has none. */
    private void send(Session s, CMD cmd, int retCode, String retStr, Object body) throws Exception {
        Header header = new Header((short) 0, System.currentTimeMillis() / 1000,
                new IdInfo(s.uuid, IDTYPE.IDNA, "0"), 0, retCode, retStr == null ? "" : retStr);
        byte[] head = bytes(header);
        byte[] data = body == null ? NONE : bytes(body);
        if (s.key != null) {
            head = CryptJni.encryptV2(s.key, head, head.length);
            data = CryptJni.encryptV2(s.key, data, data.length);
        }
        s.write(new ZXIN.Package(s.uuid, 1, cmd, (byte) (s.key == null ? 0 : 2), head, data));
    }

    private void handle(Session s, ZXIN.Package pkg) throws Exception {
        boolean login = pkg.command == CMD.CMDCSLogin;
        byte[] key = login ? keyOf(pkg.uuid) : s.key;
        if (key == null) {
            return;
        }
        byte[] body;
        try {
            decode(CryptJni.decryptV2(key, pkg.head, pkg.head.length), new Header());
            body = CryptJni.decryptV2(key, pkg.body, pkg.body.length);
        } catch (Exception e) {
            s.key = null;
            send(s, CMD.CMDSCKeyError, 1, "密钥错误", null);
            s.close();
            return;
        }
        switch (pkg.command) {
            case CMDCSLogin:
                login(s, pkg.uuid, key, decode(body, new CSLogin()));
                break;
            case CMDCSSendMsg:
                sendMsg(s, decode(body, new CSSendMsg()));
                break;
            case CMDCSGroupOp:
                groupOp(s, decode(body, new GroupPack()));
                break;
            case CMDCSFriendListOp:
                friendOp(s, decode(body, new RelationListOpPack()));
                break;
            case CMDCSGameDataOp:
                gameOp(s, decode(body, new GameDataPack()));
                break;
            default:
                break;
        }
    }

    private void login(Session s, long uuid, byte[] key, CSLogin req) throws Exception {
        Session old = online.get(uuid);
        if (old != null && old != s) {
            send(old, CMD.CMDSCReLogin, 1, "帐号已在别处登录", null);
            old.close();
        }
        s.uuid = uuid;
        s.key = key;
        online.put(uuid, s);
        // The world-chat hall of the product the client names (its id) is always there.
        if (req.gameId.matches("\\d+") && !groups.containsKey(Long.parseLong(req.gameId))) {
            GroupInfo hall = emptyGroup(Long.parseLong(req.gameId));
            hall.grpType = GroupType.SUPPERGROUP;
            hall.grpMemsLimit = Integer.MAX_VALUE;
            groups.put(hall.grpId, hall);
        }
        byte[] cookie = MessageDigest.getInstance("MD5").digest((uuid + ":" + System.nanoTime()).getBytes());
        send(s, CMD.CMDSCLogin, 0, "", new SCLogin(System.currentTimeMillis() / 1000, 0, cookie));
    }

    /** Pushes to the user while online. */
    private void push(long to, MsgInfo info, byte[] data) throws Exception {
        Session r = online.get(to);
        if (r != null) {
            send(r, CMD.CMDSCPushMsg, 0, "", new SCPushMsg(info, data));
        }
    }

    /** Tells the user, while online, of news for them at time (ms); the social stand-in calls it. */
    public synchronized void noticeNews(long to, long time) {
        try {
            push(to, new MsgInfo(MSGTYPE.MSGDNMCNTF, nextMsgId++, time / 1000, new IdInfo(0, IDTYPE.IDNA, ""),
                    new IdInfo(to, IDTYPE.IDNA, ""), 0, 0, 0), NONE);
        } catch (Exception e) {
            // the user's connection is gone
        }
    }

    private void notice(long to, MSGTYPE type, long from, long groupId, Object msg) throws Exception {
        MsgInfo info = new MsgInfo(type, nextMsgId++, System.currentTimeMillis() / 1000,
                new IdInfo(from, IDTYPE.IDNA, ""), new IdInfo(to, IDTYPE.IDNA, ""), groupId, 0, 0);
        push(to, info, bytes(msg));
    }

    private static <K, V> Set<V> set(Map<K, Set<V>> map, K key) {
        Set<V> set = map.get(key);
        if (set == null) {
            map.put(key, set = new HashSet<V>());
        }
        return set;
    }

    private boolean blocked(long owner, long other) {
        return set(blackLists, owner).contains(other);
    }

    private void sendMsg(Session s, CSSendMsg req) throws Exception {
        MsgInfo info = req.info;
        List<Long> to = new ArrayList<Long>();
        String err = null;
        if (info.groupId != 0) {
            GroupInfo g = groups.get(info.groupId);
            if (g == null || !g.grpMems.containsKey(s.uuid)) {
                err = "不是该群成员";
            } else {
                to.addAll(g.grpMems.keySet());
                to.remove(Long.valueOf(s.uuid));
            }
        } else if (blocked(info.toId.uuid, s.uuid)) {
            err = "对方拒绝接收消息";
        } else {
            to.add(info.toId.uuid);
        }
        boolean last = true;
        if (err == null && info.type == MSGTYPE.MSGSTREAM) {
            ZXIN.StreamInfo chunk = decode(req.data, new StreamData()).info;
            String k = s.uuid + ":" + info.msgId;
            set(transfers, k).add(chunk.packSeq);
            last = transfers.get(k).size() >= chunk.packNum;
            if (last) {
                transfers.remove(k);
            }
        }
        if (err == null) {
            for (long id : to) {
                push(id, info, req.data);
            }
        }
        if (last) {
            send(s, CMD.CMDSCSendMsg, err == null ? 0 : 1, err, new SCSendMsg(info.msgId));
        }
    }

    private static GroupInfo emptyGroup(long grpId) {
        return new GroupInfo(grpId, "", 0, new String[0], 0, new HashMap<Long, GroupMember>(), new long[0], 200,
                GroupType.COMMONGROUP, NONE);
    }

    /** Adds the users not yet in g and returns them; stops at the member limit. */
    private long[] addMembers(GroupInfo g, long... uids) {
        List<Long> added = new ArrayList<Long>();
        for (long uid : uids) {
            if (!g.grpMems.containsKey(uid) && g.grpMems.size() < g.grpMemsLimit) {
                g.grpMems.put(uid, new GroupMember(uid, (byte) 0, NONE));
                added.add(uid);
            }
        }
        g.grpMemCnt = g.grpMems.size();
        return toArray(added);
    }

    private static long[] toArray(Collection<Long> ids) {
        long[] a = new long[ids.size()];
        int i = 0;
        for (long id : ids) {
            a[i++] = id;
        }
        return a;
    }

    /** Sends a group notification to every member of g but the one who acted. */
    private void notifyGroup(GroupInfo g, GroupMsgType type, long actor, long fromId, long[] toIds, Collection<Long> extra)
            throws Exception {
        GroupMsg msg = new GroupMsg(type, g.grpId, g.grpName, fromId, toIds, new long[0], new long[0]);
        Set<Long> to = new HashSet<Long>(g.grpMems.keySet());
        to.addAll(extra);
        to.remove(actor);
        for (long id : to) {
            notice(id, MSGTYPE.MSGGRPNTF, actor, g.grpId, msg);
        }
    }

    private String md5(GroupInfo... infos) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        for (GroupInfo g : infos) {
            md.update(bytes(g));
        }
        return String.format("%032x", new BigInteger(1, md.digest()));
    }

    private void groupOp(Session s, GroupPack pack) throws Exception {
        GroupHead head = pack.head;
        long me = s.uuid;
        long grpId = head.grpId;
        GroupInfo g = groups.get(grpId);
        List<Long> none = new ArrayList<Long>();
        Object result = null;
        String err = null;
        if (head.grpCmd != GroupCmd.GROUPCSCREATE && head.grpCmd != GroupCmd.GROUPCSQUERY && g == null) {
            err = "群不存在";
        } else if ((head.grpCmd == GroupCmd.GROUPCSINVITE || head.grpCmd == GroupCmd.GROUPCSEXIT)
                && !g.grpMems.containsKey(me)) {
            err = "不是该群成员";
        } else if ((head.grpCmd == GroupCmd.GROUPCSKICK || head.grpCmd == GroupCmd.GROUPCSRENAME
                || head.grpCmd == GroupCmd.GROUPCSCHGIMG) && g.grpHostId != me) {
            err = "只有群主可以操作";
        }
        switch (head.grpCmd) {
            case GROUPCSCREATE: {
                CSGroupCreate req = decode(pack.data, new CSGroupCreate());
                while (groups.containsKey(nextGroupId)) {
                    nextGroupId++;
                }
                g = emptyGroup(nextGroupId++);
                g.grpName = req.grpName;
                g.grpHostId = me;
                g.grpType = req.grpType;
                groups.put(g.grpId, g);
                addMembers(g, me);
                long[] added = addMembers(g, req.grpMembers);
                if (added.length > 0) {
                    notifyGroup(g, GroupMsgType.GROUPMSGINVITE, me, me, added, none);
                }
                grpId = g.grpId;
                result = new SCGroupCreate(grpId);
                break;
            }
            case GROUPCSINVITE:
                if (err == null) {
                    long[] added = addMembers(g, decode(pack.data, new CSGroupInvite()).grpMembers);
                    notifyGroup(g, GroupMsgType.GROUPMSGINVITE, me, me, added, none);
                }
                break;
            case GROUPCSJOIN:
                if (err == null && !g.grpMems.containsKey(me)) {
                    if (addMembers(g, me).length == 0) {
                        err = "群成员已满";
                    } else {
                        notifyGroup(g, GroupMsgType.GROUPMSGJOIN, me, me, new long[0], none);
                    }
                }
                break;
            case GROUPCSKICK:
                if (err == null) {
                    List<Long> kicked = new ArrayList<Long>();
                    for (long uid : decode(pack.data, new CSGroupKick()).uids) {
                        if (uid != me && g.grpMems.remove(uid) != null) {
                            kicked.add(uid);
                        }
                    }
                    g.grpMemCnt = g.grpMems.size();
                    notifyGroup(g, GroupMsgType.GROUPMSGEXIT, me, me, toArray(kicked), kicked);
                }
                break;
            case GROUPCSEXIT:
                if (err == null) {
                    g.grpMems.remove(me);
                    g.grpMemCnt = g.grpMems.size();
                    if (g.grpHostId == me || g.grpMems.isEmpty()) {
                        // 群主退出即解散
                        groups.remove(grpId);
                        notifyGroup(g, GroupMsgType.GROUPREMOVE, me, me, new long[0], none);
                    } else {
                        notifyGroup(g, GroupMsgType.GROUPMSGEXIT, me, 0, new long[] { me }, none);
                    }
                }
                break;
            case GROUPCSRENAME:
                if (err == null) {
                    g.grpName = decode(pack.data, new CSGroupRename()).grpName;
                    notifyGroup(g, GroupMsgType.GROUPMSGRENAME, me, me, new long[0], none);
                }
                break;
            case GROUPCSCHGIMG:
                if (err == null) {
                    InputStream in = Ice.Util.createInputStream(ic, decode(pack.data, new CSGroupChgImg()).imgData);
                    in.startEncapsulation();
                    byte[] img = in.readByteSeq();
                    in.endEncapsulation();
                    in.destroy();
                    imageDir.mkdirs();
                    File file = new File(imageDir, "group_" + grpId + "_" + System.currentTimeMillis() + ".png");
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(img);
                    } finally {
                        out.close();
                    }
                    g.grpHeadImageUrls = new String[] { file.getAbsolutePath() };
                    notifyGroup(g, GroupMsgType.GROUPMSGCHGIMG, me, me, new long[0], none);
                }
                break;
            case GROUPCSQUERY: {
                List<GroupInfo> mine = new ArrayList<GroupInfo>();
                for (GroupInfo each : groups.values()) {
                    if (each.grpMems.containsKey(me)) {
                        mine.add(each);
                    }
                }
                GroupInfo[] list = mine.toArray(new GroupInfo[0]);
                result = new SCGroupQuery(list, md5(list));
                break;
            }
            case GROUPCSQUERYSINGLE:
                result = err == null ? new SCGroupQuerySingle(g, md5(g)) : new SCGroupQuerySingle(emptyGroup(grpId), "");
                break;
            default:
                return;
        }
        GroupHead back = new GroupHead(GroupCmd.valueOf(head.grpCmd.value() + 100), (short) 2, grpId, 1, 1,
                err == null ? 0 : 1, err == null ? "" : err);
        send(s, CMD.CMDSCGroupOp, 0, "", new GroupPack(back, result == null ? NONE : bytes(result)));
    }

    private void notifyFriend(long to, RelationMsgType type, int flags, long from, String gameId) throws Exception {
        notice(to, MSGTYPE.MSGNETFRIENDNTF, from, 0, new RelationInfoMsg(type, flags, from, to, gameId));
    }

    private void friendOp(Session s, RelationListOpPack pack) throws Exception {
        RelationListOpHead head = pack.head;
        long me = s.uuid;
        int flags = head.msgSrcFlags;
        Object result = null;
        String err = null;
        switch (head.command) {
            case CMDCSInviteFriend: {
                CSFriendAddReq req = decode(pack.data, new CSFriendAddReq());
                if (req.friendId == me || set(friends, me).contains(req.friendId)) {
                    err = "已经是好友";
                } else if (blocked(req.friendId, me)) {
                    err = "对方拒绝添加好友";
                } else {
                    if (!invites.containsKey(req.friendId)) {
                        invites.put(req.friendId, new HashMap<Long, String>());
                    }
                    invites.get(req.friendId).put(me, req.strGameId);
                    notifyFriend(req.friendId, RelationMsgType.FriendMsgInvite, flags, me, req.strGameId);
                }
                break;
            }
            case CMDCSDoAddFriend:
            case CMDCSRefuseFriend: {
                boolean accept = head.command == RelationListCmd.CMDCSDoAddFriend;
                long from = accept ? decode(pack.data, new CSFriendAdd()).friendId
                        : decode(pack.data, new CSFriendRefused()).friendId;
                Map<Long, String> pending = invites.get(me);
                if (pending == null || !pending.containsKey(from)) {
                    err = "没有该好友请求";
                } else {
                    String gameId = pending.remove(from);
                    if (accept) {
                        set(friends, me).add(from);
                        set(friends, from).add(me);
                    }
                    notifyFriend(from, accept ? RelationMsgType.FriendMsgAccepted : RelationMsgType.FriendMsgRefused,
                            flags, me, gameId);
                }
                break;
            }
            case CMDCSDelFriend: {
                long friendId = decode(pack.data, new CSFriendDel()).friendId;
                if (set(friends, me).remove(friendId)) {
                    set(friends, friendId).remove(me);
                } else {
                    err = "不是好友";
                }
                break;
            }
            case CMDCSAdd2BlackList:
                set(blackLists, me).add(decode(pack.data, new CSBlackListAdd()).friendId);
                break;
            case CMDCSDelFromBlackList:
                if (!set(blackLists, me).remove(decode(pack.data, new CSBlackListDel()).friendId)) {
                    err = "不在黑名单中";
                }
                break;
            case CMDCSQueryRelationList: {
                List<FriendInfo> list = new ArrayList<FriendInfo>();
                for (long id : set(friends, me)) {
                    list.add(new FriendInfo(id, "", 0));
                }
                result = new SCRelationListQuery(toArray(set(blackLists, me)), new FGroupInfo[0],
                        list.toArray(new FriendInfo[0]));
                break;
            }
            default:
                return;
        }
        RelationListOpHead back = new RelationListOpHead(RelationListCmd.valueOf(head.command.value() + 1000),
                (short) 2, err == null ? 0 : 1, err == null ? "" : err, flags, 0);
        send(s, CMD.CMDSCFriendListOp, 0, "", new RelationListOpPack(back, result == null ? NONE : bytes(result)));
    }

    private static long score(UserGameDetailData d, String rankKey) {
        Long v = d.gameAttri.get(rankKey);
        return v == null ? 0 : v;
    }

    /** The records of users in who (all when null) that hold rankKey, best first. */
    private List<UserGameDetailData> ranked(String gameId, Set<Long> who, final String rankKey) {
        List<UserGameDetailData> list = new ArrayList<UserGameDetailData>();
        Map<Long, UserGameDetailData> game = gameData.get(gameId);
        if (game != null) {
            for (UserGameDetailData d : game.values()) {
                if ((who == null || who.contains(d.userId.uuid)) && d.gameAttri.containsKey(rankKey)) {
                    list.add(d);
                }
            }
        }
        Collections.sort(list, new Comparator<UserGameDetailData>() {
            @Override
            public int compare(UserGameDetailData a, UserGameDetailData b) {
                return Long.compare(score(b, rankKey), score(a, rankKey));
            }
        });
        return list;
    }

    private static long rankOf(List<UserGameDetailData> list, long me) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).userId.uuid == me) {
                return i + 1;
            }
        }
        return 0;
    }

    /** Players of the game (of any game when gameId is empty) who are neither me nor my friends. */
    private UserGameDetailData[] recommended(long me, String gameId) {
        Map<Long, UserGameDetailData> found = new LinkedHashMap<Long, UserGameDetailData>();
        for (Map.Entry<String, Map<Long, UserGameDetailData>> game : gameData.entrySet()) {
            if (gameId.equals("") || game.getKey().equals(gameId)) {
                for (UserGameDetailData d : game.getValue().values()) {
                    long uid = d.userId.uuid;
                    if (uid != me && !set(friends, me).contains(uid) && !blocked(me, uid)) {
                        found.put(uid, d);
                    }
                }
            }
        }
        return found.values().toArray(new UserGameDetailData[0]);
    }

    private void gameOp(Session s, GameDataPack pack) throws Exception {
        GameDataOpHead head = pack.head;
        long me = s.uuid;
        GameDataCmd cmd = GameDataCmd.valueOf(head.gameCmd.value() + 100);
        Object result = null;
        String err = null;
        switch (head.gameCmd) {
            case GDCSUPDATEGAMEDATA: {
                UserGameDetailData d = decode(pack.data, new CSUpdateGameData()).data;
                if (d.userId.uuid != me) {
                    err = "只能更新自己的游戏数据";
                } else {
                    if (!gameData.containsKey(d.gameId)) {
                        gameData.put(d.gameId, new HashMap<Long, UserGameDetailData>());
                    }
                    gameData.get(d.gameId).put(me, d);
                }
                break;
            }
            case GDCSGETFRDRANKLIST: {
                Set<Long> who = new HashSet<Long>(set(friends, me));
                who.add(me);
                List<UserGameDetailData> list = ranked(head.gameId, who, decode(pack.data, new CSGetFrdRankList()).rankKey);
                result = new SCGetRankList(list.toArray(new UserGameDetailData[0]), rankOf(list, me));
                break;
            }
            case GDCSGETGAMERANKLIST: {
                List<UserGameDetailData> list = ranked(head.gameId, null, decode(pack.data, new CSGetGameRankList()).rankKey);
                result = new SCGetGameRankList(list.toArray(new UserGameDetailData[0]), rankOf(list, me));
                break;
            }
            case GDCSRCMDFRD:
            case GDCSRCMDRELATEDFRD:
                // The client reads both answers as GDSCRCMDFRD, told apart by the game id.
                cmd = GameDataCmd.GDSCRCMDFRD;
                result = new SCGetRCMDFrd(recommended(me, head.gameId));
                break;
            default:
                return;
        }
        GameDataOpHead back = new GameDataOpHead(cmd, head.gameId, (short) 2, err == null ? 0 : 1, err == null ? "" : err);
        send(s, CMD.CMDSCGameDataOp, 0, "", new GameDataPack(back, result == null ? NONE : bytes(result)));
    }
}
