/*
 * Robolectric tests of the custom-plan questionnaire and its result screen. The first test answers
 * a one-question exam, moves on to the training choices and submits. It then checks the posted
 * profile and that the result screen receives the server's report as a parcel. The second test
 * hands a report straight to the result screen and checks its fields and the jump to the training
 * tab. The tall screen qualifier gives the lists room to lay out their rows, so rows can be found
 * by position, and io work runs on the rule's clock.
 */
package com.lormevio.sports.fitness.guide.ui;

import static com.lormevio.sports.fitness.ServerRule.host;
import static com.lormevio.sports.fitness.ServerRule.next;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.guide.data.BodyReportV2;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Area D: the custom-plan questionnaire and its result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GuideTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    /**
     * The launching activity, used to start both screens under test.
     */
    private Activity host;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> rule.clock);
        rule.holdMainThread();
        rule.signIn("guide-token");
        host = host();
    }

    /**
     * Returns the view of the answer row at an adapter position. The holder exists only if that
     * row was laid out, so a missing row fails with a null pointer.
     */
    private static View answer(Activity guide, int position) {
        RecyclerView answers = guide.findViewById(R.id.questionRecyclerView);
        return answers.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void answersAndTrainingChoicesAreSavedAndTheBodyReportOpens() throws Exception {
        // The exam stub has one question at position 4 with two answers, and exactly one choice in
        // each training list, so the posted body can only hold those choices.
        rule.on("GET /v3/profiles/exam", "{\"questionList\":[{\"title\":\"How often do you train?\",\"position\":4,"
                + "\"answers\":[{\"key\":\"Never\",\"value\":1,\"id\":\"q1\"},{\"key\":\"Weekly\",\"value\":2,\"id\":\"q2\"}]}],"
                + "\"intensityList\":[{\"key\":\"Easy\",\"value\":1,\"id\":\"i1\"}],\"templateList\":[{\"key\":\"Slim\",\"value\":1,\"id\":\"t1\"}],"
                + "\"positionList\":[{\"key\":\"Abs\",\"value\":3,\"id\":\"p3\"}],\"equipmentList\":[{\"key\":\"None\",\"value\":0,\"id\":\"e0\"}]}");
        rule.on("POST /v3/profiles", "{\"name\":\"Ann\",\"score\":80,\"shape\":20.5,\"bmi\":21,\"basalMetabolism\":1300}");
        CustomGuideActivity.start(host);
        CustomGuideActivity guide = rule.openParcelled(CustomGuideActivity.class);

        assertEquals("How often do you train?", text(guide, R.id.tv_step_tip));
        // Picks the second answer, at adapter position 1. The posted body must later carry
        // question position 4 with index 2 for this pick.
        answer(guide, 1).performClick();
        guide.findViewById(R.id.custom_submit_common).performClick();
        rule.settle();
        // The first submit moves to the training choices, whose list must now exist. The second
        // submit posts the profile.
        assertTrue(guide.findViewById(R.id.trainRecyclerView) != null);
        guide.findViewById(R.id.custom_submit_common).performClick();
        rule.settle();

        String body = rule.take("POST /v3/profiles").getBody().readUtf8();
        // The body must hold the only template's id, the only body part's value 3 in positions,
        // and the answer entry.
        assertTrue(body, body.contains("\"templateId\":\"t1\"") && body.contains("\"positions\":[3]")
                && body.contains("\"position\":4,\"index\":2"));
        // The result screen is started with the server's report under the key BodyReport, and the
        // questionnaire finishes.
        Intent result = next(guide, CustomResultActivity.class);
        assertEquals("Ann", ((BodyReportV2) result.getParcelableExtra("BodyReport")).getName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void bodyReportShowsTheScoresAndStartsTheTrainingTab() throws Exception {
        // Six body-part scores, A to F, are given so the first and last can be matched to their
        // views.
        BodyReportV2 report = new Gson().fromJson("{\"name\":\"Ann\",\"shape\":20.5,\"shapeDesc\":\"Fine\",\"bmi\":21,"
                + "\"bmiDesc\":\"Normal\",\"basalMetabolism\":1300,\"positionScoreList\":[{\"name\":\"Neck\",\"scoreDesc\":\"A\"},"
                + "{\"name\":\"Chest\",\"scoreDesc\":\"B\"},{\"name\":\"Core\",\"scoreDesc\":\"C\"},{\"name\":\"Abs\",\"scoreDesc\":\"D\"},"
                + "{\"name\":\"Legs\",\"scoreDesc\":\"E\"},{\"name\":\"Flex\",\"scoreDesc\":\"F\"}]}", BodyReportV2.class);
        CustomResultActivity.start(host, report);
        CustomResultActivity result = rule.openParcelled(CustomResultActivity.class);

        assertEquals("Ann", text(result, R.id.tv_user_name));
        assertEquals("21", text(result, R.id.tv_bmi_score));
        assertEquals("Normal", text(result, R.id.tv_bmi_score_result));
        // The overall function field shows the first score, and the flexibility tip shows the last
        // part's name.
        assertEquals("A", text(result, R.id.tv_function_all));
        assertEquals("Flex", text(result, R.id.tv_function_flexible_tips));
        result.findViewById(R.id.custom_submit_common).performClick();
        Intent home = next(result, HomeActivity.class);
        // The button must start HomeActivity with the training-tab flag set.
        assertTrue(home.getBooleanExtra("UserTrain_Tag", false));
    }
}
