/*
 * Shows two tabs in a ViewPager, backed by a MatchTeammatesFragment and a TeamMomentsFragment,
 * plus a floating button that only the second tab uses and a menu item that opens teammate search.
 * initViews builds the fragment list once and hands it to TeammatePagerAdapter. A page-change
 * listener keeps currentPosition in step to show or hide the button, and the button click uses
 * currentPosition to find its fragment.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.fragments.MatchTeammatesFragment;
import com.lormevio.sports.fitness.fragments.TeamMomentsFragment;
import com.lormevio.sports.fitness.viewmodel.SearchViewModel2;
import com.pelrorex.tryfits.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FindTeammateActivity extends IBaseActivity {

    @Override
    protected String getPageName() {
        return "寻找队友";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_teammate_layout;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_course_search;
    }

    /**
     * Drives both the tab count and the tab labels through the pager adapter, so each title needs
     * a fragment at the same index in fragments.
     */
    private static final String[] TAB_TITLES = new String[]{
            "匹配用户",
            "求组动态"
    };

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.find_teammate_viewpager)
    ViewPager viewpager;

    @BindView(R.id.bottom_action)
    FloatingActionButton bottomAction;

    private ArrayList<BaseFragment> fragments;
    /**
     * Starts at 0 to match the pager's first page; the button's click and visibility both read
     * this value.
     */
    private int currentPosition = 0;

    @Override
    protected void initViews() {
        for (String title : TAB_TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        fragments = new ArrayList<>();
        BaseFragment<SearchViewModel2> matchTeammatesFragment = MatchTeammatesFragment.newInstance();
        fragments.add(matchTeammatesFragment);
        fragments.add(TeamMomentsFragment.newInstance());
        viewpager.setAdapter(new TeammatePagerAdapter(getSupportFragmentManager(), fragments));
        tabLayout.setupWithViewPager(viewpager);

        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Only real changes are handled, so selecting the page that is already current
                // does nothing.
                if (position != currentPosition) {
                    currentPosition = position;
                    // the action button is only shown on the team moments tab
                    if (currentPosition == 1) {
                        bottomAction.show();
                    } else {
                        bottomAction.hide();
                    }
                }
            }
        });
        // Page 0 is shown first and onPageSelected does not fire for it, so the button must start
        // hidden here.
        bottomAction.hide();
        bottomAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a TeamMomentsFragment responds; on any other page the click does nothing.
                BaseFragment fragment = fragments.get(currentPosition);
                if (fragment instanceof TeamMomentsFragment) {
                    ((TeamMomentsFragment) fragment).onPublishClick(0);
                }
            }
        });
    }


    /**
     * Serves the fragment instances built in initViews. As a FragmentStatePagerAdapter it may
     * destroy and restore their state as pages leave the screen.
     */
    class TeammatePagerAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> fragments;

        public TeammatePagerAdapter(FragmentManager supportFragmentManager, List<BaseFragment> fragments) {
            super(supportFragmentManager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from TAB_TITLES, not from fragments, so both must stay the same
            // length or getItem will index past the list.
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside TAB_TITLES; for example, position 2 maps back
            // to title 0.
            return TAB_TITLES[position % TAB_TITLES.length];
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected boolean onMenuItemSelected(MenuItem item, int itemId) {
        // The search item is consumed here; any other item goes to the base class.
        if (itemId == R.id.course_search) {
            Intent intent = new Intent(this, SearchTeammateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        return super.onMenuItemSelected(item, itemId);
    }
}
