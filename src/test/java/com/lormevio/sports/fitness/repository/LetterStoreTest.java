/*
 * Robolectric tests that call FitnessRepository's local letter store directly, with no screen. The
 * first test stores letter partners from the server and checks newest-first order. It then pins
 * one partner, stores that partner again from the server, and checks that the pin survives while
 * the content and unread count update; it ends by marking all letters read and deleting one. The
 * second test stores a chat and checks that paging goes by time then id, and that deleting the
 * chat clears it. Each call returns an Rx stream and blockingFirst waits for its first item, so
 * every step finishes before the next one starts.
 */
package com.lormevio.sports.fitness.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lormevio.sports.fitness.data.response.ChatDetail;
import com.lormevio.sports.fitness.data.response.ChatMemItem;
import com.pelrorex.tryfits.common.db.entity.PrivateLetterDetailData;
import com.pelrorex.tryfits.common.db.entity.PrivateLetterListData;
import com.pelrorex.tryfits.common.utils.UserUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store behind the letter list (J1) and the chat (J3). */
@RunWith(RobolectricTestRunner.class)
public class LetterStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Joins the message ids with single spaces so the order can be compared as one string, such as
     * "s1 s2a".
     */
    private static String ids(List<PrivateLetterDetailData> letters) {
        StringBuilder s = new StringBuilder();
        for (PrivateLetterDetailData l : letters) {
            s.append(l.getMsgId()).append(' ');
        }
        return s.toString().trim();
    }

    private void storeMembers(String json) {
        List<ChatMemItem> members = new Gson().fromJson(json, new TypeToken<List<ChatMemItem>>() { }.getType());
        // Stores the partners under the user id store1, the same id the queries use.
        FitnessRepository.insertLetterMembers(context, "store1", members).blockingFirst();
    }

    @Test
    public void letterListPutsPinnedPartnersFirstAndKeepsThePinWhenTheServerListComesAgain() {
        storeMembers("[{\"userId\":\"p1\",\"name\":\"A\",\"content\":\"old\",\"createTime\":\"2020-03-01T10:00:00.000Z\",\"unReadCount\":1},"
                + "{\"userId\":\"p2\",\"name\":\"B\",\"content\":\"new\",\"createTime\":\"2020-03-02T10:00:00.000Z\",\"unReadCount\":0}]");
        List<PrivateLetterListData> list = FitnessRepository.queryLetterList(context, "store1").blockingFirst();
        // With nothing pinned, B's newer message comes first.
        assertEquals("p2", list.get(0).getOtherUserId());

        PrivateLetterListData a = list.get(1);
        a.setMsgIsSetTop(true);
        a.setMsgSetTopTime(5L);
        // The pin on the older partner A is saved locally before the server list arrives again.
        FitnessRepository.saveLetter(context, a).blockingFirst();
        storeMembers("[{\"userId\":\"p1\",\"name\":\"A\",\"content\":\"newer\",\"createTime\":\"2020-03-01T11:00:00.000Z\",\"unReadCount\":3}]");
        list = FitnessRepository.queryLetterList(context, "store1").blockingFirst();
        // The repeated p1 updates its row instead of adding one, and p2 stays even though it is
        // absent from the new list.
        assertEquals(2, list.size());
        // The pinned partner comes first even though B's message is newer.
        assertEquals("p1", list.get(0).getOtherUserId());
        assertTrue(list.get(0).isMsgIsSetTop());
        assertEquals("newer", list.get(0).getMsgContent());
        assertEquals(3, list.get(0).getMsgUnReadCount());

        // All letters are marked read and then the second entry, B, is deleted, which leaves A
        // with 0 unread.
        FitnessRepository.markLettersRead(context).blockingFirst();
        FitnessRepository.deleteLetter(context, list.get(1)).blockingFirst();
        list = FitnessRepository.queryLetterList(context, "store1").blockingFirst();
        assertEquals(1, list.size());
        assertEquals(0, list.get(0).getMsgUnReadCount());
        // A different user id sees none of these rows.
        assertEquals(0, FitnessRepository.queryLetterList(context, "other").blockingFirst().size());
    }

    @Test
    public void chatPagesGoByTimeThenIdAroundTheShownLetters() {
        // Saves the user's own info so queryLetterUser can return its avatar.
        UserUtils.saveUserBaseInfo(context, "store1", "Me", "http://me.png", false, true);
        // The messages arrive out of order and two share a time, so the order must fall back to
        // id, putting s2a before s2b.
        ChatDetail chat = new Gson().fromJson("{\"otherUser\":{\"userId\":\"p9\",\"avatarUrl\":\"http://p9.png\"},\"chatMsgList\":["
                + "{\"id\":\"s3\",\"type\":0,\"content\":\"3\",\"createTime\":\"2020-03-04T10:02:00.000Z\",\"self\":true},"
                + "{\"id\":\"s1\",\"type\":0,\"content\":\"1\",\"createTime\":\"2020-03-04T10:00:00.000Z\",\"self\":false},"
                + "{\"id\":\"s2b\",\"type\":1,\"content\":\"gift\",\"createTime\":\"2020-03-04T10:01:00.000Z\",\"self\":false},"
                + "{\"id\":\"s2a\",\"type\":0,\"content\":\"2\",\"createTime\":\"2020-03-04T10:01:00.000Z\",\"self\":false}]}",
                ChatDetail.class);
        // The insert returns the number of stored messages as a string, here 4.
        assertEquals("4", FitnessRepository.insertChatDetail(context, chat).blockingFirst());

        List<PrivateLetterDetailData> all = FitnessRepository.queryPrivateLetters(context, "store1", "p9").blockingFirst();
        assertEquals("s1 s2a s2b s3", ids(all));
        assertTrue(all.get(3).isMsgIsSelf());
        assertEquals("http://p9.png", all.get(0).getOtherAvatarUrl());
        // Newer than s2a means after it in time-then-id order, so s2b counts even though it has
        // the same time. Older than s2b gives s1 and s2a.
        assertEquals("s2b s3", ids(FitnessRepository.queryNewerLetters(context, "s2a", "store1", "p9").blockingFirst()));
        assertEquals("s1 s2a", ids(FitnessRepository.queryOlderLetters(context, "s2b", "store1", "p9").blockingFirst()));
        assertEquals("http://me.png", FitnessRepository.queryLetterUser(context, "store1").blockingFirst().getAvatarUrl());

        // The delete returns the number of messages removed, 4, and the chat is empty afterwards.
        assertEquals("4", FitnessRepository.deleteChat(context, "store1", "p9").blockingFirst());
        assertEquals(0, FitnessRepository.queryPrivateLetters(context, "store1", "p9").blockingFirst().size());
    }
}
