/*
 * Lays out a list whose rows each hold a group of HotGame items, handing each group to a
 * GuessGameItemView and sizing the row from the parent's current height.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.alnevio.online.domain.HotGame;
import com.alnevio.online.widget.GuessGameItemView;

import java.util.ArrayList;

public class GuessGameListAdapter extends BaseAdapter {

	private ArrayList<ArrayList<HotGame>> hotGameArrayList;

	private Context context;

	public GuessGameListAdapter(Context context, ArrayList<ArrayList<HotGame>> hotGameArrayList) {
		this.context = context;
		this.hotGameArrayList = hotGameArrayList;
	}

	@Override
	public int getCount() {
		return hotGameArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ArrayList<HotGame> datalist = hotGameArrayList.get(position);
		GuessGameItemView guessGameItemView;
		if (convertView == null) {
			guessGameItemView = new GuessGameItemView(context);
			convertView = guessGameItemView;
		} else {
			guessGameItemView = (GuessGameItemView) convertView;
		}
		guessGameItemView.updata(datalist);

		// Rows share 80% of the parent height: a 2-game group takes half of it, any other size a
		// quarter. With a 1000px parent, pheight is 800, so 2 games get 400px and 4 games 200px.
		float pheight = ((float) parent.getHeight()) * 0.8f;
		int height = 0;
		if (datalist.size() == 2) {
			height = ((int) (pheight * 0.5f));
		} else {
			height = ((int) (pheight * 0.25f));
		}

		// Layout params are replaced on every bind, so a recycled row never keeps the height of
		// its previous group.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		return convertView;
	}
}
