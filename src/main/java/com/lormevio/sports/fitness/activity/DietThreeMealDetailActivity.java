/*
 * Shows one day's meals in a list. The list is first parsed by the view model from the content
 * string passed to start, and later rebuilt from the view model's reload. Deleting a record in the
 * adapter asks the view model to delete it. The tag 2 reply posts a DietFoodChangeData of type 0
 * on the event bus. A type 0 or 1 event received by dietFoodChange reloads the day, whose tag 1
 * reply replaces the list. A type 3 event swaps in new content directly without a request.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.DietThreeMealAdaper;
import com.lormevio.sports.fitness.data.eventData.DietFoodChangeData;
import com.lormevio.sports.fitness.data.response.HomeDietModelResponse;
import com.lormevio.sports.fitness.viewmodel.DietViewModel2;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DietThreeMealDetailActivity extends IBaseActivity<DietViewModel2> {

    private static final String EXTRA_CONTENT = "content";
    private static final String EXTRA_DAY = "DAY";

    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.toolbar_end_textview)
    TextView toolbarEndTextview;
    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_mid_textview)
    TextView toolbarMidTextview;
    @BindView(R.id.mTitleTv)
    TextView mTitleTv;

    private DietThreeMealAdaper mealAdapter;
    private String mealContent;
    private int day;

    @Override
    protected String getPageName() {
        return "三餐详情";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diet_three_meal_detail_layout;
    }

    @Override
    protected void initViews() {
        setupViews();
        bindDeleteListener();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        mealContent = getIntent().getStringExtra(EXTRA_CONTENT);
        // day defaults to 1 when missing. setupViews and the toolbar title read these values, so
        // they must be set before either runs.
        day = getIntent().getIntExtra(EXTRA_DAY, 1);
    }

    @Override
    protected String getToolbarTitle() {
        return "三餐详情-" + DateUtil.formatMonthDay(day);
    }

    private void bindDeleteListener() {
        mealAdapter.setOnDeleteListener(new DietThreeMealAdaper.OnDeleteListener() {
            @Override
            public void onDelete(String recordId) {
                // The id of the record to delete is kept on the view model before the delayed
                // delete request starts.
                getViewModel().pendingDeleteRecordId = recordId;
                getViewModel().deleteDietRecord(recordId);
            }
        });
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        int tab = dataEvent.getTag();
        // Tag 1 carries the reloaded day and rebuilds the meal list. Tag 2 marks a finished delete
        // and announces the change to event bus subscribers.
        if (tab == 1) {
            showMeals((HomeDietModelResponse) dataEvent.getData());
        } else if (tab == 2) {
            EventBusHelper.post(new DietFoodChangeData(0));
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        loadingEvent.getTag();
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        int tab = errorEvent.getType();
        // Load and delete failures only toast, leaving the current list in place.
        if (tab == 1) {
            ToastUtil.showToast(getActivityContext(), errorEvent.getDisplayMessage());
        } else if (tab == 2) {
            ToastUtil.showToast(getActivityContext(), errorEvent.getDisplayMessage());
        }
    }

    private void showMeals(HomeDietModelResponse meals) {
        mealAdapter.setMeals(getViewModel().buildMealList(meals));
    }

    private void setupViews() {
        // The initial list comes from the content string alone, with no request.
        mealAdapter = new DietThreeMealAdaper(DietThreeMealDetailActivity.this, day);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvContent.setLayoutManager(linearLayoutManager);
        rvContent.setAdapter(mealAdapter);
        //设置原始数据
        mealAdapter.setMeals(getViewModel().parseHomeDiet(mealContent));
    }

    public static void start(Context context, String mealContent, int day) {
        Intent intent = new Intent(context, DietThreeMealDetailActivity.class);
        intent.putExtra(EXTRA_CONTENT, mealContent);
        intent.putExtra(EXTRA_DAY, day);
        context.startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dietFoodChange(DietFoodChangeData data) {
        // Types 0 and 1 reload the current day from the view model, and the result arrives as a
        // tag 1 data event. Type 3 takes the day from the event and replaces the list only when
        // the event carries a non-empty result. Other types are ignored.
        switch (data.getType()) {
            case 0:
                getViewModel().loadDietByDay(true, day);
                break;
            case 1:
                getViewModel().loadDietByDay(true, day);
                break;
            case 3://饮食详情更新了
                day = data.getDay();
                if (!TextUtils.isEmpty(data.getResult())) {
                    mealContent = data.getResult();
                    mealAdapter.setMeals(getViewModel().parseHomeDiet(mealContent));
                }
                break;
            default:
                break;
        }
    }

}
