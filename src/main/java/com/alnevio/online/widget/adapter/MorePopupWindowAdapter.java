/*
 * Fills the rows of the more-button popup. Each row is a MorePopupWindowItemView whose text comes
 * from conList and whose icon is a state-list drawable built from the two name rows in icons. The
 * row count follows conList, so icons needs two rows, each at least that long. TAG selects a
 * layout variant for the first row.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.widget.MorePopupWindowItemView;

import java.util.List;

/**
 * 更多按钮弹出窗口内容适配器
 */
public class MorePopupWindowAdapter extends BaseAdapter{

	private Context context;
	
	/**
	 * 设置选项的图标与对应的文字,适配器显示图文内容所用到
	 */
	private List<String> conList = null;
	private String[][] icons = null;
	private int  TAG = 0;
	public MorePopupWindowAdapter(Context context,List<String> conList,String [][] icons,int TAG) {
		super();
		this.context = context;
		this.conList = conList;
		this.icons = icons;
		this.TAG = TAG;
	}

	@Override
	public int getCount() {
		return conList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than a list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			MorePopupWindowItemView moreItemView = new MorePopupWindowItemView(context);
			viewHolder = new ViewHolder();
			convertView = moreItemView;
			viewHolder.icon = moreItemView.getIconImage();
			viewHolder.contxt = moreItemView.getConTxt();
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With TAG 1, only row 0 gets a 30 dp square icon, centered vertically, with a 7 dp left
		// margin and 3 dp top and bottom margins. Other rows get no new layout parameters here.
		if(TAG == 1){
			if(position == 0){
				RelativeLayout.LayoutParams iconparams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context, 30),DisplayUtil.dip2px(context, 30));
				iconparams.addRule(RelativeLayout.CENTER_VERTICAL);
				iconparams.setMargins(DisplayUtil.dip2px(context, 7), DisplayUtil.dip2px(context, 3), 0, DisplayUtil.dip2px(context, 3));
				viewHolder.icon.setLayoutParams(iconparams);
			}
			
		}
				
		viewHolder.contxt.setText(conList.get(position));
		// icons[1] fills the slot that MoreMenuAdapter fills with its default image name, and
		// icons[0] fills the pressed one; both are picked by position.
		viewHolder.icon.setBackgroundDrawable(ImageCacheUtil.getInstance().getStateListDrawable(context, icons[1][position], icons[0][position]));
		
		return convertView;
	}
	
	public static class ViewHolder{
		public ImageView icon ;
		public TextView contxt ;
	}
}
