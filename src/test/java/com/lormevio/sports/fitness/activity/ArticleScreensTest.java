/*
 * Exercises the article screens against stubbed routes: the article list, the article detail with
 * favouriting and commenting, writing and saving drafts from my articles, listing and deleting my
 * articles, and articles by tag. Every screen is started from a shared caller activity or from the
 * previous screen and picked up with rule.open. Assertions read the recorded request with
 * rule.take to check query parameters and bodies, and they read rows through row and text. The
 * shared ARTICLE JSON supplies the id a1 and the title that the rows are matched on.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.host;
import static com.lormevio.sports.fitness.ServerRule.next;
import static com.lormevio.sports.fitness.ServerRule.row;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.lormevio.sports.fitness.fragments.FindArticlesFragment;
import com.lormevio.sports.fitness.home.ui.ArticleListActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Articles (H1-H5): article list, article detail and comments, writing, my articles, articles by tag. */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    /**
     * Screens are started from this host and then opened with rule.open(caller, ...).
     */
    private Activity caller;

    /**
     * Id a1 is the one the detail, favourite and delete routes use, and the title is what rows are
     * matched against.
     */
    private static final String ARTICLE = "{\"id\":\"a1\",\"type\":1,\"title\":\"Stretching basics\",\"readCount\":7,\"userName\":\"Ann\"}";

    @Before
    public void setUp() {
        // Main-thread work is held so that rule.settle and the rule's clock decide when it runs.
        rule.holdMainThread();
        rule.signIn("tok");
        caller = host();
    }

    @Test
    public void articleListShowsTheArticlesAndOpensOneOnTap() throws Exception {
        rule.on("GET /articles", "{\"moments\":[" + ARTICLE + "],\"tags\":[]}");
        // No screen of the program starts this list (jobs.md H1); it is opened directly.
        ArticleListActivity list = rule.open(ArticleListActivity.class,
                new Intent(caller, ArticleListActivity.class));
        // The list asks with type=3, and tapping a row passes its id to the detail screen.
        assertEquals("3", rule.take("GET /articles").getRequestUrl().queryParameter("type"));
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        View row = row(recycler, 0);
        assertEquals("Stretching basics", text(row, R.id.titleTv));
        row.performClick();
        Intent next = next(list, ArticleDetailActivity.class);
        assertEquals("a1", next.getStringExtra(ArticleDetailActivity.EXTRA_MOMENT_ID));
    }

    @Test
    public void articleDetailFavouritesTheArticleAndItsCommentsPageTakesAComment() throws Exception {
        rule.on("GET /moments/a1", "{\"id\":\"a1\",\"type\":1,\"name\":\"Ann\",\"title\":\"Stretching basics\",\"createTime\":\"2024-03-01T08:00:00.000Z\","
                + "\"commentCount\":0,\"likeCount\":0,\"self\":false,\"favorited\":false,\"favoritesCount\":0}");
        rule.on("POST /favorites", "");
        rule.on("POST /moments/a1/comment", "{\"id\":\"c5\",\"userName\":\"Me\",\"content\":\"thanks\",\"createTime\":\"2024-03-01T10:00:00.000Z\"}");
        ArticleDetailActivity.start(caller, "a1");
        ArticleDetailActivity detail = rule.open(caller, ArticleDetailActivity.class);
        // The detail asks with commentCount=5; its common state view is hidden only after 1500 ms
        // on the rule's clock and a settle.
        assertEquals("5", rule.take("GET /moments/a1").getRequestUrl().queryParameter("commentCount"));
        rule.clock.advanceTimeBy(1500, TimeUnit.MILLISECONDS);
        rule.settle();
        assertEquals(View.GONE, detail.mCommonView.getVisibility());
        assertEquals("Ann", text(row(detail.mRecyclerView, 0), R.id.nameTv));

        detail.favoriteViewGroup.performClick();
        rule.settle();
        // Favouriting posts with type=1 and the article id as docId.
        HttpUrl favourite = rule.take("POST /favorites").getRequestUrl();
        assertEquals("1", favourite.queryParameter("type"));
        assertEquals("a1", favourite.queryParameter("docId"));

        detail.commentViewGroup.performClick();
        ArticleCommentActivity comments = rule.open(detail, ArticleCommentActivity.class);
        comments.commentEdit.setText("thanks");
        comments.sendTv.performClick();
        rule.settle();
        assertTrue(rule.take("POST /moments/a1/comment").getBody().readUtf8().contains("\"content\":\"thanks\""));
        // The sent comment is added to the list and appears at row 1, after the row at index 0.
        assertEquals("thanks", text(row(comments.mRecyclerView, 1), R.id.userContentTv));
    }

    @Test
    public void writingAnArticleFromMyArticlesPublishesTitleTextAndPickedTagThenTheListReloads() throws Exception {
        rule.on("GET /users", "{\"userId\":\"u1\",\"articleCount\":1}");
        rule.on("GET /users/u1/moments", "{\"moments\":[" + ARTICLE + "]}");
        rule.on("POST /articles", "");
        MyArticlesActivity.start(caller, "u1");
        MyArticlesActivity mine = rule.open(caller, MyArticlesActivity.class);
        assertNotNull(rule.take("GET /users/u1/moments"));
        // Row 0 of my articles holds the add button that opens the editor.
        row(mine.mRecyclerview, 0).findViewById(R.id.articles_add).performClick();
        EditArticleActivity edit = rule.open(mine, EditArticleActivity.class);
        edit.titleEdit.setText("My plan");
        edit.richEditor.getLastEdit().setText("Run every morning");

        // The test starts the label screen itself and passes the result back with receiveResult,
        // because activities built separately do not return results to each other on their own.
        ArticleLableActivity.start(edit, new ArrayList<String>(), 6);
        ArticleLableActivity labels = rule.open(edit, ArticleLableActivity.class);
        labels.mSearchLableLayout.addLable("running");
        labels.getEndTextView().performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());

        // Publishing sends the title, body text and chosen tag, finishes the editor and makes my
        // articles load its list again.
        edit.sendTv.performClick();
        rule.settle();
        String body = rule.take("POST /articles").getBody().readUtf8();
        assertTrue(body, body.contains("My plan") && body.contains("Run every morning") && body.contains("running"));
        assertTrue(edit.isFinishing());
        assertNotNull("my articles reloads after the publish", rule.take("GET /users/u1/moments"));
    }

    @Test
    public void myArticlesListsThePublishedArticlesWithTheirCount() throws Exception {
        rule.on("GET /users", "{\"userId\":\"u1\",\"articleCount\":1}");
        rule.on("GET /users/u1/moments", "{\"moments\":[" + ARTICLE + "]}");
        MyArticlesActivity.start(caller, "u1");
        MyArticlesActivity mine = rule.open(caller, MyArticlesActivity.class);
        HttpUrl url = rule.take("GET /users/u1/moments").getRequestUrl();
        // The list asks with momentType=1, and the title shows the articleCount of 1 in brackets.
        assertEquals("1", url.queryParameter("momentType"));
        assertEquals("我的心得(1)", mine.getTitle().toString());
        boolean shown = false;
        // All rows are scanned because row 0 holds the add button, and rows without a title view
        // are skipped.
        for (int i = 0; i < mine.mRecyclerview.getAdapter().getItemCount(); i++) {
            TextView title = row(mine.mRecyclerview, i).findViewById(R.id.articles_title);
            shown |= title != null && "Stretching basics".contentEquals(title.getText());
        }
        assertTrue(shown);
    }

    @Test
    public void articlesByTagAsksForThatTagAndShowsTheArticles() throws Exception {
        rule.on("GET /articles", "{\"moments\":[" + ARTICLE + "]}");
        FindArticleByTagActivity.start(caller, "t9", "Yoga");
        FindArticleByTagActivity byTag = rule.open(caller, FindArticleByTagActivity.class);
        HttpUrl url = rule.take("GET /articles").getRequestUrl();
        // The tag id goes out as tagId, alongside type=2.
        assertEquals("t9", url.queryParameter("tagId"));
        assertEquals("2", url.queryParameter("type"));
        // The articles appear in the first fragment hosted by the screen.
        FindArticlesFragment page = (FindArticlesFragment) byTag.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Stretching basics", text(row((RecyclerView) page.getView().findViewById(R.id.articles_recyclerview), 0), R.id.titleTv));
    }

    @Test
    public void aDraftSavedFromMyArticlesIsListedThereAsADraft() throws Exception {
        rule.on("GET /users", "{\"userId\":\"u1\",\"articleCount\":0}");
        rule.on("GET /users/u1/moments", "{\"moments\":[]}");
        MyArticlesActivity.start(caller, "u1");
        MyArticlesActivity mine = rule.open(caller, MyArticlesActivity.class);
        row(mine.mRecyclerview, 0).findViewById(R.id.articles_add).performClick();
        EditArticleActivity edit = rule.open(mine, EditArticleActivity.class);
        edit.titleEdit.setText("Half done");
        // Saving keeps the text as a draft and closes the editor; my articles then lists it with
        // the draft prefix added to its title.
        edit.saveTv.performClick();
        rule.settle();
        assertTrue(edit.isFinishing());
        boolean listed = false;
        for (int i = 0; i < mine.mRecyclerview.getAdapter().getItemCount(); i++) {
            TextView title = row(mine.mRecyclerview, i).findViewById(R.id.articles_title);
            listed |= title != null && "草稿：Half done".contentEquals(title.getText());
        }
        assertTrue(listed);
    }

    @Test
    public void deletingAPublishedArticleFromItsSwipeMenuAsksFirstAndLowersTheCount() throws Exception {
        rule.on("GET /users", "{\"userId\":\"u1\",\"articleCount\":1}");
        rule.on("GET /users/u1/moments", "{\"moments\":[" + ARTICLE + "]}");
        rule.on("DELETE /moments/a1", "");
        MyArticlesActivity.start(caller, "u1");
        MyArticlesActivity mine = rule.open(caller, MyArticlesActivity.class);
        View remove = null;
        // The remove control belongs to the row whose title matches, and the search stops at the
        // first match.
        for (int i = 0; remove == null && i < mine.mRecyclerview.getAdapter().getItemCount(); i++) {
            View row = row(mine.mRecyclerview, i);
            TextView title = row.findViewById(R.id.articles_title);
            if (title != null && "Stretching basics".contentEquals(title.getText())) {
                remove = row.findViewById(R.id.articles_remove);
            }
        }
        // The delete is sent only after the dialog is confirmed, and the title then drops its
        // count.
        remove.performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
        assertNotNull(rule.take("DELETE /moments/a1"));
        assertEquals("我的心得", mine.getTitle().toString());
    }
}
