/*
 * Binds a list of AudioRoom entries to rows built from AudioHallItemView, reusing recycled rows
 * through a ViewHolder kept in each row's tag. For each position the row shows a lock icon when
 * the room has a password, the master's nickname, the room id and name, and an online/capacity
 * count. The adapter keeps the list reference it was given, so later changes to that list appear
 * after notifyDataSetChanged.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.online.domain.AudioRoom;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.widget.AudioHallItemView;

import java.util.ArrayList;

/**
 * 语音大厅房间列表Adapter
 * 
 */
public class AudioHallListAdapter extends BaseAdapter {

	private Context mContext; // 上下文对象
	private ArrayList<AudioRoom> dataList; // 数据列表

	/**
	 * AudioHallListAdapter内的构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param dataList
	 *            数据列表
	 */
	public AudioHallListAdapter(Context context, ArrayList<AudioRoom> dataList) {
		this.mContext = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// Counts the list passed to the constructor, so a null list throws here.
		return dataList.size();
	}

	@Override
	public AudioRoom getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position yields id 0, so the id does not tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only new rows build an AudioHallItemView and cache its child views; recycled rows read
		// the holder back from the tag, so every row this adapter creates carries a ViewHolder
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			AudioHallItemView view = new AudioHallItemView(mContext);
			holder.imgLock = view.getImgLock();
			holder.txtMaster = view.getTxtMaster();
			holder.txtNumber = view.getTxtNumber();
			holder.txtRoomName = view.getTxtRoomName();
			holder.txtUserNum = view.getTxtUserNum();
			view.setTag(holder);
			convertView = view;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AudioRoom room = getItem(position);
		// Both branches set visibility because a recycled row may still hold the previous room's
		// lock state; INVISIBLE keeps the icon's space in the layout.
		if (room.hasPassword()) {
			holder.imgLock.setVisibility(View.VISIBLE);
		} else {
			holder.imgLock.setVisibility(View.INVISIBLE);
		}
		UserInfo master = room.getRoomMaster();
		if (master == null) {
			holder.txtMaster.setText("unknow");
		} else {
			holder.txtMaster.setText(master.getNickName());
		}
		holder.txtNumber.setText("" + room.getId());
		holder.txtRoomName.setText(room.getName());
		// A room with 3 users online and capacity 10 shows "3/10".
		holder.txtUserNum.setText(room.getOnlineCount() + "/"
				+ room.getCapacity());
		return convertView;
	}
	class ViewHolder {
		ImageView imgLock;
		TextView txtMaster;
		TextView txtNumber;
		TextView txtRoomName;
		TextView txtUserNum;
	}
}
