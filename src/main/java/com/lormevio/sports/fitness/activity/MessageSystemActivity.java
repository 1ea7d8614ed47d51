package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.fragments.MessageFragment;

/**
 * 系统类消息展示界面
 */
public class MessageSystemActivity extends IBaseActivity {

    @Override
    protected void initViews() {

        getSupportFragmentManager().beginTransaction().replace(R.id.contentView, MessageFragment.newInstance(2, 2)).commitAllowingStateLoss();
    }

    /**
     * 启动本界面
     * @param context
     */
    public static void start(Context context){
        context.startActivity(new Intent(context, MessageSystemActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_system_main_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "系统消息";
    }

}
