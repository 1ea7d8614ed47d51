/*
 * Builds the VIP purchase screen as one RecyclerView list with a user header row, a purchase row
 * that appears only when products exist, and a service row. setData turns an AppVIPPage into
 * StatefulItem entries whose state doubles as the view type. It also records whether the user is a
 * VIP and picks out the zero-buy product. The header holder chooses between two layouts from isVip
 * when it is created, and the purchase row hosts a nested horizontal ProductAdapter.
 * selectedPosition and the OnVipActionListener live on the outer adapter, and the nested adapter
 * uses both to highlight one product and report it to the host.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.VipRightsActivity;
import com.lormevio.sports.fitness.activity.WebActivity;
import com.lormevio.sports.fitness.activity.ZeroBuyActivity;
import com.lormevio.sports.fitness.data.enums.VipType;
import com.lormevio.sports.fitness.data.response.AppVIPPage;
import com.lormevio.sports.fitness.data.response.VIPProduct;
import com.lormevio.sports.fitness.data.response.VipUserInfo;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyVipAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes passed as the state of each StatefulItem in setData and returned by
     * getItemViewType, so onCreateViewHolder can dispatch on them.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_BUY = 1;
    private static final int TYPE_SERVICE = 2;

    private Context context;
    /**
     * Kept so BuyInfoHolder.bind can read the user and product list later, which means setData has
     * to run before any row is bound.
     */
    private AppVIPPage vipPage;
    private List<StatefulItem> items = new ArrayList<>();
    /**
     * The zero-buy product found in setData, or null when there is none; a null value keeps the
     * free-VIP entry hidden for users who are not zero-buyers.
     */
    private VIPProduct zeroBuyProduct;
    /**
     * Read when the header holder is created, to choose its layout, and passed to
     * VipRightsActivity from every service-row click.
     */
    private boolean isVip = false;
    /**
     * Index of the highlighted product in the nested list, or -1 until setProducts finds a
     * recommended one. It lives on the outer adapter so that ProductAdapter's click handler and
     * bind both see the same value.
     */
    private int selectedPosition = -1;

    private OnVipActionListener listener;

    public BuyVipAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends the header, the optional buy row and the service row in that order, then refreshes
     * the list. getUser() must return a user, since isAppVip is called on it directly. The buy row
     * carries a null value because its holder reads vipPage itself.
     */
    public void setData(AppVIPPage vipPage) {
        this.vipPage = vipPage;
        VipUserInfo user = vipPage.getUser();
        isVip = user.isAppVip();
        items.add(new StatefulItem(user, TYPE_HEAD));

        // With no products the buy row is left out, so the list holds only the header and service
        // rows.
        if (!DensityUtils.isEmpty(vipPage.getProducts())){
            items.add(new StatefulItem(null, TYPE_BUY));

            // Every product is checked, so if several have the zero-buy type, the last one in the
            // list is the one kept.
            for (VIPProduct product : vipPage.getProducts()){
                if (product.getType() == VipType.zeroBuy.ordinal()){
                    zeroBuyProduct = product;
                }
            }
        }

        items.add(new StatefulItem(null, TYPE_SERVICE));
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // isVip is read at creation time rather than in bind, so the header layout follows
        // whatever value setData last stored before the holder was made.
        if (viewType == TYPE_HEAD){
            if (isVip){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_isvip_head_info_item_layout,
                        parent, false);
                return new VipUserHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_novip_head_info_item_layout,
                        parent, false);
                return new NoVipHolder(view);
            }
        }else if (viewType == TYPE_BUY){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_buy_info_item_layout,
                    parent, false);
            return new BuyInfoHolder(view);
        }else if (viewType == TYPE_SERVICE){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vip_info_item_layout,
                    parent, false);
            return new ServiceHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // ServiceHolder does all of its setup in its constructor, so it has no branch here.
        if (holder instanceof VipUserHolder){
            ((VipUserHolder)holder).bind((VipUserInfo) items.get(position).value);
        }else if (holder instanceof NoVipHolder){
            ((NoVipHolder)holder).bind((VipUserInfo) items.get(position).value);
        }else if (holder instanceof BuyInfoHolder){
            ((BuyInfoHolder)holder).bind();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // States come from the TYPE_ constants given in setData, so they map directly onto the
        // layouts chosen in onCreateViewHolder.
        return items.get(position).getState();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Header shown to VIP users, with the name, the avatar loaded through Glide with a default
     * placeholder, and the VIP end date.
     */
    class VipUserHolder extends RecyclerView.ViewHolder{

        ImageView avatarView;
        TextView nameView;
        TextView endTimeView;

        public VipUserHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            endTimeView = (TextView) itemView.findViewById(R.id.endTimeTv);
        }

        public void bind(VipUserInfo vipUserInfo){
            // Concatenating with an empty string turns a null name into the text "null" instead of
            // throwing.
            nameView.setText("" + vipUserInfo.getName());
            Glide.with(context)
                    .load(vipUserInfo.getAvatar())
                    .dontAnimate()
                    .placeholder(R.drawable.default_avatar)
                    .centerCrop()
                    .into(avatarView);
            // The ISO end time is reformatted as year-month-day and followed by a fixed suffix
            // about extension after purchase.
            endTimeView.setText(DateUtil.reformatIso(vipUserInfo.getAppVipEndTime(), "yyyy-MM-dd") + " 到期，购买后顺延");
        }
    }

    /**
     * Header shown to non-VIP users; bind sets nothing, so the row shows its layout as inflated.
     */
    class NoVipHolder extends RecyclerView.ViewHolder{

        public NoVipHolder(View itemView) {
            super(itemView);
        }

        public void bind(VipUserInfo vipUserInfo){

        }
    }

    /**
     * Purchase row: the agreement checkbox and link, either the zero-buy check-in card or the
     * free-VIP entry, and the horizontal product list.
     */
    class BuyInfoHolder extends RecyclerView.ViewHolder{

        private View punchCardView;
        private TextView daysTv;
        private TextView contentTv;
        private AppCompatSeekBar punchSeekBar;
        private TextView punchEndTimeTv;
        private TextView todayFinishTv;
        private TextView punchTv;

        private View vipForFreeView;

        private RecyclerView productRecycler;

        private CheckBox vipCheckBox;
        private TextView workTv;
        private TextView h5Tv;

        /**
         * Created once per holder and refilled on every bind through setProducts.
         */
        private ProductAdapter productAdapter;


        public BuyInfoHolder(View itemView) {
            super(itemView);
            workTv = (TextView) itemView.findViewById(R.id.vipWorkTv);
            h5Tv = (TextView) itemView.findViewById(R.id.vipH5Tv);
            vipCheckBox = (CheckBox) itemView.findViewById(R.id.vipCheckBox);
            vipForFreeView = itemView.findViewById(R.id.vipForFreeIV);
            punchCardView = itemView.findViewById(R.id.punchCardViewGroup);
            productRecycler = (RecyclerView) itemView.findViewById(R.id.productRecyclerView);

            daysTv = (TextView)itemView.findViewById(R.id.daysTv);
            contentTv = (TextView) itemView.findViewById(R.id.contentTv);
            punchSeekBar = (AppCompatSeekBar) itemView.findViewById(R.id.punchSeekBar);
            punchEndTimeTv = (TextView) itemView.findViewById(R.id.punchEndTimeTv);
            todayFinishTv = (TextView) itemView.findViewById(R.id.todayFinishTv);
            punchTv = (TextView) itemView.findViewById(R.id.punchTv);

            // The product list scrolls horizontally inside this vertically scrolling row.
            productAdapter = new ProductAdapter(itemView.getContext());
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(),
                    LinearLayoutManager.HORIZONTAL,
                    false);
            productRecycler.setLayoutManager(layoutManager);
            productRecycler.setAdapter(productAdapter);
        }

        public void bind(){

            // The agreement checkbox mirrors a stored preference that defaults to true, and every
            // toggle writes straight back so the choice persists.
            boolean isRead = PreferenceUtils.getInstance(context).getBoolean("APP_VIP_IS_READ_KEY", true);
            vipCheckBox.setChecked(isRead);
            // setChecked above runs before this listener is attached, so restoring the stored
            // value does not trigger this new listener.
            vipCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PreferenceUtils.getInstance(context).putBoolean("APP_VIP_IS_READ_KEY", isChecked);
                }
            });

            h5Tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When no protocol URL is stored, the empty default makes the link do nothing.
                    String protocolUrl = PreferenceUtils.getInstance(v.getContext()).getString("APPCONFIG_APPVIPPROTOCOLURL_KEY", "");
                    if (!protocolUrl.equals("")){
                        WebActivity.start(v.getContext(), protocolUrl);
                    }
                }
            });

            final VipUserInfo user = vipPage.getUser();

            // Zero-buyers see the check-in card and no free-VIP entry. Everyone else has the card
            // hidden and sees the free-VIP entry only when both a non-empty zero-buy URL and a
            // zero-buy product exist.
            if (user.isZeroBuyer()){
                punchCardView.setVisibility(View.VISIBLE);
                vipForFreeView.setVisibility(View.GONE);
                daysTv.setText(String.format("已累计打卡%d天", user.getZeroBuyAttendDays()));
                // Integer division: for example, 7 attended days give a progress of 2.
                punchSeekBar.setProgress(user.getZeroBuyAttendDays() / 3);
                punchEndTimeTv.setText(DateUtil.getDeadlineText(user.getZeroBuyEndTime()));
                // The duration is cast to int because the %d placeholder needs an integer
                // argument.
                todayFinishTv.setText(String.format("今日训练：%d/5分钟", (int) user.getExerciseDuration()));

                // After today's check-in the button is disabled, so it can no longer fire
                // onCheckInClick.
                if (user.isCheckAttend()){
                    punchTv.setText("今日已打卡");
                    punchTv.setEnabled(false);
                }else {
                    punchTv.setText("打 卡");
                    punchTv.setEnabled(true);
                }

            }else {
                punchCardView.setVisibility(View.GONE);

                if (user.getZeroBuyUrl() != null &&
                        !user.getZeroBuyUrl().equals("") && zeroBuyProduct != null){
                    vipForFreeView.setVisibility(View.VISIBLE);
                    vipForFreeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The captured user is the final local from this bind, and
                            // zeroBuyProduct is read from the outer adapter when the click
                            // happens.
                            ZeroBuyActivity.start(v.getContext(), user.getZeroBuyUrl(), zeroBuyProduct);
                        }
                    });
                }else {
                    vipForFreeView.setVisibility(View.GONE);
                }
            }

            // The seek bar only displays progress, so touches are swallowed
            punchSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            punchTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; without one, taps on the punch button are ignored.
                    if (listener != null){
                        listener.onCheckInClick();
                    }
                }
            });

            // Passing the products in again also repeats the search for a recommended item, which
            // can move selectedPosition.
            productAdapter.setProducts(vipPage.getProducts());
        }
    }

    /**
     * Horizontal list of purchasable products. It reads and writes the outer adapter's
     * selectedPosition and reports through the outer listener, so at most one product is shown as
     * selected.
     */
    class ProductAdapter extends RecyclerView.Adapter{

        private Context context;
        private List<VIPProduct> products;
        private int itemWidth;
        private int itemHeight;

        public ProductAdapter(Context context) {

            this.context = context;
            // Three square items fill the screen width
            itemWidth = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 15f)) / 3;
            // Height equals width, so each item is square. For example, a 1080 px screen at
            // density 3 gives (1080 - 45) / 3 = 345 px on each side.
            itemHeight = itemWidth;
        }

        /**
         * Marks the last recommended product as selected. If none is recommended, the earlier
         * selectedPosition is kept. products must not be null, because size() is called on it.
         */
        public void setProducts(List<VIPProduct> products) {

            for (int i = 0; i < products.size(); i++){
                VIPProduct p = products.get(i);

                if (p.isRecommended()){
                    selectedPosition = i;
                }
            }

            this.products = products;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_item_layout,
                    parent, false);
            return new ProductHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof ProductHolder){
                ((ProductHolder)holder).bindProduct(products.get(position), position);
            }
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        class ProductHolder extends RecyclerView.ViewHolder{

            View productContainer;
            View productChildView;
            TextView nameView;
            TextView priceView;
            TextView monthlyPriceView;
            View recommendedView;

            public ProductHolder(View itemView) {
                super(itemView);
                productContainer = itemView.findViewById(R.id.productViewGroup);
                productChildView = itemView.findViewById(R.id.productChindView);
                nameView = (TextView) itemView.findViewById(R.id.productNameTv);
                priceView = (TextView) itemView.findViewById(R.id.productPriceTv);
                monthlyPriceView = (TextView) itemView.findViewById(R.id.monthlyPriceTv);
                recommendedView = itemView.findViewById(R.id.recommendedView);

                // The container is resized to the square computed in the constructor, so every
                // item has the same size whatever the layout file specifies.
                ViewGroup.LayoutParams layoutParams = productContainer.getLayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
                productContainer.setLayoutParams(layoutParams);

            }

            private void bindProduct(VIPProduct product, int position){
                priceView.setTypeface(DensityUtils.getTypeface(context));
                recommendedView.setVisibility(product.isRecommended() ? View.VISIBLE : View.GONE);
                // Only the item at selectedPosition is activated; every other item is explicitly
                // deactivated, which also resets recycled views.
                productChildView.setActivated(selectedPosition == position);

                nameView.setText("" + product.getName());
                priceView.setText("¥" + DensityUtils.formatDecimal(product.getCurrentPrice()));
                // A missing monthly price clears the text, so a recycled view does not keep the
                // value from its previous product.
                if (product.getMonthlyPrice() == null){
                    monthlyPriceView.setText("");
                }else {
                    monthlyPriceView.setText("" + product.getMonthlyPrice());
                }


                productContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping the item that is already selected does nothing. Otherwise the
                        // whole list rebinds, so the old item loses its activated state and the
                        // new one gains it.
                        if (selectedPosition != position) {
                            selectedPosition = position;
                            notifyDataSetChanged();
                        }
                    }
                });

                // Selection is reported from bind. The item at selectedPosition calls
                // onProductSelected on every bind, including the first bind after setProducts and
                // the rebind after a tap.
                if (selectedPosition == position && listener != null){
                    listener.onProductSelected(product);
                }
            }
        }
    }

    /**
     * Service row: shows the hotline taken from preferences and opens VipRightsActivity for
     * whichever benefit container is tapped.
     */
    class ServiceHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView serviceTv;

        public ServiceHolder(View itemView) {
            super(itemView);

            // With no stored hotline the text view keeps the text from its layout.
            String appHotline = PreferenceUtils.getInstance(itemView.getContext()).getString("APPCONFIG_APPHOTLINE_KEY", null);
            serviceTv = (TextView)itemView.findViewById(R.id.customer_service_tv);

            if (appHotline != null) {
                serviceTv.setText(String.format("客服咨询电话：%s（工作日：10:00-18:00）", appHotline));
            }

            itemView.findViewById(R.id.train_container).setOnClickListener(this);
            itemView.findViewById(R.id.boutique_container).setOnClickListener(this);
            itemView.findViewById(R.id.battalion_discount_container).setOnClickListener(this);
            itemView.findViewById(R.id.stiker_container).setOnClickListener(this);
            itemView.findViewById(R.id.badge_container).setOnClickListener(this);
            itemView.findViewById(R.id.customer_service_container).setOnClickListener(this);
            itemView.findViewById(R.id.get_tb_container).setOnClickListener(this);
            itemView.findViewById(R.id.hide_visit_container).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Each container maps to a fixed index that is passed to VipRightsActivity together
            // with isVip. The index follows this switch, not the registration order above:
            // get_tb_container opens 3 and stiker_container opens 4.
            switch (v.getId()){
                case R.id.train_container:{
                    VipRightsActivity.startVipRights(context, 0, isVip);
                    break;
                }
                case R.id.boutique_container:{
                    VipRightsActivity.startVipRights(context, 1, isVip);
                    break;
                }
                case R.id.battalion_discount_container:{
                    VipRightsActivity.startVipRights(context, 2, isVip);
                    break;
                }
                case R.id.get_tb_container:{
                    VipRightsActivity.startVipRights(context, 3, isVip);
                    break;
                }
                case R.id.stiker_container:{
                    VipRightsActivity.startVipRights(context, 4, isVip);
                    break;
                }
                case R.id.badge_container:{
                    VipRightsActivity.startVipRights(context, 5, isVip);
                    break;
                }
                case R.id.customer_service_container:{
                    VipRightsActivity.startVipRights(context, 6, isVip);
                    break;
                }
                case R.id.hide_visit_container:{
                    VipRightsActivity.startVipRights(context, 7, isVip);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Callbacks supplied by the host. onProductSelected comes from ProductHolder.bindProduct, and
     * onCheckInClick comes from the punch button.
     */
    public interface OnVipActionListener{
        void onProductSelected(VIPProduct product);
        void onCheckInClick();
    }

    /**
     * Holders read the field at the moment they fire, so a listener set later applies to the next
     * event.
     */
    public void setListener(OnVipActionListener listener) {
        this.listener = listener;
    }
}
