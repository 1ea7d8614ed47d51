/*
 * Builds a fixed-size achievement header card entirely from code. Its children stack in add order,
 * so later ones draw on top: a gradient band, a ring of achievement icons, a top shadow, a masked
 * icon, a hidden arc strip, an inflated flag-and-text layout and a bottom icon. All geometry
 * derives from the screen width and a 19.3° tilt, whose circle sagitta sets the arc height, the
 * name offset and the bottom icon's centre. bindAchievement must follow construction to fill the
 * ring, pick one of three colour themes by position and start two Glide loads of the current
 * achievement's image. Ring taps reach the OnAchievementClickListener together with the bound user
 * name.
 */
package com.lormevio.sports.fitness.widget.achievement;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.api.OnAchievementClickListener;
import com.lormevio.sports.fitness.data.response.AchievementInfo;
import com.lormevio.sports.fitness.data.response.NewAchievementItemInfo;
import com.pelrorex.tryfits.common.utils.DensityUtils;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class AchievementFrameLayout extends FrameLayout {

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * Found inside the inflated top layout by initView; bindAchievement casts flagFrame's and
     * currentName's layout params to RelativeLayout.LayoutParams, so their parent in that layout
     * must be a RelativeLayout.
     */
    private FrameLayout flagFrame;
    private ImageView flagImage;
    private TextView flagName;

    private TextView currentName;
    private TextView currentInfo;
    private MaskImageView maskImage;

    /**
     * Ring of up to six icons; its taps reach callback through the listener installed in initView.
     */
    private CircularMemuView<AchievementInfo> circularView;
    private ImageView bottomImage;

    private GradientView gradientView;

    private TopShadowView topShadow;

    /**
     * 倾斜角度
     */
    private final double tiltAngle = 19.3;

    private final double heightRatio = 0.424;

    private final double gapRatio = 0.758;

    /**
     * 底部图片的基准宽度比例
     * ( 屏幕宽度 * 0.2427 )
     */
    private final double labelWidthRatio = 0.2427;

    /**
     * Distance from this view's top to the ring and gradient band, 0.321392 × screen width (about
     * 347 px on a 1080 px screen); onMeasure also adds it to the height.
     */
    private double topOffset;

    /**
     * 半径
     */
    private double radius;

    /**
     * Set by bindAchievement and read on each ring tap; a tap before the first bind is dropped
     * because it is still null.
     */
    private OnAchievementClickListener callback;
    private String userName;
    private ArcView arcView;

    /**
     * 渐变颜色
     */
    private int[] startColors = {
            Color.parseColor("#FFEEE7"),
            Color.parseColor("#EAF1FF"),
            Color.parseColor("#E8F9FF")
    };
    /**
     * The four colour arrays are indexed by the bind position 0..2, so each must keep three
     * entries in the same theme order.
     */
    private int[] endColors = {
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#FFFFFF")
    };

    private int[] accentColors = {
            Color.parseColor("#D68F71"),
            Color.parseColor("#568CC5"),
            Color.parseColor("#63A9BF")
    };

    private int[] maskColors = {
            Color.parseColor("#FFE5DA"),
            Color.parseColor("#D7E9FF"),
            Color.parseColor("#D3F5FF")
    };
    /**
     * Only gives topShadow its first theme, 0, in initView; bindAchievement passes its own
     * position argument and does not update this field.
     */
    private int position = 0;
    /**
     * Arc sagitta in pixels, radius − localHeight truncated (about 91 at 1080 px); added to the
     * name's top margin for themes 1 and 2, where the arc strip is shown.
     */
    private int arcOffset = 0;

    public AchievementFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public AchievementFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AchievementFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs once from the constructor, so every size follows the screen width at that moment rather
     * than later measure specs.
     */
    private void initView(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        setClipChildren(false);

        screenWidth = DensityUtils.getScreenWidth(context);

        topOffset = 0.321392 * screenWidth;
        gradientView = new GradientView(context);
        // The band is screenWidth / 2.5 tall (432 px at 1080) and starts at topOffset, matching
        // the area onMeasure reserves below the offset.
        FrameLayout.LayoutParams gradientParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth / 2.5));
        gradientParams.setMargins(0, (int) topOffset, 0, 0);
        addView(gradientView, gradientParams);

        circularView = new CircularMemuView<>(context);
        // Forwards ring taps with a fixed first argument of 0 and the user name from the latest
        // bind.
        circularView.setListener(new CircularMemuView.OnItemClickListener<AchievementInfo>() {
            @Override
            public void onItemClick(View view, AchievementInfo data) {
                if (callback != null) {
                    callback.onAchievementClick(0, data, userName);
                }
            }
        });

        // A circle whose chord spans the screen at a 19.3° tilt has radius (w/2)/sin and
        // centre-to-chord distance (w/2)/tan: about 1634 and 1542 for 1080 px. screenWidth / 2 is
        // integer division, so odd widths lose half a pixel.
        double ht = (screenWidth / 2) / Math.sin(Math.toRadians(tiltAngle));
        radius = ht;
        double localHeight = (screenWidth / 2) / Math.tan(Math.toRadians(tiltAngle));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, (int) (topOffset), 0, 0);
        addView(circularView, layoutParams);

        // Sagitta of that circle, about 92 px at 1080; it places the bottom icon just below the
        // ring's top edge.
        double circuClientOffset = radius - localHeight;

        double bottomClientOffset = topOffset + circuClientOffset;

        arcOffset = (int) (radius - localHeight);
        bottomImage = new ImageView(context);
        // Bottom icon box is 0.2427 × screen width halved, then scaled by 1.3 and 1.45: about 170
        // × 190 px at 1080, centred horizontally with a left margin near 455.
        double defaultIamgeWidth = screenWidth * labelWidthRatio;

        double imageWidth = defaultIamgeWidth / 2 * 1.3;
        double imageHeight = defaultIamgeWidth / 2 * 1.45;

        layoutParams = new FrameLayout.LayoutParams((int) (imageWidth), (int) (imageHeight));
        double left = (screenWidth - imageWidth) / 2;
        // Centres the icon vertically on topOffset + sagitta: 347 + 92 − 95 ≈ 344 px at 1080.
        layoutParams.setMargins((int) left, (int) (bottomClientOffset - imageHeight / 2), 0, 0);

        topShadow = new TopShadowView(context);
        addView(topShadow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        topShadow.setPosition(position);

        maskImage = new MaskImageView(context);
        // Box of 0.48 × 0.28 screen widths; the 0.26 left margin leaves 0.26 on the right, so it
        // is centred horizontally.
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.48),
                (int) (screenWidth * 0.28));
        maskParams.setMargins((int) (screenWidth * 0.26), 0, 0, 0);
        addView(maskImage, maskParams);

        arcView = new ArcView(context);

        int arcHeight = (int) (radius - localHeight);
        // The strip is exactly one sagitta tall and starts at this view's top edge.
        FrameLayout.LayoutParams arcParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, arcHeight);
        addView(arcView, arcParams);

        // The arc rectangle is the tilted circle's full 2·radius square, centred horizontally with
        // its centre localHeight above the top edge. The circle therefore meets the top edge at
        // both screen edges and dips one sagitta below it, filling the strip.
        double arcWidth = radius * 2;
        double arcLeft = (arcWidth - screenWidth) / 2;
        float top = (float) (-radius - localHeight);
        float right = (float) (screenWidth + arcLeft);
        float bottom = (float) (radius - localHeight);
        float arcLeftf = (float) (-arcLeft);
        float mArcWidth = (float) 70.7;
        float mArcHeight = (float) 38.6;
        RectF rectF = new RectF(arcLeftf, top, right, bottom);
        arcView.setArc(rectF, mArcWidth, mArcHeight);
        // Stays hidden until a bind with position 1 or 2.
        arcView.setVisibility(View.GONE);


        // 添加顶部内容视图
        LayoutInflater flater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's XML layout params are dropped; match-parent ×
        // wrap-content replaces them here.
        View topView = flater.inflate(R.layout.achievement_new_top_view_layout, null, false);
        addView(topView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // Added last so the bottom icon draws above the inflated top view.
        addView(bottomImage, layoutParams);

        // These lookups only succeed after topView has been added, because findViewById searches
        // this view's own descendants.
        flagFrame = (FrameLayout) findViewById(R.id.flag_frame_layout);
        flagImage = (ImageView) findViewById(R.id.flag_imageview);
        flagName = (TextView) findViewById(R.id.flag_name);

        currentName = (TextView) findViewById(R.id.current_name);
        currentInfo = (TextView) findViewById(R.id.current_info);
    }

    /**
     * 绑定成就数据
     *
     * @param userName  成就所属用户的名字
     * @param info       成就数据
     * @param position   当前的位置(0..2)
     * @param onRippleTouchListener 点击事件
     */
    public void bindAchievement(String userName, NewAchievementItemInfo info,
                                @IntRange(from = 0, to = 2) int position,
                                OnAchievementClickListener onRippleTouchListener) {
        // A null info leaves the previous binding, listener and user name untouched.
        if (info == null) {
            return;
        }

        this.callback = onRippleTouchListener;
        this.userName = userName;

        // The ring is refilled even when position is out of range; the styling below then keeps
        // its earlier state.
        circularView.setData(info.getList());
        if (position >= 0 && position <= 2) {
            topShadow.setPosition(position);
            gradientView.setColors(startColors[position], endColors[position]);
            RelativeLayout.LayoutParams flagParams = (RelativeLayout.LayoutParams) flagFrame.getLayoutParams();
            RelativeLayout.LayoutParams nameparams = (RelativeLayout.LayoutParams) currentName.getLayoutParams();
            // Theme 0 hides the arc and keeps the name 15 dp down. Themes 1 and 2 show the arc,
            // push the name further down by arcOffset so it clears the arc, and lower the flag by
            // 6 dp.
            if (position == 0) {
                arcView.setVisibility(View.GONE);
                flagParams.setMargins(DensityUtils.dp2px(getContext(), 24.0F), 0, 0, 0);
                nameparams.setMargins(0, DensityUtils.dp2px(getContext(), 15.0F), 0, 0);
                flagImage.setImageResource(R.drawable.red_label_bg);
                flagName.setTextColor(Color.parseColor("#CD8067"));
            } else {
                arcView.setVisibility(View.VISIBLE);
                flagImage.setImageResource(position == 1 ? R.drawable.blue_label_bg : R.drawable.green_label_bg);
                flagName.setTextColor(position == 1 ? Color.parseColor("#5592E1") : Color.parseColor("#66BCD2"));
                nameparams.setMargins(0, DensityUtils.dp2px(getContext(), 15.0F) + arcOffset, 0, 0);
                flagParams.setMargins(DensityUtils.dp2px(getContext(), 24.0F), DensityUtils.dp2px(getContext(), 6.0F), 0, 0);
            }
            // The params were changed in place; setting them again makes the parent lay the views
            // out anew.
            flagFrame.setLayoutParams(flagParams);
            currentName.setLayoutParams(nameparams);
            maskImage.setColor(maskColors[position]);

            // Keeps at most the first two characters and stacks two of them vertically: a name
            // starting "ABC" shows A, a line break, then B. One-character or empty names are shown
            // as they are.
            String tagStr = info.getName();
            if(tagStr.length() >=2 ) {
                tagStr = tagStr.substring(0,2);
            }

            if(tagStr.length() == 2) {
                String tag = tagStr.charAt(0) + "\n" + tagStr.charAt(1);
                flagName.setText(tag);
            } else {
                flagName.setText(tagStr);
            }

            // Without a current achievement only the ring changes; the name, masked icon and
            // bottom icon keep what an earlier bind set.
            AchievementInfo currentAchievement = info.getCurrent();
            if (currentAchievement != null) {

                currentName.setText(currentAchievement.getName());

                int placeHoder = R.drawable.default_gain_icon;
                // The same URL is loaded twice with animation off: once as a drawable handed to
                // maskImage, once as a bitmap for bottomImage.
                Glide.with(getContext())
                        .load(currentAchievement.getImgUrl())
                        .dontAnimate()
                        .placeholder(placeHoder)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(final GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                maskImage.setTagetDrawable(resource);
                            }
                        });

                // 底部图片
                Glide.with(getContext())
                        .load(currentAchievement.getImgUrl())
                        .asBitmap()
                        .dontAnimate()
                        .placeholder(placeHoder)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                bottomImage.setImageBitmap(resource);
                            }
                        });
            }

            // An empty or null progress string leaves the previous text and typeface in place.
            String progressStr = info.getProgressStr();
            if (!TextUtils.isEmpty(progressStr)) {
                Typeface typeface = DensityUtils.getTypeface(getContext());
                currentInfo.setTypeface(typeface);
                currentInfo.setText(progressStr);
            }

            invalidate();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures the children with the incoming specs. This view's own size is
        // then forced to screen width × (screenWidth / 2.5 + topOffset), e.g. 1080 × 779, whatever
        // the specs say.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 高度 = 屏幕宽度 / 2.5 + 顶部偏移
        int width = screenWidth;
        int height = (int) (screenWidth / 2.5 + topOffset);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
