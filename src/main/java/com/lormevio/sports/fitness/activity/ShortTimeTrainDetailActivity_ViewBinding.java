/*
 * Connects ShortTimeTrainDetailActivity's @BindView fields and its @OnClick handler to the views
 * of a layout. The constructor looks up each view by id and casts it to its field's type, and on
 * the four clickable views it installs a DebouncingOnClickListener that forwards to
 * target.onClick. Those four views are also kept in fields of their own. unbind reverses this by
 * clearing every target field and removing each listener, and it may run only once per binding.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.RoundImageView;
import com.lormevio.sports.fitness.widget.progress.DownloadProgressView;

public class ShortTimeTrainDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as cleared.
     */
    private ShortTimeTrainDetailActivity target;

    /**
     * These references are kept apart from the target's fields so unbind can still remove the
     * listeners after those fields are nulled.
     */
    private View viewImgBottomTrainBg;
    private View viewViewBottomMusic;
    private View viewImgTrainStart;
    private View viewImgTrainRefresh;

    @UiThread
    public ShortTimeTrainDetailActivity_ViewBinding(ShortTimeTrainDetailActivity target) {
        // The one-argument form searches the activity's whole window through its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShortTimeTrainDetailActivity_ViewBinding(final ShortTimeTrainDetailActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws an error naming the field when the id is absent or the view has
        // the wrong type, instead of leaving the field null.
        target.imgBgCover = Utils.findRequiredViewAsType(source, R.id.img_bg_cover, "field 'imgBgCover'", ImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvUserGreetings = Utils.findRequiredViewAsType(source, R.id.tv_user_greetings, "field 'tvUserGreetings'", TextView.class);
        // A clickable view is found once and cast for the field, and that same instance gets the
        // listener and is kept for unbind. The description names both the field and the method, so
        // an error message points at either.
        view = Utils.findRequiredView(source, R.id.img_bottom_train_bg, "field 'imgBottomTrainBg' and method 'onClick'");
        target.imgBottomTrainBg = Utils.castView(view, R.id.img_bottom_train_bg, "field 'imgBottomTrainBg'", ImageView.class);
        viewImgBottomTrainBg = view;
        // Butter Knife's debouncing listener filters out rapid repeat clicks before forwarding, so
        // a quick double tap does not reach onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.imgBottomLessonCover = Utils.findRequiredViewAsType(source, R.id.img_bottom_lesson_cover, "field 'imgBottomLessonCover'", RoundImageView.class);
        target.tvTrainTitle = Utils.findRequiredViewAsType(source, R.id.tv_train_title, "field 'tvTrainTitle'", TextView.class);
        target.tvTrainPart1 = Utils.findRequiredViewAsType(source, R.id.tv_train_part_1, "field 'tvTrainPart1'", TextView.class);
        target.tvTrainPart2 = Utils.findRequiredViewAsType(source, R.id.tv_train_part_2, "field 'tvTrainPart2'", TextView.class);
        target.llTrainPartContainer = Utils.findRequiredViewAsType(source, R.id.ll_train_part_container, "field 'llTrainPartContainer'", LinearLayout.class);
        target.tvTrainActionCount = Utils.findRequiredViewAsType(source, R.id.tv_train_action_count, "field 'tvTrainActionCount'", TextView.class);
        target.tvTrainFinish = Utils.findRequiredViewAsType(source, R.id.tv_train_finish, "field 'tvTrainFinish'", TextView.class);
        target.imgTrainDot = Utils.findRequiredViewAsType(source, R.id.img_train_dot, "field 'imgTrainDot'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.view_bottom_music, "field 'viewBottomMusic' and method 'onClick'");
        // viewBottomMusic is declared as a plain View, so the found view is assigned without a
        // cast.
        target.viewBottomMusic = view;
        viewViewBottomMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvTrainTips1 = Utils.findRequiredViewAsType(source, R.id.tv_train_tips_1, "field 'tvTrainTips1'", TextView.class);
        target.tvTrainTips2 = Utils.findRequiredViewAsType(source, R.id.tv_train_tips_2, "field 'tvTrainTips2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_train_start, "field 'imgTrainStart' and method 'onClick'");
        target.imgTrainStart = Utils.castView(view, R.id.img_train_start, "field 'imgTrainStart'", ImageView.class);
        viewImgTrainStart = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_train_refresh, "field 'imgTrainRefresh' and method 'onClick'");
        target.imgTrainRefresh = Utils.castView(view, R.id.img_train_refresh, "field 'imgTrainRefresh'", ImageView.class);
        viewImgTrainRefresh = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // downloadContainer is also a plain View, so a lookup without a type is enough.
        target.downloadContainer = Utils.findRequiredView(source, R.id.download_container, "field 'downloadContainer'");
        target.downloadProgressView = Utils.findRequiredViewAsType(source, R.id.download_progress_view, "field 'downloadProgressView'", DownloadProgressView.class);
        target.commonView = Utils.findRequiredViewAsType(source, R.id.commonView, "field 'commonView'", CommonView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        ShortTimeTrainDetailActivity target = this.target;
        // A second unbind throws because the target reference is already gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field releases the views, so the activity no longer holds them after
        // unbinding.
        target.imgBgCover = null;
        target.tvUserName = null;
        target.tvUserGreetings = null;
        target.imgBottomTrainBg = null;
        target.imgBottomLessonCover = null;
        target.tvTrainTitle = null;
        target.tvTrainPart1 = null;
        target.tvTrainPart2 = null;
        target.llTrainPartContainer = null;
        target.tvTrainActionCount = null;
        target.tvTrainFinish = null;
        target.imgTrainDot = null;
        target.viewBottomMusic = null;
        target.tvTrainTips1 = null;
        target.tvTrainTips2 = null;
        target.imgTrainStart = null;
        target.imgTrainRefresh = null;
        target.downloadContainer = null;
        target.downloadProgressView = null;
        target.commonView = null;

        // The anonymous listeners still reference target, so they are removed from the kept views
        // before those references are dropped.
        viewImgBottomTrainBg.setOnClickListener(null);
        viewImgBottomTrainBg = null;
        viewViewBottomMusic.setOnClickListener(null);
        viewViewBottomMusic = null;
        viewImgTrainStart.setOnClickListener(null);
        viewImgTrainStart = null;
        viewImgTrainRefresh.setOnClickListener(null);
        viewImgTrainRefresh = null;
    }
}
