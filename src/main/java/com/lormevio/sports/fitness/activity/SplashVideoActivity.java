/*
 * handleIntent reads whether this start comes from a logout. afterViewModelBound then either calls
 * goNext at once, or starts the update, config and domain work and a one- or three-second timer
 * that ends in goNext. goNext chooses the next screen from fromLogout and the login state, and
 * always finishes the splash. fromLogout is the only state these methods share.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.viewmodel.FilePaths;
import com.lormevio.sports.fitness.viewmodel.SplashViewModel;
import com.pelrorex.tryfits.common.service.CheckDomainService;
import com.pelrorex.tryfits.common.utils.AccountManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Launcher. It refreshes the cached update info and app config, starts the domain check (whose
 * SelectDomainData lets HomeActivity start push), shows the downloaded splash ad when there is one,
 * and then opens HomeActivity for a logged-in user or PhoneActivity otherwise. Started after a
 * logout it drops the stored tokens and opens LoginActivity.
 */
public class SplashVideoActivity extends IBaseActivity<SplashViewModel> {

    /**
     * This key is shared by startFromLogout and handleIntent.
     */
    private static final String EXTRA_FROM_LOGOUT = "FROM_LOGOUT";

    /**
     * The uri a tapped notification puts on the launch intent (MessageUtils); HomeActivity opens it.
     */
    private static final String EXTRA_TRY_URL = "TRY_URL";

    /**
     * How long the splash stays when no ad image is ready.
     */
    private static final long SPLASH_DELAY_MILLIS = 1000;

    /**
     * How long the splash stays when the ad image is shown; it replaces SPLASH_DELAY_MILLIS.
     */
    private static final long AD_DELAY_MILLIS = 3000;

    @BindView(R.id.splashAdImage)
    ImageView splashAdImage;

    /**
     * Set only by handleIntent. A launch without the extra counts as a normal one.
     */
    private boolean fromLogout = false;

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        fromLogout = intent.getBooleanExtra(EXTRA_FROM_LOGOUT, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_video_layout;
    }

    @Override
    protected String getPageName() {
        return "闪屏视频页";
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected void initViews() {
    }

    /**
     * A logout while the splash shows (an expired token on its requests) reaches this screen as a
     * new intent, and goNext then opens LoginActivity.
     */
    @Override
    protected boolean keepOnLogout() {
        return true;
    }

    @Override
    protected void afterViewModelBound() {
        // After a logout no loads, domain check or timer start, so goNext drops the tokens and
        // opens LoginActivity at once.
        if (fromLogout) {
            goNext();
            return;
        }

        SplashViewModel viewModel = getViewModel();
        viewModel.loadUpdateInfo();
        viewModel.loadAppConfig();
        // The service gets a mutable copy of the configured domain array.
        ArrayList<String> domainList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.domain_list)));
        // The view model already fetches the update info and the config, so the service only
        // picks the domain.
        CheckDomainService.start(this, domainList, false);

        // For example, with an ad image ready the splash stays 3000 ms, and otherwise 1000 ms.
        long delay = SPLASH_DELAY_MILLIS;
        if (viewModel.isAdImageReady()) {
            // The ad is read from the file named FilePaths.AD_IMAGE_NAME in the app's files
            // directory.
            splashAdImage.setImageURI(Uri.fromFile(new File(getFilesDir(), FilePaths.AD_IMAGE_NAME)));
            splashAdImage.setVisibility(View.VISIBLE);
            delay = AD_DELAY_MILLIS;
        }
        // The timer fires once, and observing on the main thread lets goNext start activities from
        // there. It is registered with addDisposable like the screen's other subscriptions.
        addDisposable(Flowable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        goNext();
                    }
                }));
    }

    private void goNext() {
        if (fromLogout) {
            // Both tokens are cleared before LoginActivity opens, so the next screen finds no
            // stored session.
            AccountManager accountManager = AccountManager.getInstance(this);
            accountManager.saveToken(null);
            accountManager.saveRefreshToken(null);
            LoginActivity.start(this);
        } else if (AccountManager.getInstance(this).isLogin()) {
            // The notification uri is passed on unchanged. It is null when the app was launched
            // without one.
            startActivity(new Intent(this, HomeActivity.class).putExtra(EXTRA_TRY_URL, getIntent().getStringExtra(EXTRA_TRY_URL)));
        } else {
            PhoneActivity.start(this, false);
        }
        // Every branch finishes the splash, so Back never returns to it.
        finish();
    }

    /**
     * Every open screen calls this on a logout, so an existing splash on top takes the later calls.
     */
    public static void startFromLogout(Activity activity, boolean fromLogout) {
        Intent intent = new Intent(activity, SplashVideoActivity.class);
        intent.putExtra(EXTRA_FROM_LOGOUT, fromLogout);
        // CLEAR_TOP closes the screens above an existing splash, and SINGLE_TOP reuses that splash
        // instead of creating a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
