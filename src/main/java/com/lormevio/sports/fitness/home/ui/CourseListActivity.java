/*
 * Shows a paged course list with a drop-down filter panel for label and equipment, driven by a
 * CourseListViewModel. The panel opens and closes through 350 ms ValueAnimators that slide it,
 * rotate two arrow icons and fade a mask, and the filtering flag blocks clicks while either
 * animation runs. Closing ends in applyFilter, which reloads courses only when the chosen tag or
 * equipment differs from the current one. The first data event seeds both adapters and the current
 * filter; later events append or replace course pages.
 */
package com.lormevio.sports.fitness.home.ui;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.IBaseActivity;
import com.lormevio.sports.fitness.adapter.baseadapter.EmptyLoadMoreListener;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.data.response.CourseLabelAndIntro;
import com.lormevio.sports.fitness.home.adapter.CourseFilterAdapter;
import com.lormevio.sports.fitness.home.adapter.CourseListAdapter;
import com.lormevio.sports.fitness.home.viewmodel.CourseListViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.List;

/**
 * 功能：训练课程列表页面
 */
public class CourseListActivity extends IBaseActivity<CourseListViewModel> {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.recycler_filter)
    RecyclerView recyclerFilter;
    @BindView(R.id.view_mask_bg)
    View viewMaskBg;
    @BindView(R.id.cl_filter_container)
    ConstraintLayout clFilterContainer;
    @BindView(R.id.search_submit)
    TextView searchSubmit;

    //commonview加载页
    @BindView(R.id.commonView)
    CommonView commonView;

    @BindView(R.id.img_equipment_arrow)
    ImageView imgEquipmentArrow;
    @BindView(R.id.img_tag_arrow)
    ImageView imgTagArrow;
    @BindView(R.id.tv_current_tag)
    TextView tvCurrentTag;
    @BindView(R.id.tv_current_equipment)
    TextView tvCurrentEquipment;
    @BindView(R.id.filter_container)
    ConstraintLayout filterContainer;

    private CourseListAdapter courseAdapter;
    private CourseFilterAdapter filterAdapter;
    /**
     * Pixel offsets for filter cells, set in initViews from DensityUtils.dp2px of 10; rightGap is
     * kept equal to gap.
     */
    private int gap = 0;
    private int rightGap = 0;

    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * True while a show or hide animation is in progress; onClick returns early while it is set,
     * so a second animation cannot start over a running one.
     */
    private boolean filtering;

    /**
     * The applied filter: tag and equipment go into every course request, tagName only into the
     * label text. All three are null until the first data event fills them.
     */
    private String equipment = null, tagName = null, tag = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_list_layout;
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(CourseListActivity.this));
        courseAdapter = new CourseListAdapter(CourseListActivity.this, true);
        courseAdapter.setEmptyViewEnabled(false)
                .setShowNoMore(true)
                .setEmptyViewEnabled(true)
                .setLoadMoreListener(new EmptyLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        super.onLoadMore();
                        // Next pages are requested with the current tag and equipment plus the
                        // last course id as cursor, so paging stays inside the active filter.
                        getViewModel().loadMoreFilteredCourses(tag, equipment, courseAdapter.getLastCourseId());
                    }
                }).setPageSize(20);
        recyclerView.setAdapter(courseAdapter);

        gap = DensityUtils.dp2px(getActivityContext(), 10.0F);
        rightGap = gap;
        recyclerFilter.setLayoutManager(new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
        recyclerFilter.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                    @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Reads the item's view type from the layout manager; titles are type 1 and span all
                // three columns.
                int position = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getItemViewType(view);
                // Title rows get no right or bottom gap.
                if (position != 1) {
                    // Every non-title cell gets a right and a bottom gap; with gap at 30 px,
                    // outRect becomes right 30 and bottom 30, spacing both columns and rows.
                    outRect.right = rightGap;
                    outRect.bottom = gap;
                }
            }
        });
        filterAdapter = new CourseFilterAdapter();
        recyclerFilter.setAdapter(filterAdapter);

        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                // A retry after a full-page error reruns the same request as afterViewModelBound.
                getViewModel().loadCourseList();
            }
        });
    }

    @OnClick({R.id.search_submit, R.id.filter_container, R.id.view_mask_bg})
    public void onClick(View view) {
        if (filtering) {
            return;
        }
        switch (view.getId()) {
            case R.id.filter_container:
                if (clFilterContainer.getVisibility() != View.VISIBLE) {
                    showFilter();
                } else {
                    hideFilter();
                }
                break;
            case R.id.search_submit:
                hideFilter();
                break;
        }
    }

    private void showFilter() {
        //显示遮罩
        clFilterContainer.setVisibility(View.VISIBLE);
        viewMaskBg.setVisibility(View.VISIBLE);

        // Drives value from 0 to 1 over 350 ms; each update derives arrow rotation, mask alpha and
        // panel offset from that one value.
        showAnimator = ValueAnimator.ofFloat(0, 1).setDuration(350);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Alpha peaks at 153/255 = 0.6 when value is 1; translationY is height × (value −
                // 1), so a 600 px panel starts at −600, is at −300 when value is 0.5 and comes to
                // rest at 0.
                float value = (float) animation.getAnimatedValue();
                //箭头旋转
                float prop = 90 * value;
                imgEquipmentArrow.setRotation(prop);
                imgTagArrow.setRotation(prop);

                //遮罩
                viewMaskBg.setAlpha(153 * value / 255);
                //平移
                clFilterContainer.setTranslationY(clFilterContainer.getMeasuredHeight() * (value - 1));
                if (clFilterContainer.getVisibility() != View.VISIBLE) {
                    clFilterContainer.setVisibility(View.VISIBLE);
                }
                // filtering stays true until the final update delivers exactly 1, which
                // ValueAnimator does at its end, so clicks resume only once the panel is fully
                // open.
                if (value != 1f) {
                    filtering = true;
                } else {
                    filtering = false;
                }
            }
        });
        showAnimator.start();
    }

    private void hideFilter() {
        // Runs value from 1 back to 0, so the offset and alpha formulas play the open animation in
        // reverse.
        hideAnimator = ValueAnimator.ofFloat(1, 0).setDuration(350);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The arrow angle is 360 − 270 × value: 90 at value 1, matching the open state,
                // and 360 at value 0, which looks the same as the closed angle of 0.
                float value = (float) animation.getAnimatedValue();
                //箭头旋转
                float prop = 360 - 270 * value;
                imgTagArrow.setRotation(prop);
                imgEquipmentArrow.setRotation(prop);
                //平移
                clFilterContainer.setTranslationY(clFilterContainer.getMeasuredHeight() * (value - 1));
                //遮罩
                viewMaskBg.setAlpha(153 * value / 255);

                // At the final value of 0 the panel and mask are hidden and the filter is applied,
                // so a new course request starts only after the panel has closed.
                if (value != 0f) {
                    filtering = true;
                } else {
                    filtering = false;
                    clFilterContainer.setVisibility(View.GONE);
                    viewMaskBg.setVisibility(View.GONE);
                    applyFilter();
                }
            }
        });
        hideAnimator.start();
    }

    private void applyFilter() {
        CourseLable filterTag = filterAdapter.getSelectedLabel();
        String filterTagName = filterTag.getLableName();
        String filterTagTag = filterTag.getTag();
        String filterEquipment = filterAdapter.getSelectedEquipment();
        // TextUtils.equals treats two nulls as equal. For example, with the tag unchanged and
        // equipment changed from the initial literal to another value, the second test is true and
        // courses reload; reselecting the same pair sends nothing.
        if (!TextUtils.equals(filterTagTag, this.tag) || !TextUtils.equals(filterEquipment, this.equipment)) {
            this.tagName = filterTagName;
            this.equipment = filterEquipment;
            this.tag = filterTagTag;
            tvCurrentTag.setText(tagName);
            tvCurrentEquipment.setText(equipment);
            getViewModel().loadCoursesByLabel(tag, equipment);
        }
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        super.onMessageEvent(dataEvent);
        int tag = dataEvent.getTag();
        // Tag 0 sets up the page: it shows content and the filter bar and takes the label at index
        // 1 as the starting filter, so the label list needs at least two entries. Equipment is set
        // to the same literal that is shown as its text.
        if (tag == 0) {
            commonView.showContent();
            //显示筛选
            filterContainer.setVisibility(View.VISIBLE);
            CourseLabelAndIntro data = (CourseLabelAndIntro) dataEvent.getData();
            CourseLable courseLable = data.getLableList().get(1);
            tagName = courseLable.getLableName();
            tvCurrentTag.setText(tagName);
            tvCurrentEquipment.setText("不限");
            this.tag = courseLable.getTag();
            this.equipment = "不限";
            courseAdapter.setTagFilter(tagName, this.tag);
            courseAdapter.setData(data.getIntroList());
            filterAdapter.setData(data.getList(), 1, 11);
        } else if (tag == 1) {
            // Tag 1 appends a page and tag 2 replaces the list; setTagFilter runs first in each
            // case so the adapter holds the current label before it receives items.
            courseAdapter.setTagFilter(tagName, this.tag);
            courseAdapter.addData((List) dataEvent.getData());
        } else if (tag == 2) {
            courseAdapter.setTagFilter(tagName, this.tag);
            courseAdapter.setData((List) dataEvent.getData());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        super.onNavigationEvent(loadingEvent);
        int tag = loadingEvent.getTag();
        boolean isLoading = loadingEvent.isLoading();
        // For tag 0 only the start of loading is acted on; the loading view gives way when a later
        // data or error event calls showContent or an error method.
        if (tag == 0) {
            if (isLoading) {
                commonView.showLoading();
            }
        } else if (tag == 2) {
            updateLoadingState(isLoading);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        super.onPageStateEvent(errorEvent);
        int type = errorEvent.getType();
        //列表的初始化操作失败
        if (type == 0) {
            // A first-load failure replaces the page with an error view, general or network by
            // isOtherError.
            if (errorEvent.isOtherError()) {
                commonView.showError(errorEvent.getDisplayMessage());
            } else {
                commonView.showNetworkError(errorEvent.getDisplayMessage());
            }
        } else if (type == 1) {
            // Type 1 is a next-page failure and also sets the adapter's load-more state to
            // ServiceError or NetError; type 2 shows the toast only.
            ToastUtil.showToast(getActivityContext(), errorEvent.getDisplayMessage());
            if (errorEvent.isOtherError()) {
                courseAdapter.setLoadMoreState(LoadMoreState.ServiceError);
            } else {
                courseAdapter.setLoadMoreState(LoadMoreState.NetError);
            }
        } else if (type == 2) {
            ToastUtil.showToast(getActivityContext(), errorEvent.getDisplayMessage());
        }
    }

    @Override
    protected void afterViewModelBound() {
        getViewModel().loadCourseList();
    }

    @Override
    protected String getToolbarTitle() {
        return "训练课程";
    }

    @Override
    protected String getPageName() {
        return super.getPageName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Running animators are cancelled so their update listeners stop touching views and
        // calling applyFilter after destruction; the fields are nulled to drop the animator
        // references.
        if (hideAnimator != null) {
            if (hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }
            hideAnimator = null;
        }
        if (showAnimator != null) {
            if (showAnimator.isRunning()) {
                showAnimator.cancel();
            }
            showAnimator = null;
        }
    }
}
