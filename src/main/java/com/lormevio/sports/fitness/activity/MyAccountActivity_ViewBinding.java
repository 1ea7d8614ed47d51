/*
 * Binds the account screen's views into a MyAccountActivity and wires four of them to its onClick
 * handler, then undoes all of it in unbind. The constructor looks up each required view in the
 * source hierarchy and stores it on the activity. For the four clickable views it also keeps its
 * own reference, so unbind can detach their listeners later. unbind may run only once; it clears
 * the activity's fields and those four references.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

/**
 * 我的账户
 */

public class MyAccountActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here to detect a second call.
     */
    private MyAccountActivity target;

    /**
     * Kept only so unbind can remove the click listeners set in the constructor.
     */
    private View cashableTbGiftsView;
    private View cashableTbGiftsContainerView;
    private View paymentView;
    private View userAgreementView;

    @UiThread
    public MyAccountActivity_ViewBinding(MyAccountActivity target) {
        // The window's decor view is the search root, so any view in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyAccountActivity_ViewBinding(final MyAccountActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted description if the id is absent, so a layout
        // missing this view breaks binding at once.
        view = Utils.findRequiredView(source, R.id.cashable_tb_gifts, "field 'cashableTbGifts' and method 'onClick'");
        target.cashableTbGifts = Utils.castView(view, R.id.cashable_tb_gifts, "field 'cashableTbGifts'", TextView.class);
        cashableTbGiftsView = view;
        // The debouncing listener drops clicks that arrive in quick succession; all four clickable
        // views forward to the same target.onClick, which receives the clicked view to tell them
        // apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cashable_tb_gifts_container, "field 'cashaableTbGiftsContainer' "
                + "and method 'onClick'");
        target.cashaableTbGiftsContainer = view;
        cashableTbGiftsContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views with no click handling are found and cast in one call and not kept here, since
        // unbind has no listener to remove from them.
        target.accountBalance = Utils.findRequiredViewAsType(source, R.id.account_balance, "field 'accountBalance'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.myaccount_payment_tv, "field 'myaccountPaymentTv' and method 'onClick'");
        target.myaccountPaymentTv = Utils.castView(view, R.id.myaccount_payment_tv, "field 'myaccountPaymentTv'", TextView.class);
        paymentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.myaccount_tb_user_argreement, "field 'myaccountTbUserArgreement' and method "
                + "'onClick'");
        target.myaccountTbUserArgreement = Utils.castView(view, R.id.myaccount_tb_user_argreement, "field 'myaccountTbUserArgreement'", TextView.class);
        userAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.myAccountTips1 = Utils.findRequiredViewAsType(source, R.id.my_account_tips1, "field 'myAccountTips1'", TextView.class);
        target.commonView = Utils.findRequiredViewAsType(source, R.id.commonView, "field 'commonView'", CommonView.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        MyAccountActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.cashableTbGifts = null;
        target.cashaableTbGiftsContainer = null;
        target.accountBalance = null;
        target.recyclerView = null;
        target.myaccountPaymentTv = null;
        target.myaccountTbUserArgreement = null;
        target.myAccountTips1 = null;
        target.commonView = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // back into the released activity.
        cashableTbGiftsView.setOnClickListener(null);
        cashableTbGiftsView = null;
        cashableTbGiftsContainerView.setOnClickListener(null);
        cashableTbGiftsContainerView = null;
        paymentView.setOnClickListener(null);
        paymentView = null;
        userAgreementView.setOnClickListener(null);
        userAgreementView = null;
    }
}
