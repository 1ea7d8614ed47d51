/*
 * Lists one user's answers from MomentFeedViewModel, with paging on scroll, a back-to-top button,
 * likes, and a menu on each item for share, edit, report or delete. newInstance writes the user id
 * and the self flag into the arguments. handleArguments reads them and initViewModel passes the id
 * to the view model; the self flag also turns on the adapter's empty action. Tag 9 events belong
 * to the first load and tag 10 events to paging. The loadingMore flag follows them so the scroll
 * listener sends one page request at a time, anchored on the last answer id. A delete stores the
 * id in pendingDeleteId until the data tag 2 confirmation removes it from the adapter.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.EditArticleActivity;
import com.lormevio.sports.fitness.adapter.UserAnswerAdapter;
import com.lormevio.sports.fitness.data.response.LikeInfo;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.data.response.TimeLineModel;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.viewmodel.MomentFeedViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.LoadingDialog;
import com.lormevio.sports.fitness.widget.dialog2.ActionSheet;
import com.lormevio.sports.fitness.widget.dialog2.ShareDialog;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class UserAnswersFragment extends BaseFragment<MomentFeedViewModel> {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.gotoTopView)
    ImageView gotoTopView;

    private UserAnswerAdapter adapter;
    /**
     * True from when a page request is sent until a tag 9 or 10 loading event reports that it
     * ended; it keeps the scroll listener from sending repeat requests.
     */
    private boolean loadingMore = false;
    private ActionSheet actionSheet = null;
    private LoadingDialog reportDialog;
    private String userId;
    private boolean isSelf;
    /**
     * Id of the answer whose delete was last confirmed; the tag 2 handler reads no id from the
     * event, so the removal uses this one.
     */
    private String pendingDeleteId = null;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_moment_main_layout;
    }

    @Override
    protected String getPageName() {
        return "用户回答列表";
    }

    @Override
    protected void initViews(View rootView) {
        initRecyclerView();
        initListeners();
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        super.handleArguments(bundle);
        // The keys must match those written by newInstance; a missing user id key leaves userId
        // null.
        userId = bundle.getString("USER_ID.TAG");
        isSelf = bundle.getBoolean("SELF_ID.TAG");
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new UserAnswerAdapter(getActivity());
        // Relies on isSelf having been set by handleArguments before initViews runs.
        adapter.setEmptyActionEnabled(isSelf);
        mRecyclerView.setAdapter(adapter);
        // One ActionSheet is created here and reused for every menu; showMomentMenu gives it new
        // items each time.
        actionSheet = new ActionSheet(getActivity());
    }

    @Override
    protected void initViewModel() {
        // Passes the user id read in handleArguments so later loads fetch this user's answers.
        super.initViewModel();
        if (getViewModel() != null){
            getViewModel().setUserId(userId);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent stateEvent) {
        // Only a tag 9 first-load error shows on the whole page; every other type only shows a
        // toast.
        if (stateEvent.getType() == 9) {
            if(stateEvent.isOtherError()){
                mCommonView.showError(stateEvent.getDisplayMessage());
            }else{
                mCommonView.showNetworkError(stateEvent.getDisplayMessage());
            }
        } else {
            ToastUtil.showToast(getActivity(), stateEvent.getDisplayMessage());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent stateEvent) {
        if (stateEvent.getTag() == 9) {
            if (stateEvent.isLoading()) {
                mCommonView.showLoading();
            }
            // The first load also counts as in progress for paging, so scrolling can't ask for a
            // second page before the first one arrives.
            loadingMore = stateEvent.isLoading();
        } else if (stateEvent.getTag() == 10) {
            if(stateEvent.isLoading()){
                adapter.showLoadingFooter();
            }else{
                adapter.hideLoadingFooter();
            }
            loadingMore = stateEvent.isLoading();
        } else {
            // Any other tag uses the base class loading indicator.
            updateLoadingState(stateEvent.isLoading());
        }
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        int tag = dataEvent.getTag();
        // Tag 9 replaces the list, tag 10 appends a page, tag 2 confirms a delete, and tags 3 and
        // 4 confirm a like or an unlike for the row at the given position.
        if (tag == 9) {
            List<MomentInfo> momentList = ((TimeLineModel) dataEvent.getData()).getMoments();
            adapter.setData(momentList);
            mCommonView.showContent();
        } else if (tag == 10) {
            List<MomentInfo> momentList = ((TimeLineModel) dataEvent.getData()).getMoments();
            adapter.appendData(momentList);
        } else if (tag == 2) {
            ToastUtil.showToast(getActivity(), "删除成功");
            adapter.removeAnswer(pendingDeleteId);
        } else if (tag == 3) {
            LikeInfo likeInfo = (LikeInfo) dataEvent.getData();
            adapter.markLiked(likeInfo.getPosition(), likeInfo.getId());
        } else if (tag == 4) {
            LikeInfo likeInfo = (LikeInfo) dataEvent.getData();
            adapter.markUnliked(likeInfo.getPosition(), likeInfo.getId());
        }
    }

    @Override
    protected void loadData() {
        if (getViewModel() != null){
            getViewModel().loadType5Moments();
        }
    }

    /**
     * A refresh reloads the first page through loadData.
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    private void initListeners() {
        //回到顶部
        gotoTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.scrollToPosition(0);
                gotoTopView.setVisibility(View.GONE);
            }
        });
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Stops early if the activity is finishing, the network is down or the list has no
                // last answer id, for example when it is empty; in these cases the back-to-top
                // button is not updated either.
                if (getActivity().isFinishing()) return;
                if (!DensityUtils.isNetworkConnected(getActivity())) return;

                String lastAnchor = adapter.getLastAnswerId();
                if (lastAnchor == null) return;

                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastItemIndex = layoutManager.findLastVisibleItemPosition();
                // The back-to-top button appears once the last visible row index is 12 or more,
                // that is, from the thirteenth row onward.
                if (lastItemIndex >= 12) {
                    gotoTopView.setVisibility(View.VISIBLE);
                } else {
                    gotoTopView.setVisibility(View.GONE);
                }

                // Loads the next page when the adapter has not reached its end, no request is
                // running and the last visible row is the last item; with 20 items, index 19 plus
                // 1 equals the count of 20. loadingMore is set before the call so scroll events
                // during the request are ignored.
                if (!adapter.isReachedEnd() && !loadingMore && lastItemIndex + 1 == adapter.getItemCount()) {
                    loadingMore = true;
                    getViewModel().loadMoreType5Moments(adapter.getLastAnswerId());
                }
            }
        });

        adapter.setAnswerActionListener(new UserAnswerAdapter.AnswerActionListener() {
            @Override
            public void onDelete(MomentInfo moment) {
                showMomentMenu(moment);
            }

            @Override
            public void onLike(int position, String momentId) {
                getViewModel().likeMoment(momentId,position);
            }

            @Override
            public void onUnlike(int position, String momentId) {
                getViewModel().unlikeMoment(momentId,position);
            }
        });
    }

    private void showMomentMenu(final MomentInfo moment) {
        List<CharSequence> items = new ArrayList<>();
        if (!moment.isSelf()) {
            // Type 5 moments get no share entry, and edit appears only on one's own type 1
            // moments. The listener handles entries by their label, so their position in the list
            // doesn't matter.
            if (moment.getType() != 5){
                items.add("分享");
            }
            items.add("举报");
        } else {
            if (moment.getType() != 5){
                items.add("分享");
            }
            if (moment.getType() == 1){
                items.add("编辑");
            }
            items.add("删除");
        }
        actionSheet.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence text, int index) {
                // Matches on the label text, so these strings must equal the ones added above.
                String menu = text.toString();
                if (menu.equals("删除")) {
                    confirmDelete(moment.getId());
                }else if(menu.equals("分享")){
                    ShareDialog shareDialog = new ShareDialog(getActivity(), moment.getId(), moment, null);
                    shareDialog.show();
                }else if(menu.equals("举报")){
                    reportMoment(moment.getId());
                }else if(menu.equals("编辑")){
                    EditArticleActivity.startWithArticleId(getActivity(), moment.getId());
                }
            }
        }, items);
        actionSheet.show();
    }

    private void reportMoment(String momentId) {
        if (null == reportDialog) {
            reportDialog = new LoadingDialog();
        }
        reportDialog.show(getActivity(), momentId, null);
    }

    private void confirmDelete(final String momentId) {
        DialogHelper.showOptionDialog(getActivity(), "温馨提示", "是否确定删除该条动态？", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored once the request is sent and read when the tag 2 success event
                // arrives.
                getViewModel().deleteMoment(momentId);
                pendingDeleteId = momentId;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The report dialog is dismissed and released when the fragment is destroyed.
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;
        }
    }

    /**
     * Writes the arguments under the same keys that handleArguments reads and returns the fragment
     * as the base type.
     */
    public static BaseFragment<MomentFeedViewModel> newInstance(String userId, boolean isSelf) {
        UserAnswersFragment answerFragment = new UserAnswersFragment();
        Bundle args = new Bundle();
        args.putString("USER_ID.TAG", userId);
        args.putBoolean("SELF_ID.TAG", isSelf);
        answerFragment.setArguments(args);
        return answerFragment;
    }
}
