/*
 * Shows one food's detail so the user can log it as a meal or edit or delete an existing meal
 * record, scaling the shown nutrition to the chosen amount. The intent extras written by start and
 * read in handleIntent set the mode, food, day, meal type and stored amount. afterViewModelBound
 * triggers loadData, which asks the view model for the food detail. The detail and the other
 * results come back through onMessageEvent, onNavigationEvent and onPageStateEvent, keyed by
 * integer tags. The view model's foodAmount, mealType and day are shared state that the listeners
 * write and the confirm handler reads.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.DietSpecialUnitAdapter;
import com.lormevio.sports.fitness.data.enums.MealTimeType;
import com.lormevio.sports.fitness.data.eventData.DietFoodChangeData;
import com.lormevio.sports.fitness.data.eventData.FoodAddEventData;
import com.lormevio.sports.fitness.data.response.DietFoodDetailResponse;
import com.lormevio.sports.fitness.data.response.SpecialUnit;
import com.lormevio.sports.fitness.viewmodel.FoodRecordViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.diet.FoodNumberSelectViewV2;
import com.google.gson.Gson;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.List;

public class DietAddMealActivity extends IBaseActivity<FoodRecordViewModel> {

    public static final String EXTRA_FOOD_ID = "FOOD_ID";
    public static final String EXTRA_MODE = "MODE";
    public static final String EXTRA_DAY = "DAY";
    public static final String EXTRA_RECORD_ID = "RECORD_ID";
    public static final String EXTRA_MEAL_TYPE = "MEAL_TYPE";
    public static final String EXTRA_CONTENT = "CONTENT";
    public static final String EXTRA_FOOD_NAME = "FOOD_NAME";

    // Editing an existing record (shows the delete menu item)
    public static final int MODE_EDIT = -1;
    /**
     * Any mode other than MODE_EDIT takes the add paths in setupViews, the confirm handler and
     * showFoodDetail. Only MODE_ADD locks the meal buttons.
     */
    public static final int MODE_ADD = 0;
    @BindView(R.id.toolbar_mid_textview)
    TextView toolbarMidTextview;
    @BindView(R.id.tv_food_name_no_pic)
    TextView tvFoodNameNoPic;
    @BindView(R.id.ll_empty)
    View llEmpty;
    @BindView(R.id.tv_protein)
    TextView tvProtein;
    @BindView(R.id.ll_protein)
    LinearLayout llProtein;
    @BindView(R.id.tv_carbohydrate)
    TextView tvCarbohydrate;
    @BindView(R.id.ll_carbohydrate)
    LinearLayout llCarbohydrate;
    @BindView(R.id.tv_axunge)
    TextView tvAxunge;
    @BindView(R.id.ll_axunge)
    LinearLayout llAxunge;
    @BindView(R.id.ll_calorie)
    LinearLayout llCalorie;
    @BindView(R.id.tv_calorie)
    TextView tvCalorie;
    @BindView(R.id.rv_unit)
    RecyclerView rvUnit;
    @BindView(R.id.iv_food)
    ImageView ivFood;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.fnsv)
    FoodNumberSelectViewV2 fnsv;
    @BindView(R.id.commonView)
    CommonView mCommonView;
    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R.id.mTitleTv)
    TextView mTitleTv;
    @BindView(R.id.bt_dinner)
    TextView btDinner;
    @BindView(R.id.toolbar_end_textview)
    TextView toolbarEndTextview;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.tv_axunge_unit)
    TextView tvAxungeUnit;
    @BindView(R.id.tv_carbohydrate_unit)
    TextView tvCarbohydrateUnit;
    @BindView(R.id.tv_protein_unit)
    TextView tvProteinUnit;
    @BindView(R.id.bt_breakfast)
    TextView btBreakfast;
    @BindView(R.id.bt_lunch)
    TextView btLunch;
    @BindView(R.id.iv_confirm)
    ImageView ivConfirm;
    /**
     * Font applied to the calorie number in updateNutrition; it is loaded in setupViews, so it
     * must not be read before initViews runs.
     */
    private Typeface numberTypeface;
    int mealType;
    int day;
    private String foodId;
    private DietFoodDetailResponse foodDetail;
    private DietSpecialUnitAdapter specialUnitAdapter;
    String recordId = "";
    private int mode;
    /**
     * Stored amount of an existing record; showFoodDetail uses it only on the first load in edit
     * mode.
     */
    int content = 1;
    /**
     * Nutrition totals for the current amount, recomputed on each updateNutrition call; the
     * confirm handler reads calorie when it builds the add event.
     */
    private double protein;
    private double carbohydrate;
    private double fat;
    private double calorie;
    /**
     * Unit name copied from the loaded detail and passed on in the add event; it stays null until
     * a detail arrives.
     */
    private String unit;
    private String foodName;

    /**
     * Packs every value that handleIntent reads back, so a new extra needs matching writes in both
     * places.
     */
    public static void start(Context context, String recordId, String foodId,
                             int day, int mode,
                             int mealType, int content,String foodName) {
        Intent intent = new Intent(context, DietAddMealActivity.class);
        intent.putExtra(EXTRA_FOOD_ID, foodId);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_DAY, day);
        intent.putExtra(EXTRA_RECORD_ID, recordId);
        intent.putExtra(EXTRA_MEAL_TYPE, mealType);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_FOOD_NAME,foodName);
        context.startActivity(intent);
    }

    /**
     * Restores the launch values. getStringExtra returns null for a missing extra, so recordId can
     * end up null even though the field starts as an empty string.
     */
    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        foodId = getIntent().getStringExtra(EXTRA_FOOD_ID);
        recordId = getIntent().getStringExtra(EXTRA_RECORD_ID);
        // Missing int extras fall back to add mode, and to 1 for day, meal type and stored amount.
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_ADD);
        day = getIntent().getIntExtra(EXTRA_DAY, 1);
        mealType = getIntent().getIntExtra(EXTRA_MEAL_TYPE, 1);
        content = getIntent().getIntExtra(EXTRA_CONTENT, 1);
        foodName = getIntent().getStringExtra(EXTRA_FOOD_NAME);
    }

    /**
     * setupViews must run first because it creates specialUnitAdapter, which bindListeners
     * registers a listener on.
     */
    @Override
    protected void initViews() {
        setupViews();
        bindListeners();
    }

    private void setupViews() {
        // The delete item is shown only for MODE_EDIT; every other mode hides it.
        mToolbar.inflateMenu(R.menu.menu_diet_food_detail_info);
        if (mode == MODE_EDIT) {
            mToolbar.getMenu().findItem(R.id.diet_info_delete).setVisible(true);

        } else {
            mToolbar.getMenu().findItem(R.id.diet_info_delete).setVisible(false);

        }
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.diet_info) {
                    // The detail screen receives the loaded response as Gson JSON, so tapping info
                    // before the first load finishes does nothing.
                    if (foodDetail != null) {
                        DietFoodDetailActivity.start(new Gson().toJson(foodDetail), foodId, DietAddMealActivity.this);

                    }
                }
                // Delete turns the item's checkable flag off here; the error handler for type 2
                // turns it back on.
                if (menuItem.getItemId() == R.id.diet_info_delete) {
                    getViewModel().deleteRecord(recordId);
                    mToolbar.getMenu().findItem(R.id.diet_info_delete).setCheckable(false);
                }
                return true;
            }
        });
        setToolbarTitle("");
        specialUnitAdapter = new DietSpecialUnitAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvUnit.setLayoutManager(linearLayoutManager);
        rvUnit.setAdapter(specialUnitAdapter);
        numberTypeface = DensityUtils.getTypeface(this);
        // View.setZ exists only from API 21. On those versions lunch and dinner are pulled up
        // 10dp, and the select methods raise the chosen button's Z so it draws over its
        // neighbours.
        if (Build.VERSION.SDK_INT >= 21) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) btLunch.getLayoutParams();
            marginLayoutParams.topMargin = DensityUtils.dp2px(this, -10);
            btLunch.setLayoutParams(marginLayoutParams);
            ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) btDinner.getLayoutParams();

            marginLayoutParams2.topMargin = DensityUtils.dp2px(this, -10);
            btDinner.setLayoutParams(marginLayoutParams2);
        }
    }

    private void bindListeners() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refresh calls loadItemDetail directly instead of loadData, so the meal
                // selection and the view model's day and mealType are not reset.
                getViewModel().loadItemDetail(true, foodId);
            }
        });
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                // After an error page the reload repeats the first load, and its result comes back
                // as tag 0.
                afterViewModelBound();
            }
        });
        fnsv.setListener(new FoodNumberSelectViewV2.ValueListener() {
            @Override
            public void onValueChanged(int value) {
                // foodAmount is the amount that submit and the zero check read, so every path that
                // changes the number must also write it here.
                getViewModel().foodAmount = value;
                updateNutrition(value);
            }
        });

        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are turned off until a result arrives, which stops repeated submissions.
                // The zero-amount toast and error types 3 and 4 turn them back on.
                ivConfirm.setClickable(false);
                if (getViewModel().foodAmount <= 0) {
                    ToastUtil.showToast(getActivityContext(), "食物含量不能为0");
                    ivConfirm.setClickable(true);
                } else {
                    if (mode == MODE_EDIT) {
                        // The view model's day and mealType are set by loadData and the select
                        // methods.
                        getViewModel().submitRecord(foodId,recordId, getViewModel().day, getViewModel().mealType, getViewModel().foodAmount);
                    } else {
                        // In add mode nothing is saved here; the amount travels to event
                        // subscribers, with calorie divided by 1000 and truncated, so 250600
                        // becomes 250.
                        EventBusHelper.post(new FoodAddEventData(foodId,foodName,getViewModel().foodAmount,unit,(int) (calorie / 1000)));
                        finish();
                    }
                }
            }
        });

        specialUnitAdapter.setOnUnitSelectListener(new DietSpecialUnitAdapter.OnUnitSelectListener() {
            @Override
            public void onUnitSelected(double content, String url) {

                // The unit content is truncated to int for the selector and foodAmount, but
                // updateNutrition still gets the full double, so a content of 2.5 shows the
                // nutrition for 2.5 while 2 is stored.
                fnsv.setValueWithoutAnimator((int) content);
                getViewModel().foodAmount = (int) content;
                updateNutrition(content);//更新营养成分
                loadFoodImage(url, foodDetail.getName());
            }
        });

        btDinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In add mode the meal is fixed: loadData picks it once and these taps are
                // ignored. Any other mode lets the user switch meals.
                if (mode != MODE_ADD) {
                    selectDinner();
                }
            }
        });

        btBreakfast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode != MODE_ADD) {
                    selectBreakfast();
                }
            }
        });
        btLunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode != MODE_ADD) {
                    selectLunch();
                }
            }
        });
    }

    /**
     * In add mode only the chosen meal button stays visible, drawn with the add background.
     * Otherwise all three stay visible and the chosen one gets the edit background. In both cases
     * the others turn white and use the unselected text colour.
     */
    private void selectLunch() {
        if (mode == MODE_ADD) {
            btDinner.setVisibility(View.INVISIBLE);
            btBreakfast.setVisibility(View.INVISIBLE);
            btLunch.setVisibility(View.VISIBLE);
            btLunch.setBackgroundResource(R.drawable.diet_meal_select_add);
        } else {
            btLunch.setBackgroundResource(R.drawable.diet_meal_select_edit);

        }
        btBreakfast.setBackgroundColor(Color.WHITE);
        btDinner.setBackgroundColor(Color.WHITE);
        // mealType holds the value that submitRecord later sends.
        getViewModel().mealType = MealTimeType.lunch.getValue();
        btLunch.setTextColor(Color.parseColor("#262A32"));
        btBreakfast.setTextColor(Color.parseColor("#939599"));
        btDinner.setTextColor(Color.parseColor("#939599"));

        if (Build.VERSION.SDK_INT >= 21) {
            btBreakfast.setZ(0f);
            btLunch.setZ(1f);
            btDinner.setZ(0f);
        }
    }

    private void selectBreakfast() {
        if (Build.VERSION.SDK_INT >= 21) {
            btBreakfast.setZ(1f);
            btLunch.setZ(0f);
            btDinner.setZ(0f);
        }

        if (mode == MODE_ADD) {

            btDinner.setVisibility(View.INVISIBLE);
            btBreakfast.setVisibility(View.VISIBLE);
            btLunch.setVisibility(View.INVISIBLE);
            btBreakfast.setBackgroundResource(R.drawable.diet_meal_select_add);

        } else {
            btBreakfast.setBackgroundResource(R.drawable.diet_meal_select_edit);
        }
        btDinner.setBackgroundColor(Color.WHITE);
        btLunch.setBackgroundColor(Color.WHITE);

        getViewModel().mealType = MealTimeType.breakfast.getValue();
        btLunch.setTextColor(Color.parseColor("#939599"));
        btBreakfast.setTextColor(Color.parseColor("#262A32"));
        btDinner.setTextColor(Color.parseColor("#939599"));
    }


    private void selectDinner() {
        if (mode == MODE_ADD) {
            btDinner.setVisibility(View.VISIBLE);
            btBreakfast.setVisibility(View.INVISIBLE);
            btLunch.setVisibility(View.INVISIBLE);
            btDinner.setBackgroundResource(R.drawable.diet_meal_select_add);
        } else {
            btDinner.setBackgroundResource(R.drawable.diet_meal_select_edit);
        }
        btBreakfast.setBackgroundColor(Color.WHITE);
        btLunch.setBackgroundColor(Color.WHITE);
        getViewModel().mealType = MealTimeType.dinner.getValue();
        btLunch.setTextColor(Color.parseColor("#939599"));
        btBreakfast.setTextColor(Color.parseColor("#939599"));
        btDinner.setTextColor(Color.parseColor("#262A32"));

        if (Build.VERSION.SDK_INT >= 21) {
            btBreakfast.setZ(0f);
            btLunch.setZ(0f);
            btDinner.setZ(1f);
        }

    }

    @Override
    protected String getPageName() {
        return "添加三餐";
    }

    /**
     * Tags 0 and 1 carry the food detail, from the first load and from a refresh. Tags 2, 3 and 4
     * each post a DietFoodChangeData with a different code, show a toast, then close the screen or
     * go home.
     */
    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        int tag = dataEvent.getTag();
        if (tag == 0) {
            mCommonView.showContent();
            foodDetail = (DietFoodDetailResponse) dataEvent.getData();
            showFoodDetail(foodDetail, true);
        } else if (tag == 1) {
            foodDetail = (DietFoodDetailResponse) dataEvent.getData();
            showFoodDetail(foodDetail, false);
        } else if (tag == 3) {
            EventBusHelper.post(new DietFoodChangeData(2));
            ToastUtil.showToast(this, "记录成功");
            HomeActivity.startHome(this);
        } else if (tag == 4) {
            EventBusHelper.post(new DietFoodChangeData(1));
            ToastUtil.showToast(this, "修改记录成功");
            finish();
        } else if (tag == 2) {
            EventBusHelper.post(new DietFoodChangeData(0));
            ToastUtil.showToast(this, "删除记录成功");
            finish();
        }
    }

    /**
     * Tag 0, the first load, disables pull-to-refresh and shows the loading page while it runs.
     * Tag 1 only stops the refresh spinner. Tags 2 to 4 drive the shared loading state through
     * updateLoadingState.
     */
    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        int tag = loadingEvent.getTag();
        boolean isLoading = loadingEvent.isLoading();
        if (tag == 0) {
            mSwipeRefreshLayout.setEnabled(!isLoading);
            if (isLoading) {
                mCommonView.showLoading();
            }
        } else if (tag == 1) {
            if (!isLoading) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else if (tag == 2) {
            updateLoadingState(isLoading);
            if (isLoading) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else if (tag == 3) {
            updateLoadingState(isLoading);
            if (!isLoading) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else if (tag == 4) {
            updateLoadingState(isLoading);
            if (!isLoading) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    /**
     * Type 0 failed the first load and replaces the page with an error view, chosen by
     * isOtherError. The other types keep the page, show a toast and re-enable the control they had
     * locked.
     */
    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {

        int tag = errorEvent.getType();
        if (tag == 0) {
            if (errorEvent.isOtherError()) {
                mCommonView.showError(errorEvent.getDisplayMessage());
            } else {
                mCommonView.showNetworkError(errorEvent.getDisplayMessage());
            }
        } else if (tag == 1) {
            ToastUtil.showToast(this, errorEvent.getDisplayMessage());
        } else if (tag == 3) {
            ivConfirm.setClickable(true);
            ToastUtil.showToast(this, errorEvent.getDisplayMessage());
        } else if (tag == 4) {
            ivConfirm.setClickable(true);
            ToastUtil.showToast(this, errorEvent.getDisplayMessage());
        } else if (tag == 2) {
            mToolbar.getMenu().findItem(R.id.diet_info_delete).setCheckable(true);
            ToastUtil.showToast(this, errorEvent.getDisplayMessage());
        }
    }


    @Override
    protected void afterViewModelBound() {
        loadData(false);
    }

    /**
     * The view model's meal type and day are set before a button is selected, because the select
     * methods overwrite mealType and submitRecord reads both. A meal type that matches none of the
     * three selects no button and keeps the intent value.
     */
    private void loadData(boolean isRefresh) {
        if (getViewModel() != null) {
            getViewModel().mealType = mealType;
            getViewModel().day = day;
            if (getViewModel().mealType == MealTimeType.dinner.getValue()) {

                selectDinner();
            } else if (getViewModel().mealType == MealTimeType.breakfast.getValue()) {
                selectBreakfast();
            } else if (getViewModel().mealType == MealTimeType.lunch.getValue()) {
                selectLunch();
            }
            // afterViewModelBound passes false here, so the first-load path reports as tag 0.
            getViewModel().loadItemDetail(isRefresh, foodId);
        }
    }

    /**
     * isFirstLoad is true for the first load (tag 0) and false for a pull-to-refresh (tag 1). In edit
     * mode the first load shows the stored content from the intent, and a refresh keeps the
     * current foodAmount so the user's edit survives. In add mode both loads reset to the first
     * special unit's content, or to the food's reference content when there are no special units.
     */
    private void showFoodDetail(DietFoodDetailResponse needResponse, boolean isFirstLoad) {
        if (needResponse != null) {
            // Stored before the branches so the add event always carries the unit of the latest
            // detail.
            unit = needResponse.getUnit();
            if (isFirstLoad) {
                if (mode == MODE_EDIT) {
                    List<SpecialUnit> specialUnit = needResponse.getSpecialUnit();
                    if (specialUnit != null && specialUnit.size() > 0) {
                        specialUnitAdapter.setUnits(specialUnit);
                        // In edit mode the first special unit supplies the image and selection,
                        // but the amount is the stored content, not that unit's content.
                        specialUnit.get(0).localIsSelect = true;
                        loadFoodImage(specialUnit.get(0).getImgUrl(), needResponse.getName());
                        fnsv.setUnit(needResponse.getUnit());
                        fnsv.setValueWithoutAnimator(content);
                        updateNutrition(content);
                        getViewModel().foodAmount = content;
                        llEmpty.setVisibility(View.INVISIBLE);
                    } else {

                        fnsv.setUnit(needResponse.getUnit());
                        loadFoodImage(needResponse.getImgUrl(), needResponse.getName());
                        fnsv.setValueWithoutAnimator(content);
                        updateNutrition(content);
                        getViewModel().foodAmount = content;
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    List<SpecialUnit> specialUnit = needResponse.getSpecialUnit();
                    if (specialUnit != null && specialUnit.size() > 0) {
                        specialUnitAdapter.setUnits(specialUnit);
                        specialUnit.get(0).localIsSelect = true;
                        loadFoodImage(specialUnit.get(0).getImgUrl(), needResponse.getName());
                        fnsv.setUnit(needResponse.getUnit());
                        // Example: a first unit of 150.0 shows 150 on the selector and stores 150
                        // as foodAmount; a unit of 0.5 stores 0, which the confirm handler then
                        // rejects.
                        fnsv.setValueWithoutAnimator(specialUnit.get(0).getContent());
                        updateNutrition(specialUnit.get(0).getContent());
                        getViewModel().foodAmount = (int) specialUnit.get(0).getContent();
                        llEmpty.setVisibility(View.INVISIBLE);
                    } else {
                        fnsv.setUnit(needResponse.getUnit());
                        loadFoodImage(needResponse.getImgUrl(), needResponse.getName());
                        fnsv.setValueWithoutAnimator(needResponse.getContent());
                        updateNutrition(needResponse.getContent());
                        getViewModel().foodAmount = (int) needResponse.getContent();
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (mode == MODE_EDIT) {
                    List<SpecialUnit> specialUnit = needResponse.getSpecialUnit();
                    if (specialUnit != null && specialUnit.size() > 0) {
                        specialUnitAdapter.setUnits(specialUnit);
                        specialUnit.get(0).localIsSelect = true;
                        loadFoodImage(specialUnit.get(0).getImgUrl(), needResponse.getName());
                        fnsv.setUnit(needResponse.getUnit());
                        // A refresh leaves foodAmount as it is, so the user's current edit is
                        // kept.
                        fnsv.setValueWithoutAnimator(getViewModel().foodAmount);
                        updateNutrition(getViewModel().foodAmount);
                        llEmpty.setVisibility(View.INVISIBLE);
                    } else {
                        fnsv.setUnit(needResponse.getUnit());
                        loadFoodImage(needResponse.getImgUrl(), needResponse.getName());
                        fnsv.setValueWithoutAnimator(getViewModel().foodAmount);
                        updateNutrition(getViewModel().foodAmount);
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    List<SpecialUnit> specialUnit = needResponse.getSpecialUnit();
                    if (specialUnit != null && specialUnit.size() > 0) {
                        specialUnitAdapter.setUnits(specialUnit);
                        specialUnit.get(0).localIsSelect = true;
                        loadFoodImage(specialUnit.get(0).getImgUrl(), needResponse.getName());
                        fnsv.setUnit(needResponse.getUnit());
                        fnsv.setValueWithoutAnimator(specialUnit.get(0).getContent());
                        updateNutrition(specialUnit.get(0).getContent());
                        getViewModel().foodAmount = (int) specialUnit.get(0).getContent();
                        llEmpty.setVisibility(View.INVISIBLE);
                    } else {
                        fnsv.setUnit(needResponse.getUnit());
                        loadFoodImage(needResponse.getImgUrl(), needResponse.getName());
                        fnsv.setValueWithoutAnimator(needResponse.getContent());
                        updateNutrition(needResponse.getContent());
                        getViewModel().foodAmount = (int) needResponse.getContent();
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Runs for every non-null detail, after the amount branches. Long names are cut with
            // an ellipsis on a single line.
            setToolbarTitle(needResponse.getName());
            if (mTitleTv != null) {
                mTitleTv.setSingleLine(true);
                mTitleTv.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

    }

    /**
     * Glide is asked to load even for an empty url, so the error drawable appears and the name
     * text covers for the missing picture. A non-empty url clears the name text first.
     */
    private void loadFoodImage(String url, final String name) {
        if (TextUtils.isEmpty(url)) {
            showFoodNameNoPic(name);
        } else {
            tvFoodNameNoPic.setText("");
        }
        Glide.with(this)
                .load(url)
                .asBitmap().format(DecodeFormat.PREFER_ARGB_8888).listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {

                showFoodNameNoPic(name);
                // Returning false lets Glide apply the error drawable as usual after the name text
                // is set.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).error(R.drawable.diet_food_long_default_bg).into(ivFood);
    }

    // Without a picture, the first four characters of the name are shown instead
    private void showFoodNameNoPic(String name) {
        // Null, empty and names of four characters or fewer are shown whole; longer ones keep the
        // first four, so "Chicken" becomes "Chic".
        if (TextUtils.isEmpty(name) || name.length() <= 4) {
            tvFoodNameNoPic.setText(name);
        } else {
            tvFoodNameNoPic.setText(name.substring(0, 4));
        }
    }


    /**
     * Scales each per-reference value linearly. With a reference content of 100, protein 20 and
     * count 150, protein is 150 / 100 * 20 = 30. It does nothing until a detail is loaded, so
     * early selector changes leave the labels as they are.
     */
    private void updateNutrition(double count) {
        if (foodDetail == null) {
            return;
        }
        protein = count / foodDetail.getContent() * foodDetail.getProtein();
        calorie = count / foodDetail.getContent() * foodDetail.getCalorie();
        carbohydrate = count / foodDetail.getContent() * foodDetail.getCarbohydrate();
        fat = count / foodDetail.getContent() * foodDetail.getFat();
        tvAxunge.setText(DensityUtils.formatNumber(fat));
        tvCarbohydrate.setText(DensityUtils.formatNumber(carbohydrate));
        tvProtein.setText(DensityUtils.formatNumber(protein));

        tvCalorie.setTypeface(numberTypeface);
        // Calorie is divided by 1000 for display, the same scaling the add event applies before
        // truncating to int.
        tvCalorie.setText(DensityUtils.formatCalorie(calorie / 1000));
        // Passes the same count on to the adapter so the selected unit reflects the current
        // amount.
        specialUnitAdapter.updateSelectedCapacity(count);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_meal_layout;
    }
}
