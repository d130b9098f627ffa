/*
 * Lists chat groups from a caller-owned map of GroupInfo, ordered by name, with an unread badge
 * per group taken from a second map keyed by group id. The adapter rebuilds its sorted snapshot
 * groupList only when notifyDataSetChanged is called, so the caller must call it after changing
 * groupInfos. getView binds name, badge and the first head image. setHeadImage loads that image
 * asynchronously and uses the url held in the view's tag to ignore results for rows that have been
 * rebound.
 */
package com.alnevio.online.widget.adapter;

import ZXIN.GroupInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.ImageUtil;
import com.alnevio.online.widget.ChatsItemView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

public class ListRoomListViewAdapter extends BaseAdapter {

	/**
	 * Sorted snapshot of groupInfos; it stays empty until the first notifyDataSetChanged, so
	 * getCount is 0 before then.
	 */
	private ArrayList<GroupInfo> groupList = new ArrayList<GroupInfo>();
	private Context context;
	private Map<Long, GroupInfo> groupInfos;
	private Map<Long, Integer> chatGroupMsgNumHashMap;
	ImageCacheUtil imageCacheUtil;

	public ListRoomListViewAdapter(Context context,
			Map<Long, GroupInfo> groupInfos,Map<Long, Integer> chatGroupMsgNumHashMap) {
		super();
		this.context = context;
		this.groupInfos = groupInfos;
		this.chatGroupMsgNumHashMap = chatGroupMsgNumHashMap;
		imageCacheUtil = ImageCacheUtil.getInstance();
	}

	/**
	 * Overridden to refresh the snapshot before notifying; sorting with a Chinese-locale Collator
	 * orders names by that locale's collation rather than by char codes.
	 */
	public void notifyDataSetChanged() {
		groupList.clear();
		groupList.addAll(groupInfos.values());
		final Collator collator = Collator.getInstance(Locale.CHINESE);
		Collections.sort(groupList, new Comparator<GroupInfo>() {

			public int compare(GroupInfo lhs,
					GroupInfo rhs) {
				return collator.compare(lhs.grpName,
						rhs.grpName);
			}

		});
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return groupList.size();
	}
	
	/**
	 * Returns the live list, so any change the caller makes alters what the adapter shows until
	 * the next refresh.
	 */
	public ArrayList<GroupInfo> getGroupList() {
		return groupList;
	}

	public GroupInfo getItem(int position) {
		return groupList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// One-time setup for a new row: group loading placeholder, name padding of 2dp on the
		// sides and 10dp on top, and the detail text hidden; recycled rows keep these settings.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			ChatsItemView chatsItemView = new ChatsItemView(context);
			chatsItemView.setTag(viewHolder);
			
			viewHolder.imgHead = chatsItemView.getHeadimage();
			viewHolder.txtContent = chatsItemView.getChatsdetailtext();
			viewHolder.unReadtext = chatsItemView.getChatsnotext();
			viewHolder.txtName = chatsItemView.getNametext();
			viewHolder.imgGroupIcon = chatsItemView.getGroupImageIcon();
			
			viewHolder.imgHead.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "group_head_loading.png"));
			int lr=DisplayUtil.dip2px(context, 2);
			int tb=DisplayUtil.dip2px(context, 10);
			viewHolder.txtName.setPadding(lr, tb, lr, 10);
			viewHolder.txtContent.setVisibility(View.GONE);
			
			convertView = chatsItemView;
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GroupInfo groupInfo = getItem(position);
		Integer num = chatGroupMsgNumHashMap.get(groupInfo.grpId);
		// No entry, or a count of zero or less, hides the badge but keeps its space; above 99
		// shows "99+" at 7sp, e.g. 150, while 42 shows "42" at 9sp.
		if (num == null) {
			viewHolder.unReadtext.setVisibility(View.INVISIBLE);
		}else if(num<=0){
			viewHolder.unReadtext.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.unReadtext.setVisibility(View.VISIBLE);
			if(num>99){
				viewHolder.unReadtext.setTextSize(TypedValue.COMPLEX_UNIT_SP,7);
				viewHolder.unReadtext.setText("99+");
			}else{
				viewHolder.unReadtext.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
				viewHolder.unReadtext.setText(num + "");
			}
		}
		String imageUrl = null;
		// Only the first head url is used; with none, the empty tag makes setHeadImage ignore any
		// loaded bitmap, leaving the placeholder.
		if (0 < groupInfo.grpHeadImageUrls.length) {
			imageUrl = groupInfo.grpHeadImageUrls[0];
			viewHolder.imgHead.setTag(imageUrl);
			setHeadImage(viewHolder.imgHead, imageUrl);
		} else {
			viewHolder.imgHead.setTag("");
			setHeadImage(viewHolder.imgHead, "");
		}
		viewHolder.txtName.setText(groupInfo.grpName);
		// The name stays on one line, at most about five ems wide, and is cut in the middle with
		// an ellipsis.
		viewHolder.txtName.setMaxEms(5);
		viewHolder.txtName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		viewHolder.txtName.setSingleLine(true);
		
		return convertView;
	}

	private void setHeadImage(final ImageView imageView, final String imageUrl) {

		imageCacheUtil.loadBitmapFormUrl(imageUrl,
				new ImageCacheUtil.ImageCallback() {
					public void imageLoading() {
						// The placeholder goes in as the background, the same layer the loaded
						// image uses, so a later bitmap replaces it.
						imageView.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
							context, "group_head_loading.png"));
					}

					public void imageLoaded(Bitmap bitmap) {
						// only apply the bitmap if the view still shows this url
						String tag = imageView.getTag().toString();
						if ((null != bitmap)&&(!tag.equals(""))
								&& tag.equals(imageUrl)) {
							System.out.println("tag:"+tag+" imagUrl:"+imageUrl);
							imageView.setBackgroundDrawable(ImageUtil.bitmapToDrawable(bitmap));
						}
					}
				});

	}

	class ViewHolder {
		ImageView imgHead;
		TextView txtName;
		TextView unReadtext;
		TextView txtContent;
		ImageView imgGroupIcon;
	}

}
