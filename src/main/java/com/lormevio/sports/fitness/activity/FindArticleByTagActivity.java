/*
 * Shows the articles for one tag in a FindArticlesFragment, using the tag name from the intent as
 * the toolbar title; initViews adds the fragment once and marks it visible.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.fragments.FindArticlesFragment;

public class FindArticleByTagActivity extends IBaseActivity {

    private static final String EXTRA_TAG = "Find_Article_Tag";
    private static final String EXTRA_NAME = "Find_Article_Name";

    private FindArticlesFragment articlesFragment = null;
    private String tag = "";
    private String name = "";

    @Override
    protected String getPageName() {
        return "心得标签页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_article_main_layout;
    }

    @Override
    protected void handleIntent(Intent intent) {
        tag = getIntent().getStringExtra(EXTRA_TAG);
        name = getIntent().getStringExtra(EXTRA_NAME);
    }

    @Override
    protected String getToolbarTitle() {
        // getStringExtra returns null for a missing extra, so this title can be null.
        return name;
    }

    @Override
    protected void initViews() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // EXTRA_TAG serves as both the intent key and the fragment tag. When the activity is
        // recreated, the FragmentManager restores the fragment, and finding it by tag avoids
        // adding a second copy.
        articlesFragment = (FindArticlesFragment) supportFragmentManager.findFragmentByTag(EXTRA_TAG);
        if (articlesFragment == null) {
            articlesFragment = FindArticlesFragment.newInstance(tag, name);
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.contentView, articlesFragment, EXTRA_TAG)
                    .show(articlesFragment)
                    .commit();
        }
        // Runs for both a new and a restored fragment, so either one is told it is visible.
        articlesFragment.onTabVisibilityChanged(true);
    }

    public static void start(Context context, String tag, String name) {
        Intent intent = new Intent(context, FindArticleByTagActivity.class);
        intent.putExtra(EXTRA_TAG, tag);
        intent.putExtra(EXTRA_NAME, name);
        context.startActivity(intent);
    }
}
