/*
 * Fills a popup list of condition options, each an LBSPopupWindowItemView with its label from
 * conList and its icon from the entry of icons at the same position. Rows keep their two child
 * views in a ViewHolder held in the tag.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.widget.LBSPopupWindowItemView;

import java.util.List;

public class LbsConditionItemViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> conList;
	
	private String[] icons;
	
	
	public LbsConditionItemViewAdapter(Context context,List<String> conList,String[] icons){
		this.context = context;
		this.conList = conList;
		
		this.icons = icons;
	}
	@Override
	public int getCount() {
		return conList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the label; callers that need the text must read
		// conList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			LBSPopupWindowItemView lbsPopupWindowItemView = new LBSPopupWindowItemView(context);

			viewHolder = new ViewHolder();
			convertView = lbsPopupWindowItemView;
			viewHolder.icon = lbsPopupWindowItemView.getIconImage();
			viewHolder.contxt = lbsPopupWindowItemView.getConTxt();
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.contxt.setText(conList.get(position));
		// icons is indexed with the same position as conList, so it needs at least conList.size()
		// entries or this throws; the drawable is loaded through ImageCacheUtil on every bind.
		viewHolder.icon.setBackgroundDrawable(
				ImageCacheUtil.getInstance().loadResDrawable(
						context,icons[position]));
		
		return convertView;
	}

	class ViewHolder {
		public ImageView icon;
		TextView contxt;
	}
}
