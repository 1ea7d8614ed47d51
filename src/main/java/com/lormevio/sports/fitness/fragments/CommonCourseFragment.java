/*
 * Shows a list of course labels and a list of course introductions for the selected label.
 * loadData asks the view model for labels and introductions together, and the result arrives with
 * tag 0. Clicking a label calls loadCourseByCategory, whose result arrives with tag 3 or 4 and
 * replaces the introduction list. The loading flag is cleared on every data and error event and
 * gates label clicks.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.CourseLabelAdapter;
import com.lormevio.sports.fitness.adapter.NewCoursIntroAdapter;
import com.lormevio.sports.fitness.data.response.CourseLabelAndIntro;
import com.lormevio.sports.fitness.viewmodel.CourseListViewModel;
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

public class CommonCourseFragment extends  BaseFragment<CourseListViewModel>
{
    private static final String TAG = "CommonCourseFragment";
    @BindView(R.id.intro_recyclerview)
    RecyclerView introRecycler;

    @BindView(R.id.label_recyclerview)
    RecyclerView labelRecycler;

    @BindView(R.id.commonview)
    CommonView commonview;

    private CourseLabelAdapter labelAdapter;
    private NewCoursIntroAdapter introAdapter;
    private boolean labelLoading = false;
    private boolean loading = false;

    @Override
    protected void initViews(View view) {
        setupViews();
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        // Type 0 failures replace the whole page with a generic or network error view plus a
        // toast. Types 3 and 4, failed category loads, show a toast and clear the introduction
        // list by passing null.
        super.onPageStateEvent(errorEvent);
        int type = errorEvent.getType();
        loading = false;
        if(type == 0) {
            if (errorEvent.isOtherError()) {
                commonview.showError(errorEvent.getDisplayMessage());
            } else {
                commonview.showNetworkError(errorEvent.getDisplayMessage());
            }
            ToastUtil.showToast(getActivity(), errorEvent.getDisplayMessage());
        }else if(3 == type){
            ToastUtil.showToast(getActivity(), errorEvent.getDisplayMessage());
            introAdapter.setCourses((List) null);
        }else if(4 == type){
            ToastUtil.showToast(getActivity(), errorEvent.getDisplayMessage());
            introAdapter.setCourses((List) null);
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        super.onNavigationEvent(loadingEvent);
        if (loadingEvent.getTag() == 0
                && loadingEvent.isLoading()) {
            commonview.showLoading();
        }
    }

    @Override
    protected void onMessageEvent(DataEvent messageEvent) {
        int type = messageEvent.getTag();
        // Cleared before the tag is checked, so an event with any tag re-enables label clicks.
        loading = false;
        if (type == 0) {
            commonview.showContent();
            // The first label is marked selected before the list reaches the adapter, so the label
            // list opens with entry 0 highlighted.
            CourseLabelAndIntro labelAndIntro = (CourseLabelAndIntro)messageEvent.getData();
            ((CourseLable) labelAndIntro.getLableList().get(0)).setSelect(true);
            labelAdapter.setLabels(labelAndIntro.getLableList());
            introAdapter.setCourses(labelAndIntro.getIntroList());
        }else if(3 == type
                ||4 == type){
            // Tags 3 and 4 both carry a plain course list for the clicked category.
            introAdapter.setCourses((List)messageEvent.getData());
            // Jumps back to the top because the new category's courses replace the old ones.
            introRecycler.scrollToPosition(0);
        }
    }


    @Override
    protected void loadData() {
       if(getViewModel()!=null) {
           getViewModel().loadLabelsAndIntro();
       }
    }


    private void setupViews(){
        //课程标签
        labelRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        introRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置数据
        labelAdapter = new CourseLabelAdapter(getActivity(), new CourseLabelAdapter.LabelSelectListener() {
            @Override
            public boolean onLabelClick(int position, String lable) {
                // The category load is sent only when no request is marked as running. The same
                // result is returned, so the adapter is told whether the load was sent.
                if(!loading) {
                    getViewModel().loadCourseByCategory(lable);
                }
                return !loading;
            }
        });
        labelRecycler.setAdapter(labelAdapter);
        //课程介绍
        introAdapter = new NewCoursIntroAdapter(getActivity());
        //设置弹性效果
        BounceRecyclerWrapper recyclerViewWrapper = new BounceRecyclerWrapper(introRecycler);
        BounceTouchHelper bounceTouchHelper = new BounceTouchHelper(recyclerViewWrapper);
        introRecycler.setAdapter(introAdapter);
        // Reloading from the error view repeats the combined label and introduction load.
        commonview.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_course_layout;
    }

    @Override
    protected String getPageName() {
        return "普通训练标签页";
    }
}
