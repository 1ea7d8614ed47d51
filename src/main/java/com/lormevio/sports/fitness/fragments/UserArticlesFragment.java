/*
 * Shows one user's moments in a paged vertical list driven by a MomentFeedViewModel, which reports
 * back through three callbacks keyed by integer tags: page state, loading and data events. The
 * first page is requested by loadData, which refresh and the error view's reload also call.
 * Scrolling to the last row requests the next page from the last article id, guarded by the shared
 * loadingMore flag. Per-item actions (menu, share, like, unlike, delete) go to the view model, and
 * a confirmed delete stores pendingDeleteId so the later success event knows which row to remove.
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
import com.lormevio.sports.fitness.adapter.UserArticlesAdapter;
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

public class UserArticlesFragment extends BaseFragment<MomentFeedViewModel> {

    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.gotoTopView)
    ImageView gotoTopView;

    private UserArticlesAdapter userAdapter;

    private LoadingDialog reportDialog;
    private ActionSheet actionDialog = null;
    private String userId;
    private boolean isSelf;

    /**
     * True while a page request is in flight; set before asking for the next page so repeated
     * idle-scroll callbacks don't send duplicate requests, and set back to the loading state by
     * tag 7 and 8 loading events.
     */
    private boolean loadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_moment_main_layout;
    }

    @Override
    protected void initViews(View view) {
        initRecyclerView();
        bindListeners();
    }

    @Override
    protected void handleArguments(Bundle args) {
        // These keys must match the ones newInstance writes, or the id and flag read back as null
        // and false.
        userId = args.getString("USER_ID.TAG");
        isSelf = args.getBoolean("SELF_ID.TAG");
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        if (getViewModel() != null) {
            // setUserId relies on userId already being read from the arguments, so handleArguments
            // has to run before this.
            getViewModel().setUserId(userId);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // 7: first page of moments
        if (event.getType() == 7) {
            // Non-network errors get the generic error view; everything else gets the network
            // error view, both with the event's message.
            if (event.isOtherError()) {
                mCommonView.showError(event.getDisplayMessage());
            } else {
                mCommonView.showNetworkError(event.getDisplayMessage());
            }
        } else {
            // Errors of any other type only raise a toast, so the list already on screen stays
            // visible.
            ToastUtil.showToast(getContext(), event.getDisplayMessage());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int type = event.getTag();
        // 7: first page, 8: next page
        if (type == 7) {
            if (event.isLoading()) mCommonView.showLoading();
            // First-page loading also drives loadingMore, so a scroll during the first load cannot
            // start a next-page request.
            loadingMore = event.isLoading();
        } else if (type == 8) {
            if (event.isLoading()) userAdapter.showLoadingFooter();
            else userAdapter.hideLoadingFooter();
            loadingMore = event.isLoading();
        } else {
            // Any other tag goes to the base class's updateLoadingState.
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        int tag = event.getTag();
        // 7: first page, 8: next page, 2: deleted, 3: liked, 4: unliked
        if (tag == 7) {
            List<MomentInfo> topics = ((TimeLineModel) event.getData()).getMoments();
            // setData replaces the whole list, while tag 8 below uses appendData to add the next
            // page after the existing rows.
            userAdapter.setData(topics);
            mCommonView.showContent();
        } else if (tag == 8) {
            List<MomentInfo> topics = ((TimeLineModel) event.getData()).getMoments();
            userAdapter.appendData(topics);
        } else if (tag == 2) {
            ToastUtil.showToast(getActivity(), "删除成功");
            // The delete event's data is not read; the row is found by the id stored in
            // confirmDelete.
            userAdapter.removeArticle(pendingDeleteId);
        } else if (tag == 3) {
            LikeInfo likeInfo = (LikeInfo) event.getData();
            // Position and id come back inside LikeInfo, matching what onLike passed to
            // likeMoment.
            userAdapter.markLiked(likeInfo.getPosition(), likeInfo.getId());
        } else if (tag == 4) {
            LikeInfo likeInfo = (LikeInfo) event.getData();
            userAdapter.markUnliked(likeInfo.getPosition(), likeInfo.getId());
        }
    }

    private void initRecyclerView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("USER_ID.TAG");
            isSelf = bundle.getBoolean("SELF_ID.TAG");
        }
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        userAdapter = new UserArticlesAdapter(getActivity());
        mRecyclerView.setAdapter(userAdapter);

        // One ActionSheet is created here and reused for every menu; showMomentMenu replaces its
        // items each time.
        actionDialog = new ActionSheet(getActivity());
    }

    public static BaseFragment<MomentFeedViewModel> newInstance(String id, boolean isSelf) {
        BaseFragment fragment = new UserArticlesFragment();
        Bundle args = new Bundle();
        args.putString("USER_ID.TAG", id);
        args.putBoolean("SELF_ID.TAG", isSelf);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadData() {
        if (getViewModel() != null) {
            getViewModel().loadFirstMoments();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    private void bindListeners() {
        gotoTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // Paging is skipped when the activity is finishing, when there is no network, or
                // when the list has no last article id, that is, it is empty.
                if (getActivity().isFinishing())
                    return;
                if (!DensityUtils.isNetworkConnected(getActivity()))
                    return;
                if (userAdapter.getLastArticleId() == null)//内容为空
                    return;

                int lastVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // The back-to-top button appears once the last visible position is 12 or more,
                // meaning the 13th row is on screen.
                if (lastVisibleItem >= 12) {
                    gotoTopView.setVisibility(View.VISIBLE);
                } else {
                    gotoTopView.setVisibility(View.GONE);
                }

                // Loads more only at the very bottom: with 20 items, a last visible position of 19
                // gives 19 + 1 == 20 and triggers the request, unless the end was reached or a
                // load is running.
                if (!userAdapter.isReachedEnd() && !loadingMore && lastVisibleItem + 1 == userAdapter.getItemCount()) {
                    loadingMore = true;
                    // The last article id serves as the cursor for the next page.
                    getViewModel().loadMoreFirstMoments(userAdapter.getLastArticleId());
                }
            }
        });

        userAdapter.setOnArticleActionListener(new UserArticlesAdapter.ArticleActionListener() {
            @Override
            public void onDelete(MomentInfo topic) {
                // The delete callback opens the options menu instead of deleting directly.
                showMomentMenu(topic);
            }

            @Override
            public void onItemClick(MomentInfo topic) {
                new ShareDialog(getActivity(), topic.getId(), topic, null).show();
            }

            @Override
            public void onLike(int pos, String id) {
                getViewModel().likeMoment(id, pos);
            }

            @Override
            public void onUnlike(int pos, String id) {
                getViewModel().unlikeMoment(id, pos);
            }
        });
    }

    private void showMomentMenu(MomentInfo topic) {
        final List<CharSequence> itemList = new ArrayList<>();
        // Others' moments offer share and report; the user's own offer share, edit only when the
        // type is 1, and delete.
        if (!topic.isSelf()) {
            itemList.add("分享");
            itemList.add("举报");
        } else {
            itemList.add("分享");
            if (topic.getType() == 1) {
                itemList.add("编辑");
            }
            itemList.add("删除");
        }
        actionDialog.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence title, int position) {
                // Choices are matched by their title text, so these strings must equal the labels
                // added above.
                String op = title.toString();
                if (op.equals("删除")) {
                    confirmDelete(topic.getId());
                } else if (op.equals("分享")) {
                    new ShareDialog(getActivity(), topic.getId(), topic, null).show();
                } else if (op.equals("举报")) {
                    reportMoment(topic.getId());
                } else if (op.equals("编辑")) {
                    EditArticleActivity.startWithArticleId(getActivity(), topic.getId());
                }
            }
        }, itemList);
        actionDialog.show();
    }

    private void reportMoment(String id) {
        // Created lazily on first report and reused afterwards; onDestroy dismisses it and clears
        // the field.
        if (reportDialog == null) {
            reportDialog = new LoadingDialog();
        }
        reportDialog.show(getActivity(), id, null);
    }

    private String pendingDeleteId = null;

    private void confirmDelete(final String momentId) {
        DialogHelper.showOptionDialog(getActivity(), "温馨提示", "是否确定删除该条动态？", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getViewModel().deleteMoment(momentId);
                // Stored so the tag 2 success event in onMessageEvent can remove this moment from
                // the adapter.
                pendingDeleteId = momentId;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;
        }
    }
}
