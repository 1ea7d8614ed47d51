/*
 * Feeds a RecyclerView with one private conversation, turning each message into a text-chat or
 * gift row and, in some cases, putting a greeting row first. setMessages replaces the whole list,
 * while prependMessages and appendMessages add batches and notify only the inserted range.
 * getOldestItem and getNewestItem return the message IDs at the two ends of what is loaded. Every
 * row is a StatefulItem whose state doubles as its view type, and the chat and gift holders read
 * the shared items list while binding to decide whether to repeat the timestamp.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.pelrorex.tryfits.common.db.entity.PrivateLetterDetailData;
import com.pelrorex.tryfits.common.db.entity.PrivateLetterUser;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrivateLetterDetailAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes, also stored as each StatefulItem's state so getItemViewType can return it
     * directly; msgType 0 maps to TYPE_CHAT and msgType 1 to TYPE_GIFT.
     */
    private static final int TYPE_CHAT = 0;
    private static final int TYPE_GIFT = 1;
    private static final int TYPE_HELLO = 2;
    /**
     * Rows in display order; getNewestItem reads from the end and getOldestItem from the start,
     * and prependMessages swaps in a new list object.
     */
    private List<StatefulItem> items = new ArrayList<>();
    private Context context;
    /**
     * May stay null; the chat and gift holders then fall back to the avatar URL carried on each
     * message.
     */
    private PrivateLetterUser myUser;
    private PrivateLetterUser otherUser;

    /**
     * Turns false on the first setMessages call that brings a non-empty batch; after that, empty
     * batches no longer turn the greeting on.
     */
    private boolean noMessagesYet = true;//查询下来的第一批数据是否为空
    /**
     * Only setMessages sets this and nothing clears it, so once true every later setMessages call
     * keeps the greeting row at index 0, even when real messages follow it.
     */
    private boolean showHello = false;

    public PrivateLetterDetailAdapter(Context context) {
        this.context = context;
    }

    public void setMyUser(PrivateLetterUser myUser) {
        this.myUser = myUser;
    }

    public void setOtherUser(PrivateLetterUser otherUser) {
        this.otherUser = otherUser;
    }

    public void setMessages(List<PrivateLetterDetailData> messages) {
        // Clearing first makes this a full replace, and the greeting decision below is made before
        // any message is added, so the greeting lands at index 0.
        items.clear();
        if (DensityUtils.isEmpty(messages)) {
            // Example: if the first call brings an empty list, the greeting is shown; if the first
            // call brought two messages, noMessagesYet is already false and a later empty list
            // shows no greeting.
            showHello = noMessagesYet;
        } else {
            noMessagesYet = false;
        }
        // The greeting row holds the message list itself, not one message. getNewestItem,
        // getOldestItem and the time check skip it because its value is not a
        // PrivateLetterDetailData.
        if (showHello) {
            //加上第一条开局文字
            items.add(new StatefulItem(messages, TYPE_HELLO));
        }
        for (PrivateLetterDetailData d : messages) {
            // Only msgType 0 and 1 produce rows; any other type is dropped, so items can end up
            // shorter than messages.
            if (d.getMsgType() == 0) {
                items.add(new StatefulItem(d, TYPE_CHAT));
            } else if (d.getMsgType() == 1) {
                items.add(new StatefulItem(d, TYPE_GIFT));
            }
        }
        notifyDataSetChanged();
    }

    public void prependMessages(List<PrivateLetterDetailData> messages) {
        List<StatefulItem> stateItems = new ArrayList<>();
        for (PrivateLetterDetailData d : messages) {
            if (d.getMsgType() == 0) {
                stateItems.add(new StatefulItem(d, TYPE_CHAT));
            } else if (d.getMsgType() == 1) {
                stateItems.add(new StatefulItem(d, TYPE_GIFT));
            }
        }
        // Counted after filtering, so dropped types don't widen the notified range; e.g. five
        // messages with one of msgType 2 give prependCount 4 and notify positions 0 to 3.
        int prependCount = stateItems.size();
        stateItems.addAll(items);
        items = stateItems;
        notifyItemRangeInserted(0, prependCount);
    }

    public void appendMessages(List<PrivateLetterDetailData> messages) {
        //已存在的条数
        int preoldCount=items.size();
        for (PrivateLetterDetailData d : messages) {
            if (d.getMsgType() == 0) {
                items.add(new StatefulItem(d, TYPE_CHAT));
            } else if (d.getMsgType() == 1) {
                items.add(new StatefulItem(d, TYPE_GIFT));
            }

        }
        notifyItemRangeInserted(preoldCount,items.size()-preoldCount);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == TYPE_CHAT){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_private_letter_detail_chat_item, parent, false);
            return new ChatViewHolder(view);
        } else if(viewType == TYPE_GIFT){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_private_letter_detail_gift_item, parent, false);
            return new GiftViewHolder(view);
        } else if(viewType == TYPE_HELLO){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_private_letter_hello_item, parent, false);
            return new HelloViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The greeting holder is never bound here, so its time is set once when it is created;
        // chat and gift rows also get their position so they can look at the previous row.
        if(holder instanceof ChatViewHolder){
            ((ChatViewHolder) holder).bind((PrivateLetterDetailData) items.get(position).value,position);
        } else if(holder instanceof GiftViewHolder){
            ((GiftViewHolder) holder).bind((PrivateLetterDetailData) items.get(position).value,position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getState();
    }



    /**
     *获取当前已加载的最后一条聊天记录
     */
    public String getNewestItem(){
        // Walks back from the end past any row whose value is not a message (the greeting) and
        // returns the first message ID it finds; null when the list is empty or holds only the
        // greeting.
        if(items.size()>0){
            for (int position=items.size()-1;position>=0;position--){
                StatefulItem item=items.get(position);
                if(item.value instanceof PrivateLetterDetailData){
                    return ((PrivateLetterDetailData) item.getValue()).getMsgId();
                }
            }
        }
        return null;
    }

    /**
     * 获取已加载数据的第一条
     */

    public String getOldestItem(){
        if(items.size()>0){
            // Same scan from the front; with the greeting at index 0 it returns the ID at index 1.
            for (int position=0;position<items.size();position++){
                StatefulItem item=items.get(position);
                if(item.value instanceof PrivateLetterDetailData){
                    return ((PrivateLetterDetailData) item.getValue()).getMsgId();
                }
            }
        }
        return null;
    }


    class ChatViewHolder extends RecyclerView.ViewHolder{

        TextView timeView;
        View leftChatGroup;
        ImageView leftAvatar;
        TextView leftContent;

        View rightChatGroup;
        ImageView rightAvatar;
        TextView rightContent;

        public ChatViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.timeTv);
            leftChatGroup = itemView.findViewById(R.id.leftChatViewGroup);
            leftAvatar = itemView.findViewById(R.id.leftAvatarImageView);
            leftContent = itemView.findViewById(R.id.leftContentTv);
            rightChatGroup = itemView.findViewById(R.id.rightChatViewGroup);
            rightAvatar = itemView.findViewById(R.id.rightAvatarImageView);
            rightContent = itemView.findViewById(R.id.rightContentTv);
        }

        public void bind(PrivateLetterDetailData data,int position) {
            // One side is hidden and the other shown on every bind, because a recycled holder may
            // still show the side of the message it held before.
            if(data.isMsgIsSelf()){
                leftChatGroup.setVisibility(View.GONE);
                rightChatGroup.setVisibility(View.VISIBLE);
                //加载头像
                Glide.with(context).load(myUser==null?data.getMyAvatarUrl():myUser.getAvatarUrl())
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(R.drawable.default_avatar)
                        .into(rightAvatar);
                rightContent.setText(""+data.getMsgContent());
            } else {
                rightChatGroup.setVisibility(View.GONE);
                leftChatGroup.setVisibility(View.VISIBLE);
                //加载头像
                Glide.with(context).load(otherUser==null?data.getOtherAvatarUrl():otherUser.getAvatarUrl())
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(R.drawable.default_avatar)
                        .into(leftAvatar);
                leftContent.setText(""+data.getMsgContent());
            }

            //点击头像，进入个人页面
            rightAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context,data.getMyUserId(),true);
                }
            });
            // Both listeners are set on every bind, whichever side is visible; the right avatar
            // opens this message's own user ID with true, and the left one the other user's ID
            // with false.
            leftAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context,data.getOtherUserId(),false);
                }
            });
            // Reset to VISIBLE first because a recycled holder may have it GONE, and at position 0
            // the check below is skipped.
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(""+ DateUtil.formatSmartDate(data.getMsgCreateTime()));
            //设置是否显示时间
            boolean showTimeView=true;
            // The time is hidden only when the previous row is a message and DateUtil.isSameMinute
            // reports both creation times in one minute; a greeting row above leaves it shown.
            // Example: in rows greeting, A, B, A always shows its time and B hides it if it was
            // sent in A's minute.
            int pre=position-1;
            if(pre>=0){
                if((items.get(pre).value) instanceof PrivateLetterDetailData){
                    PrivateLetterDetailData preItem= (PrivateLetterDetailData) items.get(pre).value;
                    if(preItem !=null){
                        String preTime=preItem.getMsgCreateTime();
                        String curTime=data.getMsgCreateTime();
                        showTimeView=!DateUtil.isSameMinute(preTime,curTime);
                    }
                }
                timeView.setVisibility(showTimeView? View.VISIBLE:View.GONE);
            }
        }
    }

    /**
     * Works like ChatViewHolder, with the same side choice, avatar clicks and time rule, plus a
     * gift icon on the visible side that shows chat_default_gift_icon as its placeholder.
     */
    class GiftViewHolder extends RecyclerView.ViewHolder{

        TextView timeView;
        View leftChatGroup;
        ImageView leftAvatar;
        ImageView leftGiftIcon;
        TextView leftContent;

        View rightChatGroup;
        ImageView rightAvatar;
        ImageView rightGiftIcon;
        TextView rightContent;

        public GiftViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.timeTv);
            leftChatGroup = itemView.findViewById(R.id.leftChatViewGroup);
            leftAvatar = itemView.findViewById(R.id.leftAvatarImageView);
            leftGiftIcon = itemView.findViewById(R.id.leftGiftIconView);
            leftContent = itemView.findViewById(R.id.leftContentTv);
            rightChatGroup = itemView.findViewById(R.id.rightChatViewGroup);
            rightAvatar = itemView.findViewById(R.id.rightAvatarImageView);
            rightGiftIcon = itemView.findViewById(R.id.rightGiftIconView);
            rightContent = itemView.findViewById(R.id.rightContentTv);
        }

        public void bind(PrivateLetterDetailData data, int position) {
            if(data.isMsgIsSelf()){
                leftChatGroup.setVisibility(View.GONE);
                rightChatGroup.setVisibility(View.VISIBLE);
                //加载头像
                Glide.with(context).load(myUser==null?data.getMyAvatarUrl():myUser.getAvatarUrl())
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(R.drawable.default_avatar)
                        .into(rightAvatar);
                rightContent.setText(""+data.getMsgContent());
                //加载礼物图片
                Glide.with(context).load(data.getGiftIconUrl())
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(R.drawable.chat_default_gift_icon)
                        .into(rightGiftIcon);
            } else {
                rightChatGroup.setVisibility(View.GONE);
                leftChatGroup.setVisibility(View.VISIBLE);
                //加载头像
                Glide.with(context).load(otherUser==null?data.getOtherAvatarUrl():otherUser.getAvatarUrl())
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(R.drawable.default_avatar)
                        .into(leftAvatar);
                leftContent.setText(""+data.getMsgContent());

                //加载礼物图片
                Glide.with(context).load(data.getGiftIconUrl())
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(R.drawable.chat_default_gift_icon)
                        .into(leftGiftIcon);
            }
            //点击头像，进入个人页面
            rightAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context,data.getMyUserId(),true);
                }
            });
            leftAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context,data.getOtherUserId(),false);
                }
            });
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(""+ DateUtil.formatSmartDate(data.getMsgCreateTime()));
            //设置是否显示时间
            boolean showTimeView=true;
            int pre=position-1;
            if(pre>=0){
                if((items.get(pre).value) instanceof PrivateLetterDetailData){
                    PrivateLetterDetailData preItem= (PrivateLetterDetailData) items.get(pre).value;
                    if(preItem !=null){
                        String preTime=preItem.getMsgCreateTime();
                        String curTime=data.getMsgCreateTime();
                        showTimeView=!DateUtil.isSameMinute(preTime,curTime);
                    }
                }
                timeView.setVisibility(showTimeView? View.VISIBLE:View.GONE);
            }
        }
    }

    /**
     * Shows the current time when the holder is created, as month-day hour:minute with a literal
     * dash; since this holder is never bound, that text is not refreshed when the row is shown
     * again.
     */
    class HelloViewHolder extends RecyclerView.ViewHolder{

        private TextView timeView;

        public HelloViewHolder(View itemView) {
            super(itemView);
            timeView=itemView.findViewById(R.id.timeTv);
            SimpleDateFormat sdf=new SimpleDateFormat("MM\'-\'dd HH:mm");
            Date date=new Date();
            timeView.setText(sdf.format(date));
        }
    }
}
