/*
 * Adapts a list of HotGame items into plain centred text cells. Each cell is a TextView built
 * once, then reused by the parent with only its text replaced.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevio.online.domain.HotGame;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

import java.util.ArrayList;

/**
 * Game cells of the filter screen: each shows the game's name on a background that stays
 * highlighted while the cell is selected.
 */
public class AllGameAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HotGame> gameList;

	public AllGameAdapter(Context context, ArrayList<HotGame> gameList) {
		this.context = context;
		// The list is kept by reference, so changes the caller makes show up after
		// notifyDataSetChanged.
		this.gameList = gameList;
	}

	@Override
	public int getCount() {
		return gameList.size();
	}

	@Override
	public Object getItem(int position) {
		return gameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every view this adapter returns is a TextView.
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setSingleLine(true);
			cell.setEllipsize(TextUtils.TruncateAt.END);
			cell.setTextColor(Color.DKGRAY);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			int padding = DisplayUtil.dip2px(context, 8);
			cell.setPadding(padding, padding, padding, padding);
			// Styling and the background built from the two nine-patch names are applied only to
			// new cells; recycled cells keep theirs.
			cell.setBackgroundDrawable(ImageCacheUtil.getInstance().getStateListDrawable(context,
					"shaixuanbtn_default.9.png", "shaixuanbtn_pressed.9.png"));
		}
		cell.setText(gameList.get(position).getName());
		return cell;
	}
}
