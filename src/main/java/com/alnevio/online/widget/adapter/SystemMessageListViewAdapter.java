/*
 * Shows system messages from a list of MessageCenter entries, one SystemMessageItemView row each,
 * with name, content, time and a head image. The head first gets the sysmessage placeholder as its
 * background, then loads the head URL through the shared ImageCacheUtil. The load callbacks write
 * the image layer only while the view's tag still holds that URL. The praise image is hidden on
 * every row.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.online.domain.MessageCenter;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.widget.SystemMessageItemView;

import java.util.List;

public class SystemMessageListViewAdapter extends BaseAdapter{

	private Context context;
	private List<MessageCenter> msgList;
	private ImageCacheUtil imageCacheUtil;
	public SystemMessageListViewAdapter(Context context, List<MessageCenter> msgList) {
		this.context = context;
		this.msgList = msgList;
		imageCacheUtil = ImageCacheUtil.getInstance();
	}
	
	@Override
	public int getCount() {
		return msgList.size();
	}
	@Override
	public MessageCenter getItem(int position) {
		return msgList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		if(convertView == null){
			SystemMessageItemView systemMessageItemView = new SystemMessageItemView(context);
			viewHolder.headimage = systemMessageItemView.getHeadimage();
			viewHolder.nametext = systemMessageItemView.getNametext();
			viewHolder.contenttext = systemMessageItemView.getContenttext();
			viewHolder.timetext = systemMessageItemView.getTimetext();
			viewHolder.praiseimage=systemMessageItemView.getPraiseimage();
			
			convertView = systemMessageItemView;
			convertView.setTag(viewHolder);
		}else{
			// A recycled row reuses the holder stored as its tag, which replaces the holder just
			// created.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		MessageCenter messageCenter = getItem(position);
		viewHolder.nametext.setText(messageCenter.getNickName());
		String msg =messageCenter.getContent();
		viewHolder.contenttext.setText(messageCenter.getContent());
		viewHolder.contenttext.setText(msg);
		viewHolder.timetext.setText(messageCenter.getShowTime());
		final ImageView head = viewHolder.headimage;
		final String headUrl = messageCenter.getHead();
		// Tagging with the URL object ties the callbacks to this bind. The checks below use
		// reference equality, so a row rebound to another message ignores this load.
		head.setTag(headUrl);
		// The placeholder is set as the background while the callbacks set the foreground bitmap,
		// so a loaded head image is drawn over it.
		head.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "sysmessage.png"));
		imageCacheUtil.loadBitmapFormUrl(headUrl, new ImageCacheUtil.ImageCallback() {

			@Override
			public void imageLoading() {
				// imageLoading also checks the tag, so a stale callback does not put the
				// placeholder into a row that now shows another message.
				if (head.getTag() != headUrl) {
					return;
				}
				head.setImageBitmap(imageCacheUtil.loadResBitmap(
						context, "sysmessage.png"));
			}

			@Override
			public void imageLoaded(Bitmap bitmap) {
				if (bitmap != null && head.getTag() == headUrl) {
					head.setImageBitmap(bitmap);
				}
			}
		});
		viewHolder.praiseimage.setVisibility(View.GONE);
		return convertView;
	}
	
	class ViewHolder{
		ImageView headimage;
		TextView nametext;
		TextView contenttext;
		TextView timetext;
		ImageView praiseimage;
	}
	
}
