/*
 * Lists users from IBaseAdapter's dataList, treating each element as a SimpleUserInfo. Each row
 * shows an avatar, the name with VIP highlighting, and the province and city when both are
 * present. A tap opens UserActionActivity for that user. getLastUserId gives callers the id of the
 * last loaded user.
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
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.adapter.baseadapter.IBaseAdapter;
import com.lormevio.sports.fitness.data.response.SimpleUserInfo;
import com.lormevio.sports.fitness.widget.VipTextView;

public class LikedUsersAdapter extends IBaseAdapter {

    /**
     * hasFooter is passed unchanged to IBaseAdapter.
     */
    public LikedUsersAdapter(Context context, boolean hasFooter) {
        super(context, hasFooter);
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup viewGroup, int i) {
        // Every data view type gets the same user row.
        return createUserViewHolder(viewGroup,i);
    }

    public UserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(inflateView(R.layout.liked_item_layout,parent, false));
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only user rows are bound, and other holder types the base may create are ignored.
        if(holder instanceof UserViewHolder)
            ((UserViewHolder) holder).bind(position);
    }

    /**
     * Returns an empty string when the list is null or empty. It reads getId, while a row tap uses
     * getUserId.
     */
    public String getLastUserId(){
        if(dataList!=null&&dataList.size()>0){
            return ((SimpleUserInfo) dataList.get(dataList.size()-1)).getId();
        }
        return "";
    }

   class UserViewHolder extends RecyclerView.ViewHolder{

       ImageView avatarView;
       VipTextView nameView;
       TextView addressView;
       public UserViewHolder(View view) {
           super(view);
           avatarView = (ImageView) view.findViewById(R.id.liked_user_avatar);
           nameView = (VipTextView) view.findViewById(R.id.liked_user_name);
           addressView = (TextView) view.findViewById(R.id.liked_user_address);
       }
       void bind(int position) {
           // -1 is RecyclerView.NO_POSITION, the value given for a holder with no valid adapter
           // position.
           if(position==-1) return;
           if (dataList == null || dataList.size() < position) return;
           final SimpleUserInfo userInfo = (SimpleUserInfo) dataList.get(position);
           // dontAnimate turns off Glide's fade, and the default avatar shows while loading or
           // when the URL fails.
           Glide.with(context).load(userInfo.getAvatar()).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarView);
           nameView.setText(userInfo.getUserName());
           nameView.setVipHighlight(userInfo.isAppVip());
           // The address line is shown only when both province and city are non-empty, joined by
           // three spaces. Otherwise the line is removed from the layout.
           if(!TextUtils.isEmpty(userInfo.getProvince())&&!TextUtils.isEmpty(userInfo.getCity())){
               addressView.setVisibility(View.VISIBLE);
               addressView.setText(userInfo.getProvince()+"   "+userInfo.getCity());
           }else{
               addressView.setVisibility(View.GONE);
           }
           itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Opens the user's page with the boolean argument set to false.
                   UserActionActivity.start(context,userInfo.getUserId(),false);
               }
           });

       }
   }
}
