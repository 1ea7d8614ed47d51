/*
 * Shows the user's favorites as a tabbed pager whose single tab holds the favorite-articles
 * fragment. initViews builds the tab, the fragment list and a pager adapter over that list, then
 * links the tab layout to the pager. currentFragment follows the selected page.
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
import com.lormevio.sports.fitness.fragments.FavoriteArticleFragment;
import com.pelrorex.tryfits.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteActivity extends IBaseActivity {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    /**
     * Tab labels; the pager adapter takes its page titles from here by position, so their order
     * must match the fragment list.
     */
    private String[] tabTitles = {"心得"};


    private List<BaseFragment> fragments = new ArrayList<>();
    private BaseFragment currentFragment = null;
    private FavoriteArticlesPagerAdapter favoriteAdapter;

    @Override
    protected void initViews() {
        setTitle("收藏");

        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
        }

        // Cleared first so a repeated initViews does not add a second fragment.
        fragments.clear();
        fragments.add(new FavoriteArticleFragment());

        favoriteAdapter = new FavoriteArticlesPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(favoriteAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, replacing the tab
        // added above.
        tabLayout.setupWithViewPager(mViewPager);

        mViewPager.setCurrentItem(0);

        currentFragment = fragments.get(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With one title the modulo gives 0 for any position.
                currentFragment = fragments.get(position % tabTitles.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myfavorite_main_layout;
    }

    @Override
    protected String getPageName() {
        return null;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyFavoriteActivity.class);
        context.startActivity(intent);
    }

    /**
     * Serves pages straight from the list passed in, so it works on the activity's own list.
     */
    class FavoriteArticlesPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();

        public FavoriteArticlesPagerAdapter(FragmentManager fm, List<BaseFragment> frags) {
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
         * The empty body skips FragmentStatePagerAdapter's removal, so once created, a page's
         * fragment stays attached when scrolled away.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
