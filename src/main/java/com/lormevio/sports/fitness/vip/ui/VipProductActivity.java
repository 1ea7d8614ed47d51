/*
 * Runs the VIP purchase page: it loads products and coupons, shows the user's VIP status, lets the
 * user pick a product and a coupon, and shows the amount to pay. Loading starts in
 * afterViewModelBound, on reload and on a VipProductNeedRefresh event; the REQUEST_VIP_PAGE data
 * event fills the header, stores a copy of the coupons and hands the products to the adapter. The
 * adapter's selection callback sets selectedProduct, clears selectedCoupon and sorts the coupons
 * for that product type, applying the first one only if its type matches. A returned result can
 * replace or drop the coupon, and payment starts only with the agreement checked and a product
 * chosen.
 */
package com.lormevio.sports.fitness.vip.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.IBaseActivity;
import com.lormevio.sports.fitness.activity.VipPaymentActivity;
import com.lormevio.sports.fitness.activity.WebActivity;
import com.lormevio.sports.fitness.api.ItemClickListener;
import com.lormevio.sports.fitness.coupon.data.CouponComparator;
import com.lormevio.sports.fitness.coupon.data.CouponInfo;
import com.lormevio.sports.fitness.coupon.data.CouponPageResponse;
import com.lormevio.sports.fitness.coupon.ui.UseCouponsActivity;
import com.lormevio.sports.fitness.data.response.AppVIPPage;
import com.lormevio.sports.fitness.data.response.VIPProduct;
import com.lormevio.sports.fitness.data.response.VipUserInfo;
import com.lormevio.sports.fitness.vip.adapter.VipProductAdapter;
import com.lormevio.sports.fitness.vip.data.VipProductNeedRefresh;
import com.lormevio.sports.fitness.vip.data.VipProductPageModel;
import com.lormevio.sports.fitness.vip.presenter.VipProductPresenter;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.RoundImageView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class VipProductActivity extends IBaseActivity<VipProductPresenter> {

    @BindView(R.id.img_user_vip_mask)
    ImageView imgUserVipMask;
    @BindView(R.id.img_user_avatar_border)
    RoundImageView imgUserAvatarBorder;
    @BindView(R.id.tv_vip_user_name)
    TextView tvVipUserName;
    @BindView(R.id.tv_user_vip_endTime)
    TextView tvUserVipEndTime;
    @BindView(R.id.commonView)
    CommonView commonView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_vip_product_coupons_title)
    TextView tvVipProductCouponsTitle;
    @BindView(R.id.tv_vip_product_coupons_discount)
    TextView tvCouponsDiscount;
    @BindView(R.id.img_coupons_arrow)
    ImageView imgCouponsArrow;
    @BindView(R.id.tv_vip_tips)
    TextView tvVipTips;
    @BindView(R.id.checkbox_vip_server)
    ImageView checkboxVipServer;
    @BindView(R.id.tv_vip_product_service_agreement)
    TextView tvVipProductServiceAgreement;
    @BindView(R.id.tv_pay_price_symbol)
    TextView tvPayPriceSymbol;
    @BindView(R.id.tv_pay_price)
    TextView tvPayPrice;
    @BindView(R.id.tv_pay_discount_amount)
    TextView tvPayDiscountAmount;
    @BindView(R.id.tv_start_payment)
    TextView tvStartPayment;


    /**
     * Starts true to match the checked icon set in initViews; the checkbox toggles it, and it must
     * be true before payment.
     */
    private boolean agreementChecked = true;

    /**
     * Item spacings in pixels, computed in initViews from 15dp and 4dp and read by the item
     * decoration.
     */
    private int edgeSpacing = 0;
    private int innerSpacing = 0;

    private VipProductAdapter productAdapter;

    /**
     * The choice passed to the payment screen; it stays null until the adapter reports a
     * selection, and the pay button stops with a toast while it is null.
     */
    private VIPProduct selectedProduct;
    /**
     * The coupon applied to the price; cleared on every product selection and refilled by sorting
     * or by a returned result.
     */
    private CouponInfo selectedCoupon;
    /**
     * allCouponItems is the response's list, and coupons is the working copy that sorting reorders
     * and replaces and that is sent to the coupon screen.
     */
    private List<CouponInfo> allCouponItems;
    private List<CouponInfo> coupons;

    /**
     * Its preferred type follows the selected product, but the sort builds a separate comparator
     * for the product type.
     */
    private CouponComparator couponComparator;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_product_layout;
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext(), LinearLayoutManager.HORIZONTAL, false));
        edgeSpacing = DensityUtils.dp2px(getActivityContext(), 15.0F);
        innerSpacing = DensityUtils.dp2px(getActivityContext(), 4.0F);
        couponComparator = new CouponComparator(0);
        checkboxVipServer.setImageResource(R.drawable.vip_server_true_icon);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Edge spacing outside the first and last item, inner spacing everywhere else
                int pos = parent.getChildLayoutPosition(view);
                // A single item matches this first branch, so it gets edge spacing on the left and
                // inner spacing on the right.
                if (pos == 0) {
                    outRect.left = edgeSpacing;
                    outRect.right = innerSpacing;
                }else if (pos == parent.getLayoutManager().getItemCount() - 1){
                    outRect.left = innerSpacing;
                    outRect.right = edgeSpacing;
                }else {
                    outRect.left = innerSpacing;
                    outRect.right = innerSpacing;
                }
            }
        });

        productAdapter = new VipProductAdapter(getActivityContext(), new ItemClickListener<VIPProduct>() {
            @Override
            public void onItemClick(View v, int position, VIPProduct data) {
                // Called both on taps and by the adapter's default selection during binding.
                selectedProduct = data;
                // The coupon is dropped first, so updatePriceInfo shows the full price with blank
                // discount texts until the sort below picks a coupon for the new type.
                selectedCoupon = null;
                updatePriceInfo(false);
                couponComparator.setPreferredProductType(data.getType());
                sortAndApplyCoupons(coupons, selectedProduct.getType());

            }
        });

        recyclerView.setAdapter(productAdapter);

        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                afterViewModelBound();
            }
        });
    }

    @OnClick({R.id.view_coupons_container, R.id.checkbox_vip_server, R.id.tv_vip_product_service_agreement, R.id.tv_start_payment})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.checkbox_vip_server) {
            agreementChecked = !agreementChecked;
            checkboxVipServer.setImageResource(agreementChecked ? R.drawable.vip_server_true_icon : R.drawable.vip_server_false_icon);
        } else if (id == R.id.tv_start_payment) {
            if (agreementChecked) {
                if (selectedProduct == null) {
                    ToastUtil.showToast(v.getContext(), "请选则购买产品");
                    return;
                }

                VipPaymentActivity.launchWithCoupon(v.getContext(), selectedProduct, selectedCoupon);
            } else {
                ToastUtil.showToast(v.getContext(), "请同意会员购买协议");
            }
        } else if (id == R.id.tv_vip_product_service_agreement) {
            // The agreement link comes from preferences; when it is empty or absent, the tap does
            // nothing.
            String vipServerUrl = PreferenceUtils.getInstance(v.getContext()).getString("APPCONFIG_APPVIPPROTOCOLURL_KEY", "");
            if (!TextUtils.isEmpty(vipServerUrl)) {
                WebActivity.start(getActivityContext(), vipServerUrl);
            }
        } else if (id == R.id.view_coupons_container) {
            if (selectedCoupon != null || (coupons != null && selectedProduct != null)) {
                // Opens the coupon screen with the working coupon order and the selected product's
                // type.
                UseCouponsActivity.start(VipProductActivity.this, coupons, selectedProduct.getType());
            }
        }
    }


    @Override
    protected void onMessageEvent(DataEvent event) {
        if (event.getTag() == VipProductPresenter.REQUEST_VIP_PAGE) {
            // The cast relies on events with this tag carrying the page model built in the
            // presenter's zip step.
            VipProductPageModel pageModel = (VipProductPageModel) event.getData();
            AppVIPPage vipPage = pageModel.getAppVIPPage();
            CouponPageResponse couponPageResponse = pageModel.getCouponPageResponse();
            // A missing half is treated as an empty page, and nothing else is updated.
            if (vipPage == null || couponPageResponse == null) {
                commonView.showEmpty();
                return;
            }
            commonView.showContent();
            showUserInfo(vipPage);
            allCouponItems = couponPageResponse.getItems();
            // When the response has no coupon list, coupons keeps whatever an earlier load left in
            // it.
            if (allCouponItems != null){
                // A copy is kept so sorting in sortAndApplyCoupons does not reorder the response's
                // own list.
                coupons = new ArrayList<>(allCouponItems);
            }
            // The coupons are stored before the products are handed over, so the default selection
            // made while binding sorts this response's coupons.
            productAdapter.setProducts(vipPage.getProducts());
        }

    }

    private void showUserInfo(AppVIPPage vipPage) {
        VipUserInfo user = vipPage.getUser();
        // Without user data the header keeps its previous contents.
        if (user != null){
            boolean isVip = user.isAppVip();
            imgUserAvatarBorder.setBackground(getResources().getDrawable(isVip ? R.drawable.vip_product_avatar_vip_border : R.drawable.vip_product_avatar_not_vip_border));

            Glide.with(getActivityContext())
                    .load(user.getAvatar())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .dontAnimate()
                    .into(imgUserAvatarBorder);

            tvVipUserName.setText(user.getName());
            if (isVip){
                tvVipUserName.setTextColor(Color.parseColor("#BC8925"));
                tvUserVipEndTime.setTextColor(Color.parseColor("#A18856"));

                // Reformats the ISO end time into an expiry label using the pattern shown.
                String datString = DateUtil.reformatIso(user.getAppVipEndTime(), "yyyy年MM月dd日到期");
                tvUserVipEndTime.setText(datString);
                imgUserVipMask.setVisibility(View.VISIBLE);
            }else {
                tvVipUserName.setTextColor(Color.parseColor("#262A32"));
                tvUserVipEndTime.setTextColor(Color.parseColor("#B3B3B3"));

                imgUserVipMask.setVisibility(View.GONE);
                tvUserVipEndTime.setText("暂未开通会员");
            }

        }
    }


    private void sortAndApplyCoupons(List<CouponInfo> couponInfos, Integer productType){
        // With no coupons, only the discount label is reset, and the payable price stays as
        // updatePriceInfo last set it.
        if (couponInfos == null || couponInfos.isEmpty()){
            resetCouponDiscount();
            return;
        }

        // Sorts the given list in place with a comparator for this product type and then applies
        // its first entry; the subscription is registered through addDisposable.
        addDisposable(Flowable.just(couponInfos).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
            .map(new Function<List<CouponInfo>, List<CouponInfo>>() {
                @Override
                public List<CouponInfo> apply(List<CouponInfo> couponInfoList) throws Exception {
                    Collections.sort(couponInfoList, new CouponComparator(productType));
                    return couponInfoList;
                }
            }).subscribe(new Consumer<List<CouponInfo>>() {
                @Override
                public void accept(List<CouponInfo> couponInfoList) throws Exception {
                    coupons = couponInfoList;
                    if (coupons != null && coupons.size() > 0) {
                        CouponInfo firstCoupon = coupons.get(0);
                        // Only a first coupon whose product type equals the selected product's
                        // type is applied; for example, with a type 2 product, a sorted list that
                        // starts with a type 1 coupon leaves no coupon selected.
                        if (firstCoupon.getProductType() != null && firstCoupon.getProductType() == selectedProduct.getType()) {
                            //有优惠
                            selectedCoupon = firstCoupon;
                            updatePriceInfo(false);
                        } else {
                            //无优惠
                            resetCouponDiscount();
                        }
                    } else {
                        //无优惠
                        resetCouponDiscount();
                    }
                }
            })
        );
    }

    /**
     * Shows the grey no-coupon label and leaves the payable price and the saved-amount text as
     * they are.
     */
    private void resetCouponDiscount() {
        tvCouponsDiscount.setTextColor(Color.parseColor("#AFAFAF"));
        tvCouponsDiscount.setText("暂无可用优惠券");
    }

    /**
     * Recomputes the payable price from selectedProduct and selectedCoupon and sets the discount
     * labels. relaodCoupon matters only when there is no coupon: true shows a hint if the first
     * working coupon fits the product, and false blanks both discount texts.
     */
    private void updatePriceInfo(boolean relaodCoupon) {
        if (selectedProduct == null) {
            return;
        }

        double payPrice = selectedProduct.getCurrentPrice();
        // The red colour is set first; resetCouponDiscount switches it back to grey if it runs
        // below.
        tvCouponsDiscount.setTextColor(Color.parseColor("#FFFD4D64"));
        if (selectedCoupon != null) {
            // For example, a 198 product with a 30 coupon pays 168 and shows - ¥30.00 and 已优惠30元.
            payPrice -= selectedCoupon.getAmount();
            tvCouponsDiscount.setText(String.format("- ¥%.2f", selectedCoupon.getAmount()));
            tvPayDiscountAmount.setText(String.format("已优惠%.0f元", selectedCoupon.getAmount()));

        } else {
            if (relaodCoupon) {
                if (coupons != null && coupons.size() > 0 && coupons.get(0) != null && coupons.get(0).getProductType() != null && coupons.get(0).getProductType() == selectedProduct.getType()) {
                    tvCouponsDiscount.setText("有可以使用的优惠券");
                } else {
                    resetCouponDiscount();
                }
                tvPayDiscountAmount.setText(null);

            } else {
                tvCouponsDiscount.setText(null);
                tvPayDiscountAmount.setText(null);
            }
        }

        // A coupon worth at least the price leaves zero or less, which is shown as 0.
        if (payPrice > 0d) {
            tvPayPrice.setText(DensityUtils.formatDecimal(payPrice));
        } else {
            tvPayPrice.setText("0");
        }
    }


    @Subscribe
    public void onNeedRefreshProduct(VipProductNeedRefresh needRefresh){
        // Ignored once the activity is finishing or destroyed, so no request starts for a closing
        // page.
        if (isFinishing() || isDestroyed()){
            return;
        }

        getViewModel().loadVipProducts();
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        super.onNavigationEvent(event);
        if (event.getTag() == VipProductPresenter.REQUEST_VIP_PAGE) {
            // Only the start of loading is handled here; the page leaves the loading state through
            // showContent, showEmpty or showError.
            if (event.isLoading()) {
                commonView.showLoading();
            }
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        super.onPageStateEvent(event);
        // Errors of type 0 replace the page with the error view and its display message.
        if (event.getType() == 0) {
            if (event.isOtherError()) {
                commonView.showError(event.getDisplayMessage());
            } else {
                commonView.showError(event.getDisplayMessage());
            }
        }
    }

    @Override
    protected void afterViewModelBound() {
        // Runs the first load and is reused by commonView's reload listener.
        getViewModel().loadVipProducts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 100 is handled, and only while the activity is
        // alive.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (isDestroyed() || isFinishing()) {
                return;
            }

            if (data != null) {
                boolean doNotUserCoupons = data.getBooleanExtra("doNotUseCoupon", false);
                CouponInfo coupon = data.getParcelableExtra("data");
                // Choosing no coupon clears it and passes true, so the label can still hint that a
                // fitting coupon exists; a result with neither the flag nor a coupon keeps the
                // current one.
                if (doNotUserCoupons) {
                    selectedCoupon = null;
                } else {
                    if (coupon != null) {
                        selectedCoupon = coupon;
                    }
                }

                updatePriceInfo(doNotUserCoupons);
            }
        }
    }

    @Override
    protected String getToolbarTitle() {
        return "开通会员";
    }

    public static void start(Context context) {
        // A null context is ignored.
        if (context != null) {
            context.startActivity(new Intent(context, VipProductActivity.class));
        }
    }
}
