/*
 * Shows a popup at the bottom of the screen that edits one field of a profile update request:
 * birth year, gender, height, weight, body shape or occupation, chosen by the type given at
 * construction. The constructor inflates the layout for that type, styles the window and runs the
 * matching init method. Most init methods write the field's existing value, or a default based on
 * gender, back into the shared request, and every later user change goes straight into that same
 * object. The confirm button hands the request to the registered listener and closes the popup.
 * Showing and dismissing fade the host activity's window between full and 0.7 alpha.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.request.ProfileV2PutRequest;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.widget.NumberPickerView;
import com.lormevio.sports.fitness.widget.RoundImageView;
import com.lormevio.sports.fitness.widget.shapeSelectView;

/**
 * A null gender is treated as male by the height, weight and shape pickers, while the gender
 * picker then highlights neither image.
 */
public class PhysicalTypePopup extends PopupWindow {

    /**
     * These type codes are passed to the constructor, and each one selects both a layout in
     * getLayoutRes and an init method in initContent; any other value leaves the layout id at -1.
     */
    public static final int TYPE_BIRTHDAY = 1;
    public static final int TYPE_GENDER = 2;
    public static final int TYPE_HEIGHT = 3;
    public static final int TYPE_WEIGHT = 4;
    public static final int TYPE_SHAPE = 5;
    public static final int TYPE_WORK = 6;
    /**
     * The listener is public and can also be set through setConfirmListener; when it is null, the
     * confirm button only closes the popup.
     */
    public ConfirmListener confirmListener;
    private int type;
    private Activity activity;
    private ProfileV2PutRequest request;
    /**
     * The year picker bounds are inclusive: 1900 to 2018 gives 119 entries.
     */
    private int maxYear = 2018;
    private int minYear = 1900;
    private int selectedYear;
    //身高
    private int minHeight = 100;
    private int maxHeight = 230;
    private int defaultBoyHeight = 175;
    private int defaultGirlHeight = 160;
    private String[] heightValues;
    private int selectedHeight;
    //体重
    private int minWeight = 30;
    private int maxWeight = 150;
    private int defaultBoyWeight = 70;
    private int defaultGirlWeight = 50;
    private String[] weightValues;
    private double selectedWeight;
    //体型
    private float defaultBoyShape = 0.2f;
    private float defaultGirlShape = 0.25f;
    /**
     * A progress value is appended to one of these prefixes to form the drawable name passed to
     * AppUtils.getDrawableId.
     */
    private String boyShapePrefix = "nan_shape_";
    private String girlShapePrefix = "nv_shape_";


    /**
     * type and request are stored before getLayoutRes and initContent run because both read them.
     * The request is held by reference and edited in place from the moment the pickers are set up,
     * so the caller's object changes even if the popup is closed without confirming.
     */
    public PhysicalTypePopup(@NonNull Activity activity, int type, ProfileV2PutRequest request) {
        super(activity);
        this.activity = activity;
        this.type = type;
        this.request = request;
        // The layout is inflated with no parent, so the popup's own width and height, set in
        // applyWindowStyle, decide its size.
        View v = LayoutInflater.from(activity).inflate(getLayoutRes(), null, false);
        applyWindowStyle(v);
        initContent(v);
    }

    /**
     * The popup is full width and as tall as its content, takes focus for input and closes on
     * touches outside it; the background drawable is fully transparent, so only the layout's own
     * background shows.
     */
    private void applyWindowStyle(View v) {
        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.BottomUpStyle);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(v.getResources().getColor(R.color.transparent)));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Runs the init method for the current type, then wires the shared confirm button, so every
     * layout must contain a view with id okbt.
     */
    private void initContent(View v) {
        switch (type) {
            case TYPE_BIRTHDAY: {
                initBirthdayPicker(v);
                break;
            }
            case TYPE_GENDER: {
                initGenderPicker(v);
                break;
            }
            case TYPE_HEIGHT: {
                initHeightPicker(v);
                break;
            }
            case TYPE_WEIGHT: {
                initWeightPicker(v);
                break;
            }
            case TYPE_SHAPE: {
                initShapePicker(v);
                break;
            }
            case TYPE_WORK: {
                initWorkPicker(v);
                break;
            }
            default:
                break;
        }
        Button okbt = (Button) v.findViewById(R.id.okbt);
        okbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the same request object the pickers have been editing;
                // dismiss runs whether or not a listener is set.
                if (confirmListener != null) {
                    confirmListener.onConfirm(request);
                }
                dismiss();
            }
        });
    }

    /**
     * The picker works on indices, where index = year - 1900, so 1995 is index 95 and years[95] is
     * "1995". The default index is set first and is replaced by the stored year when one exists.
     */
    private void initBirthdayPicker(View v) {
        final NumberPickerView picker = (NumberPickerView) v.findViewById(R.id.birthdayPicker);
        final String[] years = buildYearValues();
        picker.setDisplayedValues(years);
        picker.setMinValue(0);
        picker.setMaxValue(maxYear - minYear);
        //设置默认值
        int defaultYear = 1995;
        picker.setValue(defaultYear - minYear);
        // A missing birth year becomes 1995 and is written back, so confirming without scrolling
        // still sends a year.
        selectedYear = request.getBirthYear() != null ? request.getBirthYear() : 1995;
        request.setBirthYear(selectedYear);
        picker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // The year is read from the label at the new index instead of being computed by
                // adding minYear, so the stored year matches what the picker shows.
                selectedYear = Integer.parseInt(years[newVal]);
                request.setBirthYear(selectedYear);
            }
        });
        if (request.getBirthYear() != null) {
            picker.setValue(request.getBirthYear() - minYear);
        }
    }

    @NonNull
    private String[] buildYearValues() {
        String[] years = new String[maxYear + 1 - minYear];
        for (int i = minYear; i <= maxYear; i++) {
            years[i - minYear] = "" + i;
        }
        return years;
    }

    /**
     * Gender 0 means the boy image and any other non-null value the girl image; the selected image
     * gets the yellow border and the other a white one. With no stored gender, neither border is
     * set until the user taps.
     */
    private void initGenderPicker(View v) {
        final RoundImageView boyView = (RoundImageView) v.findViewById(R.id.boyImageView);
        final RoundImageView girlView = (RoundImageView) v.findViewById(R.id.girlImageView);
        if (request.getGender() != null) {
            if (request.getGender() == 0) {
                boyView.setBorderColor(v.getContext().getResources().getColor(R.color.color_yellow));
                girlView.setBorderColor(v.getContext().getResources().getColor(R.color.white_color));
            } else {
                boyView.setBorderColor(v.getContext().getResources().getColor(R.color.white_color));
                girlView.setBorderColor(v.getContext().getResources().getColor(R.color.color_yellow));
            }
        }
        boyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap writes the gender at once and swaps both borders so that exactly one image
                // is highlighted.
                request.setGender(0);
                boyView.setBorderColor(v.getContext().getResources().getColor(R.color.color_yellow));
                girlView.setBorderColor(v.getContext().getResources().getColor(R.color.white_color));
            }
        });
        girlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request.setGender(1);
                boyView.setBorderColor(v.getContext().getResources().getColor(R.color.white_color));
                girlView.setBorderColor(v.getContext().getResources().getColor(R.color.color_yellow));
            }
        });
    }

    /**
     * Index = height in cm - 100, so 175 cm is index 75 among the 131 labels from 100 to 230.
     */
    private void initHeightPicker(View v) {
        NumberPickerView picker = (NumberPickerView) v.findViewById(R.id.heightPicker);
        boolean isBoy = (request.getGender() == null || request.getGender() == 0);
        heightValues = buildHeightValues();
        picker.setDisplayedValues(heightValues);
        picker.setMinValue(0);
        picker.setMaxValue(maxHeight - minHeight);
        //设置默认值
        int defaultSelectedHeight = isBoy ? defaultBoyHeight : defaultGirlHeight;
        picker.setValue(defaultSelectedHeight - minHeight);
        // Height is stored in metres and shown in whole centimetres: 1.75 becomes 175. The value
        // is rounded, so 1.759 shows as 176. A null height counts as unset.
        selectedHeight = request.getHeight() != null ? (int) Math.round(request.getHeight() * 100) : 0;
        // Anything below 100 cm, including the 0 that stands for a missing height, falls back to
        // the gender default, for example 160 for a girl.
        if (selectedHeight < minHeight) {
            selectedHeight = defaultSelectedHeight;
        }
        // The result is written back in metres, so 160 becomes 1.6. The block below then derives
        // centimetres again from the stored value and moves the picker there.
        request.setHeight(selectedHeight * 1.0 / 100);
        if (request.getHeight() != null) {
            selectedHeight = (int) Math.round(request.getHeight() * 100);
            picker.setValue(selectedHeight - minHeight);
        }
        picker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // The chosen label is stored in metres, for example index 70 gives "170", which
                // becomes 1.7.
                selectedHeight = Integer.parseInt(heightValues[newVal]);
                request.setHeight(selectedHeight * 1.0 / 100);
            }
        });

    }

    @NonNull
    private String[] buildHeightValues() {
        String[] values = new String[maxHeight + 1 - minHeight];
        for (int i = minHeight; i <= maxHeight; i++) {
            values[i - minHeight] = "" + i;
        }
        return values;
    }

    /**
     * Index = weight in kg - 30, so 70 kg is index 40 among the 121 labels from 30 to 150.
     */
    private void initWeightPicker(View v) {
        NumberPickerView picker = (NumberPickerView) v.findViewById(R.id.weightPicker);
        boolean isBoy = (request.getGender() == null || request.getGender() == 0);
        weightValues = buildWeightValues();
        picker.setDisplayedValues(weightValues);
        picker.setMinValue(0);
        picker.setMaxValue(maxWeight - minWeight);
        //设置默认值
        int defaultSelectedWeight = isBoy ? defaultBoyWeight : defaultGirlWeight;
        picker.setValue(defaultSelectedWeight - minWeight);
        // Weight is in kg; a null weight counts as unset. Values below 30 fall back to
        // 70 for boys or 50 for girls.
        selectedWeight = request.getWeight() != null ? request.getWeight() : 0;
        if (selectedWeight < minWeight) {
            selectedWeight = defaultSelectedWeight;
        }
        request.setWeight(selectedWeight);
        if (request.getWeight() != null) {
            selectedWeight = request.getWeight();
            // The cast drops any fraction when choosing the index, so 72.6 kg selects index 42
            // ("72"), while the request keeps 72.6 until the user scrolls.
            picker.setValue((int) (selectedWeight - minWeight));
        }
        picker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // Scrolling replaces the stored weight with a whole number of kilograms taken from
                // the label.
                selectedWeight = Integer.parseInt(weightValues[newVal]);
                request.setWeight(selectedWeight);
            }
        });
    }

    @NonNull
    private String[] buildWeightValues() {
        String[] values = new String[maxWeight + 1 - minWeight];
        for (int i = minWeight; i <= maxWeight; i++) {
            values[i - minWeight] = "" + i;
        }
        return values;
    }

    /**
     * Slider progress p maps to a shape of p / 100 and to the drawable named prefix + p; for
     * example, a girl at progress 25 shows nv_shape_25 and stores 0.25.
     */
    private void initShapePicker(View v) {
        final ImageView imageView = (ImageView) v.findViewById(R.id.shapeImageView);
        shapeSelectView selectView = (shapeSelectView) v.findViewById(R.id.mshapeSelectView);
        final boolean isBoy = (request.getGender() == null || request.getGender() == 0);
        double defaultShape = isBoy ? defaultBoyShape : defaultGirlShape;
        double selectShape = defaultShape * 100 / 100;
        selectView.setValueListener(new com.lormevio.sports.fitness.widget.ShapeValueListener() {
            @Override
            public void onShapeChanged(int progress) {
                String shapeStr = (isBoy ? boyShapePrefix : girlShapePrefix) + progress;
                imageView.setImageResource(AppUtils.getDrawableId(shapeStr));
                request.setShape(progress * 1.0 / 100);
            }

        });
        // With a stored shape, only the slider is positioned here; with none, the default image
        // and the default progress are both set directly.
        if (request.getShape() != null) {
            selectShape = request.getShape();
            selectView.setDefaultProgress((float) selectShape);
        } else {
            imageView.setImageResource(isBoy ? R.drawable.nan_shape_20 : R.drawable.nv_shape_25);
            selectView.setDefaultProgress(isBoy ? defaultBoyShape : defaultGirlShape);
        }
        // The starting shape is written back so that the request holds a shape even if the slider
        // is never moved.
        request.setShape(selectShape);
    }

    /**
     * Occupation codes 0, 1 and 2 map to buttons A, B and C; any other stored value, or none,
     * leaves every button unchecked.
     */
    private void initWorkPicker(View v) {
        RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.occupationRadioGroup);
        final RadioButton rbtnA = (RadioButton) v.findViewById(R.id.occupationA);
        final RadioButton rbtnB = (RadioButton) v.findViewById(R.id.occupationB);
        final RadioButton rbtnC = (RadioButton) v.findViewById(R.id.occupationC);

        setOccupationText(rbtnA, R.string.occupation_a_text, 0, 3);
        setOccupationText(rbtnB, R.string.occupation_b_text, 0, 3);
        setOccupationText(rbtnC, R.string.occupation_c_text, 0, 3);
        RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.occupationA:
                        request.setWork(0);
                        break;
                    case R.id.occupationB:
                        request.setWork(1);
                        break;
                    case R.id.occupationC:
                        request.setWork(2);
                        break;
                    default:
                        break;
                }
            }
        };
        // The checked button is restored before the listener is attached, so restoring it does not
        // call setWork.
        if (request.getWork() != null) {
            switch (request.getWork()) {
                case 0: {
                    rbtnA.setChecked(true);
                    break;
                }
                case 1: {
                    rbtnB.setChecked(true);
                    break;
                }
                case 2: {
                    rbtnC.setChecked(true);
                    break;
                }
                default:
                    break;
            }
        }
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * start and end are character offsets into the resolved string, so the string must be at least
     * end characters long for setSpan to accept them. Here the first three characters are drawn in
     * bold black.
     */
    private void setOccupationText(RadioButton rbtn, @StringRes int textId, int start, int end) {

        String text = activity.getString(textId);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_color_black)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        rbtn.setText(style);
    }


    private int getLayoutRes() {
        int res = -1;
        switch (type) {
            case TYPE_BIRTHDAY:
                res = R.layout.dialog_physical_type_birthday_main_layout;
                break;
            case TYPE_GENDER:
                res = R.layout.dialog_physical_type_gender_main_layout;
                break;
            case TYPE_HEIGHT:
                res = R.layout.dialog_physical_type_height_main_layout;
                break;
            case TYPE_WEIGHT:
                res = R.layout.dialog_physical_type_weight_main_layout;
                break;
            case TYPE_SHAPE:
                res = R.layout.dialog_physical_type_shape_main_layout;
                break;
            case TYPE_WORK:
                res = R.layout.dialog_physical_type_work_main_layout;
                break;
            default:
                break;
        }
        return res;
    }

    @Override
    public void dismiss() {
        animateAlpha(0.7f, 1f);
        super.dismiss();
    }

    /**
     * Dims the activity window toward 0.7 while showing the popup at the bottom of the window's
     * decor view with no offset.
     */
    public void showWithAnimation() {
        animateAlpha(1f, 0.7f);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void animateAlpha(float from, float to) {
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(from, to);
        alphaAnimator.setDuration(350);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator aniamtion) {
                float alpha = (float) aniamtion.getAnimatedValue();
                setWindowAlpha(alpha);
            }
        });
        alphaAnimator.start();
    }

    /**
     * FLAG_DIM_BEHIND is added for any alpha other than exactly 1f and cleared at 1f, which is the
     * end value of the dismiss fade.
     */
    private void setWindowAlpha(float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        if (alpha != 1f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(layoutParams);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Called with the edited request when the confirm button is pressed, just before the popup
     * closes.
     */
    public interface ConfirmListener {
        void onConfirm(ProfileV2PutRequest request);
    }
}
