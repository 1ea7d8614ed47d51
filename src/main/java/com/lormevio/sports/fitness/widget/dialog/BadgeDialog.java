/*
 * Shows a full-screen badge card for either the training streak or the running streak, chosen by
 * trainMode, with the user's avatar, name and today's date. The constructor only stores the data.
 * onCreate sizes the window, inflates the card and binds every view, so setJumpVisible has an
 * effect only when called before the dialog is first shown. The jump link opens the matching
 * training screen and closes the dialog. A tap outside the card also closes it, while taps on the
 * card itself are swallowed.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.data.response.keepRunBadge;
import com.lormevio.sports.fitness.home.ui.StartRunActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.keepTrainBadge;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.RoundCornersTransformation;

public class BadgeDialog extends Dialog {

    public Activity activity;
    private keepTrainBadge trainBadge;
    private keepRunBadge runBadge;
    /**
     * Selects which badge is read: only trainBadge when true, only runBadge when false, so the
     * unused one is never dereferenced and may be null.
     */
    private boolean trainMode;
    private String avatarUrl;
    private String userName;
    /**
     * Defaults to true and is read only in onCreate, so later calls do not change a dialog that is
     * already built.
     */
    private boolean jumpVisible = true;

    private ImageView topImageView;

    public BadgeDialog(@NonNull Activity activity, String userName, String avatarUrl, boolean trainMode, keepTrainBadge trainBadge, keepRunBadge runBadge) {
        super(activity, R.style.DadgeDialog);
        this.activity = activity;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        this.trainMode = trainMode;
        this.trainBadge = trainBadge;
        this.runBadge = runBadge;
    }

    public void setJumpVisible(boolean jumpVisible) {
        this.jumpVisible = jumpVisible;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is pinned to the top and stretched to match its parent both ways, and the
        // decor padding is cleared so the content can reach the screen edges.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_user_train_false_layout, null, false);
        // The content is attached with an explicit pixel width from buildContentParams instead of
        // the inflated layout's own root params, which are discarded because the inflate call
        // passes no parent.
        setContentView(contentView, buildContentParams());

        topImageView = findViewById(R.id.topImageView);
        // Rounds only the top corners of the header image, using a 29 dp radius converted to
        // pixels for the current density.
        RoundCornersTransformation transformation = new RoundCornersTransformation(activity, DensityUtils.dp2px(activity, 29.0F), RoundCornersTransformation.CornerType.TOP);
        com.bumptech.glide.Glide.with(activity).load(R.drawable.badge_top_icon).dontAnimate().centerCrop().bitmapTransform(new com.bumptech.glide.load.Transformation[]{transformation}).into(topImageView);

        ImageView badgeImageView = findViewById(R.id.badgeImageView);
        TextView daysTv = findViewById(R.id.daysTv);
        TextView titleTv = findViewById(R.id.titleTv);
        final TextView jumpTv = findViewById(R.id.jumpTv);
        ImageView avatarImageView = findViewById(R.id.avatarImageView);
        TextView nameTv = findViewById(R.id.nameTv);
        TextView dateTv = findViewById(R.id.dateTv);

        com.bumptech.glide.Glide.with(activity).load(avatarUrl).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar).into(avatarImageView);
        // Formatting with %s turns a null name into the literal text null instead of throwing.
        nameTv.setText(String.format("%s", userName));
        jumpTv.setVisibility(jumpVisible ? View.VISIBLE : View.GONE);

        if (trainMode) {
            badgeImageView.setImageResource(trainBadge.isShow() ? R.drawable.dialog_train_true_big_icon : R.drawable.dialog_train_false_big_icon);
            daysTv.setText(String.format("连续坚持健身%s天", trainBadge.getDays()));
            titleTv.setText(String.format("%s", trainBadge.getTitle()));
            jumpTv.setText("完成健身训练后点亮徽章 >>");
            // The date is the current time when the dialog is created, not a date taken from the
            // badge.
            dateTv.setText(DateUtil.formatMillis(System.currentTimeMillis(), "MM'.'dd"));
            jumpTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the training screen through HomeActivity and then closes the dialog,
                    // leaving the host activity running.
                    HomeActivity.startWithUserTrain(activity);
                    dismiss();
                }
            });
        } else {
            badgeImageView.setImageResource(runBadge.isShow() ? R.drawable.dialog_run_true_big_icon : R.drawable.dialog_run_false_big_icon);
            daysTv.setText(String.format("连续坚持跑步%s天", runBadge.getDays()));
            titleTv.setText(String.format("%s", runBadge.getTitle()));
            jumpTv.setText("完成跑步训练后点亮徽章 >>");
            dateTv.setText(DateUtil.formatMillis(System.currentTimeMillis(), "MM'.'dd"));
            jumpTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the training branch, this one finishes the host activity before
                    // dismissing, so the host is removed once the run screen opens.
                    StartRunActivity.start(activity);
                    if (activity instanceof Activity) {
                        activity.finish();
                    }
                    dismiss();
                }
            });
        }

        // The content view fills the window, so a tap that lands anywhere outside the card
        // dismisses the dialog.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Swallow clicks on the card so that only the outside area closes the dialog
        findViewById(R.id.mainView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @NonNull
    private FrameLayout.LayoutParams buildContentParams() {
        // Width is the full width of the default display in pixels; height still matches the
        // parent.
        DisplayMetrics screenMetrics = getScreenMetrics();
        return new FrameLayout.LayoutParams(screenMetrics.widthPixels, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @NonNull
    private DisplayMetrics getScreenMetrics() {
        // Reads the metrics of the display the activity's window manager reports as default,
        // filling a fresh DisplayMetrics in place.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }


}
