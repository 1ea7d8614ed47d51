/*
 * Checks the favourites list and the search screen against canned server answers. Each test signs
 * in, opens the screen from a plain host activity through the rule, and settles the held main
 * thread before reading views or recorded requests. Search results come from two fragments in a
 * view pager: the lesson page searches first, and the user page searches only when its tab is
 * selected. Following a found user updates that row in place.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.host;
import static com.lormevio.sports.fitness.ServerRule.next;
import static com.lormevio.sports.fitness.ServerRule.row;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My favourites (H9) and the search screen (H10). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesAndSearchTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    /**
     * The activity that starts each screen. The rule's open then turns the started intent into the
     * screen under test.
     */
    private Activity caller;

    @Before
    public void setUp() {
        rule.holdMainThread();
        rule.signIn("tok");
        caller = host();
    }

    @Test
    public void favouriteArticlesAreListedAndOpenTheArticle() throws Exception {
        rule.on("GET /favorites/articles", "[{\"id\":\"f1\",\"articleId\":\"a1\",\"title\":\"Stretching basics\",\"userName\":\"Ann\",\"readCount\":7,\"deleted\":false}]");
        MyFavoriteActivity.start(caller);
        MyFavoriteActivity favourites = rule.open(caller, MyFavoriteActivity.class);
        // The favourites page asks for 20 articles per request.
        assertEquals("20", rule.take("GET /favorites/articles").getRequestUrl().queryParameter("count"));
        // The article list lives in the first fragment, so its views are reached through that
        // fragment rather than the activity.
        Fragment page = favourites.getSupportFragmentManager().getFragments().get(0);
        assertEquals(View.GONE, page.getView().findViewById(R.id.mCommonView).getVisibility());
        View row = row((RecyclerView) page.getView().findViewById(R.id.mRecyclerView), 0);
        assertEquals("Stretching basics", text(row, R.id.titleTv));
        row.performClick();
        Intent next = next(favourites, ArticleDetailActivity.class);
        // The detail screen gets the favourite's articleId a1, not its own id f1.
        assertEquals("a1", next.getStringExtra(ArticleDetailActivity.EXTRA_MOMENT_ID));
    }

    @Test
    public void searchFindsLessonsFirstThenUsersOnTheirTabAndFollowsOne() throws Exception {
        // The lesson search returns no items, so the test only checks that the keyword reached the
        // server.
        rule.on("GET /lessons/list", "{\"items\":[],\"page\":0,\"currentPage\":0}");
        rule.on("GET /users/list", "{\"items\":[{\"userId\":\"u5\",\"userName\":\"Dora\",\"followStatus\":0}],\"page\":1,\"currentPage\":0}");
        rule.on("POST /users/u5/follow", "");
        SearchActivity.launch(caller);
        SearchActivity search = rule.open(caller, SearchActivity.class);
        search.searchEdit.setText("run");
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search action moves the clock 50 ms and settles before the result pages are shown.
        rule.clock.advanceTimeBy(50, TimeUnit.MILLISECONDS);
        rule.settle();
        // The result pages are laid out once shown; the page searches on its retry 200 ms later.
        rule.clock.advanceTimeBy(200, TimeUnit.MILLISECONDS);
        rule.settle();
        HttpUrl lessons = rule.take("GET /lessons/list").getRequestUrl();
        assertEquals("run", lessons.queryParameter("text"));

        // Only switching to the second page sends the user search, with the same keyword.
        search.viewpage.setCurrentItem(1);
        rule.settle();
        assertEquals("run", rule.take("GET /users/list").getRequestUrl().queryParameter("text"));
        Fragment users = search.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = users.getView().findViewById(R.id.search_result_recyclerview);
        assertEquals("Dora", text(row(list, 0), R.id.username));
        // The follow button sends the POST for u5, and after settling the same row's button shows
        // the followed label instead of the follow action.
        row(list, 0).findViewById(R.id.user_follow_state).performClick();
        rule.settle();
        assertNotNull(rule.take("POST /users/u5/follow"));
        assertEquals("已关注", text(row(list, 0), R.id.user_follow_state));
    }
}
