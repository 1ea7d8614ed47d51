/*
 * Sets each plan segment's new-action flag by combining statuses stored in the local database with
 * those just received from the server. collectActionIds gathers the distinct ids that
 * mergeActionStatus uses to query the database. The fresh statuses then override the stored ones,
 * and the segments are changed in place on the same plan that is returned.
 */
package com.pelrorex.tryfits.common.utils;

import android.text.TextUtils;

import com.pelrorex.tryfits.common.application.CommonApplication;
import com.pelrorex.tryfits.common.data.ResponseDatas.ActionIsNewModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The "new action" marks of a plan's segments. The server tells once whether an action is new;
 * the answer is kept in the local database, so later the marks come from there.
 */
public class PlanUtils {

    /**
     * @return the distinct action ids of the plan's segments, in plan order
     */
    public static List<String> collectActionIds(Plan plan) {
        List<String> ids = new ArrayList<>();
        if (plan == null || plan.getContent() == null) {
            return ids;
        }
        for (TimerSegment segment : plan.getContent()) {
            String actionId = segment.getActionId();
            // Null or empty ids are skipped and repeats dropped, so a plan that uses one action in
            // three segments yields it once.
            if (!TextUtils.isEmpty(actionId) && !ids.contains(actionId)) {
                ids.add(actionId);
            }
        }
        return ids;
    }

    /**
     * Marks each segment new or not: from the given statuses where they name the action,
     * otherwise from the statuses stored locally.
     *
     * @param actions fresh statuses from the server, or null to use the stored ones only
     */
    public static Plan mergeActionStatus(Plan plan, List<ActionIsNewModel> actions) {
        if (plan == null || plan.getContent() == null) {
            return plan;
        }
        Map<String, Boolean> statuses = DatabaseHelper.getInstance(CommonApplication.appContext)
                .queryActionStatus(collectActionIds(plan));
        if (actions != null) {
            for (ActionIsNewModel action : actions) {
                // Server statuses override stored ones for the same id. For example, stored {a:
                // true} with fresh a false and b true gives a false and b true.
                statuses.put(action.getActionId(), action.isNewModel());
            }
        }
        for (TimerSegment segment : plan.getContent()) {
            Boolean isNew = statuses.get(segment.getActionId());
            // An action known to neither source counts as not new.
            segment.setNewModel(isNew != null && isNew);
        }
        return plan;
    }
}
