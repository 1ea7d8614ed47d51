/*
 * Backs a paged list of team members, 20 per page, with optional footer rows for loading and for
 * the end of the list. setMembers replaces the list and appendMembers adds a page. Both first
 * remove any loading footer, then treat a page shorter than 20 as the last one and set noMoreData.
 * showLoadMore and hideLoadMore add and remove a loading row at the end, and getPageIndex derives
 * a page number from the row count. Tapping a member's avatar opens that user's activity screen.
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
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.widget.VipTextView;
import com.pelrorex.tryfits.common.data.ResponseDatas.MemberInfo;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamMateAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * View types stored in each StatefulItem. onCreateViewHolder creates no holder for
     * TYPE_HEADER.
     */
    public static final int TYPE_MEMBER = 0;
    public static final int TYPE_LOAD_MORE = 1;
    public static final int TYPE_COMPLETE = 2;
    public static final int TYPE_HEADER = 3;

    private boolean noMoreData = false;

    /**
     * True while the last row of items is the loading footer. hideLoadMore removes the last row on
     * the strength of this flag.
     */
    private boolean loadMoreAdded = false;

    private List<StatefulItem> items;

    public TeamMateAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_MEMBER) {
            View memberView = LayoutInflater.from(context).inflate(R.layout
                    .adapter_teammate_item_layout, parent, false);
            viewHolder = new MemberViewHolder(memberView);
        } else if (viewType == TYPE_LOAD_MORE) {
            viewHolder = new LoadMoreCommonViewHolder(parent);
        } else if (viewType == TYPE_COMPLETE) {
            View completeView = LayoutInflater.from(context).inflate(R.layout
                    .adapter_myaction_complete_layout, parent, false);
            viewHolder = new CompleteViewHolder(completeView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MemberViewHolder) {
            ((MemberViewHolder) holder).bindMember((MemberInfo) items.get(position).value, position);
        }
    }

    public void setMembers(List<MemberInfo> members) {
        // Removes the loading footer before clearing, so the flag does not carry over into the new
        // list.
        hideLoadMore();
        items.clear();
        noMoreData = false;
        // An empty first page means there is nothing further to load.
        if (DensityUtils.isEmpty(members)) {
            noMoreData = true;
            notifyDataSetChanged();
        } else {
            for (MemberInfo member: members) {
                items.add(new StatefulItem(member, TYPE_MEMBER));
            }
            // A short page is the last one. The end-of-list row appears only when more than 10
            // members arrived: 15 members get it, 8 do not.
            if (members.size() < 20) {
                noMoreData = true;
                if (members.size()  > 10) {
                    items.add(new StatefulItem(null, TYPE_COMPLETE));
                }
            }
            notifyDataSetChanged();
        }
    }

    public void appendMembers(List<MemberInfo> members) {
        // The footer has to go first, or it would end up between the old and the new members.
        hideLoadMore();
        if (DensityUtils.isEmpty(members)) {
            noMoreData = true;
            notifyDataSetChanged();
        } else {
            for (MemberInfo m : members) {
                items.add(new StatefulItem(m, TYPE_MEMBER));
            }
            // Unlike setMembers, every short page here adds the end-of-list row, whatever its
            // size.
            if (members.size() < 20) {
                noMoreData = true;
                items.add(new StatefulItem(null, TYPE_COMPLETE));
            }
            notifyDataSetChanged();
        }
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    public void showLoadMore() {
        if (!loadMoreAdded) {
            // The footer goes at the old row count; after 20 members it is inserted at position
            // 20.
            int prevCount = items.size();
            items.add(new StatefulItem(null, TYPE_LOAD_MORE));
            notifyItemInserted(prevCount);
            loadMoreAdded = true;
        }
    }

    public void hideLoadMore() {
        if (loadMoreAdded) {
            // Removes the last row, which is the footer only while loadMoreAdded is true.
            int index = items.size() - 1;
            items.remove(index);
            notifyItemRemoved(index);
            loadMoreAdded = false;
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

    public int getPageIndex() {
        // Integer division of the row count by the page size: 40 rows give 2, and so do 45. The
        // count includes any footer rows present.
        return items.size() / 20;
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private VipTextView nameView;
        private TextView contentView;
        private View lineView;

        public MemberViewHolder(final View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.avatarImageView);
            nameView = itemView.findViewById(R.id.nameTv);
            contentView = itemView.findViewById(R.id.contentTv);
            lineView = itemView.findViewById(R.id.lineView);
        }

        public void bindMember(final MemberInfo member, int position) {
            Glide.with(context)
                    .load(member.getAvatarUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarView);
            nameView.setText(member.getName() + "");
            nameView.setVipHighlight(member.isAppVip());
            // Shows the member's training day count inside a fixed phrase.
            contentView.setText("一起坚持锻炼了" + member.getTrainDays() + "天");

            // Hides the divider on the final row. getItemCount includes footers, so when an
            // end-of-list row follows, the last member keeps its divider.
            lineView.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

            // A new listener is set on each bind so that it refers to the member currently shown.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, member.getUserId(), member.isSelf());
                }
            });
        }
    }

    class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class CompleteViewHolder extends RecyclerView.ViewHolder {

        private TextView completeView;

        public CompleteViewHolder(final View itemView) {
            super(itemView);

            completeView = itemView.findViewById(R.id.completeTv);
            // The label is fixed text set once at creation; this row has no bind step.
            completeView.setText("加载完毕");
        }
    }
}
