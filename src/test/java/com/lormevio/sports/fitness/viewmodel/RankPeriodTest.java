/*
 * Checks RankViewModel.formatRankPeriod on ranks built by Gson from JSON. With the sport sub-rank,
 * type 0 shows only the start day and type 1 shows start and end: 2019-03-04 and 2019-03-10 give
 * "(3.04)" and "(3.04-3.10)", with the month unpadded and the day padded. The run sub-rank, a
 * start time that does not parse and a null rank all give an empty string.
 */
package com.lormevio.sports.fitness.viewmodel;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.lormevio.sports.fitness.data.enums.SubRankType;
import com.lormevio.sports.fitness.data.response.RankModelResponse;

import org.junit.Test;

/** I7: the period shown beside a rank (and on its share image). */
public class RankPeriodTest {

    private static RankModelResponse rank(int type, String sport) {
        // The sport argument is spliced in as raw JSON, so callers pass an object literal holding
        // startTime and endTime, not a quoted string.
        return new Gson().fromJson("{\"type\":" + type + ",\"sport\":" + sport + "}", RankModelResponse.class);
    }

    @Test
    public void totalShowsItsStartDayWeekShowsStartAndEndAndBadTimesShowNothing() {
        String times = "{\"startTime\":\"2019-03-04T00:00:00\",\"endTime\":\"2019-03-10T23:59:59\"}";
        assertEquals("(3.04)", RankViewModel.formatRankPeriod(rank(0, times), SubRankType.sport.getValue()));
        assertEquals("(3.04-3.10)", RankViewModel.formatRankPeriod(rank(1, times), SubRankType.sport.getValue()));
        assertEquals("", RankViewModel.formatRankPeriod(rank(1, times), SubRankType.run.getValue()));
        assertEquals("", RankViewModel.formatRankPeriod(rank(0, "{\"startTime\":\"soon\"}"), SubRankType.sport.getValue()));
        assertEquals("", RankViewModel.formatRankPeriod(null, SubRankType.sport.getValue()));
    }
}
