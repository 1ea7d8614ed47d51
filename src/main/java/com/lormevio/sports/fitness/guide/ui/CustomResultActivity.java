/*
 * Shows a body assessment report that is handed over in the launching Intent. The screen holds the
 * user's avatar and name, an overall grade icon, three scored metrics that each have a value, a
 * description and a progress bar, six body-area results, and a list of lessons. start puts the
 * report under the key "BodyReport", handleIntent reads it back and finishes the activity when it
 * is missing, and initViews then fills every view from it. The button logs an analytics event and
 * opens HomeActivity for user training.
 */
package com.lormevio.sports.fitness.guide.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.IBaseActivity;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.guide.adapter.CustomResultLessonAdapter;
import com.lormevio.sports.fitness.guide.data.BodyReportV2;
import com.lormevio.sports.fitness.guide.data.PositionScoreItem;
import com.lormevio.sports.fitness.guide.widget.BodyResultProgressView;
import com.lormevio.sports.fitness.widget.RoundImageView;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CustomResultActivity extends IBaseActivity {
    @BindView(R.id.img_score_result)
    ImageView imgScoreResult;
    @BindView(R.id.rig_user_avatar)
    RoundImageView rigUserAvatar;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_custom_result_tips)
    TextView tvUserCustomResultTips;
    @BindView(R.id.img_result_body_quality_header)
    ImageView imgResultBodyQualityHeader;
    @BindView(R.id.tv_shape_score)
    TextView tvShapeScore;
    @BindView(R.id.tv_shape_score_result)
    TextView tvShapeScoreResult;
    @BindView(R.id.brpv_shape_progress)
    BodyResultProgressView brpvShapeProgress;
    @BindView(R.id.tv_bmi_score)
    TextView tvBmiScore;
    @BindView(R.id.tv_bmi_score_result)
    TextView tvBmiScoreResult;
    @BindView(R.id.brpv_bmi_progress)
    BodyResultProgressView brpvBmiProgress;
    @BindView(R.id.tv_base_score)
    TextView tvBaseScore;
    @BindView(R.id.tv_base_score_result)
    TextView tvBaseScoreResult;
    @BindView(R.id.brpv_base_progress)
    BodyResultProgressView brpvBaseProgress;
    @BindView(R.id.tv_function_all)
    TextView tvFunctionAll;
    @BindView(R.id.tv_function_all_tips)
    TextView tvFunctionAllTips;
    @BindView(R.id.tv_function_bust)
    TextView tvFunctionBust;
    @BindView(R.id.tv_function_bust_tips)
    TextView tvFunctionBustTips;
    @BindView(R.id.tv_function_cpr)
    TextView tvFunctionCpr;
    @BindView(R.id.tv_function_cpr_tips)
    TextView tvFunctionCprTips;
    @BindView(R.id.tv_function_abdomen)
    TextView tvFunctionAbdomen;
    @BindView(R.id.tv_function_abdomen_tips)
    TextView tvFunctionAbdomenTips;
    @BindView(R.id.tv_function_lowerLimbs)
    TextView tvFunctionLowerLimbs;
    @BindView(R.id.tv_function_lowerLimbs_tips)
    TextView tvFunctionLowerLimbsTips;
    @BindView(R.id.tv_function_flexible)
    TextView tvFunctionFlexible;
    @BindView(R.id.tv_function_flexible_tips)
    TextView tvFunctionFlexibleTips;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.custom_submit_common)
    TextView customSubmitCommon;

    /**
     * Parcelable report from the Intent, read in handleIntent before initViews uses it.
     */
    private BodyReportV2 report;
    /**
     * Parallel arrays: entry i of the position score list goes to title view i and tip view i.
     */
    private TextView[] functionTitleViews = null;
    private TextView[] functionTipViews = null;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        report = intent.getParcelableExtra("BodyReport");
        // A missing or unreadable extra ends the screen, since every view is filled from the
        // report.
        if (report == null) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_result_score_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "身体评测";
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        recyclerView.setAdapter(new CustomResultLessonAdapter(report.getInfos()));
        // The array order fixes the mapping, so the first list item fills the "all" pair and the
        // last fills the "flexible" pair.
        functionTitleViews = new TextView[]{tvFunctionAll, tvFunctionBust, tvFunctionCpr, tvFunctionAbdomen,
                tvFunctionLowerLimbs, tvFunctionFlexible};
        functionTipViews = new TextView[]{tvFunctionAllTips, tvFunctionBustTips, tvFunctionCprTips, tvFunctionAbdomenTips,
                tvFunctionLowerLimbsTips, tvFunctionFlexibleTips};
        Glide.with(this).load(report.getAvatar()).dontAnimate().placeholder(R.drawable.default_avatar).into(rigUserAvatar);
        tvUserName.setText(report.getName());
        String score = report.getFinalScoreDesc();
        // The grade is lower-cased and turned into a drawable name looked up by name, e.g. "B"
        // becomes "score_b_icon". A null or empty grade leaves the image that the layout gives.
        if(!TextUtils.isEmpty(score)){
            score = score.toLowerCase();
            imgScoreResult.setImageResource(AppUtils.getDrawableId("score_"+score+"_icon"));
        }
        // The same custom typeface is used for the three numeric score views only.
        Typeface typeface = DensityUtils.getTypeface(this);
        tvShapeScore.setTypeface(typeface);
        tvBmiScore.setTypeface(typeface);
        tvBaseScore.setTypeface(typeface);

        // The shape score goes through formatNumber, while BMI and basal metabolism are joined
        // with "" and so show their plain default string form.
        tvShapeScore.setText(DensityUtils.formatNumber(report.getShape()));
        tvShapeScoreResult.setText(report.getShapeDesc());
        brpvShapeProgress.setProgress(report.getShapeProgress());

        tvBmiScore.setText(report.getBmi() + "");
        tvBmiScoreResult.setText(report.getBmiDesc());
        brpvBmiProgress.setProgress(report.getBmiProgress());

        tvBaseScore.setText(report.getBasalMetabolism() + "");
        tvBaseScoreResult.setText(report.getBasalMetabolismDesc());
        brpvBaseProgress.setProgress(report.getBasalMetabolismProgress());

        setPositionScores(report.getPositionScoreList());

        customSubmitCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before navigation starts.
                MobclickAgent.onEvent(CustomResultActivity.this.getActivityContext(), "CustomTrainStartButton");
                HomeActivity.startWithUserTrain(CustomResultActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires on every resume, so returning to this screen counts again.
        MobclickAgent.onEvent(this, "CustomTrainResultPage");
    }

    private void setPositionScores(List<PositionScoreItem> positionScoreList) {
        // Exactly six entries are needed, one per view pair; any other size, or null, leaves the
        // layout's own text and keeps the loop inside both arrays.
        if (positionScoreList == null || positionScoreList.size() != 6) {
            return;
        }
        for (int i = 0; i < positionScoreList.size(); i++) {
            final PositionScoreItem item = positionScoreList.get(i);
            // The score description fills the title view and the item name fills the tip view.
            functionTitleViews[i].setText(item.getScoreDesc());
            functionTipViews[i].setText(item.getName());
        }
    }

    /**
     * The report travels as a Parcelable extra under the same key that handleIntent reads.
     */
    public static void start(Context context, BodyReportV2 report) {
        Intent intent = new Intent(context, CustomResultActivity.class);
        intent.putExtra("BodyReport", report);
        context.startActivity(intent);
    }
}
