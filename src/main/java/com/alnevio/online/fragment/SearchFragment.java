/*
 * Provides a search overlay that filters the user's friends and groups while they type and opens
 * the chosen result. Each text change calls search, which rebuilds the shared dataList in place.
 * The adapter holds that same list, so calling notifyDataSetChanged is enough to redraw the
 * results. Tapping a row opens a group chat room or a user chat and then closes this screen.
 */
package com.alnevio.online.fragment;

import ZXIN.GroupInfo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alnevio.SocialManager;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.global.Global;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.widget.adapter.SearchAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SearchFragment extends BaseFragment implements View.OnClickListener, TextWatcher,
		TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

	/**
	 * The same list instance is shared with SearchAdapter, so it must be changed in place and
	 * never replaced.
	 */
	private ArrayList<Object> dataList = new ArrayList<Object>();
	private ListView mListView;
	private ImageView imgBack;
	private EditText editText;
	private SearchAdapter searchAdapter;
	private LinearLayout layoutRoot;
	private ImageView delButton;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Asks the window to keep the soft keyboard visible while this screen is shown.
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// Tapping the dimmed root goes to the else branch of onClick, which closes the screen.
		layoutRoot.setOnClickListener(this);
		editText.setOnEditorActionListener(this);
		editText.addTextChangedListener(this);
		mListView.setOnItemClickListener(this);
		imgBack.setOnClickListener(this);
		delButton.setOnClickListener(this);
		searchAdapter = new SearchAdapter(mActivity, dataList);
		mListView.setAdapter(searchAdapter);
	}

	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutRoot = new LinearLayout(mActivity);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);
		// A black background with alpha 100 out of 255, so the screen underneath remains partly
		// visible.
		layoutRoot.setBackgroundColor(Color.argb(100, 0, 0, 0));

		RelativeLayout layoutTitle = new RelativeLayout(mActivity);
		layoutTitle.setGravity(Gravity.CENTER);
		layoutTitle.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity, "home_title_bg.png"));
		layoutTitle.setClickable(false);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutRoot.addView(layoutTitle, lp);

		imgBack = new ImageView(mActivity);
		imgBack.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "",
				"home_title_btn_pressed.png"));
		imgBack.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity, "home_title_back.png"));
		// Fixed ids 600 and 601 let the edit text be placed between these two buttons with
		// RIGHT_OF and LEFT_OF.
		imgBack.setId(600);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutTitle.addView(imgBack, lp1);
		imgBack.setPressed(false);

		delButton = new ImageView(mActivity);
		delButton.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "",
				"home_title_btn_pressed.png"));
		delButton.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity, "friendrecommen_back_icon.png"));
		delButton.setId(601);
		// INVISIBLE rather than GONE keeps its space, so the edit text keeps the same width when
		// the button appears.
		delButton.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutTitle.addView(delButton, lp2);

		editText = new EditText(mActivity);
		editText.setHint(StringPropertiesUtil.getString("search_edit_tip"));
		int padding = DisplayUtil.dip2px(mActivity, 15);
		editText.setSingleLine(true);
		editText.setCompoundDrawables(imageCacheUtil.loadResDrawable(mActivity, "home_title_search.png"), null, null,
				null);
		editText.setPadding(0, 0, padding, 0);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		editText.setTextColor(Color.WHITE);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		// Shows a search key on the keyboard; pressing it reaches onEditorAction.
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.RIGHT_OF, imgBack.getId());
		lp3.addRule(RelativeLayout.LEFT_OF, delButton.getId());
		layoutTitle.addView(editText, lp3);

		mListView = new ListView(mActivity);
		// Stays hidden until search receives a non-empty query.
		mListView.setVisibility(View.GONE);
		mListView.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
		mListView.setSelector(android.R.color.transparent);

		layoutRoot.addView(mListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		return layoutRoot;
	}

	@Override
	public void onClick(View v) {
		if (v == delButton) {
			// Clearing the text also fires onTextChanged, which runs search on the empty string.
			editText.setText("");
			mListView.setVisibility(View.GONE);
			delButton.setVisibility(View.INVISIBLE);
		} else {
			// Handles both the back image and the dimmed root.
			mActivity.finish();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The full search is repeated on every keystroke.
		search(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private void search(String name) {
		// Cleared first, so results from the previous query never carry over.
		dataList.clear();
		if (!StringUtil.isEmpty(name)) {
			mListView.setVisibility(View.VISIBLE);
			delButton.setVisibility(View.VISIBLE);
			// Both the query and the names are lowercased, so for example "Ann" matches the
			// nickname "Joanna" through "joanna".
			name = name.toLowerCase();
			ArrayList<UserInfo> userList = Global.getInstance().getFriendArrayList();
			for (UserInfo userInfo : userList) {
				// Appending "" turns a null nickname into the text "null", so such a user matches
				// queries like "nu".
				if ((userInfo.getNickName() + "").toLowerCase().indexOf(name) != -1) {
					dataList.add(userInfo);
				}
			}
			// Group matches come after all friend matches, in the iteration order of the map
			// returned here.
			Map<Long, GroupInfo> mapGroupInfo = ConnectManager.getInstance().getGroupInfoMap();
			Set<Map.Entry<Long, GroupInfo>> entries = mapGroupInfo.entrySet();
			Iterator<Map.Entry<Long, GroupInfo>> iterator = entries.iterator();
			while (iterator.hasNext()) {
				GroupInfo groupInfo = iterator.next().getValue();
				if (groupInfo != null) {
					if (groupInfo.grpName.toLowerCase().indexOf(name) != -1) {
						dataList.add(groupInfo);
					}
				}
			}
		} else {
			mListView.setVisibility(View.GONE);
			delButton.setVisibility(View.INVISIBLE);
		}
		// Called on both branches, so an empty query also clears the rows already shown.
		searchAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			search(v.getText().toString());
		}
		// Returning false leaves the keyboard's default handling of the action in place.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes dataList directly, and this is valid because the adapter draws the
		// same list.
		Object object = dataList.get(position);
		if (object instanceof GroupInfo) {
			Bundle bundle = new Bundle();
			bundle.putLong(ChatsRoomFragment.GROP_ID, ((GroupInfo) object).grpId);
			// Groups open ChatsRoomFragment with the group id stored under the key that fragment
			// reads.
			SocialManager.startPublicActivity(mActivity, ChatsRoomFragment.class, bundle);
		} else if (object instanceof UserInfo) {
			Bundle bundle = new Bundle();
			bundle.putString("userinfo_id", ((UserInfo) object).getSdkUserID());
			SocialManager.startPublicActivity(mActivity, ChatDetailsFragment.class, bundle);
		}
		// The screen closes after any tap, including one on a row that is neither a group nor a
		// user.
		mActivity.finish();
	}
}
