/*
 * Builds and queues the client's requests to the server: login, direct and group messages, group
 * management, friend and blacklist operations, and game-data and ranking queries. Each request
 * method starts from createPackage, encodes a protocol request with DataUtils.objectToByteArray,
 * usually nests it as pack.data inside a command-specific pack that then becomes pkg.body, and
 * hands the package to a single-thread executor as a runnable bound to the current socketChannel.
 * login has to come first, because it stores loginName, which createPackage stamps into every
 * later package. Errors while building or queuing are reported at once through the listener's
 * onFailed. stop() shuts the executor down and fails the listeners of message tasks still waiting
 * in its queue.
 */
package com.alnevio.correspondence.client;

import Ice.Communicator;
import Ice.OutputStream;
import Ice.Util;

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
import ZXIN.CSGroupExit;
import ZXIN.CSGroupInvite;
import ZXIN.CSGroupJoin;
import ZXIN.CSGroupKick;
import ZXIN.CSGroupQuery;
import ZXIN.CSGroupQuerySingle;
import ZXIN.CSGroupRename;
import ZXIN.CSLogin;
import ZXIN.CSRelationListQuery;
import ZXIN.CSSelPlatFormRCMDFrd;
import ZXIN.CSSelRCMDFrd;
import ZXIN.CSSendMsg;
import ZXIN.CSUpdateGameData;
import ZXIN.GameDataCmd;
import ZXIN.GameDataOpHead;
import ZXIN.GameDataPack;
import ZXIN.GroupCmd;
import ZXIN.GroupHead;
import ZXIN.GroupPack;
import ZXIN.GroupType;
import ZXIN.Header;
import ZXIN.IdInfo;
import ZXIN.MSGTYPE;
import ZXIN.MsgInfo;
import ZXIN.Package;
import ZXIN.RelationListCmd;
import ZXIN.RelationListOpHead;
import ZXIN.RelationListOpPack;
import ZXIN.TerminalInfo;
import ZXIN.UserGameDetailData;

import com.alnevio.correspondence.ChatManager;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;
import com.alnevio.correspondence.interfaces.SendInterface;
import com.alnevio.correspondence.utils.DataUtils;
import com.alnevio.correspondence.utils.LogUtils;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Every SendInterface method here returns as soon as its task is queued or its building fails, so
 * callers learn results only through the OnSendMsgResultListener they pass; each catch block
 * checks that listener for null before calling it.
 */
public class ClientSendManager implements SendInterface {

    /**
     * Ice communicator used for all encoding in this class and handed to each runnable; it is
     * fixed at construction and never replaced.
     */
    private Communicator communicator;
    /**
     * Stays null until setSocketChannel is called, so a request queued before then is given a null
     * channel.
     */
    private SocketChannel socketChannel;
    /**
     * All outgoing work (login, chat, files and acks) runs on this single thread. Packets are
     * therefore handed over in submission order, and a slow file send holds up every later
     * message. The executor is never recreated, so after stop() this instance cannot send again.
     * Tasks are handed over with execute, so stop() gets the send runnables back; an exception
     * thrown in one, such as by a listener, is only printed, as a submit's Future kept it.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // If a task throws, ThreadPoolExecutor lets this worker die and starts a new thread
            // from this factory for the next task, so the queue keeps draining after a failure.
            Thread thread = new Thread(runnable);
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    e.printStackTrace();
                }
            });
            return thread;
        }
    });
    /**
     * Numeric user id stored by login and read by createPackage and the message builders for the
     * sender IdInfo; until the first login it holds the long default 0, so packages built earlier
     * carry uuid 0.
     */
    private long loginName;
    /**
     * Overwritten together with loginName on each login call.
     */
    private String loginPwd;

    /**
     * Only the communicator is needed here; the channel arrives later through setSocketChannel, so
     * a manager can exist before the connection does.
     */
    public ClientSendManager(Communicator communicator) {
        this.communicator = communicator;
    }

    public SocketChannel getSocketChannel() {
        return socketChannel;
    }

    /**
     * Changes the target only for requests queued after this call; after a reconnect, packets
     * already waiting in the executor still hold the old channel.
     */
    public void setSocketChannel(SocketChannel socketChannel) {
        this.socketChannel = socketChannel;
    }

    /**
     * A second call finds the executor shut down and returns at once, so listeners are failed at
     * most once by this method.
     */
    public void stop() {
        if (executorService.isShutdown() || executorService.isTerminated()) {
            return;
        }
        // shutdownNow interrupts the task that is running and returns only tasks that never
        // started; the running task is not in this list, so its listener is not failed here.
        List<Runnable> messageRunnables = executorService.shutdownNow();
        // Queued tasks of other types are dropped with no callback; for each queued
        // SendMessageBaseRunnable that has a listener, onFailed runs on the thread that called
        // stop().
        for (Runnable runnable : messageRunnables) {
            if (runnable instanceof SendMessageBaseRunnable) {
                SendMessageBaseRunnable messageRunnable = (SendMessageBaseRunnable) runnable;
                if (messageRunnable.onResultMsgListener != null) {
                    messageRunnable.onResultMsgListener.onFailed("手动关闭消息");
                }
            }
        }
    }

    /**
     * Records the credentials, then builds a CMDCSLogin package whose header and CSLogin body are
     * both Ice-encoded; if encoding or queuing throws, the exception message is appended to the
     * failure text given to onFailed and to the log.
     */
    @Override
    public void login(String imei, String models, String manufactor, long loginName, String loginPwd, String gameId, String projectId, byte[] loginCookie, OnSendMsgResultListener onResultMsgListener) {
        try {
            // Must precede createPackage: both the package uuid and the header user id are read
            // from this field, so the login package already carries the new user.
            this.loginName = loginName;
            this.loginPwd = loginPwd;

            LogUtils.out("当前要登陆的用户名:" + loginName);
            Package pkg = createPackage(CMD.CMDCSLogin);
            // Builds a header with the same fields as the one createPackage just set, but with a
            // freshly read time, and replaces pkg.head with it.
            Header head = new Header();
            head.appId = 0;
            // Header time is in whole seconds: 1_234_567 ms divided by 1000 gives 1_234, the
            // fraction dropped by long division.
            head.currTime = System.currentTimeMillis() / 1000;
            head.userId = new IdInfo(loginName, ChatManager.idType, "0");
            pkg.head = DataUtils.objectToByteArray(communicator, head);
            // Terminal info fixes the platform string and the values 480 and 1024 whatever the
            // device; the two zeros, projectId, gameId and loginCookie follow in constructor
            // order, and the last slot is null.
            CSLogin csLogin = new CSLogin(new TerminalInfo(imei, models, manufactor, "android", (short) 480, (short) 1024, "123"), 0, 0, projectId, gameId, loginCookie, null);
            pkg.body = DataUtils.objectToByteArray(communicator, csLogin);
            // From here the work is asynchronous; returning from login only means the package was
            // queued.
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送登录消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * Shared package skeleton: uuid from loginName, the given command, seqNo always 1, encodeType
     * 2 and an Ice-encoded Header. Callers fill pkg.body, except the file senders, which leave it
     * unset. It throws when header encoding fails, and every caller turns that into onFailed.
     */
    private Package createPackage(CMD cmd) throws Exception {
        Package pkg = new Package();
        pkg.uuid = loginName;
        pkg.command = cmd;
        pkg.seqNo = 1;
        pkg.encodeType = 2;
        Header head = new Header();
        head.appId = 0;
        head.currTime = System.currentTimeMillis() / 1000;
        head.userId = new IdInfo(loginName, ChatManager.idType, "0");
        pkg.head = DataUtils.objectToByteArray(communicator, head);
        return pkg;
    }

    /**
     * Direct text message: MSGSTRING type, the caller's msgId, sender from loginName, receiver
     * from descUserId and 0L in the group position. A null content throws at getBytes, so the
     * catch reports failure before anything is queued.
     */
    @Override
    public void sendMsg(long msgId, long descUserId, String content, int msgFlags, OnSendMsgResultListener onResultMsgListener) {

        try {
            LogUtils.out("消息ID:[" + msgId + "]" + "\t" + "发信息给:[" + descUserId + "]" + "\t" + "消息内容:" + content);
            Package pkg = createPackage(CMD.CMDCSSendMsg);
            Header head = new Header();
            head.appId = 0;
            head.currTime = System.currentTimeMillis() / 1000;
            head.userId = new IdInfo(loginName, ChatManager.idType, "0");
            pkg.head = DataUtils.objectToByteArray(communicator, head);
            CSSendMsg msg = new CSSendMsg();
            // The message time is in seconds, as in the header; the trailing 0 follows msgFlags in
            // MsgInfo's constructor order.
            msg.info = new MsgInfo(MSGTYPE.MSGSTRING, msgId, System.currentTimeMillis() / 1000,
                    new IdInfo(loginName, ChatManager.idType, ""), new IdInfo(descUserId, ChatManager.idType, ""), 0L,
                    msgFlags, 0);
            // getBytes() uses the platform default charset, so the payload bytes depend on it; an
            // empty string yields a zero-length payload and is still sent.
            msg.data = content.getBytes();
            pkg.body = DataUtils.objectToByteArray(communicator, msg);
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * Queues a file message without encoding a body here: the MSGSTREAM info and the path go to
     * SendFileMessageRunnable. Nothing in this method opens the path, so a bad path never reaches
     * this catch, which covers only header building and queuing.
     */
    @Override
    public void sendFileMsg(long msgId, long descUserId, String path, int msgFlags, OnSendMsgResultListener onResultMsgListener) {
        try {
            LogUtils.out("消息ID:[" + msgId + "]" + "\t" + "发文件给:[" + descUserId + "]" + "\t" + "文件路径:" + path);
            Package pkg = createPackage(CMD.CMDCSSendMsg);
            CSSendMsg msg = new CSSendMsg();
            msg.info = new MsgInfo(MSGTYPE.MSGSTREAM, msgId, System.currentTimeMillis() / 1000,
                    new IdInfo(loginName, ChatManager.idType, ""), new IdInfo(descUserId, ChatManager.idType, ""), 0L,
                    msgFlags, 0);
            // The runnable is built here directly rather than through send(), and it receives pkg
            // with no body, together with msg and path.
            executorService.execute(new SendFileMessageRunnable(socketChannel, communicator, path, pkg, msg, onResultMsgListener));
        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * Group text message: the sender IdInfo is repeated in the receiver position, and groupId goes
     * where sendMsg passes 0L. Unlike sendMsg, it keeps the header that createPackage built.
     */
    @Override
    public void sendGroupMsg(long msgId, long groupId, String content, int msgFlags, OnSendMsgResultListener onResultMsgListener) {

        try {
            LogUtils.out("消息ID:[" + msgId + "]" + "\t" + "发信息给组:[" + groupId + "]" + "\t" + "消息内容:" + content);
            Package pkg = createPackage(CMD.CMDCSSendMsg);
            CSSendMsg msg = new CSSendMsg();
            // Example: groupId 55 from user 9 builds sender 9, receiver 9 and 55 in the group
            // position.
            msg.info = new MsgInfo(MSGTYPE.MSGSTRING, msgId, System.currentTimeMillis() / 1000,
                    new IdInfo(loginName, ChatManager.idType, ""), new IdInfo(loginName, ChatManager.idType, ""),
                    groupId, msgFlags, 0);
            msg.data = content.getBytes();
            pkg.body = DataUtils.objectToByteArray(communicator, msg);
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * File version of sendGroupMsg, placing receiver and groupId the same way; the package again
     * goes to SendFileMessageRunnable without a body.
     */
    @Override
    public void sendGroupFileMsg(long msgId, long groupId, String path, int msgFlags, OnSendMsgResultListener onResultMsgListener) {
        try {
            LogUtils.out("消息ID:[" + msgId + "]" + "\t" + "发文件给组:[" + groupId + "]" + "\t" + "文件路径:" + path);
            Package pkg = createPackage(CMD.CMDCSSendMsg);
            CSSendMsg msg = new CSSendMsg();
            msg.info = new MsgInfo(MSGTYPE.MSGSTREAM, msgId, System.currentTimeMillis() / 1000,
                    new IdInfo(loginName, ChatManager.idType, ""), new IdInfo(loginName, ChatManager.idType, ""),
                    groupId, msgFlags, 0);
            executorService.execute(new SendFileMessageRunnable(socketChannel, communicator, path, pkg, msg, onResultMsgListener));
        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * Used by every single-packet request; pkg must be fully built before this call, because the
     * runnable holds this same Package object and would see any later change to it.
     */
    protected void send(Package pkg, OnSendMsgResultListener onResultMsgListener) {
        // socketChannel is read at submit time, not when the task runs. After stop(), execute
        // throws RejectedExecutionException, which each caller's catch turns into onFailed.
        executorService.execute(new SendMessageRunnable(socketChannel, communicator, pkg, onResultMsgListener));
    }


    /**
     * 进行组 创建
     *
     * @param userId
     * @param grpName
     */
    @Override
    public void createGroup(long userId, String grpName, OnSendMsgResultListener onResultMsgListener) {
        // Group operations share one shape: a CMDCSGroupOp package whose body is a GroupPack,
        // whose head names the sub-command and whose data holds the request. The request is thus
        // encoded twice, once into pack.data and again as part of the whole pack into pkg.body.
        try {
            LogUtils.out("发送创建组的消息 发起者:[" + userId + "] " + "房间名:[" + grpName + "]");

            Package pkg = createPackage(CMD.CMDCSGroupOp);
            GroupPack pack = new GroupPack();
            // Create passes 0 in the group id position, as does the list query; the other group
            // commands put their target group id there.
            GroupHead head = new GroupHead(GroupCmd.GROUPCSCREATE, (short) 2, 0, 1, 1, 0, "");
            pack.head = head;
            // userId comes from the caller rather than from loginName, so it can differ from the
            // user in the header; the second argument is null and the type is fixed to
            // COMMONGROUP.
            CSGroupCreate createGrp = new CSGroupCreate(grpName, null, userId, GroupType.COMMONGROUP);
            pack.data = DataUtils.objectToByteArray(communicator, createGrp);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送登录消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * 邀请族群
     *
     * @param grpId
     * @param inviters
     */
    @Override
    public void groupInvite(long grpId, long[] inviters, OnSendMsgResultListener onResultMsgListener) {
        // Arrays.toString prints a null array as "null", so the log line does not fail on null
        // inviters; grpId is written both in the head and in CSGroupInvite.
        try {
            LogUtils.out("发送邀请信息:[" + grpId + "] 要邀请的人员:[" + Arrays.toString(inviters) + "]");

            Package pkg = createPackage(CMD.CMDCSGroupOp);
            GroupPack pack = new GroupPack();
            GroupHead head = new GroupHead(GroupCmd.GROUPCSINVITE, (short) 2, grpId, 1, 1, 0, "");
            pack.head = head;
            CSGroupInvite invite = new CSGroupInvite(grpId, inviters);
            pack.data = DataUtils.objectToByteArray(communicator, invite);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * 将人员踢出族群
     *
     * @param grpId
     * @param userIds
     */
    @Override
    public void groupKickUser(long grpId, long[] userIds, OnSendMsgResultListener onResultMsgListener) {
        // Logging turns userIds {7, 9} into "[7, 9]"; the group id again appears in both the head
        // and the CSGroupKick request.
        try {
            LogUtils.out("发送消息：组[" + grpId + "]" + "剔除成员[" + Arrays.toString(userIds) + "]");

            Package pkg = createPackage(CMD.CMDCSGroupOp);
            GroupPack pack = new GroupPack();
            GroupHead head = new GroupHead(GroupCmd.GROUPCSKICK, (short) 2, grpId, 1, 1, 0, "");
            pack.head = head;
            CSGroupKick kick = new CSGroupKick(grpId, userIds);
            pack.data = DataUtils.objectToByteArray(communicator, kick);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);

        } catch (Exception e) {
            String message = "发送组踢人消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * Same two-layer group encoding with GROUPCSRENAME; the new name travels only inside
     * CSGroupRename, while groupId sits in both head and request.
     */
    @Override
    public void groupRename(long groupId, String groupName, OnSendMsgResultListener onResultMsgListener) {
        try {
            LogUtils.out("发送消息：组[" + groupId + "]" + "重新命名为：[" + groupName + "]");

            Package pkg = createPackage(CMD.CMDCSGroupOp);
            GroupPack pack = new GroupPack();
            GroupHead head = new GroupHead(GroupCmd.GROUPCSRENAME, (short) 2, groupId, 1, 1, 0, "");
            pack.head = head;
            CSGroupRename rename = new CSGroupRename(groupId, groupName);
            pack.data = DataUtils.objectToByteArray(communicator, rename);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);

        } catch (Exception e) {
            String message = "发送组重命名消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * Exit request: groupId in the head and as the only field of CSGroupExit.
     */
    @Override
    public void exitGroup(long groupId, OnSendMsgResultListener onResultMsgListener) {
        try {
            LogUtils.out("发送退出房间的信息:[" + groupId + "]");

            Package pkg = createPackage(CMD.CMDCSGroupOp);
            GroupPack pack = new GroupPack();
            GroupHead head = new GroupHead(GroupCmd.GROUPCSEXIT, (short) 2, groupId, 1, 1, 0, "");
            pack.head = head;
            CSGroupExit csGroupExit = new CSGroupExit(groupId);
            pack.data = DataUtils.objectToByteArray(communicator, csGroupExit);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);

        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * List query: the head's group id is 0 and md5Str is the only field of CSGroupQuery.
     */
    @Override
    public void sendGetGroupInfos(String md5Str, OnSendMsgResultListener onResultMsgListener) {
        try {
            LogUtils.out("发送获取房间列表信息" + "\t" + md5Str);
            Package pkg = createPackage(CMD.CMDCSGroupOp);
            GroupPack pack = new GroupPack();
            GroupHead head = new GroupHead(GroupCmd.GROUPCSQUERY, (short) 2, 0, 1, 1, 0, "");
            pack.head = head;
            CSGroupQuery query = new CSGroupQuery(md5Str);
            pack.data = DataUtils.objectToByteArray(communicator, query);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);

        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * Join request built like exitGroup, with GROUPCSJOIN and CSGroupJoin.
     */
    @Override
    public void joinGroup(long groupId, OnSendMsgResultListener onResultMsgListener) {
        try {
            LogUtils.out("发送加入房间信息 要加入的房间[" + groupId + "]");
            Package pkg = createPackage(CMD.CMDCSGroupOp);
            GroupPack pack = new GroupPack();
            GroupHead head = new GroupHead(GroupCmd.GROUPCSJOIN, (short) 2, groupId, 1, 1, 0, "");
            pack.head = head;
            CSGroupJoin join = new CSGroupJoin(groupId);
            pack.data = DataUtils.objectToByteArray(communicator, join);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * Single-group query: groupId in the head and, with md5, in CSGroupQuerySingle.
     */
    @Override
    public void sendGetGroupInfo(long groupId, String md5, OnSendMsgResultListener onResultMsgListener) {
        try {
            LogUtils.out("发送获取房间信息 要获取的房间[" + groupId + "]" + "\t" + md5);
            Package pkg = createPackage(CMD.CMDCSGroupOp);
            GroupPack pack = new GroupPack();
            GroupHead head = new GroupHead(GroupCmd.GROUPCSQUERYSINGLE, (short) 2, groupId, 1, 1, 0, "");
            pack.head = head;
            CSGroupQuerySingle query = new CSGroupQuerySingle(groupId, md5);
            pack.data = DataUtils.objectToByteArray(communicator, query);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }


    /**
     * 回执消息的走这个方法
     *
     * @param byteBuffer
     */
    public void sendAckMessage(ByteBuffer byteBuffer, Package pkg, OnSendMsgResultListener onResultMsgListener) {
        // Unlike the other senders this has no try/catch: after stop(), the
        // RejectedExecutionException from execute reaches the caller instead of onFailed. The
        // buffer and pkg go to the runnable as given; nothing is built here.
        executorService.execute(new SendAckMessageRunnable(socketChannel, communicator, byteBuffer, pkg, onResultMsgListener));
    }

    /**
     * The image bytes get one more layer than other group requests: they are written as a byte
     * sequence inside an Ice encapsulation, the finished bytes become the image field of
     * CSGroupChgImg, and that is then encoded into the pack and the package.
     */
    @Override
    public void groupUpdateHead(long groupId, byte[] bytes, OnSendMsgResultListener onResultMsgListener) {
        OutputStream outputStream = null;
        try {
            LogUtils.out("发送组[" + groupId + "]头像信息");
            Package pkg = createPackage(CMD.CMDCSGroupOp);
            GroupPack pack = new GroupPack();
            GroupHead head = new GroupHead(GroupCmd.GROUPCSCHGIMG, (short) 2, groupId, 1, 1, 0, "");
            pack.head = head;

            // If creating the stream throws, outputStream stays null and the finally block skips
            // destroy.
            outputStream = Util.createOutputStream(communicator);
            outputStream.startEncapsulation();
            outputStream.writeByteSeq(bytes);
            outputStream.endEncapsulation();
            // finished() returns the encoded bytes, which are taken here, before the stream is
            // destroyed in finally.
            CSGroupChgImg changeImg = new CSGroupChgImg(groupId, outputStream.finished());
            pack.data = DataUtils.objectToByteArray(communicator, changeImg);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送组头像信息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        } finally {
            // Runs on success and failure alike, so the stream is released whether the package was
            // queued or encoding threw.
            if (null != outputStream) {
                outputStream.destroy();
            }
        }

    }

    /**
     * 请求成为好友
     *
     * @param userId
     * @param friendId
     * @param gameId
     * @param flag
     * @param onResultMsgListener
     */
    @Override
    public void inviteFriend(long userId, long friendId, String gameId, int flag, OnSendMsgResultListener onResultMsgListener) {
        // Relation operations use CMDCSFriendListOp with a RelationListOpPack; each head takes the
        // sub-command, then the fixed (short) 2, 0 and "" values, the caller's flag and 0. Only
        // the invite request also carries gameId.
        try {
            LogUtils.out("发送[" + userId + "] 请求添加[" + friendId + "]为游戏[" + gameId + "]好友的消息！");
            Package pkg = createPackage(CMD.CMDCSFriendListOp);
            RelationListOpPack pack = new RelationListOpPack();
            RelationListOpHead head = new RelationListOpHead(RelationListCmd.CMDCSInviteFriend, (short) 2, 0, "", flag, 0);
            pack.head = head;
            CSFriendAddReq addReq = new CSFriendAddReq(userId, friendId, gameId);
            pack.data = DataUtils.objectToByteArray(communicator, addReq);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * 添加好友
     *
     * @param userId
     * @param friendId
     * @param flag
     * @param onResultMsgListener
     */
    @Override
    public void addFriend(long userId, long friendId, int flag, OnSendMsgResultListener onResultMsgListener) {
        // Same relation shape with CMDCSDoAddFriend; userId and friendId come from the caller and
        // are not compared with loginName.
        try {
            LogUtils.out("发送[" + userId + "]添加[" + friendId + "]为好友的消息！");
            Package pkg = createPackage(CMD.CMDCSFriendListOp);
            RelationListOpPack pack = new RelationListOpPack();
            RelationListOpHead head = new RelationListOpHead(RelationListCmd.CMDCSDoAddFriend, (short) 2, 0, "", flag, 0);
            pack.head = head;
            CSFriendAdd addReq = new CSFriendAdd(userId, friendId);
            pack.data = DataUtils.objectToByteArray(communicator, addReq);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * Refusal uses CMDCSRefuseFriend with a CSFriendRefused holding both ids.
     */
    @Override
    public void reFuseFriend(long userId, long friendId, int flag, OnSendMsgResultListener onResultMsgListener) {
        try {
            LogUtils.out("发送用户[" + userId + "]拒绝添加[" + friendId + "]为好友的消息！");
            Package pkg = createPackage(CMD.CMDCSFriendListOp);
            RelationListOpPack pack = new RelationListOpPack();
            RelationListOpHead head = new RelationListOpHead(RelationListCmd.CMDCSRefuseFriend, (short) 2, 0, "", flag, 0);
            pack.head = head;
            CSFriendRefused refuseReq = new CSFriendRefused(userId, friendId);
            pack.data = DataUtils.objectToByteArray(communicator, refuseReq);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * 删除好友
     *
     * @param userId
     * @param friendId
     * @param flag
     * @param onResultMsgListener
     */
    @Override
    public void deleteFriend(long userId, long friendId, int flag, OnSendMsgResultListener onResultMsgListener) {
        // Deletion uses CMDCSDelFriend with a CSFriendDel holding both ids.
        try {
            LogUtils.out("发送[" + userId + "]删除好友[" + friendId + "]的消息！");
            Package pkg = createPackage(CMD.CMDCSFriendListOp);
            RelationListOpPack pack = new RelationListOpPack();
            RelationListOpHead head = new RelationListOpHead(RelationListCmd.CMDCSDelFriend, (short) 2, 0, "", flag, 0);
            pack.head = head;
            CSFriendDel deleteReq = new CSFriendDel(userId, friendId);
            pack.data = DataUtils.objectToByteArray(communicator, deleteReq);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * Blacklisting uses CMDCSAdd2BlackList with a CSBlackListAdd holding both ids.
     */
    @Override
    public void addFriendToBlackList(long userId, long friendId, int flag, OnSendMsgResultListener onResultMsgListener) {
        try {
            LogUtils.out("发送[" + userId + "]添加好友[" + friendId + "]到黑名单的消息！");
            Package pkg = createPackage(CMD.CMDCSFriendListOp);
            RelationListOpPack pack = new RelationListOpPack();
            RelationListOpHead head = new RelationListOpHead(RelationListCmd.CMDCSAdd2BlackList, (short) 2, 0, "", flag, 0);
            pack.head = head;
            CSBlackListAdd blackListAddReq = new CSBlackListAdd(userId, friendId);
            pack.data = DataUtils.objectToByteArray(communicator, blackListAddReq);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * Removal from the blacklist uses CMDCSDelFromBlackList with a CSBlackListDel holding both
     * ids.
     */
    @Override
    public void deleteFriendFromBlackList(long userId, long friendId, int flag, OnSendMsgResultListener onResultMsgListener) {
        try {
            LogUtils.out("发送[" + userId + "]从黑名单中删除好友[" + friendId + "]的消息！");
            Package pkg = createPackage(CMD.CMDCSFriendListOp);
            RelationListOpPack pack = new RelationListOpPack();
            RelationListOpHead head = new RelationListOpHead(RelationListCmd.CMDCSDelFromBlackList, (short) 2, 0, "", flag, 0);
            pack.head = head;
            CSBlackListDel blackListDelReq = new CSBlackListDel(userId, friendId);
            pack.data = DataUtils.objectToByteArray(communicator, blackListDelReq);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * The relation query carries only userId; the caller's flag travels in the head as in the
     * other relation operations.
     */
    @Override
    public void selectUserAllFriends(long userId, int flag, OnSendMsgResultListener onResultMsgListener) {
        try {
            LogUtils.out("发送查询用户[" + userId + "]的所有好友信息的消息！");
            Package pkg = createPackage(CMD.CMDCSFriendListOp);
            RelationListOpPack pack = new RelationListOpPack();
            RelationListOpHead head = new RelationListOpHead(RelationListCmd.CMDCSQueryRelationList, (short) 2, 0, "", flag, 0);
            pack.head = head;
            CSRelationListQuery queryReq = new CSRelationListQuery(userId);
            pack.data = DataUtils.objectToByteArray(communicator, queryReq);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * 更新游戏数据结构
     */
    @Override
    public void updateUserGameData(UserGameDetailData userGameDetailData, OnSendMsgResultListener onResultMsgListener) {
        // Game-data operations use CMDCSGameDataOp with a GameDataPack whose head holds the
        // sub-command and a game id; here that id is read from the data object. A null
        // userGameDetailData throws at the log line, which the catch reports as failure.
        try {
            LogUtils.out("发送更新用户[" + userGameDetailData.userId + "]游戏数据的消息！");
            Package pkg = createPackage(CMD.CMDCSGameDataOp);
            GameDataPack pack = new GameDataPack();
            GameDataOpHead head = new GameDataOpHead(GameDataCmd.GDCSUPDATEGAMEDATA, userGameDetailData.gameId, (short) 2, 0, "");
            pack.head = head;
            CSUpdateGameData updateReq = new CSUpdateGameData(userGameDetailData);
            pack.data = DataUtils.objectToByteArray(communicator, updateReq);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * 获取朋友的排名列表
     */
    @Override
    public void getFriendRankList(long userId, String gameId, String rankKey, OnSendMsgResultListener onResultMsgListener) {
        // Friend ranking: gameId goes in the head, while userId and rankKey go in
        // CSGetFrdRankList.
        try {
            LogUtils.out("发送获取用户[" + userId + "]好友排名的消息！");
            Package pkg = createPackage(CMD.CMDCSGameDataOp);
            GameDataPack pack = new GameDataPack();
            GameDataOpHead head = new GameDataOpHead(GameDataCmd.GDCSGETFRDRANKLIST, gameId, (short) 2, 0, "");
            pack.head = head;
            CSGetFrdRankList rankReq = new CSGetFrdRankList(userId, rankKey);
            pack.data = DataUtils.objectToByteArray(communicator, rankReq);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * 获取全服排名
     */
    @Override
    public void getGameRankList(long userId, String gameId, String rankKey, OnSendMsgResultListener onResultMsgListener) {
        // Game-wide ranking with the same layout as getFriendRankList, using GDCSGETGAMERANKLIST
        // and CSGetGameRankList.
        try {
            LogUtils.out("发送获取用户[" + userId + "]全服排名的消息！");
            Package pkg = createPackage(CMD.CMDCSGameDataOp);
            GameDataPack pack = new GameDataPack();
            GameDataOpHead head = new GameDataOpHead(GameDataCmd.GDCSGETGAMERANKLIST, gameId, (short) 2, 0, "");
            pack.head = head;
            CSGetGameRankList rankReq = new CSGetGameRankList(userId, rankKey);
            pack.data = DataUtils.objectToByteArray(communicator, rankReq);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * 获取同游戏的玩家
     */
    @Override
    public void getOneGameFriendList(long userId, String gameId, OnSendMsgResultListener onResultMsgListener) {
        // Request under GDCSRCMDFRD whose body holds only userId; gameId is in the head.
        try {
            LogUtils.out("发送获取用户[" + userId + "]同游戏玩家的消息！");
            Package pkg = createPackage(CMD.CMDCSGameDataOp);
            GameDataPack pack = new GameDataPack();
            GameDataOpHead head = new GameDataOpHead(GameDataCmd.GDCSRCMDFRD, gameId, (short) 2, 0, "");
            pack.head = head;
            CSSelRCMDFrd recommendReq = new CSSelRCMDFrd(userId);
            pack.data = DataUtils.objectToByteArray(communicator, recommendReq);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

    /**
     * 获取全平台的玩家
     */
    @Override
    public void getAllFriendList(long userId, String gameId, OnSendMsgResultListener onResultMsgListener) {
        // Request under GDCSRCMDRELATEDFRD with CSSelPlatFormRCMDFrd; gameId is in the head as in
        // getOneGameFriendList.
        try {
            LogUtils.out("发送获取用户[" + userId + "]全平台玩家的消息！");
            Package pkg = createPackage(CMD.CMDCSGameDataOp);
            GameDataPack pack = new GameDataPack();
            GameDataOpHead head = new GameDataOpHead(GameDataCmd.GDCSRCMDRELATEDFRD, gameId, (short) 2, 0, "");
            pack.head = head;
            CSSelPlatFormRCMDFrd recommendReq = new CSSelPlatFormRCMDFrd(userId);
            pack.data = DataUtils.objectToByteArray(communicator, recommendReq);
            pkg.body = DataUtils.objectToByteArray(communicator, pack);
            send(pkg, onResultMsgListener);
        } catch (Exception e) {
            String message = "发送消息失败!" + e.getMessage();
            if (null != onResultMsgListener) {
                onResultMsgListener.onFailed(message);
            }
            LogUtils.out(message);
        }
    }

}
