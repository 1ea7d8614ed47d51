/*
 * Lets the user report another user. A two-column grid offers report categories, an optional text
 * box adds detail, and the submit button sends the chosen category with the trimmed text to
 * ReportViewModel. The target user id comes from the intent, and the page closes at once without
 * one. A tag 0 data event means the report was accepted, and the page goes back; loading is shown
 * only for tag 0, and every error is shown as a toast.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.ReportUserSelectAdapter;
import com.lormevio.sports.fitness.data.request.ReportUserModel;
import com.lormevio.sports.fitness.viewmodel.ReportViewModel;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

public class ReportUserActivity extends IBaseActivity<ReportViewModel> {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.report_edittext)
    EditText reportEdittext;
    @BindView(R.id.report_submit)
    View reportSubmit;

    ReportUserSelectAdapter adapter;
    /**
     * Id of the reported user, read from the "userId" extra that start writes.
     */
    String userId;

    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, ReportUserActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "举报用户页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_user_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "举报";
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ReportUserSelectAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void handleIntent(Intent intent) {
        userId = intent.getStringExtra("userId");
        // An empty or missing id finishes the page, since there is no one to report.
        if (TextUtils.isEmpty(userId))
            finish();
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        super.onMessageEvent(event);
        if (event.getTag() == 0) {
            ToastUtil.showToast(getActivityContext(), "举报成功");
            this.onBackPressed();
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        super.onNavigationEvent(event);
        // Only tag 0 loading events toggle the loading state; other tags are ignored here.
        if (event.getTag() == 0) {
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        super.onPageStateEvent(event);
        ToastUtil.showToast(getActivityContext(), event.getDisplayMessage());
    }

    @OnClick({R.id.report_submit})
    public void onClick(View v) {
        if (v.getId() == R.id.report_submit) {

            ReportUserModel model = adapter.getSelectedModel();
            // Null means no category is selected in the adapter, so nothing is sent.
            if (model == null) {
                ToastUtil.showToast(getActivityContext(), "请选择举报类型！");
                return;
            }

            Editable editable = reportEdittext.getText();
            // Stores the trimmed text in the selected model, or null when the field has no
            // Editable; an empty field gives an empty string.
            model.setContent(editable != null ? editable.toString().trim() : null);
            getViewModel().reportUser(userId, model);
        }
    }
}
