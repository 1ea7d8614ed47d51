/*
 * Lists the user's favourite lessons, received as an ArrayList extra, in a vertical RecyclerView
 * under a fixed toolbar title. startActivity stores the list under "FavouriteLesson", handleIntent
 * reads it back under that key, and initViews hands it to FavouriteLessonAdapter, so handleIntent
 * must run before initViews. The toolbar's end text button posts a HomeIndexData event on the
 * event bus and closes this screen.
 */
package com.lormevio.sports.fitness.home.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.IBaseActivity;
import com.lormevio.sports.fitness.data.eventData.HomeIndexData;
import com.lormevio.sports.fitness.home.adapter.FavouriteLessonAdapter;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavouriteLesson;

import java.util.ArrayList;

public class FavoriteCourseActivity extends IBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recyclerview_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "我的课程";
    }
    /**
     * Null when the intent carries no extra under this key; it goes to the adapter unchanged.
     */
    ArrayList<FavouriteLesson> favouriteLessons;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The key must match the one used in startActivity, or the list comes back null.
        favouriteLessons = intent.getParcelableArrayListExtra("FavouriteLesson");
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new FavouriteLessonAdapter(favouriteLessons));
    }

    @Override
    protected void onToolbarInit() {
        super.onToolbarInit();

        // getEndTextView is only ready after the base toolbar setup, which is why
        // super.onToolbarInit runs first.
        TextView textView = getEndTextView();
        textView.setText("添加课程");
        textView.setTextColor(Color.parseColor("#4A90E2"));
    }

    @Override
    protected void onEndClick(View view) {
        HomeIndexData data = new HomeIndexData(2);
        // The event is posted before finish, so it is sent while this activity still exists.
        EventBusHelper.post(data);
        finish();
    }

    public static void startActivity(Context context, ArrayList<FavouriteLesson> favouriteLessons){
        Intent intent = new Intent(context, FavoriteCourseActivity.class);
        intent.putExtra("FavouriteLesson", favouriteLessons);
        context.startActivity(intent);
    }
}
