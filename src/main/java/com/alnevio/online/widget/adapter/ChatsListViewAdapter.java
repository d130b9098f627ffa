package com.alnevio.online.widget.adapter;

import ZXIN.GroupInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.correspondence.interfaces.OnGetGroupInfoListener;
import com.alnevio.online.database.UserInfoSqLiteHelper;
import com.alnevio.online.domain.Message;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.ExpressionUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.utils.TimeUtil;
import com.alnevio.online.utils.UserInfoUtil;
import com.alnevio.online.widget.ChatsItemView;
import com.alnevio.online.widget.SlideImageView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the chat list from shared message maps plus two synthetic rows for the system and
 * new-state pushes. The maps are held by reference, so changes the owner makes show up on the next
 * notifyDataSetChanged().
 */
public class ChatsListViewAdapter extends BaseAdapter {

    private Context context;

    private ListView listView;

    private ImageCacheUtil imageCacheUtil;

    private List<Message> messageArrays;

    private Map<Long, GroupInfo> groupInfoMap;

    private Map<String, Message> chatMsgHashMap;

    private Map<String, Integer> chatMsgNumHashMap;

    private Map<Long, Message> chatGroupMsgHashMap;

    private Map<Long, Integer> chatGroupMsgNumHashMap;

    private Map<String, UserInfo> userInfoHashMap = new HashMap<String, UserInfo>();

    private Handler mHandler;

    private ConnectManager connectManager;

    public ChatsListViewAdapter(Context context, Map<String, Message> chatMsgHashMap,
                                Map<String, Integer> chatMsgNumHashMap,
                                Map<String, UserInfo> userInfoHashMap,
                                Map<Long, Message> chatGroupMsgHashMap,
                                Map<Long, Integer> chatGroupMsgNumHashMap,
                                Map<Long, GroupInfo> groupInfoMap,
                                ListView mCustomListView,
                                AdapterView.OnItemClickListener onItemClickListener) {
        messageArrays = new ArrayList<Message>();
        // The Handler is bound to the constructing thread's Looper, so the adapter must be built
        // on a thread that has one. Async lookups post their refresh through it.
        this.mHandler = new Handler();
        this.connectManager = ConnectManager.getInstance();

        this.context = context;
        imageCacheUtil = ImageCacheUtil.getInstance();

        this.chatMsgHashMap = chatMsgHashMap;
        this.chatMsgNumHashMap = chatMsgNumHashMap;
        this.userInfoHashMap = userInfoHashMap;
        this.chatGroupMsgHashMap = chatGroupMsgHashMap;
        this.chatGroupMsgNumHashMap = chatGroupMsgNumHashMap;
        this.groupInfoMap = groupInfoMap;
        this.listView = mCustomListView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The list is rebuilt from scratch on every call, so any order or entries set through
        // getMessageArrays() are lost here.
        messageArrays.clear();
        if (chatGroupMsgHashMap != null) {
            if(Global.getInstance().getProductId() != null && Global.getInstance().equals("null")){
                chatGroupMsgHashMap.remove(Long.parseLong(Global.getInstance().getProductId()));
            }
            messageArrays.addAll(chatGroupMsgHashMap.values());
        }
        if (chatMsgHashMap != null) {
            messageArrays.addAll(chatMsgHashMap.values());
        }
        // A push time of 0 or less means there is nothing to show, so that synthetic row is left
        // out.
        if (connectManager != null) {
            long sysTime = connectManager.getSystemPushTime();
            if (sysTime > 0)
                messageArrays.add(createSystemMessage(sysTime));

            long newTime = connectManager.getNewStatePushTime();
            if (newTime > 0)
                messageArrays.add(createNewDynamicStateMessage(newTime));
        }
        // Uses a Chinese-locale collator on the decimal strings of the times, with arguments
        // swapped so the order is descending.
        final Collator collator = Collator.getInstance(Locale.CHINESE);
        Collections.sort(messageArrays, new Comparator<Message>() {
            @Override
            public int compare(Message object1, Message object2) {
                return collator.compare(object2.getTime() + "", object1.getTime() + "");
            }
        });
        super.notifyDataSetChanged();
    }

    public List<Message> getMessageArrays() {
        return messageArrays;
    }

    /**
     * Synthetic row for the latest-news entry. getView recognises it by MessageType.newF, not by
     * its sender id.
     */
    private Message createNewDynamicStateMessage(long pushTime) {
        Message newsMsg = new Message();
        newsMsg.setTime(pushTime);
        newsMsg.setShowTime(TimeUtil.convertMsgTime(System.currentTimeMillis(), pushTime));
        newsMsg.setMessageType(MessageType.newF);
        newsMsg.setContent(StringPropertiesUtil.getString("latestnews"));
        newsMsg.setFromUserId("001");
        return newsMsg;
    }

    /**
     * Synthetic row for system messages. getView recognises it by MessageType.SYS.
     */
    private Message createSystemMessage(long pushTime) {
        Message sysMsg = new Message();
        sysMsg.setTime(pushTime);
        sysMsg.setShowTime(TimeUtil.convertMsgTime(System.currentTimeMillis(), pushTime));
        sysMsg.setMessageType(MessageType.SYS);
        sysMsg.setContent(StringPropertiesUtil.getString("system_message"));
        sysMsg.setFromUserId("002");
        return sysMsg;
    }

    @Override
    public int getCount() {
        return messageArrays.size();
    }

    @Override
    public Message getItem(int position) {
        return messageArrays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled across the three row kinds, so each branch must reset every view the
     * others set.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            ChatsItemView chatsItemView = new ChatsItemView(context);
            chatsItemView.setTag(viewHolder);
            viewHolder.imgHead = chatsItemView.getHeadimage();
            viewHolder.txtContent = chatsItemView.getChatsdetailtext();
            viewHolder.txtTime = chatsItemView.getTimetext();
            viewHolder.txtUnRead = chatsItemView.getChatsnotext();
            viewHolder.txtName = chatsItemView.getNametext();
            viewHolder.imgGroupIcon = chatsItemView.getGroupImageIcon();
            viewHolder.coverImage = chatsItemView.getCoverImage();
            viewHolder.headLayout = chatsItemView.getHeadLayout();
            viewHolder.replacebtn = chatsItemView.getreplacebtn();
            // The slide button is wired once per created row: it hides the time and compresses
            // content and name while shown, and starts hidden.
            viewHolder.replacebtn.setDisappearWithView(viewHolder.txtTime);
            viewHolder.replacebtn.setBeCompressedView(viewHolder.txtContent, viewHolder.txtName);
            viewHolder.replacebtn.setListView(listView);
            viewHolder.replacebtn.setVisibility(View.INVISIBLE);
            viewHolder.txtTime.setVisibility(View.VISIBLE);
            convertView = chatsItemView;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Message msg = getItem(position);

        setShowTime(msg, viewHolder.txtTime);

        if (msg.getMessageType() == MessageType.newF) {
            // Clear the head frame backgrounds a recycled user or group row may have set.
            viewHolder.headLayout.setBackgroundDrawable(null);
            viewHolder.coverImage.setBackgroundDrawable(null);
            viewHolder.imgGroupIcon.setVisibility(View.GONE);
            viewHolder.txtContent.setText("");
            viewHolder.txtName.setText(msg.getContent());
            viewHolder.imgHead.setImageDrawable(imageCacheUtil.loadResDrawable(context, "newlastes.png"));
            // A positive count shows the unread badge with no number, as a plain marker.
            if (ConnectManager.getInstance().getNewStateMsgCount() > 0) {
                viewHolder.txtUnRead.setVisibility(View.VISIBLE);
                viewHolder.txtUnRead.setText("");
            } else {
                viewHolder.txtUnRead.setVisibility(View.GONE);
            }
        } else if (msg.getMessageType() == MessageType.SYS) {
            viewHolder.headLayout.setBackgroundDrawable(null);
            viewHolder.coverImage.setBackgroundDrawable(null);
            viewHolder.imgGroupIcon.setVisibility(View.GONE);
            viewHolder.txtContent.setText("");
            viewHolder.txtName.setText(msg.getContent());
            viewHolder.imgHead.setImageDrawable(imageCacheUtil.loadResDrawable(context, "sysmessage.png"));
            if (ConnectManager.getInstance().getSystemMsgCount() > 0) {
                viewHolder.txtUnRead.setVisibility(View.VISIBLE);
                viewHolder.txtUnRead.setText("");
            } else {
                viewHolder.txtUnRead.setVisibility(View.GONE);
            }
        } else {
            // Only user and group rows get the framed head drawables that the synthetic rows
            // clear.
            viewHolder.headLayout.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context, "head_cover.9.png"));
            viewHolder.coverImage.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context, "head_top.9.png"));
            // Cleared first, because the name is filled in only once user or group info is cached.
            viewHolder.txtName.setText("");

            boolean isGroup = false;
            String key = "";
            if (msg != null) {
                // A message with an empty group id is a one-to-one chat keyed by sender; otherwise
                // it is keyed by group id.
                if (StringUtil.isEmpty(msg.getFromGroupId())) {
                    isGroup = false;
                    key = msg.getFromUserId();
                } else {
                    isGroup = true;
                    key = msg.getFromGroupId();
                }
            }
            final String mKey = key;
            // Group ids must parse as a long, or Long.parseLong throws here and in the lookups
            // below.
            Integer unReadNum = isGroup ? chatGroupMsgNumHashMap.get(Long.parseLong(key)) : chatMsgNumHashMap.get(key);

            setChatUnReadNum(unReadNum, viewHolder.txtUnRead);

            UserInfo userInfo = null;
            GroupInfo groupInfo = null;
            if (isGroup) {
                viewHolder.imgGroupIcon.setVisibility(View.VISIBLE);
                groupInfo = groupInfoMap.get(Long.parseLong(key));
            } else {
                viewHolder.imgGroupIcon.setVisibility(View.GONE);
                userInfo = userInfoHashMap.get(key);
            }

            // Message types not listed leave the content text as the recycled row had it.
            if (msg != null) {
                MessageType type = msg.getMessageType();
                switch (type){
                    case PIC:
                        viewHolder.txtContent.setText("[图片]");
                        break;
                    case VOICE:
                        viewHolder.txtContent.setText("[语音]");
                        break;
                    case TEXT:
                    case KICK:
                        viewHolder.txtContent.setText(ExpressionUtil.getExpressionString(context, msg.getContent()));
                        break;

                }
            }

            String headUrl = "";

            if (isGroup) {
                if (groupInfo != null) {
                    // Only the first head image URL is used. An empty or null array leaves headUrl
                    // as "".
                    if (groupInfo.grpHeadImageUrls != null && groupInfo.grpHeadImageUrls.length != 0)
                        headUrl = groupInfo.grpHeadImageUrls[0];
                    viewHolder.txtName.setText(groupInfo.grpName);
                } else {
                    // On a cache miss the group is fetched asynchronously. On success it is stored
                    // under its own grpId and the list refreshes on the Handler's thread. Failure
                    // leaves the row unnamed.
                    connectManager.getChatManager().selectGroupInfoById(Long.valueOf(key), "", new OnGetGroupInfoListener() {
                        @Override
                        public void onSuccessed(GroupInfo groupInfo, String message) {
                            if (groupInfo != null) {
                                groupInfoMap.put(groupInfo.grpId, groupInfo);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailed(String message) {

                        }
                    });
                }
            } else {
                if (userInfo != null) {
                    headUrl = userInfo.getHeadUrl();
                    viewHolder.txtName.setText(userInfo.getNickName());
                } else {
                    // On a cache miss the user is fetched, persisted through UserInfoSqLiteHelper
                    // and cached under the row key. A refresh is posted even when the result is
                    // null.
                    UserInfoUtil.loadUserInfo(mKey, new UserInfoUtil.UserInfoCallback() {
                        @Override
                        public void onSuccssed(UserInfo userInfo) {
                            if (userInfo != null) {
                                UserInfoSqLiteHelper userInfoSqLiteHelper = new UserInfoSqLiteHelper(context);
                                userInfoSqLiteHelper.putData(userInfo);
                                userInfoSqLiteHelper.close();
                                userInfoHashMap.put(mKey, userInfo);
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void onFailed() {

                        }

                        @Override
                        public void onLoading() {

                        }
                    });
                }
            }

            final ImageView imgHead = viewHolder.imgHead;

            imageCacheUtil.loadBitmapFormUrl(headUrl, new ImageCacheUtil.ImageCallback() {
                @Override
                public void imageLoading() {

                    // The placeholder depends on the row kind, using the same empty-group-id test
                    // as above.
                    if (StringUtil.isEmpty(msg.getFromGroupId())) {
                        imgHead.setImageBitmap(imageCacheUtil.loadResBitmap(context, "head_loading.png"));
                    } else {
                        imgHead.setImageBitmap(imageCacheUtil.loadResBitmap(context, "group_head_loading.png"));
                    }
                }

                @Override
                public void imageLoaded(Bitmap bitmap) {
                    // A null bitmap keeps whatever placeholder is already shown.
                    if (bitmap != null) {
                        imgHead.setImageBitmap(bitmap);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Shows at most the last five characters of the display time. For example, "03-14 12:30" shows
     * "12:30". The display time must not be null.
     */
    private void setShowTime(Message msg, TextView txtTime) {
        if (msg.getShowTime().length() > 5) {
            txtTime.setText(msg.getShowTime().substring(msg.getShowTime().length() - 5));
        } else {
            txtTime.setText(msg.getShowTime());
        }
    }
    /**
     * Null, zero or negative counts hide the badge but keep its space. Counts up to 99 show as
     * digits at 9sp. 100 and above show "99+" at 7sp so it fits.
     */
    private void setChatUnReadNum(Integer unReadNum, TextView txtUnRead) {
        if (unReadNum == null) {
            txtUnRead.setVisibility(View.INVISIBLE);
        } else if (unReadNum <= 0) {
            txtUnRead.setVisibility(View.INVISIBLE);
        } else {
            txtUnRead.setVisibility(View.VISIBLE);
            if (unReadNum > 99) {
                txtUnRead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
                txtUnRead.setText("99+");
            } else {
                txtUnRead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                txtUnRead.setText(unReadNum + "");
            }
        }
    }

    class ViewHolder {
        ImageView imgHead;
        TextView txtContent;
        TextView txtUnRead;
        TextView txtTime;
        TextView txtName;
        ImageView imgGroupIcon;
        ImageView coverImage;
        FrameLayout headLayout;
        SlideImageView replacebtn;
    }
}
