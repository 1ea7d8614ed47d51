/*
 * Shows a tabbed pager of three SubRankFragment pages, each set up with the shared rankType and
 * one sub-rank value. Callers read the selected sub-rank value from the pager index and the
 * selected page's response from currentFragment. currentFragment follows page selection, and the
 * adapter swaps it for restored instances.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.enums.SubRankType;
import com.lormevio.sports.fitness.data.response.RankModelResponse;
import com.pelrorex.tryfits.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranking screen with three sub-rank pages (sport, fitness, run); rankType must be set before
 * initViews so that every page gets it.
 */
public class RankFragment extends BaseFragment {

    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    /**
     * The adapter keeps this same list object, so its instantiateItem replacements also update
     * this list.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private String[] tabTitles = {"运动", "健身", "跑步"};
    private BaseFragment currentFragment = null;

    @Override
    protected void initViews(View view) {
        setupTabs();
    }

    private void setupTabs() {
        for (String title : tabTitles) {
            TabLayout.Tab tab = tabLayout.newTab().setText(title);
            tabLayout.addTab(tab);
        }
        fragments.clear();
        // Page order must match tabTitles and the index mapping in getCurrentSubRankType.
        fragments.add(new SubRankFragment().setTypes(rankType, SubRankType.sport.getValue()));
        fragments.add(new SubRankFragment().setTypes(rankType, SubRankType.fitness.getValue()));
        fragments.add(new SubRankFragment().setTypes(rankType, SubRankType.run.getValue()));
        RankPagerAdapter adapter = new RankPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(mViewPager);
        // Set by hand because the listener is added afterward and would not report this first
        // selection.
        mViewPager.setCurrentItem(0);
        currentFragment = fragments.get(0);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentFragment = fragments.get(position);
            }
        });
    }

    /**
     * Maps pager index 0, 1, 2 to sport, fitness and run; any other index falls back to sport.
     */
    public int getCurrentSubRankType() {
        if (mViewPager.getCurrentItem() == 0) {
            return SubRankType.sport.getValue();
        } else if (mViewPager.getCurrentItem() == 1) {
            return SubRankType.fitness.getValue();
        } else if (mViewPager.getCurrentItem() == 2) {
            return SubRankType.run.getValue();
        }

        return SubRankType.sport.getValue();
    }

    /**
     * Reads the response held by whichever page currentFragment tracks, cast to SubRankFragment.
     */
    public RankModelResponse getCurrentRankResponse() {
        return ((SubRankFragment) currentFragment).getRankModelResponse();
    }

    /**
     * Stays 0 unless setRankType is called before initViews runs.
     */
    private int rankType;

    /**
     * Returns this so it can be chained right after construction.
     */
    public RankFragment setRankType(int rankType) {
        this.rankType = rankType;
        return this;
    }

    class RankPagerAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> pages;

        RankPagerAdapter(FragmentManager fm, List<BaseFragment> data) {
            super(fm);
            pages = data;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            // Replaces the list entry (and currentFragment if it matched) with the instance the
            // manager actually returned, which may be a restored one rather than the prebuilt
            // page.
            if (currentFragment == pages.get(position)) currentFragment = fragment;
            pages.set(position, fragment);
            return fragment;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_layout;
    }
}
