/*
 * Shows the follow feed from SocialFollowViewModel: moments mixed with rows of recommended users.
 * It loads in the same three ways as a paged list, a first load on tag 0, pull-to-refresh on tag 1
 * and load-more on scroll to the end on tag 2, and a shared loadingMore flag keeps these loads
 * from overlapping. Row actions reach the fragment through the adapter's OnMomentActionListener
 * and go on to the view model, which answers with DataEvent tags 3 to 8; these patch single rows
 * or the recommendations in place. One reused ActionSheet offers a set of actions for a moment
 * that depends on who owns it and on its type. Results returned from another activity come in
 * through onActivityResult and update a row's like state and comment count.
 */
package com.lormevio.sports.fitness.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.EditArticleActivity;
import com.lormevio.sports.fitness.adapter.SocialFollowAdapter;
import com.lormevio.sports.fitness.data.enums.FollowType;
import com.lormevio.sports.fitness.data.response.LikeInfo;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.data.response.SocialFollowInfo;
import com.lormevio.sports.fitness.data.response.UserFollowInfo;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.viewmodel.SocialFollowViewModel;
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

public class SocialFollowFragment extends BaseFragment<SocialFollowViewModel> {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    /**
     * True while a first load, refresh or load-more is running; it is set from loading events and,
     * early, by the scroll listener.
     */
    private boolean loadingMore = false;
    /**
     * Created once in setupRecyclerView and refilled each time a row's menu opens, so one sheet
     * serves every row.
     */
    private ActionSheet actionSheet;
    private SocialFollowAdapter adapter;
    /**
     * Created on the first report, kept for later reports, and dismissed and dropped in
     * onDestroyView.
     */
    private LoadingDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_follow_main_layout;
    }

    @Override
    protected String getPageName() {
        return "首页关注页";
    }

    @Override
    protected void initViews(View rootView) {
        setupRecyclerView();
        setupListeners();
    }

    private void setupRecyclerView() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new SocialFollowAdapter(getActivity(), this);
        mRecyclerView.setAdapter(adapter);

        actionSheet = new ActionSheet(getActivity());
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        // Type 0 shows a full-page error, split into network and other failures; every other type,
        // including unknown ones, only shows a toast.
        switch (errorEvent.getType()) {
            case 0:
                if (errorEvent.isOtherError()) {
                    mCommonView.showError(errorEvent.getDisplayMessage());
                } else {
                    mCommonView.showNetworkError(errorEvent.getDisplayMessage());
                }
                break;
            default:
                ToastUtil.showToast(getActivity(), errorEvent.getDisplayMessage());
                break;
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        // Tags 0 to 2 drive the full-page spinner, the footer row and the swipe spinner, and they
        // mirror the loading state into loadingMore; any other tag goes to the base class's
        // updateLoadingState and leaves loadingMore alone.
        int tag = loadingEvent.getTag();
        if (tag == 0) {
            if (loadingEvent.isLoading()) {
                mCommonView.showLoading();
            }
            loadingMore = loadingEvent.isLoading();
        } else if (tag == 2) {
            if (loadingEvent.isLoading()) {
                adapter.showLoadMore();
            } else {
                adapter.removeLoadMoreItem();
            }
            loadingMore = loadingEvent.isLoading();
        } else if (tag == 1) {
            if (!loadingEvent.isLoading()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            loadingMore = loadingEvent.isLoading();
        } else {
            updateLoadingState(loadingEvent.isLoading());
        }
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        // Tags 0 and 1 both carry a SocialFollowInfo: 0 resets the adapter and swaps the page to
        // content, while 1 refreshes a list that is already shown. Tag 2 appends a raw List of
        // moments. Tags 3 and 4 carry a LikeInfo with a row position and a moment id. Tag 5
        // carries the id of the deleted moment. Tags 6 and 7 carry a UserFollowInfo with the outer
        // row position and the child position inside the recommendation row, and mark it follow or
        // clean. Tag 8 replaces the recommendations.
        int tag = dataEvent.getTag();
        if (tag == 0) {
            SocialFollowInfo socialFollowInfo = (SocialFollowInfo) dataEvent.getData();
            adapter.resetData(socialFollowInfo.getMomentInfos(), socialFollowInfo.getUserRecommendations());
            mCommonView.showContent();
        } else if (tag == 1) {
            SocialFollowInfo socialFollowInfo = (SocialFollowInfo) dataEvent.getData();
            adapter.refreshData(socialFollowInfo.getMomentInfos(), socialFollowInfo.getUserRecommendations());
        } else if (tag == 2) {
            List momentInfos = (List) dataEvent.getData();
            adapter.appendData(momentInfos);
        } else if (tag == 3) {
            LikeInfo likeInfo = (LikeInfo) dataEvent.getData();
            adapter.likeMoment(likeInfo.getPosition(), likeInfo.getId());
        } else if (tag == 4) {
            LikeInfo likeInfo = (LikeInfo) dataEvent.getData();
            adapter.unlikeMoment(likeInfo.getPosition(), likeInfo.getId());
        } else if (tag == 5) {
            String momentId = (String) dataEvent.getData();
            adapter.removeMoment(momentId);
        } else if (tag == 6) {
            UserFollowInfo userFollowInfo = (UserFollowInfo) dataEvent.getData();
            adapter.notifyRecommendationChanged(userFollowInfo.getPosition(), userFollowInfo.getChildPos(), FollowType.follow.getValue());
        } else if (tag == 7) {
            UserFollowInfo userFollowInfo = (UserFollowInfo) dataEvent.getData();
            adapter.notifyRecommendationChanged(userFollowInfo.getPosition(), userFollowInfo.getChildPos(), FollowType.clean.getValue());
        } else if (tag == 8) {
            List userFollowInfos = (List) dataEvent.getData();
            adapter.updateRecommendations(userFollowInfos);
        }
    }

    @Override
    protected void loadData() {
        if (getViewModel() != null) {
            getViewModel().loadInitialData();//do some init
        }
    }

    private void setupListeners() {
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refusing during another load stops a refresh from racing a page append;
                // returning does not stop the spinner, so it is cleared here.
                if (loadingMore) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // When offline, the view model is never called and no tag-1 event will stop the
                // spinner, so it is stopped here.
                if (!DensityUtils.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getActivity(), R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                } else {
                    getViewModel().loadData();
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (getActivity().isFinishing()) return;
                if (!DensityUtils.isNetworkConnected(getActivity())) {
                    return;
                }
                // A null last moment id means there is no cursor, so no further page is requested.
                if (adapter.getLastMomentId() == null) return;

                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // This fires only when the last row is visible, for example at position 9 of 10
                // rows (9 + 1 == 10). Setting loadingMore first blocks a duplicate request from
                // the next scroll-state change, and the id of the last moment is passed as the
                // cursor.
                if (!adapter.isNoMore() && !mSwipeRefreshLayout.isRefreshing() && !loadingMore && lastVisibleItem + 1 == adapter.getItemCount()) {
                    loadingMore = true;
                    getViewModel().loadFollowFeed(adapter.getLastMomentId());
                }
            }

        });

        adapter.setOnMomentActionListener(new SocialFollowAdapter.OnMomentActionListener() {
            @Override
            public void onDelete(final MomentInfo moment) {
                List<CharSequence> actions = new ArrayList<>();
                // For someone else's moment the menu offers sharing (except for type 5) and
                // reporting. For your own moment it offers sharing (except for type 5), editing
                // (only for type 1) and deleting. For example, your own type-1 moment gets three
                // items, while someone else's type-5 moment gets only the report item.
                if (!moment.isSelf()) {
                    if (moment.getType() != 5) {
                        actions.add("分享");
                    }
                    actions.add("举报");
                } else {
                    if (moment.getType() != 5) {
                        actions.add("分享");
                    }
                    if (moment.getType() == 1) {
                        actions.add("编辑");
                    }
                    actions.add("删除");
                }
                actionSheet.setItems(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        // Clicks are matched by label text, so each label added above must be
                        // spelled the same here; a label with no branch does nothing.
                        String text1 = text.toString();
                        if (text1.equals("删除")) {
                            // Deleting first asks for confirmation; the view model is only called
                            // from the dialog's confirm button.
                            confirmDelete(moment.getId());
                        } else if (text1.equals("举报")) {
                            showReportDialog(moment.getId());
                        } else if (text1.equals("分享")) {
                            // The share dialog is given both the moment id and the moment itself.
                            new ShareDialog(getActivity(), moment.getId(), moment, null).show();
                        } else if (text1.equals("编辑")) {
                            // Editing opens another activity for this moment id; the feed is not
                            // changed here.
                            EditArticleActivity.startWithArticleId(getActivity(), moment.getId());
                        }
                    }
                }, actions);
                actionSheet.show();
            }

            @Override
            public void onLike(int position, String id) {
                getViewModel().likeMoment(id, position);
            }

            @Override
            public void onUnlike(int position, String id) {
                getViewModel().unlikeMoment(id, position);
            }

            @Override
            public void onRefresh(int position) {
                // The per-row refresh ignores the position and reloads the recommended users.
                getViewModel().loadRecommendedUsers();
            }

            @Override
            public void onFollow(String userId, int position, int childPos) {
                getViewModel().followUser(userId, position, childPos);
            }

            @Override
            public void onUnfollow(String userId, int position, int childPos) {
                getViewModel().unfollowUser(userId, position, childPos);
            }
        });
    }

    private void confirmDelete(final String momentId) {
        // Only the confirming button has a listener; the other passes null and just closes the
        // dialog. The row is removed later, when the view model posts tag 5 with this id.
        DialogHelper.showOptionDialog(getActivity(), "温馨提示", "是否确定删除该条动态？", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getViewModel().deleteMoment(momentId);
            }
        });
    }

    private void showReportDialog(String momentId) {
        if (dialog == null) {
            dialog = new LoadingDialog();
        }
        // The reused dialog is shown for the moment being reported.
        dialog.show(getActivity(), momentId, null);
    }

    @Override
    public void onDestroyView() {
        // Dismissing and dropping the dialog keeps it from outliving the view; the next report
        // creates a new one.
        super.onDestroyView();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 1002) {
            // Missing extras fall back to 0, null and false. The adapter is updated only for
            // request code 1002 with result tag 2001, at the position and id that the other
            // activity returned.
            int resultTag = data.getIntExtra("ResultTag.ID", 0);
            String id = data.getStringExtra("MomentModel.ID");
            int position = data.getIntExtra("Position.ID", 0);
            boolean liked = data.getBooleanExtra("Liked.ID", false);
            int commentCount = data.getIntExtra("CommentCount.ID", 0);
            if (resultTag == 2001) {
                adapter.updateLikeState(position, id, liked, commentCount);
            }
        }
    }
}
