/*
 * Lists chat groups from a shared map so the user can choose one. Groups are sorted by name using
 * Chinese collation, and the group the connection manager reports as the attention group is marked
 * with a bugle icon. notifyDataSetChanged rebuilds the sorted snapshot from the map's current
 * values and refreshes the attention id. The list starts empty, so callers must invoke it after
 * construction and after each change to the map. getView only reads that snapshot, reusing item
 * views through a ViewHolder stored as the view's tag.
 */
package com.alnevio.online.widget.adapter;

import ZXIN.GroupInfo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.widget.ChooseChatRoomItemView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

public class ChooseChatRoomListViewAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference; changes to this map appear only after the next notifyDataSetChanged.
     */
    private Map<Long, GroupInfo> groupInfos;

    /**
     * Sorted snapshot that backs every position-based method; getGroupInfos and getGroupList both
     * return this same list object.
     */
    private ArrayList<GroupInfo> groupList = new ArrayList<GroupInfo>();

    /**
     * Cached on each notifyDataSetChanged and compared with each group's grpId in getView.
     */
    private long attionId;

    private ConnectManager connectManager;

    public ChooseChatRoomListViewAdapter(Context context, Map<Long, GroupInfo> groupInfos,
                                         ConnectManager connectManager) {
        this.context = context;
        this.groupInfos = groupInfos;
        this.connectManager = connectManager;
    }

    @Override
    public void notifyDataSetChanged() {
        // Read before rebuilding so the icon state and the new order come from the same refresh.
        attionId = connectManager.getAttentionGroupId();
        groupList.clear();
        groupList.addAll(groupInfos.values());
        // The Chinese-locale collator orders names by that locale's collation rules instead of raw
        // character codes.
        final Collator collator = Collator.getInstance(Locale.CHINESE);
        ArrayList<GroupInfo> headList = new ArrayList<GroupInfo>();
        Collections.sort(groupList, new Comparator<GroupInfo>() {
            @Override
            public int compare(GroupInfo lhs, GroupInfo rhs) {
                return collator.compare(lhs.grpName, rhs.grpName);
            }
        });
        if (!headList.isEmpty()) {
            groupList.removeAll(headList);
            groupList.add(0, headList.get(0));
        }
        super.notifyDataSetChanged();
    }
    
    public ArrayList<GroupInfo> getGroupInfos() {
        return groupList;
    }      
    
    @Override
    public int getCount() {
        return groupList.size();
    }


    public ArrayList<GroupInfo> getGroupList() {
        return groupList;
    }

    @Override
    public GroupInfo getItem(int position) {
        return groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a group's id changes whenever sorting moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A holder is built only for a new view; recycled views already carry theirs as the tag,
        // which saves repeated lookups.
        if (convertView == null) {
            ChooseChatRoomItemView chooseChatRoomItemView = initItem();
            viewHolder = new ViewHolder();
            convertView = chooseChatRoomItemView;
            viewHolder.crtext = chooseChatRoomItemView.getCrText();
            viewHolder.crpernotext = chooseChatRoomItemView.getCrPernoText();
            viewHolder.bugleImage = chooseChatRoomItemView.getBugleImage();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GroupInfo groupInfo = getItem(position);
        viewHolder.crtext.setText(groupInfo.grpName);
        // Shows the current member count over the limit; for example, 12 members with a limit of
        // 50 gives "12/50".
        viewHolder.crpernotext.setText(groupInfo.grpMems.size() + "/" + groupInfo.grpMemsLimit);
        // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned; both branches
        // are needed because recycled views keep their last visibility.
        if (attionId == groupInfo.grpId)
            viewHolder.bugleImage.setVisibility(View.VISIBLE);
        else
            viewHolder.bugleImage.setVisibility(View.INVISIBLE);
        return convertView;
    }


    private ChooseChatRoomItemView initItem(){
        // ColorStateList uses the first state set that matches: pressed gives white, selected
        // gives white, and otherwise an enabled view gives black.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_enabled}
        };
        int[] colors = new int[]{
                Color.WHITE,
                Color.WHITE,
                Color.BLACK
        };
        ColorStateList colorStateList = new ColorStateList(states,colors);
        ChooseChatRoomItemView  chooseChatRoomItemView = new ChooseChatRoomItemView(context);
        chooseChatRoomItemView.getCrText().setTextColor(colorStateList);
        chooseChatRoomItemView.getCrPernoText().setTextColor(colorStateList);
        return chooseChatRoomItemView;
    }

    class ViewHolder {
        TextView crtext;
        TextView crpernotext;
        ImageView bugleImage;
    }


}
