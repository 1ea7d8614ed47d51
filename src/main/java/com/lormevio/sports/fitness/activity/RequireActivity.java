/*
 * Shows an onboarding step where the user pages through fitness templates as images and picks one.
 * The partial ProfileV2Request and the template list both arrive through the intent. initViews
 * builds one pager page per template, and the page-change listener keeps the title, the
 * description and currentIndex in step with the visible page. The next button stores the chosen
 * template id in the request and forwards it either to ShapingActivity with the template's
 * positions, or to InjuryActivity when the template skips position choice. A clip plays in
 * simplePlayerView while the page is resumed and stops on pause.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.request.ProfileV2Request;
import com.lormevio.sports.fitness.data.response.ProfileTemplateModel;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.play.control.PlayerManager;

import java.util.ArrayList;
import java.util.List;

public class RequireActivity extends IBaseActivity implements View.OnClickListener {
    /**
     * Intent key for the template list; the request uses the separate literal
     * "ProfileV2Request.Tag", which must be the same in start and initViews.
     */
    private static final String PROFILE_TEMPLATE_KEY = "ProfileTemplateModel.Tag";
    @BindView(R.id.leftView)
    View leftView;
    @BindView(R.id.rightView)
    View rightView;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.typeTv)
    TextView typeTv;
    @BindView(R.id.descriptionTv)
    TextView descriptionTv;
    @BindView(R.id.simplePlayerView)
    SimplePlayerView simplePlayerView;
    @BindView(R.id.nextBt)
    View nextBt;
    /**
     * Replaced in initViews by the request from the intent, so this initial instance is
     * overwritten.
     */
    private ProfileV2Request profileRequest = new ProfileV2Request();
    private ImagePagerAdapter pagerAdapter;
    private ArrayList<ProfileTemplateModel> templates = new ArrayList<>();
    /**
     * Index of the selected template; changed only by onPageSelected, which also fires when the
     * arrow buttons call setCurrentItem.
     */
    private int currentIndex = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Playback starts on each resume and stops in onPause, so it runs only while the page is
        // in front.
        PlayerManager.getInstance().play(simplePlayerView, R.raw.page_04);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlayerManager.getInstance().stop(simplePlayerView);
    }

    @Override
    protected String getPageName() {
        return "引导-健身需求";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_require_main_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "健身需求";
    }

    @Override
    protected boolean isManaged() {
        return true;
    }

    @Override
    protected void initViews() {
        this.profileRequest = getIntent().getParcelableExtra("ProfileV2Request.Tag");
        templates = getIntent().getParcelableArrayListExtra(PROFILE_TEMPLATE_KEY);

        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        nextBt.setOnClickListener(this);

        List<View> pages = new ArrayList<>();

        currentIndex = 0;
        // Reads the first template directly, so the intent list must hold at least one entry.
        typeTv.setText(templates.get(0).getName());
        descriptionTv.setText(templates.get(0).getDescription());
        for (ProfileTemplateModel model : templates) {
            // Each template gets its own inflated page up front; the adapter never creates views
            // itself.
            View view = LayoutInflater.from(this).inflate(R.layout.adapter_require_image_layout, null);
            ImageView mImageView = (ImageView) view.findViewById(R.id.mImageView);
            // Gender 0 uses the nan placeholder and any other value uses the nv placeholder while
            // the image loads.
            if (this.profileRequest.getGender() == 0)
                Glide.with(this).load(model.getImgUrl()).dontAnimate().centerCrop().placeholder(R.drawable.nan_defulat_shape).into(mImageView);
            else
                Glide.with(this).load(model.getImgUrl()).dontAnimate().centerCrop().placeholder(R.drawable.nv_defulat_shape).into(mImageView);
            pages.add(view);
        }
        pagerAdapter = new ImagePagerAdapter(pages);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                typeTv.setText(templates.get(position).getName());
                descriptionTv.setText(templates.get(position).getDescription());
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftView: {
                int index = mViewPager.getCurrentItem() - 1;
                // Stays on the first page when already there: from index 0 the target is -1, and
                // nothing changes.
                if (index >= 0) {
                    mViewPager.setCurrentItem(index);
                }
            }
            break;
            case R.id.rightView: {
                int index = mViewPager.getCurrentItem() + 1;
                // Likewise stops at the last page: with 3 templates, index 2 gives target 3, which
                // equals the count and is rejected.
                if (index < pagerAdapter.getCount()) {
                    mViewPager.setCurrentItem(index);
                }
            }
            break;
            case R.id.nextBt: {
                profileRequest.setTemplateId(templates.get(currentIndex).getId());
                // When isSkipPosition is true the flow goes straight to InjuryActivity; when false
                // it first opens ShapingActivity with the template's positions list.
                if (!templates.get(currentIndex).isSkipPosition()) {//要不要选择部位
                    ShapingActivity.start(this, profileRequest, (ArrayList) templates.get(currentIndex).getPositions());
                } else {
                    InjuryActivity.start(this, profileRequest);
                }
            }
            break;
        }
    }

    public static void start(Activity activity, ProfileV2Request request, ArrayList<ProfileTemplateModel> list) {
        Intent intent = new Intent(activity, RequireActivity.class);
        intent.putExtra("ProfileV2Request.Tag", request);
        intent.putParcelableArrayListExtra(PROFILE_TEMPLATE_KEY, list);
        activity.startActivity(intent);
    }

    /**
     * Pages over the views built in initViews; instantiateItem returns the view itself as the page
     * key, so isViewFromObject can compare by identity.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private List<View> pages;

        public ImagePagerAdapter(List<View> image) {
            this.pages = image;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same prebuilt view that instantiateItem added; the view stays in pages,
            // so it is added again when the page comes back.
            container.removeView(pages.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
