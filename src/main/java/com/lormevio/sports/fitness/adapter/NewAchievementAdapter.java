/*
 * Flattens a list of achievement groups into one RecyclerView list of typed rows. A new-style
 * group becomes a single full-width row; any other group becomes a full-width title row followed
 * by one cell per achievement. setData rebuilds the flat list and stores the user name.
 * getItemViewType returns each row's stored state, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder sets the row's span before handing off to its holder. The holders
 * read the shared items list by position and pass userName and the click listener on.
 */
package com.lormevio.sports.fitness.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.api.OnAchievementClickListener;
import com.lormevio.sports.fitness.data.response.AchievementInfo;
import com.lormevio.sports.fitness.data.response.NewAchievementItemInfo;
import com.lormevio.sports.fitness.widget.achievement.AchievementFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class NewAchievementAdapter extends RecyclerView.Adapter{

    /**
     * These constants are also the states stored in each StatefulItem, so getItemViewType can
     * return a row's state unchanged as its view type.
     */
    private final static int NEW_STYLE_TYPE=0;
    private final static int TITLE_TYPE=1;
    private final static int ITEM_TYPE=2;

    /**
     * Flat row list that setData rebuilds; every holder reads it by adapter position.
     */
    private List<StatefulItem> items=new ArrayList<>();

    /**
     * Set only by setData and passed to both the new-style layout and the click callback.
     */
    private String userName;

    /**
     * May be null; AchievementItemHolder checks it before calling it.
     */
    private OnAchievementClickListener itemClickListener;
    public NewAchievementAdapter(OnAchievementClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // setData only produces states 0, 1 and 2, and out-of-range positions map to 0, so the
        // final null is reached only for other view types.
        if(viewType==NEW_STYLE_TYPE) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_style_achievement_layout,parent,false);
            return new NewStyleHolder(view);
        }else if(viewType==TITLE_TYPE){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title_achievement_layout,parent,false);
            return new TitleHolder(view);
        }else if(viewType==ITEM_TYPE){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_achievement_item_layout,parent,false);
            return new AchievementItemHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires the RecyclerView to use a StaggeredGridLayoutManager, because any
        // other manager's LayoutParams would throw ClassCastException here.
        StaggeredGridLayoutManager.LayoutParams layoutParams= (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        if(holder instanceof NewStyleHolder){
            // Full span makes new-style and title rows cross every column, while achievement cells
            // take one column each.
            layoutParams.setFullSpan(true);
            ((NewStyleHolder) holder).bind(position);
        }else if(holder instanceof TitleHolder){
            layoutParams.setFullSpan(true);
            ((TitleHolder) holder).bind(position);
        }else if(holder instanceof AchievementItemHolder){
            layoutParams.setFullSpan(false);
            ((AchievementItemHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list, such as -1 (NO_POSITION), fall back to the default type 0,
        // which equals NEW_STYLE_TYPE.
        if (position == -1 || position >= items.size()) {
            return super.getItemViewType(position);
        }
        return items.get(position).getState();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The list must be non-null. For example, groups [A new-style, B with two achievements] give
     * four rows: NEW_STYLE(A), TITLE(B's name), ITEM, ITEM.
     */
    public void setData(List<NewAchievementItemInfo> list, String userName){
        this.userName = userName;
        items.clear();
        for(NewAchievementItemInfo itemInfo:list){
            if(itemInfo.isNewStyle()){
                items.add(new StatefulItem(itemInfo,NEW_STYLE_TYPE));
            }else{
                items.add(new StatefulItem(itemInfo.getName(),TITLE_TYPE));
                // A group with a null achievement list still gets its title row, with no cells
                // under it.
                if (itemInfo.getList() != null) {
                    for (AchievementInfo achievement : itemInfo.getList()) {
                        items.add(new StatefulItem(achievement, ITEM_TYPE));
                    }
                }
            }
        }
        // The whole list is replaced, so a full refresh is signalled rather than ranged updates.
        notifyDataSetChanged();
    }

    class NewStyleHolder extends RecyclerView.ViewHolder{
        private AchievementFrameLayout frameLayout;

        public NewStyleHolder(View itemView) {
            super(itemView);
            frameLayout= (AchievementFrameLayout) itemView.findViewById(R.id.achievement_new_style_view);
        }

        public void bind(int position){
            if(position == -1 || position >= items.size()) {
                return;
            }
            // The cast relies on NEW_STYLE rows holding the group itself, as setData stores them.
            NewAchievementItemInfo info = (NewAchievementItemInfo) items.get(position).getValue();
            // positions past the first three are reduced to 0..2
            if(position>2){
                // Worked values: position 3 becomes 2 % 3 = 2, 4 becomes 0, and 5 becomes 1, so
                // after 0, 1 and 2 the index keeps cycling, starting from 2.
                position-=1;
                position%=3;
            }
            frameLayout.bindAchievement(userName,info,position,itemClickListener);
        }
    }

    /**
     * 标题View
     */
    class TitleHolder extends RecyclerView.ViewHolder{
        private TextView titleText;

        public TitleHolder(View itemView) {
            super(itemView);
            titleText= (TextView) itemView.findViewById(R.id.group_name_tv);
        }

        public void bind(int position){
            if(position == -1 || position >= items.size()) {
                return;
            }
            // Title rows hold the group's name string, as stored by setData.
            String title=(String) items.get(position).getValue();
            titleText.setText(title);
        }
    }

    /**
     * 小徽章
     */
    class AchievementItemHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView nameText;
        public AchievementItemHolder(View itemView) {
            super(itemView);
            icon= (ImageView) itemView.findViewById(R.id.item_imageview);
            nameText= (TextView) itemView.findViewById(R.id.item_achievement_name);
        }

        public void bind(int position){
            if(position == -1 || position >= items.size()) {
                return;
            }
            final AchievementInfo info = (AchievementInfo) items.get(position).getValue();
            // A null achievement returns early, so a recycled view keeps whatever it showed for
            // its previous row.
            if(info == null) {
                return;
            }
            // The placeholder is shown until the image loads; dontAnimate turns off Glide's
            // default fade-in.
            Glide.with(itemView.getContext()).load(info.getImgUrl()).dontAnimate()
                    .placeholder(R.drawable.default_gain_icon)
                    .into(icon);
            nameText.setText(info.getName());
            // The listener is replaced on every bind, so a recycled view reports the achievement
            // and position it was last bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener!=null){
                        itemClickListener.onAchievementClick(position,info,userName);
                    }
                }
            });

        }
    }
}
