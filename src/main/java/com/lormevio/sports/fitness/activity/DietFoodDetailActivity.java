/*
 * Shows the nutrition details of one food from JSON passed in the launching Intent, and can reload
 * them through the view model. initViews parses the JSON into detailResponse, then initViews2 sets
 * fonts and the trace-element list before the first showDetail call. A refresh result arrives as a
 * DataEvent with tag 1; it replaces detailResponse and renders again through the same showDetail
 * path. Loading events with tag 1 stop the refresh spinner, and error events of type 1 are shown
 * as a toast.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.DietNutrientElementAdapter;
import com.lormevio.sports.fitness.data.response.DietFoodDetailResponse;
import com.lormevio.sports.fitness.viewmodel.ItemDetailViewModel2;
import com.google.gson.Gson;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

public class DietFoodDetailActivity extends IBaseActivity<ItemDetailViewModel2> {


    @BindView(R.id.mToolbar)
    Toolbar mToolbar;

    @BindView(R.id.mTitleTv)
    TextView mTitleTv;

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.toolbar_mid_textview)
    TextView toolbarMidTextview;
    @BindView(R.id.toolbar_end_textview)
    TextView toolbarEndTextview;
    @BindView(R.id.civ_content)
    ImageView civContent;
    @BindView(R.id.tv_food_name_no_pic)
    TextView tvFoodNameNoPic;
    @BindView(R.id.t_content)
    TextView tvContent;

    @BindView(R.id.tv_calorie)
    TextView tvCalorie;//热量
    @BindView(R.id.tv_calorie_name)
    TextView tvCalorieName;
    @BindView(R.id.tv_protein)
    TextView tvProtein;//蛋白质量
    @BindView(R.id.tv_protein_name)
    TextView tvProteinName;
    @BindView(R.id.tv_carbohydrate)
    TextView tvCarbohydrate;//碳水化合物
    @BindView(R.id.tv_carbohydrate_name)
    TextView tvCarbohydrateName;
    @BindView(R.id.tv_axunge)
    TextView tvAxunge;//脂肪
    @BindView(R.id.tv_axunge_name)
    TextView tvAxungeName;

    @BindView(R.id.tv_eat)
    TextView tvEat;

    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    @BindView(R.id.ll_head)
    LinearLayout llHead;

    private String foodId;
    private String foodDetailJson;
    private DietFoodDetailResponse detailResponse;
    private DietNutrientElementAdapter nutrientAdapter;

    public static String EXTRA_FOOD_ID = "FOOD_ID";
    public static String EXTRA_FOOD_CONTENT = "FOOD_CONTENT";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diet_food_detail_layout;
    }

    @Override
    protected void initViews() {
        // The id is kept only for refresh requests; the first screen is drawn entirely from the
        // JSON extra, without a network call.
        foodId = getIntent().getStringExtra(EXTRA_FOOD_ID);
        foodDetailJson = getIntent().getStringExtra(EXTRA_FOOD_CONTENT);
        // Every later step reads this parsed object, starting with the toolbar title on the next
        // line.
        detailResponse = new Gson().fromJson(foodDetailJson, DietFoodDetailResponse.class);
        setToolbarTitle(detailResponse.getName());
        // Guarded because mTitleTv may not exist in every layout this base activity uses; long
        // food names are cut to one line with a trailing ellipsis.
        if (mTitleTv != null) {
            mTitleTv.setSingleLine(true);
            mTitleTv.setEllipsize(TextUtils.TruncateAt.END);
        }
        // Must run before setupViews and after parsing: initViews2 creates nutrientAdapter, and
        // its final showDetail call needs both the adapter and detailResponse.
        initViews2();
        setupViews();

    }

    private void setupViews() {
        // Pull-to-refresh is turned off, so the listener below only runs if the layout is enabled
        // elsewhere or setRefreshing triggers it.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The result comes back through onMessageEvent with tag 1, and the spinner is
                // stopped by onNavigationEvent with the same tag.
                getViewModel().refreshItemDetail(true, foodId);
            }
        });
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        final int code = event.getTag();
        if (code == 1) {
            detailResponse = (DietFoodDetailResponse) event.getData();
            showDetail(detailResponse);
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int eventTag = event.getTag();
        boolean isLoading = event.isLoading();
        if (eventTag == 1) {
            if (!isLoading) mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        if (event.getType() == 1) {
            ToastUtil.showToast(getActivityContext(), event.getDisplayMessage());
        }
    }

    private void initViews2() {
        Typeface fontTypeface = DensityUtils.getTypeface(this);
        tvCalorie.setTypeface(fontTypeface);
        tvCalorieName.setTypeface(fontTypeface);
        tvAxunge.setTypeface(fontTypeface);
        tvAxungeName.setTypeface(fontTypeface);
        tvCarbohydrate.setTypeface(fontTypeface);
        tvCarbohydrateName.setTypeface(fontTypeface);
        tvProtein.setTypeface(fontTypeface);
        tvProteinName.setTypeface(fontTypeface);
        tvFoodNameNoPic.setTypeface(fontTypeface);
        // The adapter must exist before showDetail on the last line, which passes it the
        // trace-element list.
        nutrientAdapter = new DietNutrientElementAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvContent.setLayoutManager(layoutManager);
        rvContent.setAdapter(nutrientAdapter);
        showDetail(detailResponse);
    }

    /**
     * Callers pass the food as a JSON string, so the detail page can render without waiting for a
     * request.
     */
    public static void start(String foodDetailJson, String foodId, Context context) {
        Intent intent = new Intent(context, DietFoodDetailActivity.class);
        intent.putExtra(EXTRA_FOOD_ID, foodId);
        intent.putExtra(EXTRA_FOOD_CONTENT, foodDetailJson);
        context.startActivity(intent);
    }

    private void showDetail(DietFoodDetailResponse response) {
        // The stored calorie value is divided by 1000 before formatting; for example, 52000 is
        // formatted from 52.0. The other three macronutrients are formatted unchanged.
        tvCalorie.setText(DensityUtils.formatDecimal(response.getCalorie() / 1000d));
        tvProtein.setText(DensityUtils.formatNumber(response.getProtein()));
        tvAxunge.setText(DensityUtils.formatNumber(response.getFat()));
        tvCarbohydrate.setText(DensityUtils.formatNumber(response.getCarbohydrate()));
        tvEat.setText(DensityUtils.formatDecimal(response.getEdiblePortion()) + "%");
        // The serving amount and its unit are placed inside the fixed lead-in text above the
        // nutrient figures.
        tvContent.setText("每" + DensityUtils.formatDecimal(response.getContent()) + response.getUnit() + "可食部分含有");
        loadImage(response.getImgUrl(), response.getName());
        // The adapter gets the list even when it is null or empty; only the header row's
        // visibility depends on that case.
        nutrientAdapter.setElements(response.getTraceElements());
        if (response.getTraceElements() == null || response.getTraceElements().size() == 0) {
            // INVISIBLE rather than GONE keeps the header's space, so the layout below does not
            // shift.
            llHead.setVisibility(View.INVISIBLE);
        } else {
            llHead.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The picture slot shows the shortened name when there is no URL or the load fails. Otherwise
     * the text is cleared so a name from an earlier showDetail call does not show over the new
     * picture.
     */
    private void loadImage(String url, final String name) {
        if (TextUtils.isEmpty(url)) {
            showShortName(name);
        } else {
            tvFoodNameNoPic.setText("");
        }
        // Glide is still called with an empty URL, so the error drawable fills the image view in
        // that case as well.
        Glide.with(this)
                .load(url)
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception exception, String s, Target<Bitmap> target, boolean b) {
                        // Covers a URL that exists but fails to load; the name text appears over
                        // the error background.
                        showShortName(name);
                        // Returning false lets Glide continue its normal handling, so the error
                        // drawable set below is still applied.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, String s, Target<Bitmap> target, boolean b, boolean b1) {
                        return false;
                    }
                })
                .error(R.drawable.diet_food_long_default_bg)
                .into(civContent);
    }

    // Shows at most the first four characters of the food name in place of the picture
    private void showShortName(String name) {
        // A null, empty or short name of four characters or fewer is set as it is; for example, a
        // six-character name shows only its first four.
        if (!TextUtils.isEmpty(name) && name.length() > 4) {
            tvFoodNameNoPic.setText(name.substring(0, 4));
        } else {
            tvFoodNameNoPic.setText(name);
        }
    }

}
