/*
 * Builds the final custom-training selection screen from a ProfileExamInfo passed in the arguments
 * and sends the user's choices back to an ExamView. handleArguments flattens four option groups
 * (intensity, target, body position, equipment) into one list, with a header item before each
 * group. It preselects some choices and records their list indexes. initViews passes that list and
 * those indexes to CustomDetailAdapter in a three-column grid, so handleArguments must run first.
 * The submit button reads the current selections back from the adapter, checks each group, and
 * forwards them to the weakly held callback set through setView.
 */
package com.lormevio.sports.fitness.guide.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.CourseListItem;
import com.lormevio.sports.fitness.guide.adapter.CustomDetailAdapter;
import com.lormevio.sports.fitness.guide.data.ExamChoiceInfo;
import com.lormevio.sports.fitness.guide.data.ProfileExamInfo;
import com.lormevio.sports.fitness.guide.exam.ExamPresenter;
import com.lormevio.sports.fitness.guide.exam.ExamView;
import com.lormevio.sports.fitness.guide.span.SpanHelper;
import com.pelrorex.tryfits.common.base.BaseTabFragment;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description : 选择解决方案相关选项 </p>
 */

public class CustomTrainDetailFragment extends BaseTabFragment implements ExamPresenter {
    @BindView(R.id.img_top_bg)
    ImageView imgTopBg;
    @BindView(R.id.tv_step_guide)
    TextView tvStepGuide;
    @BindView(R.id.tv_step_tip)
    TextView tvStepTip;
    @BindView(R.id.trainRecyclerView)
    RecyclerView trainRecyclerView;
    @BindView(R.id.custom_submit_common)
    TextView customSubmitCommon;
    /**
     * Flat display list of headers (type 1) and choices (types 2 to 5); its indexes are the
     * positions stored in the selection fields and maps below.
     */
    private List<CourseListItem> trainItems;
    private CustomDetailAdapter detailAdapter;
    private String stepName;

    /**
     * Keyed by list index; holds every position item, since all of them start selected.
     */
    private SparseArray<ExamChoiceInfo> positionMap;
    /**
     * Keyed by list index; holds only the first equipment item, the one preselected.
     */
    private SparseArray<ExamChoiceInfo> equipmentMap;
    /**
     * Held weakly so the fragment does not keep the ExamView alive; submit does nothing if setView
     * was never called or the view has been collected.
     */
    WeakReference<ExamView>stepCallback;
    /**
     * List indexes of the preselected first intensity and target items; each stays at its default
     * of 0 when its list is null or empty.
     */
    private int selectedIntensityPos;
    private int selectedTemplatePos;
    /**
     * Pixel spacings set in initViews and read by the item decoration for every non-header item.
     */
    private int itemSpacingH;
    private int itemSpacingV;

    @Override
    protected void handleArguments(@NonNull Bundle data) {
        // Falls back to "7/7" when no step name was passed.
        stepName = data.getString("stepName","7/7");
        ProfileExamInfo examInfo = data.getParcelable("data");
        trainItems = new ArrayList<>();
        // pos always equals trainItems.size() before each add, so it is the index the next item
        // will take; with 2 intensities and 3 targets, headers sit at 0 and 3, intensities at 1
        // and 2, and targets at 4 to 6.
        int pos = 0;
        // 第一项
        List<ExamChoiceInfo> infoList = examInfo.getIntensityList();
        boolean isFirstIntensity = true;
        trainItems.add(new CourseListItem(1,"训练强度"));
        pos += 1;
        if (infoList != null) {
            for (ExamChoiceInfo info : infoList) {
                // Marks only the first intensity selected and clears the flag on the rest, so
                // exactly one starts chosen.
                info.setSelect(isFirstIntensity);
                if(isFirstIntensity){
                    selectedIntensityPos = pos;
                    isFirstIntensity = false;
                }
                trainItems.add(new CourseListItem(2, info));
                pos ++;
            }
        }
        // 第二项
        trainItems.add(new CourseListItem(1,"训练目标"));
        pos += 1;
        infoList = examInfo.getTemplateList();
        if (infoList != null) {
            boolean isFirstTarget = true;
            for (ExamChoiceInfo info : infoList) {
                info.setSelect(isFirstTarget);
                if(isFirstTarget){
                    selectedTemplatePos = pos;
                    isFirstTarget = false;
                }
                // pos was recorded above before this increment, so the stored index still matches
                // the item added next.
                pos ++;
                trainItems.add(new CourseListItem(3, info));
            }
        }
        // 第三项
        trainItems.add(new CourseListItem(1,"训练部位"));
        pos += 1;
        infoList = examInfo.getPositionList();
        positionMap = new SparseArray<>();
        if (infoList != null) {
            for (ExamChoiceInfo info : infoList) {
                // Every body position starts selected, and each index goes into positionMap for
                // the adapter.
                info.setSelect(true);
                positionMap.put(pos,info);
                pos ++;
                trainItems.add(new CourseListItem(4, info));
            }
        }
        // 第四项
        trainItems.add(new CourseListItem(1,"选择器械"));
        pos += 1;
        infoList = examInfo.getEquipmentList();
        equipmentMap = new SparseArray<>();
        if (infoList != null) {
            boolean isFirstEquipment = true;
            for (ExamChoiceInfo info : infoList) {
                // Same single-choice preselection as intensity, but the first item's index goes
                // into equipmentMap instead of an int field.
                info.setSelect(isFirstEquipment);
                if(isFirstEquipment){
                    equipmentMap.put(pos,info);
                    isFirstEquipment = false;
                }
                pos ++;
                trainItems.add(new CourseListItem(5, info));
            }
        }
    }

    @Override
    public void setView(ExamView view) {
        this.stepCallback = new WeakReference<>(view);
    }

    @Override
    protected void initViews(View view) {
        imgTopBg.setBackgroundResource(R.drawable.custom_step_top_bg_3);
        // Three columns laid out vertically; headers and choices share this grid.
        trainRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        tvStepGuide.setTypeface(DensityUtils.getTypeface(getContext()));
        // Renders the step counter, such as "7/7", through SpanHelper with the custom typeface set
        // above.
        SpanHelper.setUnitSizeText(stepName,tvStepGuide);
        // Checks the four groups in display order and stops at the first empty one with a toast,
        // so the callback only ever gets a full set of answers.
        customSubmitCommon.setOnClickListener(v->{
            int intensityPos = detailAdapter.getSelectedValue();
            // The adapter reports -1 when no intensity is chosen.
            if(intensityPos == -1){
                ToastUtil.showToast(getContext(),"请选择训练强度");
                return;
            }
            String targetPos = detailAdapter.getSelectedId();
            if (TextUtils.isEmpty(targetPos)) {
                ToastUtil.showToast(getContext(),"请选择训练目标");
                return;
            }
            List<Integer> trainPos = detailAdapter.getOptionValues();
            // Only null counts as missing here; an empty list passes this check.
            if (trainPos == null) {
                ToastUtil.showToast(getContext(),"请选择训练部位");
                return;
            }
            List<Integer> equipmentPos = detailAdapter.getExtraValues();
            if (equipmentPos == null) {
                ToastUtil.showToast(getContext(),"请选择训练器械");
                return;
            }
            // The answers are dropped silently if the callback is unset or already collected.
            if(stepCallback != null && stepCallback.get() != null){
                stepCallback.get().onSubmitAnswers(intensityPos,targetPos,trainPos,equipmentPos);
            }
        });
        // Uses the positions computed in handleArguments, which must have run before this.
        detailAdapter = new CustomDetailAdapter(trainItems,selectedIntensityPos,selectedTemplatePos,positionMap,equipmentMap);
        trainRecyclerView.setAdapter(detailAdapter);
        // 10dp and 9dp are converted to pixels once here rather than on every layout pass.
        itemSpacingH = DensityUtils.dp2px(getContext(),10.0F);
        itemSpacingV = DensityUtils.dp2px(getContext(),9.0F);
        trainRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
                // Only adapter position 0, the first header, gets a 26dp top gap.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtils.dp2px(getContext(),26.0F);
                }
                // Items with view type 1 get no right or bottom gap; all other items get 10dp on
                // the right and 9dp below.
                if(layoutManager != null && layoutManager.getItemViewType(view) != 1) {
                    outRect.right = itemSpacingH;
                    outRect.bottom = itemSpacingV;
                }
            }
        });
        tvStepTip.setText("私人定制训练方案");
    }

    /**
     * The keys must match those read in handleArguments.
     */
    public static CustomTrainDetailFragment newInstance(String stepName, ProfileExamInfo response) {
        CustomTrainDetailFragment fragment = new CustomTrainDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("stepName",stepName);
        bundle.putParcelable("data", response);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // Layout that supplies the views bound by CustomTrainDetailFragment_ViewBinding.
        return R.layout.fragment_custom_train_detail_layout;
    }
}
