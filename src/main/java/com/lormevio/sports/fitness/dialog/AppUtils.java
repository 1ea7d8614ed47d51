/*
 * Static helpers for the app: device info for requests, routing of operation items and URIs
 * (tracking ids, a WeChat mini program, an in-app bind dialog or an external view intent), reading
 * image bytes, saving a web image to the gallery, color blending and run-route map math. The route
 * helpers all work on RunSplitModel lists: mergeSplits deep-copies splits and joins neighbours
 * whose boundary points lie close, normalizeSpeeds stores each point's speed as a color percentage
 * from 0 to 1, and calculateBounds gives the box that newBoundsUpdate pads into a camera move. URI
 * handling runs handleUriWithTrack, then handleUri, then the private dispatchUri.
 */
package com.lormevio.sports.fitness.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.lormevio.push.utils.PushUtils;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.BindOtherAccountActivity;
import com.lormevio.sports.fitness.activity.PhoneActivity;
import com.lormevio.sports.fitness.data.enums.VipType;
import com.lormevio.sports.fitness.data.response.VIPProduct;
import com.lormevio.sports.fitness.home.data.JumpWechatMP;
import com.lormevio.sports.fitness.home.data.OperationItem;
import com.pelrorex.tryfits.common.data.RequestDatas.DeviceData;
import com.pelrorex.tryfits.common.db.entity.Location;
import com.pelrorex.tryfits.common.db.entity.RunSplitModel;
import com.pelrorex.tryfits.common.db.entity.TraceLocation;
import com.pelrorex.tryfits.common.service.TaskManager;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class AppUtils {

    /**
     * Padding presets read by newBoundsUpdate; they are public and not final, so reassigning one
     * changes which padding a caller's type selects.
     */
    public static int defaultBoundsType = 1;// 默认
    public static int tightBoundsType = 2;//  紧凑
    /**
     * Never assigned, so it is 0, and a type of 0 picks the route padding in newBoundsUpdate.
     */
    public static int routeBoundsType;//  路线

    /**
     * Packs OS release, device model, manufacturer, the device id from DensityUtils and the three
     * push client ids into a new DeviceData; nothing is cached, so each call queries them again.
     */
    public static DeviceData buildDeviceData(Context context) {
        DeviceData deviceData = new DeviceData();
        String os = Build.VERSION.RELEASE;
        String series = Build.MODEL;
        String name = Build.MANUFACTURER;
        String udid = DensityUtils.getDeviceId(context);
        String cid = PushUtils.getClientId(context);
        String huaweiId = PushUtils.getHuaweiId(context);
        String miId = PushUtils.getMiId(context);
        deviceData.setOs(os);
        deviceData.setSeries(series);
        deviceData.setName(name);
        deviceData.setUDID(udid);
        deviceData.setCID(cid);
        deviceData.setHuaweiId(huaweiId);
        deviceData.setMiId(miId);

        return deviceData;
    }

    public static void handleUri(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (uri.contains("eventId")) {
            String eventId = uri.substring(uri.lastIndexOf("=") + 1, uri.length());
            if (!TextUtils.isEmpty(eventId)) {
                TaskManager.getInstance(context).feedbackEventId(eventId);
            }
        }

        dispatchUri(context, uri);
    }

    /**
     * Reports adId before the normal uri handling; an empty uri skips both.
     */
    public static void handleUriWithTrack(Context context, String uri, String adId) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        if (!TextUtils.isEmpty(adId)) {
            TaskManager.getInstance(context).feedbackAdId(adId);
        }

        handleUri(context, uri);
    }


    /**
     * 处理首页运营位的跳转
     */
    public static void handleOperation(Context context, OperationItem operationItem) {
        if (context == null || operationItem == null) {
            return;
        }

        // Mark and subMark are each logged as a separate Umeng event when present, before any
        // navigation happens.
        if (!TextUtils.isEmpty(operationItem.getMark())) {
            MobclickAgent.onEvent(context, operationItem.getMark());
        }

        if (!TextUtils.isEmpty(operationItem.getSubMark())) {
            MobclickAgent.onEvent(context, operationItem.getSubMark());
        }

        JumpWechatMP jumpWechatMP = operationItem.getJumpWechatMP();
        // A mini-program target takes priority; the jump URI is used only when there is none, and
        // an empty URI then does nothing.
        if (jumpWechatMP != null) {
            launchMiniProgram(context, jumpWechatMP);
        } else {
            handleUri(context, operationItem.getJumpUri());
        }
    }


    public static void launchMiniProgram(Context context, JumpWechatMP jumpWechatMP) {
        if (context == null || jumpWechatMP == null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        // Without WeChat installed the user gets a toast and no request is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(context, "检测到未安装微信，请先安装微信！");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = jumpWechatMP.getUserName(); // 填小程序原始id
        req.path = jumpWechatMP.getPath();                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Falls back to the release build of the mini program when the item gives no type.
        req.miniprogramType = jumpWechatMP.getMiniprogramType() != null ? jumpWechatMP.getMiniprogramType() : WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Returns null rather than an empty list both for empty input and when no file could be read,
     * so callers must check for null.
     */
    public static ArrayList<byte[]> readImageBytes(@NonNull List<CreateImageItemUtils.ImageItem> images) {
        if (images.size() < 1) {
            return null;
        }
        ArrayList<byte[]> bytes = new ArrayList<>();
        for (CreateImageItemUtils.ImageItem imgData : images) {
            String filePath = imgData.getPath();
            try {
                // A missing file throws FileNotFoundException, which is an IOException, so missing
                // and unreadable files alike are skipped without failing the batch.
                byte[] cache = FileUtils.readBytes(new FileInputStream(new File(filePath)));
                bytes.add(cache);
            } catch (IOException e) {
                // unreadable images are skipped
            }
        }
        if (bytes.size() > 0) {
            return bytes;
        }
        return null;
    }

    /**
     * Looks up a drawable resource id by its field name in R.drawable through reflection; an
     * unknown name yields 0.
     */
    public static int getDrawableId(String drawableName) {
        Field temp;
        int resId = 0;
        try {
            temp = R.drawable.class.getField(drawableName);
            R.drawable drawable = new R.drawable();
            resId = temp.getInt(drawable);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return resId;
    }

    /**
     * 渐变色
     *
     * @param fraction 百分数
     */
    public static int gradientColor(float fraction) {
        int startColor = Color.parseColor("#409FF3");
        int endColor = Color.parseColor("#68F3FF");
        return blendColor(startColor, endColor, fraction);
    }

    /**
     * Linear blend of RGB channels with alpha fixed at 255 and the fraction clamped to 0..1;
     * adding 0.5 before the int cast rounds halves up. Example with the gradientColor colors at
     * 0.5: red 64 + (40*0.5+0.5) = 84, green 159 + 42.5 = 201, blue 243 + 6.5 = 249.
     */
    public static int blendColor(int fromColor, int toColor, float fraction) {
        float f = fraction;
        int startA = 255;
        int startR = Color.red(fromColor);
        int startB = Color.blue(fromColor);
        int startG = Color.green(fromColor);
        int endA = 255;
        int endR = Color.red(toColor);
        int endB = Color.blue(toColor);
        int endG = Color.green(toColor);
        if (f < 0f) {
            f = 0f;
        }
        if (f > 1f) {
            f = 1f;
        }
        // The start and end alpha are both 255, so the alpha term always evaluates to 255.
        return Color.argb((int) (startA + (endA - startA) * f + 0.5),
                (int) (startR + ((endR - startR) * f + 0.5)),
                (int) (startG + ((endG - startG) * f + 0.5)),
                (int) (startB + ((endB - startB) * f + 0.5)));

    }

    /**
     * Two passes: the first finds the minimum and maximum speed over every trace location, using
     * -1 as "not yet set"; the second writes (speed - min) / range into each location. Lists with
     * no locations leave min and max at -1 and nothing is written.
     */
    public static void normalizeSpeeds(List<RunSplitModel> mergedSplits) {
        float minSpeed = -1;
        float maxSpeed = -1;
        for (RunSplitModel split : mergedSplits) {
            for (TraceLocation tl : split.getMTraceLocations()) {
                if (minSpeed < 0) {
                    minSpeed = tl.getSpeed();
                }
                if (maxSpeed < 0) {
                    maxSpeed = tl.getSpeed();
                }
                if (minSpeed > tl.getSpeed()) {
                    minSpeed = tl.getSpeed();
                }
                if (maxSpeed < tl.getSpeed()) {
                    maxSpeed = tl.getSpeed();
                }
            }
        }

        // The small addend keeps the division finite when every speed is equal, in which case all
        // points get 0. Example: speeds 2, 4 and 6 give range 4.0001, so 4 maps to about 0.5 and 6
        // to just under 1.
        float range = maxSpeed - minSpeed + 0.0001f;
        for (RunSplitModel split : mergedSplits) {
            for (TraceLocation tl : split.getMTraceLocations()) {
                tl.setColorPercentage((tl.getSpeed() - minSpeed) / range);
            }
        }
    }

    /**
     * Paddings are converted from dp and passed as left, right, top, bottom. Route leaves 70 dp at
     * the sides, 15 dp at the top and 225 dp at the bottom; tight uses 8 dp and default 20 dp on
     * every side. Any other type gets no padding. The route check comes first, so it wins if the
     * fields ever hold equal values.
     */
    public static CameraUpdate newBoundsUpdate(LatLngBounds bounds, Context context, int type) {
        if (type == routeBoundsType) {
            return CameraUpdateFactory.newLatLngBoundsRect(bounds,
                    DensityUtils.dp2px(context, 70), DensityUtils.dp2px(context, 70),
                    DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 225));
        } else if (type == tightBoundsType) {
            return CameraUpdateFactory.newLatLngBoundsRect(bounds,
                    DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 8),
                    DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 8));
        } else if (type == defaultBoundsType) {
            return CameraUpdateFactory.newLatLngBoundsRect(bounds,
                    DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 20),
                    DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 20));
        }
        return CameraUpdateFactory.newLatLngBoundsRect(bounds, 0, 0, 0, 0);
    }

    /**
     * Returns the smallest box holding every non-null location, or null when no split has one, so
     * callers must handle null before building a camera update.
     */
    public static LatLngBounds calculateBounds(List<RunSplitModel> mergedSplits) {
        Double maxLatitude = null;
        Double maxLongitude = null;
        Double minLatitude = null;
        Double minLongitude = null;
        for (RunSplitModel splitModel : mergedSplits) {
            for (TraceLocation tl : splitModel.getMTraceLocations()) {
                Location l = tl.getMLocation();
                if (l == null) {
                    continue;
                }
                if (minLatitude == null || minLatitude > l.getLatitude()) {
                    minLatitude = l.getLatitude();
                }
                if (minLongitude == null || minLongitude > l.getLongitude()) {
                    minLongitude = l.getLongitude();
                }
                if (maxLatitude == null || maxLatitude < l.getLatitude()) {
                    maxLatitude = l.getLatitude();
                }
                if (maxLongitude == null || maxLongitude < l.getLongitude()) {
                    maxLongitude = l.getLongitude();
                }
            }
        }
        if (minLatitude == null || minLongitude == null || maxLatitude == null || maxLongitude == null) {
            return null;
        }
        LatLng sw = new LatLng(minLatitude, minLongitude);
        LatLng ne = new LatLng(maxLatitude, maxLongitude);
        LatLngBounds bounds = new LatLngBounds(sw, ne);
        return bounds;
    }

    /**
     * Widens the box by one degree of latitude and longitude on each side and returns the corners
     * in the order south-west, north-west, north-east, south-east.
     */
    public static List<LatLng> getBoundsCorners(LatLngBounds bounds) {
        Double minLatitude = bounds.southwest.latitude - 1;
        Double minLongitude = bounds.southwest.longitude - 1;
        Double maxLatitude = bounds.northeast.latitude + 1;
        Double maxLongitude = bounds.northeast.longitude + 1;
        List<LatLng> corners = new ArrayList<>();
        corners.add(new LatLng(minLatitude, minLongitude));
        corners.add(new LatLng(maxLatitude, minLongitude));
        corners.add(new LatLng(maxLatitude, maxLongitude));
        corners.add(new LatLng(minLatitude, maxLongitude));
        return corners;
    }

    /**
     * True only when both points have a location and their line distance from CoordinateConverter
     * exceeds 100; a missing location counts as close.
     */
    public static boolean isFarApart(TraceLocation startTl, TraceLocation endTl) {
        Location startLocation = startTl.getMLocation();
        Location endLocation = endTl.getMLocation();
        if (startLocation != null && endLocation != null) {
            DPoint startP = new DPoint(startLocation.getLatitude(), startLocation.getLongitude());
            DPoint endP = new DPoint(endLocation.getLatitude(), endLocation.getLongitude());
            float distance = CoordinateConverter.calculateLineDistance(startP, endP);
            if (distance > 100) {
                return true;
            }
        }

        return false;
    }

    /**
     * Works on copies: every split and each non-null trace location is cloned into a fresh list,
     * so appending and later color writes never touch the input. If cloning is unsupported, the
     * original list comes back unmerged.
     */
    public static List<RunSplitModel> mergeSplits(List<RunSplitModel> runSplitModels) {
        List<RunSplitModel> mergedSplits = new ArrayList<>();
        for (RunSplitModel r : runSplitModels) {
            RunSplitModel cloned_r;
            try {
                cloned_r = r.clone();
                if (cloned_r == null) {
                    continue;
                }
                List<TraceLocation> locations = new ArrayList<>();
                for (TraceLocation tl : r.getMTraceLocations()) {
                    if (tl == null) {
                        continue;
                    }
                    TraceLocation c = tl.clone();
                    locations.add(c);
                }
                cloned_r.setMTraceLocations(locations);
            } catch (CloneNotSupportedException e) {
                return runSplitModels;
            }

            // Joins a split onto the previous one when its first point is close to the previous
            // split's last point, and moves the end time forward. Example: A, then B starting 50
            // from A's end, then C starting 300 from B's end gives [A+B, C], with A's end time
            // becoming B's.
            if (mergedSplits.size() > 0) {
                RunSplitModel lastSplit = mergedSplits.get(mergedSplits.size() - 1);
                List<TraceLocation> lastTls = lastSplit.getMTraceLocations();
                if (lastTls == null) {
                    mergedSplits.add(cloned_r);
                    continue;
                }

                int lastIndex = lastTls.size() - 1;
                if (lastIndex < 0) {
                    mergedSplits.add(cloned_r);
                    continue;
                }
                TraceLocation tl = lastTls.get(lastIndex);
                // Only the first split is kept when it has no points; any later split with no
                // points is dropped.
                if (cloned_r.getMTraceLocations().size() > 0) {
                    boolean isFarApart = isFarApart(tl, cloned_r.getMTraceLocations().get(0));
                    if (isFarApart) {
                        mergedSplits.add(cloned_r);
                    } else {
                        lastTls.addAll(cloned_r.getMTraceLocations());
                        lastSplit.setEndLongTime(cloned_r.getEndLongTime());
                    }
                } else {
                    continue;
                }
            } else {
                mergedSplits.add(cloned_r);
            }
        }
        return mergedSplits;
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context.getApplicationContext()).areNotificationsEnabled();
    }

    /**
     * Chart height is the screen width minus 20 dp, scaled by 305/690, plus 15 dp. Example: with a
     * 1080 px screen where 20 dp is 60 px and 15 dp is 45 px, 1020*305/690 = 450 in integer math,
     * giving 495.
     */
    public static int calcChartHeight(Context context) {
        //计算图形view高度
        int width = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 20)) * 305 / 690;
        return width + DensityUtils.dp2px(context, 15);
    }

    /**
     * 获取glide缓存图片路径
     */
    public static String getCachedImagePath(String url, Context context) {
        // get() blocks until Glide has the file, so this call waits for any download. Interruption
        // or a failed load returns null.
        FutureTarget<File> target = Glide.with(context).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
        String path = null;
        try {
            path = target.get().getAbsolutePath();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return path;
    }


    /**
     * Returns null when the file is missing or cannot be decoded; a null path makes new File
     * throw, which the catch turns into null as well.
     */
    public static Bitmap decodeBitmapFile(String file) {
        Bitmap bmp = null;
        try {
            File imgFile = new File(file);
            if (imgFile.exists()) {
                FileInputStream fis = new FileInputStream(file);
                bmp = BitmapFactory.decodeStream(fis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }


    /**
     * 保存图片至本地相冊app
     */
    public static void saveImageToGallery(String url, Context context) {
        // The image comes from Glide's cache, so a null path or an undecodable file ends the save
        // before anything is written.
        String cachePath = getCachedImagePath(url, context);
        Bitmap bitmap = decodeBitmapFile(cachePath);
        if (bitmap == null) {
            return;
        }

        //存储路径
        File file = new File(Environment.getExternalStorageDirectory(), "try");
        if (!file.exists()) {
            file.mkdir();
        }

        // Naming the file after the current time in milliseconds gives each save its own file in
        // the "try" folder.
        String fileName = System.currentTimeMillis() + ".jpeg";
        File imgFile = new File(file, fileName);

        //写入磁盘
        try {
            FileOutputStream fos = new FileOutputStream(imgFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //通知更新图库
        ContentValues values = new ContentValues(9);
        values.put(MediaStore.Images.ImageColumns.TITLE, "Camera");
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.DATA, imgFile.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.SIZE, imgFile.length());

        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        context.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
    }

    /**
     * Keeps only the first product flagged as recommended and clears the flag on the rest. When
     * none is flagged, every yearly product gets it. Example: [month*, year*] becomes [month*,
     * year]; [month, year] becomes [month, year*].
     */
    public static void recommendYearProduct(List<VIPProduct> products) {
        boolean isRecommended = false;
        for (VIPProduct product : products) {
            if (product.isRecommended()) {
                if (isRecommended) {
                    product.setRecommended(false);
                }
                isRecommended = true;
            }
        }
        if (!isRecommended) {
            for (VIPProduct product : products) {
                if (product.getType() == VipType.year.ordinal()) {
                    product.setRecommended(true);
                }
            }
        }

    }

    private static void dispatchUri(final Context context, @NonNull String uri) {
        // This single URI opens a two-button dialog offering to bind an existing account or
        // register a new phone account, instead of starting an intent.
        if (uri.equals("tryyoga://bindAlert")) {//引导绑定账号
            DialogHelper.showOptionDialog(context, "注册并开始定制之旅", "为了更安全的存储您的方案和数据，请先完成账号绑定。（若注册新账号将不保留当前信息）",
                    "绑定账号", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BindOtherAccountActivity.start(context, new ArrayList<Integer>());
                        }
                    }, "注册新账号", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhoneActivity.start(context, false);
                        }
                    });
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            PackageManager packageManager = context.getPackageManager();
            // Starts the view intent only when some activity can handle it, so an unhandled URI
            // does nothing.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            if (!activities.isEmpty()) {
                context.startActivity(intent);
            }
        }
    }

}
