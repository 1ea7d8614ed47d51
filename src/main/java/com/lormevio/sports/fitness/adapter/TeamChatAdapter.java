/*
 * Backs a team chat list in which each record becomes a row. Records with type 2 render as system
 * messages and all others as chat messages with an avatar. Two lists are kept in step: records
 * holds only the messages, and items holds the rows, which may also begin with a load-more header.
 * setRecords resets both, prependRecords puts an older page in front and appendRecords adds rows
 * at the end, and each of them reverses the incoming list first. The header must be gone before
 * items is rebuilt from records, and prependRecords removes it itself.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.TeamChatRecordSimpleInfo;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamChatAdapter extends RecyclerView.Adapter {

    public static final int TYPE_CHAT = 0;
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_LOAD_MORE = 2;

    private Context context;

    /**
     * Rows in display order. Each StatefulItem pairs a record, or null for the header, with the
     * view type that getItemViewType returns.
     */
    private List<StatefulItem> items;

    /**
     * True while items[0] is the load-more header. Both header methods rely on this flag instead
     * of inspecting the list.
     */
    private boolean loadMoreAdded = false;

    /**
     * Messages only, in the same order as items without any header. prependRecords rebuilds items
     * from this list.
     */
    private List<TeamChatRecordSimpleInfo> records;
    private List<TeamChatRecordSimpleInfo> prependedRecords;

    /**
     * Set once a prepend page comes back empty, and cleared by setRecords.
     */
    private boolean noMoreData = false;

    public TeamChatAdapter(Context context) {
        this.items = new ArrayList<>();
        this.prependedRecords = new ArrayList<>();
        this.records = new ArrayList<>();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type not listed here.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_CHAT) {
            View chatView = LayoutInflater.from(context).inflate(R.layout.adapter_teamchat_main_layout,
                    parent, false);
            viewHolder = new ChatMessageViewHolder(chatView);
        } else if (viewType == TYPE_LOAD_MORE) {
            viewHolder = new LoadMoreCommonViewHolder(parent);
        } else if (viewType == TYPE_SYSTEM) {
            View systemView = LayoutInflater.from(context).inflate(R.layout.adapter_teamsystem_main_layout,
                    parent, false);
            viewHolder = new SystemMessageViewHolder(systemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Load-more rows need no binding, so any other holder is left untouched. The cast is sound
        // because chat and system rows always carry a record.
        if (holder instanceof ChatMessageViewHolder) {
            ((ChatMessageViewHolder) holder).bindRecord((TeamChatRecordSimpleInfo) items.get(position).value);
        } else if (holder instanceof SystemMessageViewHolder) {
            ((SystemMessageViewHolder) holder).bindRecord((TeamChatRecordSimpleInfo) items.get(position).value);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getState();
    }

    public void setRecords(List<TeamChatRecordSimpleInfo> records) {
        // Every piece of state is reset, including the header flag, because the old header row is
        // discarded with the rest of items.
        items.clear();
        loadMoreAdded = false;
        noMoreData = false;
        this.records.clear();
        if (!DensityUtils.isEmpty(records)) {
            // Iterates backwards, so the input is reversed: [A, B, C] becomes rows [C, B, A].
            for (int i = records.size() - 1; i >= 0; i--) {
                if (records.get(i).getType() == 2) {
                    items.add(new StatefulItem(records.get(i), TYPE_SYSTEM));
                } else {
                    items.add(new StatefulItem(records.get(i), TYPE_CHAT));
                }
                this.records.add(records.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public void prependRecords(List<TeamChatRecordSimpleInfo> preRecords) {
        // Drops the header first so that index 0 of items is a message when the new page goes in
        // front. The header is not re-added here.
        removeLoadMoreHeader();
        if (!DensityUtils.isEmpty(preRecords)) {
            // A fresh list is built rather than reusing the old one, because the current records
            // are appended to it next.
            prependedRecords = new ArrayList<>();
            for (int i = preRecords.size() - 1; i >= 0; i--) {
                prependedRecords.add(preRecords.get(i));
            }
            // Example: records [C, B, A] and a page [D, E] give [E, D, C, B, A].
            prependedRecords.addAll(records);
            records = prependedRecords;
            // items is rebuilt from records in full, which is only correct because the header was
            // removed above.
            items.clear();
            for (TeamChatRecordSimpleInfo r: records) {
                if (r.getType() == 2) {
                    items.add(new StatefulItem(r, TYPE_SYSTEM));
                } else {
                    items.add(new StatefulItem(r, TYPE_CHAT));
                }
            }

            // Only the new rows at the front are announced; for a page of 2 these are positions 0
            // and 1.
            notifyItemRangeInserted(0, preRecords.size());
        } else {
            // An empty page marks the history as exhausted, which callers read through isNoMore.
            noMoreData = true;
        }
    }

    public boolean isNoMore() {
        return noMoreData;
    }

    public void appendRecords(List<TeamChatRecordSimpleInfo> newRecords) {
        if (!DensityUtils.isEmpty(newRecords)) {
            // Reverses the input as setRecords does, but places the rows after the existing ones.
            for (int i = newRecords.size() - 1; i >= 0; i--) {
                if (newRecords.get(i).getType() == 2) {
                    items.add(new StatefulItem(newRecords.get(i), TYPE_SYSTEM));
                } else {
                    items.add(new StatefulItem(newRecords.get(i), TYPE_CHAT));
                }
                records.add(newRecords.get(i));
            }
            // Computes where the new rows start. With 5 rows before and 3 added, items holds 8, so
            // the insertion starts at 8 - 3 = 5.
            notifyItemRangeInserted(items.size() - newRecords.size(), newRecords.size());
        }
    }

    public String getOldestRecordId() {
        // The header's value is null and fails instanceof, so the first message row wins. Returns
        // null when there are no messages.
        for (StatefulItem item: items) {
            if (item.value instanceof TeamChatRecordSimpleInfo) {
                return ((TeamChatRecordSimpleInfo) item.value).getId();
            }
        }
        return null;
    }

    public String getLatestRecordId() {
        // Scans from the end for the last message row. Unlike getOldestRecordId, it returns an
        // empty string when there is none.
        for (int i = items.size() - 1; i >= 0; i--) {
            StatefulItem item = items.get(i);
            if (item.value instanceof TeamChatRecordSimpleInfo) {
                return ((TeamChatRecordSimpleInfo) item.value).getId();
            }
        }

        return "";
    }

    public void addLoadMoreHeader() {
        if (!loadMoreAdded) {
            // Builds a new list with the header at index 0, followed by every current row.
            List<StatefulItem> temp = new ArrayList<>();
            temp.add(new StatefulItem(null, TYPE_LOAD_MORE));
            temp.addAll(items);
            items.clear();
            items = temp;
            notifyItemRangeInserted(0, 1);
            // The flag stops a second header from being inserted.
            loadMoreAdded = true;
        }
    }

    public void removeLoadMoreHeader() {
        if (loadMoreAdded) {
            // Assumes the header sits at index 0, where addLoadMoreHeader put it. The flag is
            // cleared even when items is empty.
            if (items.size() > 0) {
                items.remove(0);
                notifyItemRangeRemoved(0, 1);
            }
            loadMoreAdded = false;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ChatMessageViewHolder extends RecyclerView.ViewHolder {

        private TextView contentView;
        private TextView timeView;
        private ImageView avatarView;

        public ChatMessageViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.avatarImageView);
            contentView = itemView.findViewById(R.id.contentTv);
            timeView = itemView.findViewById(R.id.timeTv);
        }

        public void bindRecord(TeamChatRecordSimpleInfo record) {
            Glide.with(context)
                    .load(record.getAvatarUrl())
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarView);

            // Concatenating with an empty string turns the value into text, so a null content
            // shows as the word null.
            contentView.setText(record.getContent() + "");

            timeView.setText(DateUtil.formatSmartDate(record.getCreateTime()) + "");
        }
    }

    class SystemMessageViewHolder extends RecyclerView.ViewHolder {

        private TextView contentView;
        private TextView timeView;

        public SystemMessageViewHolder(View itemView) {
            super(itemView);

            timeView = itemView.findViewById(R.id.timeTv);
            contentView = itemView.findViewById(R.id.contentTv);
        }

        public void bindRecord(TeamChatRecordSimpleInfo record) {
            contentView.setText(record.getContent() + "");

            timeView.setText(DateUtil.formatSmartDate(record.getCreateTime()) + "");
        }
    }

    class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
