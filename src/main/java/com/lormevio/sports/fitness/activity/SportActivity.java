/*
 * handleIntent takes the guide's ProfileV2Request. initViews builds a two-column grid whose
 * adapter learns only whether the gender is 0, and afterViewModelBound loads the templates for
 * that gender. onMessageEvent keeps a copy of each TYPE_TEMPLATES result and shows it, while
 * loading and errors of the same request drive the progress state and a toast. initViews and
 * afterViewModelBound both dereference profile, so the screen expects to be opened through start
 * with a profile.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.SportRequireAdapter;
import com.lormevio.sports.fitness.data.request.ProfileV2Request;
import com.lormevio.sports.fitness.data.response.ProfileTemplateModel;
import com.lormevio.sports.fitness.viewmodel.ProfileViewModel;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide step after the body type: shows the training templates offered for the user's gender, and
 * a tap goes on to RequireActivity, which pages through the same templates to pick the goal.
 */
public class SportActivity extends IBaseActivity<ProfileViewModel> {

    /**
     * This key is shared by start and handleIntent.
     */
    private static final String EXTRA_PROFILE = "ProfileV2Request.Tag";

    @BindView(R.id.sportRecyclerView)
    RecyclerView sportRecyclerView;

    private ProfileV2Request profile;
    private SportRequireAdapter adapter;
    /**
     * Starts empty and is replaced by each loaded list. This list is what RequireActivity
     * receives, so a tap before loading finishes passes it empty.
     */
    private ArrayList<ProfileTemplateModel> templates = new ArrayList<>();

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        profile = intent.getParcelableExtra(EXTRA_PROFILE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sport_layout;
    }

    @Override
    protected String getPageName() {
        return "引导-运动相关";
    }

    @Override
    protected String getToolbarTitle() {
        return "运动相关";
    }

    @Override
    protected boolean isManaged() {
        return true;
    }

    @Override
    protected void initViews() {
        sportRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter is told only whether the gender equals 0.
        adapter = new SportRequireAdapter(this, profile.getGender() == 0);
        adapter.setListener(new SportRequireAdapter.ItemClickListener() {
            @Override
            public void onItemClick(ProfileTemplateModel data) {
                // The tapped item itself is not passed on. RequireActivity gets the profile and
                // the whole template list.
                RequireActivity.start(SportActivity.this, profile, templates);
            }
        });
        sportRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewModelBound() {
        // The result comes back through onMessageEvent under TYPE_TEMPLATES, and loading and
        // errors through the two handlers below.
        getViewModel().loadProfileTemplates(profile.getGender(), null);
    }

    @Override
    protected void onMessageEvent(@NonNull DataEvent event) {
        if (event.getTag() == ProfileViewModel.TYPE_TEMPLATES) {
            List<ProfileTemplateModel> list = (List<ProfileTemplateModel>) event.getData();
            // The list is copied, so the field later handed to RequireActivity does not share the
            // event's list.
            templates = new ArrayList<>(list);
            adapter.setItems(templates);
        }
    }

    @Override
    protected void onNavigationEvent(@NonNull LoadingEvent event) {
        if (event.getTag() == ProfileViewModel.TYPE_TEMPLATES) {
            // Only the template request drives the progress state here.
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent(@NonNull ErrorEvent event) {
        if (event.getType() == ProfileViewModel.TYPE_TEMPLATES) {
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    public static void start(Activity activity, ProfileV2Request profile) {
        Intent intent = new Intent(activity, SportActivity.class);
        intent.putExtra(EXTRA_PROFILE, profile);
        activity.startActivity(intent);
    }
}
