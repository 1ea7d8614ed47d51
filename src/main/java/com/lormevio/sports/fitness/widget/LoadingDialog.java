/*
 * Builds a report dialog whose picks are sent through a ReplyViewModel, with toasts for its
 * success and error streams. show() starts by calling dismiss(), so each showing gets a fresh view
 * model and a fresh subscription set. dismiss() is the only place the dialog, the view model and
 * the subscriptions are released, and it releases all three together.
 */
package com.lormevio.sports.fitness.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lormevio.sports.fitness.viewmodel.ReplyViewModel;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * Report dialog for a moment or one of its comments: the user picks a reason and the report is
 * sent. Not the same class as common.dialog.LoadingDialog.
 */
public class LoadingDialog {

    /** Report reasons and the type codes sent with them. */
    private static final String[] REASONS = {"骚扰", "色情", "广告", "诈骗", "暴力", "反动", "传销", "其他"};
    /**
     * Indexed in parallel with REASONS: the position picked in the dialog selects the type code,
     * so both arrays must keep the same length and order; for example, the last reason is sent
     * with code 0.
     */
    private static final int[] TYPES = {1, 4, 2, 3, 5, 6, 7, 0};

    private AlertDialog dialog;
    private ReplyViewModel viewModel;
    private CompositeDisposable disposables;

    /**
     * Shows the reasons for reporting the moment, or the comment when commentId is not empty.
     */
    public void show(final Activity activity, final String momentId, final String commentId) {
        // Releases any earlier dialog and subscriptions first, so calling show() twice never
        // leaves two subscription sets showing toasts.
        dismiss();
        viewModel = new ReplyViewModel();
        viewModel.setContext(activity);
        disposables = new CompositeDisposable();
        disposables.add(viewModel.getDataFlowable().subscribe(new Consumer<DataEvent>() {
            @Override
            public void accept(DataEvent event) {
                ToastUtil.showToast(activity, "举报成功");
            }
        }));
        disposables.add(viewModel.getErrorFlowable().subscribe(new Consumer<ErrorEvent>() {
            @Override
            public void accept(ErrorEvent event) {
                ToastUtil.showToast(activity, event.getDisplayMessage());
            }
        }));
        dialog = new AlertDialog.Builder(activity)
                .setTitle("举报")
                .setItems(REASONS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // which is the index of the tapped reason in REASONS, so TYPES[which] is
                        // its paired code; momentId and commentId are passed through unchanged.
                        viewModel.submitReport(momentId, commentId, TYPES[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    /**
     * Closes the dialog and drops any report still in flight.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so a later show() never reuses it.
        dialog = null;
        if (viewModel != null) {
            viewModel.clear();
            viewModel = null;
        }
        if (disposables != null) {
            // Disposing stops the toast callbacks, which hold on to the activity.
            disposables.dispose();
            disposables = null;
        }
    }
}
