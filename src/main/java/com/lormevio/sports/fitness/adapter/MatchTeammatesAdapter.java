/*
 * Lists teammate candidates in a RecyclerView. Each row shows a user's avatar, name, team
 * achievement, area and signature, plus a team-apply button whose label, padding, background and
 * enabled state come from the user's team status. The count and type overrides decide what an
 * empty dataset shows. With alwaysShowList false, the count is forced to 1 and that row is typed
 * VIEW_TYPE_EMPTY. With it true, the base counting is kept and the empty-view flag is switched on.
 * Row taps open the user's page, while button taps open the apply screen only when the button was
 * built as usable.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ApplyForTeamActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.adapter.baseadapter.IBaseAdapter;
import com.lormevio.sports.fitness.data.response.SimpleUserInfo;
import com.lormevio.sports.fitness.widget.VipTextView;
import com.pelrorex.tryfits.common.utils.DensityUtils;

public class MatchTeammatesAdapter extends IBaseAdapter<SimpleUserInfo, RecyclerView.ViewHolder> {
    /**
     * View type used for the placeholder row; createDataViewHolder inflates the empty layout for
     * it.
     */
    private static final int VIEW_TYPE_EMPTY = 2;
    //是否总是显示列表（即使列表项为空，是否也要显示一项空白项）
    private boolean alwaysShowList = false;

    public MatchTeammatesAdapter(Context context, boolean loadMoreable, boolean alwaysShowList) {
        super(context, loadMoreable);
        this.alwaysShowList = alwaysShowList;
        // The base empty-view flag and the placeholder row are tied to opposite values of the same
        // flag, so this constructor picks one of the two ways of showing an empty list.
        this.emptyViewEnabled = alwaysShowList;
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_EMPTY) {
            return new EmptyViewHolder(
                    inflateView(R.layout.adapter_match_teammates_empty_layout, parent, false));
        }
        return new ItemViewHolder(
                inflateView(R.layout.adapter_match_teammates_item_layout, parent, false));
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder row has nothing to fill in.
        if (holder instanceof EmptyViewHolder) {
            //doing nothing
            return;
        }
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getDataCount() {
        if(alwaysShowList) {
            return super.getDataCount();
        }
        // Without data this still reports one row, so the placeholder appears; for example, an
        // empty dataList gives 1, and 5 users give 5.
        return hasData() ? dataList.size() : 1;
    }

    @Override
    protected int getItemType(int position) {
        // Only the placeholder case is overridden; every other position keeps the base type, which
        // createDataViewHolder turns into an item row.
        if (!alwaysShowList && !hasData()) {
            return VIEW_TYPE_EMPTY;
        }
        return super.getItemType(position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private VipTextView nameView;
        private TextView achievementView;
        private TextView areaView;
        private TextView signatureView;
        private TextView applyButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.user_avatar);
            nameView = itemView.findViewById(R.id.user_name);
            achievementView = itemView.findViewById(R.id.user_top_team_achievement);
            areaView = itemView.findViewById(R.id.user_area);
            signatureView = itemView.findViewById(R.id.user_signature);
            applyButton = itemView.findViewById(R.id.apply_to_team_button);
        }

        public void bind(int position) {
            // Guards against positions past the list, such as the single placeholder slot counted
            // when there is no data.
            if (dataList != null && dataList.size() > position) {
                SimpleUserInfo user = dataList.get(position);
                Glide.with(context).load(user.getAvatar()).dontAnimate()
                        .placeholder(R.drawable.default_avatar).into(avatarView);
                nameView.setVipHighlight(user.isAppVip());
                nameView.setText(user.getUserName());
                signatureView.setText(user.getSign());
                if (TextUtils.isEmpty(user.getTeamAchievement())) {
                    achievementView.setVisibility(View.GONE);
                } else {
                    achievementView.setText(user.getTeamAchievement());
                    achievementView.setVisibility(View.VISIBLE);
                }
                // Users flagged as self get no apply button at all.
                applyButton.setVisibility(user.isSelf() ? View.GONE : View.VISIBLE);
                // The area shows only when both province and city are present; otherwise it is
                // blanked so a recycled row keeps no old text.
                if (TextUtils.isEmpty(user.getProvince()) || TextUtils.isEmpty(user.getCity())) {
                    areaView.setText("");
                } else {
                    areaView.setText(user.getProvince() + " " + user.getCity());
                }
                // The defaults describe the disabled look, and the branches pick one of three
                // states. Teaming on with no team id gives the usable apply button with 24dp side
                // padding. Teaming on with a team id gives the already-teamed label with 18dp.
                // Teaming off gives the not-enabled label with 6dp. Vertical padding is 3dp in
                // each case.
                boolean accessable = false;
                int paddingV = DensityUtils.dp2px(context, 3.0F);
                int paddingH = DensityUtils.dp2px(context, 24.0F);
                String buttonText = "";
                int buttonBgRes = R.drawable.apply_team_button_unable_bg_shape;
                if (user.isEnableTeam()) {
                    if (TextUtils.isEmpty(user.getTeamId())) {
                        accessable = true;
                        buttonBgRes = R.drawable.apply_team_button_bg_shape;
                        buttonText = "申请";
                    } else {
                        buttonText = "已组队";
                        paddingH = DensityUtils.dp2px(context, 18.0F);
                    }
                } else {
                    paddingH = DensityUtils.dp2px(context, 6.0F);
                    buttonText = "未开启组队";
                }
                applyButton.setText(buttonText);
                applyButton.setPadding(paddingH, paddingV, paddingH, paddingV);
                applyButton.setEnabled(accessable);
                applyButton.setBackgroundResource(buttonBgRes);
                // Copied into a final local so the anonymous listener can capture it.
                boolean finalAccessable = accessable;
                // One listener serves both the button and the whole row and tells them apart by
                // view id.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.apply_to_team_button) {
                            if (finalAccessable) {
                                ApplyForTeamActivity.start(context, user);
                            }
                        } else {
                            UserActionActivity.start(context, user.getId(), user.isSelf());
                        }
                    }
                };
                applyButton.setOnClickListener(onClickListener);
                itemView.setOnClickListener(onClickListener);
            }
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Returns the id of the last loaded user, or null when there is no data.
     */
    public String getLastId(){
        if(hasData()){
            return dataList.get(dataList.size()-1).getId();
        }
        return null;
    }
}
