/*
 * Shows a preview of one action: a video player sized by DensityUtils, and below it an HTML
 * description in a WebView, both taken from the ActionInfo in the intent. The content sits in a
 * vertically draggable view. The scroll view tells the drag view whether it is at its top,
 * dragging fades the root background, and a finished drag closes the screen. Playback starts in
 * initViews, starts again on every resume and is paused in onPause.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.ActionInfo;
import com.lormevio.sports.fitness.dialog.JsBridgeHelper;
import com.lormevio.sports.fitness.widget.drag.DraggableListener;
import com.lormevio.sports.fitness.widget.drag.DraggableScrollView;
import com.lormevio.sports.fitness.widget.drag.VerticalDraggableView;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.play.control.PlayerManager;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.utils.DensityUtils;

public class PreviewActivity extends IBaseActivity<BasePresenter> {
    /**
     * Key used by start to store the ActionInfo and by handleIntent to read it back.
     */
    public static final String EXTRA_ACTION_INFO = "ActionInfo_Tag";
    @BindView(R.id.simplePlayerView)
    SimplePlayerView simplePlayerView;
    @BindView(R.id.playViewGroup)
    ViewGroup playViewGroup;
    @BindView(R.id.mWebView)
    WebView mWebView;
    @BindView(R.id.lv_video)
    LinearLayout lvVideo;
    @BindView(R.id.closeView)
    View closeView;
    @BindView(R.id.drag_view_vertical)
    VerticalDraggableView dragViewVertical;
    @BindView(R.id.rootView)
    View rootView;
    @BindView(R.id.webViewParent)
    ViewGroup webViewParent;
    @BindView(R.id.scroll_view)
    DraggableScrollView scrollView;

    private ActionInfo actionInfo = null;
    /**
     * Only passes the scroll view's at-top state on to the drag view; it never intercepts
     * scrolling, and scroll offsets are ignored.
     */
    DraggableScrollView.OnScrollListener scrollListener = new DraggableScrollView.OnScrollListener() {
        @Override
        public boolean isScrollIntercepted() {
            return false;
        }

        @Override
        public void onScrollToTopChanged(boolean scrollToTop) {
            dragViewVertical.setScrollToTop(scrollToTop);
        }

        @Override
        public void onScrollChanged(int scrollY) {

        }
    };

    DraggableListener dragListener = new DraggableListener() {
        @Override
        public void onDismiss() {
            // The root is hidden first, then the activity finishes after its transition, and the
            // fade animations replace the default exit animation.
            rootView.setVisibility(View.GONE);
            ActivityCompat.finishAfterTransition(PreviewActivity.this);
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);

        }

        @Override
        public void onDragStart() {

        }

        @Override
        public boolean isDragBlocked() {
            return false;
        }

        @Override
        public void onDragEnd() {

        }

        @Override
        public void onDrag(int dis) {
            // Skips the update when the video layout or its root is missing, since the root's
            // height is the divisor below.
            if (lvVideo == null || lvVideo.getRootView() == null) {
                return;
            }
            // 拖动距离越大，背景越透明
            int value = 255 - (int) ((((float) dis) / ((float) (lvVideo.getRootView().getHeight()))) * 255);
            if (rootView != null) {
                rootView.getBackground().setAlpha(value);
            }
        }
    };

    public static void start(Activity activity, ActionInfo actionInfo) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra(EXTRA_ACTION_INFO, actionInfo);
        activity.startActivity(intent);
        // The slide animations apply to opening the preview; the close button and back use the
        // same pair.
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void handleIntent(Intent intent) {
        actionInfo = intent.getParcelableExtra(EXTRA_ACTION_INFO);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_main_layout;
    }

    @Override
    protected void initViews() {
        // Posted so it runs after layout, when getTop returns measured positions. For example, a
        // screen height of 1920 with tops of 600 and 100 gives a minimum height of 1220.
        webViewParent.post(new Runnable() {
            @Override
            public void run() {
                if (webViewParent != null) {
                    int height = DensityUtils.getScreenHeight(PreviewActivity.this) - (webViewParent.getTop() + dragViewVertical.getTop());
                    webViewParent.setMinimumHeight(height);
                    webViewParent.postInvalidate();
                }
            }
        });

        ViewGroup.LayoutParams playerParams = playViewGroup.getLayoutParams();
        // The player container's height comes from DensityUtils and not from the layout file.
        playerParams.height = DensityUtils.getPlayerHeight(this);
        playViewGroup.setLayoutParams(playerParams);

        PlayerManager.getInstance().play(simplePlayerView
                , actionInfo.getHorVideoUrl()
                , false);


        /*init web view*/
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is enabled, and JsBridgeHelper injects its bridge into this WebView further
        // down. Caching is off, so the content is loaded fresh each time.
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A fully transparent background lets the root view's background, whose alpha the drag
        // changes, show through behind the text.
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));

        // A null or empty description leaves the WebView blank; otherwise the HTML is loaded as
        // UTF-8 with no base URL.
        if (actionInfo.getDescription() != null && !actionInfo.getDescription().equals("")) {
            mWebView.loadDataWithBaseURL(null, actionInfo.getDescription(), "text/html", "utf-8", null);
        }
        // The close button closes the screen the same way as back, with the same slide animation
        // pair.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.finishAfterTransition(PreviewActivity.this);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
            }
        });

        JsBridgeHelper.injectJsBridge(mWebView);
        dragViewVertical.setDraggableListener(dragListener);
        scrollView.setOnScrollListener(scrollListener);
        // The background starts fully opaque; onDrag then lowers its alpha as the view is pulled
        // down.
        rootView.getBackground().setAlpha(255);
    }


    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.transparent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after initViews, and also after
        // returning from the background.
        if (actionInfo != null) {
            PlayerManager.getInstance().play(simplePlayerView
                    , actionInfo.getHorVideoUrl()
                    , false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player whenever the screen leaves the foreground; onResume starts it again.
        PlayerManager.getInstance().pause(simplePlayerView);
    }

    @Override
    public void onBackPressed() {
        ActivityCompat.finishAfterTransition(this);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    protected boolean isTranslucent() {
        // Reports this screen as translucent.
        return true;
    }
}
