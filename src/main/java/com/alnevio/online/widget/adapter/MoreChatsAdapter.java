/*
 * Binds a list of chat messages to reusable chat rows, each of which holds views for an own
 * message, a friend's message and a system notice. getView picks the side from isOneSelf(), fills
 * content per message type, and then calls showMyChat or showFriendChat to set which views are
 * visible. Pictures and head images load asynchronously through ImageCacheUtil callbacks. Sender
 * details come from UserInfoUtil and are applied through mHandler. Voice rows toggle playback via
 * AudioPlayUtil, and the message's playing flag decides on each rebind whether the icon animates.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnevio.SocialManager;
import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.domain.Message;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.fragment.EditUserInfoFragment;
import com.alnevio.online.fragment.FriendFragment;
import com.alnevio.online.fragment.PictureFragment;
import com.alnevio.online.fragment.UserInfoFragment;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.FriendSource;
import com.alnevio.online.utils.AudioPlayUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ExpressionUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.ImageCacheUtil.ImageCallback;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.utils.UserInfoUtil;
import com.alnevio.online.widget.MoreChatsItemView;

import java.util.LinkedList;

public class MoreChatsAdapter extends BaseAdapter {
	/**
	 * The list object passed by the caller, not a copy, so appends made by notifyData and changes
	 * made by the caller are both seen after notifyDataSetChanged.
	 */
	private LinkedList<Message> messageList;
	private Context context;
	/**
	 * Snapshot of the current user, used for the own head image URL; notifyDataSetChanged
	 * refreshes it before every rebind.
	 */
	private UserInfo myUserInfo;
	private ImageCacheUtil imageCacheUtil;
	private AudioPlayUtil audioPlayUtil;
	/**
	 * 100 dip converted by DisplayUtil to pixels, used as both width and height of picture
	 * thumbnails.
	 */
	private int thumbnailSize;
	/**
	 * Created with no Looper argument, so it posts to the looper of the thread that constructs the
	 * adapter; sender-info updates and popup dismissal run there.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Frame length in milliseconds for the voice animations: three frames of 250 make one 750 ms
	 * loop.
	 */
	private int duration = 250;
	Button UserDetailbtn;
	Button invtebtn;
	RequestResult<UserInfo> result;

	public MoreChatsAdapter(Context context, LinkedList<Message> messageList) {
		this.context = context;
		this.messageList = messageList;
		this.myUserInfo = Global.getInstance().getUserInfo();
		imageCacheUtil = ImageCacheUtil.getInstance();
		audioPlayUtil = AudioPlayUtil.getInstance();
		thumbnailSize = DisplayUtil.dip2px(context, 100);
	}

	/**
	 * Re-reads the global user info first, so rows rebound by this refresh show the current own
	 * head image.
	 */
	public void notifyDataSetChanged() {
		myUserInfo = Global.getInstance().getUserInfo();
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return messageList.size();
	}

	public Message getItem(int position) {
		return messageList.get(position);
	}

	/**
	 * Ids are simply positions, so an id follows the slot, not the message.
	 */
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Caches the child views of one MoreChatsItemView so recycled rows skip the getter calls, plus
	 * the message the row currently shows.
	 */
	class ViewHolder {
		TextView friendname;
		ImageView friendHeadImage;
		View friendchatlayout;
		ImageView friendchatvoice;
		TextView friendchatstime;
		TextView sysMsgTime;
		TextView sysMsgDetails;
		View sysMsgLayout;
		View mychatlayout;
		ImageView mychatvoice;
		TextView myname;
		ImageView myHeadImage;
		TextView mychatstime;
		ProgressBar progressBar;
		ImageView unsend;
		ImageView unread;
		TextView friendChatDetails;
		TextView myChatDetails;
		Message message;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		// First use of a row: build the item view and record its children once; recycled rows take
		// the holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			MoreChatsItemView morechatsitemview = new MoreChatsItemView(context);
			convertView = morechatsitemview;
			convertView.setTag(viewHolder);
			viewHolder.friendChatDetails = morechatsitemview.getFriendchatdetails();
			viewHolder.friendname= morechatsitemview.getFriendName();
			viewHolder.friendHeadImage = morechatsitemview.getFriendheadimage();
			viewHolder.friendchatlayout =  morechatsitemview.getFriendchatlayout();
			viewHolder.friendchatvoice = morechatsitemview.getFriendchatvoice();
			viewHolder.friendchatstime = morechatsitemview.getFriendchattime();
			viewHolder.mychatlayout = morechatsitemview.getMychatlayout();
			viewHolder.mychatvoice = morechatsitemview.getMychatvoice();
			viewHolder.myChatDetails = morechatsitemview.getMychatdetails();
			viewHolder.myname = morechatsitemview.getMyName();
			viewHolder.myHeadImage = morechatsitemview.getMyheadimage();
			viewHolder.mychatstime = morechatsitemview.getMychattime();
			viewHolder.progressBar = morechatsitemview.getOnload();
			viewHolder.unsend = morechatsitemview.getUnsend();
			viewHolder.sysMsgDetails = morechatsitemview.getTxtSysMsgDetails();
			viewHolder.sysMsgTime = morechatsitemview.getTxtSysMsgTime();
			viewHolder.sysMsgLayout = morechatsitemview.getGroupSysMesagelayout();
			viewHolder.unread = morechatsitemview.getUnread();

		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// bind data
		final Message message = getItem(position);
		// Final copy so listeners and callbacks can read vh.message later, which changes when the
		// row is recycled for another message.
		final ViewHolder vh = viewHolder;
		// Recording the bound message lets click handlers and late callbacks compare it with the
		// message they captured.
		viewHolder.message = message;

		// Own messages use the "my" views, all others the "friend" views and the system notice.
		if (message.isOneSelf()) {
			// myChat
			// 对自己发送消息内容进行判断显示
			viewHolder.mychatvoice.setTag(message.getContent());
			switch (message.getMessageType()) {
			case TEXT:
				// A recycled row may have shown a picture or voice icon, so the image view is
				// shrunk to wrap_content and stripped of image, background and click handler.
				setLayoutParamsToView(0, viewHolder.mychatvoice);
				viewHolder.mychatvoice.setBackgroundDrawable(null);
				viewHolder.mychatvoice.setImageBitmap(null);
				viewHolder.mychatvoice.setOnClickListener(null);
				viewHolder.mychatvoice.setClickable(false);
				viewHolder.myChatDetails.setText(ExpressionUtil
						.getExpressionString(context, message.getContent()));
				// 需要对其他背景设置为空
				viewHolder.myChatDetails.setCompoundDrawables(null, null, null,
						null);
				showMyChat(viewHolder, 1);
				break;
			case VOICE:
				viewHolder.mychatvoice.setOnClickListener(null);
				viewHolder.mychatvoice.setClickable(false);
				viewHolder.mychatvoice.setBackgroundDrawable(null);
				viewHolder.mychatvoice.setImageBitmap(null);
				setLayoutParamsToView(0, viewHolder.mychatvoice);
				// The whole bubble toggles playback: stop if this message is playing, otherwise
				// play it, handing the adapter to AudioPlayUtil; the id check ignores the click if
				// the row now shows another message.
				viewHolder.mychatlayout.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						if (message.getMsgId() == vh.message.getMsgId()) {
							if (message.isPlaying()) {
								audioPlayUtil.stop();
							} else {
								audioPlayUtil.play(message, MoreChatsAdapter.this);
							}
						}
					}
				});
				// The animation is rebuilt on every bind from the message's playing flag, so a row
				// that scrolls back into view resumes animating.
				if (message.isPlaying()) {
					AnimationDrawable myAnimationDrawable = new AnimationDrawable();
					myAnimationDrawable.addFrame(
							imageCacheUtil.loadResDrawable(context,
									"myvoice_one.png"), duration);
					myAnimationDrawable.addFrame(
							imageCacheUtil.loadResDrawable(context,
									"myvoice_two.png"), duration);
					myAnimationDrawable.addFrame(
							imageCacheUtil.loadResDrawable(context,
									"myvoice_three.png"), duration);
					myAnimationDrawable.setOneShot(false);
					viewHolder.mychatvoice.setImageDrawable(myAnimationDrawable);
					myAnimationDrawable.start();
				} else {
					viewHolder.mychatvoice.setImageDrawable(imageCacheUtil
							.loadResDrawable(context, "myvoice_default.png"));
				}
				// Voice rows show the message's reserved value as text beside the icon.
				viewHolder.myChatDetails.setText(message.getReserved());
				showMyChat(viewHolder, 0);
				break;
			case PIC:
				// 图片、语音或者文本消息只能存在一个 对其它设为空
				viewHolder.myChatDetails.setText("");
				viewHolder.myChatDetails.setCompoundDrawables(null, null, null,
						null);
				// Pictures get a square thumbnailSize box with centre crop, so any aspect ratio
				// fills the same square.
				setLayoutParamsToView(thumbnailSize, viewHolder.mychatvoice);
				setImage(message, viewHolder.mychatvoice);
				// Own picture taps open the content value, the same value the thumbnail is loaded
				// from.
				setOnClickListenerToImageView(viewHolder.mychatvoice,
						message.getContent());
				showMyChat(viewHolder, 2);
				break;
			}
			
			// The name is read from Global at bind time, not from the cached myUserInfo.
			String name = Global.getInstance().getUserInfo().getNickName().toString();
			viewHolder.myname.setText(name);
			viewHolder.mychatstime.setText(message.getShowTime());
			
			viewHolder.myHeadImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SocialManager.startPublicActivity(context, EditUserInfoFragment.class);
				}
			});
			
			setHeadImage(myUserInfo.getHeadUrl(), viewHolder.myHeadImage);
			// Must run after showMyChat, which always makes the progress bar visible: sending
			// shows only the spinner, success shows neither, failure shows only the unsend mark.
			// Any other status keeps the spinner visible and leaves unsend as before.
			switch (message.getStatus()) {
			case Message.STATUS_GOING:
				viewHolder.unsend.setVisibility(View.GONE);
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				break;
			case Message.STATUS_SUCCESSED:
				viewHolder.unsend.setVisibility(View.GONE);
				viewHolder.progressBar.setVisibility(View.GONE);
				break;
			case Message.STATUS_FAILED:
				viewHolder.unsend.setVisibility(View.VISIBLE);
				viewHolder.progressBar.setVisibility(View.GONE);
				break;
			}

		} else {
			// friendchat
			viewHolder.friendchatvoice.setTag(message.getContent());
			switch (message.getMessageType()) {
			case TEXT:
				setLayoutParamsToView(0, viewHolder.friendchatvoice);
				viewHolder.friendchatvoice.setOnClickListener(null);
				viewHolder.friendchatvoice.setClickable(false);
				viewHolder.friendchatvoice.setBackgroundDrawable(null);
				viewHolder.friendchatvoice.setImageBitmap(null);
				viewHolder.friendChatDetails.setText(ExpressionUtil
						.getExpressionString(context, message.getContent()));
				// 需要对其他背景设置为空
				viewHolder.friendChatDetails.setCompoundDrawables(null, null,
						null, null);
				// Reapplies the default nine-patch bubble so a recycled row does not keep another
				// background.
				viewHolder.friendchatlayout.setBackgroundDrawable(imageCacheUtil
						.loadResDrawable(context, "friendchatbg_default.9.png"));
				showFriendChat(viewHolder, 1, true);
				break;
			case VOICE:
				// 对其它关闭
				viewHolder.friendchatvoice.setBackgroundDrawable(null);
				viewHolder.friendchatvoice.setImageBitmap(null);
				setLayoutParamsToView(0, viewHolder.friendchatvoice);
				viewHolder.friendchatvoice.setOnClickListener(null);
				viewHolder.friendchatvoice.setClickable(false);
				viewHolder.friendchatlayout.setBackgroundDrawable(imageCacheUtil
						.loadResDrawable(context, "friendchatbg_default.9.png"));
				viewHolder.friendchatlayout
						.setOnClickListener(new OnClickListener() {

							public void onClick(View arg0) {
								// Same toggle as own voice rows, but starting playback also marks
								// the message read in the database and in memory, which hides the
								// unread badge.
								if (message.getMsgId() == vh.message.getMsgId()) {
									if (message.isPlaying()) {
										audioPlayUtil.stop();
									} else {
										audioPlayUtil.play(message,
												MoreChatsAdapter.this);
										updateVoiceState(message);
									}
								}
							}
						});
				if (message.isPlaying()) {
					AnimationDrawable friendAnimationDrawable = new AnimationDrawable();
					friendAnimationDrawable.addFrame(
							imageCacheUtil.loadResDrawable(context,
									"friendvoice_one.png"), duration);
					friendAnimationDrawable.addFrame(
							imageCacheUtil.loadResDrawable(context,
									"friendvoice_two.png"), duration);
					friendAnimationDrawable.addFrame(
							imageCacheUtil.loadResDrawable(context,
									"friendvoice_three.png"), duration);
					friendAnimationDrawable.setOneShot(false);
					viewHolder.friendchatvoice
							.setImageDrawable(friendAnimationDrawable);
					friendAnimationDrawable.start();
				} else {
					viewHolder.friendchatvoice.setImageDrawable(imageCacheUtil
							.loadResDrawable(context, "friendvoice_default.png"));
				}
				viewHolder.friendChatDetails.setText(message.getReserved());
				// The unread badge is shown only when the voice message is not yet marked read.
				showFriendChat(viewHolder, 0, message.isVoiveIsRead());
				break;
			case PIC:
				// 图片、语音或者文本消息只能存在一个 对其它设为空
				viewHolder.friendchatlayout.setBackgroundDrawable(imageCacheUtil
						.loadResDrawable(context, "friendchatbg_default.9.png"));
				viewHolder.friendChatDetails.setText("");
				viewHolder.friendChatDetails.setCompoundDrawables(null, null,
						null, null);
				setLayoutParamsToView(thumbnailSize, viewHolder.friendchatvoice);
				setImage(message, viewHolder.friendchatvoice);
				// Friend picture taps open the reserved value, while the thumbnail comes from the
				// content value.
				setOnClickListenerToImageView(viewHolder.friendchatvoice,
						message.getReserved());
				showFriendChat(viewHolder, 2, true);
				break;
			// Kick notices hide both bubbles and show the content and time in the system notice
			// layout.
			case KICK:
				setLayoutParamsToView(0, viewHolder.friendchatvoice);
				viewHolder.friendchatvoice.setOnClickListener(null);
				viewHolder.friendchatvoice.setClickable(false);
				viewHolder.friendchatvoice.setBackgroundDrawable(null);
				viewHolder.friendchatvoice.setImageBitmap(null);
				// 需要对其他背景设置为空
				viewHolder.friendChatDetails.setCompoundDrawables(null, null,
						null, null);
				showFriendChat(viewHolder, -1, true);
				viewHolder.sysMsgDetails.setText(message.getContent());
				viewHolder.sysMsgTime.setText(message.getShowTime());
				break;
			}
			// Friend and system rows never show the unsend mark, even if the row last showed a
			// failed own message.
			viewHolder.unsend.setVisibility(View.GONE);
			
			// Final copies of the views so the asynchronous callback below can reach them.
			final TextView fname = viewHolder.friendname;
			final TextView fchatstime = viewHolder.friendchatstime;
			final ImageView fHeadImage = viewHolder.friendHeadImage;
			// Name, time, head image and head click are set only when this lookup succeeds;
			// onFailed and onLoading do nothing. The result is posted through mHandler before any
			// view is touched.
			UserInfoUtil.loadUserInfo(message.getFromUserId(),
					new UserInfoUtil.UserInfoCallback() {
						
						public void onSuccssed(final UserInfo userInfo) {
							if (userInfo != null) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// The row may have been rebound to another message since
										// the lookup started; then its views are left alone.
										if (message.getMsgId() != vh.message.getMsgId()) {
											return;
										}
										fname.setText(userInfo.getNickName());
										
										fchatstime.setText(message.getShowTime());
										String headUrl = userInfo.getHeadUrl();
										setHeadImage(headUrl, fHeadImage);
										fHeadImage
												.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														String friendId = message
																.getFromUserId();
														// Opens the sender's profile with ROOMCHAT as the
														// source value and the sender id under
														// FriendFragment.USERID.
														Bundle bundle = new Bundle();
														bundle.putInt("source",
																FriendSource.ROOMCHAT
																		.getValue());
														bundle.putString(
																FriendFragment.USERID,
																friendId);
														SocialManager
																.startPublicActivity(
																		context,
																		UserInfoFragment.class,
																		bundle);
													}
												});
									}

								});
							}
						}

						public void onFailed() {
						}

						public void onLoading() {
						}
					});

		}

		return convertView;
	}

	/**
	 * A size of zero or less means wrap_content. A positive size gives a square of that many
	 * pixels with centre crop, for example thumbnailSize by thumbnailSize for pictures.
	 */
	private void setLayoutParamsToView(int size, ImageView imageView) {
		if (size <= 0) {
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		} else {
			imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			imageView.setScaleType(ScaleType.CENTER_CROP);
		}
	}

	/**
	 * Precondition: the image view's tag must already hold the message content, as getView sets
	 * it, because imageLoaded compares the URL with the tag. A failed message with an empty URL
	 * shows a local failure image. Otherwise a loading image is shown until the bitmap arrives.
	 */
	public void setImage(final Message message, final ImageView imageView) {
		final String url = message.getContent();
		if (message.getStatus() == Message.STATUS_FAILED && StringUtil.isEmpty(url)) {
			// 失败情况下图片的显示
			imageView.setImageBitmap(imageCacheUtil.loadResBitmap(context,
					"load_failed_two.png"));
		} else {
			imageView.setBackgroundDrawable(null);
			imageCacheUtil.loadBitmapFormUrl(url, new ImageCallback() {
				public void imageLoading() {
					imageView.setImageBitmap(imageCacheUtil.loadResBitmap(
							context, "image_loading.png"));
				}

				public void imageLoaded(Bitmap bitmap) {
					// Drops the bitmap if the view was rebound to another URL while loading, so it
					// cannot land on the wrong row.
					if (bitmap != null && url.equals(imageView.getTag().toString())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}

	/**
	 * Head images show a loading placeholder and then the bitmap once it arrives; a null bitmap
	 * leaves the placeholder.
	 */
	public void setHeadImage(final String url, final ImageView imageView) {
		imageCacheUtil.loadBitmapFormUrl(url, new ImageCallback() {
			public void imageLoading() {
				imageView.setImageBitmap(imageCacheUtil.loadResBitmap(context,
						"head_loading.png"));
			}

			public void imageLoaded(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}
	/**
	 * 设置图片点击事件
	 * 
	 * @param imageView
	 * @param path
	 */
	private void setOnClickListenerToImageView(ImageView imageView,
			final String path) {
		// Opens PictureFragment with the given path under the key image_path.
		imageView.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Bundle data = new Bundle();
				data.putString("image_path", path);
				SocialManager.startPublicActivity(context,
						PictureFragment.class, data);

			}
		});
	}

	/**
	 * 显示聊天
	 * 
	 * @param viewHolder
	 * @param type
	 *            0:语音;1:文本;2:图片
	 */
	public void showMyChat(ViewHolder viewHolder, int type) {
		// 好友聊天布局隐藏
		((View) (viewHolder.friendHeadImage.getParent()))
				.setVisibility(View.GONE);
		viewHolder.friendname.setVisibility(View.GONE);
		viewHolder.friendChatDetails.setVisibility(View.GONE);
		viewHolder.friendchatlayout.setVisibility(View.GONE);
		viewHolder.friendchatvoice.setVisibility(View.GONE);
		viewHolder.friendchatstime.setVisibility(View.GONE);
		// 系统消息布局
		viewHolder.sysMsgDetails.setVisibility(View.GONE);
		viewHolder.sysMsgLayout.setVisibility(View.GONE);
		viewHolder.sysMsgTime.setVisibility(View.GONE);
		viewHolder.unread.setVisibility(View.GONE);
		// 自己聊天布局显示
		((View) (viewHolder.myHeadImage.getParent()))
				.setVisibility(View.VISIBLE);
		viewHolder.myname.setVisibility(View.VISIBLE);
		// 区分显示
		switch (type) {
		case 0:// 语音
			viewHolder.myChatDetails.setVisibility(View.VISIBLE);
			viewHolder.mychatvoice.setVisibility(View.VISIBLE);
			break;
		case 1:// 文本
			viewHolder.myChatDetails.setVisibility(View.VISIBLE);
			viewHolder.mychatvoice.setVisibility(View.GONE);
			break;
		case 2:// 图片
			viewHolder.myChatDetails.setVisibility(View.GONE);
			viewHolder.mychatvoice.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		viewHolder.mychatlayout.setVisibility(View.VISIBLE);
		viewHolder.progressBar.setVisibility(View.VISIBLE);
		viewHolder.mychatstime.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示聊天
	 * 
	 * @param viewHolder
	 * @param type
	 *            -1:系统消息;0:语音;1:文本;2:图片;3:纯文本不带边框
	 */
	public void showFriendChat(ViewHolder viewHolder, int type, boolean isRead) {
		// 自己聊天布局隐藏
		((View) (viewHolder.myHeadImage.getParent())).setVisibility(View.GONE);
		viewHolder.myname.setVisibility(View.GONE);
		viewHolder.myChatDetails.setVisibility(View.GONE);
		viewHolder.mychatlayout.setVisibility(View.GONE);
		viewHolder.mychatstime.setVisibility(View.GONE);
		viewHolder.mychatvoice.setVisibility(View.GONE);
		viewHolder.progressBar.setVisibility(View.GONE);
		viewHolder.unread.setVisibility(View.GONE);
		// 好友聊天布局显示
		if (type == -1) {
			((View) (viewHolder.friendHeadImage.getParent()))
					.setVisibility(View.GONE);
			viewHolder.friendname.setVisibility(View.GONE);
			viewHolder.friendChatDetails.setVisibility(View.GONE);
			viewHolder.friendchatvoice.setVisibility(View.GONE);
			viewHolder.friendchatlayout.setVisibility(View.GONE);
			viewHolder.friendchatstime.setVisibility(View.GONE);
			// 系统消息布局
			viewHolder.sysMsgDetails.setVisibility(View.VISIBLE);
			viewHolder.sysMsgTime.setVisibility(View.VISIBLE);
			viewHolder.sysMsgLayout.setVisibility(View.VISIBLE);
		} else {
			// 系统消息布局
			viewHolder.sysMsgDetails.setVisibility(View.GONE);
			viewHolder.sysMsgTime.setVisibility(View.GONE);
			viewHolder.sysMsgLayout.setVisibility(View.GONE);
			// 区分
			switch (type) {
			case 0:// 语音
                   //和普通消息用同一个样式的内容布局
				((View) (viewHolder.friendHeadImage.getParent()))
						.setVisibility(View.VISIBLE);
				viewHolder.friendname.setVisibility(View.VISIBLE);
				// 需要浮动显示的文本区域
				viewHolder.friendChatDetails.setVisibility(View.VISIBLE);
				// 语音按钮
				viewHolder.friendchatvoice.setVisibility(View.VISIBLE);
				// 是否有新读取的行为 如果已经读取过 这里不需要显示
				if (!isRead) {
					viewHolder.unread.setVisibility(View.VISIBLE);
				}

				break;
			case 1:// 文本
				((View) (viewHolder.friendHeadImage.getParent()))
						.setVisibility(View.VISIBLE);
				viewHolder.friendname.setVisibility(View.VISIBLE);
				viewHolder.friendChatDetails.setVisibility(View.VISIBLE);
				viewHolder.friendchatvoice.setVisibility(View.GONE);
				break;
			case 2:// 图片
				((View) (viewHolder.friendHeadImage.getParent()))
						.setVisibility(View.VISIBLE);
				viewHolder.friendname.setVisibility(View.VISIBLE);
				viewHolder.friendChatDetails.setVisibility(View.GONE);
				viewHolder.friendchatvoice.setVisibility(View.VISIBLE);
				break;
			case 3:// 纯文本不带边框

				((View) (viewHolder.friendHeadImage.getParent()))
						.setVisibility(View.INVISIBLE);
				viewHolder.friendname.setVisibility(View.INVISIBLE);
				viewHolder.friendChatDetails.setVisibility(View.VISIBLE);
				viewHolder.friendchatvoice.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			viewHolder.friendchatlayout.setVisibility(View.VISIBLE);
			viewHolder.friendchatstime.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Writes the read flag through a helper opened on the application context and closes it right
	 * away. It then sets the same flag on the in-memory message and rebinds all rows, so
	 * showFriendChat hides the badge.
	 */
	private void updateVoiceState(Message message) {
		Context context = Global.getInstance().getApplicationContext();
		MessageSqLiteHelper sqlHelper = new MessageSqLiteHelper(context);
		// 更新语音读取状态
		sqlHelper.updataVoiceMessageReadState(message.getMsgId());
		sqlHelper.close();
		// 更新界面显示
		message.setVoiveIsRead(true);
		this.notifyDataSetChanged();
	}

	/**
	 * Dismissal is posted to mHandler's thread, so callers on other threads can use it.
	 */
	public void closepopwindow(final PopupWindow popupWindow) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				popupWindow.dismiss();
			}
		});
	}
	/**
	 * Null is ignored; otherwise the message is appended to the end of the shared list and all
	 * rows are rebound.
	 */
	public void notifyData(Message message){
		if(message!=null){
			messageList.add(message);
			notifyDataSetChanged();
		}
		
	}
}
