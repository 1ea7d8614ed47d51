/*
 * Shows course labels beside course intros, fed by CourseIntroViewModel through the BaseFragment
 * event callbacks. loadData asks for labels. A tag-0 DataEvent brings labels and intros together
 * and fills both adapters, while tag-3 and tag-4 events replace only the intro list. Tapping a
 * label calls loadIntro unless isLoading is set, and an IntHolder posted on EventBus moves the
 * label selection by index. CommonView reflects the loading, error and content states of the tag-0
 * request only.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.ExclusiveCourseAdapter;
import com.lormevio.sports.fitness.adapter.ExclusiveCourseLabelAdapter;
import com.lormevio.sports.fitness.data.eventData.IntHolder;
import com.lormevio.sports.fitness.data.response.CourseLabelAndIntro;
import com.lormevio.sports.fitness.viewmodel.CourseIntroViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.bounceview.BounceRecyclerWrapper;
import com.lormevio.sports.fitness.widget.bounceview.BounceTouchHelper;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExclusiveCourseFragment extends BaseFragment<CourseIntroViewModel>{
    private static final String VIEW_MODEL_TAG = "ExclusiveCourseViewModel";
    @BindView(R.id.intro_recyclerview)
    RecyclerView introRecycler;
    @BindView(R.id.label_recyclerview)
    RecyclerView labelRecycler;
    @BindView(R.id.commonview)
    CommonView commonview;

    private ExclusiveCourseLabelAdapter labelAdapter;
    private ExclusiveCourseAdapter introAdapter;

    private boolean isInitialized = false;
    /**
     * Checked by the label listener before it calls loadIntro; every data or error event clears
     * it.
     */
    private boolean isLoading = false;

    @Override
    protected void initViews(View view) {
        setupViews();
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        super.onPageStateEvent(event);
        int tag = event.getType();
        isLoading = false;
        // A tag-0 failure swaps the page for CommonView's error state and also toasts the message.
        // The reload listener set in setupViews retries from that error state.
        if(tag == 0) {
            if(event.isOtherError()) {
                commonview.showError(event.getDisplayMessage());
            }else {
                commonview.showError(event.getDisplayMessage());
            }
            ToastUtil.showToast(getActivity(), event.getDisplayMessage());
        } else if (3 == tag) {
            ToastUtil.showToast(getActivity(), event.getDisplayMessage());
            introAdapter.setCourses(null);
        } else if (4 == tag) {
            ToastUtil.showToast(getActivity(), event.getDisplayMessage());
            introAdapter.setCourses(null);
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        super.onNavigationEvent(event);
        // Only the start of a tag-0 load shows the loading view. Its end is left to onMessageEvent
        // or onPageStateEvent, which switch CommonView to content or error.
        if(event.getTag() == 0 && event.isLoading()) {
            commonview.showLoading();
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        int tag = event.getTag();
        isLoading = false;
        if(tag == 0) {
            commonview.showContent();
            CourseLabelAndIntro data = (CourseLabelAndIntro) event.getData();
            // Flags the first label selected before handing the list over, so it appears chosen
            // alongside its intros. get(0) throws IndexOutOfBoundsException if the label list is
            // empty.
            data.getLableList().get(0).setSelect(true);
            labelAdapter.setLabels(data.getLableList());
            introAdapter.setCourses(data.getIntroList());
        } else if (3 == tag) {
            introAdapter.setCourses((List) event.getData());
            // Returns to the top so a new list is not shown at the old scroll offset.
            introRecycler.scrollToPosition(0);
        } else if (4 == tag) {
            introAdapter.setCourses((List) event.getData());
            introRecycler.scrollToPosition(0);
        }
    }

    @Override
    protected void loadData() {
        if(getViewModel() != null) {
            getViewModel().loadLabels();
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Requests EventBus registration from the base class, which onSelectIndex relies on to
        // receive IntHolder posts.
        return true;
    }

    /**
     * MAIN delivers the post on the UI thread, so the adapter can be changed directly. The null
     * check covers a post that arrives before setupViews has built the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectIndex(IntHolder holder) {
        if(labelAdapter != null) {
            labelAdapter.select(holder.getValue());
        }
    }

    private void setupViews() {
        labelRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        introRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        labelAdapter = new ExclusiveCourseLabelAdapter(getActivity(), new ExclusiveCourseLabelAdapter.OnLabelSelectListener() {
            @Override
            public boolean onLabelSelect(int pos, CourseLable lable) {
                // While isLoading is set, no request is sent and false is returned to the adapter.
                if(!isLoading) {
                    getViewModel().loadIntro(lable);
                }
                return !isLoading;
            }
        });
        labelRecycler.setAdapter(labelAdapter);
        introAdapter = new ExclusiveCourseAdapter(getActivity());
        // attaches the bounce effect to the intro list
        new BounceTouchHelper(new BounceRecyclerWrapper(introRecycler));
        introRecycler.setAdapter(introAdapter);

        commonview.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exclusive_course_layout;
    }

    @Override
    protected String getPageName() {
        return "专属训练标签页";
    }
}
