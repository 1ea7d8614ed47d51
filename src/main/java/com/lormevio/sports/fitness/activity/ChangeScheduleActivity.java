/*
 * Loads a list of lesson items, lets the user edit it, and saves it back through the view model.
 * The load starts in afterViewModelBound and returns as tag 0 data, which fills the adapter or
 * shows the empty state. Confirm asks for agreement, then saves the adapter's current body items,
 * and the tag 1 result closes the screen. A toolbar end button opens the guide screen after its
 * own confirmation. Events for the load drive CommonView's page states, while the save uses the
 * shared loading indicator.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.ChangeScheduleAdapter;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.guide.ui.CustomGuideActivity;
import com.lormevio.sports.fitness.viewmodel.LessonModifyViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.List;

public class ChangeScheduleActivity extends IBaseActivity<LessonModifyViewModel> implements View.OnClickListener {
    private ChangeScheduleAdapter adapter;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.commonView)
    CommonView commonView;
    @BindView(R.id.ConfirmTv)
    View ConfirmTv;

    @Override
    protected void initViews() {
        setupViews();
        initListeners();
    }

    @Override
    protected void customizeToolbar() {
        super.customizeToolbar();
        // The end text view may be absent, so the label is set only when it exists.
        if (getEndTextView() != null) {
            getEndTextView().setText("重置方案");
        }
    }

    @Override
    protected void onEndClick(View view) {
        DialogHelper.showOptionDialog(this, "温馨提示", "确认重置?", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the reset opens the guide screen; this activity is not finished.
                CustomGuideActivity.start(getActivityContext());
            }
        });
    }

    private void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new ChangeScheduleAdapter(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewModelBound() {
        super.afterViewModelBound();
        // The load is skipped while no view model is bound.
        if (getViewModel() != null) {
            getViewModel().loadLessonModifyInfo();
        }
    }

    @Override
    protected void onMessageEvent(DataEvent de) {
        int type = de.getTag();
        if (0 == type) {
            List data = (List) de.getData();
            // An empty list switches to the empty state without passing data to the adapter.
            if (data.size() == 0) {
                commonView.showEmpty();
            } else {
                commonView.showContent();
                adapter.setData(data);
            }
        } else if (1 == type) {
            ToastUtil.showToast(this, "修改方案成功");
            ChangeScheduleActivity.this.finish();
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent le) {
        int viewType = le.getTag();
        boolean isLoading = le.isLoading();
        if (0 == viewType) {
            // Only the start of the load changes the page state; the data or error handler later
            // switches it to content, empty or error.
            if (isLoading) {
                commonView.showLoading();
            }
        } else if (1 == viewType) {
            updateLoadingState(isLoading);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent ee) {
        // Load errors (type 0) also replace the page with a network or general error view; errors
        // of every type end in a toast.
        if (ee.getType() == 0) {
            if (ee.isNetworkError2()) {
                commonView.showNetworkError(ee.getDisplayMessage());
            } else {
                commonView.showError(ee.getDisplayMessage());
            }
        }
        ToastUtil.showToast(this, ee.getDisplayMessage());
    }

    private void initListeners() {
        ConfirmTv.setOnClickListener(this);
        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                // Reload reruns the same path as the first load.
                afterViewModelBound();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ConfirmTv:
                DialogHelper.showOptionDialog(this, "温馨提示", "本次修改明日起生效，确认修改？", "取消", null, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the body items the adapter holds when the user confirms, including
                        // any edits made in the list.
                        getViewModel().saveLessonModifyInfo(adapter.getBodyItems());
                    }
                });
                break;
            default:
                break;

        }
    }


    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ChangeScheduleActivity.class));
    }

    @Override
    protected String getPageName() {
        return "修改方案页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_schedule_main_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "修改方案";
    }
}
