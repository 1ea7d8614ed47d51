/*
 * Lets the user finish a run by writing text, optionally attaching one cropped photo and a
 * location, then publishing it as a moment through the view model. The run's id, header image,
 * titles and stats arrive as intent extras written by start and read in handleIntent. After
 * publishing succeeds, the map bytes and stats are passed on to the share screen. Photos come from
 * the camera or the gallery and always pass through the crop screen, and the crop result decides
 * what publish sends. Location is requested once the view model is bound, and the city code, city
 * and point it stores are read by both publish and the location picker.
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
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.dialog.LocationHelper2;
import com.lormevio.sports.fitness.viewmodel.RunMomentViewModel;
import com.lormevio.sports.fitness.widget.dialog2.ActionSheet;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.permission.PermissionCallback;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * Views are injected by ButterKnife, and the class also acts as the click listener so the picture,
 * delete and camera views share one onClick dispatcher.
 */
public class PublishRunActivity extends IBaseActivity<RunMomentViewModel> implements View.OnClickListener {

    @BindView(R.id.contentEdit)
    EditText contentEdit;
    @BindView(R.id.pictrueVG)
    View pictrueVG;
    @BindView(R.id.pictrueView)
    ImageView pictrueView;
    @BindView(R.id.deleteView)
    ImageView deleteView;
    @BindView(R.id.cameraView)
    ImageView cameraView;

    @BindView(R.id.mapThumbImageView)
    ImageView mapThumbImageView;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.subTitleTv)
    TextView subTitleTv;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.ll_location)
    LinearLayout llLocation;

    /**
     * onActivityResult branches on these request codes, so each one must stay distinct.
     */
    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_GALLERY = 1;
    public static final int REQUEST_CROP = 2;
    public static final int REQUEST_LOCATION = 10; // 选择位置

    /**
     * start writes these extra keys and handleIntent reads them; changing a key on one side only
     * leaves the matching field null or false.
     */
    public static final String RUN_ID_TAG = "runId_Tag";
    public static final String TITLE_IMG_URL_TAG = "titleImgUrl_Tag";
    public static final String TITLE_TAG = "title_Tag";
    public static final String SUB_TITLE_TAG = "subTitle_Tag";
    public static final String IS_SHOW_TAG = "isShow_Tag";
    public static final String MAP_BYTES_TAG = "mapBytes_Tag";
    public static final String DISTANCE_STR_TAG = "distanceStr_Tag";
    public static final String KM_TIME_STR_TAG = "kmTimeStr_Tag";
    public static final String DURATION_STR_TAG = "durationStr_Tag";
    public static final String CALORIES_STR_TAG = "caloriesStr_Tag";

    private String runId, titleImgUrl, title, subTitle;
    private boolean isShow;
    private byte[] mapBytes;
    private String distanceStr, kmTimeStr, durationStr, caloriesStr;

    /**
     * These are the defaults that publish and the location picker use until a successful location
     * fix overwrites them.
     */
    private String cityCode = "";
    private String city = "北京";

    private com.tbruyelle.rxpermissions2.RxPermissions permissions;
    private ActionSheet picDialog;
    /**
     * This is set only when a camera app resolves, and a camera result goes on to cropping only
     * while it is non-null.
     */
    private Uri cameraUri = null;
    private String picturePath = null, imagePath = null;

    /**
     * This holds the single attached picture: when it is non-null, publish sends its path.
     * deletePicture clears it, and its file is removed on a publish data event.
     */
    private CropResultData cropResult;
    private String locationId = "";

    /**
     * This records where the image being cropped came from, so that a cancelled crop reopens the
     * same source.
     */
    private boolean fromCamera;

    /**
     * These stay 0.0 until a location fix succeeds and are passed to LocationActivity as the
     * starting coordinates.
     */
    private double latitude, longitude;
    /**
     * This stays null until a location fix or a picker result sets it, and publish passes it on
     * unchanged.
     */
    private LatLonPoint latLonPoint;

    /**
     * openCamera sets this before launching the capture. The camera writes to this file, so the
     * camera result crops this path.
     */
    private String cameraPhotoPath = null;  //照片路径

    @Override
    protected String getToolbarTitle() {
        return "完成跑步";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_run_main_layout;
    }

    @Override
    protected void initViews() {
        initContent();
        setListeners();
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A missing string extra yields null and a missing flag yields false; the start(Context)
        // overload supplies no extras at all.
        runId = intent.getStringExtra(RUN_ID_TAG);
        titleImgUrl = intent.getStringExtra(TITLE_IMG_URL_TAG);
        title = intent.getStringExtra(TITLE_TAG);
        subTitle = intent.getStringExtra(SUB_TITLE_TAG);
        isShow = intent.getBooleanExtra(IS_SHOW_TAG, false);
        mapBytes = intent.getByteArrayExtra(MAP_BYTES_TAG);
        distanceStr = intent.getStringExtra(DISTANCE_STR_TAG);
        kmTimeStr = intent.getStringExtra(KM_TIME_STR_TAG);
        durationStr = intent.getStringExtra(DURATION_STR_TAG);
        caloriesStr = intent.getStringExtra(CALORIES_STR_TAG);
    }

    @Override
    protected void customizeToolbar() {
        // The base class may return no end view, so the null check keeps the styling from
        // throwing.
        TextView rightTv = getEndTextView();
        if(rightTv != null){
            rightTv.setTextSize(13);
            rightTv.setText("发布");
            rightTv.setTextColor(Color.parseColor("#262A32"));
        }
    }

    @Override
    protected String getPageName() {
        return "跑步动态编辑页";
    }

    @Override
    protected void onEndClick(View v) {
        // Tapping the toolbar end text publishes, the same as the toolbar_end_textview case in
        // onClick.
        publish();
    }

    private void initContent() {
        Glide.with(this)
                .load(titleImgUrl)
                .dontAnimate()
                .into(mapThumbImageView);
        titleTv.setText("" + title);
        subTitleTv.setText("" + subTitle);
        // Every permission request in this class goes through this one instance.
        permissions = new com.tbruyelle.rxpermissions2.RxPermissions(this);

        // The location row stays unclickable until the location callback or a permission denial
        // enables it, so the picker cannot open before cityCode and city are settled.
        tvLocation.setText("定位中..");
        llLocation.setClickable(false);
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        // Only events tagged 4 are handled here; any other tag is ignored.
        switch (event.getTag()) {

            case 4:
                MomentModel momentModel = (MomentModel) event.getData();

                // The cropped file is deleted whether or not the returned model is null.
                if (cropResult != null) {
                    if (cropResult.getPath() != null) {
                        File old = new File(cropResult.getPath());
                        if (old.exists())
                            old.delete();//删除剪裁后文件
                    }
                }
                // The share screen opens only for a non-null model, but the page finishes either
                // way.
                if (momentModel != null){
                    RunShareActivity.start(this, mapBytes, momentModel, distanceStr, kmTimeStr, durationStr, caloriesStr);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        // Only tag 4 drives the loading indicator.
        switch (loadingEvent.getTag()) {

            case 4:
                updateLoadingState(loadingEvent.isLoading());
                break;
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        // Only error type 4 is shown, as a toast with the event's display message.
        switch (errorEvent.getType()) {

            case 4:
                ToastUtil.showToast(this, errorEvent.getDisplayMessage());
                break;
        }
    }

    @Override
    protected void afterViewModelBound() {
        // 定位
        requestLocation();
    }

    private void setListeners() {
        pictrueView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The toolbar_end_textview case publishes, as onEndClick does.
        switch (v.getId()) {

            case R.id.pictrueView:
                //预览图片
                if(cropResult != null && !TextUtils.isEmpty(cropResult.getPath())){
                    ImageActivity.start(this, cropResult.getPath());
                }
                break;
            case R.id.deleteView:
                deletePicture();
                break;
            case R.id.cameraView:
                showPicSourceDialog();
                break;
            case R.id.toolbar_end_textview:
                publish();
                break;
        }
    }

    private void publish(){
        if(cropResult != null){
            // This sends the crop path, the visibility flag, the run id, the current text and the
            // location fields. Those fields may still hold their defaults if no fix has arrived.
            getViewModel().publishMoment(cropResult.getPath(), isShow, runId, contentEdit.getText().toString(), cityCode, city, latLonPoint);
        }else {
            getViewModel().publishMoment(null, isShow, runId, contentEdit.getText().toString(), cityCode, city, latLonPoint);
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first. Confirming opens HomeActivity and finishes this page,
        // while cancelling leaves the page as it is.
        DialogHelper.showOptionDialog(this, "温馨提示", "您的动态还未发布\n确认退出吗?", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.startWithSelect(PublishRunActivity.this);
                finish();
            }
        });

    }

    private void deletePicture() {
        picturePath = null;
        // Clearing cropResult makes publish send a null image path, and the views swap back so the
        // camera button can add a new picture.
        cropResult = null;
        pictrueVG.setVisibility(View.GONE);
        cameraView.setVisibility(View.VISIBLE);
    }

    private void showPicSourceDialog() {
        // The action sheet is built lazily on first use and then reused.
        if (picDialog == null) {
            picDialog = new ActionSheet(this);
            picDialog.setItems(new ActionSheet.ActionSheetListener() {

                            @Override
                            public void onItemClick(CharSequence text, int index) {
                                // The index follows the item order: 0 is the first item, which
                                // needs the CAMERA permission before pickImage. Any other index
                                // goes straight to pickImage.
                                switch (index){
                                    case 0:
                                        // requestEach emits one Permission per requested name, so
                                        // with a single permission the consumer runs once.
                                        addDisposable(permissions.requestEach(Manifest.permission.CAMERA).subscribe(new Consumer<com.tbruyelle.rxpermissions2.Permission>() {

                                            @Override
                                            public void accept(com.tbruyelle.rxpermissions2.Permission permission) {
                                                if (permission.granted) {
                                                    pickImage(index);
                                                } else {
                                                    ToastUtil.showToast(PublishRunActivity.this, "未获取到相机权限");
                                                }
                                            }
                                        }));
                                        break;
                                    default:
                                        pickImage(index);
                                        break;
                                }
                            }
                        }, "拍照", "从相册选择");
        }
        picDialog.show();
    }

    private void pickImage(final int index) {
        // Both storage permissions must be granted. Index 0 opens the camera, 1 opens the gallery,
        // and any other index does nothing.
        addDisposable(PermissionHelper.request(permissions,
                new PermissionCallback() {

                    @Override
                    public void onGranted() {
                        if(index == 0){
                            openCamera();
                        }else if(index == 1){
                            openGallery();
                        }
                    }

                    @Override
                    public void onDenied(String msg) {
                        ToastUtil.showToast(PublishRunActivity.this, msg);
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    public void startCrop(String path, boolean fromCamera) {
        // fromCamera is stored before the crop screen launches because a cancelled crop result
        // reads it to reopen the source.
        this.fromCamera = fromCamera;
        startActivityForResult(CropPictureActivity.getStartIntent(this, path, fromCamera), REQUEST_CROP);
    }

    private void showPicture(String path) {
        // The picture container replaces the camera button until deletePicture swaps them back.
        pictrueVG.setVisibility(View.VISIBLE);
        cameraView.setVisibility(View.GONE);
        Glide.with(this)
                .fromFile()
                .load(new File(path))
                .into(pictrueView);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop reopens the camera or gallery, so the user loops back to picking until
        // a crop succeeds or the picker itself is cancelled. A cancelled camera or gallery result
        // just returns.
        if (resultCode != RESULT_OK) {
            if (requestCode == REQUEST_CROP) {//放弃裁剪
                if (fromCamera) {
                    openCamera();
                } else {
                    openGallery();
                }
            }
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            addDisposable(PermissionHelper.request(permissions,
                    new PermissionCallback() {

                        @Override
                        public void onGranted() {
                            // A non-null cameraUri means openCamera launched a capture, so
                            // cameraPhotoPath names the file the camera wrote.
                            if (cameraUri != null) {
                                imagePath = cameraPhotoPath;
                                startCrop(imagePath, true);
                            }
                        }

                        @Override
                        public void onDenied(String msg) {
                            ToastUtil.showToast(PublishRunActivity.this, msg);
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE));

        } else if (requestCode == REQUEST_GALLERY) {
            addDisposable(PermissionHelper.request(permissions,
                    new PermissionCallback() {

                        @Override
                        public void onGranted() {
                            CreateImageItemUtils imageItemUtils = new CreateImageItemUtils(PublishRunActivity.this);
                            // data is used only on RESULT_OK, where the gallery returns the picked
                            // Uri. getPathFromUri turns that Uri into a file path for the cropper.
                            imagePath = imageItemUtils.getPathFromUri(data.getData());
                            startCrop(imagePath, false);
                        }

                        @Override
                        public void onDenied(String msg) {
                            ToastUtil.showToast(PublishRunActivity.this, msg);
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE));

        } else if (requestCode == REQUEST_CROP) {
            // Only a result that carries this extra with a non-null value replaces the picture;
            // otherwise any earlier crop stays attached.
            if (data != null && data.hasExtra("CORP_PICTURE_REQUEST")) {
                CropResultData localResult = data.getParcelableExtra("CORP_PICTURE_REQUEST");
                if (localResult != null) {
                    cropResult = localResult;
                    showPicture(cropResult.getPath());
                }
            }

        }else if(requestCode == REQUEST_LOCATION) {
            // The picker result overwrites the label, locationId and latLonPoint; cityCode and
            // city keep their earlier values.
            if(data != null){
                String location = data.getStringExtra("LOCATION");
                locationId = data.getStringExtra("LOCATION_ID");
                latLonPoint = data.getParcelableExtra("LatLonPoint");
                tvLocation.setText(location);
            }
        }
    }

    /**
     * 打开相机
     */
    protected void openCamera() {

        // The photo file lives in the external cache directory, which needs mounted external
        // storage.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(this, "SD卡不可用！");
            return;
        }

        // The millisecond timestamp in the file name gives each capture its own file.
        File file = new File(getExternalCacheDir(), System.currentTimeMillis() + "zhangsan" + ".jpg");

        //更新使用的照片路径
        cameraPhotoPath = file.getPath();

        Intent intent = new Intent();
        Uri uriForFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uriForFile = FileProvider.getUriForFile(getActivityContext(), "com.pelrorex.tryfits.yuga", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uriForFile = Uri.fromFile(file);
        }

        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        // 5 * 1024 * 1024 = 5,242,880 bytes, a 5 MB limit for the capture.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5 * 1024 * 1024);
        // resolveActivity returns null when no installed app handles the capture intent, and a
        // toast is shown instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            cameraUri = uriForFile;
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            ToastUtil.showToast(this, "手机中未安装拍照应用.");
        }
    }

    /**
     * 打开相册
     */
    protected void openGallery() {
        // The pick intent targets external-storage images, and setType narrows it to any image
        // MIME type.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_GALLERY);
        } else {
            ToastUtil.showToast(this, "手机中未安装相册应用");
        }
    }

    /**
     * This packs every extra that handleIntent reads, using the same keys.
     */
    public static void start(Context context, String runId, String titleImgUrl, String title, String subTitle, boolean isShow
            , byte[] mapBytes, String distanceStr, String kmTimeStr, String durationStr, String caloriesStr){

        Intent intent = new Intent(context, PublishRunActivity.class);
        intent.putExtra(RUN_ID_TAG, runId);
        intent.putExtra(TITLE_IMG_URL_TAG, titleImgUrl);
        intent.putExtra(TITLE_TAG, title);
        intent.putExtra(SUB_TITLE_TAG, subTitle);
        intent.putExtra(IS_SHOW_TAG, isShow);
        intent.putExtra(MAP_BYTES_TAG, mapBytes);
        intent.putExtra(DISTANCE_STR_TAG, distanceStr);
        intent.putExtra(KM_TIME_STR_TAG, kmTimeStr);
        intent.putExtra(DURATION_STR_TAG, durationStr);
        intent.putExtra(CALORIES_STR_TAG, caloriesStr);
        context.startActivity(intent);
    }

    /**
     * No extras are sent here, so handleIntent leaves every run field null or false.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, PublishRunActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.ll_location)
    public void onViewClicked() {
        // 跳转选择位置
        LocationActivity.start(this, REQUEST_LOCATION, locationId, cityCode, city, latitude, longitude);
    }

    private void requestLocation(){
        // RxPermissions request emits a single Boolean that is true only when all three
        // permissions are granted.
        addDisposable(permissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                .subscribe(new Consumer<Boolean>() {

                    @Override
                    public void accept(Boolean hasPermission) {
                        if(hasPermission) {
                            LocationHelper2.requestLocation(PublishRunActivity.this, new AMapLocationListener() {

                                @Override
                                public void onLocationChanged(AMapLocation aMapLocation) {
                                    // A null location or a non-success error code shows a failure
                                    // label and leaves the city, code and point fields untouched.
                                    if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                                        tvLocation.setText("定位失败");
                                    }else {
                                        tvLocation.setText(aMapLocation.getCity());
                                        cityCode = aMapLocation.getCityCode();
                                        city = aMapLocation.getCity();
                                        latitude = aMapLocation.getLatitude();
                                        longitude = aMapLocation.getLongitude();
                                        latLonPoint = new LatLonPoint(latitude, longitude);
                                    }
                                    // The row becomes clickable after any callback, success or
                                    // failure, so the user can still pick a location by hand.
                                    llLocation.setClickable(true);
                                }
                            });
                        } else {
                            ToastUtil.showToast(PublishRunActivity.this, "没有定位权限");
                            // Without permission, no location is requested, but the row is still
                            // enabled so the picker stays reachable.
                            llLocation.setClickable(true);
                        }
                    }
                }));
    }
}
