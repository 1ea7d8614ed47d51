/*
 * Hosts a three-page swipeable area (diet, training, run) under a tab strip that opens on the
 * middle page, with a floating add button that shows only while the first page is settled. The
 * fields currentFragment and currentPosition track the page on screen, so activity results can be
 * passed on to it. The pager adapter swaps list entries for the instances the fragment manager
 * actually hands back. Header icons open a data screen and a receive screen; the receive icon's
 * badge shows once per epoch day until tapped, and that day is kept in shared preferences. An
 * event-bus subscriber moves the pager forward, and rapid taps on the title open a debug screen.
 */
package com.lormevio.sports.fitness.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.DataCenterActivity;
import com.lormevio.sports.fitness.activity.DebugActivity;
import com.lormevio.sports.fitness.activity.ReceiveTbActivity;
import com.lormevio.sports.fitness.data.eventData.NewHomeTrainIndexData;
import com.lormevio.sports.fitness.home.ui.HomeTrainFragment;
import com.lormevio.sports.fitness.widget.diet.DietAddPopup;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.BaseTabFragment;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewHomeTrainFragment extends BaseTabFragment {

    /**
     * Order must match the pages added in initViews and is also read by getPageTitle.
     */
    private static final String[] tabTitles = new String[]{"饮食", "健身", "跑步"};
    @BindView(R.id.train_tablayout)
    TabLayout mTablayout;
    @BindView(R.id.train_viewpager)
    ViewPager mViewpager;
    @BindView(R.id.dataImg)
    ImageView dataImg;
    @BindView(R.id.receiver_tb)
    ImageView receiverTB;
    @BindView(R.id.tb_message)
    View tbMessage;
    @BindView(R.id.train_name)
    TextView train_name;
    @BindView(R.id.fab_add)
    ImageView fab_add;
    /**
     * Starts with the three pages built in initViews; instantiateItem later replaces each entry
     * with the instance the fragment manager returns.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private TrainPagerAdapter pagerAdapter = null;
    private boolean initialized = false;
    /**
     * Counts consecutive title taps that each came within one second of the previous one.
     */
    private int tapCount = 0;
    private long lastTapTime = 0;

    /**
     * Page that onActivityResult forwards to; updated on page selection and when its instance is
     * replaced.
     */
    BaseFragment currentFragment;

    private int currentPosition;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getActivity(), "FitnessMainID");
    }

    @Override
    protected void initViews(View view) {
        // setupWithViewPager below rebuilds the tabs from the adapter's page titles, which come
        // from the same tabTitles array.
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = mTablayout.newTab().setText(tabTitles[i]);
            mTablayout.addTab(tab);
        }
        // Clearing stops a second initViews on this instance from appending another three pages.
        fragments.clear();
        fragments.add(new HomeDietFragment());
        fragments.add(new HomeTrainFragment());
        fragments.add(new TrainRunFragment());
        // The adapter copies this list into its own, so getItem always returns these first-built
        // instances.
        pagerAdapter = new TrainPagerAdapter(getChildFragmentManager(), fragments);
        // With only three pages, a limit of 3 keeps every page alive while the user swipes between
        // them.
        mViewpager.setOffscreenPageLimit(3);
        mViewpager.setAdapter(pagerAdapter);
        mTablayout.setupWithViewPager(mViewpager);
        // Set by hand because the page-change listener is added after setCurrentItem, so
        // onPageSelected does not fire for this initial page.
        currentFragment = fragments.get(1);
        currentPosition = 1;
        mViewpager.setCurrentItem(1);
        mViewpager.setOffscreenPageLimit(3);
        mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentFragment = fragments.get(position);
                currentPosition = position;
                if (currentPosition == 0) {
                    fab_add.setVisibility(View.VISIBLE);
                }else {
                    fab_add.setVisibility(View.GONE);
                }
                if(currentPosition == 1){
                    MobclickAgent.onEvent(getActivity(), "FitnessMainID");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (currentPosition == 0) {
                    fab_add.setVisibility(View.VISIBLE);
                }else {
                    fab_add.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if(positionOffsetPixels > 0){
                    fab_add.setVisibility(View.GONE);
                }else {
                    if (currentPosition == 0) {
                        fab_add.setVisibility(View.VISIBLE);
                    }else {
                        fab_add.setVisibility(View.GONE);
                    }
                }
            }
        });
        dataImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCenterActivity.launch(getActivity());
            }
        });
        // Tapping stamps today's epoch day, so the badge stays hidden until the day changes; the
        // receive screen opens either way.
        receiverTB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasNewTbReceiver()) {
                    tbMessage.setVisibility(View.GONE);
                    saveTbReceiverId();
                }

                ReceiveTbActivity.start(getActivity());
            }
        });

        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "RecordDietID");
                fab_add.setVisibility(View.GONE);
                DietAddPopup popup = new DietAddPopup(getContext(), new DietAddPopup.ActionCallback() {
                    @Override
                    public void onClosed() {
                        fab_add.setVisibility(View.VISIBLE);
                    }
                });
                popup.showAtLocation(fab_add.getRootView(), Gravity.BOTTOM, 0, 0);
            }
        });

        // Tapping the title quickly several times opens the debug screen
        train_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: the first tap, or any tap more than a second after the last, resets the
                // count to 0; each later quick tap adds one, so the 10th quick tap sees a count of
                // 8 and launches, then both counters reset.
                long curTap = System.currentTimeMillis();
                if (curTap - lastTapTime < 1000) {
                    if (tapCount == 8) {
                        DebugActivity.launch(getContext());
                        lastTapTime = 0;
                        tapCount = 0;
                        return;
                    } else {
                        tapCount++;
                    }
                } else {
                    tapCount = 0;
                }
                lastTapTime = curTap;
            }
        });
        // Sets the initial badge state from the same day comparison the click handler uses.
        tbMessage.setVisibility(hasNewTbReceiver() ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the current epoch day as the last day the badge was seen; if the preferences object
     * is null, nothing is stored.
     */
    private void saveTbReceiverId() {
        SharedPreferences sp = PreferenceUtils.getInstance(getContext()).getPreferences();
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("APPCONFIG_TB_RECEIVER", DateUtil.getEpochDay());
            editor.apply();
        }
    }

    /**
     * True whenever the stored day differs from today, including the first run when the default 0
     * is read.
     */
    private boolean hasNewTbReceiver() {
        SharedPreferences sp = PreferenceUtils.getInstance(getContext()).getPreferences();
        int lastSavedId = sp.getInt("APPCONFIG_TB_RECEIVER", 0);
        int receiverId = DateUtil.getEpochDay();
        if (lastSavedId != receiverId) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Serves the page list it was given and titles from tabTitles.
     */
    class TrainPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<BaseFragment> pages = new ArrayList<>();

        public TrainPagerAdapter(FragmentManager fm, List<BaseFragment> data) {
            super(fm);
            pages.addAll(data);
        }

        @Override
        public int getCount() {
            return pages.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment the manager restored instead of calling getItem; writing
            // that instance into the outer list (and into currentFragment if it held the old one)
            // makes page selection and result forwarding reach the live page.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            if (currentFragment == fragments.get(position)) currentFragment = fragment;
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            BaseFragment fragment = pages.get(position);
            return fragment;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_home_train_layout;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChanged(NewHomeTrainIndexData data) {
        switch (data.getIndex()) {
            case 0: {
                mViewpager.setCurrentItem(1);
            }
            break;
            case 1: {
                mViewpager.setCurrentItem(2);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


}
