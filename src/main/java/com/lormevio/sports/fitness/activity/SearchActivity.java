/*
 * Runs a keyword search whose results are split into four tabs. Before a search it shows past
 * searches stored in the database, or an empty view if there are none. Searching from the keyboard
 * or from a past search saves the keyword and, after a short timer, swaps the history for the tab
 * pager. Each SearchResultFragment gets the keyword, and the selected one searches. Touching the
 * input field goes back to the history. The pager adapter keeps fragments and currentFragment
 * pointing at the instances the FragmentManager actually shows.
 */
package com.lormevio.sports.fitness.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.SearchRecordAdapter;
import com.lormevio.sports.fitness.api.FinishCallback;
import com.lormevio.sports.fitness.api.StringIntListener;
import com.lormevio.sports.fitness.fragments.SearchResultFragment;
import com.lormevio.sports.fitness.widget.CleanableEditText;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.db.entity.SearchRecordData;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.widget.RecycleViewDivider;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchActivity extends IBaseActivity {

    private static final String TAG = "SearchActivity";
    @BindView(R.id.search_edit)
    CleanableEditText searchEdit;
    @BindView(R.id.search_record_recyclerview)
    RecyclerView recordRecycler;
    @BindView(R.id.empty_search_record)
    TextView emptyView;
    @BindView(R.id.search_result_tablayout)
    TabLayout tablayout;
    @BindView(R.id.search_result_viewpage)
    ViewPager viewpage;


    /**
     * Tab titles in page order; getPageTitle indexes this array by pager position.
     */
    private static final String TAB_TITLES[] = new String[]{"课程", "用户", "心得", "动态"};

    /**
     * Page currently selected; set in initTabs, then updated by the page listener and by
     * instantiateItem when a fragment is replaced.
     */
    private SearchResultFragment currentFragment;
    private ArrayList<SearchResultFragment> fragments = new ArrayList<>();
    /**
     * Loaded in handleIntent; reloaded from the database by refreshRecordView only once
     * recordSaved is set.
     */
    private List<SearchRecordData> records;
    private SearchRecordAdapter recordAdapter;
    private boolean resultsVisible = false;
    /**
     * Becomes true after the first saved search; from then on every refreshRecordView rereads the
     * records from the database.
     */
    private boolean recordSaved;

    @Override
    protected void handleIntent(Intent intent) {
        // The records are read here so that initTabs can hand them to the record adapter when it
        // is created.
        records = DatabaseHelper.getInstance(this).getSearchRecords();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initViews() {
        //初始化recyclerview
        initTabs();
        initListeners();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        // The IME search action with non-blank trimmed text starts a search that is saved;
        // returning true consumes the action, and false leaves any other action to default
        // handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchEdit.getText() != null
                            && searchEdit.getText().toString().trim().length() > 0) {
                        search(searchEdit.getText().toString().trim(), true);
                        return true;
                    }
                }
                return false;
            }
        });
        // A touch-down returns to the history view; returning false lets the field still handle
        // the touch itself, such as placing the cursor.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        refreshRecordView();
                        break;
                }
                return false;
            }
        });

        // The field's finish callback acts like the back key.
        searchEdit.setmListener(new FinishCallback() {
            @Override
            public void onFinish() {
                onBackPressed();
            }
        });
        // On a page switch the old page is told it is hidden, the new one becomes current and
        // visible, and it searches if its keyword needs it.
        viewpage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentFragment.onTabVisibilityChanged(false);
                currentFragment = SearchActivity.this.fragments.get(position);
                currentFragment.onTabVisibilityChanged(true);
                currentFragment.searchIfNeeded();
            }
        });
    }

    private void initTabs() {
        for (String title : TAB_TITLES) {
            tablayout.addTab(tablayout.newTab().setText(title));
        }
        // Fragments are only built when the list does not already hold one per title; the values
        // 3, 0, 1 and 2 go to the tabs in title order.
        if (fragments.size() != TAB_TITLES.length) {
            fragments.add(SearchResultFragment.newInstance(3));
            fragments.add(SearchResultFragment.newInstance(0));
            fragments.add(SearchResultFragment.newInstance(1));
            fragments.add(SearchResultFragment.newInstance(2));
            currentFragment = fragments.get(0);
        }
        viewpage.setAdapter(new SearchPagerAdapter(getSupportFragmentManager()));
        tablayout.setupWithViewPager(viewpage);
        viewpage.setCurrentItem(0);
        // A limit of 6 covers all four pages, so each page stays alive once created instead of
        // being destroyed when off screen.
        viewpage.setOffscreenPageLimit(6);
        recordRecycler.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new SearchRecordAdapter(this, new StringIntListener() {
            @Override
            public void onValueChanged(String value, int position) {
                // A position equal to records.size() clears everything: the list, the stored
                // records and the adapter, and it shows the empty view. Any other position
                // searches the tapped value, so with 3 records positions 0 to 2 search and
                // position 3 clears.
                if (records != null) {
                    if (position == records.size()) {
                        records.clear();
                        DatabaseHelper.getInstance(SearchActivity.this).clearSearchRecords();
                        emptyView.setVisibility(View.VISIBLE);
                        recordAdapter.replaceRecords((List<SearchRecordData>) null);
                        recordRecycler.setVisibility(View.GONE);
                    } else {
                        searchFromRecord(value);
                    }
                }
            }
        });
        recordAdapter.appendRecords(records);
        recordRecycler.setAdapter(recordAdapter);
        RecycleViewDivider divider = new RecycleViewDivider(Color.parseColor("#D7D7D7"), DensityUtils.dp2px(this, 0.5f));
        divider.init();
        recordRecycler.addItemDecoration(divider);
        refreshRecordView();
    }

    /**
     * Returns the screen to history mode: the record list or the empty view, with results hidden.
     */
    private void refreshRecordView() {

        if (recordSaved) {
            records = DatabaseHelper.getInstance(this).getSearchRecords();
            recordAdapter.replaceRecords(records);
        }
        if (records != null && records.size() > 0) {
            recordRecycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recordRecycler.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // Leaving results mode hides the pager and tabs and tells the current page it is hidden;
        // if results are already hidden, nothing changes.
        if (viewpage.getVisibility() == View.VISIBLE) {
            viewpage.setVisibility(View.GONE);
            tablayout.setVisibility(View.GONE);
            resultsVisible = false;
            currentFragment.onTabVisibilityChanged(false);
        }
    }

    /**
     * Puts the record in the field with the cursor at the end and searches it, which saves it
     * again.
     */
    private void searchFromRecord(String keyword) {
        searchEdit.setText(keyword);
        searchEdit.setSelection(searchEdit.length());
        search(keyword, true);
    }

    private void search(final String keyword, final boolean saveRecord) {
        // The keyboard is hidden first; the view changes run 50 ms later on the main thread, and
        // the timer is registered through addDisposable.
        DensityUtils.hideKeyboard(this);
        addDisposable(Flowable.timer(50L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        emptyView.setVisibility(View.GONE);

                        // Saving sets recordSaved, so the next return to history shows this
                        // keyword from the database.
                        if (saveRecord) {
                            DatabaseHelper.getInstance(SearchActivity.this).saveSearchRecord(keyword);
                            recordSaved = true;
                        }
                        viewpage.setVisibility(View.VISIBLE);
                        tablayout.setVisibility(View.VISIBLE);

                        resultsVisible = true;
                        // Every page gets the keyword, but only the current page searches now. The
                        // others search when they are selected, through searchIfNeeded.
                        for (SearchResultFragment fragment : fragments) {
                            fragment.setKeyword(keyword);
                        }
                        currentFragment.onTabVisibilityChanged(true);
                        currentFragment.searchIfNeeded();
                    }
                })
        );
    }

    /**
     * Pages come from the fragments list; the overrides below keep that list in step with the
     * instances the FragmentManager restores.
     */
    class SearchPagerAdapter extends FragmentStatePagerAdapter {

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past the list return null.
            return position < fragments.size() ? fragments.get(position) : null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore the FragmentManager can return a different instance than the list
            // holds; the list entry is replaced, and currentFragment follows when it pointed at
            // the old one, so later calls reach the fragment on screen.
            SearchResultFragment fragment = (SearchResultFragment) super.instantiateItem(container, position);
            if (fragments.get(position) != fragment) {
                if (currentFragment == fragments.get(position)) {
                    currentFragment = fragment;
                }
                fragments.set(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }

    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    protected int getNavigationIcon() {
        return 0;
    }

    @Override
    protected String getPageName() {
        return "搜索页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_layout;
    }
}
