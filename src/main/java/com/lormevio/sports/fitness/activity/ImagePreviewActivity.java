/*
 * Pages through a list of images in a ViewPager, with a "current/total" counter as the toolbar's
 * middle title. Callers pick one of three sources through the static launchers: image items, album
 * models or web URLs. handleIntent() reads all three lists and the launch type, and setupViews()
 * builds one ImagePreviewFragment per entry of the chosen list. Only image-item mode offers a
 * delete menu. Deleting shrinks imageItems and fragments together and rebuilds the adapter.
 * Leaving by back, or by deleting the last image, returns the remaining list and the position as
 * the result.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.AlbumModel;
import com.lormevio.sports.fitness.fragments.ImagePreviewFragment;
import com.lormevio.sports.fitness.widget.dialog2.ActionSheet;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends IBaseActivity
{
    /**
     * Launch types are stored under EXTRA_LAUNCH_TYPE; they decide which list supplies the pages
     * and whether deletion is offered.
     */
    public static final int LAUNCH_IMAGE_ITEM = 0x00;
    public static final int LAUNCH_ALBUM = 0x01;
    public static final int LAUNCH_WEB_URL = 0x02;
    public static final String EXTRA_LAUNCH_TYPE = "launch_Tag";
    public static final String EXTRA_IMAGE_POSITION = "IMAGE_POSITION";
    public static final String TAG = "ImagePreviewActivity";
    public static final String EXTRA_IMAGE_LIST = "IMAGE_LIST";
    public static final String EXTRA_ALBUM_LIST = "IMAGE_URI_LIST";
    public static final String EXTRA_NO_DELETE = "NO_DELETE";
    public static final String EXTRA_WEB_URL_LIST = "WEB_URL_LIST";
    private ViewPager viewPager;
    /**
     * Index of the page on screen. onPageSelected() and deleteCurrentImage() keep it in step, and
     * returnResult() sends it back to the caller.
     */
    private int currentPosition;

    private List<CreateImageItemUtils.ImageItem> imageItems;
    private List<AlbumModel> albumModels;
    private ArrayList<String> webUrls;
    private ActionSheet deleteDialog;
    /**
     * Holds one fragment per image, in the same order as the source list; removeImageAt() relies
     * on the two sets of indexes lining up.
     */
    private ArrayList<ImagePreviewFragment> fragments;
    private PreviewPagerAdapter pagerAdapter;
    /**
     * The page count is fixed when the pages are built and deletion does not update it, so
     * image-item mode counts from imageItems.size() instead.
     */
    private int totalCount = 0;

    private int launchType;

    @Override
    protected void initViews()
    {
        setupViews();
    }

    @Override
    protected void handleIntent(Intent intent)
    {
        currentPosition = intent.getIntExtra(EXTRA_IMAGE_POSITION, 0);
        imageItems = intent.getParcelableArrayListExtra(EXTRA_IMAGE_LIST);
        albumModels = intent.getParcelableArrayListExtra(EXTRA_ALBUM_LIST);
        webUrls = intent.getStringArrayListExtra(EXTRA_WEB_URL_LIST);
        launchType = intent.getIntExtra(EXTRA_LAUNCH_TYPE, -1);
        fragments = new ArrayList<>();

        // Closes the page when no source list has any entry, whatever the launch type.
        if ((imageItems == null || imageItems.size() == 0) && (albumModels == null || albumModels.size() == 0) && (webUrls == null || webUrls.size() == 0))
        {
            ToastUtil.showToast(this, R.string.try_again_later_hint);
            finish();
        }
    }

    private void setupViews()
    {
        viewPager = (ViewPager) findViewById(R.id.preview_viewpager);

        // Only this mode gets the delete menu, and it is also the only mode whose list is put into
        // the result.
        if (launchType == LAUNCH_IMAGE_ITEM)
        {
            totalCount = imageItems.size();
            getToolbar().inflateMenu(R.menu.menu_preview_delete);
            getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    return onMenuItemSelected(item);
                }
            });
        } else if (launchType == LAUNCH_ALBUM)
        {
            totalCount = albumModels.size();
        } else if (launchType == LAUNCH_WEB_URL)
        {
            totalCount = webUrls.size();
        }


        // Each entry becomes a fragment showing its path or URL. An unknown launch type leaves
        // totalCount at 0 and the pager empty.
        for (int i = 0; i < totalCount; i++)
        {
            if (launchType == LAUNCH_IMAGE_ITEM)
            {
                fragments.add(ImagePreviewFragment.newInstance(imageItems.get(i).getPath()));
            } else if (launchType == LAUNCH_ALBUM)
            {
                fragments.add(ImagePreviewFragment.newInstance(albumModels.get(i).getImgUrl()));
            } else if (launchType == LAUNCH_WEB_URL)
            {
                fragments.add(ImagePreviewFragment.newInstance(webUrls.get(i)));
            }
        }

        viewPager.addOnPageChangeListener(pageChangeListener);
        pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager(), fragments);
        // Keeps one page on each side of the current one. Pages further away are destroyed, which
        // makes destroyItem() clear their images.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        ToastUtil.showToast(this, "长按图片保存到本地");
        // The counter is one-based: opening at index 2 of 5 images shows "3/5".
        setMidText((currentPosition + 1) + "/" + totalCount);
    }

    @Override
    protected void customizeToolbar()
    {
        super.customizeToolbar();
        TextView midTextView = getMidTextView();
        if (midTextView != null)
        {
            // Opaque black, at 17 scaled pixels, which is the default unit of setTextSize.
            midTextView.setTextColor(0xFF000000);
            midTextView.setTextSize(17);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            currentPosition = position;
            // Uses the live list size here because deletion shortens imageItems but not
            // totalCount.
            if (launchType == LAUNCH_IMAGE_ITEM)
            {
                setMidText((currentPosition + 1) + "/" + imageItems.size());
            } else
            {
                setMidText((currentPosition + 1) + "/" + totalCount);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
    };

    protected boolean onMenuItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_preview_delete:
                showDeleteConfirm();
                return true;
        }

        return false;
    }

    private void deleteCurrentImage()
    {
        // Deleting the only image empties everything and closes the page, so the result carries an
        // empty list.
        if (imageItems.size() == 1)
        {
            clearAll();
            returnResult();
        } else
        {
            // Removes the entry from imageItems and fragments at the same index. With five images
            // and index 4 deleted, the next line picks min(4, 3) = 3, the new last page. Deleting
            // an earlier index keeps the same index, which now shows the following image.
            removeImageAt(currentPosition);
            // The adapter's own fragment copy is not changed by removeImageAt, so a new adapter is
            // built from the shortened list.
            int nextPosition = Math.min(currentPosition, imageItems.size() - 1);
            pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(nextPosition);
            // Assigned explicitly so that the counter and the result use nextPosition whether or
            // not the pager reported a page change.
            currentPosition = nextPosition;
            if (launchType == LAUNCH_IMAGE_ITEM)
            {
                setMidText((currentPosition + 1) + "/" + imageItems.size());
            }
        }
    }

    private void clearAll()
    {
        // Empties both lists before the result is built, so the caller receives an empty image
        // list.
        imageItems.clear();
        fragments.clear();
        pagerAdapter.notifyDataSetChanged();
    }

    private void removeImageAt(int positon)
    {
        // An index at or past the end is ignored and both lists stay as they are.
        if (positon < imageItems.size())
        {
            imageItems.remove(positon);
            fragments.remove(positon);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back always ends with RESULT_OK and the current position and list, rather than the
        // default finish, which carries no result data.
        returnResult();
    }

    private void returnResult()
    {
        Intent data = new Intent();
        data.putExtra(EXTRA_IMAGE_POSITION, currentPosition);

        if (launchType == LAUNCH_IMAGE_ITEM)
        {
            // The raw cast relies on imageItems being the ArrayList read from the intent. The
            // other modes return only the position.
            data.putParcelableArrayListExtra(EXTRA_IMAGE_LIST, (ArrayList) imageItems);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        // Dismisses a sheet that is still on screen so it does not outlive the activity, then
        // drops the reference.
        if (deleteDialog != null && deleteDialog.isShowing())
        {
            deleteDialog.dismiss();
        }
        deleteDialog = null;
        super.onDestroy();
    }

    private void showDeleteConfirm()
    {
        // The sheet is built once and reused for later delete taps.
        if (deleteDialog == null)
        {
            deleteDialog = new ActionSheet(this).withTitle("要删除这张照片吗？").setItems(new ActionSheet.ActionSheetListener()
            {
                @Override
                public void onItemClick(CharSequence text, int which)
                {
                    // Index 0 is the sheet's only item; any other index deletes nothing.
                    if (which == 0)
                    {
                        deleteCurrentImage();
                    }
                }
            }, "删除");
        }
        deleteDialog.show();
    }

    /**
     * Builds the intent but does not start it, leaving the launch to the caller. This is the only
     * launcher that sets image-item mode.
     */
    public static Intent buildIntent(Context context, int index, ArrayList<CreateImageItemUtils.ImageItem> items)
    {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_LAUNCH_TYPE, LAUNCH_IMAGE_ITEM);
        intent.putExtra(EXTRA_IMAGE_POSITION, index);
        intent.putParcelableArrayListExtra(EXTRA_IMAGE_LIST, items);
        return intent;

    }

    public static void startWithAlbums(Context context, int index, ArrayList<AlbumModel> items,
                                     boolean noDelete)
    {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_LAUNCH_TYPE, LAUNCH_ALBUM);
        // NEW_TASK lets a Context that is not an activity start this page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_IMAGE_POSITION, index);
        intent.putParcelableArrayListExtra(EXTRA_ALBUM_LIST, items);
        intent.putExtra(EXTRA_NO_DELETE, noDelete);
        context.startActivity(intent);
    }

    public static void startWithWebUrls(Context context, int index, String[] items)
    {
        // An empty array starts nothing, so the page is never opened without URLs.
        if (items.length == 0)
        {
            return;
        }
        ArrayList<String> webUrlList = new ArrayList<>();
        for (int i = 0; i < items.length; i++)
        {
            webUrlList.add(items[i]);
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_LAUNCH_TYPE, LAUNCH_WEB_URL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_IMAGE_POSITION, index);
        intent.putExtra(EXTRA_WEB_URL_LIST, webUrlList);
        intent.putExtra(EXTRA_NO_DELETE, false);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName()
    {
        return "照片预览页";
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_imagepreview;
    }

    class PreviewPagerAdapter extends FragmentStatePagerAdapter
    {

        /**
         * The adapter's own copy, filled once in the constructor. Later changes to the activity's
         * fragments list do not reach it.
         */
        private List<ImagePreviewFragment> fragmentList = new ArrayList<>();

        public PreviewPagerAdapter(FragmentManager fm, List<ImagePreviewFragment> fragmentList)
        {
            super(fm);
            this.fragmentList.addAll(fragmentList);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Positions past the end yield null rather than throwing.
            if (fragmentList == null || fragmentList.size() <= position)
            {
                return null;
            }
            return fragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Clears the image held by the page's fragment, taken from the adapter's copy, before
            // the base class removes the page.
            fragmentList.get(position).clearImage();
            LogUtils.d(TAG, "position =  " + position + " is clear");
            super.destroyItem(container, position, object);
        }


        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return super.isViewFromObject(view, object);
        }
    }
}
