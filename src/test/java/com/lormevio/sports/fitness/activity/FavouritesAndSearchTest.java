package com.lormevio.sports.fitness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** My favourites (H9) and the search screen (H10). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesAndSearchTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    /** Main-thread work of the screens, run by {@link #settle()} once their windows are attached, as on a device. */
    private final TestScheduler main = new TestScheduler();
    private Activity caller;

    @Before
    public void setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> main);
        rule.signIn("tok");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void settle() {
        ShadowLooper.idleMainLooper();
        main.triggerActions();
    }

    private <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    private static View rowAt(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void favouriteArticlesAreListedAndOpenTheArticle() throws Exception {
        rule.on("GET /favorites/articles", "[{\"id\":\"f1\",\"articleId\":\"a1\",\"title\":\"Stretching basics\",\"userName\":\"Ann\",\"readCount\":7,\"deleted\":false}]");
        MyFavoriteActivity.start(caller);
        MyFavoriteActivity favourites = open(caller, MyFavoriteActivity.class);
        assertEquals("20", rule.take("GET /favorites/articles").getRequestUrl().queryParameter("count"));
        Fragment page = favourites.getSupportFragmentManager().getFragments().get(0);
        assertEquals(View.GONE, page.getView().findViewById(R.id.mCommonView).getVisibility());
        View row = rowAt((RecyclerView) page.getView().findViewById(R.id.mRecyclerView), 0);
        assertEquals("Stretching basics", text(row, R.id.titleTv));
        row.performClick();
        Intent next = shadowOf(favourites).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a1", next.getStringExtra(ArticleDetailActivity.EXTRA_MOMENT_ID));
    }

    @Test
    public void searchFindsLessonsFirstThenUsersOnTheirTabAndFollowsOne() throws Exception {
        rule.on("GET /lessons/list", "{\"items\":[],\"page\":0,\"currentPage\":0}");
        rule.on("GET /users/list", "{\"items\":[{\"userId\":\"u5\",\"userName\":\"Dora\",\"followStatus\":0}],\"page\":1,\"currentPage\":0}");
        rule.on("POST /users/u5/follow", "");
        SearchActivity.launch(caller);
        SearchActivity search = open(caller, SearchActivity.class);
        search.searchEdit.setText("run");
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        rule.clock.advanceTimeBy(50, TimeUnit.MILLISECONDS);
        settle();
        // The result pages are laid out once shown; the page searches on its retry 200 ms later.
        rule.clock.advanceTimeBy(200, TimeUnit.MILLISECONDS);
        settle();
        HttpUrl lessons = rule.take("GET /lessons/list").getRequestUrl();
        assertEquals("run", lessons.queryParameter("text"));

        search.viewpage.setCurrentItem(1);
        settle();
        assertEquals("run", rule.take("GET /users/list").getRequestUrl().queryParameter("text"));
        Fragment users = search.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = users.getView().findViewById(R.id.search_result_recyclerview);
        assertEquals("Dora", text(rowAt(list, 0), R.id.username));
        rowAt(list, 0).findViewById(R.id.user_follow_state).performClick();
        settle();
        assertNotNull(rule.take("POST /users/u5/follow"));
        assertEquals("已关注", text(rowAt(list, 0), R.id.user_follow_state));
    }
}
