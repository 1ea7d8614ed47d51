/*
 * Shows two ranking tabs in a ViewPager linked to a TabLayout, each tab a RankFragment set to the
 * week or the total rank type, and lets the user share the visible ranking. Sharing snapshots the
 * content view on the main thread, blurs it and saves it to the cache directory on an io thread,
 * then back on the main thread opens RankShareActivity. It passes the file path, the rank type for
 * the current tab, and the current fragment's sub-type and response. Callers use the static start
 * method, which sets the static initialTab before the activity is launched.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.enums.RankType;
import com.lormevio.sports.fitness.fragments.RankFragment;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.utils.ImageUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends IBaseActivity {
    @BindView(R.id.cl_content)
    View clContent;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Indexed by page position. Index 0 matches the week fragment and index 1 the total fragment,
     * in the order they are added to fragments.
     */
    private String[] tabTitles = {"好友", "总榜"};
    private BaseFragment currentFragment = null;
    /**
     * Static so that start can set it before any instance exists. Every later instance opens on
     * the last value set.
     */
    private static int initialTab = 0;

    @Override
    protected String getPageName() {
        return "排行榜签页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank_layout;
    }

    @Override
    protected void initViews() {
        initRankTabs();
    }

    private void initRankTabs() {

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDisposable(
                        Flowable.just(clContent)
                                .map(new Function<View, Bitmap>() {
                                    @Override
                                    public Bitmap apply(View view) throws Exception {
                                        return ImageUtils.viewToBitmap(RankActivity.this, view);
                                    }
                                })
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(io.reactivex.schedulers.Schedulers.io())
                                .map(new Function<Bitmap, String>() {
                                    @Override
                                    public String apply(Bitmap bitmap) throws Exception {
                                        return ImageUtils.saveBitmap(ImageUtils.blurBitmap(RankActivity.this, bitmap, 25.0F), getCacheDir(), "try_temp");
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String filePath) throws Exception {
                                        // The current page is read again when the file is ready,
                                        // so the tab showing at that moment decides which
                                        // fragment's data is shared. The casts rely on every entry
                                        // being a RankFragment, as initRankTabs builds them.
                                        currentFragment = fragments.get(mViewPager.getCurrentItem());
                                        RankShareActivity.start(
                                                RankActivity.this,
                                                filePath,
                                                mViewPager.getCurrentItem() == 1 ? RankType.total.getValue() : RankType.week.getValue(),
                                                ((RankFragment) currentFragment).getCurrentSubRankType(),
                                                ((RankFragment) currentFragment).getCurrentRankResponse()
                                        );
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // A failure only prints the stack trace, and nothing is
                                        // opened.
                                        throwable.printStackTrace();
                                    }
                                }));
            }
        });
        // Add Tabs
        for (String title : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // Clearing first keeps the list at exactly two entries, so positions line up with
        // tabTitles.
        fragments.clear();
        fragments.add((new RankFragment()).setRankType(RankType.week.getValue()));
        fragments.add((new RankFragment()).setRankType(RankType.total.getValue()));
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // Linking the TabLayout to the pager rebuilds its tabs from the adapter's page titles,
        // which come from the same tabTitles array.
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(initialTab);
        // Set directly because choosing the page before the listener below is added does not
        // update currentFragment.
        this.currentFragment = fragments.get(initialTab);


        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentFragment = fragments.get(position);
            }
        });
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }


    /**
     * Never removes pages, and keeps the list in step with the fragment instances actually in the
     * pager.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> fragments;

        private TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        /**
         * The empty body stops the superclass from removing fragments and saving their state, so
         * both pages stay attached once created.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // The superclass may return a fragment restored by the FragmentManager instead of the
            // list entry. Storing it back makes later fragments.get calls reach the displayed
            // instance.
            fragments.set(position, (BaseFragment) item);
            return item;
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
    }

    /**
     * A rangeType equal to the total value opens tab 1. Any other value, week included, opens tab
     * 0.
     */
    public static void start(Activity activity, int rangeType) {
        Intent intent = new Intent(activity, RankActivity.class);
        initialTab = rangeType == RankType.total.getValue() ? 1 : 0;
        activity.startActivity(intent);
    }
}
