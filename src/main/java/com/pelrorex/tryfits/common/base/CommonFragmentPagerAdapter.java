/*
 * Pager adapter over a caller-supplied fragment list and optional titles that can swap a page's
 * fragment the next time it is instantiated. setFragments and markForRefresh set per-position
 * pendingRefresh flags and call notifyDataSetChanged. Because getItemPosition returns
 * POSITION_NONE, the pager then instantiates its pages again, and instantiateItem replaces each
 * flagged page's fragment with the list entry under the same tag.
 */
package com.pelrorex.tryfits.common.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.List;

public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {

    private String[] titles = null;
    private List<? extends Fragment> fragments;

    private FragmentManager fragmentManager;
    /**
     * One flag per fragment, rebuilt whenever setFragments accepts a new list.
     */
    private boolean[] pendingRefresh;

    public CommonFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, String[] titles) {
        super(fm);

        this.fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;

        setFragments(fragments, false);
    }

    public CommonFragmentPagerAdapter(FragmentManager fm) {
        this(fm, null, null);
    }

    public void setFragments(List<? extends Fragment> fragments, boolean forceRefresh) {
        setFragments(fragments, null, forceRefresh);
    }

    /**
     * Null or empty lists are ignored entirely. Titles are replaced only when their count matches
     * the list, so 3 fragments with 2 titles keep the old titles; the two-argument overload always
     * keeps them.
     */
    public void setFragments(List<? extends Fragment> fragments, String[] titles, boolean forceRefresh) {
        if (fragments != null && !fragments.isEmpty()) {

            if (titles != null && titles.length == fragments.size()) {
                this.titles = titles;
            }


            this.fragments = fragments;

            this.pendingRefresh = new boolean[fragments.size()];

            if (forceRefresh) {
                for (int i = 0; i < pendingRefresh.length; i++) {
                    pendingRefresh[i] = true;
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Out-of-range positions are skipped: with 3 pages, markForRefresh(1, 5) flags only position
     * 1.
     */
    public void markForRefresh(int... positions) {
        if (positions != null && positions.length > 0) {
            int count = pendingRefresh.length;
            for (int i : positions) {
                if (i >= 0 && i < count) {
                    pendingRefresh[i] = true;
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return (fragments != null && fragments.size() > position) ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns the fragment FragmentPagerAdapter already holds under its tag, which may
        // be an older instance than the list entry.
        Fragment item = (Fragment) super.instantiateItem(container, position);

        if (pendingRefresh[position % pendingRefresh.length]) {
            String tag = item.getTag();

            // Removing the old fragment and adding the list entry under the same tag lets later
            // tag lookups by FragmentPagerAdapter find the new one; clearing the flag afterwards
            // limits this to one replacement per mark.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(item);

            item = fragments.get(position % fragments.size());
            fragmentTransaction.add(container.getId(), item, tag);
            fragmentTransaction.attach(item);

            fragmentTransaction.commit();

            pendingRefresh[position % pendingRefresh.length] = false;
        }

        return item;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return (titles != null && titles.length > position) ? titles[position] : null;
    }

    /**
     * POSITION_NONE makes each notifyDataSetChanged destroy and instantiate again every page the
     * pager holds, which is what lets instantiateItem act on the flags.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
