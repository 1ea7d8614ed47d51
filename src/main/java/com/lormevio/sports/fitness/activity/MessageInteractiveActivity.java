package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.fragments.MessageFragment;
import com.pelrorex.tryfits.common.utils.MessageUtils;

import java.util.ArrayList;

/**
 * 常用互动类消息展示界面,Fragment数据源不同
 */
public class MessageInteractiveActivity extends IBaseActivity {

    //红点tag标识
    public static final String LIKE_UNREAD_COUNT_TAG = "likeUnReadCount_tag";
    public static final String COMMENT_UNREAD_COUNT_TAG = "commentUnReadCount_tag";

    private static final String[] TAB_TITLES = new String[]{"互动","评论"};
    @BindView(R.id.notification_center_tablayout)
    TabLayout mTablayout;
    @BindView(R.id.notification_center_viewpager)
    ViewPager mViewpager;
    ArrayList<MessageFragment> fragments;
    //默认的Fragment页位置
    private int currentIndex = 0;
    private MessageFragment currentFragment;

    private int likeUnreadCount = 0;
    private int commentUnreadCount = 0;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        likeUnreadCount = getIntent().getIntExtra(LIKE_UNREAD_COUNT_TAG,0);
        commentUnreadCount = getIntent().getIntExtra(COMMENT_UNREAD_COUNT_TAG,0);
    }

    @Override
    protected void initViews() {
        mTablayout.setupWithViewPager(mViewpager);

        //添加Fragment  2个
        fragments = new ArrayList<>();
        fragments.add(MessageFragment.newInstance(0, currentIndex));
        fragments.add(MessageFragment.newInstance(1, currentIndex));

        currentFragment = fragments.get(currentIndex);

        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(adapter);
        //设置最大缓冲页数为2
        mViewpager.setOffscreenPageLimit(2);
        mTablayout.setupWithViewPager(mViewpager);
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = mTablayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_red_layout);
            TextView redView = tab.getCustomView().findViewById(R.id.tab_red);
            TextView tabText = tab.getCustomView().findViewById(R.id.tab_text);
            tabText.setText(TAB_TITLES[i]);
            if (i == 0) {
                MessageUtils.saveCurrentTab(this, i);
                tabText.setSelected(true);
            }

            //设置未读消息数
            int unreadCount = 0;
            if (i == 0) {
                unreadCount = likeUnreadCount;
            } else if (i == 1) {
                unreadCount = commentUnreadCount;
            }
            redView.setText(unreadCount + "");
            redView.setVisibility(unreadCount!=0?View.VISIBLE:View.GONE);
        }
        mViewpager.setCurrentItem(currentIndex);
        mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
               View redView = mTablayout.getTabAt(position).getCustomView().findViewById(R.id.tab_red);
                if (currentFragment != fragments.get(position)) {
                    currentFragment = fragments.get(position);
                }
                MessageUtils.saveCurrentTab(MessageInteractiveActivity.this, position);
                redView.setVisibility(View.GONE);
                currentFragment.loadIfFirst();
            }
        });
        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                          @Override
                          public void onTabSelected(TabLayout.Tab tab) {
                              tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
                          }

                          @Override
                          public void onTabUnselected(TabLayout.Tab tab) {
                              tab.getCustomView().findViewById(R.id.tab_text).setSelected(false);

                          }

                          @Override
                          public void onTabReselected(TabLayout.Tab tab) {
                          }
                      });
        //默认加载第一页
        currentFragment.loadIfFirst();
    }

    class TabFragmentAdapter extends FragmentStatePagerAdapter{


        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }

        @Override
        public Fragment getItem(int i) {

            return fragments != null && fragments.size() > i ?  fragments.get(i) : null;
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interactive_main_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "互动消息";
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) {
            currentFragment.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            currentFragment.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        MessageUtils.saveMessageState(this, -1);
        finish();
    }

    /**
     * 启动本界面
     * @param context
     */
    public static void start(Context context,int likeUnReadCount,int commentUnReadCount ){
        Intent intent = new Intent(context,MessageInteractiveActivity.class);
        intent.putExtra(LIKE_UNREAD_COUNT_TAG,likeUnReadCount);
        intent.putExtra(COMMENT_UNREAD_COUNT_TAG,commentUnReadCount);
        context.startActivity(intent);
    }
}
