/*
 * Runs a receive loop on a SocketChannel that reads framed packets from the server, decodes them
 * and passes each result to MessageCallBackManager. Every frame is a 4-byte marker of -1, then a
 * 4-byte length that counts itself, then the packet bytes. run() rebuilds one frame at a time and
 * hands the payload to parseData. parseData decodes the package, decrypts head and body according
 * to encodeType, and switches on the command to the login, send, push, group, game-data and
 * friend-list handlers. The socket channel and the ClientSendManager used for forwarding
 * acknowledgements must be set before run() starts. stop() or certain server commands end the
 * loop, and the channel is then closed.
 */
package com.alnevio.correspondence.client;

import Ice.Communicator;

import ZXIN.CMD;
import ZXIN.FGroupInfo;
import ZXIN.FriendInfo;
import ZXIN.GameDataCmd;
import ZXIN.GameDataOpHead;
import ZXIN.GameDataPack;
import ZXIN.GroupCmd;
import ZXIN.GroupHead;
import ZXIN.GroupInfo;
import ZXIN.GroupMsg;
import ZXIN.GroupMsgType;
import ZXIN.GroupPack;
import ZXIN.Header;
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
import ZXIN.STMTYPE;
import ZXIN.StreamData;
import ZXIN.StreamInfo;
import ZXIN.UserGameDetailData;

import com.alnevio.correspondence.constant.Constants;
import com.alnevio.correspondence.interfaces.OnFileMessageListener;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;
import com.alnevio.correspondence.utils.CryptJni;
import com.alnevio.correspondence.utils.DataUtils;
import com.alnevio.correspondence.utils.FileUtils;
import com.alnevio.correspondence.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.List;

/**
 * 接收来自服务器的推送
 * 
 * 
 */
public class ClientReceiveManager implements Runnable {

	/**
	 * Used only to forward CMDCSAckMsg packets back to the server, so it must be set through
	 * setClientSendManager before such a packet can arrive.
	 */
	private ClientSendManager clientSendManager;

	/**
	 * Only stored and returned through the accessors; the receive loop reads the channel directly
	 * and never touches it.
	 */
	private Selector selector;
	// 客户端注册在选择器上接收数据
	private SocketChannel socketChannel;
	/**
	 * Ice communicator handed to DataUtils for every decode step, from the outer package down to
	 * each nested body.
	 */
	private Communicator communicator;
	private MessageCallBackManager messageCallBackManager;
	/**
	 * Loop flag for run(). It is cleared by stop(), by an I/O error, and by the CMDSCReLogin,
	 * CMDSCKeyError and CMDSCSysError commands, so the loop exits once the current frame is done.
	 */
	private boolean isRuning = true;
	/**
	 * Four-byte scratch buffer reused first for the frame marker and then for the length field. It
	 * is cleared after each use so the next read starts at position 0.
	 */
	private ByteBuffer byteBuffer = ByteBuffer.allocate(4);
	/**
	 * Set when the server asks for a re-login or reports a system error, but not on CMDSCKeyError,
	 * so callers can tell those stops apart from a plain stop.
	 */
	protected boolean isServerErr = false;

	public ClientReceiveManager(Communicator communicator,
			MessageCallBackManager messageCallBackManager) {
		this.communicator = communicator;
		this.messageCallBackManager = messageCallBackManager;
	}

	public Selector getSelector() {
		return selector;
	}

	public void setSelector(Selector selector) {
		this.selector = selector;
	}

	public SocketChannel getSocketChannel() {
		return socketChannel;
	}

	public void setSocketChannel(SocketChannel socketChannel) {
		this.socketChannel = socketChannel;
	}

	public void setClientSendManager(
			ClientSendManager clientSendManager) {
		this.clientSendManager = clientSendManager;
	}

	/**
	 * Reads one frame per iteration. A first read of zero bytes only sleeps 5 ms and retries.
	 * ClosedChannelException and IOException end the loop, while any other exception is logged and
	 * the loop goes on to the next frame. End of stream at any stage breaks out, and the finally
	 * block closes the channel.
	 */
	@Override
	public void run() {
		// 轮询服务器消息
		try {
			int count = 0;
		out : while (isRuning) {
			// This read may deliver fewer than 4 bytes; readFully below fills in the rest.
			count = socketChannel.read(byteBuffer);
			if (count == -1) {
				break out;
			}
			try {
				if (count == 0) {
					Thread.sleep(5);
				} else {
					// readFully continues from the buffer's current position, so bytes already
					// taken by the read above are kept.
					if (readFully(byteBuffer) == -1) {
						break out;
					}
					byteBuffer.position(0);
					int ops = byteBuffer.getInt();
					byteBuffer.clear();
					// 消息起始标志
					if (ops == -1) {
						// The length field is read into the same scratch buffer, which was cleared
						// just before.
						count = readFully(byteBuffer);
						if (count != -1) {
							byteBuffer.position(0);
							// The length counts its own 4 bytes, so subtracting 4 gives the
							// payload size; a length field of 104 yields a 100-byte payload. A
							// result of zero or less is logged and no payload is read.
							int bufferLength = byteBuffer.getInt() - 4;
							byteBuffer.clear();
							if (bufferLength > 0) {
								ByteBuffer buffer = ByteBuffer.allocate(bufferLength);
								int readCount = 0;
								// Reads until exactly bufferLength bytes have arrived or the
								// stream ends. The buffer was allocated to that size, so it cannot
								// take more.
								while (true) {
									count = socketChannel.read(buffer);
									if (count == -1) {
										break;
									}
									readCount += count;
									if (readCount == bufferLength) {
										break;
									}
								}
								// Rewinds to the start of the payload so parseData decodes from
								// byte 0.
								buffer.position(0);
								parseData(buffer);
								buffer.clear();
							} else {
								LogUtils.out("buffer长度不正确\t" + bufferLength);
							}
						} else {
							LogUtils.out("读取buffer长度出错");
						}
					} else {
						// A frame that does not start with -1 is logged and its 4 bytes dropped.
						// The next iteration reads the following 4 bytes as a new marker.
						LogUtils.out("读取占位符失败:" + ops);
					}
				}
			} catch (ClosedChannelException e) {
				e.printStackTrace();
				LogUtils.out("接收消息过程中出错" + e.getMessage());
				isRuning = false;
			} catch (IOException e) {
				e.printStackTrace();
				LogUtils.out("接收消息过程中出错" + e.getMessage());
				isRuning = false;
			} catch (Exception e) {
				// Any error that is not an I/O error, such as a failed decode inside parseData, is
				// logged and the loop keeps running.
				LogUtils.out("在接收消息的线程中发生错误:" + e.getMessage() + "接收消息会继续运行....");
			}
			// Resets the scratch buffer for the next marker whether or not this frame succeeded.
			byteBuffer.clear();
		}
	} catch (Exception e) {
		LogUtils.out("接收消息失败" + e.getMessage());
		e.printStackTrace();
	} finally {
		try {
			// Runs on every exit path, including stop() and server-requested shutdowns, so the
			// connection is closed when the thread ends.
			if (socketChannel != null && socketChannel.isOpen()) {
				socketChannel.close();
			}
		} catch (Exception e) {
		}
	}
		LogUtils.out("接收消息的线程停止...");
	}

	private int readFully(ByteBuffer dst) throws IOException, InterruptedException {
		// Keeps reading into dst until it is full, sleeping 5 ms whenever a read returns 0 bytes.
		// Returns the final position, which is 4 for the scratch buffer, or -1 as soon as the
		// stream ends.
		while (dst.hasRemaining()) {
			int n = socketChannel.read(dst);
			if (n == -1) {
				return -1;
			}
			if (n == 0) {
				Thread.sleep(5);
			}
		}
		return dst.position();
	}

	/**
	 * 解析数据
	 * 
	 * @param buffer
	 * @throws Exception
	 */
	private void parseData(ByteBuffer buffer) throws Exception {
		// Decodes the raw payload into a package. A null result is logged and the frame is
		// ignored.
		ZXIN.Package pkg = DataUtils.parseData(communicator, buffer);
		LogUtils.out("接收到的服务器的消息:" + pkg);
		if (pkg == null) {
			return;
		}
		int encodeType = pkg.encodeType;
		byte[] head = pkg.head;
		byte[] sign_key = null;
		// encodeType 2 decrypts with Constants.SIGN_KEY and 1 with Constants.CONST_SIGN_KEY. Any
		// other value leaves head and body as they were received.
		if (encodeType == 2) {
			sign_key = Constants.SIGN_KEY;
		} else if (encodeType == 1) {
			sign_key = Constants.CONST_SIGN_KEY;
		}
		if (sign_key != null && head != null) {
			head = CryptJni.decryptV2(sign_key, head, head.length);
		}
		// With no head, the header stays a freshly built Header, so retCode and retStr keep that
		// type's initial values.
		Header header = new Header();
		if (head != null) {
			DataUtils.byteArrayToObject(communicator, head, header);
		}
		byte[] body = pkg.body;
		if (sign_key != null && body != null) {
			body = CryptJni.decryptV2(sign_key, body, body.length);
		}
		// retCode 0 means success for every command handled below.
		int retCode = header.retCode;
		String retStr = header.retStr;
		CMD command = pkg.command;
		if (command != null) {
			boolean isSuccess = retCode == 0;
			switch (command) {
			// 登录
			case CMDSCLogin:
				// On failure the login object stays null, so the callback receives null together
				// with retStr.
				SCLogin login = null;
				if (isSuccess) {
					login = new SCLogin();
					DataUtils.byteArrayToObject(communicator, body, login);
				}
				messageCallBackManager.onLoginCallBack(login, retStr);
				break;
			// 发送消息
			case CMDSCSendMsg:
				// The body is decoded even on failure so the callback still gets the msgId being
				// answered. header.currTime is in seconds and is converted to milliseconds.
				SCSendMsg sCSendMsg = new SCSendMsg();
				DataUtils.byteArrayToObject(communicator, body, sCSendMsg);
				if (isSuccess) {
					messageCallBackManager.onSendMessageCallBack(
							sCSendMsg.msgId, null, header.currTime * 1000L);
				} else {
					messageCallBackManager.onSendMessageCallBack(
							sCSendMsg.msgId, retStr, header.currTime * 1000L);
				}
				break;
			// 消息的推送
			case CMDSCPushMsg:
				SCPushMsg sCPushMsg = new SCPushMsg();
				DataUtils.byteArrayToObject(communicator, body, sCPushMsg);
				parseMsgDate(sCPushMsg);
				break;
			// 组信息的回调
			case CMDSCGroupOp:
				GroupPack groupPack = new GroupPack();
				DataUtils.byteArrayToObject(communicator, body, groupPack);
				parseGroupDate(groupPack);
				break;

			// 客户端确认消息的回调
			case CMDCSAckMsg:
				LogUtils.out("接收到CMDCSAckMsg包转发给服务器...");
				// Re-frames the received payload exactly as it arrived: marker -1, length len + 4,
				// then the bytes. For example, a 100-byte payload becomes a 108-byte buffer whose
				// length field is 104. buffer.array() is exactly the payload because run()
				// allocated the buffer to that size. The result listener ignores both outcomes.
				int len = buffer.limit();
				ByteBuffer sendData = ByteBuffer.allocate(len + 8);
				sendData.putInt(-1);
				sendData.putInt(len + 4);
				sendData.put(buffer.array());
				sendData.flip();
				clientSendManager.sendAckMessage(sendData, pkg,
						new OnSendMsgResultListener() {
							@Override
							public void onSuccessed(long time) {
							}

							@Override
							public void onFailed(String err) {
							}
						});
				break;

			// 服务端要求重新登录
			case CMDSCReLogin:
				// Stops the receive loop after this frame and flags a server error for the caller.
				isRuning = false;
				isServerErr = true;
				break;

			// 服务端出现严重的错误的时候 直接进行结束服务
			case CMDSCKeyError:
				// Stops the loop without setting isServerErr.
				isRuning = false;
				break;
			case CMDSCSysError:
				isRuning = false;
				isServerErr = true;
				break;
			// 推送的积分相关消息
			case CMDSCGameDataOp:
				GameDataPack gameDataPack = new GameDataPack();
				DataUtils.byteArrayToObject(communicator, body, gameDataPack);
				parseGameData(gameDataPack);
				break;
			case CMDSCFriendListOp:
				RelationListOpPack relationListOpPack = new RelationListOpPack();
				DataUtils.byteArrayToObject(communicator, body,
						relationListOpPack);
				parseFriendData(relationListOpPack);
				break;
			}
		}
	}

	/**
	 * 解析消息的推送
	 */
	private void parseMsgDate(SCPushMsg sCPushMsg) throws Exception {
		// Each push is handled according to its MSGTYPE. Types not listed in the switch are
		// dropped.
		MsgInfo msgInfo = sCPushMsg.info;
		MSGTYPE msgType = msgInfo.type;
		long groupId = msgInfo.groupId;
		long fromId = msgInfo.fromId.uuid;
		long toId = msgInfo.toId.uuid;
		// A local message id is the absolute value of the server msgId plus the three ids. For
		// example, msgId 5, toId 2, fromId 3 and groupId 0 give 10. The same id reaches the
		// callbacks and the cached file names for this message.
		long msgId = Math.abs(msgInfo.msgId + toId + fromId + groupId);
		// sendTime is in seconds; multiplying by 1000 gives milliseconds, so 1700 becomes 1700000.
		long time = msgInfo.sendTime * 1000L;
		LogUtils.out("接收到的服务器的推送消息:" + sCPushMsg);
		byte[] msgBody = sCPushMsg.data;
		switch (msgType) {
		// 文本消息
		case MSGSTRING:
			// Text bodies are decoded as UTF-8.
			messageCallBackManager.onMessageCallBack(msgId, groupId, fromId,
					new String(msgBody, "UTF-8"), time);
			break;
		// 多媒体消息分块
		case MSGSTREAM:
			parseMsgStreamDate(toId, msgId, groupId, fromId, time, msgBody);
			break;

		// 好友关联系消息的推送
		case MSGNETFRIENDNTF:
			RelationInfoMsg relationInfoMsg = new RelationInfoMsg();
			DataUtils.byteArrayToObject(communicator, msgBody, relationInfoMsg);
			parseFriendMsg(msgId, time, relationInfoMsg);
			break;

		// 系统消息通知
		case MSGSYSNTF:
			messageCallBackManager.onSystemCallBack(time);
			break;
		// 组通知消息
		case MSGGRPNTF:
			GroupMsg groupMsg = new GroupMsg();
			DataUtils.byteArrayToObject(communicator, msgBody, groupMsg);
			parseGroupMsg(msgId, time, groupMsg);
			break;
		// 好友的动态状态更新通知
		case MSGDNMCNTF:
			messageCallBackManager.onNewDynamicStateCallBack(time);
			break;
		}
	}

	/**
	 * 解析关于好友的消息
	 * 
	 * @param msgId
	 * @param msgTime
	 * @param relationInfoMsg
	 */
	private void parseFriendMsg(long msgId, long msgTime,
			RelationInfoMsg relationInfoMsg) {
		LogUtils.out("接收到好友关联链的相关消息:" + relationInfoMsg);
		// 解析好友是有哪种类型的 消息的推送
		RelationMsgType msgType = relationInfoMsg.type;
		// Only the invite, accepted and refused types reach a callback; any other relation type is
		// dropped.
		switch (msgType) {
		// 好友 添加的邀请的消息的推送
		case FriendMsgInvite:
			messageCallBackManager.onAddFriendInviteMessageCallBack(msgId,
					msgTime, relationInfoMsg);
			break;
		// 好友添加的邀接受的消息
		case FriendMsgAccepted:
			messageCallBackManager.onAddFriendMessageAcceptedCallBack(msgId,
					msgTime, relationInfoMsg);
			break;
		// 好友添加被对方拒绝的消息推送
		case FriendMsgRefused:
			messageCallBackManager.onAddFriendMessageRefusedCallBack(msgId,
					msgTime, relationInfoMsg);
			break;
		}
	}

	/**
	 * 解析关于组的消息
	 * 
	 * @param msgId
	 *            消息id
	 * @param msgTime
	 *            消息推送时间
	 * @param groupMsg
	 *            组消息
	 */
	private void parseGroupMsg(long msgId, long msgTime, GroupMsg groupMsg) {
		LogUtils.out("接收到组相关消息:" + groupMsg);
		// 解析组的相关的消息的协议
		GroupMsgType type = groupMsg.type;
		// Rename, avatar change and plain update all go to the same update callback with just the
		// group id.
		switch (type) {
		// 群组更新通知消息（用户信息更新，缺省）
		case GROUPUPDATE:
			messageCallBackManager.onGroupUpdateMessageCallBack(groupMsg.grpId);
			break;
		// 移除组的通知
		case GROUPREMOVE:
			messageCallBackManager.onGroupMoveMessageCallBack(groupMsg.grpId);
			break;
		// 邀请入群消息
		case GROUPMSGINVITE:
			// For invites, the added users come from toIds.
			messageCallBackManager.onUserAddGroupMessageCallBack(msgId, msgTime,
					groupMsg.toIds, groupMsg);
			break;
		// 退出群消息
		case GROUPMSGEXIT:
			messageCallBackManager.onUserExitGroupMessageCallBack(msgId,
					msgTime, groupMsg);
			break;
		// 加入群消息
		case GROUPMSGJOIN:
			// A join is reported through the invite callback, with the sender as the only added
			// user.
			long[] uids = { groupMsg.fromId };
			messageCallBackManager.onUserAddGroupMessageCallBack(msgId,
					msgTime, uids, groupMsg);
			break;
		// 群改名（用于群主改群名以后通知所有群成员）
		case GROUPMSGRENAME:
			messageCallBackManager.onGroupUpdateMessageCallBack(groupMsg.grpId);
			break;
		// 群组头像修改通知
		case GROUPMSGCHGIMG:
			messageCallBackManager.onGroupUpdateMessageCallBack(groupMsg.grpId);
			break;
		}
	}

	/**
	 * 解析文件 图片 等
	 * 
	 * @param toId
	 * @param msgId
	 * @param groupId
	 * @param fromId
	 * @param time
	 * @param msgBody
	 * @throws Exception
	 */
	private void parseMsgStreamDate(long toId, long msgId, long groupId,
			long fromId, long time, byte[] msgBody) throws Exception {
		// 解析文件的流
		StreamData streamData = new StreamData();
		// Chunks are stored one temp file each and merged once every sequence number from 1 to
		// packNum is on disk, so chunks may arrive in any order.
		DataUtils.byteArrayToObject(communicator, msgBody, streamData);
		StreamInfo streamInfo = streamData.info;
		LogUtils.out("接收到的服务器的文件消息:" + streamInfo);
		STMTYPE stmType = streamInfo.type;
		short packSeq = streamInfo.packSeq;
		List<OnFileMessageListener> list = messageCallBackManager.onFileMessageListeners;
		// 没有分块数据时直接回调
		if (packSeq == 0) {
			for (OnFileMessageListener item : list) {
				item.processMessage(msgId, groupId, fromId, stmType, time);
			}
			return;
		}
		byte[] imgByte = streamData.data;
		short packNum = streamInfo.packNum;
		// Builds the cache file name from the stream type, packNum and the hex ids. For packNum 4,
		// msgId 10, groupId 0 and fromId 3 a picture becomes STREAMPIC_4_a_0_3.png. Other types
		// get no extension.
		StringBuilder builder = new StringBuilder();
		builder.append(stmType);
		builder.append("_" + packNum);
		builder.append("_" + Long.toHexString(msgId));
		builder.append("_" + Long.toHexString(groupId));
		builder.append("_" + Long.toHexString(fromId));
		switch (stmType) {
		case STREAMPIC:
			builder.append(".png");
			break;
		case STREAMGRF:
			builder.append(".gif");
			break;
		case STREAMZIPH:
			builder.append(".zip");
			break;
		case STREAMPTT:
			builder.append(".amr");
			break;
		}
		String fileUrl = streamInfo.fileUrl;
		String fileName = null;
		// A name of 127 characters or more keeps only its last 127 characters, which keeps the
		// extension.
		if (builder.length() >= 127) {
			fileName = builder.substring(builder.length() - 127, builder.length());
		} else {
			fileName = builder.toString();
		}
		// Each recipient id gets its own directory under CACHE_FILE_PATH.
		String dir_path = Constants.CACHE_FILE_PATH + "/" + toId + "/";
		String path = dir_path + fileName;
		File tempFile = new File(path + "_" + packSeq + ".temp");
		RandomAccessFile raf = null;
		try {
			FileUtils.makeFile(tempFile.getAbsolutePath());
			// Mode "rwd" makes every write of file content reach the storage device synchronously.
			raf = new RandomAccessFile(tempFile, "rwd");
			raf.write(imgByte);
			raf.close();
			// 处理接收到的文件后的回调
			for (OnFileMessageListener item : list) {
				// Progress is packSeq divided by packNum as a percentage, so chunk 3 of 4 gives
				// 75. It reflects this chunk's number, not how many chunks have arrived.
				item.processMessageProgress(msgId, groupId, fromId,
						(int) ((packSeq / (float) packNum) * 100));
			}
			// 判断是否完成 完成后合并分块文件并回调
			boolean isCompleted = true;
			// Checks that every temp file from 1 to packNum exists before merging.
			for (int i = 1; i <= packNum; i++) {
				File temp = new File(path + "_" + i + ".temp");
				if (!temp.exists()) {
					isCompleted = false;
					break;
				}
			}
			if (isCompleted) {
				// Chunks are appended in sequence order, and each temp file is deleted right after
				// it is copied, even if reading it failed.
				raf = new RandomAccessFile(path, "rwd");
				for (int i = 1; i <= packNum; i++) {
					File temp = new File(path + "_" + i + ".temp");
					FileInputStream in = null;
					try {
						in = new FileInputStream(temp);
						byte[] buffer = new byte[(int) temp.length()];
						in.read(buffer);
						raf.write(buffer);
					} catch (Exception e) {
					} finally {
						if (in != null) {
							in.close();
						}
						temp.delete();
					}
				}
				// Listeners receive the merged local path together with the server-side fileUrl.
				for (OnFileMessageListener item : list) {
					item.processMessageFinished(msgId, groupId, fromId, path,
							fileUrl);
				}
			}
		} finally {
			// Closes whichever file raf refers to last, which also covers an exception during the
			// merge.
			if (raf != null) {
				raf.close();
			}
		}
	}

	/**
	 * 处理组关联的信息
	 */
	private void parseGroupDate(GroupPack groupPack) throws Exception {
		GroupHead groupHead = groupPack.head;
		LogUtils.out("接收到的服务器的组相关消息:" + groupHead);
		int retCode = groupHead.retCode;
		String retString = groupHead.retString;
		int seqNo = groupHead.seqNo;
		int seqCnt = groupHead.seqCnt;
		// Results may arrive over several packets. isCompleted is true only on the last one, so
		// seqNo 2 of seqCnt 3 gives false. The group-list callback receives it so the caller knows
		// whether more packets follow.
		boolean isCompleted = seqNo == seqCnt;
		byte[] body = groupPack.data;
		GroupCmd grpCmd = groupHead.grpCmd;
		switch (grpCmd) {
		// 创建组
		case GROUPSCCREATE:
			// 返回组id
			SCGroupCreate sCGroupCreate = new SCGroupCreate();
			// The group id is decoded on both success and failure and passed to the callback
			// either way.
			DataUtils.byteArrayToObject(communicator, body, sCGroupCreate);
			long grpId = sCGroupCreate.grpId;
			if (retCode == 0) {
				LogUtils.out("创建一个组 组id[" + grpId + "]");
				messageCallBackManager.onCreateGroupCallBack(grpId, null);
			} else {
				LogUtils.out("创建一个组失败  组id[" + grpId + "]");
				messageCallBackManager.onCreateGroupCallBack(grpId, retString);
			}
			break;
		// 邀请加入组
		case GROUPSCINVITE:
			// This and the other result-only commands pass null on success or retString on failure
			// to their callback.
			if (retCode == 0) {
				LogUtils.out("发送组邀请成功");
				messageCallBackManager.onGroupInviteCallBack(null);
			} else {
				LogUtils.out("发送组邀请失败");
				messageCallBackManager.onGroupInviteCallBack(retString);
			}
			break;
		// 退出组
		case GROUPSCEXIT:
			if (retCode == 0) {
				LogUtils.out("退出组成功");
				messageCallBackManager.onExitGroupCallBack(null);
			} else {
				LogUtils.out("退出组失败");
				messageCallBackManager.onExitGroupCallBack(retString);
			}
			break;
		// 获取全部的组信息
		case GROUPSCQUERY:
			SCGroupQuery sCGroupQuery = new SCGroupQuery();
			DataUtils.byteArrayToObject(communicator, body, sCGroupQuery);
			// 如果成功
			if (retCode == 0) {
				GroupInfo[] grpInfoList = sCGroupQuery.grpInfoList;
				LogUtils.out("获取组列表成功" + Arrays.toString(grpInfoList));
				messageCallBackManager.onGetGroupInfosCallBack(grpInfoList,
						sCGroupQuery.md5Str, null, isCompleted);
			} else {
				LogUtils.out("获取组列表失败");
				messageCallBackManager.onGetGroupInfosCallBack(null, null,
						retString, isCompleted);
			}
			break;
		// 获取单个组信息
		case GROUPSCQUERYSINGLE:
			// A single-group result passes the decoded GroupInfo and its id even on failure, with
			// retString as the error.
			SCGroupQuerySingle groupQuerySingle = new SCGroupQuerySingle();
			DataUtils.byteArrayToObject(communicator, body, groupQuerySingle);
			String md5Str = groupQuerySingle.md5Str;
			GroupInfo groupInfo = groupQuerySingle.grpInfo;
			if (retCode == 0) {
				messageCallBackManager.onGetGroupInfoCallBack(groupInfo,
						md5Str, groupInfo.grpId, null);
			} else {
				messageCallBackManager.onGetGroupInfoCallBack(groupInfo,
						md5Str, groupInfo.grpId, retString);
			}
			break;
		// 改名
		case GROUPSCRENAME:
			if (retCode == 0) {
				LogUtils.out("更名成功！");
				messageCallBackManager.onGroupReNameCallBack(null);
			} else {
				LogUtils.out("更名失败\t" + retString);
				messageCallBackManager.onGroupReNameCallBack(retString);
			}
			break;
		// 加入组
		case GROUPSCJOIN:
			if (retCode == 0) {
				LogUtils.out("加入组成功");
				messageCallBackManager.onJoinGroupCallBack(null);
			} else {
				LogUtils.out("加入组失败\t" + retString);
				messageCallBackManager.onJoinGroupCallBack(retString);
			}
			break;
		// 踢人
		case GROUPSCKICK:
			if (retCode == 0) {
				LogUtils.out("踢人成功！");
				messageCallBackManager.onGroupKickUserCallBack(null);
			} else {
				LogUtils.out("踢人失败\t" + retString);
				messageCallBackManager.onGroupKickUserCallBack(retString);
			}
			break;
		// 更换组头像
		case GROUPSCCHGIMG:
			if (retCode == 0) {
				LogUtils.out("组头像更改成功！");
				messageCallBackManager.onGroupUpdateHeadCallBack(null);
			} else {
				LogUtils.out("组头像更改失败\t" + retString);
				messageCallBackManager.onGroupUpdateHeadCallBack(retString);
			}
			break;
		}
	}

	/**
	 * 解析积分有关的信息
	 * 
	 * @param gameDataPack
	 * @throws Exception
	 */
	public void parseGameData(GameDataPack gameDataPack) throws Exception {
		GameDataOpHead head = gameDataPack.head;
		LogUtils.out("接收到的服务器的游戏数据相关消息:" + head);
		int retcode = head.retCode;
		// 返回错误原因字符串
		String retstr = head.retString;
		// 游戏包体数据
		byte[] gamedata = gameDataPack.data;
		String gameId = head.gameId;
		GameDataCmd gameCmd = head.gameCmd;
		boolean isSuccess = retcode == 0;
		// errMsg is null on success and the server's retString otherwise, so each branch can hand
		// it straight to its callback.
		String errMsg = isSuccess ? null : retstr;
		switch (gameCmd) {
		// 更新用户的游戏数据接口
		case GDSCUPDATEGAMEDATA:
			if (isSuccess) {
				LogUtils.out("更新用户游戏信息成功！");
				messageCallBackManager.onUpdateUserGameDataBlackListCallBack(null);
			} else {
				LogUtils.out("更新用户游戏信息失败！");
				messageCallBackManager.onUpdateUserGameDataBlackListCallBack(errMsg);
			}
			break;
		// 好友排行
		case GDSCGETFRDRANKLIST:
			// A rank list comes with the caller's own rank. On failure the callback gets null data
			// and rank 0.
			SCGetRankList scGetRankList = new SCGetRankList();
			DataUtils.byteArrayToObject(communicator, gamedata, scGetRankList);
			if (retcode == 0) {
				LogUtils.out("获取好友排行成功！");
				UserGameDetailData[] userData = scGetRankList.userDataSeq;
				long selfRank = scGetRankList.selfRank;
				messageCallBackManager.onGetFriendRankListCallBack(userData,
						selfRank, null);
			} else {
				LogUtils.out("获取好友排行失败！");
				messageCallBackManager.onGetFriendRankListCallBack(null, 0, errMsg);
			}
			break;
		// 全服排行
		case GDSCGETGAMERANKLIST:
			SCGetGameRankList scGetGameRankList = new SCGetGameRankList();
			DataUtils.byteArrayToObject(communicator, gamedata,
					scGetGameRankList);
			if (retcode == 0) {
				LogUtils.out("获取全服排行成功！");
				UserGameDetailData[] userData = scGetGameRankList.userDataSeq;
				long selfRank = scGetGameRankList.selfRank;
				messageCallBackManager.onGetGameFriendRankListCallBack(userData,
						selfRank, null);
			} else {
				LogUtils.out("获取全服排行失败！");
				messageCallBackManager.onGetGameFriendRankListCallBack(null, 0,
						errMsg);
			}
			break;
		case GDSCRCMDFRD:
			// The head's gameId picks the callback: an empty id goes to onGetFriendAllCallBack,
			// any other to onGetFriendOneGameCallBack. The player list is decoded only on success.
			boolean isGetAllFriend = gameId.equals("");
			if (retcode == 0) {
				SCGetRCMDFrd scGetRcmdFiend = new SCGetRCMDFrd();
				DataUtils.byteArrayToObject(communicator, gamedata,
						scGetRcmdFiend);
				UserGameDetailData[] userDataSeq = scGetRcmdFiend.userDataSeq;
				if (isGetAllFriend) {
					LogUtils.out("获取全平台玩家成功！" + scGetRcmdFiend);
					messageCallBackManager.onGetFriendAllCallBack(userDataSeq,
							null);
				} else {
					LogUtils.out("获取同游戏玩家成功！" + scGetRcmdFiend);
					messageCallBackManager.onGetFriendOneGameCallBack(
							userDataSeq, null);
				}
			} else {
				if (isGetAllFriend) {
					LogUtils.out("获取全平台玩家失败！");
					messageCallBackManager.onGetFriendAllCallBack(null, errMsg);
				} else {
					LogUtils.out("获取同游戏玩家失败！");
					messageCallBackManager.onGetFriendOneGameCallBack(null, errMsg);
				}
			}
			break;
		}
	}

	/**
	 * 解析好友相关的协议
	 * 
	 * @param pack
	 * @throws Exception
	 */
	public void parseFriendData(RelationListOpPack pack) throws Exception {
		RelationListOpHead head = pack.head;
		LogUtils.out("接收到的服务器的好友相关消息:" + head);
		int retcode = head.retCode;
		String retstr = head.retStr;
		byte[] data = pack.data;
		RelationListCmd command = head.command;
		boolean isSuccess = retcode == 0;
		// As in parseGameData, errMsg is null on success, so the first six commands only report
		// the outcome to their callback.
		String errMsg = isSuccess ? null : retstr;
		switch (command) {
		case CMDSCInviteFriend:
			if (isSuccess) {
				LogUtils.out("邀请好友成功！");
				messageCallBackManager.onInviteFriendCallBack(null);
			} else {
				LogUtils.out("邀请好友失败\t" + retstr);
				messageCallBackManager.onInviteFriendCallBack(errMsg);
			}
			break;
		case CMDSCRefuseFriend:
			if (isSuccess) {
				LogUtils.out("决绝添加好友成功！");
				messageCallBackManager.onRefuseFriendCallBack(null);
			} else {
				LogUtils.out("拒绝添加好友失败\t" + retstr);
				messageCallBackManager.onRefuseFriendCallBack(errMsg);
			}
			break;
		case CMDSCDoAddFriend:
			if (isSuccess) {
				LogUtils.out("添加好友成功！");
				messageCallBackManager.onAddFriendCallBack(null);
			} else {
				LogUtils.out("添加好友失败\t" + retstr);
				messageCallBackManager.onAddFriendCallBack(errMsg);
			}
			break;
		case CMDSCDelFriend:
			if (isSuccess) {
				LogUtils.out("删除好友成功！");
				messageCallBackManager.onDeleteFriendCallBack(null);
			} else {
				LogUtils.out("删除好友失败\t" + retstr);
				messageCallBackManager.onDeleteFriendCallBack(errMsg);
			}
			break;
		case CMDSCAdd2BlackList:
			if (isSuccess) {
				LogUtils.out("添加好友到黑名单成功！");
				messageCallBackManager.onAddFriendToBlackListCallBack(null);
			} else {
				LogUtils.out("添加好友到黑名单失败\t" + retstr);
				messageCallBackManager.onAddFriendToBlackListCallBack(errMsg);
			}
			break;
		case CMDSCDelFromBlackList:
			if (isSuccess) {
				LogUtils.out("从黑名单中删除好友成功！");
				messageCallBackManager.onDeleteFriendFromBlackListCallBack(null);
			} else {
				LogUtils.out("从黑名单中删除好友失败\t" + retstr);
				messageCallBackManager.onDeleteFriendFromBlackListCallBack(errMsg);
			}
			break;
		// Only the relation-list query carries a body. On success it is decoded into the black
		// list, the friends and the friend groups; on failure all three are passed as null.
		case CMDSCQueryRelationList:
			if (isSuccess) {
				LogUtils.out("查询好友列表信息成功！");
				SCRelationListQuery friendListQuery = new SCRelationListQuery();
				DataUtils.byteArrayToObject(communicator, data, friendListQuery);
				long[] blackList = friendListQuery.blackList;
				FriendInfo[] friends = friendListQuery.FriendSeq;
				FGroupInfo[] fGroups = friendListQuery.GroupSeq;
				messageCallBackManager.onSelectUserAllFriendsCallBack(blackList,
						friends, fGroups, null);
			} else {
				LogUtils.out("查询好友列表信息失败\t" + retstr);
				messageCallBackManager.onSelectUserAllFriendsCallBack(null, null,
						null, errMsg);
			}
			break;
		}
	}

	// 结束接收消息的线程
	public void stop() {
		// Only clears the flag. The loop checks it at the start of the next iteration, so a read
		// or sleep already in progress finishes first, and the finally block in run() then closes
		// the channel.
		isRuning = false;
	}

}
