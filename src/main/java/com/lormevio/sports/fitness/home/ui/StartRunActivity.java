/*
 * Hosts the running screen: a shared frame-layout page whose container gets a fresh
 * TrainRunFragment each time initViews runs. Other code opens it through start.
 */
package com.lormevio.sports.fitness.home.ui;

import android.content.Context;
import android.content.Intent;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.IBaseActivity;
import com.lormevio.sports.fitness.fragments.TrainRunFragment;

public class StartRunActivity extends IBaseActivity {
    public  static void start(Context context){
        context.startActivity(new Intent(context,StartRunActivity.class));
    }

    @Override
    protected void initViews() {
        // replace, unlike add, removes whatever fragment the container holds, so any restored
        // instance gives way to a new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout,new TrainRunFragment()).commit();;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_framelayout;
    }

    @Override
    protected String getToolbarTitle() {
        return "跑步";
    }
}
