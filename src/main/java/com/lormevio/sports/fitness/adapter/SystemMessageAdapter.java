/*
 * Binds system and team notifications into rows of a message list, building on BaseMessageAdapter,
 * whose dataList, context, listener and inflateView this code uses. createDataViewHolder inflates
 * the row, and bindDataViewHolder passes the position to MessageViewHolder.bind. bind fills in the
 * sender details, then sets the visibility of the team block, accepted marker, sub-content, action
 * buttons and status text. These depend on the notification type and, for team invites, on the
 * invite state and age. Taps on the row and on the two buttons go through one listener that
 * dispatches by view id; a tap on the team block opens the sender's page.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.pelrorex.tryfits.common.data.Enum.NotificationType;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.utils.DateUtil;

public class SystemMessageAdapter extends BaseMessageAdapter {


    public SystemMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(inflateView(R.layout.item_system_message_layout, parent, false));
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            ((MessageViewHolder) holder).bind(position);
        }
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView messageTime;
        TextView messageContent;
        TextView teamAcceptedView;
        TextView subContentView;
        TextView rejectButton;
        TextView agreeButton;
        TextView teamApplyStatus;
        ImageView avatarView;
        LinearLayout teamMessageLayout;
        View deliverView;
        private final TextView nameView;
        private final TextView starView;
        private final LinearLayout contentArea;
        private final TextView positionView;

        public MessageViewHolder(View view) {
            super(view);
            messageTime = view.findViewById(R.id.message_time);
            messageContent = view.findViewById(R.id.message_content);
            teamAcceptedView = view.findViewById(R.id.message_team_accepted);
            subContentView = view.findViewById(R.id.message_subContent);
            rejectButton = view.findViewById(R.id.reject_apply_team);
            agreeButton = view.findViewById(R.id.agree_apply_team);
            teamApplyStatus = view.findViewById(R.id.team_apply_status);
            avatarView = view.findViewById(R.id.civ_icon);
            nameView = view.findViewById(R.id.tv_name);
            starView = view.findViewById(R.id.tv_star);
            contentArea = view.findViewById(R.id.ll_content_area);
            positionView = view.findViewById(R.id.tv_position);
            teamMessageLayout = view.findViewById(R.id.team_message);
            deliverView = view.findViewById(R.id.deliver);
        }

        public void bind(int position) {
            // A position past the list end leaves the row untouched.
            if (dataList != null && dataList.size() > position) {
                NotificationAttach attach = dataList.get(position);
                String createTime = attach.getCreateTime();
                messageTime.setText(DateUtil.getFriendlyTime(createTime, true));
                messageContent.setText(attach.getContent());
                // Unread rows get the white background and read rows the read colour. Both cases
                // are set on every bind because rows are recycled.
                itemView.setBackgroundColor(context.getResources().getColor(attach.isUnRead() ? R.color.white_color : R.color.notification_item_readed_color));
                // The type is boxed and may be null, so each comparison below checks for null
                // first.
                Integer type = attach.getType();
                Glide.with(context).load(attach.getFromAvatar()).error(R.drawable.default_avatar).into(avatarView);
                nameView.setText(attach.getFromName());
                starView.setText(attach.getFromCity());
                positionView.setText(attach.getFromProvince());
                // The location area is hidden only when both province and city are empty.
                if(TextUtils.isEmpty(attach.getFromProvince()) && TextUtils.isEmpty(attach.getFromCity())){
                    contentArea.setVisibility(View.GONE);
                }else{
                    contentArea.setVisibility(View.VISIBLE);
                }
                // Each branch below assigns every one of these, so all these views are set from
                // the current notification and nothing carries over from a recycled row.
                int teamMessageVisible, acceptedViewVisible, subContentVisible, actionVisible, statusVisible;
                String status = null;
                if (type != null && type == NotificationType.TEAM_INVITE.getValue()) {
                    // States 4 (team-up failed), 3 (team-up succeeded), 2 (rejected) and 1
                    // (expired) each show their status and hide the buttons. Any other value is
                    // treated as pending.
                    int state = attach.getTeamInviteType();
                    if (state == 4) {
                        status = "组队失败";
                        statusVisible = View.VISIBLE;
                        actionVisible = View.GONE;
                    } else if (state == 3) {
                        status = "组队成功";
                        statusVisible = View.VISIBLE;
                        actionVisible = View.GONE;
                    } else if (state == 2) {
                        status = "已拒绝";
                        statusVisible = View.VISIBLE;
                        actionVisible = View.GONE;
                    } else if (state == 1) {
                        status = "邀请已过期";
                        statusVisible = View.VISIBLE;
                        actionVisible = View.GONE;
                    } else {
                        // an invite older than 7 days is marked as expired
                        if (DateUtil.getDaysSince(createTime) <= 7) {
                            actionVisible = View.VISIBLE;
                            statusVisible = View.GONE;
                        } else {
                            status = "邀请已过期";
                            // Storing state 1 makes later binds of this object take the expired
                            // branch above, so the listener hears of this expiry once rather than
                            // on every bind.
                            attach.setTeamInviteType(1);
                            listener.onInviteExpired(position,attach);
                            statusVisible = View.VISIBLE;
                            actionVisible = View.GONE;
                        }
                    }
                    // Every invite shows the team block and sub-content, whatever its state.
                    teamMessageVisible = View.VISIBLE;
                    acceptedViewVisible = View.GONE;
                    subContentVisible = View.VISIBLE;

                } else {
                    if (type != null && type == NotificationType.TEAM_ACCEPTED.getValue()) {
                        //队友已接受
                        teamMessageVisible = View.VISIBLE;
                        acceptedViewVisible = View.VISIBLE;
                    } else {
                        if (type != null && type == NotificationType.SYSTEM.getValue()) {
                            //系统通知
                            teamMessageVisible = View.GONE;
                        } else {
                            //未知
                            teamMessageVisible = View.VISIBLE;
                        }
                        acceptedViewVisible = View.GONE;
                    }
                    // Notifications that are not invites never show buttons, status or
                    // sub-content. The team block is hidden only for the system type; unknown
                    // types keep it visible.
                    actionVisible = statusVisible = subContentVisible = View.GONE;

                }

                teamMessageLayout.setVisibility(teamMessageVisible);
                teamAcceptedView.setVisibility(acceptedViewVisible);
                subContentView.setVisibility(subContentVisible);
                subContentView.setText(attach.getSubContent());
                rejectButton.setVisibility(actionVisible);
                agreeButton.setVisibility(actionVisible);
                // status is still null outside the invite branch, and setText(null) just empties
                // the text view.
                teamApplyStatus.setText(status);
                teamApplyStatus.setVisibility(statusVisible);
                // This local name shadows the adapter's field, hence the qualified
                // SystemMessageAdapter.this.listener inside. One instance serves the row and both
                // buttons, tells them apart by view id, and reads dataList at the bound position
                // when clicked.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemMessageAdapter.this.listener == null) {
                            return;
                        }
                        int ids = v.getId();
                        NotificationAttach attach = dataList.get(position);
                        if (ids == R.id.reject_apply_team) {
                            SystemMessageAdapter.this.listener.onRejectInvite(position, attach);
                        } else if (ids == R.id.agree_apply_team) {
                            // The age is checked again at tap time. If getDaysSince returned 7
                            // when the row was bound but 8 when agree is tapped, the invite is set
                            // to state 1 and reported as expired instead of accepted.
                            if (DateUtil.getDaysSince(createTime) > 7) {
                                attach.setTeamInviteType(1);
                                SystemMessageAdapter.this.listener.onInviteExpired(position, attach);
                            } else {
                                SystemMessageAdapter.this.listener.onAgreeInvite(position, attach);
                            }
                        } else {
                            // Taps anywhere else on the row land here.
                            SystemMessageAdapter.this.listener.onItemClick(position, attach);
                        }
                    }
                };
                itemView.setOnClickListener(listener);
                rejectButton.setOnClickListener(listener);
                agreeButton.setOnClickListener(listener);
                // The divider is hidden on the last row only.
                if (dataList.size() - 1 == position) {
                    deliverView.setVisibility(View.GONE);
                } else {
                    deliverView.setVisibility(View.VISIBLE);
                }
                // Captures the notification bound now; a notification without a sender id does
                // nothing when tapped.
                teamMessageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(attach.getFrom())) {
                            return;
                        }
                        UserActionActivity.start(context, attach.getFrom(), false);
                    }
                });
            }
        }
    }


}
