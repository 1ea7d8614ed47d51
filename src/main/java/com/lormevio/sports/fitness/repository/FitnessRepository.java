package com.lormevio.sports.fitness.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.sports.fitness.data.response.ChatDetail;
import com.lormevio.sports.fitness.data.response.ChatMemItem;
import com.lormevio.sports.fitness.data.response.ChatMsg;
import com.pelrorex.tryfits.common.data.Enum.SPKey;
import com.pelrorex.tryfits.common.db.entity.PrivateLetterDetailData;
import com.pelrorex.tryfits.common.db.entity.PrivateLetterListData;
import com.pelrorex.tryfits.common.db.entity.PrivateLetterUser;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

/**
 * 私信的本地存储。
 * The letters the server returns are kept per pair of users (me and the other user) in a SQLite
 * table, with their time as the server gives it (ISO text, which sorts in time order), and read
 * back in pages, oldest first; the users' avatars are kept beside them, and so is the letter list
 * (one row per chat partner). Every method returns a Flowable that does its work when
 * subscribed, so callers pick the scheduler.
 */
public class FitnessRepository {

    /** 每页私信条数 */
    private static final int PAGE_SIZE = 20;

    private static final String TABLE_LETTER = "private_letter";
    private static final String TABLE_USER = "private_letter_user";
    /** One row per chat partner of a user: the partner, the latest letter, unread count and pin. */
    private static final String TABLE_LIST = "private_letter_list";

    private static final String MSG_ID = "msgId";
    private static final String MY_USER_ID = "myUserId";
    private static final String OTHER_USER_ID = "otherUserId";
    private static final String MSG_TYPE = "msgType";
    private static final String MSG_CONTENT = "msgContent";
    private static final String GIFT_ICON_URL = "giftIconUrl";
    private static final String MSG_CREATE_TIME = "msgCreateTime";
    private static final String MSG_IS_SELF = "msgIsSelf";
    private static final String MY_AVATAR_URL = "myAvatarUrl";
    private static final String OTHER_AVATAR_URL = "otherAvatarUrl";
    private static final String USER_ID = "userId";
    private static final String AVATAR_URL = "avatarUrl";
    private static final String OTHER_USER_NAME = "otherUserName";
    private static final String MSG_UNREAD_COUNT = "msgUnReadCount";
    private static final String MSG_IS_SET_TOP = "msgIsSetTop";
    private static final String MSG_SET_TOP_TIME = "msgSetTopTime";

    /** Letters of one pair of users, in time order; ties keep the order of the message ids. */
    private static final String PAIR = MY_USER_ID + " = ? AND " + OTHER_USER_ID + " = ?";
    private static final String ORDER_ASC = MSG_CREATE_TIME + " ASC, " + MSG_ID + " ASC";
    private static final String ORDER_DESC = MSG_CREATE_TIME + " DESC, " + MSG_ID + " DESC";
    /** Pinned partners first (latest pinned on top), then the latest letter first. */
    private static final String ORDER_LIST = MSG_IS_SET_TOP + " DESC, " + MSG_SET_TOP_TIME + " DESC, "
            + MSG_CREATE_TIME + " DESC";
    /** Time of the letter whose id is the bound argument. */
    private static final String TIME_OF = "(SELECT " + MSG_CREATE_TIME + " FROM " + TABLE_LETTER + " WHERE " + MSG_ID + " = ?)";

    /**
     * Stores the letters of a chat between the signed-in user and chatDetail's other user. A
     * letter already stored under the same id is replaced. Emits the number of letters written.
     */
    public static Flowable<String> insertChatDetail(final Context context, final ChatDetail chatDetail) {
        return create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                PreferenceUtils preferences = PreferenceUtils.getInstance(context);
                String myUserId = preferences.getString(SPKey.USER_ID_KEY, null);
                String myAvatarUrl = preferences.getString(SPKey.USER_AVATER_KEY, null);
                String otherUserId = chatDetail.getOtherUser().getUserId();
                String otherAvatarUrl = chatDetail.getOtherUser().getAvatarUrl();
                List<ChatMsg> messages = chatDetail.getChatMsgList();
                SQLiteDatabase db = getDatabase(context);
                int count = 0;
                db.beginTransaction();
                try {
                    saveUser(db, myUserId, myAvatarUrl);
                    saveUser(db, otherUserId, otherAvatarUrl);
                    if (messages != null) {
                        for (ChatMsg msg : messages) {
                            ContentValues values = new ContentValues();
                            values.put(MSG_ID, msg.getId());
                            values.put(MY_USER_ID, myUserId);
                            values.put(OTHER_USER_ID, otherUserId);
                            values.put(MSG_TYPE, msg.getType());
                            values.put(MSG_CONTENT, msg.getContent());
                            values.put(GIFT_ICON_URL, msg.getGiftIconUrl());
                            values.put(MSG_CREATE_TIME, msg.getCreateTime());
                            values.put(MSG_IS_SELF, msg.isSelf() ? 1 : 0);
                            values.put(MY_AVATAR_URL, myAvatarUrl);
                            values.put(OTHER_AVATAR_URL, otherAvatarUrl);
                            db.insertWithOnConflict(TABLE_LETTER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                            count++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                e.onNext(String.valueOf(count));
                e.onComplete();
            }
        });
    }

    /**
     * The latest page of letters between the two users, oldest first.
     */
    public static Flowable<List<PrivateLetterDetailData>> queryPrivateLetters(final Context context, final String myUserId,
                                                                           final String otherUserId) {
        return create(new FlowableOnSubscribe<List<PrivateLetterDetailData>>() {
            @Override
            public void subscribe(FlowableEmitter<List<PrivateLetterDetailData>> e) throws Exception {
                List<PrivateLetterDetailData> letters = queryLetters(context, PAIR,
                        new String[]{myUserId, otherUserId}, ORDER_DESC, String.valueOf(PAGE_SIZE));
                Collections.reverse(letters);
                e.onNext(letters);
                e.onComplete();
            }
        });
    }

    /**
     * All letters between the two users that came after the letter newestMsgId, oldest first.
     * Empty when that letter is not stored.
     */
    public static Flowable<List<PrivateLetterDetailData>> queryNewerLetters(final Context context, final String newestMsgId,
                                                                        final String myUserId, final String otherUserId) {
        return create(new FlowableOnSubscribe<List<PrivateLetterDetailData>>() {
            @Override
            public void subscribe(FlowableEmitter<List<PrivateLetterDetailData>> e) throws Exception {
                String selection = PAIR + " AND (" + MSG_CREATE_TIME + " > " + TIME_OF
                        + " OR (" + MSG_CREATE_TIME + " = " + TIME_OF + " AND " + MSG_ID + " > ?))";
                List<PrivateLetterDetailData> letters = queryLetters(context, selection,
                        new String[]{myUserId, otherUserId, newestMsgId, newestMsgId, newestMsgId}, ORDER_ASC, null);
                e.onNext(letters);
                e.onComplete();
            }
        });
    }

    /**
     * The page of letters between the two users just before the letter oldestMsgId, oldest first.
     * Empty when there are no older letters.
     */
    public static Flowable<List<PrivateLetterDetailData>> queryOlderLetters(final Context context, final String oldestMsgId,
                                                                          final String myUserId, final String otherUserId) {
        return create(new FlowableOnSubscribe<List<PrivateLetterDetailData>>() {
            @Override
            public void subscribe(FlowableEmitter<List<PrivateLetterDetailData>> e) throws Exception {
                String selection = PAIR + " AND (" + MSG_CREATE_TIME + " < " + TIME_OF
                        + " OR (" + MSG_CREATE_TIME + " = " + TIME_OF + " AND " + MSG_ID + " < ?))";
                List<PrivateLetterDetailData> letters = queryLetters(context, selection,
                        new String[]{myUserId, otherUserId, oldestMsgId, oldestMsgId, oldestMsgId}, ORDER_DESC,
                        String.valueOf(PAGE_SIZE));
                Collections.reverse(letters);
                e.onNext(letters);
                e.onComplete();
            }
        });
    }

    /**
     * The stored user, for the avatar shown beside the letters. Completes without an item when
     * the user has not been stored yet.
     */
    public static Flowable<PrivateLetterUser> queryLetterUser(final Context context, final String userId) {
        return create(new FlowableOnSubscribe<PrivateLetterUser>() {
            @Override
            public void subscribe(FlowableEmitter<PrivateLetterUser> e) throws Exception {
                Cursor cursor = getDatabase(context).query(TABLE_USER, null, USER_ID + " = ?",
                        new String[]{userId}, null, null, null);
                try {
                    if (cursor.moveToFirst()) {
                        PrivateLetterUser user = new PrivateLetterUser();
                        user.setAvatarUrl(cursor.getString(cursor.getColumnIndexOrThrow(AVATAR_URL)));
                        e.onNext(user);
                    }
                } finally {
                    cursor.close();
                }
                e.onComplete();
            }
        });
    }

    /**
     * Clears the chat between the two users on this device. Emits the number of letters removed.
     */
    public static Flowable<String> deleteChat(final Context context, final String myUserId, final String otherUserId) {
        return create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                int count = getDatabase(context).delete(TABLE_LETTER, PAIR, new String[]{myUserId, otherUserId});
                e.onNext(String.valueOf(count));
                e.onComplete();
            }
        });
    }

    /**
     * Stores the chat partners of the server list as the letter list of the user userId: a
     * partner already stored gets the new name, avatar, latest letter and unread count and keeps
     * its pin. Emits the number of partners written.
     */
    public static Flowable<String> insertLetterMembers(final Context context, final String userId,
                                                       final List<ChatMemItem> members) {
        return create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                SQLiteDatabase db = getDatabase(context);
                int count = 0;
                db.beginTransaction();
                try {
                    if (members != null) {
                        for (ChatMemItem member : members) {
                            ContentValues values = new ContentValues();
                            values.put(MY_USER_ID, userId);
                            values.put(OTHER_USER_ID, member.getUserId());
                            values.put(OTHER_USER_NAME, member.getName());
                            values.put(OTHER_AVATAR_URL, member.getAvatarUrl());
                            values.put(MSG_CONTENT, member.getContent());
                            values.put(MSG_CREATE_TIME, member.getCreateTime());
                            values.put(MSG_UNREAD_COUNT, member.getUnReadCount());
                            if (db.update(TABLE_LIST, values, PAIR, new String[]{userId, member.getUserId()}) == 0) {
                                db.insert(TABLE_LIST, null, values);
                            }
                            count++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                e.onNext(String.valueOf(count));
                e.onComplete();
            }
        });
    }

    /**
     * The letter list of the user userId, pinned partners first.
     */
    public static Flowable<List<PrivateLetterListData>> queryLetterList(final Context context, final String userId) {
        return create(new FlowableOnSubscribe<List<PrivateLetterListData>>() {
            @Override
            public void subscribe(FlowableEmitter<List<PrivateLetterListData>> e) throws Exception {
                List<PrivateLetterListData> letters = new ArrayList<>();
                Cursor cursor = getDatabase(context).query(TABLE_LIST, null, MY_USER_ID + " = ?",
                        new String[]{userId}, null, null, ORDER_LIST);
                try {
                    while (cursor.moveToNext()) {
                        PrivateLetterListData letter = new PrivateLetterListData();
                        letter.setMyUserId(cursor.getString(cursor.getColumnIndexOrThrow(MY_USER_ID)));
                        letter.setOtherUserId(cursor.getString(cursor.getColumnIndexOrThrow(OTHER_USER_ID)));
                        letter.setOtherUserName(cursor.getString(cursor.getColumnIndexOrThrow(OTHER_USER_NAME)));
                        letter.setOtherAvatarUrl(cursor.getString(cursor.getColumnIndexOrThrow(OTHER_AVATAR_URL)));
                        letter.setMsgContent(cursor.getString(cursor.getColumnIndexOrThrow(MSG_CONTENT)));
                        letter.setMsgCreateTime(cursor.getString(cursor.getColumnIndexOrThrow(MSG_CREATE_TIME)));
                        letter.setMsgUnReadCount(cursor.getInt(cursor.getColumnIndexOrThrow(MSG_UNREAD_COUNT)));
                        letter.setMsgIsSetTop(cursor.getInt(cursor.getColumnIndexOrThrow(MSG_IS_SET_TOP)) != 0);
                        letter.setMsgSetTopTime(cursor.getLong(cursor.getColumnIndexOrThrow(MSG_SET_TOP_TIME)));
                        letters.add(letter);
                    }
                } finally {
                    cursor.close();
                }
                e.onNext(letters);
                e.onComplete();
            }
        });
    }

    /**
     * Marks every stored letter list row read. Emits the number of rows changed.
     */
    public static Flowable<String> markLettersRead(final Context context) {
        return create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                ContentValues values = new ContentValues();
                values.put(MSG_UNREAD_COUNT, 0);
                int count = getDatabase(context).update(TABLE_LIST, values, null, null);
                e.onNext(String.valueOf(count));
                e.onComplete();
            }
        });
    }

    /**
     * Stores the letter list row as it is now (e.g. pinned or unpinned). Emits its partner's id.
     */
    public static Flowable<String> saveLetter(final Context context, final PrivateLetterListData letter) {
        return create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                ContentValues values = new ContentValues();
                values.put(MY_USER_ID, letter.getMyUserId());
                values.put(OTHER_USER_ID, letter.getOtherUserId());
                values.put(OTHER_USER_NAME, letter.getOtherUserName());
                values.put(OTHER_AVATAR_URL, letter.getOtherAvatarUrl());
                values.put(MSG_CONTENT, letter.getMsgContent());
                values.put(MSG_CREATE_TIME, letter.getMsgCreateTime());
                values.put(MSG_UNREAD_COUNT, letter.getMsgUnReadCount());
                values.put(MSG_IS_SET_TOP, letter.isMsgIsSetTop() ? 1 : 0);
                values.put(MSG_SET_TOP_TIME, letter.getMsgSetTopTime());
                getDatabase(context).insertWithOnConflict(TABLE_LIST, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                e.onNext(letter.getOtherUserId());
                e.onComplete();
            }
        });
    }

    /**
     * Removes the letter list row. Emits the number of rows removed.
     */
    public static Flowable<String> deleteLetter(final Context context, final PrivateLetterListData letter) {
        return create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                int count = getDatabase(context).delete(TABLE_LIST, PAIR,
                        new String[]{letter.getMyUserId(), letter.getOtherUserId()});
                e.onNext(String.valueOf(count));
                e.onComplete();
            }
        });
    }

    private static <T> Flowable<T> create(FlowableOnSubscribe<T> source) {
        return Flowable.create(source, BackpressureStrategy.BUFFER);
    }

    /**
     * A user without an id is not stored; one without an avatar keeps the avatar stored before.
     */
    private static void saveUser(SQLiteDatabase db, String userId, String avatarUrl) {
        if (userId == null || avatarUrl == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(USER_ID, userId);
        values.put(AVATAR_URL, avatarUrl);
        db.insertWithOnConflict(TABLE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static List<PrivateLetterDetailData> queryLetters(Context context, String selection, String[] args,
                                                              String orderBy, String limit) {
        List<PrivateLetterDetailData> letters = new ArrayList<>();
        Cursor cursor = getDatabase(context).query(TABLE_LETTER, null, selection, args, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                PrivateLetterDetailData letter = new PrivateLetterDetailData();
                letter.setMsgId(cursor.getString(cursor.getColumnIndexOrThrow(MSG_ID)));
                letter.setMyUserId(cursor.getString(cursor.getColumnIndexOrThrow(MY_USER_ID)));
                letter.setOtherUserId(cursor.getString(cursor.getColumnIndexOrThrow(OTHER_USER_ID)));
                letter.setMsgType(cursor.getInt(cursor.getColumnIndexOrThrow(MSG_TYPE)));
                letter.setMsgContent(cursor.getString(cursor.getColumnIndexOrThrow(MSG_CONTENT)));
                letter.setGiftIconUrl(cursor.getString(cursor.getColumnIndexOrThrow(GIFT_ICON_URL)));
                letter.setMsgCreateTime(cursor.getString(cursor.getColumnIndexOrThrow(MSG_CREATE_TIME)));
                letter.setMsgIsSelf(cursor.getInt(cursor.getColumnIndexOrThrow(MSG_IS_SELF)) != 0);
                letter.setMyAvatarUrl(cursor.getString(cursor.getColumnIndexOrThrow(MY_AVATAR_URL)));
                letter.setOtherAvatarUrl(cursor.getString(cursor.getColumnIndexOrThrow(OTHER_AVATAR_URL)));
                letters.add(letter);
            }
        } finally {
            cursor.close();
        }
        return letters;
    }

    private static SQLiteDatabase getDatabase(Context context) {
        return LetterDbHelper.getInstance(context).getWritableDatabase();
    }

    private static class LetterDbHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "private_letter.db";
        private static final int DB_VERSION = 1;
        private static LetterDbHelper instance;

        static synchronized LetterDbHelper getInstance(Context context) {
            if (instance == null) {
                instance = new LetterDbHelper(context.getApplicationContext());
            }
            return instance;
        }

        private LetterDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_LETTER + " ("
                    + MSG_ID + " TEXT PRIMARY KEY, "
                    + MY_USER_ID + " TEXT, "
                    + OTHER_USER_ID + " TEXT, "
                    + MSG_TYPE + " INTEGER, "
                    + MSG_CONTENT + " TEXT, "
                    + GIFT_ICON_URL + " TEXT, "
                    + MSG_CREATE_TIME + " TEXT, "
                    + MSG_IS_SELF + " INTEGER, "
                    + MY_AVATAR_URL + " TEXT, "
                    + OTHER_AVATAR_URL + " TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_USER + " ("
                    + USER_ID + " TEXT PRIMARY KEY, "
                    + AVATAR_URL + " TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_LIST + " ("
                    + MY_USER_ID + " TEXT, "
                    + OTHER_USER_ID + " TEXT, "
                    + OTHER_USER_NAME + " TEXT, "
                    + OTHER_AVATAR_URL + " TEXT, "
                    + MSG_CONTENT + " TEXT, "
                    + MSG_CREATE_TIME + " TEXT, "
                    + MSG_UNREAD_COUNT + " INTEGER, "
                    + MSG_IS_SET_TOP + " INTEGER DEFAULT 0, "
                    + MSG_SET_TOP_TIME + " INTEGER DEFAULT 0, "
                    + "PRIMARY KEY (" + MY_USER_ID + ", " + OTHER_USER_ID + "))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
