/*
 * Shows the result of a finished run and lets the user save, share or publish it. initViews loads
 * the recorded splits from the local database and filters them, then showRunResult fills the stats
 * from the Intent extras and draws the route on three map views: a main map, a share map and a
 * screenshot map. The three maps share one bounds value, one cached polyline list and the start
 * and end points, so the first draw call to compute them fixes them for all three. Saving
 * screenshots the screenshot map and hands the image and the splits to the view model. Replies
 * arrive through tagged DataEvent, LoadingEvent and ErrorEvent callbacks that set runId and the
 * title fields, and both share and publish need these. Sharing and publishing take a share-map
 * screenshot, try to shrink it to at most MAX_IMAGE_BYTES, open the next screen and then finish
 * this one.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.dialog.LocationKalmanFilter;
import com.lormevio.sports.fitness.data.eventData.RunEndData;
import com.lormevio.sports.fitness.data.response.RunRecordResponse;
import com.lormevio.sports.fitness.viewmodel.RunMomentViewModel;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.data.ResponseDatas.ActivityGiftModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.db.entity.Location;
import com.pelrorex.tryfits.common.db.entity.RunSplitModel;
import com.pelrorex.tryfits.common.db.entity.TraceLocation;
import com.pelrorex.tryfits.common.utils.Base64Utils;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ImageUtils;
import com.pelrorex.tryfits.common.utils.SchedulerUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The lifecycle of all three MapViews is forwarded by hand from onLayoutReady, onResume, onPause,
 * onSaveInstanceState and onDestroy, so any map view added to the layout needs the same calls.
 */
public class RunFinishActivity extends IBaseActivity<RunMomentViewModel> implements View.OnClickListener {

    /**
     * Intent extra keys that startWithData writes and showRunResult reads back. The four strings
     * are shown as given, without parsing.
     */
    public static final String DISTANCE_TAG_KEY = "distance_Tag";
    public static final String KM_TIME_TAG_KEY = "kmTime_Tag";
    public static final String DURATION_TAG_KEY = "duration_Tag";
    public static final String CALORIES_TAG_KEY = "calories_Tag";
    public static final String TOTAL_DISTANCE_TAG_KEY = "totalDistance_Tag";
    /**
     * Size limit for the compressed share screenshot: 150 * 1024 = 153,600 bytes.
     */
    public static final int MAX_IMAGE_BYTES = 150 * 1024;

    @BindView(R.id.mMap)
    MapView mapView;
    @BindView(R.id.putRecordBt)
    View putRecordBt;

    /**
     * Share map. Both the share flow and the publish flow screenshot this map, and it also gets a
     * black polygon over the route bounds.
     */
    @BindView(R.id.mShareMapView)
    MapView mShareMapView;

    /**
     * Screenshot map. uploadRunRecord uploads its screenshot as the run's trace image, and its
     * camera is fitted with the tight bounds type.
     */
    @BindView(R.id.mScreenshotMapView)
    MapView mScreenshotMapView;

    @BindView(R.id.distanceTv)
    TextView distanceTv;

    @BindView(R.id.currentTimeTv)
    TextView currentTimeTv;

    @BindView(R.id.kmTimeTv)
    TextView kmTimeTv;

    @BindView(R.id.durationTv)
    TextView durationTv;

    @BindView(R.id.caloriesTv)
    TextView caloriesTv;

    @BindView(R.id.locationImageView)
    ImageView locationImageView;

    @BindView(R.id.mapTypeCB)
    CheckBox mapTypeCB;

    @BindView(R.id.gotoLL)
    View gotoLL;

    @BindView(R.id.sendTv)
    View sendTv;

    /**
     * Made visible by drawMainMap when the route has trace points but no usable bounds.
     */
    @BindView(R.id.noneGPSImageView)
    View noneGPSImageView;

    /**
     * Each draw method creates its AMap instance the first time it runs. uploadRunRecord returns
     * early while screenshotMap is still null.
     */
    private AMap screenshotMap;
    private AMap mainMap;
    private AMap shareMap;
    private LatLng startPoint;
    private LatLng endPoint;
    /**
     * Computed once from runSplits by the first draw method that runs, then reused on every
     * redraw. While calculateBounds returns null, each draw method retries and then returns early.
     */
    private LatLngBounds bounds;

    /**
     * Display strings from the Intent. They are passed unchanged to PublishRunActivity and
     * RunShareActivity.
     */
    public String distance;
    private String kmTime;
    private String duration;
    private String calories;
    /**
     * Set from the first RunRecordResponse of a successful save. Share, publish and the back-press
     * path all branch on whether it is still null.
     */
    private String runId;
    /**
     * The latest compressed share-map screenshot. Each share or publish flow overwrites it.
     */
    private byte[] screenshotBytes;
    /**
     * Title fields taken from the same save response as runId and forwarded to PublishRunActivity
     * when sharing.
     */
    private String titleImg;
    private String title;
    private String subTitle;
    /**
     * Gifts from the save response. In the tag 5 path, a non-empty list sends the user to
     * GiftActivity.
     */
    private List<ActivityGiftModel> gifts;

    /**
     * splits holds the filtered database splits, which are uploaded and saved locally. runSplits
     * is the merged list built from them in showRunResult, and only the maps read it.
     */
    private List<RunSplitModel> splits, runSplits = null;
    /**
     * Built once from runSplits and re-added to each map on every redraw, so a checkbox toggle
     * does not rebuild the route geometry.
     */
    private List<PolylineOptions> polylines;
    /**
     * Taken from the int extra, and 0 when the activity is started through start(Context). It goes
     * into both the uploaded record and the locally saved record.
     */
    private int totalDistance = 0;

    /**
     * Mirrors mapTypeCB. When true, each map covers the route bounds with a flat #EDEFF4 polygon
     * and hides map labels.
     */
    private boolean mapTypeChecked = false;
    /**
     * Set by the location button so the next drawMainMap refits the camera at once. drawMainMap
     * clears it again after using it.
     */
    private boolean locateRequested = false;
    /**
     * Set in uploadRunRecord before the view model call, so the local-save path in showExitDialog
     * stores the same Base64 image.
     */
    private String traceImg = null;//运动轨迹截图
    /**
     * Starts true. Only drawMainMap clears it, when no bounds can be computed. When it is false,
     * the share and publish flows skip image processing and the upload sends a placeholder image.
     */
    private boolean hasGpsTrace = true;//是否有轨迹

    @Override
    protected void onLayoutReady(Bundle states){
        // Each MapView gets onCreate with the saved state before the draw methods later call
        // getMap on it.
        mapView.onCreate(states);
        mScreenshotMapView.onCreate(states);
        mShareMapView.onCreate(states);
    }

    @Override
    protected void initViews() {
        //加载线程
        addDisposable(Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                splits = DatabaseHelper.getInstance(RunFinishActivity.this).querySplits();
                LocationKalmanFilter.filterRunSplits(splits);
                // The database helper is released right after the query. showExitDialog fetches it
                // again through getInstance for a local save.
                DatabaseHelper.getInstance(RunFinishActivity.this).release();
                // The emitted string is ignored. The single emission only signals that loading has
                // finished.
                e.onNext("加载成功");
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .compose(SchedulerUtils.<String>applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        showRunResult();
                        // RunEndData is posted only after the results and maps have been drawn.
                        EventBusHelper.post(new RunEndData());
                    }
                }));


        // Listeners are attached straight away, without waiting for the database load to finish.
        setupListeners();
    }

    private void showRunResult() {
        Typeface font = DensityUtils.getTypeface(this);
        distanceTv.setTypeface(font);
        currentTimeTv.setTypeface(font);
        kmTimeTv.setTypeface(font);
        durationTv.setTypeface(font);
        caloriesTv.setTypeface(font);

        // When extras are missing, as after start(Context), the strings are null and totalDistance
        // is 0.
        distance = getIntent().getStringExtra(DISTANCE_TAG_KEY);
        kmTime = getIntent().getStringExtra(KM_TIME_TAG_KEY);
        duration = getIntent().getStringExtra(DURATION_TAG_KEY);
        calories = getIntent().getStringExtra(CALORIES_TAG_KEY);
        totalDistance = getIntent().getIntExtra(TOTAL_DISTANCE_TAG_KEY, 0);
        // normalizeSpeeds is called on splits itself, the same list that is later uploaded.
        // mergeSplits then produces runSplits, which the draw methods read.
        AppUtils.normalizeSpeeds(splits);
        runSplits = AppUtils.mergeSplits(splits);

        //设置数据
        distanceTv.setText(distance);
        // Shows the time at which this page was filled, formatted as month/day hour:minute, rather
        // than a time read from the run data.
        currentTimeTv.setText(DateUtil.formatMillis(System.currentTimeMillis(), "MM/dd HH:mm"));
        kmTimeTv.setText(kmTime);
        durationTv.setText(duration);
        caloriesTv.setText(calories);

        //绘制运动轨迹图(主图，分享图用的图，截图用的图)
        drawMainMap();
        // These run after drawMainMap, and only drawMainMap clears hasGpsTrace. When bounds exist,
        // drawMainMap also builds the shared polylines and start and end points before these two
        // read them.
        drawShareMap();
        drawScreenshotMap();
    }

    @Override
    protected void onEndClick(View view) {
        view.getId();
    }

    /**
     * Redraws the main map from scratch. It runs on load, on each checkbox toggle and on each
     * location-button press.
     */
    private void drawMainMap() {
        // The map instance, its normal type and its custom style are set up only on the first
        // call.
        if (mainMap == null) {
            mainMap = mapView.getMap();
            mainMap.setMapType(AMap.MAP_TYPE_NORMAL);
            loadMapStyle(this, mainMap, "style.data");
        }

        // clear() removes the earlier polygons, polylines and markers so a redraw after a toggle
        // does not stack overlays.
        mainMap.clear();

        // 隐藏缩放按钮
        mainMap.getUiSettings().setZoomControlsEnabled(false);
        // Logo置于屏幕以下
        mainMap.getUiSettings().setLogoBottomMargin(-100);

        // With no usable route points, the camera moves to a fixed coordinate, hasGpsTrace is
        // cleared and nothing else is drawn, including the no-trace icon update at the end.
        if (bounds == null) {
            bounds = AppUtils.calculateBounds(runSplits);
            if (bounds == null) {
                mainMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(23.02345, 113.154303)));
                hasGpsTrace = false;
                return;
            }
        }

        // The first fit to the route bounds waits until the map reports it has loaded. The style
        // is loaded again at that point as well.
        mainMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                CameraUpdate cu = AppUtils.newBoundsUpdate(bounds, RunFinishActivity.this, AppUtils.routeBoundsType);
                if (cu != null) {
                    mainMap.moveCamera(cu);
                }
                loadMapStyle(RunFinishActivity.this, mainMap, "style.data");
            }
        });

        // A location-button press refits the camera here directly instead of relying on the load
        // callback. The flag is then cleared so later redraws leave the camera alone.
        if (locateRequested) {
            CameraUpdate cu = AppUtils.newBoundsUpdate(bounds, this, AppUtils.routeBoundsType);
            if (cu != null) {
                mainMap.moveCamera(cu);
            }
            locateRequested = false;
        }

        // Blank mode: a polygon over the four bounds corners covers the map area of the route, and
        // the map labels are turned off.
        if (mapTypeChecked) {// 留白
            mainMap.addPolygon(new PolygonOptions()
                    .addAll(AppUtils.getBoundsCorners(bounds))
                    .fillColor(Color.parseColor("#EDEFF4"))
                    );
            mainMap.showMapText(false);
        } else {// 显示地图细节
            // Detail mode puts the map labels at z-index -100 and shows them, with no covering
            // polygon.
            mainMap.setMapTextZIndex(-100);
            mainMap.showMapText(true);
        }

        // Built only once, then shared with the share and screenshot maps at the 9 dp width set
        // here. Points whose location is null are skipped, and each point kept adds one color from
        // its color percentage, so each split keeps as many colors as points.
        if(polylines == null) {
            //计算起终点
            polylines = new ArrayList<>();
            for (int i = 0; i < runSplits.size(); i++) {
                PolylineOptions polylineOptions = new PolylineOptions();
                List<Integer> colorValues = new ArrayList<>();

                RunSplitModel runSplitModel = runSplits.get(i);
                List<TraceLocation> traces = runSplitModel.getMTraceLocations();
                for (int j = 0; j < traces.size(); j++) {
                    TraceLocation traceLocation = traces.get(j);

                    Location location = traceLocation.getMLocation();
                    if (location != null) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        polylineOptions.add(latLng);
                        colorValues.add(AppUtils.gradientColor(traceLocation.getColorPercentage()));
                        // startPoint is the first trace of the first split and endPoint is the
                        // last trace of the last split. For example, splits of 3 and 4 traces put
                        // the start at (0,0) and the end at (1,3). If either of those traces has
                        // no location, that marker is left out.
                        if (i == 0 && j == 0) {
                            startPoint = latLng;
                        }

                        if ((i + 1 == runSplits.size()) && (j+1 == traces.size())) {
                            endPoint = latLng;
                        }
                    }
                }

                //渐变色
                polylineOptions.useGradient(true)
                        .colorValues(colorValues)
                        .width(DensityUtils.dp2px(this, 9.0f));

                polylines.add(polylineOptions);
            }
        }

        // The cached options are added again on every redraw because clear() removed the earlier
        // polylines.
        for (int i = 0; i < polylines.size(); i++) {
            mainMap.addPolyline(polylines.get(i));
        }

        if (startPoint != null) {
            //添加起点
            MarkerOptions startOptions = new MarkerOptions();
            startOptions.position(startPoint);
            startOptions.icon(BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.start_point_icon)));
            // An anchor of 0.5, 0.5 centres the icon on the point.
            startOptions.anchor(0.5f, 0.5f);
            mainMap.addMarker(startOptions);

        }

        if (endPoint != null) {
            //添加终点
            MarkerOptions endOptions = new MarkerOptions();
            endOptions.position(endPoint);
            endOptions.icon(BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.end_point_icon)));
            endOptions.anchor(0.5f, 0.5f);
            mainMap.addMarker(endOptions);
        }


        // 无轨迹图标显示
        noneGPSImageView.setVisibility(hasGpsTrace ? View.GONE : View.VISIBLE);
    }


    /**
     * 加载自定义地图风格
     */
    public void loadMapStyle(Context context, final AMap map, final String assetKey) {

        // Copies the style asset into the app's files directory on an IO thread. Then, on the main
        // thread, it points the map at that file and enables the custom style. Every call rewrites
        // the same file, named by the asset key.
        addDisposable(Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                String dir = null;
                try {
                    inputStream = context.getAssets().open(assetKey);
                    byte[] b = new byte[inputStream.available()];
                    inputStream.read(b);

                    dir = context.getFilesDir().getAbsolutePath();
                    File file = new File(dir + "/" + assetKey);
                    // Any earlier copy is deleted first, so the new write starts from an empty
                    // file.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(b);

                } catch (IOException e1) {
                    e1.printStackTrace();
                }finally {
                    try {
                        if (inputStream != null)
                            inputStream.close();
                        if (fileOutputStream != null)
                            fileOutputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                e.onNext(dir);

            }
        }, BackpressureStrategy.ERROR)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String dir) throws Exception {
                        // The style path is built from the emitted directory plus the asset name,
                        // matching the path written above.
                        map.setCustomMapStylePath(dir + "/" + assetKey);
                        map.setMapCustomEnable(true);
                    }
                }));

    }

    /**
     * Follows the same steps as drawMainMap, but fits the camera with tightBoundsType and leaves
     * hasGpsTrace and the no-trace icon alone. uploadRunRecord screenshots this map.
     */
    private void drawScreenshotMap() {

        if (screenshotMap == null) {
            screenshotMap = mScreenshotMapView.getMap();
            screenshotMap.setMapType(AMap.MAP_TYPE_NORMAL);
            loadMapStyle(this, screenshotMap, "style.data");
        }

        screenshotMap.clear();

        // 隐藏缩放按钮
        screenshotMap.getUiSettings().setZoomControlsEnabled(false);
        // Logo置于屏幕以下
        screenshotMap.getUiSettings().setLogoBottomMargin(-100);

        // With no bounds this map only moves to the fixed coordinate and draws nothing.
        // hasGpsTrace is changed only by drawMainMap.
        if (bounds == null) {
            bounds = AppUtils.calculateBounds(runSplits);
            if (bounds == null) {
                screenshotMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(23.02345, 113.154303)));
                return;
            }
        }

        screenshotMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                CameraUpdate cu = AppUtils.newBoundsUpdate(bounds, RunFinishActivity.this, AppUtils.tightBoundsType);
                if (cu != null) {
                    screenshotMap.moveCamera(cu);
                }
                loadMapStyle(RunFinishActivity.this, screenshotMap, "style.data");
            }
        });

        if (mapTypeChecked) {// 留白
            screenshotMap.addPolygon(new PolygonOptions()
                    .addAll(AppUtils.getBoundsCorners(bounds))
                    .fillColor(Color.parseColor("#EDEFF4"))
            );
            screenshotMap.showMapText(false);
        } else {
            screenshotMap.setMapTextZIndex(-100);
            screenshotMap.showMapText(true);
        }

        // In showRunResult's order this is skipped, because drawMainMap has already filled
        // polylines.
        if(polylines == null) {
            //计算起终点
            polylines = new ArrayList<>();
            for (int i = 0; i < runSplits.size(); i++) {
                PolylineOptions polylineOptions = new PolylineOptions();
                List<Integer> colorValues = new ArrayList<>();

                RunSplitModel runSplitModel = runSplits.get(i);
                List<TraceLocation> traces = runSplitModel.getMTraceLocations();
                for (int j = 0; j < traces.size(); j++) {
                    TraceLocation traceLocation = traces.get(j);

                    Location location = traceLocation.getMLocation();
                    if (location != null) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        polylineOptions.add(latLng);
                        colorValues.add(AppUtils.gradientColor(traceLocation.getColorPercentage()));
                        if (i == 0 && j == 0) {
                            startPoint = latLng;
                        }

                        if ((i + 1 == runSplits.size()) && (j+1 == traces.size())) {
                            endPoint = latLng;
                        }
                    }
                }

                //渐变色
                polylineOptions.useGradient(true).colorValues(colorValues).width(DensityUtils.dp2px(this, 9.0f));

                polylines.add(polylineOptions);
            }
        }

        for (PolylineOptions polylineOption : polylines) {
            screenshotMap.addPolyline(polylineOption);
        }

        if (startPoint != null) {
            //添加起点
            MarkerOptions startOptions = new MarkerOptions();
            startOptions.position(startPoint);
            startOptions.icon(BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.start_point_icon)));
            startOptions.anchor(0.5f, 0.5f);
            screenshotMap.addMarker(startOptions);

        }

        if (endPoint != null) {
            //添加终点
            MarkerOptions endOptions = new MarkerOptions();
            endOptions.position(endPoint);
            endOptions.icon(BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.end_point_icon)));
            endOptions.anchor(0.5f, 0.5f);
            screenshotMap.addMarker(endOptions);
        }
    }

    /**
     * Works like drawMainMap but fits the camera with defaultBoundsType. After the optional
     * blank-mode polygon it adds a black polygon over the bounds, and its screenshots feed sharing
     * and publishing.
     */
    private void drawShareMap() {

        if (shareMap == null) {
            shareMap = mShareMapView.getMap();
            shareMap.setMapType(AMap.MAP_TYPE_NORMAL);
            loadMapStyle(this, shareMap, "style.data");
        }

        shareMap.clear();

        // 隐藏缩放按钮
        shareMap.getUiSettings().setZoomControlsEnabled(false);
        // Logo置于屏幕以下
        shareMap.getUiSettings().setLogoBottomMargin(-100);

        if (bounds == null) {
            bounds = AppUtils.calculateBounds(runSplits);
            if (bounds == null) {
                shareMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(23.02345, 113.154303)));
                return;
            }
        }

        shareMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                CameraUpdate cu = AppUtils.newBoundsUpdate(bounds, RunFinishActivity.this, AppUtils.defaultBoundsType);
                if (cu != null) {
                    shareMap.moveCamera(cu);
                }
                loadMapStyle(RunFinishActivity.this, shareMap, "style.data");
            }
        });


        if (mapTypeChecked) {// 留白
            shareMap.addPolygon(new PolygonOptions()
                    .addAll(AppUtils.getBoundsCorners(bounds))
                    .fillColor(Color.parseColor("#EDEFF4"))
            );
            shareMap.showMapText(false);
        } else {
            shareMap.setMapTextZIndex(-100);
            shareMap.showMapText(true);
        }
        // The black fill is added in both modes, after any #EDEFF4 polygon and before the route
        // polylines and markers.
        shareMap.addPolygon(new PolygonOptions()
                .addAll(AppUtils.getBoundsCorners(bounds))
                .fillColor(Color.parseColor("#000000"))
        );


        // The 6 dp width below applies only if this method is the first to build polylines.
        // showRunResult and the checkbox both call drawMainMap before it.
        if(polylines == null) {
            //计算起终点
            polylines = new ArrayList<>();
            for (int i = 0; i < runSplits.size(); i++) {
                PolylineOptions polylineOptions = new PolylineOptions();
                List<Integer> colorValues = new ArrayList<>();

                RunSplitModel runSplitModel = runSplits.get(i);
                List<TraceLocation> traces = runSplitModel.getMTraceLocations();
                for (int j = 0; j < traces.size(); j++) {
                    TraceLocation traceLocation = traces.get(j);

                    Location location = traceLocation.getMLocation();
                    if (location != null) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        polylineOptions.add(latLng);
                        colorValues.add(AppUtils.gradientColor(traceLocation.getColorPercentage()));
                        if (i == 0 && j == 0) {
                            startPoint = latLng;
                        }

                        if ((i + 1 == runSplits.size()) && (j+1 == traces.size())) {
                            endPoint = latLng;
                        }
                    }
                }

                //渐变色
                polylineOptions.useGradient(true).colorValues(colorValues).width(DensityUtils.dp2px(this, 6.0f));

                polylines.add(polylineOptions);
            }
        }

        for (PolylineOptions polylineOption : polylines) {
            shareMap.addPolyline(polylineOption);
        }

        if (startPoint != null) {
            //添加起点
            MarkerOptions startOptions = new MarkerOptions();
            startOptions.position(startPoint);
            startOptions.icon(BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.start_point_icon)));
            startOptions.anchor(0.5f, 0.5f);
            shareMap.addMarker(startOptions);

        }

        if (endPoint != null) {
            //添加终点
            MarkerOptions endOptions = new MarkerOptions();
            endOptions.position(endPoint);
            endOptions.icon(BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.end_point_icon)));
            endOptions.anchor(0.5f, 0.5f);
            shareMap.addMarker(endOptions);
        }
    }

    /**
     * Handles successful view model results by tag. Tags 1 and 5 match the netTag values that
     * onBackPressed and the save button pass to uploadRunRecord, and tag 4 carries the published
     * moment.
     */
    @Override
    protected void onMessageEvent(DataEvent dataEvent) {

        switch (dataEvent.getTag()) {
            case 1:
                // Only the first record is read. A null or empty list leaves runId unset and
                // changes nothing.
                List<RunRecordResponse> data = (List<RunRecordResponse>)dataEvent.getData();
                if (data != null && data.size() > 0) {
                    runId = data.get(0).getId();
                    titleImg = data.get(0).getTitleImg();
                    title = data.get(0).getTitle();
                    subTitle = data.get(0).getSubTitle();
                    gifts = data.get(0).getGifts();
                    // After a back-press save the exit dialog follows. Its confirm button then
                    // only finishes, since runId is now set.
                    showExitDialog();
                }

                break;
            case 5:
                List<RunRecordResponse> data2 = (List<RunRecordResponse>)dataEvent.getData();
                if (data2 != null && data2.size() > 0) {
                    runId = data2.get(0).getId();
                    titleImg = data2.get(0).getTitleImg();
                    title = data2.get(0).getTitle();
                    subTitle = data2.get(0).getSubTitle();
                    gifts = data2.get(0).getGifts();
                    // When there are gifts, the share entry is not revealed here. showGotoButton
                    // is reached later through onActivityResult or the exit dialog's cancel
                    // button.
                    if (gifts != null && gifts.size() > 0) {
                        // 有礼物 -> 进入礼物提前窗
                        GiftActivity.start(this, gifts);
                    } else {
                        showGotoButton();
                    }

                }

                break;
            case 4:
                MomentModel model = (MomentModel)dataEvent.getData();
                onMomentPublished(model);
                break;
            case 6:
                // Disables the end control, blanks its text and shows a toast saying the training
                // data was saved.
                setEndEnabled(false);
                setEndText("");
                ToastUtil.showToast(getActivityContext(), "训练数据保存成功");
                break;

        }

    }

    /**
     * Each of the four handled tags passes the loading flag to updateLoadingState. Other tags are
     * ignored.
     */
    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {

        switch (loadingEvent.getTag()) {
            case 1:
                updateLoadingState(loadingEvent.isLoading());
                break;
            case 5:
                updateLoadingState(loadingEvent.isLoading());
                break;
            case 4:
                updateLoadingState(loadingEvent.isLoading());
                break;
            case 6:
                updateLoadingState(loadingEvent.isLoading());
                break;
        }
    }

    /**
     * Type 1, a failed back-press save, still opens the exit dialog, and its confirm button then
     * saves the run locally because runId is still null. Types 4, 5 and 6 only show a toast: the
     * server message, a record-submit failure or a data-save failure.
     */
    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        switch (errorEvent.getType()) {
            case 1:
                showExitDialog();
                break;
            case 4:
                ToastUtil.showToast(getActivityContext(), errorEvent.getDisplayMessage());
                break;
            case 5:
                ToastUtil.showToast(getActivityContext(), "训练记录提交失败!");
                break;
            case 6:
                ToastUtil.showToast(getActivityContext(), "训练数据保存失败");
                break;
        }
    }

    /**
     * Any checkbox change redraws all three maps in the same order as showRunResult, so the share
     * and screenshot images follow the blank-map choice.
     */
    private void setupListeners() {
        mapTypeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mapTypeChecked = isChecked;

                drawMainMap();
                drawShareMap();
                drawScreenshotMap();
            }
        });

        locationImageView.setOnClickListener(this);
        gotoLL.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        putRecordBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //保存记录
            case R.id.putRecordBt:
                // Uploads with netTag 5. The reply is handled under tag 5 in onMessageEvent and
                // under type 5 in onPageStateEvent.
                uploadRunRecord(5);
                break;
            case R.id.locationImageView:
                // Makes the redraw below refit the camera to the route bounds at once.
                locateRequested = true;
                drawMainMap();
                break;
            // runId is set only after a save has succeeded, so sharing before that shows a toast
            // saying RunId is empty.
            case R.id.gotoLL:
                // 分享
                if (runId != null) {
                    shareRunWithScreenshot();
                } else {
                    ToastUtil.showToast(this, "RunId为空!");
                }
                break;
            case R.id.sendTv:
                // 发布动态
                if (runId != null) {
                    // The moment is published with the current blank-map choice. The response
                    // comes back as tag 4 and is handled in onMomentPublished.
                    getViewModel().publishMoment(null, mapTypeChecked, runId, "", null, null, null);
                } else {
                    ToastUtil.showToast(this, "RunId为空!");
                }

                break;
        }
    }


    /**
     * 分享跑步记录(带截图)
     */
    private void shareRunWithScreenshot() {
        // The screenshot callback delivers the share-map image. When there is no trace, that image
        // is ignored and PublishRunActivity gets a null image.
        shareMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {

                if (!hasGpsTrace) {
                    // 无轨迹直接进入分享
                    PublishRunActivity.start(RunFinishActivity.this, runId, titleImg, title, subTitle, mapTypeChecked, null, distance, kmTime, duration, calories);
                    finish();
                } else {
                    // Loading is shown while ImageUtils.removeDarkPixels processes the bitmap
                    // inside a Flowable. Loading is hidden again only after compression finishes
                    // in the consumer.
                    updateLoadingState(true);
                    addDisposable(Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                        @Override
                        public void subscribe(FlowableEmitter<Bitmap> e) throws Exception {
                            e.onNext(ImageUtils.removeDarkPixels(bitmap));
                            e.onComplete();
                        }
                    }, BackpressureStrategy.ERROR)
                            .compose(SchedulerUtils.<Bitmap>applySchedulers())
                            .subscribe(new Consumer<Bitmap>() {
                                @Override
                                public void accept(Bitmap bitmap) throws Exception {
                                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                    int quality = 100;
                                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                                    // PNG is lossless, so lowering the quality argument may not
                                    // shrink the output; the loop ends once the encoded size is at
                                    // or under MAX_IMAGE_BYTES or quality reaches 0. Each pass clears the stream
                                    // and re-encodes from scratch with quality 10 lower: 100, 90,
                                    // 80 and so on.
                                    while (outputStream.toByteArray().length > MAX_IMAGE_BYTES && quality > 0) {
                                        outputStream.reset();
                                        quality -= 10;
                                        bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                                    }
                                    // If the size is still over the limit at quality 0, the last
                                    // encoding is kept anyway. For example, a bitmap that encodes
                                    // to 200 KB at every quality goes through the loop 10 times
                                    // and ends at quality 0.
                                    screenshotBytes = outputStream.toByteArray();

                                    outputStream.flush();
                                    outputStream.close();

                                    updateLoadingState(false);
                                    PublishRunActivity.start(RunFinishActivity.this, runId, titleImg, title, subTitle, mapTypeChecked, screenshotBytes, distance, kmTime, duration, calories);
                                    // This screen closes right after the publish screen is
                                    // started, passing the same stats strings along.
                                    finish();
                                }
                            }));
                }
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {

            }
        });
    }

    /**
     * Called with the moment from DataEvent tag 4. It takes a fresh share-map screenshot instead
     * of reusing screenshotBytes, opens RunShareActivity and closes this screen.
     */
    private void onMomentPublished(final MomentModel model) {
        shareMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                if (!hasGpsTrace) {
                    // 无轨迹直接进入结果页
                    RunShareActivity.start(RunFinishActivity.this, null, model, distance, kmTime, duration, calories);
                    ToastUtil.showToast(RunFinishActivity.this, "动态发布成功!");
                    finish();
                } else {
                    updateLoadingState(true);
                    // BUFFER here and ERROR in shareRunWithScreenshot behave the same, because the
                    // Flowable emits only one item.
                    addDisposable(Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                        @Override
                        public void subscribe(FlowableEmitter<Bitmap> e) throws Exception {
                            e.onNext(ImageUtils.removeDarkPixels(bitmap));
                            e.onComplete();
                        }
                    }, BackpressureStrategy.BUFFER)
                            .compose(SchedulerUtils.<Bitmap>applySchedulers())
                            .subscribe(new Consumer<Bitmap>() {
                                @Override
                                public void accept(Bitmap bitmap) throws Exception {
                                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                    int quality = 100;
                                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                                    // The same shrink loop as in shareRunWithScreenshot: quality
                                    // goes 100, 90, and so on down to 0, and stops once the bytes
                                    // are at most MAX_IMAGE_BYTES.
                                    while (outputStream.toByteArray().length > MAX_IMAGE_BYTES && quality > 0) {
                                        outputStream.reset();
                                        quality -= 10;
                                        bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                                    }
                                    screenshotBytes = outputStream.toByteArray();

                                    outputStream.flush();
                                    outputStream.close();

                                    updateLoadingState(false);

                                    RunShareActivity.start(RunFinishActivity.this, screenshotBytes, model, distance, kmTime, duration, calories);
                                    ToastUtil.showToast(RunFinishActivity.this, "动态发布成功!");
                                    finish();
                                }
                            }));
                }
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {

            }
        });
    }

    /**
     * Swaps the save button for the share entry. It runs after a gift-free save, after an OK
     * result for request 10001 and on the exit dialog's cancel button.
     */
    public void showGotoButton() {
        putRecordBt.setVisibility(View.GONE);
        gotoLL.setVisibility(View.VISIBLE);
    }

    /**
     * Before a successful save, back starts an upload with netTag 1, and either its success or its
     * failure opens the exit dialog. Once runId is set, the dialog opens directly.
     */
    @Override
    public void onBackPressed() {

        if (runId == null) {
            uploadRunRecord(1);
        } else {
            showExitDialog();
        }
    }

    /**
     * Cancel keeps the user on this page and reveals the share entry. Confirm finishes the
     * activity, first saving the run locally if no runId has come back.
     */
    private void showExitDialog() {
        DialogHelper.showOptionDialog(this, "温馨提示", "您还未发布动态，是否确认退出", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGotoButton();
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runId == null) {
                    // 保存记录到本地
                    RunCreateModel model = new RunCreateModel();
                    // The local record holds the same Base64 trace image, filtered splits and
                    // totalDistance that uploadRunRecord sent.
                    model.setTraceImg(traceImg);
                    model.setSplits(splits);
                    model.setDistance(totalDistance);
                    DatabaseHelper.getInstance(RunFinishActivity.this).saveRunCreate(model);

                    ToastUtil.showToast(RunFinishActivity.this, "暂无网络连接，跑步数据已保存于本地，待有网络后上传!");
                }
                finish();
            }
        });
    }

    /**
     * Screenshots the screenshot map, encodes it as a PNG at quality 100 and then as Base64, and
     * sends a one-item list to saveRunRecords. netTag decides which tag the reply handlers see.
     */
    public void uploadRunRecord(final int netTag) {
        // Until showRunResult has drawn the screenshot map, screenshotMap is null and the call
        // returns without uploading, so a back press during loading does nothing.
        if (screenshotMap == null) return;
        screenshotMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {

                if (!hasGpsTrace) {
                    // With no trace, a bundled placeholder drawable replaces the map image.
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.none_gps_record_icon);
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                List<RunCreateModel> models = new ArrayList<>();
                RunCreateModel createModel = new RunCreateModel();
                // traceImg is kept on the activity so that a later local save in showExitDialog
                // reuses it.
                traceImg = Base64Utils.encode(baos.toByteArray(), 0);
                createModel.setTraceImg(traceImg);
                createModel.setSplits(splits);
                createModel.setDistance(totalDistance);
                models.add(createModel);
                getViewModel().saveRunRecords(models, netTag);
                // The bitmap is recycled after its bytes have been encoded, and it is not used
                // again.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {

            }
        });
    }

    /**
     * Each MapView gets resume, pause, save and destroy from the matching activity callback, and
     * each call is guarded by a null check on the view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        if (mScreenshotMapView != null) {
            mScreenshotMapView.onResume();
        }
        if (mShareMapView != null) {
            mShareMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        if (mScreenshotMapView != null) {
            mScreenshotMapView.onPause();
        }
        if (mShareMapView != null) {
            mShareMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
        if (mScreenshotMapView != null) {
            mScreenshotMapView.onSaveInstanceState(outState);
        }
        if (mShareMapView != null) {
            mShareMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (mScreenshotMapView != null) {
            mScreenshotMapView.onDestroy();
        }
        if (mShareMapView != null) {
            mShareMapView.onDestroy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_run_finish_main_layout;
    }

    /**
     * Starts the page with the five display extras. start(Context) below passes none, which leaves
     * the stats blank and totalDistance at 0.
     */
    public static void startWithData(Context context, String distance, String kmTime, String duration, String calories, int totalDistance) {
        Intent intent = new Intent(context, RunFinishActivity.class);
        intent.putExtra(DISTANCE_TAG_KEY, distance);
        intent.putExtra(KM_TIME_TAG_KEY, kmTime);
        intent.putExtra(DURATION_TAG_KEY, duration);
        intent.putExtra(CALORIES_TAG_KEY, calories);
        intent.putExtra(TOTAL_DISTANCE_TAG_KEY, totalDistance);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RunFinishActivity.class);
        context.startActivity(intent);
    }

    /**
     * Turns off the transition animation for every finish, including those from the share, publish
     * and exit flows.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. An OK result for request code 10001 reveals
        // the share entry.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 10001) {
            showGotoButton();
        }
    }

    /**
     * The toolbar title reads "Run finished", and the page name below reads "Run finished page".
     */
    @Override
    protected String getToolbarTitle() {
        return "跑步完成";
    }

    @Override
    protected String getPageName() {
        return "跑步完成页";
    }
}
