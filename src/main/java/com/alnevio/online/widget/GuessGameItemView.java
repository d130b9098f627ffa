/*
 * Shows a row of four equal-width image cells. When a cell is tapped, it opens GameInfoFragment
 * for that cell's game. init builds the cells once, and updata binds a list of HotGame to them by
 * index, so it must run after construction and may run again with new data. Images come through
 * ImageCacheUtil callbacks, with one shared loading bitmap shown while a load reports
 * imageLoading.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnevio.SocialManager;
import com.alnevio.online.domain.HotGame;
import com.alnevio.online.fragment.GameInfoFragment;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 猜你喜欢控件
 * 
 */
public class GuessGameItemView extends LinearLayout {

	/**
	 * The four cells in display order; cell i shows list item i.
	 */
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private Context mContext;
	private ImageCacheUtil imageCacheUtil;
	/**
	 * Loaded once and shared by every cell as the placeholder.
	 */
	private Bitmap loadBitmap;

	public GuessGameItemView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	void init() {
		imageCacheUtil = ImageCacheUtil.getInstance();
		loadBitmap = imageCacheUtil.loadResBitmap(mContext, "image_loading.png");
		int margin = DisplayUtil.dip2px(mContext, 3);
		for (int i = 0; i < 4; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Zero width with weight 1 gives each cell a quarter of the space left after margins.
			LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			// Every cell has a 3 dp right margin, and only the first has a 3 dp left margin. The
			// result is 3 dp at both edges and between neighbours.
			lp.rightMargin = margin;
			if (i == 0) {
				lp.leftMargin = margin;
			}
			addView(imageView, lp);
			imageViews.add(imageView);
		}
	}

	/**
	 * Binds at most four items. For example, a list of 2 shows cells 0 and 1 and hides cells 2 and
	 * 3, while a list of 6 ignores items 4 and 5.
	 */
	public void updata(final List<HotGame> hotGameArrayList) {
		for (int i = 0, length = imageViews.size(); i < length; i++) {
			final ImageView imageView = imageViews.get(i);
			if (i >= hotGameArrayList.size()) {
				// GONE frees the slot, so the remaining cells share the row's width.
				imageView.setVisibility(View.GONE);
			} else {
				// Visibility is set again on every call, because an earlier call may have hidden
				// this reused cell.
				imageView.setVisibility(VISIBLE);
				HotGame hotGame = hotGameArrayList.get(i);
				final String url = hotGame.getImageUrl();
				if (StringUtil.isBlank(url) && StringUtil.isBlank(hotGame.getGameId())) {
					// INVISIBLE rather than GONE keeps the cell's quarter slot, so the other cells
					// do not widen.
					imageView.setVisibility(View.INVISIBLE);
				}

				imageCacheUtil.loadBitmapFormUrl(url, new ImageCacheUtil.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap bitmap) {
						// A null bitmap leaves whatever the cell already shows, such as the
						// loading image or an earlier game's image.
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}

					@Override
					public void imageLoading() {
						imageView.setImageBitmap(loadBitmap);
					}
				});
				final String gameId = hotGame.getGameId();
				// The listener is replaced on each call, so a tap opens the game bound most
				// recently; gameId is captured per cell.
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle data = new Bundle();
						data.putString(GameInfoFragment.GAME_ID, gameId);
						SocialManager.startPublicActivity(mContext, GameInfoFragment.class, data);
					}
				});
			}
		}
	}

}
