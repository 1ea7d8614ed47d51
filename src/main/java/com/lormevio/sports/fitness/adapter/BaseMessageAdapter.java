/*
 * Base for notification list adapters that hold NotificationAttach items. It keeps a
 * MessageActionListener for item clicks and for invite rejection, acceptance and expiry.
 * updateInviteType changes one item's invite state in place.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.lormevio.sports.fitness.adapter.baseadapter.IBaseAdapter;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;

public abstract class BaseMessageAdapter extends IBaseAdapter<NotificationAttach, RecyclerView.ViewHolder>{
    protected MessageActionListener listener;


    public BaseMessageAdapter(Context context) {
        super(context, true);
        this.context = context;
    }

    public void setListener(MessageActionListener listener)
    {
        this.listener = listener;
    }

    /**
     * Returns the updated item only if position is inside the list and the item there has the
     * given id. In that case it sets the invite type, marks the item read and redraws that one
     * row. Any other case returns null and changes nothing.
     */
    public NotificationAttach updateInviteType(int position, int type, String id)
    {
        if(null == dataList || dataList.size() <= position)
        {
            return null;
        }
        NotificationAttach attach = dataList.get(position);
        // TextUtils.equals treats two nulls as equal, so a null id matches an item whose id is
        // also null.
        if(null != attach && TextUtils.equals(id,attach.get_id()))
        {
            attach.setTeamInviteType(type);
            attach.setUnRead(false);
            notifyItemChanged(position);
            return attach;
        }else
        {
            return null;
        }
    }

    public interface MessageActionListener
    {
        NotificationAttach onItemClick(int position, NotificationAttach exceptAttach);
        void onRejectInvite(int position, NotificationAttach attach);
        void onAgreeInvite(int position, NotificationAttach attach);
        void onInviteExpired(int position,NotificationAttach attach);
    }
}
