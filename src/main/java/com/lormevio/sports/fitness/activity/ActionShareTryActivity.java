/*
 * Shows a screen for sharing a moment with added text. start puts the moment id, author name,
 * title and image URL into an Intent, handleIntent copies them into fields, and initViews draws
 * the image, title and "by" line from those fields. The toolbar's end text works as the publish
 * button and sends the moment id and typed text to the view model's publishMoment. Replies arrive
 * as events: data tag 0 shows a success toast and closes the screen, loading tag 0 toggles the
 * loading state, and error type 0 toasts its message.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.viewmodel.MomentViewModel;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

public class ActionShareTryActivity extends IBaseActivity<MomentViewModel> {

    /**
     * Intent extra keys used by both start and handleIntent, so a value only arrives when both
     * sides use the same constant.
     */
    public static final String MOMENT_ID_TAG = "momentId.Tag";
    public static final String USER_NAME_TAG = "userName.Tag";
    public static final String TITLE_TAG = "title.Tag";
    public static final String IMG_TAG = "img.Tag";

    @BindView(R.id.contentEdit)
    EditText contentEdit;

    @BindView(R.id.mImgView)
    ImageView mImgView;

    @BindView(R.id.nameTv)
    TextView nameTv;

    @BindView(R.id.titleTv)
    TextView titleTv;

    private String momentId;
    private String userName;
    private String title;
    private String imgUrl;

    /**
     * Uses the fields set by handleIntent, so it needs that method to run first; a null title
     * becomes empty text.
     */
    @Override
    protected void initViews() {
        Glide.with(this).load(imgUrl).dontAnimate().centerCrop().placeholder(R.drawable.share_img_error).into(mImgView);
        if (title == null){
            titleTv.setText("");
        }else{
            titleTv.setText(title);
        }
        nameTv.setText("by "+ userName);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        momentId = intent.getStringExtra(MOMENT_ID_TAG);
        userName = intent.getStringExtra(USER_NAME_TAG);
        title = intent.getStringExtra(TITLE_TAG);
        imgUrl = intent.getStringExtra(IMG_TAG);
    }

    @Override
    protected void customizeToolbar() {
        TextView endTv = getEndTextView();
        // The end view may be missing, so styling is skipped when it is null.
        if (endTv!=null){
            endTv.setTextSize(13);
            endTv.setTextColor(Color.parseColor("#262A32"));
            endTv.setText("发布");
        }
    }

    @Override
    protected void onEndClick(View v) {
        // The text is read when the button is tapped, so an empty box sends an empty string.
        getViewModel().publishMoment(momentId,contentEdit.getText().toString());
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        // Data events with any other tag are ignored.
        if (event.getTag() == 0){
            ToastUtil.showToast(this,"分享成功");
            finish();
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        if (event.getTag() == 0){
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        if (event.getType() == 0){
            ToastUtil.showToast(this,event.getDisplayMessage());
        }
    }

    public static void start(Context context, String momentId, String userName, String title, String imgUrl){
        Intent intent = new Intent(context,ActionShareTryActivity.class);
        intent.putExtra(MOMENT_ID_TAG,momentId);
        intent.putExtra(USER_NAME_TAG,userName);
        intent.putExtra(TITLE_TAG,title);
        intent.putExtra(IMG_TAG,imgUrl);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "分享到Try-发布页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_action_share_try_main_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "分享";
    }
}
