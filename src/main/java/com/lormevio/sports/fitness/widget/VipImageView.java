/*
 * Combines a rounded avatar image with a crown badge laid over it in one FrameLayout. The
 * constructor reads sizes, margins, corner settings, badge position and border options from styled
 * attributes, then inflates the child layout and applies those values to the two children's layout
 * params once. Afterwards, callers load the avatar by URL, bitmap or resource and show or hide the
 * badge, either on its own or together with the avatar margins.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.enums.VipIconPosition;

public class VipImageView extends FrameLayout {
    private ImageView vipView;
    private RoundImageView avatarView;

    //vip图标marigin
    private int vipMarginLeft = 0;
    private int vipMarginRight = 0;
    private int vipMarginBottom = 0;
    private int vipMarginTop = 0;

    //头像margin
    private int avatarMarginLeft = 0;
    private int avatarMarginTop = 0;
    private int avatarMarginBottom = 0;
    private int avatarMarginRight = 0;
    //imageview layout width and height
    private int avatarWidth;
    private int vipWidth;

    private int avatarHeight;
    private int vipHeight;

    /**
     * Holds a VipIconPosition value, matched through getValue() in initViews to pick the badge
     * gravity.
     */
    private int vipPosition;
    private int cornerRadius;
    /**
     * Passed together with cornerRadius to RoundImageView.setRoundedCorner.
     */
    private int cornerType;

    private int avatarPaddingLeft;
    private int avatarPaddingTop;
    private int avatarPaddingRight;
    private int avatarPaddingBottom;

    private int borderColor;
    private float borderWidth;
    /**
     * Border color and width are only applied when this is true and the avatar size is set.
     */
    private boolean showBorder;


    /**
     * This constructor has no XML attributes, so the default values apply when the child views
     * are inflated.
     */
    public VipImageView(@NonNull Context context) {
        this(context, null);
    }

    public VipImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipImageView(@NonNull Context context,
                        @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Values come from XML, then from the theme style named by defStyleAttr.
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.VipImageView,
                defStyleAttr,
                0);
        // The numbers are positions in the R.styleable.VipImageView array, so reordering the
        // declared attributes changes which value each line reads; each dimension defaults to 0
        // when it is absent.
        cornerRadius = array.getDimensionPixelSize(4, 0);
        avatarPaddingLeft = array.getDimensionPixelSize(10,
                0);
        avatarPaddingTop = array.getDimensionPixelSize(11,
                0);
        avatarPaddingRight = array.getDimensionPixelSize(16,
                0);
        avatarPaddingBottom = array.getDimensionPixelSize(17,
                0);
        avatarWidth = array.getDimensionPixelSize(8, 0);
        avatarHeight = array.getDimensionPixelSize(6, 0);
        vipWidth = array.getDimensionPixelSize(23, 0);
        vipHeight = array.getDimensionPixelSize(18, 0);

        // Defaults to 1 when the attribute is not set.
        cornerType = array.getInt(7, 1);
        //头像margin
        avatarMarginBottom = array.getDimensionPixelSize(0,
                0);
        avatarMarginLeft = array.getDimensionPixelSize(1,
                0);
        avatarMarginRight = array.getDimensionPixelSize(2,
                0);
        avatarMarginTop = array.getDimensionPixelSize(3, 0);
        //vipMarignparam
        vipMarginBottom = array.getDimensionPixelSize(12, 0);
        vipMarginLeft = array.getDimensionPixelSize(13, 0);
        vipMarginRight = array.getDimensionPixelSize(14, 0);
        vipMarginTop = array.getDimensionPixelSize(15, 0);

        // Without the attribute, the badge goes to the left-top corner.
        vipPosition = array.getInt(9,
                VipIconPosition.VIP_LEFT_TOP.getValue());

        showBorder = array.getBoolean(20, false);
        borderColor = array.getColor(22, 0);
        borderWidth = array.getDimension(21, 0f);
        // The TypedArray must be recycled after reading; no values are read after this point.
        array.recycle();
    }

    private void initViews() {
        // Inflating with this as the root attaches the children directly to this FrameLayout, so
        // their layout params are FrameLayout.LayoutParams.
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.vip_image_layout, this);
        avatarView = (RoundImageView) view.findViewById(R.id.corner_view);
        vipView = (ImageView) view.findViewById(R.id.iv_vip);
        // Corner settings are applied whether or not a size was configured.
        avatarView.setRoundedCorner(cornerRadius, cornerType);
        // Both dimensions must be nonzero; otherwise the avatar keeps its XML params and gets no
        // margins or border. For example, width 48 px with height 0 skips the whole block even if
        // showBorder is true.
        if (avatarWidth != 0 && avatarHeight != 0) {
            LayoutParams cornerLayoutParams = (LayoutParams) avatarView.getLayoutParams();
            cornerLayoutParams.width = avatarWidth;
            cornerLayoutParams.height = avatarHeight;
            cornerLayoutParams.gravity = Gravity.CENTER;
            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cornerLayoutParams.setMargins(avatarMarginLeft,
                    avatarMarginTop,
                    avatarMarginRight,
                    avatarMarginBottom);
            avatarView.setLayoutParams(cornerLayoutParams);
            if (showBorder) {
                avatarView.setBorderColor(borderColor);
                // The float width is truncated, so 2.75 px becomes 2.
                avatarView.setBorderWidth((int) borderWidth);
            }
        }

        // Same rule as the avatar: without both badge dimensions, the gravity, size and margins
        // from XML stay.
        if (vipWidth != 0 && vipHeight != 0) {
            LayoutParams vipLayoutParams = (LayoutParams) vipView.getLayoutParams();

            // If vipPosition matches none of these values, the gravity from the layout file is
            // kept.
            if (vipPosition == VipIconPosition.VIP_BOTTOM.getValue()) {
                vipLayoutParams.gravity = Gravity.BOTTOM;
            } else if (vipPosition == VipIconPosition.VIP_CENTER.getValue()) {
                vipLayoutParams.gravity = Gravity.CENTER;
            } else if (vipPosition == VipIconPosition.VIP_LEFT.getValue()) {
                vipLayoutParams.gravity = Gravity.LEFT;
            } else if (vipPosition == VipIconPosition.VIP_LEFT_BOTTOM.getValue()) {
                vipLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            } else if (vipPosition == VipIconPosition.VIP_LEFT_TOP.getValue()) {
                vipLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            } else if (vipPosition == VipIconPosition.VIP_RIGHT.getValue()) {
                vipLayoutParams.gravity = Gravity.RIGHT;
            } else if (vipPosition == VipIconPosition.VIP_RIGHT_BOTTOM.getValue()) {
                vipLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            } else if (vipPosition == VipIconPosition.VIP_RIGHT_TOP.getValue()) {
                vipLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            } else if (vipPosition == VipIconPosition.VIP_TOP.getValue()) {
                vipLayoutParams.gravity = Gravity.TOP;
            }
            vipLayoutParams.width = vipWidth;
            vipLayoutParams.height = vipHeight;
            vipLayoutParams.setMargins(vipMarginLeft,
                    vipMarginTop,
                    vipMarginRight,
                    vipMarginBottom);
            vipView.setLayoutParams(vipLayoutParams);
        }
        // The crown image is set whether or not badge params were applied.
        vipView.setImageResource(R.drawable.vip_crown);

        // Asks for a new layout pass so the changed child params take effect.
        requestLayout();
    }

    public void loadAvatar(String avatarUrl) {
        // The placeholder shows while the URL loads, and dontAnimate skips the fade-in when the
        // image arrives.
        Glide.with(getContext()).load(avatarUrl).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarView);
    }

    /**
     * This method and setContentVisible both set the badge visibility, so whichever is called last
     * wins.
     */
    public void setVipVisible(boolean isVip) {
        if (isVip) {
            vipView.setVisibility(VISIBLE);
        } else {
            vipView.setVisibility(GONE);
        }
    }

    /**
     * Changes only the margins; the width, height and gravity already on the params are kept.
     */
    private void setAvatarMargins(int left, int top, int right, int bottom) {
        LayoutParams cornerLayoutParams = (LayoutParams) avatarView.getLayoutParams();
        cornerLayoutParams.setMargins(left,
                top,
                right,
                bottom);
        avatarView.setLayoutParams(cornerLayoutParams);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.avatarView.setImageBitmap(bitmap);
    }

    public void setImageResource(int id) {
        this.avatarView.setImageResource(id);
    }

    /**
     * Restoring uses the margins read from attributes, even when initViews skipped them because
     * the avatar size was zero.
     */
    public void setContentVisible(boolean visible) {
        if (visible) {
            setAvatarMargins(avatarMarginLeft,
                    avatarMarginTop,
                    avatarMarginRight,
                    avatarMarginBottom);
            vipView.setVisibility(VISIBLE);
        } else {
            setAvatarMargins(0, 0, 0, 0);
            vipView.setVisibility(GONE);
        }
    }
}
