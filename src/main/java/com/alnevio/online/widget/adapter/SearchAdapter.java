/*
 * Lists search results that mix GroupInfo and UserInfo entries in one Object list, drawing each as
 * a ChatsItemView that shows only an avatar and a name. getView binds by runtime type: groups load
 * their first head image URL and show the group marker, while users load their head URL and hide
 * the marker. Entries of any other type leave the row as it was. Avatars load through the shared
 * ImageCacheUtil, and each ImageView is tagged with its row index so a late callback can tell
 * whether the view still belongs to that row.
 */
package com.alnevio.online.widget.adapter;

import ZXIN.GroupInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.ImageUtil;
import com.alnevio.online.widget.ChatsItemView;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter{

	private ArrayList<Object> dataList;
	private ImageCacheUtil imageCacheUtil;
	private Context mContext;
	public SearchAdapter(Context mContext,ArrayList<Object> dataList) {
		super();
		this.dataList=dataList;
		imageCacheUtil = ImageCacheUtil.getInstance();
		this.mContext=mContext;
	}
	
	public int getCount() {
		return dataList.size();
	}
	
	public Object getItem(int position) {
		return dataList.get(position);
	}
	
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int index, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			ChatsItemView chatsItemView = new ChatsItemView(mContext);
			chatsItemView.setTag(viewHolder);
			viewHolder.imgHead = chatsItemView.getHeadimage();
			viewHolder.txtContent = chatsItemView.getChatsdetailtext();
			viewHolder.txtUnRead = chatsItemView.getChatsnotext();
			viewHolder.txtName = chatsItemView.getNametext();
			viewHolder.imgGroupIcon = chatsItemView.getGroupImageIcon();
			// Unread count and detail text are hidden once, when the row is created, so every row
			// built here shows only an avatar and a name.
			viewHolder.txtUnRead.setVisibility(View.GONE);
			int lr = DisplayUtil.dip2px(mContext, 2);
			int tb = DisplayUtil.dip2px(mContext, 10);
			// The name gets 2 dp of padding on the left and right and 10 dp on top; the bottom
			// argument is 10 as given, in pixels.
			viewHolder.txtName.setPadding(lr, tb, lr, 10);
			viewHolder.txtContent.setVisibility(View.GONE);
			convertView = chatsItemView;
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Object obj = getItem(index);
		if(obj instanceof GroupInfo) {
			final GroupInfo groupInfo = (GroupInfo)obj;
			// Tagging with the index lets the callback compare positions. If this view is rebound
			// from row 3 to row 17 before row 3's image arrives, the tag reads "17", not "3", and
			// the bitmap is dropped.
			viewHolder.imgHead.setTag(Integer.valueOf(index));
			final ImageView imgHead = viewHolder.imgHead;
			// 群组头像
			if(groupInfo.grpHeadImageUrls.length > 0) {
				imageCacheUtil.loadBitmapFormUrl(groupInfo.grpHeadImageUrls[0], new ImageCacheUtil.ImageCallback() {
					public void imageLoading() {
						imgHead.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
								mContext, "group_head_loading.png"));
					}
					public void imageLoaded(Bitmap bitmap) {
						String tag = imgHead.getTag().toString();
						if (bitmap != null && tag.equals(String.valueOf(index))) {
							// The image goes on the background, converted by
							// ImageUtil.bitmapToDrawable.
							imgHead.setBackgroundDrawable(ImageUtil
									.bitmapToDrawable(bitmap));
						}
					}
				});
			} else {
				imgHead.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
						mContext, "group_head_loading.png"));
			}
			viewHolder.txtName.setText(groupInfo.grpName);
			viewHolder.imgGroupIcon.setVisibility(View.VISIBLE);
		} else if(obj instanceof UserInfo) {
			viewHolder.imgHead.setTag(Integer.valueOf(index));
			final UserInfo dataInfo = (UserInfo)obj;
			final ImageView imgHead = viewHolder.imgHead;
			//头像
			imageCacheUtil.loadBitmapFormUrl(dataInfo.getHeadUrl(), new ImageCacheUtil.ImageCallback() {
				public void imageLoading() {
					imgHead.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
							mContext, "head_loading.png"));
				}
				public void imageLoaded(Bitmap bitmap) {
					String tag = imgHead.getTag().toString();
					if (bitmap != null && tag.equals(String.valueOf(index))) {
						imgHead.setBackgroundDrawable(ImageUtil
								.bitmapToDrawable(bitmap));
					}
				}
			});
			viewHolder.txtName.setText(dataInfo.getNickName());
			viewHolder.imgGroupIcon.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView txtContent;
		TextView txtUnRead;
		ImageView imgHead;
		ImageView imgGroupIcon;
		TextView txtName;
	}
}
