/*
 * Shows one gift in two stages: first a prompt card built from the first list element's pool
 * image, title and description, then, after a tap on the button or the image, a revealed card
 * inflated from a view stub with the same element's gift image, title and description. start()
 * writes the list as a parcelable extra, and handleIntent() reads it back. Each stage plays its
 * own sound through playSingle. Entry and exit fade over 500 ms where scene transitions exist, and
 * use half-alpha animations otherwise.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.transition.Fade;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.ActivityGiftModel;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftActivity extends MediaBaseActivity implements View.OnClickListener{
    /**
     * Request code that start() passes to startActivityForResult; finish() answers it with
     * RESULT_OK on every exit.
     */
    public static final int REQUEST_CODE_GIFT = 10001;
    /**
     * Sound ids handed to playSingle: the first when the prompt card appears, the second when the
     * gift is revealed.
     */
    public static final int SOUND_GIFT_GET = 10013;
    public static final int SOUND_GIFT_HAVE = 10014;

    @BindView(R.id.gift_get_button)
    TextView gButton;
    @BindView(R.id.gift_get_container)
    View gContainer;
    @BindView(R.id.gift_get_title)
    TextView gTitle;
    @BindView(R.id.gift_get_info_detail)
    TextView gInfoDetail;
    @BindView(R.id.gift_get_info_img)
    ImageView gInfoImg;
    private ArrayList<ActivityGiftModel> giftModels;

    /**
     * Scene transitions and the window Fade need API 21, so every transition choice in this class
     * branches on this flag.
     */
    public final static boolean SCENE_TRANSITION_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    @Override
    protected String getPageName() {
        return "领取礼物页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_layout;
    }

    @Override
    protected void initViews() {
        // Only element 0 is ever shown; any later gifts in the list are ignored by this screen and
        // by revealGift().
        if(giftModels != null && giftModels.size()>0 && giftModels.get(0)!=null) {
            ActivityGiftModel giftModel = giftModels.get(0);
            Glide.with(this).load(giftModel.getPoolImg()).placeholder(R.drawable.default_gain_icon).into(gInfoImg);
            gTitle.setText(giftModel.getPoolTitle());
            gInfoDetail.setText(giftModel.getPoolDesc());
            gButton.setText("点击获取");
            gButton.setOnClickListener(this);
            gInfoImg.setOnClickListener(this);
            // The prompt sound is posted to the button's message queue to play 100 ms later, not
            // inside initViews itself.
            gButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playSingle(SOUND_GIFT_GET);
                }
            },100);
        }else {
            // A missing or empty list, or a null first element, closes the screen at once;
            // finish() still reports RESULT_OK to the caller.
            LogUtils.d("参数错误");
            finish();
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Yields null when the extra is absent, a case that initViews checks for.
        giftModels = intent.getParcelableArrayListExtra("GIGTMODEL_LIST");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Android only accepts window features before content is added, so this request comes
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if(SCENE_TRANSITION_SUPPORTED) {
            Fade fade = new Fade();
            fade.setDuration(500);
            getWindow().setEnterTransition(fade);
        } else {
            overridePendingTransition(R.anim.splash_in_alpha_half, R.anim.splash_out_alpha_half);
        }
    }

    @Override
    public void finish() {
        // The result is set before super.finish so the caller's onActivityResult gets RESULT_OK
        // whichever path closes the screen.
        setResult(Activity.RESULT_OK);
        if(SCENE_TRANSITION_SUPPORTED) {
            Fade fade = new Fade();
            fade.setDuration(500);
            getWindow().setExitTransition(fade);
        } else {
            overridePendingTransition(R.anim.splash_in_alpha_half, R.anim.splash_out_alpha_half);
        }
        super.finish();
    }

    @Override
    public void onClick(View view) {
        // Tapping either the button or the picture reveals the gift; the detail button only exists
        // once revealGift has inflated the stub.
        switch (view.getId()){
            case R.id.gift_get_button:
            case R.id.gift_get_info_img:
                revealGift();
                break;
            case R.id.gift_hava_detail_button:
                onBackPressed();
                break;
        }
    }

    private void revealGift(){
        // The prompt card is hidden first, so only the revealed card is left visible.
        gContainer.setVisibility(View.GONE);
        playSingle(SOUND_GIFT_HAVE);
        // ViewStub.inflate replaces the stub in the hierarchy, so this lookup only finds the stub
        // on the first reveal.
        View view = ((ViewStub) findViewById(R.id.gift_viewstub)).inflate();

        ImageView giftImg = (ImageView) view.findViewById(R.id.gift_have_bg);
        View giftBg = view.findViewById(R.id.gift_have_bg_container);
        ImageView detailImg = (ImageView) view.findViewById(R.id.gift_have_detail_img);
        TextView detailName = (TextView) view.findViewById(R.id.gift_have_detail_name);
        TextView detailInfo = (TextView) view.findViewById(R.id.gift_have_detail_info);
        View detailButton = view.findViewById(R.id.gift_hava_detail_button);
        detailButton.setOnClickListener(this);

        ViewGroup.LayoutParams layoutParams = giftBg.getLayoutParams();
        // The revealed background is sized from screen width: a 1080-pixel-wide screen gives a
        // height of 1134.
        layoutParams.height = (int) (DensityUtils.getScreenWidth((Context) this)*1.05f);
        giftBg.setLayoutParams(layoutParams);
        ActivityGiftModel activityGiftModel = giftModels.get(0);
        detailInfo.setText(activityGiftModel.getGiftDesc());
        detailName.setText(activityGiftModel.getGiftTitle());
        Glide.with(this).load(activityGiftModel.getGiftImg()).placeholder(R.drawable.default_gain_icon).into(detailImg);
    }

    public static void start(Activity activity, @NonNull List<ActivityGiftModel> activityModels){
        Intent intent = new Intent(activity,GiftActivity.class);
        // Copied into an ArrayList because putParcelableArrayListExtra takes that type, not any
        // List.
        intent.putParcelableArrayListExtra("GIGTMODEL_LIST",new ArrayList<>(activityModels));
        // The bundle from makeSceneTransitionAnimation is what lets the enter transition set in
        // onCreate run.
        if(SCENE_TRANSITION_SUPPORTED){
            activity.startActivityForResult(intent, REQUEST_CODE_GIFT, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        }else {
            activity.startActivityForResult(intent,REQUEST_CODE_GIFT);
        }
    }
}
