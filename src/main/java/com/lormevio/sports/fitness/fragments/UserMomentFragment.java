/*
 * Shows one user's moments in a vertical list that a MomentFeedViewModel loads and pages, with
 * results coming back as tagged events. The adapter is built from the self flag and user id read
 * in handleArguments, so the arguments must be handled before initViews runs. The view model also
 * gets the user id before loadData asks it for the first page. Loading events tagged 11 or 12
 * drive the page spinner, the list footer and the shared loading flag, and the scroll listener
 * checks that flag before it asks for the next page after the last moment id. Data events refresh,
 * append, remove, like or unlike items in the adapter, and per-item actions open a share dialog, a
 * report dialog, the edit screen or a delete confirmation.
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
import com.lormevio.sports.fitness.adapter.UserMomentAdapter;
import com.lormevio.sports.fitness.data.response.GiftsForTBBean;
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

public class UserMomentFragment extends BaseFragment<MomentFeedViewModel> {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.gotoTopView)
    ImageView gotoTopView;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    /**
     * True while a refresh or page load is running; loading events tagged 11 or 12 set it, and the
     * scroll listener also sets it early so one scroll gesture cannot request the same page twice.
     */
    private boolean loading = false;
    private UserMomentAdapter adapter;
    private LoadingDialog reportDialog;
    private String userId;
    private boolean isSelf;
    private ActionSheet actionSheet = null;
    /**
     * Id of the moment most recently confirmed for deletion; the tag 2 success event reads it to
     * know which row to remove.
     */
    private String pendingDeleteId = null;
    /**
     * After handleArguments these hold the argument values, or 0 when a key is absent because
     * getInt falls back to 0; updateCounts may later replace them with any value, null included.
     */
    private Integer wealthValue;
    private Integer charmValue;
    private String userName;

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_moment_main_layout;
    }

    @Override
    protected void initViews(View mainView) {
        initRecyclerView();
        initListeners();
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        // These keys must match the ones written in newInstance, or the reads fall back to null,
        // false and 0.
        userId = arguments.getString("USER_ID.TAG");
        isSelf = arguments.getBoolean("SELF_ID.TAG", false);
        wealthValue = arguments.getInt("wealthValue",0);
        charmValue = arguments.getInt("charmValue",0);
        userName = arguments.getString("userName",null);
    }

    private void initRecyclerView() {
        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(lm);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new UserMomentAdapter(getActivity());
        adapter.setSelf(isSelf);
        adapter.setUserId(userId);
        mRecyclerView.setAdapter(adapter);
        // One ActionSheet is reused for every item menu; showMomentMenu replaces its items each
        // time.
        actionSheet = new ActionSheet(getActivity());
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        if (getViewModel() != null) {
            getViewModel().setUserId(userId);
        }
    }

    @Override
    protected void loadData() {
        if (getViewModel() != null) {
            getViewModel().getMoments();
        }
    }

    /**
     * The new counts reach the adapter only when the refresh answers with a tag 11 event, so they
     * appear once that first page arrives.
     */
    public void updateCounts(Integer wealthValue, Integer charmValue) {
        this.wealthValue = wealthValue;
        this.charmValue = charmValue;
        loadData();
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Tag 11 errors belong to the full-page load and swap the content for an error view, the
        // generic one when isOtherError is true and the network one otherwise; other errors only
        // toast, so the list already shown stays visible.
        if (event.getType() == 11) {
            if (event.isOtherError()) {
                mCommonView.showError(event.getDisplayMessage());
            } else {
                mCommonView.showNetworkError(event.getDisplayMessage());
            }
        } else {
            ToastUtil.showToast(getActivity(), event.getDisplayMessage());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        super.onNavigationEvent(event);
        // For a tag 11 refresh only the start shows the page loading view; showContent on data or
        // an error view takes it away afterwards. Tag 12 toggles the load-more footer, and any
        // other tag goes to updateLoadingState.
        if (event.getTag() == 11) {
            //刷新
            if (event.isLoading()) {
                mCommonView.showLoading();
            }
            loading = event.isLoading();
        } else if (event.getTag() == 12) {
            //加载更多
            if (event.isLoading()) {
                adapter.showLoadMore();
            } else {
                adapter.hideLoadMore();
            }
            loading = event.isLoading();
        }
        else {
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        int tag = event.getTag();
        // Tag 11 replaces the whole list together with the counts, name and gifts, while tag 12
        // only appends the moments of the next page.
        if (tag == 11) {
            TimeLineModel feedBean = (TimeLineModel) event.getData();
            List<MomentInfo> moments = feedBean.getMoments();
            GiftsForTBBean tbGifts = feedBean.getTbGifts();
            adapter.refreshMoments(moments, wealthValue, charmValue, userName, tbGifts);
            mCommonView.showContent();
        } else if (tag == 12) {
            List<MomentInfo> moments = ((TimeLineModel)event.getData()).getMoments();
            adapter.appendMoments(moments);
        } else if (tag == 2) {
            // The row removed is taken from pendingDeleteId, not from the event data, so it is
            // whichever id was confirmed last.
            ToastUtil.showToast(getActivity(), "删除成功");
            adapter.removeMoment(pendingDeleteId);
        } else if (tag == 3) {
            // LikeInfo carries back the adapter position and moment id that onLike or onUnlike
            // passed to the view model.
            LikeInfo likeInfo = (LikeInfo) event.getData();
            adapter.likeMoment(likeInfo.getPosition(), likeInfo.getId());
        } else if (tag == 4) {
            LikeInfo likeInfo = (LikeInfo) event.getData();
            adapter.unlikeMoment(likeInfo.getPosition(), likeInfo.getId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the report dialog does not outlive the fragment.
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;
        }
    }

    private void initListeners() {
        gotoTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.scrollToPosition(0);
                // Hidden at once because the button's visibility is otherwise updated only in
                // onScrollStateChanged.
                gotoTopView.setVisibility(View.GONE);
            }
        });
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                // Repeats the first-page request, like loadData but without its null check on the
                // view model.
                getViewModel().getMoments();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each early return here also leaves the go-to-top button as it was: a finishing
                // activity, no network, or no last moment id in the adapter.
                if (getActivity().isFinishing()) return;
                if (!DensityUtils.isNetworkConnected(getActivity())) {
                    return;
                }
                if (adapter.getLastMomentId() == null) return;
                final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int position = layoutManager.findLastVisibleItemPosition();
                // The button appears once the last visible index reaches 12, meaning at least 13
                // rows have come into view.
                if (position >= 12) {
                    gotoTopView.setVisibility(View.VISIBLE);
                } else {
                    gotoTopView.setVisibility(View.GONE);
                }
                if (!adapter.isNoMore() && !loading) {
                    // The next page is asked for only when the final row is visible; with 20
                    // items, index 19 gives 19 + 1 == 20. The flag is set before the call to block
                    // repeats until the loading event arrives.
                    if (position + 1 == adapter.getItemCount()) {
                        loading = true;
                        getViewModel().loadMoreMoments(adapter.getLastMomentId());
                    }
                }
            }
        });

        adapter.setOnMomentActionListener(new UserMomentAdapter.OnMomentActionListener() {
            @Override
            public void onDelete(final MomentInfo info) {
                // The item's delete callback opens the full menu, and the delete itself waits for
                // confirmDelete.
                showMomentMenu(info);
            }

            @Override
            public void onMomentClick(MomentInfo info) {
                new ShareDialog(getActivity(),info.getId(), info, null).show();
            }

            @Override
            public void onLike(int position, String momentId) {
                getViewModel().likeMoment(momentId, position);
            }

            @Override
            public void onUnlike(int position, String momentId) {
                getViewModel().unlikeMoment(momentId, position);
            }
        });
    }

    private void showMomentMenu(final MomentInfo info) {
        List<CharSequence> list = new ArrayList<>();
        // Other users' moments offer share (except type 5) and report. Own moments offer share
        // (except type 5), edit only for type 1, and delete, so an own type 5 moment shows only
        // delete.
        if (!info.isSelf()) {
            if (info.getType() != 5) {
                list.add("分享");
            }
            list.add("举报");
        } else {
            if (info.getType() != 5) {
                list.add("分享");
            }
            if (info.getType() == 1) {
                list.add("编辑");
            }
            list.add("删除");
        }
        actionSheet.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence menuName, int position) {
                String menu = menuName.toString();
                // The labels are matched by their text, so they must stay identical to the ones
                // added above.
                if (menu.equals("删除")) {
                    confirmDelete(info.getId());
                } else if (menu.equals("分享")) {
                    new ShareDialog(getActivity(),info.getId(), info, null).show();
                } else if (menu.equals("举报")) {
                    reportMoment(info.getId());
                } else if (menu.equals("编辑")) {
                    EditArticleActivity.startWithArticleId(getActivity(), info.getId());
                }
            }
        }, list);
        actionSheet.show();
    }

    private void reportMoment(String momentId) {
        // Created once on first use and then reused; onDestroy dismisses it.
        if (reportDialog == null) {
            reportDialog = new LoadingDialog();
        }
        reportDialog.show(getActivity(), momentId, null);
    }

    private void confirmDelete(final String momentId) {
        DialogHelper.showOptionDialog(getActivity(), "温馨提示",
                "是否确定删除该条动态？", "取消", null, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getViewModel().deleteMoment(momentId);
                        // The id is stored for the tag 2 success event, which removes the row from
                        // the adapter.
                        pendingDeleteId = momentId;
                    }
                });
    }

    @Override
    protected String getPageName() {
        return "用户动态列表";
    }

    public static BaseFragment<MomentFeedViewModel> newInstance(String userId, boolean isSelf) {
        // Passing nulls means no optional keys are written, so the counts read back as 0 and the
        // name as null.
        return newInstance(userId,isSelf,null,null,null);
    }

    public static BaseFragment<MomentFeedViewModel> newInstance(String userId, boolean isSelf,Integer wealthValue,Integer charmValue,String userName) {
        UserMomentFragment fragment = new UserMomentFragment();
        Bundle args = new Bundle();
        args.putString("USER_ID.TAG", userId);
        args.putBoolean("SELF_ID.TAG", isSelf);
        // Optional values are written only when non-null because putInt needs a plain int; missing
        // keys read back as the defaults in handleArguments.
        if (wealthValue!=null) {
            args.putInt("wealthValue",wealthValue);
        }
        if (charmValue!=null) {
            args.putInt("charmValue",charmValue);
        }
        if (userName!=null) {
            args.putString("userName",userName);
        }
        fragment.setArguments(args);
        return fragment;
    }
}
