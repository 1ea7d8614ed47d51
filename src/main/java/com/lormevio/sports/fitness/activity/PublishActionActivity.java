/*
 * Runs the screen for composing and publishing a moment made of text, an optional cropped picture
 * and a located city and point. handleIntent reads the training plan, moment type and training
 * numbers, and setupViews then picks the title and hint and hides the training area when there is
 * no plan. Once the view model is bound, locate fills the city fields. A picture goes through the
 * action sheet, a permission check, the camera or gallery, then the crop screen, and
 * onActivityResult stores the result in cropResult. The toolbar's end text hands all of this to
 * the view model, and a DataEvent with tag 3 ends the screen.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.common.CropResultData;
import com.lormevio.sports.fitness.data.eventData.PublishActionSuccess;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.dialog.LocationHelper2;
import com.lormevio.sports.fitness.viewmodel.PublishActionViewModel;
import com.lormevio.sports.fitness.widget.dialog2.ActionSheet;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.Enum.MomentType;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonPlanPostBodyModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.permission.PermissionCallback;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * 发布动态
 */
public class PublishActionActivity extends IBaseActivity<PublishActionViewModel> implements
    View.OnClickListener {
    /**
     * Extra keys read in handleIntent and setupViews and written by startWithPlan and
     * startWithMomentType; KEY_OPEN is only consulted when a plan is present.
     */
    public static final String KEY_FEEDBACK_PLAN_RESULT = "FeedbackPlanResult_Tag";// 训练数据
    public static final String KEY_OPEN = "Open_Tag";// 是否打开
    public static final String KEY_MOMENT_TYPE = "MomentType_Tag";// 消息类型
    // 训练数据
    public static final String KEY_CALORIE = "calorie_Tag";
    public static final String KEY_COUNT = "count_Tag";
    public static final String KEY_DURATION = "duration_Tag";
    /**
     * Null means an ordinary moment; non-null sets the "完成训练" title, keeps the training area
     * visible and routes success to TrainShareActivity.
     */
    private LessonPlanPostBodyModel plan = null;

    // 拍照生成的照片地址
    private Uri cameraUri = null;
    private String pendingPath = null;
    // 待裁剪的图片路径
    private String selectedPath = null;

    /**
     * Created lazily on the first showPickerDialog call and reused on later calls.
     */
    private ActionSheet actionSheet;

    @BindView(R.id.contentEdit)
    EditText contentEdit;
    @BindView(R.id.deleteView)
    View deleteView;
    @BindView(R.id.pictrueView)
    ImageView pictrueView;
    @BindView(R.id.pictrueVG)
    View pictrueVG;
    @BindView(R.id.cameraView)
    View cameraView;
    @BindView(R.id.feedbackImageView)
    ImageView feedbackImageView;
    @BindView(R.id.trainViewGroup)
    View trainViewGroup;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    /**
     * These start with an empty code, a default city and 0.0 coordinates, and only a successful
     * location fix overwrites them, so a denied or failed fix submits the defaults.
     */
    private String cityCode = "";
    private String city = "北京";// 定位的城市
    private double latitude;
    private double longitude;

    /**
     * Request codes told apart in onActivityResult; REQUEST_LOCATION is the one handed to
     * LocationActivity.
     */
    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_GALLERY = 1;
    public static final int REQUEST_CROP = 2;
    public static final int REQUEST_LOCATION = 10;

    /**
     * Records which source fed the crop screen so that a cancelled crop reopens that same source.
     */
    private boolean cropFromCamera;
    /**
     * Non-null means a picture is attached; set only by a successful crop result and cleared by
     * clearPicture.
     */
    private CropResultData cropResult;
    /**
     * Stays null until a location fix or a LocationActivity result, and is submitted as it is.
     */
    private LatLonPoint latLonPoint;
    private RxPermissions rxPermissions;
    /**
     * Filled from the LocationActivity result and passed back to it on the next open of the
     * location row.
     */
    private String locationId = "";
    @BindView(R.id.ll_location)
    LinearLayout llLocation;
    /**
     * Missing extra leaves -1; MomentType.team changes the title, hint, success routing and back
     * behaviour.
     */
    private int momentType = -1;// 动态类型 -1:正常动态

    //训练数据
    private int calorie;
    private int count;
    private int duration;

    /**
     * setupViews reads plan and momentType, which handleIntent fills in; before that they would
     * still be null and -1.
     */
    @Override
    protected void initViews() {
        setupViews();
        setClickListeners();
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Missing extras give a null plan, type -1 and zero for each training number.
        plan = intent.getParcelableExtra(KEY_FEEDBACK_PLAN_RESULT);
        momentType = intent.getIntExtra(KEY_MOMENT_TYPE, -1);
        calorie = intent.getIntExtra(KEY_CALORIE, 0);
        count = intent.getIntExtra(KEY_COUNT, 0);
        duration = intent.getIntExtra(KEY_DURATION, 0);
    }

    @Override
    protected void customizeToolbar() {
        // When getEndTextView returns null the styling is skipped and the toolbar keeps its
        // defaults.
        TextView textView = getEndTextView();
        if (textView!= null) {
            textView.setTextColor(Color.parseColor("#262A32"));
            textView.setTextSize(13);
            textView.setText("发布");
        }
    }

    private void setupViews() {
        if (plan != null) {
            setToolbarTitle("完成训练");
            // String concatenation turns a null title into the text "null" instead of throwing.
            titleTv.setText("" + plan.getTitle());
            Glide.with(PublishActionActivity.this)
                .load(plan.getFeedback())
                .into(feedbackImageView);

            // postDelayed queues the picker on the UI thread 200 ms later, and only when the
            // caller asked for it.
            if (getIntent().getBooleanExtra(KEY_OPEN, false)) {
                // 延迟弹出图片选择框
                titleTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPickerDialog();
                    }
                }, 200);
            }
        } else {
            setToolbarTitle("发布动态");
            // Only the team type changes title and hint; any other type without a plan keeps
            // "发布动态".
            if (momentType == MomentType.team.getValue()) {
                setToolbarTitle("发布求组动态");
                contentEdit.setHint("说说你希望找什么样的伙伴…");
            }
            trainViewGroup.setVisibility(View.GONE);
        }
        // rxPermissions is created here, and locate, showPickerDialog, pickImageSource and
        // onActivityResult all use it afterwards.
        rxPermissions = new RxPermissions(this);
        // The location row stays unclickable until the location callback or a permission denial
        // enables it.
        tvLocation.setText("定位中..");
        llLocation.setClickable(false);
    }


    @Override
    protected void onMessageEvent(DataEvent event) {
        // Tag 3 marks the publish request, the same tag the loading and error handlers check.
        if (event.getTag() == 3) {
            MomentModel moment = (MomentModel) event.getData();
            //先删除已经裁剪的图片
            if (cropResult != null && cropResult.getPath() != null) {
                File file = new File(cropResult.getPath());
                if (file.exists()) {
                    file.delete();
                }
            }
            // After success, a plan leads to the share screen with the training numbers, a team
            // moment posts PublishActionSuccess with no toast, and any other moment shows a toast
            // and returns home; each path finishes this screen.
            if (plan != null) {
                TrainShareActivity.start(getActivityContext(), plan,calorie,count,duration);
                finish();
            } else {
                if (momentType == MomentType.team.getValue()) {
                    EventBusHelper.post(new PublishActionSuccess());
                } else {
                    ToastUtil.showToast(this, "动态发布成功");
                    HomeActivity.startWithSelect(this);
                }
                finish();
            }
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        // Only tag 3 toggles the loading indicator, so loading events with other tags are ignored.
        if (event.getTag() == 3) {
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void afterViewModelBound() {
        // Location starts here rather than in initViews; locate uses rxPermissions, which
        // setupViews creates.
        locate();
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Error events are matched on getType rather than getTag, and type 3 shows the message as
        // a toast.
        if (event.getType() == 3) {
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    /**
     * The "发布" text set in customizeToolbar leads here.
     */
    @Override
    protected void onEndClick(View view) {
        submitMoment();
    }

    @Override
    protected String getPageName() {
        return "动态发布页";
    }

    private void setClickListeners() {
        pictrueView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_main_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteView: {
                clearPicture();
                break;
            }
            case R.id.pictrueView: {
                // Tapping the thumbnail opens the full image only when a crop path exists.
                if (cropResult != null && !TextUtils.isEmpty(cropResult.getPath())) {
                    ImageActivity.start(this, cropResult.getPath());
                }
                break;
            }
            case R.id.cameraView: {
                showPickerDialog();
                break;
            }
            case R.id.toolbar_end_textview: {
                submitMoment();
                break;
            }
            default:
                break;
        }
    }

    private void submitMoment() {
        // The keyboard is hidden before the request so the loading state is not covered.
        DensityUtils.hideKeyboard(this);
        if (cropResult != null) {
            // momentType -1 is a normal moment and uses publishAction; any other type goes through
            // publishActionWithType with the type. Without a cropped picture the image path is
            // null. The train id is empty unless a plan was passed in.
            if (momentType == -1) {
                getViewModel().publishAction(contentEdit.getText().toString(),
                    plan != null ? plan.getTrainId() : "", cropResult.getPath(),
                    cityCode, city, latLonPoint);
            } else {
                getViewModel().publishActionWithType(contentEdit.getText().toString(),
                    plan != null ? plan.getTrainId() : "", cropResult.getPath(),
                    momentType,
                    cityCode, city, latLonPoint);
            }
        }
        else {
            if (momentType == -1) {
                getViewModel().publishAction(contentEdit.getText().toString(),
                    plan != null ? plan.getTrainId() : "", null,cityCode, city, latLonPoint);
            } else {
                getViewModel().publishActionWithType(contentEdit.getText().toString(),
                    plan != null ? plan.getTrainId() : "", null, momentType,
                    cityCode, city, latLonPoint);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The cancel button has a null listener, so it only dismisses the dialog; confirming goes
        // home unless this is a team moment, then finishes.
        DialogHelper
            .showOptionDialog(this, "温馨提示", "您的动态还未发布\n确认退出吗?", "取消", null, "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (momentType != MomentType.team.getValue()) {
                            HomeActivity.startWithSelect(PublishActionActivity.this);
                        }
                        finish();
                    }
                });
    }

    private void clearPicture() {
        // Clearing cropResult makes the next submit send a null image path, and the placeholder
        // camera view returns.
        pendingPath = null;
        cropResult = null;
        pictrueVG.setVisibility(View.GONE);
        cameraView.setVisibility(View.VISIBLE);
    }

    private void showPickerDialog() {
        // Built once; the listener keeps working with the same rxPermissions and callbacks on
        // every later show.
        if (actionSheet == null) {
            actionSheet = new ActionSheet(this);
            actionSheet.setItems(new ActionSheet.ActionSheetListener() {
                @Override
                public void onItemClick(CharSequence text, final int position) {
                    // Position 0 is "拍照" and needs the camera permission first, then
                    // pickImageSource asks for storage as well; position 1, "从相册选择", goes straight
                    // to the storage check.
                    if (position == 0) {
                        addDisposable(
                            rxPermissions.requestEach(Manifest.permission.CAMERA)
                                .subscribe(new Consumer<Permission>() {
                                    @Override
                                    public void accept(Permission permission) throws Exception {
                                        handlePermission(permission);
                                    }

                                    // requestEach emits one Permission per requested name, so with
                                    // only CAMERA this runs once.
                                    public void handlePermission(Permission permission) {
                                        if (permission.granted) {
                                            pickImageSource(position);
                                        } else {
                                            ToastUtil.showToast(PublishActionActivity.this, "未获取到相机权限");
                                        }
                                    }
                                })
                        );
                    } else {
                        pickImageSource(position);
                    }
                }
            }, "拍照", "从相册选择");
        }
        actionSheet.show();
    }

    private void pickImageSource(final int position) {
        // Both sources need read and write storage; once granted, position 0 opens the camera, 1
        // the gallery, and any other position does nothing.
        addDisposable(PermissionHelper.request(rxPermissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (position == 0) {
                    openCamera();
                } else if (position == 1) {
                    openGallery();
                }
            }

            @Override
            public void onDenied(String message) {
                ToastUtil.showToast(PublishActionActivity.this, message);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /**
     * cropFromCamera is saved before launching so that a cancelled crop can be routed back in
     * onActivityResult.
     */
    public void startCrop(String filePath, boolean isFromCamera) {
        cropFromCamera = isFromCamera;
        Intent intent = CropPictureActivity.getStartIntent(PublishActionActivity.this,
            filePath, isFromCamera);

        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Swaps the camera placeholder for the picture group and loads the cropped file from disk.
     */
    private void showPicture(String path) {
        pictrueVG.setVisibility(View.VISIBLE);
        cameraView.setVisibility(View.GONE);

        Glide.with(this)
            .fromFile()
            .load(new File(path))
            .into(pictrueView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed crop reopens the camera or gallery, which loops back into picking;
        // for example, cancelling the crop of a gallery image calls openGallery and returns later
        // as REQUEST_GALLERY. Other cancelled requests simply return.
        if (resultCode != RESULT_OK) {
            if (requestCode == REQUEST_CROP) {
                if (cropFromCamera) {
                    openCamera();
                } else {
                    openGallery();
                }
            }
            return;
        }
        // Storage permission is checked again before the captured file is read. The crop takes
        // cameraFilePath, a plain file path, rather than the content Uri.
        if (requestCode == REQUEST_CAMERA) {
            addDisposable(PermissionHelper.request(rxPermissions,
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // cameraUri is non-null only if openCamera actually launched a camera app.
                        if (cameraUri != null) {
                            selectedPath = cameraFilePath;
                            startCrop(selectedPath, true);
                        }
                    }

                    @Override
                    public void onDenied(String message) {
                        ToastUtil.showToast(PublishActionActivity.this, message);
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE));

        } else if (requestCode == REQUEST_GALLERY) {
            addDisposable(PermissionHelper.request(rxPermissions,
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        CreateImageItemUtils imageItemUtils = new CreateImageItemUtils(
                            PublishActionActivity.this);
                        // The gallery returns a Uri, and CreateImageItemUtils turns it into a file
                        // path because startCrop takes a path; data is the intent captured from
                        // onActivityResult.
                        selectedPath = imageItemUtils.getPathFromUri(data.getData());
                        startCrop(selectedPath, false);
                    }

                    @Override
                    public void onDenied(String message) {
                        ToastUtil.showToast(PublishActionActivity.this, message);
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE));
        } else if (requestCode == REQUEST_CROP) {
            // The crop screen returns its result under this extra key; a missing or null result
            // leaves any previous picture in place.
            if (data != null && data.hasExtra("CORP_PICTURE_REQUEST")) {
                CropResultData result = data.getParcelableExtra("CORP_PICTURE_REQUEST");
                if (result != null) {
                    cropResult = result;
                    showPicture(cropResult.getPath());
                }
            }
        } else if (requestCode == REQUEST_LOCATION && data != null) {
            // Only the label, locationId and latLonPoint change here; city and cityCode keep the
            // values from the location fix.
            String location = data.getStringExtra("LOCATION");
            locationId = data.getStringExtra("LOCATION_ID");
            latLonPoint = data.getParcelableExtra("LatLonPoint");
            tvLocation.setText(location);
        }
    }

    /**
     * Set by openCamera before launch so the camera result can find the file the camera app wrote.
     */
    private String cameraFilePath =null;
    protected void openCamera() {
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            // The name is the current millis plus "camera.jpg", so a value of 123 gives
            // "123camera.jpg" in the external cache directory, and each shot gets its own file.
            File file = new File(getExternalCacheDir(),
                System.currentTimeMillis() + "camera.jpg");
                cameraFilePath =file.getPath();
            // 通过FileProvider创建一个content类型的Uri
            Intent intent = new Intent();
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getActivityContext(), "com.pelrorex.tryfits.yuga", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }else {
                uri = Uri.fromFile(file);
            }

            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // 5 * 1024 * 1024 is 5,242,880 bytes.
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,
                5 * 1024 * 1024); // 最大5M的图片
            // resolveActivity returns null when no app handles the capture intent; cameraUri is
            // only recorded when the camera is actually launched.
            if (intent.resolveActivity(getPackageManager()) != null) {
                cameraUri = uri;
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                ToastUtil.showToast(this, "手机中未安装拍照应用.");
            }
        } else {
            ToastUtil.showToast(this, "SD卡不可用！");
        }
    }

    protected void openGallery() {
        // Picks from external image storage; the result comes back as REQUEST_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_GALLERY);
        } else {
            ToastUtil.showToast(this, "手机中未安装相册应用");
        }
    }

    /**
     * 进入发布动态页面
     */
    public static void start(Context context) {
        // With no extras the screen opens as an ordinary moment: null plan and type -1.
        context.startActivity(new Intent(context, PublishActionActivity.class));
    }

    @OnClick(R.id.ll_location)
    public void onViewClicked() {
        // The current location values are passed out, and the choice comes back through
        // REQUEST_LOCATION.
        LocationActivity.start(this, REQUEST_LOCATION,
            locationId, cityCode, city, latitude, longitude);
    }

    /**
     * 定位
     */
    private void locate() {
        // request merges the three permissions into one Boolean that is true only when every one
        // is granted.
        addDisposable(rxPermissions
            .request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
            .subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean permission) throws Exception {
                    handleLocationPermission(permission);
                }

                public void handleLocationPermission(Boolean permission) {
                    if (permission) {
                        LocationHelper2.requestLocation(PublishActionActivity.this,
                            new AMapLocationListener() {
                                @Override
                                public void onLocationChanged(AMapLocation aMapLocation) {
                                    // An error code of 0 is AMap's success value; on any other
                                    // code or a null fix the defaults stay and the label reads
                                    // "定位失败". Either way the row becomes clickable.
                                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                                        tvLocation.setText(aMapLocation.getCity());
                                        cityCode = aMapLocation.getCityCode();
                                        city = aMapLocation.getCity();
                                        latitude = aMapLocation.getLatitude();
                                        longitude = aMapLocation.getLongitude();
                                        latLonPoint = new LatLonPoint(latitude, longitude);
                                    } else {
                                        tvLocation.setText("定位失败");
                                    }
                                    llLocation.setClickable(true);
                                }
                            });
                    } else {
                        ToastUtil.showToast(PublishActionActivity.this, "没有定位权限");
                        llLocation.setClickable(true);
                    }
                }
            }));
    }

    /**
     * When open is true, the picker appears 200 ms after the views are set up; the training
     * numbers are only passed on to TrainShareActivity after success.
     */
    public static void startWithPlan(Context context,LessonPlanPostBodyModel planPostBody, boolean open,int calorie,int count,int duration) {
        Intent intent = new Intent(context, PublishActionActivity.class);
        intent.putExtra(PublishActionActivity.KEY_FEEDBACK_PLAN_RESULT, planPostBody);
        intent.putExtra(PublishActionActivity.KEY_OPEN, open);
        intent.putExtra(KEY_CALORIE, calorie);
        intent.putExtra(KEY_COUNT, count);
        intent.putExtra(KEY_DURATION, duration);
        context.startActivity(intent);
    }

    /**
     * Opens without a plan, so the type alone decides the title, hint and which view-model call is
     * used.
     */
    public static void startWithMomentType(Context context, int momentType){
        Intent intent = new Intent(context, PublishActionActivity.class);
        intent.putExtra(PublishActionActivity.KEY_MOMENT_TYPE, momentType);
        context.startActivity(intent);
    }
}
