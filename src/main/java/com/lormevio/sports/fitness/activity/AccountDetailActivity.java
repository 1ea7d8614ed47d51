/*
 * Shows the wallet's records in two swipeable tabs. initViews builds the fragment list, wraps it
 * with the titles in a CommonFragmentPagerAdapter on the ViewPager, then links the TabLayout to
 * the pager.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.fragments.AccountMoneyFragment;
import com.lormevio.sports.fitness.fragments.AccountTBFragment;
import com.pelrorex.tryfits.common.base.CommonFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户明细: the T-coin records and the cash records of the wallet, one tab each.
 */
public class AccountDetailActivity extends IBaseActivity {

    /**
     * Titles and fragments are matched by index.
     */
    private static final String[] TAB_TITLES = {"T币", "现金"};

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    /**
     * Plain Intent with no extras, since the page needs no arguments.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AccountDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Order matters: index 0 pairs with the first entry of TAB_TITLES and index 1 with the
        // second, so adding or moving a tab means changing both.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new AccountTBFragment());
        fragments.add(new AccountMoneyFragment());
        mViewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, TAB_TITLES));
        // Runs after setAdapter so the TabLayout builds its tabs from the adapter already on the
        // pager and follows its page changes.
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_detail_layout;
    }

    @Override
    protected String getPageName() {
        return "账户明细页";
    }

    @Override
    protected String getToolbarTitle() {
        return "账户明细";
    }
}
