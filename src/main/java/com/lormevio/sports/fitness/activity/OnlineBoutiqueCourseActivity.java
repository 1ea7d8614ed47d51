/*
 * Loads one VIP course through VerifyCodeViewModel, using the id from the launch Intent, and binds
 * it to a BoutiqueCourseAdapter; the bottom text toggles its favourite state. Each add or remove
 * is followed by a fresh loadVipLesson, so the button label comes from the latest lesson reply
 * rather than being flipped locally. lesson also marks whether the page has content: while it is
 * null, loading and lesson errors use the full-page CommonView, and once it is set they no longer
 * cover the page.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.BoutiqueCourseAdapter;
import com.lormevio.sports.fitness.data.response.VipLesson;
import com.lormevio.sports.fitness.viewmodel.VerifyCodeViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

/**
 * Boutique (VIP) course: its introduction, or its plans once a member has added it to the
 * favourites. The bottom button adds or removes the course from the favourites.
 */
public class OnlineBoutiqueCourseActivity extends IBaseActivity<VerifyCodeViewModel> {

    private static final String EXTRA_COURSE_ID = "COURSE_ID";

    @BindView(R.id.commonview)
    CommonView commonview;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.favouriteTv)
    TextView favouriteTv;

    /**
     * Comes from the launch extra; a missing extra leaves it null, and that null is passed to
     * every request.
     */
    private String courseId;
    private VipLesson lesson;
    private BoutiqueCourseAdapter adapter;

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        courseId = intent.getStringExtra(EXTRA_COURSE_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_boutique_course_layout;
    }

    @Override
    protected String getPageName() {
        return "精品课程页";
    }

    @Override
    protected String getToolbarTitle() {
        return "精品课程";
    }

    @Override
    protected void initViews() {
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BoutiqueCourseAdapter();
        recyclerview.setAdapter(adapter);
        commonview.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().loadVipLesson(courseId);
            }
        });
        // Hidden until the first lesson arrives, so it cannot be tapped while the favourite state
        // is unknown.
        favouriteTv.setVisibility(View.GONE);
        favouriteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lesson == null) return;
                // The action follows the state of the last loaded lesson, not the button text.
                if (lesson.isFavourite()) {
                    getViewModel().removeFavourite(courseId);
                } else {
                    getViewModel().addFavourite(courseId);
                }
            }
        });
    }

    @Override
    protected void afterViewModelBound() {
        getViewModel().loadVipLesson(courseId);
    }

    @Override
    protected void onMessageEvent(@NonNull DataEvent event) {
        int tag = event.getTag();
        if (tag == VerifyCodeViewModel.REQUEST_LESSON) {
            commonview.showContent();
            lesson = (VipLesson) event.getData();
            adapter.bindLesson(lesson, -1);
            favouriteTv.setVisibility(View.VISIBLE);
            // The label follows the loaded lesson: remove wording when the course is a favourite,
            // add wording otherwise.
            favouriteTv.setText(lesson.isFavourite() ? "取消收藏" : "收藏");
        } else if (tag == VerifyCodeViewModel.REQUEST_ADD_FAVOURITE) {
            ToastUtil.showToast(this, "收藏成功!");
            // Reloading after a successful change refreshes both the list and the button label
            // from the returned lesson.
            getViewModel().loadVipLesson(courseId);
        } else if (tag == VerifyCodeViewModel.REQUEST_REMOVE_FAVOURITE) {
            ToastUtil.showToast(this, "取消收藏成功!");
            getViewModel().loadVipLesson(courseId);
        }
    }

    @Override
    protected void onNavigationEvent(@NonNull LoadingEvent event) {
        int tag = event.getTag();
        if (tag == VerifyCodeViewModel.REQUEST_LESSON) {
            // Only the first load covers the page; a reload after a favourite change keeps it.
            if (event.isLoading() && lesson == null) {
                commonview.showLoading();
            }
        } else if (tag == VerifyCodeViewModel.REQUEST_ADD_FAVOURITE || tag == VerifyCodeViewModel.REQUEST_REMOVE_FAVOURITE) {
            // Favourite requests show only the base activity's loading state and leave the course
            // on screen.
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent(@NonNull ErrorEvent event) {
        int type = event.getType();
        if (type == VerifyCodeViewModel.REQUEST_LESSON && lesson == null) {
            if (event.isOtherError()) {
                commonview.showError(event.getDisplayMessage());
            } else {
                commonview.showNetworkError(event.getDisplayMessage());
            }
        } else {
            // Favourite errors, and lesson errors once a lesson is shown, become a toast so the
            // content stays visible.
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    public static void start(Context context, String courseId) {
        Intent intent = new Intent(context, OnlineBoutiqueCourseActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        context.startActivity(intent);
    }
}
