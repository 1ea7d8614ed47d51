/*
 * A ViewPager adapter over a caller-supplied fragment list that can swap fragments in place.
 * Because getItemPosition always returns POSITION_NONE, every notifyDataSetChanged makes the pager
 * re-instantiate its pages. refreshFlags marks positions whose existing fragment should be
 * replaced by the list's current fragment when instantiateItem next runs; each flag is cleared
 * once used.
 */
package com.pelrorex.tryfits.common.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.List;

public class CommonFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private List<? extends Fragment> fragments;
    private FragmentManager fragmentManager;

    /**
     * Null means getPageTitle returns null for every page.
     */
    private String[] titles = null;

    /**
     * One entry per fragment, rebuilt on each successful setFragmentsWithTitles; stays null while
     * no non-empty list has been given.
     */
    private boolean[] refreshFlags;

    public CommonFragmentStatePagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, String[] titles) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        // Titles are stored here because setFragments passes null titles, which leaves the field
        // untouched.
        this.titles = titles;
        setFragments(fragments, false);
    }

    public CommonFragmentStatePagerAdapter(FragmentManager fm) {
        this(fm, null, null);
    }

    /**
     * @param refresh 为true时，所有已实例化的页面会在下次instantiateItem时被替换
     */
    public void setFragments(List<? extends Fragment> fragments, boolean refresh) {
        setFragmentsWithTitles(fragments, null, refresh);
    }

    public void setFragmentsWithTitles(List<? extends Fragment> fragments, String[] titles, boolean refresh) {
        // A null or empty list is ignored, keeping the previous fragments, titles and flags.
        if (fragments == null || fragments.isEmpty())
            return;

        // Titles are replaced only when their count matches: with 3 fragments and 2 titles, the
        // old titles stay.
        if (titles != null && titles.length == fragments.size()) {
            this.titles = titles;
        }

        this.fragments = fragments;
        // Reallocation drops any pending flags from earlier refreshPages calls.
        this.refreshFlags = new boolean[fragments.size()];
        if (refresh) {
            for (int i = 0; i < refreshFlags.length; ++i) {
                refreshFlags[i] = true;
            }
        }
        notifyDataSetChanged();
    }

    public void refreshPages(int... items) {
        if (items == null || items.length <= 0 || refreshFlags == null)
            return;

        int len = refreshFlags.length;
        for (int item : items) {
            // Out-of-range positions are skipped: with 3 pages, refreshPages(1, 5) flags only page
            // 1.
            if(item >= 0 && item < len){
                refreshFlags[item] = true;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null instead of throwing when the position is past the list.
        return fragments != null && fragments.size() > position ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return an existing or restored fragment instead of calling getItem, which is
        // why flagged positions are swapped by hand.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (refreshFlags != null && refreshFlags[position % refreshFlags.length]) {
            // 用当前列表中的Fragment替换旧实例，沿用原tag
            String tag = fragment.getTag();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            fragment = fragments.get(position % fragments.size());
            // Reusing the old tag keeps the replacement findable under the same name that
            // FragmentStatePagerAdapter had given the removed fragment.
            transaction.add(container.getId(), fragment, tag);
            transaction.attach(fragment);
            transaction.commit();
            // Cleared so the page is replaced once per refresh request.
            refreshFlags[position % refreshFlags.length] = false;
        }
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && titles.length > position ? titles[position] : null;
    }
}
