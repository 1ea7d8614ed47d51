/*
 * Lets the user edit a list of tag strings passed in through the intent, then returns the edited
 * list to the caller as an activity result. Typing in SearchLableLayout calls onAutoSearch, which
 * stores the keyword and asks SearchViewModel3 to search. Results arrive in onMessageEvent and
 * fill the adapter's suggestion list; tapping a suggestion adds it to the layout and clears the
 * list. The shared keyword field decides whether arriving results are shown, so emptying the box
 * hides late results. Launch through start with a requestCode and read the list back under
 * TAGS_EXTRA_KEY.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.ArticleLableAdapter;
import com.lormevio.sports.fitness.data.response.SearchTagData;
import com.lormevio.sports.fitness.viewmodel.SearchViewModel3;
import com.lormevio.sports.fitness.widget.SearchLableLayout;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ArticleLableActivity extends IBaseActivity<SearchViewModel3> {
    /**
     * The same key carries the starting tags in and the final tags out, so start and onEndClick
     * must keep using it.
     */
    public static final String TAGS_EXTRA_KEY = "LABLE_TAGS";

    @BindView(R.id.mSearchLableLayout)
    SearchLableLayout mSearchLableLayout;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    private ArticleLableAdapter adapter;
    private List<String> tags;
    /**
     * Last text reported by the search layout; null until the first onAutoSearch call.
     */
    private String keyword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_lable_main_layout;
    }

    @Override
    protected void customizeToolbar() {
        super.customizeToolbar();
        TextView endStr = getEndTextView();
        if (endStr != null) {
            endStr.setText("确定");
        }
    }

    @Override
    protected void onEndClick(View v) {
        // Returns whatever labels the layout holds at the moment of the tap, both the ones passed
        // in and any added from suggestions; RESULT_OK is set on every confirm, even when nothing
        // changed.
        Intent resultIntent = new Intent();
        resultIntent.putStringArrayListExtra(TAGS_EXTRA_KEY, mSearchLableLayout.getLables());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void initViews() {
        setupViews();
        setListeners();
    }

    @Override
    protected String getToolbarTitle() {
        return "添加标签";
    }

    /** 布局样式 */
    private void setupViews() {
        // Null when the caller passed no list; it is handed straight to setLables.
        tags = getIntent().getStringArrayListExtra(TAGS_EXTRA_KEY);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ArticleLableAdapter(this);
        mRecyclerView.setAdapter(adapter);
        // Starts with an empty suggestion list; setTags(null) is how this class clears it
        // everywhere.
        adapter.setTags(null);
        mSearchLableLayout.setLables(tags, false);
    }

    /** 成功事件回调 */
    @Override
    protected void onMessageEvent(DataEvent event) {
        //搜索出的标签
        if (event.getTag() == 0) {
            // This local list shadows the tags field, which keeps the starting labels.
            List<SearchTagData> tags = (List<SearchTagData>) event.getData();
            // Results are dropped if the box was emptied after the search was sent; for example,
            // typing "ru" and deleting it before the reply arrives leaves the list empty.
            if (keyword.equals("")) {
                adapter.setTags(null);
            } else {
                adapter.setTags(tags);
            }
        }
    }

    /** 错粗事件回调 */
    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        ToastUtil.showToast(this, event.getDisplayMessage());
    }

    /** set listeners */
    private void setListeners() {
        mSearchLableLayout.setAutoSearchListener(new SearchLableLayout.AutoSearchListener() {
            @Override
            public void onAutoSearch(String str) {
                keyword = str;
                // An empty box clears suggestions locally instead of searching for an empty
                // string.
                if (keyword.equals("")) {
                    adapter.setTags(null);
                } else {
                    getViewModel().search(keyword);
                }
            }
        });

        adapter.setTagClickListener(new ArticleLableAdapter.TagClickListener() {
            @Override
            public void onTagClick(String tag) {
                mSearchLableLayout.addLable(tag);
                // Suggestions are cleared once one is picked, so the list does not keep showing
                // matches for the old keyword.
                adapter.setTags(null);
            }
        });
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    /** start this activity */
    public static void start(Activity activity, ArrayList<String> tags, int requestCode) {
        // Launches for a result; the caller gets the edited list back in onActivityResult under
        // its own requestCode.
        Intent intent = new Intent(activity, ArticleLableActivity.class);
        intent.putStringArrayListExtra(TAGS_EXTRA_KEY, tags);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected String getPageName() {
        return "心得标签页";
    }
}
