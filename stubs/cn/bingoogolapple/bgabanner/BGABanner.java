// Stand-in for BGABanner (not served by any registry): a plain swipeable banner, one ImageView a model, filled by the adapter; no auto-play, and no tips (the app gives none).
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * No indicator dots are drawn and no custom attributes from attrs are read, unlike the library,
 * whose XML settings control auto-play and its indicator.
 */
public class BGABanner extends RelativeLayout {

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, @Nullable M model, int position);
    }

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, @Nullable M model, int position);
    }

    private final ViewPager pager;
    private List<?> models = new ArrayList<>();
    private Delegate delegate;
    private Adapter adapter;

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new BannerPagerAdapter());
    }

    public void setData(List<?> models, List<String> tips) {
        this.models = models == null ? new ArrayList<>() : models;
        pager.getAdapter().notifyDataSetChanged();
    }

    public <V extends View, M> void setDelegate(Delegate<V, M> delegate) {
        this.delegate = delegate;
    }

    public <V extends View, M> void setAdapter(Adapter<V, M> adapter) {
        this.adapter = adapter;
        pager.getAdapter().notifyDataSetChanged();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Paging ends at the first and last model, while the library wraps around endlessly
            // when auto-play is on.
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is made again on a data or adapter change.
            return POSITION_NONE;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Pages are always ImageViews, so an Adapter whose item view type is not an ImageView
            // gets a ClassCastException.
            final ImageView itemView = new ImageView(container.getContext());
            itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final Object model = models.get(position);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onBannerItemClick(BGABanner.this, itemView, model, position);
                    }
                }
            });
            if (adapter != null) {
                adapter.fillBannerItem(BGABanner.this, itemView, model, position);
            }
            container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
