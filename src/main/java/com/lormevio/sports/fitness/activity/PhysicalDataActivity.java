/*
 * Shows and edits the user's body data (birth year, gender, height, weight, shape and activity
 * level) together with a calorie figure derived from it. ProfileV2ViewModel loads the profile
 * under tag 1 and saves it under tag 2. The loaded values are copied into profileRequest, which
 * each picker popup edits and showProfile redraws. profileDetail keeps the loaded copy, so
 * pressing back can ask whether to save any changes. If loading fails with code 3105, preset
 * values are filled in instead, and a successful save posts a DietFoodChangeData event and closes
 * the page.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.eventData.DietFoodChangeData;
import com.lormevio.sports.fitness.data.request.ProfileV2PutRequest;
import com.lormevio.sports.fitness.data.response.ProfileDetailModel;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.viewmodel.ProfileV2ViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.dialog.PhysicalTypePopup;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.ToastUtil;

/**
 * 身体数据
 */
public class PhysicalDataActivity extends IBaseActivity<ProfileV2ViewModel> implements View.OnClickListener {

    //性别、出生年月上方的布局
    @BindView(R.id.birthdayItem)
    View birthdayItem;

    @BindView(R.id.genderItem)
    View genderItem;

    @BindView(R.id.heightItem)
    View heightItem;

    @BindView(R.id.weightItem)
    View weightItem;

    @BindView(R.id.shapeItem)
    View shapeItem;

    @BindView(R.id.workItem)
    View workItem;

    // 性别、出生年月 标题下方布局
    @BindView(R.id.birthdayTv)
    TextView birthdayTv;
    @BindView(R.id.genderTv)
    TextView genderTv;
    @BindView(R.id.heightTv)
    TextView heightTv;
    @BindView(R.id.weightTv)
    TextView weightTv;
    @BindView(R.id.shapeTv)
    TextView shapeTv;
    @BindView(R.id.workTv)
    TextView workTv;

    // 页面下方的标题和内容
    @BindView(R.id.calorieTv)
    TextView calorieTv;
    /**
     * Calorie figure shown on the page: it starts from the server value and is replaced by
     * calculateCalorie whenever all six fields are set.
     */
    private int baseMetabolism;

    @BindView(R.id.okbt)
    View okButton;

    /**
     * Stays null until a tag 1 load succeeds, including when the 3105 defaults are used.
     */
    private ProfileDetailModel profileDetail; // 服务器返回的身体数据,用于判断是否修改
    /**
     * Holds the values being edited; the popups and submit work on this object, never on
     * profileDetail.
     */
    private ProfileV2PutRequest profileRequest = new ProfileV2PutRequest();

    @BindView(R.id.mCommonView)
    CommonView mCommonView;


    public static void start(Context context) {
        context.startActivity(new Intent(context, PhysicalDataActivity.class));
    }


    @Override
    protected String getToolbarTitle() {
        return "身体数据";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_physicaldata_main_layout;
    }

    @Override
    protected void initViews() {
        bindListeners();
    }


    /**
     * Fields that are still null show as empty text, so the page can render partial data.
     */
    private void showProfile() {
        if (profileRequest.getBirthYear() != null) {
            birthdayTv.setText(profileRequest.getBirthYear() + "");
        } else {
            birthdayTv.setText("");
        }

        if (profileRequest.getGender() != null) {
            // 0 shows as male and any other non-null value shows as female.
            genderTv.setText(profileRequest.getGender() == 0 ? "男" : "女");
        } else {
            genderTv.setText("");
        }

        if (profileRequest.getHeight() != null) {
            // Height is stored in metres and shown in centimetres, rounded to a whole number:
            // 1.70 shows as "170cm".
            heightTv.setText((int) Math.round(profileRequest.getHeight() * 100) + "cm");
        } else {
            heightTv.setText("");
        }

        // Weight is shown as stored, followed by "kg".
        if (profileRequest.getWeight() != null) {
            weightTv.setText(profileRequest.getWeight() + "kg");
        } else {
            weightTv.setText("");
        }

        if (profileRequest.getShape() != null) {
             // Shape is stored as a fraction and shown as a percentage rounded up to a whole
             // number.
             shapeTv.setText( (int)Math.ceil(profileRequest.getShape() * 100) + "%");
        } else {
            shapeTv.setText("");
        }

        if (profileRequest.getWork() != null) {
            // A value other than 0, 1 or 2 leaves the previous text in place.
            switch (profileRequest.getWork()) {
                case 0:
                    workTv.setText(getString(R.string.occupation_a_title));
                    break;
                case 1:
                    workTv.setText(getString(R.string.occupation_b_title));
                    break;
                case 2:
                    workTv.setText(getString(R.string.occupation_c_title));
                    break;
                default:
                    break;
            }
        } else {
            workTv.setText("");
        }

        // 热量
        baseMetabolism = calculateCalorie();
        calorieTv.setText("" + baseMetabolism);
    }


    @Override
    protected void afterViewModelBound() {
        // Also called by the reload listener, so a retry reruns the same load.
        if (getViewModel() != null) getViewModel().loadProfile();
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        if (event.getTag() == 1) {
            // Copied field by field so that edits change profileRequest while profileDetail keeps
            // the loaded values for isProfileChanged.
            profileDetail = (ProfileDetailModel) event.getData();
            profileRequest.setBirthYear(profileDetail.getBirthYear());
            profileRequest.setGender(profileDetail.getGender());
            profileRequest.setHeight(profileDetail.getHeight());
            profileRequest.setWeight(profileDetail.getWeight());
            profileRequest.setShape(profileDetail.getShape());
            profileRequest.setWork(profileDetail.getWork());

            // The server value is scaled down by 1000. If all six fields are present,
            // showProfile() replaces it with the locally computed figure.
            baseMetabolism = profileDetail.getBaseMetabolism() / 1000;

            showProfile();
            // Content is shown only after a successful load; until then CommonView shows loading
            // or an error.
            mCommonView.showContent(); // 第一次加载数据成功,需要显示内容
        } else if (event.getTag() == 2) {
            ToastUtil.showToast(PhysicalDataActivity.this, "修改成功!");
            // Notifies subscribers on the event bus before closing, so other screens learn of the
            // saved profile.
            EventBusHelper.post(new DietFoodChangeData(1));
            finish();
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        // Only the start of loading is shown here; showContent, showNetworkError or showError
        // later replaces the loading view.
        if (event.getTag() == 1) {
            if (event.isLoading()) {
                mCommonView.showLoading();
            }
        } else if (event.getTag() == 2) {
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        if (event.getType() == 1) {
            // Network failures get the network error view; any other load error goes to the code
            // check below.
            if (event.isNetworkError2() || event.isNetworkPoor2()) {
                mCommonView.showNetworkError(event.getDisplayMessage());
            } else {
                if (event.getCode() == 3105) { // 没有数据,直接显示默认值
                    // profileDetail stays null on this path, so isProfileChanged returns false and
                    // back leaves without the save prompt.
                    profileRequest.setBirthYear(1995);
                    profileRequest.setGender(1);
                    profileRequest.setHeight(1.65);
                    profileRequest.setWeight(60.0);
                    profileRequest.setShape(0.2);
                    profileRequest.setWork(0);
                    baseMetabolism = 0;
                    // 需要显示内容布局
                    mCommonView.showContent();

                    showProfile();
                } else {
                    mCommonView.showError(event.getDisplayMessage());
                }
            }
        } else if (event.getType() == 2) {
            ToastUtil.showToast(PhysicalDataActivity.this, event.getDisplayMessage());
        }

    }

    private void bindListeners() {
        birthdayItem.setOnClickListener(this);
        genderItem.setOnClickListener(this);
        heightItem.setOnClickListener(this);
        weightItem.setOnClickListener(this);
        shapeItem.setOnClickListener(this);
        workItem.setOnClickListener(this);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        //点击加载重试
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                // Retrying reruns loadProfile, whose result arrives again as tag 1 events.
                afterViewModelBound();
            }
        });
    }

    //提交数据
    private void submit() {
        // Fields are checked in display order; the first missing one shows its toast and nothing
        // is sent.
        if (profileRequest.getBirthYear() == null) {
            ToastUtil.showToast(PhysicalDataActivity.this, "请选择出生年月！");
            return;
        }
        if (profileRequest.getGender() == null) {
            ToastUtil.showToast(PhysicalDataActivity.this, "请选择性别！");
            return;
        }
        if (profileRequest.getHeight() == null) {
            ToastUtil.showToast(PhysicalDataActivity.this, "请选择身高！");
            return;
        }
        if (profileRequest.getWeight() == null) {
            ToastUtil.showToast(PhysicalDataActivity.this, "请选择体重！");
            return;
        }
        if (profileRequest.getShape() == null) {
            ToastUtil.showToast(PhysicalDataActivity.this, "请选择体型！");
            return;
        }
        if (profileRequest.getWork() == null) {
            ToastUtil.showToast(PhysicalDataActivity.this, "请选择日常运动强度！");
            return;
        }
        // Success comes back as a tag 2 data event, which closes the page, and failure comes back
        // as a tag 2 error toast.
        getViewModel().updateProfile(profileRequest);
    }

    @Override
    public void onClick(View view) {
        // Only the six item views use this listener, so each click maps to a popup type from 1 to
        // 6.
        int tag = -1;
        switch (view.getId()) {
            case R.id.birthdayItem:
                tag = 1;
                break;
            case R.id.genderItem:
                tag = 2;
                break;
            case R.id.heightItem:
                tag = 3;
                break;
            case R.id.weightItem:
                tag = 4;
                break;
            case R.id.shapeItem:
                tag = 5;
                break;
            case R.id.workItem:
                tag = 6;
                break;
        }

        // The popup receives the current request and hands back the edited request through
        // dialogListener.
        PhysicalTypePopup physicalTypePopup = new PhysicalTypePopup(PhysicalDataActivity.this, tag, profileRequest);
        physicalTypePopup.setConfirmListener(dialogListener);
        physicalTypePopup.showWithAnimation();
    }

    public PhysicalTypePopup.ConfirmListener dialogListener = new PhysicalTypePopup.ConfirmListener() {

        @Override
        public void onConfirm(ProfileV2PutRequest request) {
            // Replaces the reference with whatever request the popup returns, then redraws every
            // field and the calorie figure.
            profileRequest = request;
            showProfile();
        }
    };


    /**
     * 基础代谢计算
     */
    public int calculateCalorie() {
        // Example: a 30-year-old female adult with weight 60, height 1.65, shape 0.2 and work 0
        // gets workIndex 1.35, then (576 + 1025 + 297 - 141 + 1036.8) * 0.5 * 1.35 = 1885.815,
        // stored as 1885.
        if (profileRequest.getGender() != null
                && profileRequest.getBirthYear() != null
                && profileRequest.getWeight() != null
                && profileRequest.getHeight() != null
                && profileRequest.getShape() != null
                && profileRequest.getWork() != null) {
            double workIndex = 0d;
            // Age is the current year minus the birth year, so anyone reaching 18 this year counts
            // as an adult and uses the lower factors.
            if (DateUtil.getCurrentYear() - profileRequest.getBirthYear() >= 18) // 成年人
            {
                // A work value outside 0 to 2 leaves workIndex at 0, which makes the result 0.
                switch (profileRequest.getWork()) {
                    case 0:  // 低
                        workIndex = 1.35;
                        break;
                    case 1: //中
                        workIndex = 1.5;
                        break;
                    case 2:  // 高
                        workIndex = 1.75;
                        break;
                }
            } else  // 未成年人
            {
                switch (profileRequest.getWork()) {
                    case 0:  // 低
                        workIndex = 1.62;
                        break;
                    case 1: //中
                        workIndex = 1.80;
                        break;
                    case 2:  // 高
                        workIndex = 2.10;
                        break;
                }
            }

            // Gender 0 uses the first formula and any other value uses the second; height is
            // multiplied by 100 because it is stored in metres.
            if (profileRequest.getGender() == 0) { // 男性
                double tempCalorie = (13.7 * profileRequest.getWeight() + 436
                        + profileRequest.getHeight() * 5 * 100 - 6.8
                        * (DateUtil.getCurrentYear() - profileRequest.getBirthYear()) + 21.6
                        * profileRequest.getWeight() * (1 - profileRequest.getShape()))
                        * 0.5 * workIndex;
                baseMetabolism = (int) tempCalorie;
            } else { // 女性
                double tempCalorie = (9.6 * profileRequest.getWeight() + 1025
                        + profileRequest.getHeight() * 1.8 * 100 - 4.7
                        * (DateUtil.getCurrentYear() - profileRequest.getBirthYear())
                        + profileRequest.getWeight() * (1 - profileRequest.getShape()) * 21.6)
                        * 0.5 * workIndex;
                baseMetabolism = (int) tempCalorie;
            }
        }
        // If any field is null the previous baseMetabolism is returned unchanged, whether that is
        // the server value or 0.
        return baseMetabolism;
    }

    @Override
    public void onBackPressed() {
        // The prompt appears only when isProfileChanged finds a difference; otherwise back behaves
        // normally.
        if (isProfileChanged()) { // 更改了
            DialogHelper.showOptionDialog(PhysicalDataActivity.this, "温馨提示", "是否更新你的身体数据", "否", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "否" (no) leaves without saving by calling the superclass directly, which
                    // skips this override.
                    PhysicalDataActivity.super.onBackPressed();
                }
            }, "是", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "是" (yes) submits; the page closes only when the tag 2 success event
                    // arrives.
                    submit();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 比较profile是否变化了
     */
    private boolean isProfileChanged() {
        // Both the edited and the loaded copies need all six fields set before they are compared.
        if (profileRequest.getGender() != null
                && profileRequest.getBirthYear() != null
                && profileRequest.getWeight() != null
                && profileRequest.getHeight() != null
                && profileRequest.getShape() != null
                && profileRequest.getWork() != null) {
            if (profileDetail != null && profileDetail.getGender() != null
                    && profileDetail.getBirthYear() != null
                    && profileDetail.getWeight() != null
                    && profileDetail.getHeight() != null
                    && profileDetail.getShape() != null
                    && profileDetail.getWork() != null) {
                // Uses equals on the boxed values, so numbers count as changed unless they match
                // exactly.
                return !profileDetail.getGender().equals(profileRequest.getGender()) ||
                        !profileDetail.getBirthYear().equals(profileRequest.getBirthYear()) ||
                        !profileDetail.getShape().equals(profileRequest.getShape()) ||
                        !profileDetail.getWeight().equals(profileRequest.getWeight()) ||
                        !profileDetail.getHeight().equals(profileRequest.getHeight()) ||
                        !profileDetail.getWork().equals(profileRequest.getWork());
            }
        }
        // A missing field or a missing loaded copy counts as unchanged.
        return false;
    }


    @Override
    protected String getPageName() {
        return "身体数据编辑页";
    }
}
