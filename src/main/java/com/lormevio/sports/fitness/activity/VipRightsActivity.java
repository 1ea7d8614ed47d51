/*
 * Shows a member-benefits screen: a horizontal tab strip of icons sits above a pager with one page
 * per benefit, and the two stay in sync. initViews first queues a background job that fills the
 * icon list, the detail list and the page fragments, then hands the icons back on the main thread.
 * Next, still in initViews, it builds the tab adapter, spacing and pager layout; the queued result
 * only applies once the adapter exists. selectedPosition is shared: the launch intent seeds it,
 * and both tab long-clicks and page swipes update it.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.VipRightsAdapter;
import com.lormevio.sports.fitness.api.ItemLongClickListener;
import com.lormevio.sports.fitness.data.common.RangeState;
import com.lormevio.sports.fitness.data.common.VipRightsDetailBean;
import com.lormevio.sports.fitness.fragments.VipRightsFragment;
import com.lormevio.sports.fitness.vip.ui.VipProductActivity;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.CommonFragmentStatePagerAdapter;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class VipRightsActivity extends IBaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.open_vip_submit)
    TextView openVipSubmit;
    /**
     * Index of the tab and page in focus, starting at -1; handleIntent overwrites it with 0 when
     * the intent has no "selectPosition" extra.
     */
    int selectedPosition = -1;
    boolean isVip = false;
    /**
     * Filled in the background job in the same order as rightsDetails, so page i shows the benefit
     * for tab i.
     */
    ArrayList<BaseFragment> fragments = new ArrayList<>();
    CommonFragmentStatePagerAdapter pagerAdapter;
    VipRightsAdapter tabAdapter;
    private List<RangeState> tabIcons = new ArrayList<>();
    private List<VipRightsDetailBean> rightsDetails = new ArrayList<>();
    private int edgeSpacing;
    private int itemSpacing;

    /**
     * The extra keys must match the ones handleIntent reads, or the screen silently falls back to
     * position 0 and the non-member label.
     */
    public static void startVipRights(Context context, int selectedPosition, boolean isVip) {
        Intent intent = new Intent(context, VipRightsActivity.class);
        intent.putExtra("selectPosition", selectedPosition);
        intent.putExtra("isVip", isVip);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {

        // the whole list is emitted as a single item
        addDisposable(Flowable.<List<RangeState>>just(tabIcons).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).map(new Function<List<RangeState>, List<RangeState>>() {
            @Override
            public List<RangeState> apply(List<RangeState> rangeStates) throws Exception {
                rangeStates.add(
                        new RangeState(R.drawable.vip_rights_train_unselect_icon, R.drawable.vip_rights_train_selected_icon)
                );
                rangeStates.add(
                        new RangeState(R.drawable.vip_rights_boutique_unselect_icon, R.drawable.vip_rights_boutique_selected_icon)
                );
                rangeStates.add(
                        new RangeState(R.drawable.vip_rights_battalion_discount_unselect_icon, R.drawable.vip_rights_battalion_discount_selected_icon)
                );
                rangeStates.add(
                        new RangeState(R.drawable.vip_rights_sticker_unselect_icon, R.drawable.vip_rights_sticker_selected_icon)
                );
                rangeStates.add(
                        new RangeState(R.drawable.vip_rights_badge_unselect_icon, R.drawable.vip_rights_badge_selected_icon)
                );
                rangeStates.add(
                        new RangeState(R.drawable.vip_rights_stealth_visit_unselect_icon, R.drawable.vip_rights_stealth_visit_selected_icon)
                );
                rangeStates.add(
                        new RangeState(R.drawable.vip_rights_customer_service_unselect_icon, R.drawable.vip_rights_customer_service_selected_icon)
                );
                rightsDetails.add(new VipRightsDetailBean("专属课程",
                        "　　一直抱怨课程不够练的你们有福啦！专属训练课程根据您的身体数据与体能测试结果，结合每个部位的能力值，为您智能安排每天的专属私教课程，避免盲目训练，快速达到训练目标。",
                        R.drawable.vip_rights_train_describe_small_icon));
                rightsDetails.add(new VipRightsDetailBean("精品课程",
                        "　　这一次不仅仅是健身动作示范，会有教练全程为您进行语音指导，从头到尾一直叨叨您，让您的动作更标准，效果更明显。",
                        R.drawable.vip_rights_boutique_describe_small_icon));
                rightsDetails.add(new VipRightsDetailBean("减脂营优惠",
                        "　　绝不讲价的减脂营终于微微低下了头，VIP的你们有折扣了！在会员有效期内，微信搜索“示例公众号”，关注并回复减脂营，可享受每期减脂营无门槛优惠券。",
                        R.drawable.vip_rights_battalion_discount_describe_icon));
                rightsDetails.add(new VipRightsDetailBean("专属贴纸",
                        "　　不搞点贴纸秀一下怎么能显示您是尊贵的VIP呢？会员专属贴纸，让您打卡动态更有趣。",
                        R.drawable.vip_rights_sticker_describe_icon));
                rightsDetails.add(new VipRightsDetailBean("专属标识",
                        "　　会员全站各处展示高贵金色昵称&&会员专属标识，随时随地彰显身份，让您更受瞩目。这一次，又有装X的资本了。",
                        R.drawable.vip_rights_badge_describe_icon));
                rightsDetails.add(new VipRightsDetailBean("隐身访问",
                        "　　不留足迹，随心访问他人主页，可以对任意用户设置隐身访问，每次设置可持续一天。",
                        R.drawable.vip_rights_stealth_visit_describe_icon));
                rightsDetails.add(new VipRightsDetailBean("专属客服",
                        "　　会员专享一对一客服，工作日内随时接受在线反馈，无需排队，第一时间倾听您的建议，为您悉心解答使用过程中遇到的问题。总之，就是有小姐姐为您服务了。",
                        R.drawable.vip_rights_customer_service_describe_icon));


                // One fragment per detail, each given its index, so the pager and the tab strip
                // both have seven entries.
                for (int i = 0; i < rightsDetails.size(); i++) {
                    fragments.add(VipRightsFragment.newInstance(i, rightsDetails.get(i)));
                }
                return rangeStates;
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<List<RangeState>>() {
            @Override
            public void accept(List<RangeState> rangeStates) throws Exception {
                // The result is posted to the main thread, so it runs after initViews has assigned
                // tabAdapter below.
                if (tabAdapter != null) {
                    tabAdapter.setRights(rangeStates, selectedPosition);
                    // Only positions 3 and up jump the strip; for example position 5 scrolls to
                    // tab 5, while positions 0 to 2 keep the initial scroll.
                    if (selectedPosition >= 3) {
                        recyclerview.scrollToPosition(selectedPosition);
                    }
                    pagerAdapter = new CommonFragmentStatePagerAdapter(getSupportFragmentManager(), fragments, null);
                    viewpager.setAdapter(pagerAdapter);
                    // Moves to the initial page, which also passes the position to onPageSelected
                    // for the tab strip to follow.
                    viewpager.setCurrentItem(selectedPosition);
                }
            }
        }));

        // Edge spacing pads the outer side of the first and last tabs; item spacing pads each side
        // between tabs.
        edgeSpacing = DensityUtils.dp2px(getActivityContext(), 40.0F);
        itemSpacing = DensityUtils.dp2px(getActivityContext(), 18.0F);
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tabAdapter = new VipRightsAdapter(new ItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
                // Skips the pager call when the long-pressed tab is already current; otherwise
                // onPageSelected then updates the tab highlight.
                if (selectedPosition != position) {
                    selectedPosition = position;
                    viewpager.setCurrentItem(selectedPosition);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        recyclerview.setAdapter(tabAdapter);
        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Example with 40dp edge and 18dp item spacing: tab 0 gets 40 left and 18 right;
                // inner tabs get 18 on each side, so neighbours sit 36dp apart; the last tab gets
                // 18 left and 40 right. With a single tab the position-0 branch wins.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.left = edgeSpacing;
                    outRect.right = itemSpacing;
                } else if (position == tabAdapter.getItemCount() - 1) {
                    outRect.right = edgeSpacing;
                    outRect.left = itemSpacing;
                } else {
                    outRect.right = itemSpacing;
                    outRect.left = itemSpacing;
                }
            }
        });

        int screenWidth = DensityUtils.getScreenWidth(getActivityContext());
        // Margin and side padding scale with screen width; on a 1080px screen the margin is
        // (int)29.16 = 29px and the padding is (int)115.56 = 115px per side.
        viewpager.setPageMargin((int) (screenWidth * 0.027f));
        int frontSideOffset = (int) (screenWidth * 0.107f);

        viewpager.setPadding(frontSideOffset, 0, frontSideOffset, 0);
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Swiping keeps selectedPosition in step, so a later long press on the same tab is
                // ignored by the check above.
                selectedPosition = position;

                // The strip only scrolls when changeSelection returns true.
                if (tabAdapter != null && tabAdapter.changeSelection(position)) {
                    recyclerview.smoothScrollToPosition(position);
                }
            }
        });
        // The button label depends on the membership flag from the intent; the button opens the
        // product screen either way.
        if (isVip) {
            openVipSubmit.setText("立即续费");
        } else {
            openVipSubmit.setText("立即开通");
        }
        openVipSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipProductActivity.start(v.getContext());
            }
        });
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Missing extras default to position 0 and non-member.
        selectedPosition = intent.getIntExtra("selectPosition", 0);
        isVip = intent.getBooleanExtra("isVip", false);
    }

    @Override
    protected String getPageName() {
        return "会员权益页";
    }

    @Override
    protected boolean isManaged() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_rights_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "会员特权";
    }
}
