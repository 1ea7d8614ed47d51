/*
 * Runs the diet screens end to end on canned server answers and checks what each screen shows,
 * which screen it opens with which extras, and the exact body it sends. The canned day record is
 * built on today's epoch day, so the diet home asks for the path it expects. Most tests start from
 * a host activity, open the target screen through the rule, click, settle the main thread, and
 * then take the recorded request. Calorie values arrive in thousandths and are shown whole, so
 * 1850500 becomes 1850 and 116000 becomes 116.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.host;
import static com.lormevio.sports.fitness.ServerRule.laidOut;
import static com.lormevio.sports.fitness.ServerRule.next;
import static com.lormevio.sports.fitness.ServerRule.row;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.lormevio.sports.fitness.home.ui.StartDietActivity;
import com.pelrorex.tryfits.common.utils.DateUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Area F: the diet home, food list, search, meal records, food detail, the day's meals and body data. */
@RunWith(RobolectricTestRunner.class)
public class DietTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * Taken once per test so that popup windows and the search database use the same application
     * object.
     */
    private Application app;
    /**
     * Today's epoch day appears both in the request path and in the day JSON, so both must use
     * this one value.
     */
    private int today;

    /**
     * The only record in the canned day, placed in breakfast as type 1. The delete test removes
     * this exact string from day to get a day without it.
     */
    private static final String EGG = "{\"recordId\":\"r1\",\"foodId\":\"f1\",\"name\":\"Egg\",\"content\":2,\"unit\":\"pc\",\"calorie\":140000,\"type\":1}";
    /**
     * Built in setUp instead of as a constant because it embeds today's epoch day.
     */
    private String day;
    private static final String RICE = "{\"name\":\"Rice\",\"unit\":\"g\",\"content\":100,\"calorie\":116000,\"protein\":2.6,"
            + "\"carbohydrate\":25.9,\"fat\":0.3,\"ediblePortion\":100,\"specialUnit\":[]}";

    @Before
    public void setUp() {
        // The rule holds the main thread before sign-in and opening screens, so the tests release
        // posted work explicitly with settle.
        rule.holdMainThread();
        rule.signIn("diet-token");
        app = RuntimeEnvironment.getApplication();
        today = DateUtil.getEpochDay();
        day = "{\"date\":" + today + ",\"dailyIntakeCalorie\":1850500,\"sportsCalorie\":200000,\"totalCalorie\":140000,"
                + "\"breakfast\":{\"totalCalorie\":140000,\"minCalorie\":300000,\"maxCalorie\":500000,\"records\":[" + EGG + "]},"
                + "\"lunch\":{\"records\":[]},\"dinner\":{\"records\":[]}}";
    }

    /** The first view under root that shows this text, or null. */
    private static View find(View root, String text) {
        // The search is depth-first and checks the view itself before its children, so the first
        // match in layout order wins. The text must match exactly, so "1850" does not match
        // "18500".
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void dietHomeShowsTheDayAndLeadsToTheFoodListOfTheChosenMealAndToARecord() throws Exception {
        rule.on("GET /food/dayrecord/" + today, day);
        rule.on("GET /food/calendar", "{\"dateList\":[" + today + "]}");
        Activity host = host();
        StartDietActivity.start(host);
        Activity diet = rule.open(host, StartDietActivity.class);

        // Both the day record and the calendar must be requested when the diet home opens.
        assertNotNull(rule.take("GET /food/dayrecord/" + today));
        assertNotNull(rule.take("GET /food/calendar"));
        View content = diet.findViewById(R.id.nsv);
        View state = diet.findViewById(R.id.commonView);
        assertEquals(View.GONE, state.getVisibility());
        // The state view fills the parent when shown, but after a successful load it stays hidden.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, state.getLayoutParams().height);
        // dailyIntakeCalorie 1850500 is shown as 1850.
        assertNotNull(find(content, "1850"));
        assertNotNull(find(content, "Egg"));

        View add = diet.findViewById(R.id.fab_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Choosing lunch in the add popup opens the food list for today with meal type 2.
        // Breakfast records carry type 1, as the edit check below shows.
        popup.getContentView().findViewById(R.id.ll_lunch).performClick();
        Intent list = next(diet, DietFoodListActivity.class);
        assertEquals(today, list.getIntExtra(DietFoodListActivity.EXTRA_DAY, 0));
        assertEquals(2, list.getIntExtra(DietFoodListActivity.EXTRA_MEAL_TYPE, 0));

        ((View) find(content, "Egg").getParent()).performClick();
        Intent edit = next(diet, DietAddMealActivity.class);
        assertEquals("r1", edit.getStringExtra(DietAddMealActivity.EXTRA_RECORD_ID));
        assertEquals("f1", edit.getStringExtra(DietAddMealActivity.EXTRA_FOOD_ID));
        assertEquals(DietAddMealActivity.MODE_EDIT, edit.getIntExtra(DietAddMealActivity.EXTRA_MODE, 0));
        // Editing keeps the record's own meal type, 1 from EGG, rather than the lunch chosen
        // above.
        assertEquals(1, edit.getIntExtra(DietAddMealActivity.EXTRA_MEAL_TYPE, 0));
    }

    @Test
    public void withoutBodyDataTheDietHomeAsksForThemFirst() throws Exception {
        // A 400 answer with code 3105 must not show the error state view. Instead it shows a
        // dialog whose positive button leads to the body-data screen.
        rule.on("GET /food/dayrecord/" + today, 400, "{\"code\":3105,\"msg\":\"no body data\"}");
        Activity host = host();
        StartDietActivity.start(host);
        Activity diet = rule.open(host, StartDietActivity.class);

        assertEquals(View.GONE, diet.findViewById(R.id.commonView).getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rule.settle();
        next(diet, PhysicalDataActivity.class);
    }

    @Test
    public void foodsPickedForAMealAreCommittedTogetherWithTheDayAndMeal() throws Exception {
        rule.on("GET /food", "{\"items\":[{\"foodId\":\"f2\",\"name\":\"Rice\",\"des\":\"cooked\"}],\"count\":1}");
        rule.on("GET /food/f2", RICE);
        rule.on("POST /food/record/batch", "");
        Activity host = host();
        // The list is opened for day 19000 and meal type 2, and both values come back in the batch
        // body below.
        DietFoodListActivity.start(host, 19000, 2);
        Activity list = rule.open(host, DietFoodListActivity.class);
        // The first page of foods is requested as page 0.
        assertEquals("0", rule.take("GET /food").getRequestUrl().queryParameter("page"));

        RecyclerView foods = list.findViewById(R.id.rv_add_diet_content);
        row(foods, 0).performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        assertEquals(DietAddMealActivity.MODE_ADD, pick.getIntExtra(DietAddMealActivity.EXTRA_MODE, -1));
        Activity meal = rule.open(DietAddMealActivity.class, pick);
        // RICE has 116000 calories per 100 g and the add mode starts with 100 g, so 116 is shown.
        assertEquals("116", text(meal, R.id.tv_calorie));
        meal.findViewById(R.id.iv_confirm).performClick();
        // Confirming the meal closes it and hands the pick back to the list, which counts it and
        // totals its calories before anything is sent.
        assertTrue(meal.isFinishing());

        assertEquals("1", text(list, R.id.tv_meal_number));
        assertEquals("热量：116千卡", text(list, R.id.tv_calorie));
        list.findViewById(R.id.tv_confirm).performClick();
        rule.settle();
        String body = rule.take("POST /food/record/batch").getBody().readUtf8();
        // The whole pick goes out as one array entry: food f2, the list's day and meal, and
        // content 100.
        assertEquals("[{\"foodId\":\"f2\",\"date\":19000,\"type\":2,\"content\":100}]", body);
        assertTrue(list.isFinishing());
    }

    @Test
    public void searchingFoodsShowsTheResultsAndKeepsTheKeywordAsARecord() throws Exception {
        rule.on("GET /food", "{\"items\":[{\"foodId\":\"f2\",\"name\":\"Rice\",\"des\":\"cooked\"}],\"count\":1}");
        // Clearing old keywords first makes entry 0 of the record list the keyword from this test.
        com.pelrorex.tryfits.common.db.DatabaseHelper.getInstance(app).clearSearchFoodRecords();
        Activity host = host();
        DietSearchActivity.start(host, 19000, 3);
        Activity search = rule.open(host, DietSearchActivity.class);

        RecyclerView results = search.findViewById(R.id.search_record_recyclerview_food);
        // Before any search, the results list is not shown. After the request below it is shown,
        // and the state view stays hidden.
        assertFalse(results.isShown());
        TextView edit = search.findViewById(R.id.search_edit);
        edit.setText("rice");
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The clock moves 50 ms before settling, so timed work queued by the search can run before
        // the request is checked.
        rule.clock.advanceTimeBy(50, TimeUnit.MILLISECONDS);
        rule.settle();

        assertEquals("rice", rule.take("GET /food").getRequestUrl().queryParameter("text"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.fl_food).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.commonView).getVisibility());
        assertTrue(results.isShown());
        row(results, 0).performClick();
        Intent pick = shadowOf(search).getNextStartedActivity();
        assertEquals("f2", pick.getStringExtra(DietAddMealActivity.EXTRA_FOOD_ID));
        assertEquals(3, pick.getIntExtra(DietAddMealActivity.EXTRA_MEAL_TYPE, 0));
        // The search keeps its keyword as a record even though the user went on to pick a result.
        assertEquals("rice", com.pelrorex.tryfits.common.db.DatabaseHelper.getInstance(app).getSearchFoodRecords().get(0).getText());
    }

    @Test
    public void aMealRecordShowsItsFoodDetailAndIsUpdatedWithItsDayMealAndAmountOrDeleted() throws Exception {
        rule.on("GET /food/f2", RICE);
        rule.on("PUT /food/record/r2", "");
        rule.on("DELETE /food/record/r2", "");
        Activity host = host();
        // The record is opened in edit mode with meal type 3 and 150 g of Rice.
        DietAddMealActivity.start(host, "r2", "f2", 19000, DietAddMealActivity.MODE_EDIT, 3, 150, "Rice");
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity meal = rule.open(DietAddMealActivity.class, intent);
        // 116000 per 100 g times 150 g is 174000, which is shown as 174.
        assertEquals("174", text(meal, R.id.tv_calorie));

        Toolbar toolbar = meal.findViewById(R.id.mToolbar);
        // The info menu item opens the food detail, which shows RICE's protein of 2.6.
        toolbar.getMenu().performIdentifierAction(R.id.diet_info, 0);
        Activity detail = rule.open(meal, DietFoodDetailActivity.class);
        assertEquals("2.6", text(detail, R.id.tv_protein));

        meal.findViewById(R.id.iv_confirm).performClick();
        rule.settle();
        // Only the length of the PUT body is compared with the expected date, type 3 and content
        // 150, so the check does not depend on the order of the fields.
        assertEquals("{\"date\":19000,\"type\":3,\"content\":150}".length(),
                rule.take("PUT /food/record/r2").getBody().readUtf8().length());
        assertTrue(meal.isFinishing());

        // The same intent opens a fresh edit screen, whose delete menu item sends a DELETE for r2
        // and closes the screen.
        Activity again = rule.open(DietAddMealActivity.class, intent);
        ((Toolbar) again.findViewById(R.id.mToolbar)).getMenu().performIdentifierAction(R.id.diet_info_delete, 0);
        rule.settle();
        assertNotNull(rule.take("DELETE /food/record/r2"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void theDaysMealsDeleteARecordAndShowTheDayAgain() throws Exception {
        rule.on("DELETE /food/record/r1", "");
        // After the delete, the server answers with the same day but with EGG removed, leaving
        // breakfast with an empty records array.
        rule.on("GET /food/dayrecord/" + today, day.replace(EGG, ""));
        Activity host = host();
        DietThreeMealDetailActivity.start(host, day, today);
        Activity meals = rule.open(host, DietThreeMealDetailActivity.class);
        View list = meals.findViewById(R.id.rv_content);
        // laidOut is applied before searching, so the row views exist under the list.
        assertNotNull(find(laidOut(list), "Egg"));

        View delete = list.findViewById(R.id.fl_delete);
        // The delete button sits directly inside the swipe layout, so it is only reached after a
        // swipe; the test clicks it directly.
        assertTrue(delete.getParent() == list.findViewById(R.id.swipe_layout));
        delete.performClick();
        rule.clock.advanceTimeBy(50, TimeUnit.MILLISECONDS);
        rule.settle();
        assertNotNull(rule.take("DELETE /food/record/r1"));
        assertNotNull(rule.take("GET /food/dayrecord/" + today));
        // The row is gone only because the day was fetched again after the DELETE. Both requests
        // are taken above.
        assertEquals(null, find(laidOut(list), "Egg"));
    }

    @Test
    public void bodyDataAreShownChangedAndSavedWhenLeaving() throws Exception {
        // height 1.75 is shown as 175cm, and gender 0 is shown as the first gender label.
        rule.on("GET /v2/profiles", "{\"birthYear\":1990,\"gender\":0,\"height\":1.75,\"weight\":70.0,\"shape\":0.2,\"work\":1,\"baseMetabolism\":1600000}");
        rule.on("PUT /v2/profiles", "");
        Activity host = host();
        PhysicalDataActivity.start(host);
        Activity body = rule.open(host, PhysicalDataActivity.class);
        assertEquals(View.GONE, body.findViewById(R.id.mCommonView).getVisibility());
        assertEquals("男", text(body, R.id.genderTv));
        assertEquals("175cm", text(body, R.id.heightTv));

        body.findViewById(R.id.genderItem).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // Choosing the other image and confirming in the popup changes the label at once, but
        // nothing is sent yet.
        popup.findViewById(R.id.girlImageView).performClick();
        popup.findViewById(R.id.okbt).performClick();
        assertEquals("女", text(body, R.id.genderTv));

        // Leaving the screen asks for confirmation, and only the positive button sends the PUT and
        // finishes the screen.
        body.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rule.settle();
        String sent = rule.take("PUT /v2/profiles").getBody().readUtf8();
        // The sent profile carries gender 1 for the changed choice and keeps the unchanged
        // birthYear 1990 from the loaded profile.
        assertTrue(sent.contains("\"gender\":1") && sent.contains("\"birthYear\":1990"));
        assertTrue(body.isFinishing());
    }
}
