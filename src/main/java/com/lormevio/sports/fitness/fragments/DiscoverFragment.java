/*
 * Hosts two pager tabs, a recommendation page and the course label page, under a toolbar whose
 * search item opens the search screen. The fragment list is built in initViews and shared by
 * reference with the pager adapter, and the tab strip follows the pager. An event bus event with
 * index 2 switches to the course tab.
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
import com.lormevio.sports.fitness.data.eventData.HomeIndexData;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发现课程页
 */
@Deprecated
public class DiscoverFragment extends BaseTabFragment
{

    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    private TabPagerAdapter pagerAdapter ;
    private List<BaseFragment> fragments = new ArrayList<>();

    private String[] tabTitles = {"推荐" ,"课程"};
    /**
     * Follows the selected page through the page-change listener, starting at page 0.
     */
    private BaseFragment currentFragment = null;
    @Override
    protected void initViews(View view) {
        mToolbar.inflateMenu(R.menu.menu_course_search);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.course_search){
                    SearchActivity.launch(getActivity());
                }
                // Every menu click is reported as handled, including items other than search.
                return true;
            }
        });

        for(String title : tabTitles){
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // Cleared first so a repeat call of initViews after the view is recreated does not add a
        // second pair of fragments.
        fragments.clear();
        fragments.add(new RecommendFragment());
        fragments.add(new CommonCourseFragment());
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager() ,fragments);
        mViewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, which come from the
        // same tabTitles array as the tabs added above.
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        currentFragment = fragments.get(0);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentFragment = fragments.get(position);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover_layout;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Runs on the main thread because it changes the pager. Only index 2 has an effect; any other
     * index is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexEvent(HomeIndexData homeIndexData){
           if(homeIndexData.index == 2){
               mViewPager.setCurrentItem(1);
           }
    }

    class TabPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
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
            // Titles are read by position from tabTitles, so that array needs as many entries as
            // the fragment list; both have two here.
            return tabTitles[position];
        }

        /**
         * Left empty without calling super, so pages that leave the pager's range are not removed
         * and their fragments stay added.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }




}
