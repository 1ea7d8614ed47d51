/*
 * Lets the user pick a gift product from a horizontally paged grid and send it to another user,
 * paid from a wallet balance. Products and wallet come from the arguments set by
 * newInstanceForProducts. When either is missing, loadWalletData is called, and a DataEvent with
 * tag 0 supplies both and builds the grid through initGiftList. Tapping send calls sendGift with
 * the selected product and the wallet version. The sending flag then blocks repeat taps until
 * DataEvent tag 3 or error type 2 or 3 clears it. DataEvent tag 2 updates the balance, stores the
 * chat messages and hands a gift ChatMsg to the GiftMessageListener. Balance refreshes come
 * through loadBalance, which is triggered by error code 2219 or by an EventBus IntPair event.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.MyAccountActivity;
import com.lormevio.sports.fitness.adapter.GiftOptionAdapter;
import com.lormevio.sports.fitness.data.eventData.IntPair;
import com.lormevio.sports.fitness.data.eventData.PrivateLetterEvent;
import com.lormevio.sports.fitness.data.response.ChatDetail;
import com.lormevio.sports.fitness.data.response.ChatMsg;
import com.lormevio.sports.fitness.data.response.MyWallet;
import com.lormevio.sports.fitness.data.response.SendGiftInitData;
import com.lormevio.sports.fitness.data.response.SendGiftResponse;
import com.lormevio.sports.fitness.data.response.SendTBGiftModel;
import com.lormevio.sports.fitness.data.response.TBProductItem;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.viewmodel.ChatViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.snap.indicator.CircleRecyclerPageIndicator;
import com.nc.snaprecycleview.GravitySnapHelper;
import com.nc.snaprecycleview.SnapPageListener;
import com.nc.snaprecycleview.SnapPageScrollListener;
import com.nc.snaprecycleview.entity.PageConfig;
import com.nc.snaprecycleview.utils.PageDataUtils;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftOptionFragment extends BaseFragment<ChatViewModel> implements View.OnClickListener{
    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.giftMoneyIconView)
    ImageView giftMoneyIconView;
    @BindView(R.id.giftMoneyTv)
    TextView giftMoneyTv;
    @BindView(R.id.sendGiftTv)
    TextView sendGiftTv;
    @BindView(R.id.crpiCenter)
    CircleRecyclerPageIndicator crpiCenter;

    private static final String MY_USER_ID_KEY = "MyUserIdTag";
    private static final String OTHER_USER_ID_KEY = "OtherUserIdTag";
    private static final String OTHER_NAME_KEY = "OtherNameTag";
    private static final String TB_PRODUCT_ITEM_KEY = "TBProductItemTag";
    private static final String MY_WALLET_KEY = "MyWalletTag";

    /**
     * myUserId and otherName are set only by newInstanceForUser; newInstanceForProducts leaves
     * them null.
     */
    private String otherUserId, otherName, myUserId;

    private GiftOptionAdapter adapter;
    private List<TBProductItem> productItems;
    private MyWallet wallet;
    /**
     * Stays null until the adapter reports a selection, and a send tap does nothing while it is
     * null.
     */
    private TBProductItem selectedProduct = null;
    /**
     * Set when a send starts so a second tap shows a toast instead of issuing another request.
     */
    private boolean sending = false;

    /**
     * Set through setGiftListener and may be null; it is checked before each use.
     */
    private GiftMessageListener listener;

    public interface GiftMessageListener{
        void onGiftMessage(ChatMsg msg);
    }



    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gift_option_main_layout;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        myUserId = arguments.getString(MY_USER_ID_KEY);
        otherUserId = arguments.getString(OTHER_USER_ID_KEY);
        otherName = arguments.getString(OTHER_NAME_KEY);
        // Bundle getters return null for absent keys, so a fragment made by newInstanceForUser has
        // no products or wallet here and loadData falls back to fetching them.
        productItems = arguments.getParcelableArrayList(TB_PRODUCT_ITEM_KEY);
        wallet = arguments.getParcelable(MY_WALLET_KEY);
    }

    @Override
    protected void initViews(View rootView) {
        // A null or empty name gives the plain title; otherwise the title includes the other
        // user's name.
        if(otherName == null || otherName.equals(""))
            titleTv.setText("礼物");
        else
            titleTv.setText("送礼物给: " + otherName);
    }

    @Override
    protected void loadData() {
        // Products and wallet must both be present to build the grid at once. Otherwise both are
        // fetched, and the reload button repeats the same fetch.
        if(productItems != null && wallet != null){
            initGiftList();
        }else{
            getViewModel().loadWalletData(myUserId);
            mCommonView.setReloadListener(new CommonView.OnReloadListener() {
                @Override
                public void onReload() {
                    getViewModel().loadWalletData(myUserId);
                }
            });
        }

    }

    private void initGiftList(){
        // Returns early if either value is still null, so the grid is not built and CommonView is
        // not switched to content.
        if(productItems == null || wallet == null)
            return;

        // The items are passed through PageDataUtils.transform with a PageConfig of 4 and 2, the
        // same numbers setupRecycler receives as pageColumn 4 and spanCount 2.
        List<TBProductItem> items = PageDataUtils.transform(new PageConfig(4,2),productItems);
        adapter = new GiftOptionAdapter(getContext(),items);
        adapter.setSelectListener(new GiftOptionAdapter.OnItemSelectListener(){

            @Override
            public void onItemSelected(int last,int now, TBProductItem item){
                // last is -1 when nothing was selected before. Otherwise the old cell is refreshed
                // so it can redraw as unselected.
                if(last != -1)
                    adapter.notifyItemChanged(last);
                selectedProduct = item;
            }
        });
        setupRecycler(2, 4);
        giftMoneyTv.setText("T币: " + wallet.getTbBalance());
        giftMoneyTv.setOnClickListener(this);
        sendGiftTv.setOnClickListener(this);

        mCommonView.showContent();
    }

    /**
     * Because the grid scrolls horizontally, spanCount sets the number of rows. pageColumn goes to
     * the snap helper, the indicator and the page listener alike, so all three work from the same
     * page width.
     */
    private void setupRecycler(int spanCount, int pageColumn) {
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(GiftOptionFragment.this.getActivity(), spanCount,LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);


        GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.CENTER);
        snapHelper.setPageColumn(pageColumn);
        snapHelper.attachToRecyclerView(mRecyclerView);
        snapHelper.setSnapLastItem(true);

        crpiCenter.setRecyclerView(mRecyclerView);
        crpiCenter.setPageColumn(pageColumn);


        //监听翻页
        SnapPageScrollListener snapOnScrollScrollListener = new SnapPageScrollListener();
        snapOnScrollScrollListener.setPageColumn(pageColumn);
        snapOnScrollScrollListener.attachToRecyclerView(mRecyclerView);
        snapOnScrollScrollListener.setPageListener(new SnapPageListener() {
            @Override
            public void onPositionChanged(int position) {
            }

            @Override
            public void onPageChanged(int position, int currentPage, int pageSize) {
                // Logs the page position as current/size, for example "1/3".
                Log.e("MainActivity", "" + currentPage + "/" + pageSize);
            }
        });
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        // Tag 2 is a successful send. Tag 1 is a new wallet, tag 3 is a send-completion event, and
        // tag 0 is the initial products and wallet.
        if(event.getTag() == 2){
            SendGiftResponse response = (SendGiftResponse) event.getData();
            ChatDetail chatDetail = response.getChatDetail();
            // The wallet is replaced from the response, so the next send passes its new version.
            wallet = response.getMyWallet();
            giftMoneyTv.setText("T币: " + wallet.getTbBalance());
            getViewModel().insertChatMessages(chatDetail,3);

            ChatMsg gift = null;
            if(!DensityUtils.isEmpty(chatDetail.getChatMsgList())){
                // The first message of type 1 is taken as the gift message; later ones are
                // ignored.
                for(ChatMsg msg : chatDetail.getChatMsgList()){
                    if(msg.getType() == 1){
                        gift = msg;
                        break;
                    }
                }

                // A fresh ChatMsg copies the gift message's icon, id, type and time, but its
                // content names the product selected here. It is built only when a listener, a
                // gift message and a selection all exist.
                if(listener != null && gift != null && selectedProduct != null){
                    ChatMsg giftMsg = new ChatMsg();
                    giftMsg.setContent("成功赠送了" + selectedProduct.getName());
                    giftMsg.setGiftIconUrl(gift.getGiftIconUrl());
                    giftMsg.setId(gift.getId());
                    giftMsg.setType(gift.getType());
                    giftMsg.setCreateTime(gift.getCreateTime());
                    listener.onGiftMessage(giftMsg);
                }
            }
            // The success toast is shown even when no gift message was found or the chat list was
            // empty.
            ToastUtil.showToast(getActivity(),"礼物赠送成功");
        }else if(event.getTag() == 1){
            //更新wallet
            wallet = (MyWallet) event.getData();
            giftMoneyTv.setText("T币: " + wallet.getTbBalance());
        }else if(event.getTag() == 3){
            // Posts a PrivateLetterEvent and clears sending, so a new gift can be sent.
            EventBus.getDefault().post(new PrivateLetterEvent(0));
            sending = false;
        }else if (event.getTag() == 0){
            SendGiftInitData initData = (SendGiftInitData) event.getData();
            productItems = initData.getTbProductItems();
            wallet = initData.getMyWallet();
            initGiftList();
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        // Type 2 is a failed send: code 2219 reloads the balance, code 2218 offers the low-balance
        // dialog, and other codes show a toast. All three clear sending. Type 3 also clears
        // sending; type 1 only toasts; type 0 shows a full-page network or service error.
        if(errorEvent.getType() == 2){
            // 更新一下wallet
            if(errorEvent.getCode() == 2219){
                getViewModel().loadBalance();
            }else if(errorEvent.getCode() == 2218){
                showLowBalanceDialog();
            }else{
                ToastUtil.showToast(getActivity(),errorEvent.getDisplayMessage());
            }
            sending = false;
        }else if(errorEvent.getType() == 1){
            ToastUtil.showToast(getActivity(),errorEvent.getDisplayMessage());
        }else if(errorEvent.getType() == 3){
            ToastUtil.showToast(getActivity(),errorEvent.getDisplayMessage());
            sending = false;
        }else if(errorEvent.getType() == 0){
            if(!errorEvent.isOtherError()){
                //网络错误
                mCommonView.showNetworkError(errorEvent.getDisplayMessage());
            }else{
                mCommonView.showError(errorEvent.getDisplayMessage());
            }
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        // Tags 1 and 2 both pass the loading flag to updateLoadingState. Tag 0 shows the full-page
        // loader only when loading starts, and initGiftList later replaces it with showContent.
        if(loadingEvent.getTag() == 2){
            updateLoadingState(loadingEvent.isLoading());
        }else if(loadingEvent.getTag() == 1){
            updateLoadingState(loadingEvent.isLoading());
        }else if(loadingEvent.getTag() == 0){
            if(loadingEvent.isLoading()){
                mCommonView.showLoading();
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sendGiftTv:
                // A tap without a selection or a wallet is ignored silently. sending is set before
                // the request, so a quick second tap sees it.
                if(selectedProduct != null && wallet != null){
                    if(sending){
                        ToastUtil.showToast(getActivity(),"正在发送");
                    }else{
                        sending = true;
                        getViewModel().sendGift(selectedProduct.getId(),new SendTBGiftModel(otherUserId,wallet.getVersion(),1));
                    }
                }
                break;
            case R.id.giftMoneyTv:
                // Tapping the balance opens the account screen.
                MyAccountActivity.start(getActivity());
                break;
        }
    }

    private void showLowBalanceDialog(){
        // Cancel has no listener and only dismisses; confirm opens the account screen.
        DialogHelper.showOptionDialog(getActivity(), "余额不足",  "余额不足，充值才能继续送礼物，是否马上充值",
                "取消", null, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyAccountActivity.start(getActivity());
                    }
                });
    }

    /**
     * Runs on the main thread for each IntPair event and reloads the balance without reading the
     * event's values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTBEvent(IntPair event) {
        getViewModel().loadBalance();
    }

    public void setGiftListener(GiftMessageListener listener){
        this.listener = listener;
    }

    public static GiftOptionFragment newInstanceForProducts(List<TBProductItem> items,MyWallet wallet,String otherUserId){
        GiftOptionFragment fragment = new GiftOptionFragment();
        Bundle args = new Bundle();
        // The cast needs items to be an ArrayList; any other List type throws ClassCastException
        // here.
        args.putParcelableArrayList(TB_PRODUCT_ITEM_KEY, (ArrayList<? extends Parcelable>) items);
        args.putParcelable(MY_WALLET_KEY, wallet);
        args.putString(OTHER_USER_ID_KEY,otherUserId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores no products or wallet, so loadData fetches them using myUserId.
     */
    public static GiftOptionFragment newInstanceForUser(String myUserId, String otherUserId, String otherName){
        GiftOptionFragment fragment = new GiftOptionFragment();
        Bundle args = new Bundle();
        args.putString(MY_USER_ID_KEY, myUserId);
        args.putString(OTHER_USER_ID_KEY, otherUserId);
        args.putString(OTHER_NAME_KEY, otherName);
        fragment.setArguments(args);
        return fragment;
    }

}
