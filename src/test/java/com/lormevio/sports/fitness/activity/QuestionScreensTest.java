/*
 * Covers the question screens: the list of all questions, a question with its answers, an answer's
 * detail and writing or editing an answer. Each test stubs the server replies, opens screens
 * through their static starters from the host, and taps through to check both the requests and the
 * labels shown. openQuestion registers the question and its answers and opens the question screen,
 * so tests add their other stubs around that call. rule.open(x, Y) opens the screen Y that x
 * started.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.host;
import static com.lormevio.sports.fitness.ServerRule.row;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Questions and answers (H6-H8): all questions, a question with its answers, answer detail, writing an answer. */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    private Activity caller;

    /**
     * One question with one answer, not favourited and with no favourites; the edit test derives
     * its own-answer variant by inserting myAnswerId before "favorited".
     */
    private static final String QUESTION = "{\"id\":\"q1\",\"title\":\"How to start running?\",\"description\":\"slowly\","
            + "\"answersCount\":1,\"favorited\":false,\"favoritesCount\":0}";
    /**
     * One answer by Bob with 4 likes, shown on row 1 of the question screen.
     */
    private static final String ANSWERS = "[{\"id\":\"an1\",\"userName\":\"Bob\",\"createTime\":\"2024-03-01T08:00:00.000Z\","
            + "\"answerShortContent\":\"Walk first\",\"liked\":false,\"likeCount\":4,\"commentCount\":0}]";

    @Before
    public void setUp() {
        rule.holdMainThread();
        rule.signIn("tok");
        caller = host();
    }

    private QuestionListActivity openQuestion() {
        rule.on("GET /questions/q1", QUESTION);
        rule.on("GET /questions/q1/answers", ANSWERS);
        QuestionListActivity.launch(caller, "q1");
        return rule.open(caller, QuestionListActivity.class);
    }

    @Test
    public void allQuestionsOpensAQuestionWhoseAnswersShowAndWhichCanBeFavourited() throws Exception {
        rule.on("GET /questions", "[" + QUESTION + "]");
        rule.on("GET /questions/q1", QUESTION);
        rule.on("GET /questions/q1/answers", ANSWERS);
        rule.on("POST /favorites", "");
        AllQuestionActivity.start(caller);
        AllQuestionActivity all = rule.open(caller, AllQuestionActivity.class);
        View row = row(all.mRecyclerView, 0);
        assertEquals("How to start running?", text(row, R.id.titleTv));

        row.performClick();
        QuestionListActivity question = rule.open(all, QuestionListActivity.class);
        assertEquals(View.GONE, question.mCommonView.getVisibility());
        // Row 0 holds the question itself and answers start at row 1.
        assertEquals("How to start running?", text(row(question.mRecyclerView, 0), R.id.titleTv));
        assertEquals("Walk first", text(row(question.mRecyclerView, 1), R.id.contentTv));
        // This is the write label shown when the question has no myAnswerId; the edit test checks
        // the other label.
        assertEquals("发表回答", question.writeAnswerTv.getText().toString());

        question.favoriteViewGroup.performClick();
        rule.settle();
        HttpUrl favourite = rule.take("POST /favorites").getRequestUrl();
        // The favourite is sent as query parameters: type 2 with the question id as docId.
        assertEquals("2", favourite.queryParameter("type"));
        assertEquals("q1", favourite.queryParameter("docId"));
        // The favourites count goes from the stubbed 0 to 1, and the label keeps its leading
        // space.
        assertEquals(" 收藏话题(1)", question.favoriteTv.getText().toString());
    }

    @Test
    public void likingAnAnswerTheServerHasAsLikedAlreadyShowsItLiked() throws Exception {
        // Code 2036 is treated as the answer being liked already, so the count still rises from 4
        // to 5 although the request failed.
        rule.on("POST /moments/an1/like", 400, "{\"code\":2036,\"msg\":\"already liked\"}");
        QuestionListActivity question = openQuestion();
        row(question.mRecyclerView, 1).findViewById(R.id.likeViewGroup).performClick();
        rule.settle();
        assertNotNull(rule.take("POST /moments/an1/like"));
        assertEquals("5", text(row(question.mRecyclerView, 1), R.id.likeTv));
    }

    @Test
    public void answerDetailShowsTheAnswerAndALikeGoesBackToTheList() throws Exception {
        rule.on("GET /moments/an1", "{\"id\":\"an1\",\"type\":5,\"name\":\"Bob\",\"title\":\"How to start running?\",\"questionId\":\"q1\","
                + "\"createTime\":\"2024-03-01T08:00:00.000Z\",\"commentCount\":0,\"likeCount\":4,\"liked\":false,\"self\":false}");
        rule.on("POST /moments/an1/like", "");
        // Request code 1000 and list position 3; the position must come back in the result.
        AnswerDetailActivity.start(caller, 1000, 3, "an1");
        AnswerDetailActivity answer = rule.open(caller, AnswerDetailActivity.class);
        // The detail is checked only after moving the rule's clock 1.5 seconds and settling.
        rule.clock.advanceTimeBy(1500, TimeUnit.MILLISECONDS);
        rule.settle();
        assertEquals(View.GONE, answer.mCommonView.getVisibility());
        assertEquals("How to start running?", text(row(answer.mRecyclerView, 0), R.id.titleTv));

        answer.likeViewGroup.performClick();
        rule.settle();
        assertNotNull(rule.take("POST /moments/an1/like"));
        answer.onBackPressed();
        Intent result = shadowOf(answer).getResultIntent();
        assertTrue(result.getBooleanExtra(AnswerDetailActivity.LIKED_KEY, false));
        assertEquals(3, result.getIntExtra(AnswerDetailActivity.POSITION_KEY, -1));
    }

    @Test
    public void writingAnAnswerPostsItAndTheQuestionReloads() throws Exception {
        rule.on("POST /questions/q1/answers", "");
        QuestionListActivity question = openQuestion();
        // Takes the first question load now, so the take at the end proves that a second load
        // happened after posting.
        assertNotNull(rule.take("GET /questions/q1"));
        question.writeAnswerViewGroup.performClick();
        WriteAnswerActivity write = rule.open(question, WriteAnswerActivity.class);
        // The answer text goes into the rich editor's last edit field.
        write.richEditor.getLastEdit().setText("Start with ten minutes");
        write.sendTv.performClick();
        rule.settle();
        String body = rule.take("POST /questions/q1/answers").getBody().readUtf8();
        // The answer is posted as JSON with a markdownContent field carrying the text.
        assertTrue(body, body.contains("\"markdownContent\"") && body.contains("Start with ten minutes"));
        assertTrue(write.isFinishing());
        assertNotNull("the question reloads with the new answer", rule.take("GET /questions/q1"));
    }

    @Test
    public void editingTheOwnAnswerLoadsItAndSendsItWithItsVersion() throws Exception {
        rule.on("GET /questions/q1", QUESTION.replace("\"favorited\"", "\"myAnswerId\":\"an1\",\"favorited\""));
        rule.on("GET /questions/q1/answers", ANSWERS);
        // The loaded answer carries version 3, and the PUT must send that same version back with
        // the content.
        rule.on("GET /answers/an1", "{\"markdownContent\":\"Walk first\",\"version\":3}");
        rule.on("PUT /answers/an1", "");
        QuestionListActivity.launch(caller, "q1");
        QuestionListActivity question = rule.open(caller, QuestionListActivity.class);
        assertEquals("编辑回答", question.writeAnswerTv.getText().toString());
        question.writeAnswerViewGroup.performClick();
        WriteAnswerActivity write = rule.open(question, WriteAnswerActivity.class);
        assertEquals(View.GONE, write.mCommonView.getVisibility());
        assertTrue(write.richEditor.getLastEdit().getText().toString().contains("Walk first"));
        write.sendTv.performClick();
        rule.settle();
        String body = rule.take("PUT /answers/an1").getBody().readUtf8();
        assertTrue(body, body.contains("\"version\":3") && body.contains("Walk first"));
        assertTrue(write.isFinishing());
    }
}
