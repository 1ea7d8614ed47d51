/*
 * Collects a height, a weight and a body-shape percentage in three fold-out sections, writes them
 * into the profile passed in the intent and hands that profile to SportActivity. Gender from the
 * profile picks the default picker positions and the drawable set for the shape images. After the
 * first layout pass, the measured height of a placeholder view sizes every section, and
 * toggleChild then opens the sections one at a time. The stored values stay null until the user
 * touches or moves each picker and until the shape selector reports a value, and goNext checks
 * them in screen order.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.data.request.ProfileV2Request;
import com.lormevio.sports.fitness.widget.NumberPickerView;
import com.lormevio.sports.fitness.widget.shapeSelectView;
import com.pelrorex.tryfits.common.play.control.PlayerManager;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.utils.ChildExpandHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class BodyTypeActivity extends IBaseActivity implements View.OnClickListener {

    @BindView(R.id.heightViewGroup)
    View heightViewGroup;

    @BindView(R.id.heightView)
    TextView heightView;

    @BindView(R.id.heightViewChild)
    View heightViewChild;

    @BindView(R.id.heightChildLayout)
    View heightChildLayout;

    @BindView(R.id.heightViewArrow)
    ImageView heightViewArrow;

    @BindView(R.id.weightViewGroup)
    View weightViewGroup;

    @BindView(R.id.weightView)
    TextView weightView;

    @BindView(R.id.weightViewChild)
    View weightViewChild;

    @BindView(R.id.weightViewChildLayout)
    View weightViewChildLayout;

    @BindView(R.id.weightViewArrow)
    ImageView weightViewArrow;

    @BindView(R.id.shapeViewGroup)
    View shapeViewGroup;

    @BindView(R.id.shapeView)
    TextView shapeView;

    @BindView(R.id.shapeViewChild)
    View shapeViewChild;

    @BindView(R.id.shapeViewChildLayout)
    View shapeViewChildLayout;

    @BindView(R.id.shapeViewArrow)
    ImageView shapeViewArrow;

    @BindView(R.id.nextBt)
    View nextBt;

    @BindView(R.id.spaceViewGroup)
    View spaceViewGroup;

    @BindView(R.id.spaceView)
    View spaceView;

    @BindView(R.id.heightPicker)
    NumberPickerView heightPicker;

    @BindView(R.id.weightPicker)
    NumberPickerView weightPicker;

    @BindView(R.id.mshapeSelectView)
    shapeSelectView mshapeSelectView;

    @BindView(R.id.shapeImageView)
    ImageView shapeImageView;

    @BindView(R.id.simplePlayerView)
    SimplePlayerView simplePlayerView;

    /**
     * Display strings for the pickers, one per whole cm or kg; the listeners parse these strings
     * back into the stored values.
     */
    private String[] heightLabels;
    private String[] weightLabels;
    /**
     * Null until the matching picker is touched or moved, even though the picker already shows a
     * default; goNext treats null as not chosen.
     */
    private Integer heightValue;
    private Integer weightValue;

    /**
     * Inclusive bounds, and picker index 0 shows the minimum, so index = cm - minHeight; 100..230
     * gives 131 labels at indices 0..130.
     */
    private int minHeight = 100;
    private int maxHeight = 230;
    private int minWeight = 30;
    private int maxWeight = 150;

    /**
     * Shape percentage as a fraction, e.g. 20 becomes 0.2; null until onShapeChanged runs.
     */
    private Double shapeRatio;

    /**
     * Overwritten by the intent extra in setupViews, so goNext fills in the object that was passed
     * to start.
     */
    private ProfileV2Request profile = new ProfileV2Request();

    /**
     * Set from the profile, where gender 0 counts as male; it picks the default height, weight and
     * shape and the drawable prefix.
     */
    private boolean isMale = true;
    private int defaultMaleHeight = 175;
    private int defaultFemaleHeight = 160;

    private int defaultMaleWeight = 70;
    private int defaultFemaleWeight = 50;

    /**
     * Passed to setDefaultProgress; the initial images set beside it are nan_shape_20 and
     * nv_shape_25.
     */
    private float defaultMaleShape = 0.2f;

    private float defaultFemaleShape = 0.25f;

    /**
     * Joined with the whole percentage to form the drawable name that AppUtils.getDrawableId looks
     * up, e.g. nan_shape_ plus 20.
     */
    private String maleShapePrefix = "nan_shape_";
    private String femaleShapePrefix = "nv_shape_";

    /**
     * Section toggled last; it may have been collapsed again, so toggleChild checks its visibility
     * before deciding.
     */
    private View currentChild;

    /**
     * Created only in the runnable that initChildLayouts posts, using the measured placeholder
     * height; toggleChild needs it to be set.
     */
    private ChildExpandHelper childExpandHelper;

    private Animation shakeAnimation;

    @Override
    protected String getPageName() {
        return "引导-体型体能";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_body_type_main_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "体能体型";
    }

    @Override
    protected boolean isManaged() {
        return true;
    }

    @Override
    protected void initViews() {
        // Order matters: setupViews reads the gender before bindListeners uses isMale to choose
        // the initial shape image and progress.
        setupViews();

        initChildLayouts();

        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Plays the raw page_02 clip in the player view on every resume; onPause pauses it.
        PlayerManager.getInstance().play(simplePlayerView,R.raw.page_02);
    }

    @Override
    protected void onPause() {
        super.onPause();

        PlayerManager.getInstance().pause(simplePlayerView);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A missing extra leaves isMale at its previous value.
        profile = intent.getParcelableExtra("ProfileV2Request.Tag");

        if (profile != null)
            isMale = profile.getGender() == 0;
    }

    private void setupViews() {
        // Reads the same extra as handleIntent, but getGender is called on it directly, so the
        // extra must be present here.
        profile = getIntent().getParcelableExtra("ProfileV2Request.Tag");
        isMale = profile.getGender() == 0;

        heightLabels = buildHeightLabels();
        heightPicker.setDisplayedValues(heightLabels);
        heightPicker.setMinValue(0);
        // Picker indices run from 0 to maxHeight - minHeight; e.g. the male default of 175 cm
        // gives index 75, whose label is "175".
        heightPicker.setMaxValue(maxHeight - minHeight);
        heightPicker.setValue((isMale ? defaultMaleHeight : defaultFemaleHeight) - minHeight);

        weightLabels = buildWeightLabels();
        weightPicker.setDisplayedValues(weightLabels);
        weightPicker.setMinValue(0);
        weightPicker.setMaxValue(maxWeight - minWeight);
        // The female default of 50 kg gives index 50 - 30 = 20 within 0..120.
        weightPicker.setValue((isMale ? defaultMaleWeight : defaultFemaleWeight) - minWeight);

        // Shake shown by goNext on the first section that has no value.
        shakeAnimation = AnimationUtils.loadAnimation(BodyTypeActivity.this, R.anim.view_shake_anim);
    }

    private void initChildLayouts() {
        // Posting defers the work until after layout, so spaceView has a measured height; before
        // measurement getMeasuredHeight returns 0.
        spaceViewGroup.post(new Runnable() {
            @Override
            public void run() {
                childExpandHelper = new ChildExpandHelper(spaceView.getMeasuredHeight());

                // Each section body and its inner layout get the placeholder's height, the same
                // height handed to the expand helper.
                adjustChildHeight(heightViewChild);
                adjustChildHeight(weightViewChild);
                adjustChildHeight(shapeViewChild);

                adjustChildHeight(heightChildLayout);
                adjustChildHeight(weightViewChildLayout);
                adjustChildHeight(shapeViewChildLayout);

                // The placeholder is used only for measuring and is hidden once its height has
                // been read.
                spaceViewGroup.setVisibility(View.GONE);

                // Open the height section shortly after the layout is measured
                addDisposable(Flowable.timer(300L, TimeUnit.MILLISECONDS)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                            @Override
                            public void accept(Object value) throws Exception {
                                toggleChild(heightViewChild);
                            }
                        }));
            }
        });
    }

    /**
     * Changes only the height in the existing layout params and sets them again so the view is
     * laid out anew.
     */
    private void adjustChildHeight(View child) {
        ViewGroup.LayoutParams childParams = child.getLayoutParams();
        childParams.height = spaceView.getMeasuredHeight();

        child.setLayoutParams(childParams);
    }

    private void bindListeners() {
        heightViewGroup.setOnClickListener(this);
        weightViewGroup.setOnClickListener(this);
        shapeViewGroup.setOnClickListener(this);
        nextBt.setOnClickListener(this);

        heightPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView numberPickerView, int i, int i2) {
                // i2 is the new index; the label text and the parsed number are updated together.
                heightView.setText(heightLabels[i2] + "cm");
                heightValue = Integer.parseInt(heightLabels[i2]);
            }
        });

        // On any touch, reads the current index so a value is recorded even if the user touches
        // without scrolling; returning false leaves the event to the picker.
        heightPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int index = heightPicker.getValue();
                heightView.setText(heightLabels[index] + "cm");

                heightValue = Integer.parseInt(heightLabels[index]);

                return false;
            }
        });

        weightPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView numberPickerView, int i, int i2) {
                weightView.setText(weightLabels[i2] + "kg");

                weightValue = Integer.parseInt(weightLabels[i2]);
            }
        });

        // Same pattern as the height picker, with a kg suffix.
        weightPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int index = weightPicker.getValue();
                weightView.setText(weightLabels[index] + "kg");

                weightValue = Integer.parseInt(weightLabels[index]);

                return false;
            }
        });

        mshapeSelectView.setValueListener(new com.lormevio.sports.fitness.widget.ShapeValueListener() {
            @Override
            public void onShapeChanged(int value) {
                // value is a whole percentage, e.g. 25 shows "25%", loads nv_shape_25 for a female
                // profile and stores 0.25.
                shapeView.setText(value + "%");

                String imagePrefix = isMale ? maleShapePrefix : femaleShapePrefix;

                int id = AppUtils.getDrawableId(imagePrefix + value);

                shapeImageView.setImageResource(id);

                shapeRatio = (double) value / 100;
            }
        });

        // Set directly so an image shows before any onShapeChanged call.
        shapeImageView.setImageResource(isMale ? R.drawable.nan_shape_20 : R.drawable.nv_shape_25);
        mshapeSelectView.setDefaultProgress(isMale ? defaultMaleShape : defaultFemaleShape);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the three section headers and the next button register this listener.
        switch (id) {
            case R.id.heightViewGroup:
                toggleChild(heightViewChild);
                break;

            case R.id.weightViewGroup:
                toggleChild(weightViewChild);
                break;

            case R.id.shapeViewGroup:
                toggleChild(shapeViewChild);
                break;

            case R.id.nextBt:
                goNext();
                break;
        }
    }

    /**
     * Keeps at most one section open. Clicking the open header collapses it, clicking a closed one
     * collapses the previous section and expands the new one, and each arrow shows down when its
     * section is open and right when closed.
     */
    private void toggleChild(View child) {
        if (currentChild != null) {
            if (currentChild.getId() == child.getId()) {
                if (child.getVisibility() == View.VISIBLE) {
                    // Hide
                    childExpandHelper.collapse(child);

                    getArrowImage(child).setImageResource(R.drawable.right_icon);
                } else {
                    // Show
                    childExpandHelper.expand(child);

                    getArrowImage(child).setImageResource(R.drawable.down_icon);
                }
            } else {
                // Old
                childExpandHelper.collapse(currentChild);

                getArrowImage(currentChild).setImageResource(R.drawable.right_icon);

                // New
                childExpandHelper.expand(child);

                getArrowImage(child).setImageResource(R.drawable.down_icon);
            }
        } else {
            // Show
            childExpandHelper.expand(child);

            getArrowImage(child).setImageResource(R.drawable.down_icon);
        }

        // Kept even after a collapse, so the next click on the same header reopens it.
        currentChild = child;
    }


    /**
     * Maps each section body to its header arrow; any other view gives null.
     */
    private ImageView getArrowImage(View child) {
        ImageView imageView = null;

        int id = child.getId();
        switch (id) {
            case R.id.heightViewChild:
                imageView = heightViewArrow;
                break;

            case R.id.weightViewChild:
                imageView = weightViewArrow;
                break;

            case R.id.shapeViewChild:
                imageView = shapeViewArrow;
                break;
        }

        return imageView;
    }

    private void goNext() {
        // Checked in screen order; only the first missing value shakes its header, and nothing is
        // saved.
        if (heightValue == null) {
            heightViewGroup.startAnimation(shakeAnimation);
            return;
        } else if (weightValue == null) {
            weightViewGroup.startAnimation(shakeAnimation);
            return;
        } else if (shapeRatio == null) {
            shapeViewGroup.startAnimation(shakeAnimation);
            return;
        }

        // Height is stored in metres; the cast before dividing avoids integer division, so 175
        // becomes 1.75 rather than 1.
        profile.setHeight((double) heightValue / 100);
        // Weight stays in kg.
        profile.setWeight((double) weightValue);
        profile.setShape(shapeRatio);

        SportActivity.start(this, profile);
    }

    private String[] buildHeightLabels() {
        // One label per integer from the minimum to the maximum inclusive; 100..230 gives 131
        // entries, with heights[0] = "100".
        int itemNum = maxHeight + 1 - minHeight;
        String[] heights = new String[itemNum];
        for (int i = minHeight; i <= maxHeight; i++) {
            heights[i - minHeight] = i + "";
        }
        return heights;
    }

    private String[] buildWeightLabels() {
        // 30..150 gives 121 entries, with weights[0] = "30".
        int itemNum = maxWeight + 1 - minWeight;
        String[] weights = new String[itemNum];
        for (int i = minWeight; i <= maxWeight; i++) {
            weights[i - minWeight] = i + "";
        }
        return weights;
    }

    /**
     * The extra key must match the one read in handleIntent and setupViews.
     */
    public static void start(Activity activity, ProfileV2Request profile) {
        Intent intent = new Intent(activity, BodyTypeActivity.class);
        intent.putExtra("ProfileV2Request.Tag", profile);
        activity.startActivity(intent);
    }
}
