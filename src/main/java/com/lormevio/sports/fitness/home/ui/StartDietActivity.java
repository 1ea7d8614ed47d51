/*
 * Hosts the diet screen: a toolbar titled by getToolbarTitle over a frame layout holding a
 * HomeDietFragment. Other code opens it through start.
 */
package com.lormevio.sports.fitness.home.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.IBaseActivity;
import com.lormevio.sports.fitness.fragments.HomeDietFragment;

public class StartDietActivity extends IBaseActivity {
    @BindView(R.id.framelayout)
    FrameLayout frameLayout;

    public static void start(Context context){
        context.startActivity(new Intent(context,StartDietActivity.class));
    }

    @Override
    protected void initViews() {
        // The fragment is added only when the container is empty. When the system restores the
        // activity, the fragment it brings back is kept and no second copy is stacked on top.
        if (getSupportFragmentManager().findFragmentById(R.id.framelayout) == null) {
            getSupportFragmentManager().beginTransaction().
                    add(R.id.framelayout,new HomeDietFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_framelayout;
    }

    @Override
    protected String getToolbarTitle() {
        return "饮食";
    }
}
