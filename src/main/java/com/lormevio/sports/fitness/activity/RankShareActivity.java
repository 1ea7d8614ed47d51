/*
 * Builds a shareable card for the user's own place on a rank board. start() packs the capture
 * path, the board and tab types and the rank response (as JSON) into the intent, and
 * handleIntent() unpacks them. initViews() then sets the capture as the background and fills the
 * card from the user's own entry on the chosen tab's board. A share tap first needs both storage
 * permissions; once they are granted, shareCard() renders the laid-out card view into a bitmap and
 * hands it to ShareDialog2.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.enums.RankType;
import com.lormevio.sports.fitness.data.enums.SubRankType;
import com.lormevio.sports.fitness.data.response.RankListBean;
import com.lormevio.sports.fitness.data.response.RankModelResponse;
import com.lormevio.sports.fitness.data.response.SportBean;
import com.lormevio.sports.fitness.widget.dialog2.ShareDialog2;
import com.pelrorex.tryfits.common.permission.PermissionCallback;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Locale;

/**
 * Shares the user's own place on a rank board: a card with the place and the time (distance for
 * running) over the blurred capture of the rank page, shared as an image.
 */
public class RankShareActivity extends IBaseActivity {

    /**
     * start() writes and handleIntent() reads these keys, so the names must stay the same on both
     * sides.
     */
    private static final String EXTRA_FILE_PATH = "FILE_PATH";
    private static final String EXTRA_RANK_TYPE = "RANK_TYPE";
    private static final String EXTRA_SUB_RANK_TYPE = "SUB_RANK_TYPE";
    /**
     * The response is not parcelable, so it travels as JSON.
     */
    private static final String EXTRA_RANK_MODEL = "RANK_MODEL";

    @BindView(R.id.sharebgImageView)
    ImageView sharebgImageView;

    @BindView(R.id.shareBitmapView)
    View shareBitmapView;

    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;

    @BindView(R.id.nameTv)
    TextView nameTv;

    @BindView(R.id.rankNumberTv)
    TextView rankNumberTv;

    @BindView(R.id.rankValueTv)
    TextView rankValueTv;

    private String filePath;
    private int rankType;
    private int subRankType;
    private RankModelResponse rankModel;
    private RxPermissions rxPermissions;

    /**
     * @param rankType    RankType value of the board (total or friends)
     * @param subRankType SubRankType value of the shown tab
     */
    public static void start(Activity activity, String filePath, int rankType, int subRankType, RankModelResponse rankModel) {
        Intent intent = new Intent(activity, RankShareActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        intent.putExtra(EXTRA_RANK_TYPE, rankType);
        intent.putExtra(EXTRA_SUB_RANK_TYPE, subRankType);
        // A null rankModel serialises to the JSON literal null, which parses back to null, so
        // getSport() returns null and the card keeps only its background.
        intent.putExtra(EXTRA_RANK_MODEL, new Gson().toJson(rankModel));
        activity.startActivity(intent);
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        filePath = intent.getStringExtra(EXTRA_FILE_PATH);
        // Missing extras fall back to the total board and the sport tab.
        rankType = intent.getIntExtra(EXTRA_RANK_TYPE, RankType.total.getValue());
        subRankType = intent.getIntExtra(EXTRA_SUB_RANK_TYPE, SubRankType.sport.getValue());
        // Without the extra, getStringExtra gives null and Gson returns null for null input, which
        // leads to the same empty card as a null response.
        rankModel = new Gson().fromJson(intent.getStringExtra(EXTRA_RANK_MODEL), RankModelResponse.class);
    }

    @Override
    protected void initViews() {
        if (filePath != null) {
            // decodeFile returns null for a file it cannot decode, which leaves the background
            // image empty rather than failing.
            sharebgImageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
        }

        RankListBean myself = null;
        SportBean sport = getSport();
        if (sport != null) {
            myself = sport.getMyself();
        }
        // Without the user's own entry the card keeps the layout's default texts: avatar, name,
        // place and value are all left unset.
        if (myself == null) {
            return;
        }

        Glide.with(this).load(myself.getAvatar()).dontAnimate().error(R.drawable.default_avatar).into(avatarImageView);
        nameTv.setText(myself.getName());

        // A sort of 0 means the user is not ranked.
        if (myself.getSort() == 0) {
            rankNumberTv.setText("未进入排行，赶快去运动吧");
        } else if (rankType == RankType.total.getValue()) {
            rankNumberTv.setText(String.format(Locale.getDefault(), " 总榜排行第%d名", myself.getSort()));
        } else {
            rankNumberTv.setText(String.format(Locale.getDefault(), "好友排行第%d名", myself.getSort()));
        }

        // rankModel cannot be null here, because myself came from it through getSport(). A missing
        // prefix becomes empty so the format does not print null.
        String prefix = rankModel.getPrefix() == null ? "" : rankModel.getPrefix();
        // The run tab shows distance to one decimal, so 3.46 prints as 3.5 with the distance unit.
        // Every other tab shows the whole minutes from getTime().
        if (subRankType == SubRankType.run.getValue()) {
            rankValueTv.setText(String.format(Locale.getDefault(), "%s%.1f公里", prefix, myself.getDistance()));
        } else {
            rankValueTv.setText(String.format(Locale.getDefault(), "%s%d分钟", prefix, myself.getTime()));
        }
    }

    /**
     * The board of the shown tab: sport, fitness (train) or run.
     */
    private SportBean getSport() {
        if (rankModel == null) {
            return null;
        }
        // Any subRankType other than fitness or run, including an unknown value, falls through to
        // the sport board.
        if (subRankType == SubRankType.fitness.getValue()) {
            return rankModel.getTrain();
        } else if (subRankType == SubRankType.run.getValue()) {
            return rankModel.getRun();
        }
        return rankModel.getSport();
    }

    @OnClick({R.id.closeBt, R.id.shareBt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeBt:
                finish();
                break;
            case R.id.shareBt:
                // Created on the first share tap and reused for later taps.
                if (rxPermissions == null) {
                    rxPermissions = new RxPermissions(this);
                }
                // The card is only rendered after both storage permissions are granted. A denial
                // just shows the helper's tip and leaves the screen open.
                addDisposable(PermissionHelper.request(rxPermissions, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        shareCard();
                    }

                    @Override
                    public void onDenied(String deniedTip) {
                        ToastUtil.showToast(RankShareActivity.this, deniedTip);
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                break;
        }
    }

    /**
     * Draws the laid-out card into a bitmap on a white ground and opens the share panel with it.
     */
    private void shareCard() {
        // A zero size means the card view has not been laid out yet, and Bitmap.createBitmap
        // throws for a zero width or height, so this toasts instead.
        if (shareBitmapView.getWidth() == 0 || shareBitmapView.getHeight() == 0) {
            ToastUtil.showToast(this, "分享图生存失败");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(shareBitmapView.getWidth(), shareBitmapView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill comes first so that any transparent parts of the card are not left
        // transparent in the shared image.
        canvas.drawColor(Color.WHITE);
        shareBitmapView.draw(canvas);
        new ShareDialog2(this, bitmap).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank_share_layout;
    }

    @Override
    protected String getPageName() {
        return "排行榜分享页";
    }
}
