/*
 * Shows three course pages in a ViewPager under a TabLayout, with a search action in the toolbar.
 * initViews builds the tabs, the fragment list and the adapter, then tracks the selected page in
 * currentFragment. An analytics event is sent on resume and whenever the first page is selected.
 * EventBus IndexEvents with index 0 to 2 switch the pager to that page.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.SearchActivity;
import com.lormevio.sports.fitness.data.eventData.IndexEvent;
import com.lormevio.sports.fitness.viewmodel.PlaceholderViewModel;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.BaseTabFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFindFragment extends BaseTabFragment<PlaceholderViewModel> {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.mToolbar)
    Toolbar mToolbar;

    private List<BaseFragment> fragments = new ArrayList<>();
    private CourseFragmentAdapter pagerAdapter;

    /**
     * Read by position in getPageTitle and used as the modulus in onPageSelected, so it must have
     * one entry per fragment: three titles for three pages.
     */
    private String tabTitles[] = new String[]{"VIP课程", "普通课程", "讨论"};

    private BaseFragment currentFragment = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_course_layout;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void initViews(View view) {
        mToolbar.inflateMenu(R.menu.menu_course_search);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.course_search) {
                    SearchActivity.launch(getActivity());
                }
                return true;
            }
        });
        for (String t : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(t));
        }
        fragments.clear();
        fragments.add(new ExclusiveCourseFragment());
        fragments.add(new CommonCourseFragment());
        fragments.add(new SocialDiscussFragment());

        pagerAdapter = new CourseFragmentAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // setupWithViewPager repopulates the tabs from the adapter's page titles, which come from
        // tabTitles.
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        currentFragment = fragments.get(0);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentFragment = fragments.get(position);
                // With three titles and positions 0 to 2, only position 0 passes this test.
                if (position % tabTitles.length == 0) {
                    MobclickAgent.onEvent(activity, "CourseMainID");
                }
            }
        });
    }


    /**
     * Sends the course analytics event each time this fragment resumes, separately from
     * onPageSelected.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(activity, "CourseMainID");
    }

    /**
     * An index other than 0, 1 or 2 leaves the current page unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexEvent(IndexEvent event) {
        if (event.getIndex() == 0) {
            mViewPager.setCurrentItem(0);
        } else if (1 == event.getIndex()) {
            mViewPager.setCurrentItem(1);
        } else if (2 == event.getIndex()) {
            mViewPager.setCurrentItem(2);
        }
    }

    /**
     * Uses the outer fragment list passed to its constructor, so the pages are the three fragments
     * created in initViews.
     */
    class CourseFragmentAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();

        public CourseFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * Because the superclass is not called, a page's fragment stays in the child fragment
         * manager when it scrolls out of range, instead of being removed with its state saved.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

}
