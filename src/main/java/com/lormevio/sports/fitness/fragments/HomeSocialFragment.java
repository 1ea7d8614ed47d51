/*
 * Hosts the social tab: a toolbar with search and publish actions over a four-page ViewPager of
 * social fragments, with a TabLayout bound to it. initViews builds the pages, gives each tab a
 * custom view with a text label and a red dot, and opens the second page. A page listener bolds
 * the selected tab's label. Selecting the message tab posts two events on the event bus. Event-bus
 * handlers switch pages on FindIndexData and show or hide the message tab's red dot on
 * NotificationAddSuccess.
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
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.PublishActionActivity;
import com.lormevio.sports.fitness.activity.SearchActivity;
import com.lormevio.sports.fitness.data.eventData.FindIndexData;
import com.lormevio.sports.fitness.data.eventData.PrivateLetterEvent;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.BaseTabFragment;
import com.pelrorex.tryfits.common.data.eventData.NotificationAddSuccess;
import com.pelrorex.tryfits.common.event.EventBusHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeSocialFragment extends BaseTabFragment {

    @BindView(R.id.mToolbar)
    Toolbar mToolbar;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    private FragmentsAdapter pagerAdapter;

    /**
     * The order must match the fragments added in initViews; index 3 is the message tab that owns
     * the red dot.
     */
    private String[] tabTitles = { "关注", "动态", "附近", "消息" };

    private List<BaseFragment> fragments = new ArrayList<>();
    private BaseFragment currentFragment = null;

    private List<TextView> tabTextViews = new ArrayList<>();
    /**
     * Assigned only for tab 3 in initViews; onReceiveNotificationAdd dereferences it, so it
     * depends on initViews having run.
     */
    private View messageRedDot;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_social_main_layout;
    }

    @Override
    protected void initViews(View inflate) {
        mToolbar.inflateMenu(R.menu.menu_find_search);
        // 设置 toolbar
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.find_search) {
                    SearchActivity.launch(getActivity());
                } else if (item.getItemId() == R.id.social_photo) {
                    PublishActionActivity.start( getActivity() );
                }
                return true;
            }
        });
        //初始化 tabLayout
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
        }

        fragments.clear();
        fragments.add(new SocialFollowFragment());
        fragments.add(new SocialPopularFragment());
        fragments.add(new SocialNeighboutFragment());
        fragments.add(new SocialMessageFragment());

        // Uses the child fragment manager so the pages are nested inside this fragment.
        pagerAdapter = new FragmentsAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // Binds tab selection to the pager; the tab titles then come from
        // FragmentsAdapter.getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

        // Opens the second tab. The page listener is added only below, so the styling for index 1
        // is applied by hand in the loop.
        mViewPager.setCurrentItem(1);
        currentFragment = fragments.get(0);
        tabTextViews.clear();
        // Runs after setupWithViewPager, so the custom views go onto the tabs the pager binding
        // produced.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.home_social_tab_layout);
            TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            tabText.setText(tabTitles[i]);
            tabText.setTextColor(getResources().getColor(R.color.tablayout_text_color));
            if (i == 1) {
                tabText.setTextColor(getResources().getColor(R.color.black_color));
                tabText.getPaint().setFakeBoldText(true);
            }

            // Only the message tab keeps a reference to its red dot; the other tabs' dots are
            // hidden and never shown again.
            if (i == 3) {
                messageRedDot = tab.getCustomView().findViewById( R.id.tab_red );
                messageRedDot.setVisibility( View.GONE );
            } else {
                tab.getCustomView().findViewById(R.id.tab_red).setVisibility( View.GONE );
            }
            tabTextViews.add(tabText);
        }

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
           @Override
           public void onPageSelected(int position) {
               // With four pages the modulo leaves the position unchanged: position 3 gives 3 % 4
               // = 3, the message tab.
               currentFragment = fragments.get(position % tabTitles.length);

               // Resets every label to the normal colour and weight, then bolds only the selected
               // one, so exactly one tab stays highlighted.
               for (int i=0;i<tabTextViews.size();i++) {
                   tabTextViews.get(i).setTextColor(getResources().getColor(R.color.tablayout_text_color));
                   tabTextViews.get(i).getPaint().setFakeBoldText(false);
                   if (position % tabTitles.length == i) {
                       tabTextViews.get(i).setTextColor(getResources().getColor(R.color.black_color));
                       tabTextViews.get(i).getPaint().setFakeBoldText(true);
                   }
               }

               // Opening the message tab posts PrivateLetterEvent(3) and
               // NotificationAddSuccess(false); onReceiveNotificationAdd in this class subscribes
               // to the latter and sets the dot from isShowRedDot.
               if (position % tabTitles.length == 3) {
                   EventBusHelper.post( new PrivateLetterEvent( 3 ) );
                   EventBusHelper.post( new NotificationAddSuccess(false));
               }
           }
       });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChangeEvent(FindIndexData event) {
        // The pager is null until the views are bound, so an early FindIndexData event is ignored.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(event.getIndex());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNotificationAdd(NotificationAddSuccess notification) {
        messageRedDot.setVisibility( notification.isShowRedDot() ? View.VISIBLE : View.GONE );
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Shares the outer fragments list instance, so the page count and order follow that list.
     */
    class FragmentsAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();

        public FragmentsAdapter(FragmentManager fm, List<BaseFragment> fragments) {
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
            return tabTitles[position % tabTitles.length];
        }

        /**
         * The empty body skips FragmentStatePagerAdapter's own removal and state saving for pages
         * that scroll out of range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
