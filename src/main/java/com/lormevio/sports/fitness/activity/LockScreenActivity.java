/*
 * A running screen shown over the lock screen. Run data delivered through EventBus on a background
 * thread goes into a BehaviorProcessor. initViews samples that stream every 600 ms on the main
 * thread and stores distance and time. The stored values are drawn only while the activity is in
 * the foreground, and onResume redraws them. Back is ignored; an upward swipe longer than
 * SWIPE_DISMISS_DISTANCE fades the view and then finishes the activity.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.eventData.RuningData;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockScreenActivity extends IBaseActivity {

    private static final String TAG = "LockScreenActivity";

    @Override
    protected String getPageName() {
        return "\u8dd1\u6b65\u9501\u5c4f\u9875\u9762";
    }


    @BindView(R.id.pauseView)
    View pauseView;

    @BindView(R.id.rootView)
    View rootView;

    /*距离dom*/
    @BindView(R.id.distanceTv)
    TextView distanceTv;

    /*时间dom*/
    @BindView(R.id.durationTv)
    TextView durationTv;

    /*平均时速dom*/
    @BindView(R.id.kmTimeTv)
    TextView kmTimeTv;

    /*卡路里*/
    @BindView(R.id.caloriesTv)
    TextView caloriesTv;

    /*滑动范围*/
    private static final float SWIPE_DISMISS_DISTANCE = 300;

    private float touchStartY;

    /**
     * Starts at 70 and is replaced from preferences in initViews; it is used only for the calorie
     * text.
     */
    private float userWeight = 70;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_screen_main_layout;
    }

    private int runTime = 0;
    /**
     * Both start at 0, so a redraw before any data arrives shows zero values.
     */
    private long totalDistance = 0;

    private boolean isPaused = false;//是否处于暂停状态，默认为false
    /**
     * Set in onPause and cleared in onResume. While set, new samples still update the fields but
     * the views are not redrawn.
     */
    private boolean isInBackground = false;//默认为false

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Applied before super.onCreate so the window already has its lock-screen flags when
        // creation continues.
        setupWindowFlags(getWindow());
        super.onCreate(savedInstanceState);
    }


    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }


    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#262a32");
    }

    @Override
    protected void initViews() {

        Typeface mTypeface = DensityUtils.getTypeface(this);

        distanceTv.setTypeface(mTypeface);

        durationTv.setTypeface(mTypeface);

        kmTimeTv.setTypeface(mTypeface);

        caloriesTv.setTypeface(mTypeface);

        userWeight = PreferenceUtils.getInstance(LockScreenActivity.this).getFloat("USER_WEIGHT_KEY", 70.0f);

        // sample emits only the newest item in each 600 ms window and drops the ones before it,
        // which limits redraws to about one every 600 ms.
        addDisposable(runDataObservable()
                .sample(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RuningData>() {
                    @Override
                    public void accept(RuningData runData) throws Exception {
                        totalDistance = runData.getTotalDistance();
                        runTime = runData.getRunTime();
                        if (!isInBackground) {
                            showRunData();
                        }
                    }
                }));

    }


    @Override
    protected void onPause() {
        super.onPause();
        isInBackground = true;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onReciverRunData(RuningData runData) {
        // Null is skipped because RxJava 2 processors reject null with a NullPointerException.
        if (runData != null) {
            runDataProcessor.onNext(runData);
        }

    }

    /**
     * Created with the instance, so events that arrive before initViews subscribes are not lost;
     * the processor keeps only the latest one for the subscriber.
     */
    private final BehaviorProcessor<RuningData> runDataProcessor = BehaviorProcessor.create();

    public Flowable<RuningData> runDataObservable() {
        // hide() keeps callers from casting the stream back to the processor and pushing into it.
        return runDataProcessor.hide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Draws the values stored while in the background before updates to the views resume.
        showRunData();
        isInBackground = false;
    }

    private void showRunData() {
        distanceTv.setText(DensityUtils.formatDistance(totalDistance));
        durationTv.setText(DensityUtils.formatDuration(runTime));
        kmTimeTv.setText(DensityUtils.formatPace(runTime, totalDistance));
        caloriesTv.setText(DensityUtils.formatCalories(totalDistance, runTime, userWeight));
        pauseView.setVisibility(isPaused ? View.VISIBLE : View.GONE);
    }

    private void setupWindowFlags(Window win) {
        WindowManager.LayoutParams winParams = win.getAttributes();

        // Translucent status is requested only above API 18, that is, from KitKat on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(winParams);
        win.getDecorView().setSystemUiVisibility(0);
        // Shows the window over the lock screen, dismisses a non-secure keyguard and turns the
        // screen on.
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected int getNavigationIcon() {
        return 0;
    }

    /**
     * Left empty so the back key cannot close the screen; only the swipe can.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartY = event.getY();

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            float moveY = event.getY();

            // Only upward movement counts. From y 800 to 650 the delta is 150 and alpha is 1 −
            // 150/300 = 0.5; at 450 the delta is 350 and the activity finishes.
            if (touchStartY > moveY) {
                float deltaY = touchStartY - moveY;
                if (deltaY > SWIPE_DISMISS_DISTANCE) {
                    finish();
                } else {
                    rootView.setAlpha(1.0f - deltaY / SWIPE_DISMISS_DISTANCE);
                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the finger without passing the threshold restores full opacity.
            rootView.setAlpha(1.0f);
        }
        // Consumes every touch event so the move and up events keep arriving.
        return true;
    }


    @NonNull
    private static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LockScreenActivity.class);
        // NEW_TASK lets a non-activity Context start this screen, and the screen is kept out of
        // the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return intent;
    }


    public static void start(Context context) {
        Intent intent = createIntent(context);
        context.startActivity(intent);
    }

}
