/*
 * Binds a list of invitation messages to rows that show the sender's avatar, nickname, message
 * text, time and one action button. Sender details come from a user map shared with the caller.
 * When a sender is not in that map, a background load fetches the user, stores it in SQLite and in
 * the map, and posts a refresh through the handler. Pressing the button on an unread invite asks
 * ConnectManager to join the group. Only a successful join marks the message read in the database
 * and in memory, and that switches the row to its read-state label.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.database.UserInfoSqLiteHelper;
import com.alnevio.online.domain.Message;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.UserInfoUtil;
import com.alnevio.online.widget.InviteMessageItemView;

import java.util.ArrayList;
import java.util.Map;

public class InviteMessageAdapter extends BaseAdapter {
	private ArrayList<Message> myList;
	private Context context;
	private Map<String, UserInfo> userInfoHashMap;

	public InviteMessageAdapter(Context context, ArrayList<Message> myList,
			Map<String, UserInfo> userInfoHashMap) {
		this.context = context;
		this.myList = myList;
		this.userInfoHashMap = userInfoHashMap;
		imageCacheUtil = ImageCacheUtil.getInstance();
	}

	class ViewHolder {
		public ImageView head;
		public TextView name;
		public TextView content;
		public TextView agreeBtn;
		public TextView refuseBtn;
		public TextView time;

	}

	public boolean isVisiable = false;
	private ImageCacheUtil imageCacheUtil;
	private Handler mHandler = new Handler();

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Message getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			InviteMessageItemView inviteMessageView = new InviteMessageItemView(
					context);
			convertView = inviteMessageView;

			viewholder.head = inviteMessageView.getHeadimage();
			viewholder.name = inviteMessageView.getName();
			viewholder.content = inviteMessageView.getContent();
			viewholder.agreeBtn = inviteMessageView.getAgreeBtn();
			viewholder.refuseBtn = inviteMessageView.getRefuseBtn();
			viewholder.time = inviteMessageView.getTime();

			convertView.setTag(viewholder);

		} else {
			viewholder = (ViewHolder) convertView.getTag();

		}

		final Message myListMessage = getItem(position);

		// The refuse button is hidden on every bind, so a recycled row never shows it.
		viewholder.refuseBtn.setVisibility(View.GONE);

		final String fromUserId = myListMessage.getFromUserId();

		// The map is the one handed in by the caller, and the load callback below writes into it.
		// Later binds for the same sender therefore take the cached branch.
		UserInfo userInfo = userInfoHashMap.get(fromUserId);
		if (userInfo != null) {
			setImageBitmap(viewholder.head, userInfo.getHeadUrl(),
					"head_loading.png");
			viewholder.name.setText(userInfo.getNickName());
		} else {
			// The placeholder avatar and empty name overwrite whatever a recycled row showed for
			// its previous sender until the load completes.
			viewholder.head.setImageBitmap(imageCacheUtil.loadResBitmap(context,
					"head_loading.png"));
			viewholder.name.setText("");
			// A load starts on each bind while the sender is still missing from the map, so
			// scrolling a row in and out can start more than one load for the same id.
			UserInfoUtil.loadUserInfo(fromUserId,
					new UserInfoUtil.UserInfoCallback() {

						@Override
						public void onSuccssed(UserInfo userInfo) {
							if (userInfo != null) {
								// The user is written to the database before it is put in the map.
								// The helper is closed right after the single write.
								UserInfoSqLiteHelper userInfoSqLiteHelper = new UserInfoSqLiteHelper(
										context);
								userInfoSqLiteHelper.putData(userInfo);
								userInfoSqLiteHelper.close();
								userInfoHashMap.put(fromUserId, userInfo);

							} else {
								// A null user returns here, before any refresh is posted, so the
								// row keeps the placeholder and empty name.
								return;
							}

							// Posted through mHandler so notifyDataSetChanged runs on the thread
							// that built the adapter. It is posted only when a user was loaded.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									notifyDataSetChanged();
								}
							});

						}

						@Override
						public void onLoading() {

						}

						@Override
						public void onFailed() {

						}
					});
		}
		viewholder.content.setText(myListMessage.getContent());
		viewholder.time.setText(myListMessage.getShowTime());

		// The read flag is captured when the row is bound. A later change to the message only
		// shows after notifyDataSetChanged rebinds the row.
		final boolean isRead = myListMessage.isRead();
		final TextView agreeBt = viewholder.agreeBtn;

		final String groupId = myListMessage.getFromGroupId();
		// The group id must be a decimal long, or Long.parseLong throws NumberFormatException. The
		// parse runs on every bind, including rows that are already read.
		final long groupIdLong = Long.parseLong(groupId);

		// Both branches set a listener, so a recycled row never keeps a click handler left from
		// another message. For read rows that handler does nothing.
		if (isRead) {
			agreeBt.setText("进入房间");
			agreeBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

		} else {
			agreeBt.setText("同意");
			agreeBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isRead) {

						// The read state is written to the database and the in-memory flag
						// changes only when the join request succeeds.
						ConnectManager.getInstance().joinGroup(groupIdLong,
								new CallBack() {

									@Override
									public void onSuccessed() {
										MessageSqLiteHelper messageSqLiteHelper = new MessageSqLiteHelper(
												context);
										// The message is marked read by its msgId on the thread
										// that delivers the callback, before the UI update is
										// posted.
										messageSqLiteHelper.updataMessageReadState(myListMessage
												.getMsgId());
										messageSqLiteHelper.close();

										mHandler.post(new Runnable() {
											@Override
											public void run() {
												// The flag is set on the same Message object held in
												// myList, so the rebind triggered next takes the
												// read branch.
												myListMessage.setRead(true);
												notifyDataSetChanged();
												Toast.makeText(
														context,
														"加入组成功",
														Toast.LENGTH_SHORT)
														.show();
											}
										});

									}

									@Override
									public void onFailed(final String message) {

										// The failure text from the join call is shown unchanged,
										// posted through the handler like the success path.
										mHandler.post(new Runnable() {

											@Override
											public void run() {
												Toast.makeText(context,
														message,
														Toast.LENGTH_SHORT)
														.show();
											}
										});
									}
								});

					}

				}
			});
		}

		return convertView;
	}

	/**
	 * Loads the avatar from a URL into the given view. While the load is pending, imageLoading
	 * shows the bundled default image. imageLoaded replaces it only with a non-null bitmap, so a
	 * failed load leaves the default in place.
	 */
	private void setImageBitmap(final ImageView imageView, String url,
			final String defaultpath) {
		imageCacheUtil.loadBitmapFormUrl(url, new ImageCacheUtil.ImageCallback() {

			@Override
			public void imageLoaded(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}

			@Override
			public void imageLoading() {
				imageView.setImageBitmap(imageCacheUtil.loadResBitmap(context,
						defaultpath));
			}
		});
	}

}
