/*
 * Shows a list of game strategy entries, displaying only each entry's title in a
 * GameStrategyItemView row. Row views are recycled, and the title TextView is cached in a
 * ViewHolder stored as the view's tag.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevio.online.domain.GameStrategyInfo;
import com.alnevio.online.widget.GameStrategyItemView;

import java.util.ArrayList;

public class GameStrategyListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GameStrategyInfo> strategyList;

	public GameStrategyListAdapter(Context context,ArrayList<GameStrategyInfo>strategyList) {
		this.context=context;
		this.strategyList=strategyList;
	}

	@Override
	public int getCount() {
		return strategyList.size();
	}

	@Override
	public GameStrategyInfo getItem(int position) {
		
		return strategyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row caches its introduceTx view in the holder; a recycled row reads the holder
		// back from the tag instead of looking the view up again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			GameStrategyItemView gameView = new GameStrategyItemView(context);
			convertView = gameView;
			viewHolder.introduceTx = gameView.getIntroduceTx();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the strategy title is bound, and it is set on every call so a recycled row never
		// keeps the previous entry's text.
		viewHolder.introduceTx.setText(strategyList.get(position).getStrategyTitle());
		return convertView;
	}

	class ViewHolder {
		public TextView introduceTx ;
	}
}
