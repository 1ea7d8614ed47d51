/*
 * Shows a user's activity in three tabs (all moments, answers and album), each a fragment built
 * for the user id passed in the intent. setupTabs reads the user id and self flag. On the first
 * call it builds the tabs, fragments and pager; once the fragment list is filled, it instead asks
 * each fragment to refresh. currentFragment follows the selected page.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.fragments.AlbumFragment;
import com.lormevio.sports.fitness.fragments.UserAnswersFragment;
import com.lormevio.sports.fitness.fragments.UserMomentFragment;
import com.pelrorex.tryfits.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MyNewActionActivity extends IBaseActivity {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    private String[] tabTitles = {"全部动态", "回答", "相册"};
    private List<BaseFragment> fragments = new ArrayList<>();
    private BaseFragment currentFragment = null;
    private String userId;
    /**
     * Passed to the moments and answers fragments; false when the extra is missing.
     */
    private boolean isSelf;
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_IS_SELF = "isSelf";

    @Override
    protected void initViews() {
        setupTabs();
    }

    public void setupTabs() {

        // Read on every call, so the current intent decides which user is shown; a missing id
        // gives null.
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        isSelf = getIntent().getBooleanExtra(EXTRA_IS_SELF, false);

        setTitle("我的动态");

        // The list starts empty, so the first call builds everything; later calls find three
        // fragments and take the refresh branch.
        if (fragments == null || fragments.size() == 0) {
            // Tabs are cleared before adding so they are not duplicated.
            tabLayout.removeAllTabs();

            for (int i = 0; i < tabTitles.length; i++) {
                tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
            }

            fragments.clear();
            // Fragment order must follow tabTitles, since page titles are looked up by the same
            // position.
            fragments.add(UserMomentFragment.newInstance(userId, isSelf));
            fragments.add(UserAnswersFragment.newInstance(userId, isSelf));
            fragments.add(AlbumFragment.newInstance(userId));

            ActionPagerAdapter adapter = new ActionPagerAdapter(getSupportFragmentManager(), fragments);
            mViewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(mViewPager);

            mViewPager.setCurrentItem(0);

            currentFragment = fragments.get(0);
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Positions run 0 to 2, so the modulo by 3 leaves them unchanged.
                    currentFragment = fragments.get(position % tabTitles.length);
                }
            });

        } else {

            // 页面已初始化过时，通知各子页面刷新
            for (BaseFragment fragment : fragments) {
                fragment.onRefresh();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mynewaction_main_layout;
    }

    @Override
    protected String getPageName() {
        return "我的动态页";
    }

    /**
     * Fills the two extras that setupTabs reads.
     */
    public static void start(Context context, String userId, boolean isSelf) {
        Intent intent = new Intent(context, MyNewActionActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_IS_SELF, isSelf);
        context.startActivity(intent);
    }

    class ActionPagerAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> fragments = null;

        public ActionPagerAdapter(FragmentManager fm, List<BaseFragment> frags) {
            super(fm);
            fragments = frags;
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
            return tabTitles[position % tabTitles.length];
        }

        /**
         * Left empty, so the base adapter's removal never runs and, once created, a page's
         * fragment stays attached when it scrolls out of range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
