/*
 * Lets the user pick a coupon from a list supplied by the caller and returns the choice as an
 * activity result. start copies the coupons and a product type into the intent, and handleIntent
 * reads them back. initViews builds the list and shows either it or the empty layout. Tapping a
 * coupon returns it under "data", and tapping the top status view returns doNotUseCoupon true.
 * Every result intent carries the doNotUseCoupon flag.
 */
package com.lormevio.sports.fitness.coupon.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.IBaseActivity;
import com.lormevio.sports.fitness.api.ItemClickListener;
import com.lormevio.sports.fitness.coupon.adapter.UseCouponsAdapter;
import com.lormevio.sports.fitness.coupon.data.CouponInfo;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class UseCouponsActivity extends IBaseActivity {
    @BindView(R.id.tv_top_status)
    TextView tvTopStatus;


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.layout_empty)
    View layoutEmpty;

    private UseCouponsAdapter adapter;
    private ArrayList<CouponInfo> coupons;
    private String statusLabel;

    private int productType;
    /**
     * Starts true, and each tap on the top status view flips it before the screen closes.
     */
    private boolean selectAll = true;
    private int itemSpacing = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_use_coupons_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "使用优惠券";
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        coupons = intent.getParcelableArrayListExtra("data");
        // Without the extra, productType is -1.
        productType = intent.getIntExtra("productType", -1);
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        adapter = new UseCouponsAdapter(getActivityContext(), productType, new ItemClickListener<CouponInfo>() {
            @Override
            public void onItemClick(View view, int position, CouponInfo data) {
                // Ignores taps that arrive after the activity has started closing, so the result
                // is not set twice.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                setResultData(RESULT_OK, data, false);
                finish();
            }
        });
        itemSpacing = DensityUtils.dp2px(getActivityContext(), 10.0F);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = itemSpacing;
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.replaceCoupons(coupons);
        // A null or empty list hides the status view and shows the empty layout instead.
        if (coupons != null && !coupons.isEmpty()) {
            tvTopStatus.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);
        } else {
            tvTopStatus.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.VISIBLE);
        }
        tvTopStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectAll = !selectAll;
                adapter.setSelectable(selectAll);
                int drawable = selectAll ? R.drawable.coupons_item_use_unselected : R.drawable.coupons_item_use_selected;
                tvTopStatus.setCompoundDrawables(null, null, getActivityContext().getResources().getDrawable(drawable), null);
                // Returns no coupon with doNotUseCoupon true, which tells the caller to apply
                // none.
                setResultData(RESULT_OK, null, true);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sets the result before the base class finishes, so the caller gets RESULT_CANCELED with
        // doNotUseCoupon false.
        setResultData(RESULT_CANCELED, null, false);
        super.onBackPressed();
    }

    /**
     * Builds the result intent. The coupon is added only when it is non-null, and the flag is
     * always added.
     */
    private void setResultData(int resultCode, CouponInfo info, boolean doNotUseCoupon) {
        Intent intent = new Intent();
        if (info != null) {
            intent.putExtra("data", info);
        }
        intent.putExtra("doNotUseCoupon", doNotUseCoupon);
        setResult(resultCode, intent);
    }

    /**
     * couponInfos must be non-null, because the ArrayList copy constructor throws on null. The
     * caller's onActivityResult receives request code 100.
     */
    public static void start(Activity activity, List<CouponInfo> couponInfos, int productType) {
        Intent intent = new Intent(activity, UseCouponsActivity.class);
        intent.putParcelableArrayListExtra("data", new ArrayList<>(couponInfos));
        intent.putExtra("productType", productType);
        activity.startActivityForResult(intent, 100);
    }
}
