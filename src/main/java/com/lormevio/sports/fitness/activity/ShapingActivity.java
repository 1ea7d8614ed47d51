/*
 * Shows one onboarding step: a guide video on top and a vertical list of body-position choices
 * taken from the launching intent. start packs a ProfileV2Request and the position list into the
 * intent, and initPositionList unpacks both and hands the list to ShapingAdapter. When the next
 * button is pressed, the adapter's non-empty selections are written into the request, which is
 * passed on to InjuryActivity; with no selection a toast is shown instead. Video playback follows
 * the lifecycle, starting in onResume and pausing in onPause.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.ShapingAdapter;
import com.lormevio.sports.fitness.data.request.ProfileV2Request;
import com.lormevio.sports.fitness.data.response.PositionV2;
import com.lormevio.sports.fitness.data.response.PositionsModel;
import com.pelrorex.tryfits.common.play.control.PlayerManager;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   :引导页--塑形需求
 */

public class ShapingActivity extends IBaseActivity implements View.OnClickListener {

    @BindView(R.id.simplePlayerView)
    SimplePlayerView simplePlayerView;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.nextBt)
    Button nextBt;

    private ShapingAdapter adapter;

    /**
     * Overwritten in initPositionList with the request read from the intent under the key that
     * start writes.
     */
    private ProfileV2Request request = new ProfileV2Request();
    private ArrayList<PositionsModel> positions = new ArrayList<>();
    /**
     * Intent key shared by start, which writes the list, and initPositionList, which reads it
     * back.
     */
    private static final String POSITIONS_TAG = "PositionsModelList.Tag";

    @Override
    protected void initViews() {
        initPositionList();
        initListeners();
    }

    private void initPositionList() {

        request = getIntent().getParcelableExtra("ProfileV2Request.Tag");
        positions = getIntent().getParcelableArrayListExtra(POSITIONS_TAG);

        adapter = new ShapingAdapter(this, positions);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);

    }

    private void initListeners() {
        nextBt.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts each time the page becomes visible, matching the pause in onPause.
        PlayerManager.getInstance().play(simplePlayerView, R.raw.page_05);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlayerManager.getInstance().pause(simplePlayerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shaping_main_layout;
    }

    @Override
    protected String getPageName() {
        return "引导-塑形需求";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nextBt) {
            // Only the entries the adapter reports as filled in are collected, and an empty result
            // blocks navigation.
            List<PositionV2> positions = adapter.getNonEmptyValues();
            if (positions.size() == 0) {
                ToastUtil.showToast(this, "请至少选择一项");
            } else {
                // The selections go into the same request object that arrived by intent, so
                // whatever else it already holds is passed on along with the positions.
                request.setPositions(positions);
                InjuryActivity.start(this, request);
            }
        }
    }

    /***
     * 启动activity
     */
    public static void start(Activity activity, ProfileV2Request request,
                             ArrayList<PositionsModel> list) {
        // Both extras must use the keys initPositionList reads, or the page opens without its
        // request or list.
        Intent intent = new Intent(activity, ShapingActivity.class);
        intent.putExtra("ProfileV2Request.Tag", request);
        intent.putParcelableArrayListExtra(POSITIONS_TAG, list);
        activity.startActivity(intent);
    }


}
