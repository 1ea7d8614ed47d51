/*
 * Drives the home diet screen. It asks DietViewModel to load one day's diet data and binds the
 * returned HomeDietModelResponse into the energy-balance, proportion, calorie-summary and three
 * meal widgets and the date header. Results, loading states and errors come back through
 * onMessageEvent, onNavigationEvent and onPageStateEvent, each keyed by an integer tag or type,
 * while EventBus subscriptions react to food changes and add-button events. A load that fails with
 * code 3105 sets needsPhysicalData, which diverts add actions to a prompt for body data.
 * Accelerometer readings are low-pass filtered and fed to the balance widget once loadInitialData
 * has created the sensor manager.
 */
package com.lormevio.sports.fitness.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.DietAddMealActivity;
import com.lormevio.sports.fitness.activity.DietFoodListActivity;
import com.lormevio.sports.fitness.activity.PhysicalDataActivity;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.data.eventData.DietFoodChangeData;
import com.lormevio.sports.fitness.data.eventData.FadAddEventData;
import com.lormevio.sports.fitness.data.response.DietMealRecordResponse;
import com.lormevio.sports.fitness.data.response.HomeDietModelResponse;
import com.lormevio.sports.fitness.service.sensor.LowPassFilter;
import com.lormevio.sports.fitness.viewmodel.DietViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.dialog.CalendarDialog;
import com.lormevio.sports.fitness.widget.diet.DietAddPopup;
import com.lormevio.sports.fitness.widget.diet.DietCommonLayout;
import com.lormevio.sports.fitness.widget.diet.DietEnergyBalanceLayout;
import com.lormevio.sports.fitness.widget.diet.DietHeatProportionLayout;
import com.lormevio.sports.fitness.widget.diet.DietMealLayout;
import com.google.gson.Gson;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeDietFragment extends BaseFragment<DietViewModel> implements SensorEventListener {
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.commonView)
    CommonView mCommonView;
    @BindView(R.id.dcl_recommend_intake)
    DietCommonLayout dclRecommendIntake;
    @BindView(R.id.dcl_intake)
    DietCommonLayout dclIntake;
    @BindView(R.id.dcl_exercise_expend)
    DietCommonLayout dclExerciseExpend;
    @BindView(R.id.dhpl_proportion)
    DietHeatProportionLayout dietHeatProportionLayout;
    @BindView(R.id.dml_lunch)
    DietMealLayout dmlLunch;
    @BindView(R.id.dml_breakfast)
    DietMealLayout dmlBreakfast;
    @BindView(R.id.dml_dinner)
    DietMealLayout dmlDinner;
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    @BindView(R.id.iv_change)
    ImageView ivChange;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.debl_balance)
    DietEnergyBalanceLayout deblBalance;
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.fab_add_container)
    View fadAddContainer;
    @BindView(R.id.fab_add)
    View fadAdd;
    /**
     * Filled from a tag-3 meal-record result and handed to the calendar dialog when it opens.
     */
    List<Integer> dateList = new ArrayList<>();
    private HomeDietModelResponse dietModel;
    private Typeface typeface;
    /**
     * Kept so that a tag-0 load result can close the calendar once the chosen day's data has
     * arrived.
     */
    private CalendarDialog dateDialog;
    /**
     * Set to true after a load fails with code 3105 and to false by any tag-0 or tag-1 result;
     * while true, add requests open the body-data prompt instead of the food list.
     */
    private boolean needsPhysicalData;
    /**
     * Change types 0 to 2 reload the current day with flag true. Type 3, which postFoodChange
     * sends from this same fragment, matches no case, so the fragment's own broadcast does not
     * start another reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dietFoodChange(DietFoodChangeData data) {
        switch (data.getType()) {
            case 0:
            case 1:
            case 2:
                getViewModel().loadDietData(true, getViewModel().getCurrentDay());
                break;
        }
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Created in initSensors, so it stays null until loadInitialData has run; this is why onResume
     * and onPause check initialized first.
     */
    private SensorManager sensorManager;
    /**
     * Only accelerometer events are used; the three filtered axes and the calls-per-second value
     * reach the balance widget together as one four-element array.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            applySensorFilter(event.values);
            if (deblBalance != null) {
                deblBalance.setSensorValues(orientationValues);
            }
        }
    }
    private LowPassFilter lowPassFilter;

    /**
     * Sets the filter's alpha to 0.5 and registers for the default accelerometer at the normal
     * delay; it runs once from loadInitialData, before initialized becomes true.
     */
    private void initSensors() {
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        lowPassFilter = new LowPassFilter();
        lowPassFilter.setAlpha(0.5f);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }
    /**
     * Opens the food list for the current day and the event's meal type, unless body data is
     * missing, in which case only the prompt appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFadAddEvent(FadAddEventData data) {
        if (needsPhysicalData) {
            showBodyDataDialog();
            return;
        }
        DietFoodListActivity.start(getContext(), getViewModel().getCurrentDay(), data.getMealType());
    }

    /**
     * Re-registers the accelerometer listener and resumes the balance widget; the guard keeps this
     * from touching sensorManager before initSensors has created it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (viewCreated && initialized) {
            if (deblBalance != null) {
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                deblBalance.resume();
            }
        }
    }

    /**
     * Stops sensor updates and pauses the balance widget under the same guard as onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (viewCreated && initialized) {
            sensorManager.unregisterListener(this);
            deblBalance.pause();
        }
    }


    /**
     * All three meal layouts get the same actions: delete passes the record id to the view model,
     * and edit opens DietAddMealActivity for the current day with the record's ids, meal type,
     * content and food name.
     */
    private void bindListeners() {
        dmlDinner.setMealActionListener(new DietMealLayout.MealActionListener() {
            @Override
            public void onDeleteRecord(String recordId) {
                getViewModel().deleteRecord(recordId);
            }

            @Override
            public void onEditMeal(String foodId, String recordId, int mealType, int content, String foodName) {
                DietAddMealActivity.start(getContext(), recordId, foodId, getViewModel().getCurrentDay(), -1, mealType, content, foodName);
            }
        });
        dmlLunch.setMealActionListener(new DietMealLayout.MealActionListener() {
            @Override
            public void onDeleteRecord(String recordId) {
                getViewModel().deleteRecord(recordId);
            }

            @Override
            public void onEditMeal(String foodId, String recordId, int mealType, int content, String foodName) {
                DietAddMealActivity.start(getContext(), recordId, foodId, getViewModel().getCurrentDay(), -1, mealType, content, foodName);
            }
        });
        dmlBreakfast.setMealActionListener(new DietMealLayout.MealActionListener() {
            @Override
            public void onDeleteRecord(String recordId) {
                getViewModel().deleteRecord(recordId);
            }

            @Override
            public void onEditMeal(String foodId, String recordId, int mealType, int content, String foodName) {
                DietAddMealActivity.start(getContext(), recordId, foodId, getViewModel().getCurrentDay(), -1, mealType, content, foodName);
            }
        });
        // Logs an analytics event, then hides the add button while the popup is open and shows it
        // again from the popup's onClosed callback.
        fadAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "RecordDietID");

                fadAdd.setVisibility(View.GONE);
                DietAddPopup popup = new DietAddPopup(getContext(), new DietAddPopup.ActionCallback() {
                    @Override
                    public void onClosed() {
                        fadAdd.setVisibility(View.VISIBLE);

                    }
                });
                popup.showAtLocation(fadAdd.getRootView(), Gravity.BOTTOM, 0, 0);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_edit_layout;
    }

    @Override
    protected String getPageName() {
        return "首页饮食页";
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Sets viewCreated and keeps the add button hidden until a tag-0 result shows it.
     * Pull-to-refresh reloads today's epoch day with flag true, and the error view's reload does
     * the same with flag false, whatever day is currently shown. Of the three summary tiles, only
     * dclRecommendIntake shows its setting control.
     */
    @Override
    protected void initViews(View view) {
        viewCreated = true;
        fadAdd.setVisibility(View.GONE);
        typeface = DensityUtils.getTypeface(getContext());
        mSwipeRefreshLayout.setColorSchemeResources(R.color.dark_color);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getViewModel().loadDietData(true, DateUtil.getEpochDay());
            }
        });
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().loadDietData(false, DateUtil.getEpochDay());
            }
        });
        dclRecommendIntake.setIcon(R.drawable.diet_recommend_intake);
        dclRecommendIntake.setTitle("日常代谢");
        dclRecommendIntake.setSettingVisable(true);
        dclIntake.setIcon(R.drawable.diet_intake);
        dclIntake.setTitle("摄入");
        dclIntake.setSettingVisable(false);
        dclExerciseExpend.setIcon(R.drawable.diet_exercise_expend);
        dclExerciseExpend.setTitle("运动消耗");
        dclExerciseExpend.setSettingVisable(false);
        tvDate.setTypeface(typeface);
        tvDay.setTypeface(typeface);
    }

    /**
     * Initializes the view model's date after the base setup, so the header shows a date before
     * any data loads.
     */
    @Override
    protected void initViewModel() {
        super.initViewModel();
        getViewModel().initDate();
        tvDate.setText(getViewModel().getDateText());
        tvDay.setText(getViewModel().getDayText());
    }

    /**
     * Type 0 shows errors in the full-page error view, type 1 as a toast, and type 2 always as a
     * toast. For types 0 and 1, code 3105 instead shows the content with an empty model, sets
     * needsPhysicalData and opens the body-data prompt.
     */
    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        switch (event.getType()) {
            case 0: {
                if (event.getCode() == 3105) {
                    mCommonView.showContent();
                    bindModel(new HomeDietModelResponse());
                    needsPhysicalData = true;
                    showBodyDataDialog();
                    return;
                }
                if (event.isOtherError()) {
                    mCommonView.showError(event.getDisplayMessage());
                } else {
                    mCommonView.showError(event.getDisplayMessage());
                }
                break;
            }
            case 1: {
                if (event.getCode() == 3105) {
                    mCommonView.showContent();
                    bindModel(new HomeDietModelResponse());
                    needsPhysicalData = true;
                    showBodyDataDialog();
                    return;
                }
                ToastUtil.showToast(getActivity(), event.getDisplayMessage());
                break;
            }
            case 2: {
                ToastUtil.showToast(getContext(), event.getDisplayMessage());
                break;
            }
        }
    }

    /**
     * Tag 0 disables pull-to-refresh and shows the loading view while it runs, then re-enables
     * refresh when it ends; tags 1 and 2 only stop the refresh spinner once loading ends.
     */
    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int tag = event.getTag();
        boolean loading = event.isLoading();
        if (tag == 0) {
            mSwipeRefreshLayout.setEnabled(!loading);
            if (loading) {
                mCommonView.showLoading();
            }
        } else if (tag == 1) {
            if (!loading) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else if (tag == 2) {
            if (!loading) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Tag 0 is a full load: it shows the content and add button, clears needsPhysicalData, binds
     * the model, requests meal records for todayIndex and closes an open calendar. Tag 1 binds the
     * model, broadcasts it through postFoodChange and requests records for the current day. Tag 2
     * reloads the current day and its records, and tag 3 replaces dateList with the response's
     * days.
     */
    @Override
    protected void onMessageEvent(DataEvent event) {
        int tag = event.getTag();
        if (tag == 0) {
            mCommonView.showContent();
            needsPhysicalData = false;
            fadAdd.setVisibility(View.VISIBLE);
            dietModel = (HomeDietModelResponse) event.getData();
            bindModel(dietModel);
            getViewModel().loadMealRecords(1, getViewModel().todayIndex);
            if (dateDialog != null && dateDialog.isShowing()) {
                dateDialog.dismiss();
            }
        } else if (tag == 1) {
            needsPhysicalData = false;
            dietModel = (HomeDietModelResponse) event.getData();
            bindModel(dietModel);
            postFoodChange(dietModel);
            getViewModel().loadMealRecords(1, getViewModel().getCurrentDay());
        } else if (tag == 2) {
            getViewModel().loadDietData(true, getViewModel().getCurrentDay());
            getViewModel().loadMealRecords(1, getViewModel().todayIndex);
        } else if(tag==3) {
            DietMealRecordResponse response= (DietMealRecordResponse) event.getData();
            dateList.clear();
            dateList.addAll(response.getDateList());
        }
    }


    /**
     * Loads today with flag false and is skipped while the view model is not yet available.
     */
    @Override
    protected void loadData() {
        if (getViewModel() != null) {
            getViewModel().loadDietData(false, DateUtil.getEpochDay());
        }
    }

    /**
     * Listeners and sensors are set up before the base load, and initialized is set last, so
     * onResume and onPause manage the sensor only once sensorManager exists.
     */
    @Override
    protected void loadInitialData() {
        bindListeners();
        initSensors();
        super.loadInitialData();
        initialized = true;

    }

    /**
     * The cancel button has no action; the other button opens PhysicalDataActivity.
     */
    private void showBodyDataDialog() {
        DialogHelper.showOptionDialog(getContext(), "温馨提示", "为了更准确地计算日常代谢，请先填写你的身体数据", "取消", null, "填写数据", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhysicalDataActivity.start(getContext());
            }
        });
    }

    /**
     * Breakfast, lunch and dinner take meal types 0, 1 and 2, and each summary tile shows its
     * calorie value divided by 1000. The view model's day is taken from the model's date so the
     * header matches the data just bound; with the empty model used for code 3105, it takes
     * whatever date that model holds.
     */
    private void bindModel(HomeDietModelResponse dietModel) {
        deblBalance.setData(dietModel, 0);
        dietHeatProportionLayout.setData(dietModel);
        //推荐摄入
        dclRecommendIntake.setContent("" + dietModel.getDailyIntakeCalorie() / 1000);
        //运动消耗
        dclExerciseExpend.setContent(dietModel.getSportsCalorie() / 1000 + "");
        //摄入
        dclIntake.setContent("" + dietModel.getTotalCalorie() / 1000);
        dmlLunch.setMealData(dietModel, 1);
        dmlBreakfast.setMealData(dietModel, 0);
        dmlDinner.setMealData(dietModel, 2);
        //饮食日期
        getViewModel().setDay(dietModel.getDate());
        tvDate.setText(getViewModel().getDateText());
        tvDay.setText(getViewModel().getDayText());
    }

    //提交饮食事件
    private void postFoodChange(HomeDietModelResponse dietModel) {
        // Type 3 marks the event as this fragment's own broadcast, which dietFoodChange ignores;
        // the model travels as JSON along with the current day.
        DietFoodChangeData data = new DietFoodChangeData(3);
        data.setDay(getViewModel().getCurrentDay());
        data.setResult(new Gson().toJson(dietModel));
        EventBus.getDefault().post(data);
    }

    /**
     * Holds the three filtered axes at indexes 0 to 2 and the calls-per-second value at index 3.
     * It is assumed the filter returns at most three values, or index 3 would be overwritten.
     */
    public float[] orientationValues = new float[4];

    // Smooths the accelerometer values and appends the view model's calls-per-second value at index 3
    private void applySensorFilter(float[] event) {
        // Both checks cover calls that arrive before initSensors; the copy length follows the
        // filter's output, and index 3 is written separately afterwards.
        if (lowPassFilter != null && orientationValues != null) {
            float[] filtrated = lowPassFilter.filter(event);
            System.arraycopy(filtrated, 0, orientationValues, 0, filtrated.length);
            orientationValues[3] = getViewModel().getCallsPerSecond();
        }
    }

    /**
     * The intake tile opens the body-data screen. The date text, change icon and day text all open
     * the calendar at the current day with dateList. Picking a day sets it on the view model and
     * loads it with flag false, and the tag-0 result then closes the dialog.
     */
    @OnClick({R.id.dcl_recommend_intake, R.id.tv_date, R.id.iv_change, R.id.tv_day})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dcl_recommend_intake:
                PhysicalDataActivity.start(getContext());
                break;
            case R.id.tv_date:
            case R.id.iv_change:
            case R.id.tv_day: {
                dateDialog = CalendarDialog.showCalendarWithOffset(getContext(), dateList, new CalendarDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int epochDay) {
                        getViewModel().setDay(epochDay);
                        getViewModel().loadDietData(false, epochDay);
                    }
                }, getViewModel().getCurrentDay());
            }
        }
    }

    /**
     * Set by initViews and loadInitialData respectively; onResume and onPause act only when both
     * are true.
     */
    protected boolean viewCreated = false;
    protected boolean initialized = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
