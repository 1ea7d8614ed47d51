/*
 * Builds a message-center list whose first row summarizes unread counts for system, interactive
 * and recent-visitor messages; each following row is one private-letter conversation. setMessages
 * and setPrivateLetters store their lists and call refreshViews. That method rebuilds
 * displayItems, with one summary item holding the whole message list and then one item per letter,
 * and notifies the RecyclerView; each item's state doubles as its view type. Tapping a summary
 * group opens that category's screen and drops its counts from the stored messages. Letter rows
 * offer open, pin or unpin, and a two-step delete through a swipe menu, handing pin and delete to
 * the listener.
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
import com.lormevio.sports.fitness.activity.MessageInteractiveActivity;
import com.lormevio.sports.fitness.activity.MessageSystemActivity;
import com.lormevio.sports.fitness.activity.PrivateLetterDetailActivity;
import com.lormevio.sports.fitness.activity.RecentVisitorsActivity;
import com.lormevio.sports.fitness.data.response.NewMessage;
import com.pelrorex.tryfits.common.db.entity.PrivateLetterListData;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.widget.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterAdapter extends RecyclerView.Adapter {
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_PRIVATE_LETTER = 2;

    public static final String TAG = "MessageCenterAdapter";

    /**
     * Rows in display order, rebuilt from messages and privateLetters by refreshViews; the type,
     * count and bind methods all read from here.
     */
    private List<StatefulItem> displayItems = new ArrayList<>();

    private List<NewMessage> messages = new ArrayList<>();
    private List<PrivateLetterListData> privateLetters = new ArrayList<>();

    private Context context;

    public MessageCenterAdapter(Context context) {

        this.context = context;
        // Builds the rows right away, so even before any data arrives the list has its one summary
        // row.
        refreshViews();
    }

    /**
     * Empties both source lists but leaves displayItems and the views as they are until a setter
     * runs refreshViews.
     */
    public void clearData() {
        messages.clear();
        privateLetters.clear();
    }

    /**
     * Removes only the first message whose type matches; for example, with types [2, 0, 2],
     * removing type 2 leaves [0, 2]. It rebuilds no rows, so callers hide the badge themselves.
     */
    private void removeMessageOfType(int type) {
        NewMessage removeItem = null;
        for (int i = 0; i < messages.size(); i++) {
            NewMessage item = messages.get(i);
            if (item.getType() == type) {
                removeItem = item;
                break;
            }
        }
        if (removeItem != null) {
            messages.remove(removeItem);
        }
    }

    /**
     * 设置数据
     *
     * @param letters
     */
    public void setPrivateLetters(List<PrivateLetterListData> letters) {
        // Null or empty input clears the current list; otherwise the given list object itself is
        // kept, so later removals act on it.
        if (DensityUtils.isEmpty(letters)) {
            privateLetters.clear();
        } else {
            privateLetters = letters;
        }
        refreshViews();
    }

    public void setMessages(List<NewMessage> messages) {
        if (DensityUtils.isEmpty(messages)) {
            this.messages.clear();
        } else {
            this.messages = messages;
        }
        refreshViews();
    }


    private void refreshViews() {
        displayItems.clear();
        // The summary row always comes first and wraps the whole messages list, so position 0 is
        // the summary and letter i sits at position i + 1.
        displayItems.add(new StatefulItem(messages, TYPE_MESSAGE));

        LogUtils.d(TAG, "-----refreshViews  start----");
        for (PrivateLetterListData letter : privateLetters) {
            displayItems.add(new StatefulItem(letter, TYPE_PRIVATE_LETTER));
            LogUtils.d(TAG, letter.toString());
        }
        LogUtils.d(TAG, "-----refreshViews  end----");
        // A full refresh, since the summary row's content depends on the entire message list.
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_MESSAGE) {
            //消息
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message_center_messageitem_layout, parent, false);
            return new SystemViewHolder(view);
        } else if (viewType == TYPE_PRIVATE_LETTER) {
            //私信item
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message_center_privateletter_item_layout, parent, false);
            return new PrivateLetterViewHolder(view);
        }
        // getItemViewType only yields the two states refreshViews assigns, so these are the types
        // that reach here.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SystemViewHolder) {
            //item1 系统消息
            SystemViewHolder systemViewHolder = (SystemViewHolder) holder;
            // The cast relies on refreshViews pairing TYPE_MESSAGE with the message list and
            // TYPE_PRIVATE_LETTER with a single letter.
            systemViewHolder.bind((List<NewMessage>) displayItems.get(position).getValue());
        } else if (holder instanceof PrivateLetterViewHolder) {
            PrivateLetterViewHolder privateLetterViewHolder = (PrivateLetterViewHolder) holder;
            privateLetterViewHolder.bind((PrivateLetterListData) displayItems.get(position).getValue());
        }
    }


    @Override
    public int getItemViewType(int position) {
        return displayItems.get(position).getState();

    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }


    /**
     * Summary row; the count fields persist between bind and the click handlers, which read and
     * reset them.
     */
    class SystemViewHolder extends RecyclerView.ViewHolder {

        int systemCount = 0;
        int interactiveTypeZeroCount = 0;
        int interactiveTypeOneCount = 0;
        int recentVisitCount = 0;
        int interactiveTotal = 0;

        View systemGroup;
        TextView systemCountView;

        View interactiveGroup;
        TextView interactiveCountView;


        View recentVisitGroup;
        TextView recentVisitCountView;

        public SystemViewHolder(View itemView) {
            super(itemView);
            systemGroup = itemView.findViewById(R.id.systemViewGroup);
            systemCountView = itemView.findViewById(R.id.systemNumberTv);
            interactiveGroup = itemView.findViewById(R.id.interactiveViewGroup);
            interactiveCountView = itemView.findViewById(R.id.interactiveNumberTv);
            recentVisitGroup = itemView.findViewById(R.id.recentVisitViewGroup);
            recentVisitCountView = itemView.findViewById(R.id.recentVisitNumberTv);
        }

        /**
         * Counts are reset first because holders are reused. Each type's count is assigned rather
         * than added, so a repeated type takes the later entry, and types other than 0 to 3 are
         * ignored.
         */
        public void bind(List<NewMessage> messageList) {
            systemCount = 0;
            interactiveTypeZeroCount = 0;
            interactiveTypeOneCount = 0;
            recentVisitCount = 0;
            interactiveTotal = 0;
            for (int i = 0; i < messageList.size(); i++) {
                NewMessage message = messageList.get(i);
                switch (message.getType()) {
                    case 0:
                        interactiveTypeZeroCount = message.getCount();
                        break;
                    case 1:
                        interactiveTypeOneCount = message.getCount();
                        break;
                    case 2:
                        systemCount = message.getCount();
                        break;
                    case 3:
                        recentVisitCount = message.getCount();
                        break;
                }
            }
            // Types 0 and 1 share the interactive badge, so counts 2 and 3 show 5; each badge is
            // hidden when its count is 0.
            interactiveTotal = interactiveTypeZeroCount + interactiveTypeOneCount;
            systemCountView.setVisibility(systemCount > 0 ? View.VISIBLE : View.GONE);
            systemCountView.setText("" + systemCount);
            interactiveCountView.setVisibility(interactiveTotal > 0 ? View.VISIBLE : View.GONE);
            interactiveCountView.setText("" + interactiveTotal);
            recentVisitCountView.setVisibility(recentVisitCount > 0 ? View.VISIBLE : View.GONE);
            recentVisitCountView.setText("" + recentVisitCount);

            // Listeners are set anew on each bind so they act on this holder's current counts.
            systemGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageSystemActivity.start(v.getContext());
                    // Dropping the type-2 entry keeps the badge from returning on the next rebind;
                    // the view is hidden at once because no refresh is triggered.
                    removeMessageOfType(2);
                    systemCountView.setVisibility(View.GONE);
                }
            });

            interactiveGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The counts are passed before being cleared, so the opened screen gets the
                    // values shown in the badge.
                    MessageInteractiveActivity.start(v.getContext(), interactiveTypeZeroCount, interactiveTypeOneCount);
                    //清除数据
                    interactiveTypeZeroCount = 0;
                    interactiveTypeOneCount = 0;
                    removeMessageOfType(1);
                    removeMessageOfType(0);
                    interactiveCountView.setVisibility(View.GONE);
                }
            });

            recentVisitGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecentVisitorsActivity.start(v.getContext());
                    removeMessageOfType(3);
                    recentVisitCountView.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * One click handler serves the row and the three swipe-menu buttons, dispatching on view id;
     * currentData is the letter last bound.
     */
    class PrivateLetterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatarView;//头像
        TextView nameView;//名字
        TextView timeView;//时间
        TextView contentView;//内容
        TextView unreadCountView;//未读数量
        TextView setTopView;//置顶
        TextView doSetTopView;
        TextView deleteView;//删除
        TextView doDeleteView;//真正的删除

        View letterItemView;
        SwipeMenuLayout swipeMenuLayout;

        PrivateLetterListData currentData;


        public PrivateLetterViewHolder(View itemView) {
            super(itemView);
            swipeMenuLayout = itemView.findViewById(R.id.mSwipeMenuLayout);
            letterItemView = itemView.findViewById(R.id.privateLetterItem);
            avatarView = itemView.findViewById(R.id.avatarImageView);
            unreadCountView = itemView.findViewById(R.id.numberTv);
            nameView = itemView.findViewById(R.id.nameTv);
            setTopView = itemView.findViewById(R.id.setTopTv);
            timeView = itemView.findViewById(R.id.timeTv);
            contentView = itemView.findViewById(R.id.contentTv);

            doSetTopView = itemView.findViewById(R.id.doSetTopTv);
            deleteView = itemView.findViewById(R.id.deleteTv);
            doDeleteView = itemView.findViewById(R.id.doDeleteTv);

            letterItemView.setOnClickListener(this);
            doSetTopView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            doDeleteView.setOnClickListener(this);
            // Opening the swipe menu starts delete from its first step, with pin and delete shown
            // and the confirm button hidden.
            swipeMenuLayout.setSwipeStatusListener(new SwipeMenuLayout.SwipeStatusListener() {
                @Override
                public void onOpen() {
                    doSetTopView.setVisibility(View.VISIBLE);
                    deleteView.setVisibility(View.VISIBLE);
                    doDeleteView.setVisibility(View.GONE);
                }

                @Override
                public void onClose() {
                }
            });
        }

        public void bind(PrivateLetterListData data) {
            this.currentData = data;
            Glide.with(context).load(data.getOtherAvatarUrl()).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar).into(avatarView);
            unreadCountView.setVisibility(data.getMsgUnReadCount() > 0 ? View.VISIBLE : View.GONE);
            unreadCountView.setText("" + data.getMsgUnReadCount());
            nameView.setText("" + data.getOtherUserName());
            setTopView.setVisibility(data.isMsgIsSetTop() ? View.VISIBLE : View.GONE);
            timeView.setText("" + DateUtil.getRelativeTime(data.getMsgCreateTime()));
            contentView.setText("" + data.getMsgContent());

            // Menu state is reset on bind so a recycled holder does not carry another letter's
            // confirm step.
            doSetTopView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
            doDeleteView.setVisibility(View.GONE);
            // The pin button label follows the letter's current pinned state.
            doSetTopView.setText(data.isMsgIsSetTop() ? "取消置顶" : "置顶");
            deleteView.setText("删除");
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.privateLetterItem:
                    swipeMenuLayout.close();
                    unreadCountView.setVisibility(View.GONE);
                    // Clears the unread badge and the count on the data object before opening the
                    // conversation with the two user ids.
                    currentData.setMsgUnReadCount(0);
                    /**
                     * 进入、发送消息
                     */
                    PrivateLetterDetailActivity.start(v.getContext(), currentData.getMyUserId(), currentData.getOtherUserId());
                    break;
                case R.id.doSetTopTv:
                    swipeMenuLayout.close();
                    // A pinned letter asks the listener to unpin, any other to pin; the adapter
                    // itself changes no data here.
                    if (currentData.isMsgIsSetTop()) {
                        //置顶时，执行的是取消置顶
                        if (listener != null) {
                            listener.onCancelSetTop(currentData);
                        }
                    } else {
                        //取消置顶是，执行的是置顶
                        if (listener != null) {
                            listener.onSetTop(currentData);
                        }
                    }
                    break;
                case R.id.deleteTv:
                    // The first step of delete only swaps the buttons to show the confirm button;
                    // without a listener nothing changes.
                    if (listener != null) {
                        doSetTopView.setVisibility(View.GONE);
                        deleteView.setVisibility(View.GONE);
                        doDeleteView.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.doDeleteTv:
                    if (listener != null) {
                        // Second step of delete; removing the row is left to the listener.
                        listener.onDelete(currentData);
                    }
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Receives pin, unpin and delete requests from letter rows; while null, those actions do
     * nothing.
     */
    private OnPrivateLetterActionListener listener;

    public void setOnItemActionListener(OnPrivateLetterActionListener listener) {
        this.listener = listener;
    }

    public interface OnPrivateLetterActionListener {
        void onSetTop(PrivateLetterListData data);

        void onCancelSetTop(PrivateLetterListData data);


        void onDelete(PrivateLetterListData data);
    }

}
