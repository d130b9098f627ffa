/*
 * Backs a grid or list with a single cell. The constructor loads one state-list drawable from a
 * default and a pressed image name through the shared ImageCacheUtil, and getView shows it as the
 * background of a square cell. Cells are built in code and reused through the ViewHolder tag, so
 * each call only resets the background.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

import java.util.ArrayList;

public class MoreMenuAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<Drawable> list;
	/**
	 * Cell edge in dp; getView converts it to pixels once for each new cell.
	 */
	private int sizeDp = 60;
	private ImageCacheUtil imageCacheUtil;
	
	public MoreMenuAdapter(Context context) {
		list = new ArrayList<Drawable>();
		mContext = context;
		imageCacheUtil = ImageCacheUtil.getInstance();
		
		Drawable icon2 = imageCacheUtil.getStateListDrawable(mContext, "more_item_pic_default.png", "more_item_pic_pressed.png");
		list.add(icon2);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			int size = DisplayUtil.dip2px(mContext, sizeDp);
			
			ViewHolder vh = new ViewHolder();
			vh.layout = new RelativeLayout(mContext);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(size, size);
			vh.layout.setLayoutParams(lp);
			
			vh.iv = new ImageView(mContext);
			vh.iv.setAdjustViewBounds(true);
			vh.iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The inner image is half the cell edge, using integer division: a 121 px cell gives a
			// 60 px image, which the rule below centers.
			int picSize = (size / 2) * 1;
			RelativeLayout.LayoutParams ivLp = new RelativeLayout.LayoutParams(picSize, picSize);
			ivLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			vh.layout.addView(vh.iv, ivLp);
			convertView = vh.layout;
			convertView.setTag(vh);
		}
		ViewHolder item = (ViewHolder) convertView.getTag();
		// The drawable goes on the layout's background, not on the ImageView.
		item.layout.setBackgroundDrawable(list.get(position));
		
		return convertView;
	}

	class ViewHolder {
		RelativeLayout layout;
		ImageView iv;
	}
	
}
