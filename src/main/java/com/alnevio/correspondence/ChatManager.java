/*
 * Wraps one Client connection behind a single object that logs in, registers push listeners and
 * turns each request into a callback that is bounded by a timeout. login connects on a pooled
 * background thread, builds a signing key from a fixed prefix plus the account, and keeps the
 * ClientSendManager and MessageCallBackManager taken from the client. Every later request is sent
 * through the first manager and answered through the second. Each request method checks
 * checkClientConnect, registers a wrapping listener, sends, and on local send success starts a 10
 * 000 ms Timer. Call order: setDebug and setCachePath, then login, then requests; reset returns to
 * the pre-login state.
 */
package com.alnevio.correspondence;

import ZXIN.FGroupInfo;
import ZXIN.FriendInfo;
import ZXIN.GroupInfo;
import ZXIN.IDTYPE;
import ZXIN.UserGameDetailData;

import com.alnevio.correspondence.client.Client;
import com.alnevio.correspondence.client.ClientSendManager;
import com.alnevio.correspondence.client.MessageCallBackManager;
import com.alnevio.correspondence.constant.Constants;
import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.correspondence.interfaces.OnConnectionListener;
import com.alnevio.correspondence.interfaces.OnDisConnectionListener;
import com.alnevio.correspondence.interfaces.OnFileMessageListener;
import com.alnevio.correspondence.interfaces.OnFriendMessageListener;
import com.alnevio.correspondence.interfaces.OnGetGroupInfoListener;
import com.alnevio.correspondence.interfaces.OnGetGroupInfosListener;
import com.alnevio.correspondence.interfaces.OnGetRankAndFriendListListener;
import com.alnevio.correspondence.interfaces.OnGetUserAllFriendsListener;
import com.alnevio.correspondence.interfaces.OnGroupCreateListener;
import com.alnevio.correspondence.interfaces.OnGroupMoveMessageListener;
import com.alnevio.correspondence.interfaces.OnGroupUpdateMessageListener;
import com.alnevio.correspondence.interfaces.OnInviteMessageListener;
import com.alnevio.correspondence.interfaces.OnLoginListener;
import com.alnevio.correspondence.interfaces.OnMessageListener;
import com.alnevio.correspondence.interfaces.OnNewDynamicStateMessageListener;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;
import com.alnevio.correspondence.interfaces.OnSystemMessageListener;
import com.alnevio.correspondence.utils.LogUtils;
import com.alnevio.correspondence.utils.Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 管理整个聊天服务
 */
public class ChatManager {

    /**
     * Static, so every ChatManager instance and any code reading ChatManager.idType sees one
     * shared value; it starts at IDNA and changes only through setIDTYPE.
     */
    public static IDTYPE idType = IDTYPE.IDNA;

    /**
     * Writes the static field, so the change applies to the whole process and not just to this
     * instance.
     */
    public void setIDTYPE(IDTYPE type) {
        idType = type;
    }

    /**
     * Stores the path in the shared Constants class; this class never reads it back, so it takes
     * effect wherever that constant is read.
     */
    public void setCachePath(String cachePath) {
        Constants.CACHE_FILE_PATH = cachePath;
    }

    /**
     * Besides the flag, this swaps the whole host and port pair. login reads Constants.SERVER_HOST
     * and SERVER_PORT only when its background task connects, so call this before login; changing
     * it later leaves a live connection on the old server.
     */
    public void setDebug(boolean debug) {
        Constants.DEBUG = debug;
        if (debug) {
            Constants.SERVER_HOST = Constants.SERVER_HOST_DEBUG;
            Constants.SERVER_PORT = Constants.SERVER_PORT_DEBUG;
        } else {
            Constants.SERVER_HOST = Constants.SERVER_HOST_OFFICIAL;
            Constants.SERVER_PORT = Constants.SERVER_PORT_OFFICIAL;
        }
    }

    /**
     * Disconnects first, then calls shutdownNow, which attempts to stop a login task still running
     * in the pool. Nulling client and clearing isLogin make checkClientConnect return false.
     * Nulling both managers turns every register and unregister method into a silent no-op until
     * the next successful connect. loginName and loginCookie keep their last values.
     */
    public void reset() {
        if (client != null) {
            client.disConnect();
            client = null;
        }
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
        isLogin = false;
        clientSendManager = null;
        messageCallBackManager = null;
    }

    /**
     * True only when all three hold: a client exists, it reports an open connection, and the
     * server accepted the login. A client that is connected but not yet logged in counts as not
     * connected. Every request method uses this as its gate.
     */
    public boolean checkClientConnect() {
        return (client != null && client.isConnection() && isLogin);
    }

    /**
     * Replaced by a fresh Client in login whenever checkClientConnect is false, and nulled by
     * reset; both managers below are taken from it.
     */
    private Client client;
    /**
     * Created eagerly; login rebuilds it when reset has nulled it or it is shut down, so the same
     * ChatManager can log in again after reset.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * Set only in the login success callback, so it stays 0 until the first accepted login and
     * keeps the last accepted account after reset or a failed relogin.
     */
    private long loginName;
    /**
     * Holds the same array object that was passed to login, stored only on success and returned as
     * is by getLoginCookie.
     */
    private byte[] loginCookie;

    /**
     * Written from the pool thread, the timer thread and the client's callback thread; only the
     * server's login success reply sets it true.
     */
    private boolean isLogin = false;

    /**
     * Both managers are assigned in onConnectSuccessed before the login request goes out, so
     * whenever checkClientConnect is true they are non-null. Requests go out through
     * clientSendManager and their replies come back through messageCallBackManager.
     */
    private ClientSendManager clientSendManager;
    private MessageCallBackManager messageCallBackManager;

    /**
     * 登录, 此方法只起到登录验证作用，不执行“登录之后的其他操作”
     *
     * @param loginName
     * @param loginPwd
     * @param timeOut       超时时间
     * @param loginListener
     */
    public void login(final String imei, final String models, final String manufactor, final long loginName, final String loginPwd, final String gameId, final String projectId, final byte[] loginCookie, final long timeOut, final OnLoginListener loginListener) {

        // When the previous client reported a server error, login does not reconnect. It fails at
        // once on the caller's thread and passes the flag along. Only reset, which drops that
        // client, lets a later login get past this check.
        if (client != null && client.isServerErr()) {
            loginListener.onLoginFailed("帐号已在别处登录!!", client.isServerErr());
            return;
        }

        // A client that is already logged in is reused. Any other state, including one that is
        // connected but not logged in, gets a brand new Client.
        if (!checkClientConnect()) {
            client = new Client();
        }

        // Rebuilds the pool after reset or shutdown, because submitting to a shut-down executor
        // throws RejectedExecutionException.
        if (executorService == null || executorService.isShutdown() || executorService.isTerminated()) {
            executorService = Executors.newCachedThreadPool();
        }

        // One timer per login attempt. The success callback and the failure callbacks cancel it,
        // which discards any pending timeout task and ends the timer's thread.
        final Timer timer = new Timer("Login timeout thread!");

        // login returns at once. Connecting, sending and the reply all happen elsewhere, so
        // loginListener may be called on the pool thread, the timer thread or whichever thread the
        // client uses for its callbacks.
        executorService.submit(new Runnable() {//在后台线程中连接并登录
            @Override
            public void run() {
                // Cleared before connecting, so while the attempt is in progress
                // checkClientConnect reports false and request methods fail fast instead of using
                // a half-built session.
                isLogin = false;
                //连接服务端
                client.connect(Constants.SERVER_HOST, Constants.SERVER_PORT, new OnConnectionListener() {
                    @Override
                    public void onConnectSuccessed() {

                        // 签名密钥 = 固定前缀 + 帐号
                        ByteBuffer keyBuffer = ByteBuffer.allocate("SIGN_KEY_PLACEHOLDER".length() + 8);
                        // The buffer is sized exactly to the prefix plus 8 bytes for the account.
                        // With this 20-character prefix that is 20 + 8 = 28 bytes. Because the
                        // prefix is plain ASCII, its byte count equals its character count, so it
                        // fills positions 0 to 19.
                        keyBuffer.put("SIGN_KEY_PLACEHOLDER".getBytes());
                        // The account bytes go directly after the prefix. If Utils.longToByte
                        // returns more than the 8 reserved bytes, put throws
                        // BufferOverflowException.
                        keyBuffer.put(Utils.longToByte(loginName));
                        ((Buffer) keyBuffer).flip();
                        // array() returns the whole backing array whatever the position or limit,
                        // so the flip does not change what is stored. The buffer was filled
                        // exactly, so the key is the prefix bytes followed by the account bytes.
                        // Constants.SIGN_KEY is shared, so every connected attempt overwrites it,
                        // even one whose login later fails.
                        Constants.SIGN_KEY = keyBuffer.array();

                        // Taken only after a successful connect; every request method relies on
                        // these fields being set by the time isLogin becomes true.
                        clientSendManager = client.getClientSendManager();
                        messageCallBackManager = client.getMessageCallBackManager();

                        // Registered before the login request is sent, so a fast server reply
                        // already finds a listener waiting.
                        messageCallBackManager.registerOnLoginListener(new OnLoginListener() {//注册登录结果通知事件
                            @Override
                            public void onLoginSuccessed() {
                                // Cancelling first stops a pending timeout task from later
                                // reporting a contradictory failure. isLogin is set before the
                                // caller hears of success, so the caller can issue requests
                                // straight from its own onLoginSuccessed.
                                timer.cancel();
                                timer.purge();
                                LogUtils.out("登录成功!!");
                                ChatManager.this.loginName = loginName;
                                ChatManager.this.loginCookie = loginCookie;
                                isLogin = true;
                                loginListener.onLoginSuccessed();

                            }

                            @Override
                            public void onLoginFailed(String err, boolean isServerErr) {
                                // The timer is stopped and isLogin stays false, so request methods
                                // keep failing; the server-error flag reaches the caller
                                // unchanged.
                                timer.cancel();
                                timer.purge();
                                LogUtils.out("登录失败!!");
                                isLogin = false;
                                loginListener.onLoginFailed(err, isServerErr);
                            }

                        });

                        LogUtils.out("ime:[" + imei + "] 机型:[" + models + "] 品牌:[" + manufactor + "]");
                        // onSuccessed here only means the request left the client; the actual
                        // accept or reject arrives later through the listener registered above.
                        clientSendManager.login(imei, models, manufactor, loginName, loginPwd, gameId, projectId, loginCookie, new OnSendMsgResultListener() {
                            @Override
                            public void onSuccessed(long msgId) {
                                LogUtils.out("等待服务器返回登录结果....");
                                // A timeout of 0 or less schedules nothing, so the attempt waits
                                // for the server reply without limit. For example, a timeOut of
                                // 15000 gives the server 15 s counted from the moment the request
                                // was sent, not from the call to login.
                                if (timeOut > 0) {
                                    // When it fires, the connection is dropped and the caller gets
                                    // a failure with isServerErr false. isLogin is already false
                                    // from the start of the attempt.
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (client != null) {
                                                client.disConnect();
                                            }
                                            String errStr = "The login timeout!!";
                                            LogUtils.out(errStr);
                                            loginListener.onLoginFailed(errStr, false);
                                        }
                                    }, timeOut);
                                }
                            }

                            @Override
                            public void onFailed(String err) {
                                // The login request could not be sent, so no server reply will
                                // come; the timer is stopped and the send error is passed on with
                                // isServerErr false.
                                timer.cancel();
                                timer.purge();
                                loginListener.onLoginFailed(err, false);
                            }
                        });

                    }

                    @Override
                    public void onConnectFailed(String err) {
                        // Connecting failed, so the managers are not fetched and the signing key
                        // is not rebuilt; only the connect error reaches the caller.
                        timer.cancel();
                        timer.purge();
                        loginListener.onLoginFailed(err, false);
                    }
                });
            }
        });

    }

    /**
     * 注册接收消息监听
     *
     * @param messageListener
     */
    public boolean registerOnMessageListener(OnMessageListener messageListener) {

        // Requires an accepted login, not just an existing manager. Before onLoginSuccessed it
        // returns false and registers nothing, so callers should register from that callback or
        // later.
        if (!checkClientConnect()) {
            return false;
        }

        // When checkClientConnect passed, the manager was already assigned during connect, so true
        // means the listener reached it.
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnMessageListener(messageListener);
            return true;
        }

        return false;
    }

    /**
     * 反注册接收消息监听
     *
     * @param messageListener
     */
    public void unRegisterOnMessageListener(OnMessageListener messageListener) {
        // No login check: this works whenever a manager exists and does nothing, without any
        // signal, before the first connect or after reset.
        if (messageCallBackManager != null) {
            messageCallBackManager.unRegisterOnMessageListener(messageListener);
        }
    }

    /**
     * 注册接收文件消息监听
     *
     * @param messageListener
     */
    public boolean registerOnFileMessageListener(OnFileMessageListener messageListener) {

        // Same gate as the text message listener: false until the login is accepted, true once the
        // listener is handed to the manager.
        if (!checkClientConnect()) {
            return false;
        }

        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnFileMessageListener(messageListener);
            return true;
        }

        return false;
    }

    /**
     * 反注册接收文件消息监听
     *
     * @param messageListener
     */
    public void unRegisterOnFileMessageListener(OnFileMessageListener messageListener) {
        // Silently ignored when reset has cleared the manager.
        if (messageCallBackManager != null) {
            messageCallBackManager.unRegisterOnFileMessageListener(messageListener);
        }
    }

    /**
     * 注册接收群邀请消息监听
     *
     * @param messageListener
     */
    public void registerOnInviteMessageListener(OnInviteMessageListener messageListener) {
        // Unlike the message and file listeners, this needs no login, only a manager, which exists
        // from the first successful connect. Before that, or after reset, the listener is dropped,
        // and the void return gives the caller no way to tell.
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnInviteMessageListener(messageListener);

        }
    }

    /**
     * 反注册接收群邀请消息监听
     *
     * @param messageListener
     */
    public void unRegisterOnInviteMessageListener(OnInviteMessageListener messageListener) {
        // A no-op when the manager has been cleared by reset or was never fetched.
        if (messageCallBackManager != null) {
            messageCallBackManager.unRegisterOnInviteMessageListener(messageListener);
        }
    }

    /**
     * 注册接收群更新消息监听
     *
     * @param messageListener
     */
    public void registerOnGroupUpdateMessageListener(OnGroupUpdateMessageListener messageListener) {
        // Same connect-only condition as the invite listener: taken once a connection has supplied
        // a manager, dropped silently otherwise.
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnGroupUpdateMessageListener(messageListener);

        }
    }

    /**
     * 反注册接收群更新消息监听
     *
     * @param messageListener
     */
    public void unRegisterOnGroupUpdateMessageListener(OnGroupUpdateMessageListener messageListener) {
        // Without a manager nothing happens and nothing is reported.
        if (messageCallBackManager != null) {
            messageCallBackManager.unRegisterOnGroupUpdateMessageListener(messageListener);
        }
    }

    /**
     * 注册接收群成员移动消息监听
     *
     * @param messageListener
     */
    public void registerOnGroupMoveMessageListener(OnGroupMoveMessageListener messageListener) {
        // Connect-only gate; the caller cannot tell whether the registration took effect.
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnGroupMoveMessageListener(messageListener);

        }
    }

    /**
     * 反注册接收群成员移动消息监听
     *
     * @param messageListener
     */
    public void unRegisterOnGroupMoveMessageListener(OnGroupMoveMessageListener messageListener) {
        // Silent no-op without a manager.
        if (messageCallBackManager != null) {
            messageCallBackManager.unRegisterOnGroupMoveMessageListener(messageListener);
        }
    }

    /**
     * 注册断开连接
     *
     * @param messageListener
     */
    public void registerOnDisConnectionListener(OnDisConnectionListener messageListener) {
        // The registration lives on the current manager. reset nulls the field and the next
        // connect reads it again from the client, so register again after each new login if
        // disconnect notices are still wanted.
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnDisConnectionListener(messageListener);

        }
    }

    /**
     * 反注册断开连接
     *
     * @param messageListener
     */
    public void unRegisterOnDisConnectionListener(OnDisConnectionListener messageListener) {
        // Nothing happens when no manager is present.
        if (messageCallBackManager != null) {
            messageCallBackManager.unRegisterOnDisConnectionListener(messageListener);
        }
    }

    /**
     * 注册系统消息
     *
     * @param messageListener
     */
    public void registerOnSystemMessageListener(OnSystemMessageListener messageListener) {
        // Same connect-only condition and silent drop as the other push listeners.
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnSystemMessageListener(messageListener);

        }
    }

    /**
     * 反注册系统消息
     *
     * @param messageListener
     */
    public void unRegisterOnSystemMessageListener(OnSystemMessageListener messageListener) {
        // Ignored without a manager.
        if (messageCallBackManager != null) {
            messageCallBackManager.unRegisterOnSystemMessageListener(messageListener);
        }
    }

    /**
     * 注册新的动态状态消息
     *
     * @param messageListener
     */
    public void registerOnNewDynamicStateMessageListener(OnNewDynamicStateMessageListener messageListener) {
        // Taken only once a connect has supplied a manager; dropped silently before that.
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnNewDynamicStateMessageListener(messageListener);

        }
    }

    /**
     * Friend notifications use the same connect-only gate; nothing signals a dropped registration.
     */
    public void registerOnFriendMessageListener(OnFriendMessageListener messageListener) {
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnFriendMessageListener(messageListener);

        }
    }

    /**
     * A no-op after reset or before the first connect.
     */
    public void unRegisterOnFriendMessageListener(OnFriendMessageListener messageListener) {
        if (messageCallBackManager != null) {
            messageCallBackManager.unRegisterOnFriendMessageListener(messageListener);

        }
    }

    /**
     * 反注册新的动态状态消息
     *
     * @param messageListener
     */
    public void unRegisterOnNewDynamicStateMessageListener(OnNewDynamicStateMessageListener messageListener) {
        // Ignored when the manager is absent.
        if (messageCallBackManager != null) {
            messageCallBackManager.unRegisterOnNewDynamicStateMessageListener(messageListener);
        }
    }

    /**
     * 发送消息
     *
     * @param userId   接收者帐号
     * @param message  消息内容
     * @param listener 发送结果监听
     */
    public void sendMsg(final long msgId, final long userId, final String message, final OnSendMsgResultListener listener) {

        // Fails on the caller's thread when not logged in. The listener is called with no null
        // check, so it must not be null.
        if (!checkClientConnect()) {
            listener.onFailed("未成功连接服务器");
            return;
        }

        // A new Timer, and so a new thread, for every send; whichever callback comes first cancels
        // it and ends that thread.
        final Timer timer = new Timer("Timeout thread!");

        // Keyed by msgId and registered before sending, so a server reply that beats the local
        // send callback still finds the wrapper. The id comes from the caller, so each message in
        // flight needs its own id.
        messageCallBackManager.registerOnSendMsgResultListener(msgId, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {
                // The server confirmed the message, so the timer is stopped before the timeout can
                // report a failure for a message that arrived.
                timer.cancel();
                timer.purge();
                listener.onSuccessed(msgId);
            }

            @Override
            public void onFailed(String err) {
                // The server rejected the message; stopping the timer keeps the caller from
                // getting a second failure.
                timer.cancel();
                timer.purge();
                listener.onFailed(err);
            }
        });

        // The fourth argument is fixed at 0 here, while sendGroupMsg passes the caller's msgFlags
        // in the same position.
        clientSendManager.sendMsg(msgId, userId, message,
                0,
                new OnSendMsgResultListener() {
                    @Override
                    public void onSuccessed(long time) {

                        // The 10 000 ms window starts at local send success, not at the call. For
                        // example, if the send completes at 2 s and no reply has come by 12 s, the
                        // task runs.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Removes the wrapper stored under msgId before reporting, so a
                                // reply that arrives after the timeout no longer finds it.
                                if (messageCallBackManager != null) {
                                    messageCallBackManager.unRegisterOnSendMsgResultListener(msgId);
                                }
                                String errStr = "发送超时!!";
                                LogUtils.out(errStr);
                                listener.onFailed(errStr);
                            }
                        }, 10000L);

                    }

                    @Override
                    public void onFailed(String err) {
                        // The local send failed, so the timer was never scheduled; cancel still
                        // ends its thread. The msgId registration is removed because no reply will
                        // come.
                        timer.cancel();
                        timer.purge();
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnSendMsgResultListener(msgId);
                        }
                        listener.onFailed(err);
                    }
                });
    }

    /**
     * 发送文件
     *
     * @param userId   接收者帐号
     * @param listener 发送结果监听
     */
    public void sendFileMsg(final long msgId, final long userId, final String filePath, final OnSendMsgResultListener listener) {

        // Same register, send and time-out flow as sendMsg, with a file path in place of text;
        // reading the file is left to clientSendManager.
        if (!checkClientConnect()) {
            listener.onFailed("未成功连接服务器");
            return;
        }

        // One timer thread per file send, ended by the first outcome.
        final Timer timer = new Timer("Timeout thread!");

        // Registered under msgId before sending, for the same race reason as in sendMsg.
        messageCallBackManager.registerOnSendMsgResultListener(msgId, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {
                timer.cancel();
                timer.purge();
                listener.onSuccessed(msgId);
            }

            @Override
            public void onFailed(String err) {
                timer.cancel();
                timer.purge();
                listener.onFailed(err);
            }
        });

        // The fourth argument is fixed at 0, as in sendMsg.
        clientSendManager.sendFileMsg(msgId, userId, filePath,
                0,
                new OnSendMsgResultListener() {
                    @Override
                    public void onSuccessed(long time) {

                        // The 10 s window opens only after the local send callback, so time spent
                        // before that callback is not counted.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Dropped first so a late reply after the timeout does not reach
                                // this wrapper.
                                if (messageCallBackManager != null) {
                                    messageCallBackManager.unRegisterOnSendMsgResultListener(msgId);
                                }
                                String errStr = "发送超时!!";
                                LogUtils.out(errStr);
                                listener.onFailed(errStr);
                            }
                        }, 10000L);

                    }

                    @Override
                    public void onFailed(String err) {
                        // A local failure ends the timer thread and removes the pending
                        // registration before the caller is told.
                        timer.cancel();
                        timer.purge();
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnSendMsgResultListener(msgId);
                        }
                        listener.onFailed(err);
                    }
                });
    }

    /**
     * 发送组消息
     *
     * @param groupId  组ID
     * @param message  消息内容
     * @param listener 发送结果监听
     */
    public void sendGroupMsg(final long msgId, final long groupId, final String message, final int msgFlags, final OnSendMsgResultListener listener) {

        // Same flow as sendMsg, addressed to a group id and passing the caller's msgFlags through
        // unchanged.
        if (!checkClientConnect()) {
            listener.onFailed("未成功连接服务器");
            return;
        }

        // Separate timer per group send.
        final Timer timer = new Timer("Timeout thread!");

        // Keyed by msgId, so group and direct sends share the caller's id space in the same
        // registry.
        messageCallBackManager.registerOnSendMsgResultListener(msgId, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {
                timer.cancel();
                timer.purge();
                listener.onSuccessed(msgId);
            }

            @Override
            public void onFailed(String err) {
                timer.cancel();
                timer.purge();
                listener.onFailed(err);
            }
        });

        // The reply to this request only starts the clock; the final result comes through the
        // msgId listener.
        clientSendManager.sendGroupMsg(msgId, groupId, message, msgFlags, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long time) {

                // For example, a send completing at 1 s times out at 11 s without a reply.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnSendMsgResultListener(msgId);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        listener.onFailed(errStr);
                    }
                }, 10000L);

            }

            @Override
            public void onFailed(String err) {
                // The send never left, so the timer is stopped and the msgId entry is removed
                // before reporting.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnSendMsgResultListener(msgId);
                }
                listener.onFailed(err);
            }
        });

    }

    /**
     * 发送组文件
     *
     * @param groupId  组ID
     * @param listener 发送结果监听
     */
    public void sendGroupFileMsg(final long msgId, final long groupId, final String filePath, final int msgFlags, final OnSendMsgResultListener listener) {

        // Group counterpart of sendFileMsg: group id, file path and the caller's msgFlags are
        // passed through.
        if (!checkClientConnect()) {
            listener.onFailed("未成功连接服务器");
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        // Registered before sending, under msgId.
        messageCallBackManager.registerOnSendMsgResultListener(msgId, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {
                timer.cancel();
                timer.purge();
                listener.onSuccessed(msgId);
            }

            @Override
            public void onFailed(String err) {
                timer.cancel();
                timer.purge();
                listener.onFailed(err);
            }
        });

        // Local send success starts the timeout; local failure cleans up.
        clientSendManager.sendGroupFileMsg(msgId, groupId, filePath, msgFlags, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long time) {

                // The unregister and failure report run on the timer thread after 10 000 ms
                // without a reply.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnSendMsgResultListener(msgId);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        listener.onFailed(errStr);
                    }
                }, 10000L);

            }

            @Override
            public void onFailed(String err) {
                // No reply will come after a local failure, so both the timer and the msgId entry
                // are cleared.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnSendMsgResultListener(msgId);
                }
                listener.onFailed(err);
            }
        });

    }

    /**
     * 创建组
     *
     * @param grpName  组名称
     * @param listener 创建结果监听
     */
    public void createGroup(final int userId, final String grpName, final OnGroupCreateListener listener) {

        // Takes the user id as an int and passes it straight to clientSendManager.createGroup.
        if (!checkClientConnect()) {
            listener.onCreateFailed("未成功连接服务器");
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        // No group id exists yet, so the wrapper is registered as an object rather than under a
        // key, and the timeout and send-failure paths remove it by that same reference.
        final OnGroupCreateListener groupCreateListener = new OnGroupCreateListener() {

            @Override
            public void onCreateSuccessed(long grpId) {
                timer.cancel();
                timer.purge();
                listener.onCreateSuccessed(grpId);
            }

            @Override
            public void onCreateFailed(String err) {
                timer.cancel();
                timer.purge();
                listener.onCreateFailed(err);
            }
        };

        // Registered before sending so the create reply cannot arrive before a listener exists.
        messageCallBackManager.registerOnGroupCreateListener(groupCreateListener);

        clientSendManager.createGroup(userId, grpName, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {

                // Reports the timeout through onCreateFailed, so the caller sees a timeout and a
                // server refusal through the same method.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnGroupCreateListener(groupCreateListener);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        listener.onCreateFailed(errStr);
                    }
                }, 10000L);

            }

            @Override
            public void onFailed(String err) {
                // Local send failure: stop the timer, remove the wrapper by reference, report.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnGroupCreateListener(groupCreateListener);
                }
                listener.onCreateFailed(err);
            }
        });

    }


    /**
     * 根据组ID查询组信息
     *
     * @param grpId    组ID
     * @param listener 结果回调
     */
    public void selectGroupInfoById(final long grpId, final String md5Str, final OnGetGroupInfoListener listener) {

        // md5Str is sent with the request, and the md5Str in the reply is handed back unchanged;
        // this class does not use either value itself.
        if (!checkClientConnect()) {
            listener.onFailed("未成功连接服务器");
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        // Both outcomes stop the timer before forwarding, so the caller gets exactly one answer
        // unless the timeout has already fired.
        final OnGetGroupInfoListener getGroupInfoListener = new OnGetGroupInfoListener() {

            @Override
            public void onFailed(String err) {
                timer.cancel();
                timer.purge();
                listener.onFailed(err);
            }

            @Override
            public void onSuccessed(GroupInfo groupInfo, String md5Str) {
                timer.cancel();
                timer.purge();
                listener.onSuccessed(groupInfo, md5Str);
            }

        };

        // Keyed by grpId; the timeout and failure paths remove it by that same id.
        messageCallBackManager.registerOnGetGroupInfoListener(grpId, getGroupInfoListener);

        clientSendManager.sendGetGroupInfo(grpId, md5Str, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {

                // After 10 000 ms without a reply for grpId, the entry is removed and the caller
                // gets the timeout error.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnGetGroupInfoListener(grpId);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        listener.onFailed(errStr);
                    }
                }, 10000L);

            }

            @Override
            public void onFailed(String err) {

                // The lookup request could not be sent, so the grpId entry is cleared straight
                // away.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnGetGroupInfoListener(grpId);
                }
                listener.onFailed(err);

            }
        });

    }

    /**
     * 查询当前帐号所有的组
     *
     * @param listener 结果回调
     */
    public void selectGroupInfos(final String md5Str, final OnGetGroupInfosListener listener) {

        // Lists every group of the logged-in account; there is no id to key on, so the wrapper is
        // tracked by reference.
        if (!checkClientConnect()) {
            listener.onFailed("未成功连接服务器");
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        // Forwards the group array and md5Str exactly as the reply delivers them.
        final OnGetGroupInfosListener getGroupInfoListener = new OnGetGroupInfosListener() {

            @Override
            public void onFailed(String err) {

                timer.cancel();
                timer.purge();
                listener.onFailed(err);
            }

            @Override
            public void onSuccessed(GroupInfo[] groupInfo, String md5Str) {

                timer.cancel();
                timer.purge();
                listener.onSuccessed(groupInfo, md5Str);


            }

        };

        // Registered before sending so an early reply is not lost.
        messageCallBackManager.registerOnGetGroupInfosListener(getGroupInfoListener);

        clientSendManager.sendGetGroupInfos(md5Str, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {

                // On timeout the same wrapper object is removed, then the caller is told.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnGetGroupInfosListener(getGroupInfoListener);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        listener.onFailed(errStr);
                    }
                }, 10000L);

            }

            @Override
            public void onFailed(String err) {

                // A local send failure removes the wrapper and reports at once.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnGetGroupInfosListener(getGroupInfoListener);
                }
                listener.onFailed(err);

            }
        });

    }

    /**
     * 加入群
     *
     * @param grpId    群ID
     * @param callBack 结果回调
     */
    public void joinGroup(final long grpId, final CallBack callBack) {


        // Uses the plain CallBack, which carries only success or a failure message.
        if (!checkClientConnect()) {
            callBack.onFailed("未成功连接服务器");
            return;
        }


        final Timer timer = new Timer("Timeout thread!");

        // Wrapper that stops the timer before passing on either outcome.
        final CallBack back = new CallBack() {

            @Override
            public void onFailed(String err) {

                timer.cancel();
                timer.purge();
                callBack.onFailed(err);
            }

            @Override
            public void onSuccessed() {
                timer.cancel();
                timer.purge();
                callBack.onSuccessed();


            }

        };

        // Keyed by grpId, so the reply for this group is routed to this wrapper.
        messageCallBackManager.registerOnJoinListener(grpId, back);

        // Local send success only starts the 10 s wait for the join reply.
        clientSendManager.joinGroup(grpId, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {

                // Removes the grpId entry before reporting so a late reply no longer finds it.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnJoinListener(grpId);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        callBack.onFailed(errStr);
                    }
                }, 10000L);

            }

            @Override
            public void onFailed(String err) {

                // Join request not sent: clear the timer and the grpId entry, then report.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnJoinListener(grpId);
                }
                callBack.onFailed(err);

            }
        });

    }

    /**
     * 邀请 成员加入群组
     *
     * @param grpId    群ID
     * @param uids     成员ID
     * @param callBack 结果回调
     */
    public void groupInvite(final long grpId, final long[] uids, final CallBack callBack) {

        // uids is passed through as given; the result is one success or one failure for the whole
        // call, not one per member.
        if (!checkClientConnect()) {
            callBack.onFailed("未成功连接服务器");
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        // Stops the timer before either outcome reaches the caller.
        final CallBack back = new CallBack() {

            @Override
            public void onFailed(String err) {

                timer.cancel();
                timer.purge();
                callBack.onFailed(err);
            }

            @Override
            public void onSuccessed() {
                timer.cancel();
                timer.purge();
                callBack.onSuccessed();


            }

        };

        // Keyed by grpId in the invite registry, separate from the join, kick, rename, head and
        // exit registries.
        messageCallBackManager.registerOnGroupInviteListener(grpId, back);

        // The server's answer arrives through the grpId listener; this callback only reports
        // whether the request left.
        clientSendManager.groupInvite(grpId, uids, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {

                // After 10 000 ms with no answer, the grpId entry is removed and a timeout failure
                // is reported.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnGroupInviteListener(grpId);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        callBack.onFailed(errStr);
                    }
                }, 10000L);

            }

            @Override
            public void onFailed(String err) {

                // Local failure path: timer stopped, entry removed, error forwarded.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnGroupInviteListener(grpId);
                }
                callBack.onFailed(err);

            }
        });

    }

    /**
     * 群移除成员
     *
     * @param grpId    群ID
     * @param uids     成员ID
     * @param callBack 结果回调
     */
    public void groupkickUser(final long grpId, final long[] uids, final CallBack callBack) {

        // Same shape as groupInvite: all uids go in one request and one overall result comes back.
        if (!checkClientConnect()) {
            callBack.onFailed("未成功连接服务器");
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        // Stops the timer before forwarding either outcome.
        final CallBack back = new CallBack() {

            @Override
            public void onFailed(String err) {

                timer.cancel();
                timer.purge();
                callBack.onFailed(err);
            }

            @Override
            public void onSuccessed() {
                timer.cancel();
                timer.purge();
                callBack.onSuccessed();


            }

        };

        // Registered under grpId in the kick registry before sending.
        messageCallBackManager.registerOnGroupKickUserListener(grpId, back);

        clientSendManager.groupKickUser(grpId, uids, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {

                // Timeout clears the grpId entry, then reports failure on the timer thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnGroupKickUserListener(grpId);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        callBack.onFailed(errStr);
                    }
                }, 10000L);

            }

            @Override
            public void onFailed(String err) {

                // Request not sent, so the entry and timer are cleared immediately.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnGroupKickUserListener(grpId);
                }
                callBack.onFailed(err);

            }
        });

    }

    /**
     * 修改组头像
     *
     * @param grpId    群ID
     * @param imgData  群头像数据
     * @param callBack 结果回调
     */
    public void groupUpdateHead(final long grpId, final byte[] imgData, final CallBack callBack) {

        // imgData is handed to clientSendManager as given; its encoding and size are not checked
        // here.
        if (!checkClientConnect()) {
            callBack.onFailed("未成功连接服务器");
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        // Stops the timer before either outcome reaches the caller.
        final CallBack back = new CallBack() {

            @Override
            public void onFailed(String err) {

                timer.cancel();
                timer.purge();
                callBack.onFailed(err);
            }

            @Override
            public void onSuccessed() {
                timer.cancel();
                timer.purge();
                callBack.onSuccessed();


            }

        };

        // Keyed by grpId in the head-update registry.
        messageCallBackManager.registerOnGroupUpdateHeadListener(grpId, back);

        clientSendManager.groupUpdateHead(grpId, imgData, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {

                // 10 s from local send success until the timeout failure.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnGroupUpdateHeadListener(grpId);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        callBack.onFailed(errStr);
                    }
                }, 10000L);

            }

            @Override
            public void onFailed(String err) {

                // Local send failure clears the grpId entry and stops the timer.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnGroupUpdateHeadListener(grpId);
                }
                callBack.onFailed(err);
            }
        });

    }

    /**
     * 修改组名称
     *
     * @param grpId      群ID
     * @param groupNewName 群名称
     * @param callBack   结果回调
     */
    public void groupRename(final long grpId, final String groupNewName, final CallBack callBack) {

        // The new name is passed through without checks; only the server's reply decides success.
        if (!checkClientConnect()) {
            callBack.onFailed("未成功连接服务器");
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        // Stops the timer before forwarding either outcome.
        final CallBack back = new CallBack() {

            @Override
            public void onFailed(String err) {

                timer.cancel();
                timer.purge();
                callBack.onFailed(err);
            }

            @Override
            public void onSuccessed() {
                timer.cancel();
                timer.purge();
                callBack.onSuccessed();


            }

        };

        // Keyed by grpId in the rename registry.
        messageCallBackManager.registerOnGroupReNameListener(grpId, back);

        clientSendManager.groupRename(grpId, groupNewName, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {

                // Removes the rename entry before the timeout failure is reported.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnGroupReNameListener(grpId);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        callBack.onFailed(errStr);
                    }
                }, 10000L);

            }

            @Override
            public void onFailed(String err) {

                // Request not sent: entry removed, timer stopped, error forwarded.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnGroupReNameListener(grpId);
                }
                callBack.onFailed(err);
            }
        });

    }


    /**
     * 退出群
     *
     * @param grpId    群ID
     * @param callBack 结果回调
     */
    public void exitGroup(final long grpId, final CallBack callBack) {

        // Leaving a group follows the same register, send and time-out sequence as joining.
        if (!checkClientConnect()) {
            callBack.onFailed("未成功连接服务器");
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        // Stops the timer before passing on either outcome.
        final CallBack back = new CallBack() {

            @Override
            public void onFailed(String err) {

                timer.cancel();
                timer.purge();
                callBack.onFailed(err);
            }

            @Override
            public void onSuccessed() {
                timer.cancel();
                timer.purge();
                callBack.onSuccessed();


            }

        };

        // Keyed by grpId in the exit registry.
        messageCallBackManager.registerOnExitGroupListener(grpId, back);

        clientSendManager.exitGroup(grpId, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {

                // The exit entry is dropped before the timeout failure is reported.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnExitGroupListener(grpId);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        callBack.onFailed(errStr);
                    }
                }, 10000L);

            }

            @Override
            public void onFailed(String err) {

                // Local failure ends the wait at once.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnExitGroupListener(grpId);
                }
                callBack.onFailed(err);
            }
        });

    }


    /**
     * 0 until a login has been accepted; after reset it still returns the last accepted account.
     */
    public long getLoginName() {
        return loginName;
    }

    /**
     * null until a login has been accepted; returns the same array object that was given to login.
     */
    public byte[] getLoginCookie() {
        return loginCookie;
    }

    /**
     * 邀请好友
     *
     * @param fromId   自己帐号
     * @param toId     好友帐号
     * @param callBack 结果回调
     */
    public void inViteFriend(final long fromId, final long toId, final String gameId, final int dataFlag, final CallBack callBack) {

        // The reply is matched by the invited account, toId, not by fromId.
        if (!checkClientConnect()) {
            callBack.onFailed("未成功连接服务器");
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        // Stops the timer before either outcome reaches the caller.
        final CallBack back = new CallBack() {

            @Override
            public void onFailed(String err) {

                timer.cancel();
                timer.purge();
                callBack.onFailed(err);
            }

            @Override
            public void onSuccessed() {
                timer.cancel();
                timer.purge();
                callBack.onSuccessed();


            }

        };

        // Registered under toId, so only one pending invite per target account is tracked by this
        // key.
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnInviteFriendListener(toId, back);
        }

        // gameId and dataFlag are passed through unchanged.
        clientSendManager.inviteFriend(fromId, toId, gameId, dataFlag, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {

                // After 10 000 ms with no reply for toId, the entry is removed and the timeout is
                // reported.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnInviteFriendListener(toId);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        callBack.onFailed(errStr);
                    }
                }, 10000L);

            }

            @Override
            public void onFailed(String err) {

                // Send failure clears the toId entry and the timer.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnInviteFriendListener(toId);
                }
                callBack.onFailed(err);
            }
        });

    }

    /**
     * 拒绝好友请求
     *
     * @param fromId   自己帐号
     * @param toId     好友帐号
     * @param callBack 结果回调
     */
    public void reFuseFriend(final long fromId, final long toId, final int dataFlag, final CallBack callBack) {

        // Matched by toId like inViteFriend; dataFlag is passed through.
        if (!checkClientConnect()) {
            callBack.onFailed("未成功连接服务器");
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        // Stops the timer before forwarding either outcome.
        final CallBack back = new CallBack() {

            @Override
            public void onFailed(String err) {

                timer.cancel();
                timer.purge();
                callBack.onFailed(err);
            }

            @Override
            public void onSuccessed() {
                timer.cancel();
                timer.purge();
                callBack.onSuccessed();


            }

        };

        // Registered under toId in the refuse registry before sending.
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnRefuseFriendListener(toId, back);
        }

        clientSendManager.reFuseFriend(fromId, toId, dataFlag, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {

                // Timeout removes the toId entry, then fails the call.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnRefuseFriendListener(toId);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        callBack.onFailed(errStr);
                    }
                }, 10000L);

            }

            @Override
            public void onFailed(String err) {

                // Request not sent: entry and timer cleared, error forwarded.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnRefuseFriendListener(toId);
                }
                callBack.onFailed(err);
            }
        });

    }

    /**
     * 添加好友
     *
     * @param fromId   自己帐号
     * @param toId     好友帐号
     * @param callBack 结果回调
     */
    public void addFriend(final long fromId, final long toId, final int dataFlag, final CallBack callBack) {

        // Matched by toId; one success or failure per call.
        if (!checkClientConnect()) {
            callBack.onFailed("未成功连接服务器");
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        // Stops the timer before forwarding either outcome.
        final CallBack back = new CallBack() {

            @Override
            public void onFailed(String err) {

                timer.cancel();
                timer.purge();
                callBack.onFailed(err);
            }

            @Override
            public void onSuccessed() {
                timer.cancel();
                timer.purge();
                callBack.onSuccessed();


            }

        };

        // Registered under toId in the add-friend registry.
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnAddFriendListeners(toId, back);
        }

        clientSendManager.addFriend(fromId, toId, dataFlag, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {

                // The 10 s window starts once the request has left.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnAddFriendListeners(toId);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        callBack.onFailed(errStr);
                    }
                }, 10000L);

            }

            @Override
            public void onFailed(String err) {

                // A local failure removes the toId entry at once.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnAddFriendListeners(toId);
                }
                callBack.onFailed(err);
            }
        });

    }

    /**
     * 删除好友
     *
     * @param fromId   自己帐号
     * @param toId     好友帐号
     * @param callBack 结果回调
     */
    public void deleteFriend(final long fromId, final long toId, final int dataFlag, final CallBack callBack) {

        // Matched by toId in its own registry, so a delete and an add for the same account do not
        // share an entry.
        if (!checkClientConnect()) {
            callBack.onFailed("未成功连接服务器");
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        // Stops the timer before forwarding either outcome.
        final CallBack back = new CallBack() {

            @Override
            public void onFailed(String err) {

                timer.cancel();
                timer.purge();
                callBack.onFailed(err);
            }

            @Override
            public void onSuccessed() {
                timer.cancel();
                timer.purge();
                callBack.onSuccessed();


            }

        };

        // Registered before sending so an early reply is routed here.
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnDeleteFriendListeners(toId, back);
        }

        clientSendManager.deleteFriend(fromId, toId, dataFlag, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {

                // Timeout drops the entry before reporting.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnDeleteFriendListeners(toId);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        callBack.onFailed(errStr);
                    }
                }, 10000L);

            }

            @Override
            public void onFailed(String err) {

                // Send failure: timer stopped, toId entry removed.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnDeleteFriendListeners(toId);
                }
                callBack.onFailed(err);
            }
        });

    }

    /**
     * 添加好友到黑名单
     *
     * @param fromId   自己帐号
     * @param toId     好友帐号
     * @param callBack 结果回调
     */
    public void addFriendToBlackList(final long fromId, final long toId, final int dataFlag, final CallBack callBack) {

        // Blacklisting is tracked under toId in a registry separate from add and delete.
        if (!checkClientConnect()) {
            callBack.onFailed("未成功连接服务器");
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        // Stops the timer before forwarding either outcome.
        final CallBack back = new CallBack() {

            @Override
            public void onFailed(String err) {

                timer.cancel();
                timer.purge();
                callBack.onFailed(err);
            }

            @Override
            public void onSuccessed() {
                timer.cancel();
                timer.purge();
                callBack.onSuccessed();


            }

        };

        // Registered under toId before sending.
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnAddFriendToBlackListListeners(toId, back);
        }

        clientSendManager.addFriendToBlackList(fromId, toId, dataFlag, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {

                // 10 000 ms without a reply leads to removal and a timeout failure.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnAddFriendToBlackListListeners(toId);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        callBack.onFailed(errStr);
                    }
                }, 10000L);

            }

            @Override
            public void onFailed(String err) {

                // Local failure clears the entry right away.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnAddFriendToBlackListListeners(toId);
                }
                callBack.onFailed(err);
            }
        });

    }

    /**
     * 删除好友从黑名单
     *
     * @param fromId   自己帐号
     * @param toId     好友帐号
     * @param callBack 结果回调
     */
    public void deleteFriendFromBlackList(final long fromId, final long toId, final int dataFlag, final CallBack callBack) {

        // The reverse of addFriendToBlackList, with its own toId registry.
        if (!checkClientConnect()) {
            callBack.onFailed("未成功连接服务器");
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        // Stops the timer before forwarding either outcome.
        final CallBack back = new CallBack() {

            @Override
            public void onFailed(String err) {

                timer.cancel();
                timer.purge();
                callBack.onFailed(err);
            }

            @Override
            public void onSuccessed() {
                timer.cancel();
                timer.purge();
                callBack.onSuccessed();


            }

        };

        // Registered under toId before the request goes out.
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnDeleteFriendFromBlackListListeners(toId, back);
        }

        clientSendManager.deleteFriendFromBlackList(fromId, toId, dataFlag, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {

                // Entry removed before the timeout failure is reported.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnDeleteFriendFromBlackListListeners(toId);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        callBack.onFailed(errStr);
                    }
                }, 10000L);

            }

            @Override
            public void onFailed(String err) {

                // Request not sent, so nothing is left waiting.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnDeleteFriendFromBlackListListeners(toId);
                }
                callBack.onFailed(err);
            }
        });

    }

    /**
     * 查询用户所有的好友
     *
     * @param userId
     * @param flag
     * @param listener
     */
    public void selectUserAllFriends(final long userId, final int flag, final OnGetUserAllFriendsListener listener) {

        // userId and flag are passed through; the reply carries the blacklist, friends and friend
        // groups together.
        if (!checkClientConnect()) {
            listener.onFailed("未成功连接服务器");
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        // Forwards the three arrays exactly as the reply delivers them.
        final OnGetUserAllFriendsListener getUserAllFriendsListener = new OnGetUserAllFriendsListener() {
            @Override
            public void onSuccessed(long[] blackList, FriendInfo[] friends, FGroupInfo[] fgroups) {
                timer.cancel();
                timer.purge();
                listener.onSuccessed(blackList, friends, fgroups);
            }

            @Override
            public void onFailed(String err) {
                timer.cancel();
                timer.purge();
                listener.onFailed(err);
            }
        };

        // No key: the wrapper is tracked by reference and removed by that same reference.
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnSelectAllFriendsListener(getUserAllFriendsListener);
        }

        clientSendManager.selectUserAllFriends(userId, flag, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {
                // The timeout removes this exact wrapper, leaving other registrations in place.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnSelectAllFriendsListener(getUserAllFriendsListener);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        listener.onFailed(errStr);
                    }
                }, 10000L);
            }

            @Override
            public void onFailed(String err) {
                // A local failure removes the wrapper and reports.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnSelectAllFriendsListener(getUserAllFriendsListener);
                }
                listener.onFailed(err);
            }
        });

    }

    /**
     * 更新用户游戏成绩
     *
     * @param gameDetailData
     * @param callBack
     */
    public void updateUserGameData(final UserGameDetailData gameDetailData, final CallBack callBack) {

        // callBack may be null: every path checks it, so the caller can send without listening
        // while the request is still timed and cleaned up.
        if (!checkClientConnect()) {
            if (callBack != null) {
                callBack.onFailed("未成功连接服务器");
            }
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        // Null-checking wrapper that stops the timer before forwarding either outcome.
        final CallBack back = new CallBack() {

            @Override
            public void onFailed(String err) {

                timer.cancel();
                timer.purge();

                if (callBack != null) {
                    callBack.onFailed(err);
                }
            }

            @Override
            public void onSuccessed() {
                timer.cancel();
                timer.purge();

                if (callBack != null) {
                    callBack.onSuccessed();
                }


            }

        };

        // Registered by reference before sending.
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnUpdateUserGameDataListListeners(back);
        }

        clientSendManager.updateUserGameData(gameDetailData, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {

                // Even with a null callBack, the timeout still removes the wrapper after 10 000
                // ms.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnUpdateUserGameDataListListeners(back);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        if (callBack != null) {
                            callBack.onFailed(errStr);
                        }
                    }
                }, 10000L);

            }

            @Override
            public void onFailed(String err) {

                // Local failure: timer stopped, wrapper removed, caller told if one was given.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnUpdateUserGameDataListListeners(back);
                }
                if (callBack != null) {
                    callBack.onFailed(err);
                }
            }
        });

    }

    /**
     * 获取好友成绩排行
     *
     * @param userId
     * @param gameId
     * @param rankKey
     * @param listener
     */
    public void getFriendRankList(final long userId, final String gameId, final String rankKey, final OnGetRankAndFriendListListener listener) {

        // A null listener is allowed here and in the three list queries below; every callback
        // checks for it.
        if (!checkClientConnect()) {
            if (listener != null) {
                listener.onFailed("未成功连接服务器");
            }
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        // Replaces whatever type the reply carries with 1, so a listener shared across the four
        // list queries can tell this result apart; for example, a reply with type 7 reaches the
        // caller as 1.
        final OnGetRankAndFriendListListener onGetRankAndFriendListListener = new OnGetRankAndFriendListListener() {

            @Override
            public void onSuccessed(UserGameDetailData[] friendsData, long selfRank, int type) {
                timer.cancel();
                timer.purge();
                if (listener != null) {
                    listener.onSuccessed(friendsData, selfRank, 1);
                }
            }

            @Override
            public void onFailed(String err) {
                timer.cancel();
                timer.purge();
                if (listener != null) {
                    listener.onFailed(err);
                }
            }
        };

        // Registered by reference in the friend-rank registry.
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnGetFriendRankListListeners(onGetRankAndFriendListListener);
        }

        clientSendManager.getFriendRankList(userId, gameId, rankKey, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {
                // Times out after 10 000 ms from local send success, removing this wrapper first.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnGetFriendRankListListeners(onGetRankAndFriendListListener);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        if (listener != null) {
                            listener.onFailed(errStr);
                        }
                    }
                }, 10000L);
            }

            @Override
            public void onFailed(String err) {
                // Send failure removes the wrapper and forwards the error if a listener exists.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnGetFriendRankListListeners(onGetRankAndFriendListListener);
                }
                if (listener != null) {
                    listener.onFailed(err);
                }
            }
        });

    }

    /**
     * 获取游戏成绩排行
     *
     * @param userId
     * @param gameId
     * @param rankKey
     * @param listener
     */
    public void getGameRankList(final long userId, final String gameId, final String rankKey, final OnGetRankAndFriendListListener listener) {

        // Same flow as getFriendRankList, with a separate registry and its own type tag.
        if (!checkClientConnect()) {
            if (listener != null) {
                listener.onFailed("未成功连接服务器");
            }
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        final OnGetRankAndFriendListListener onGetRankAndFriendListListener = new OnGetRankAndFriendListListener() {

            @Override
            public void onSuccessed(UserGameDetailData[] friendsData, long selfRank, int type) {
                timer.cancel();
                timer.purge();
                if (listener != null) {
                    // Tagged 2 regardless of the type in the reply.
                    listener.onSuccessed(friendsData, selfRank, 2);
                }
            }

            @Override
            public void onFailed(String err) {
                timer.cancel();
                timer.purge();
                if (listener != null) {
                    listener.onFailed(err);
                }
            }
        };

        // Registered by reference in the game-rank registry.
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnGetGameRankListListeners(onGetRankAndFriendListListener);
        }

        clientSendManager.getGameRankList(userId, gameId, rankKey, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {
                // Timeout removes this wrapper from the game-rank registry.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnGetGameRankListListeners(onGetRankAndFriendListListener);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        if (listener != null) {
                            listener.onFailed(errStr);
                        }
                    }
                }, 10000L);
            }

            @Override
            public void onFailed(String err) {
                // Request not sent: clear timer and wrapper.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnGetGameRankListListeners(onGetRankAndFriendListListener);
                }
                if (listener != null) {
                    listener.onFailed(err);
                }
            }
        });

    }

    /**
     * 获取一个游戏好友列表
     *
     * @param userId
     * @param gameId
     * @param listener
     */
    public void getOneGameFriendList(final long userId, final String gameId, final OnGetRankAndFriendListListener listener) {

        // Same flow, without a rankKey, tagged 3.
        if (!checkClientConnect()) {
            if (listener != null) {
                listener.onFailed("未成功连接服务器");
            }
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        final OnGetRankAndFriendListListener onGetRankAndFriendListListener = new OnGetRankAndFriendListListener() {

            @Override
            public void onSuccessed(UserGameDetailData[] friendsData, long selfRank, int type) {
                timer.cancel();
                timer.purge();
                if (listener != null) {
                    // Tagged 3 regardless of the type in the reply.
                    listener.onSuccessed(friendsData, selfRank, 3);
                }
            }

            @Override
            public void onFailed(String err) {
                timer.cancel();
                timer.purge();
                if (listener != null) {
                    listener.onFailed(err);
                }
            }
        };

        // Registered by reference before sending.
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnGetOneGameFrdListListeners(onGetRankAndFriendListListener);
        }

        clientSendManager.getOneGameFriendList(userId, gameId, new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {
                // Removes this wrapper before the timeout failure is reported.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnGetOneGameFrdListListeners(onGetRankAndFriendListListener);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        if (listener != null) {
                            listener.onFailed(errStr);
                        }
                    }
                }, 10000L);
            }

            @Override
            public void onFailed(String err) {
                // Local failure cleans up at once.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnGetOneGameFrdListListeners(onGetRankAndFriendListListener);
                }
                if (listener != null) {
                    listener.onFailed(err);
                }
            }
        });

    }

    /**
     * 获取所有游戏好友列表
     *
     * @param userId
     * @param listener
     */
    public void getAllFriendList(final long userId, final OnGetRankAndFriendListListener listener) {

        // Same flow, tagged 4; only the user id comes from the caller.
        if (!checkClientConnect()) {
            if (listener != null) {
                listener.onFailed("未成功连接服务器");
            }
            return;
        }

        final Timer timer = new Timer("Timeout thread!");

        final OnGetRankAndFriendListListener onGetRankAndFriendListListener = new OnGetRankAndFriendListListener() {

            @Override
            public void onSuccessed(UserGameDetailData[] friendsData, long selfRank, int type) {
                timer.cancel();
                timer.purge();
                if (listener != null) {
                    // Tagged 4 regardless of the type in the reply.
                    listener.onSuccessed(friendsData, selfRank, 4);
                }
            }

            @Override
            public void onFailed(String err) {
                timer.cancel();
                timer.purge();
                if (listener != null) {
                    listener.onFailed(err);
                }
            }
        };

        // Registered by reference; the timeout and failure paths remove it through
        // unRegisterOnGetAllAndFriendListListeners.
        if (messageCallBackManager != null) {
            messageCallBackManager.registerOnGetAllFriendListListeners(onGetRankAndFriendListListener);
        }

        // The second argument is fixed to an empty string rather than taken from the caller.
        clientSendManager.getAllFriendList(userId, "", new OnSendMsgResultListener() {
            @Override
            public void onSuccessed(long msgId) {
                // After 10 000 ms with no reply, this wrapper is removed and the timeout is
                // reported.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (messageCallBackManager != null) {
                            messageCallBackManager.unRegisterOnGetAllAndFriendListListeners(onGetRankAndFriendListListener);
                        }
                        String errStr = "发送超时!!";
                        LogUtils.out(errStr);
                        if (listener != null) {
                            listener.onFailed(errStr);
                        }
                    }
                }, 10000L);
            }

            @Override
            public void onFailed(String err) {
                // Request not sent, so the wrapper is removed and the error forwarded.
                timer.cancel();
                timer.purge();
                if (messageCallBackManager != null) {
                    messageCallBackManager.unRegisterOnGetAllAndFriendListListeners(onGetRankAndFriendListListener);
                }
                if (listener != null) {
                    listener.onFailed(err);
                }
            }
        });

    }

}
