/*
 * Stores chat messages in the msgrecord table and reads them back as MessageData. Inserts are
 * queued through runTask on this store's single-thread executor. loadRecords and hasRecentRecord
 * query on the calling thread, so a read right after insertRecord may not see the new row yet. The
 * MessageRecord enum supplies every column name used in both directions.
 */
package com.lormevio.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.push.data.MessageData;
import com.lormevio.push.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 数据库操作类，处理数据库的插入和读取。
 */
public class MessageControl extends DatabaseControl {
    private static final String TAG = "MessageControl";
    /**
     * Created lazily by getInstance; later calls return it whatever context they pass.
     */
    private static MessageControl instance;
    /**
     * Width, in milliseconds, of the window hasRecentRecord looks back from a message's timestamp.
     */
    private static final long TIME_WINDOW_MS = 300;

    protected MessageControl(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    public static MessageControl getInstance(Context context) {
        LogUtils.debug(TAG, "getInstance");
        if (instance == null) {
            LogUtils.debug(TAG, "getInstance is null");
            // Each store gets its own one-thread executor, so its inserts run in submission order.
            Executor dbExe = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            // The application context, not the caller's, is what reaches the shared helper and the
            // static field.
            context = context.getApplicationContext();
            SQLiteOpenHelper dbOpen = DatabaseOpenHelper.getInstance(context, DB_NAME, DB_VERSION, dbExe);
            instance = new MessageControl(context, dbExe, dbOpen);
        }
        return instance;
    }

    /**
     * Returns before the row is written; values are read from data on the executor thread, so
     * changes made to data before then are what gets stored.
     */
    public void insertRecord(final MessageData data) {
        LogUtils.debug(TAG, "insertRecord");
        runTask(new TransactionTask() {
            @Override
            protected boolean doInTransaction(SQLiteDatabase db) {
                final ContentValues values = new ContentValues();
                values.put(MessageRecord.appSessionId.name(), data.getAppSessionId());
                values.put(MessageRecord.timemillis.name(), data.getTimemillis());
                values.put(MessageRecord.type.name(), data.getType());
                values.put(MessageRecord.source.name(), data.getSource());
                values.put(MessageRecord.appUserId.name(), data.getAppUserId());
                values.put(MessageRecord.servername.name(), data.getServicername());
                values.put(MessageRecord.serverHeaderImg.name(), data.getServiceHeaderImg());
                values.put(MessageRecord.content.name(), data.getContent());
                values.put(MessageRecord.userSessionId.name(), data.getUserSessionId());
                values.put(MessageRecord.sessionId.name(), data.getSessionId());
                values.put(MessageRecord.viewType.name(), data.getViewType());
                LogUtils.debug(TAG, "insert data:" + data.toString());
                // On failure this throws; the transaction is then not marked successful, and
                // endTransaction rolls it back.
                db.insertOrThrow(MessageRecord.TABLE_NAME, null, values);
                return true;
            }
        });
    }

    /**
     * Returns every row whose appUserId equals id, or an empty list when none match; it never
     * returns null.
     */
    public List<MessageData> loadRecords(String id) {
        final SQLiteDatabase db = helper.getReadableDatabase();
        final ArrayList<MessageData> list = new ArrayList<>();
        long t1 = System.currentTimeMillis();
        // The enum constant concatenates to its name, giving the selection appUserId =? with id
        // bound as the argument.
        final Cursor cursor = db.query(MessageRecord.TABLE_NAME, null, MessageRecord.appUserId + " =? ", new String[]{id}, null, null, null);
        MessageData data;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    data = new MessageData();
                    data.setViewType(cursor.getInt(cursor.getColumnIndex(MessageRecord.viewType.name())));
                    data.setAppSessionId(cursor.getString(cursor.getColumnIndex(MessageRecord.appSessionId.name())));
                    data.setTimemillis(cursor.getLong(cursor.getColumnIndex(MessageRecord.timemillis.name())));
                    data.setContent(cursor.getString(cursor.getColumnIndex(MessageRecord.content.name())));
                    data.setServicername(cursor.getString(cursor.getColumnIndex(MessageRecord.servername.name())));
                    data.setServiceHeaderImg(cursor.getString(cursor.getColumnIndex(MessageRecord.serverHeaderImg.name())));
                    data.setSessionId(cursor.getString(cursor.getColumnIndex(MessageRecord.sessionId.name())));
                    data.setAppUserId(cursor.getString(cursor.getColumnIndex(MessageRecord.appUserId.name())));
                    data.setSource(cursor.getInt(cursor.getColumnIndex(MessageRecord.source.name())));
                    list.add(data);
                    LogUtils.warn(TAG, data.toString());
                } while (cursor.moveToNext());
            } else {
                LogUtils.info(TAG, "read banner data null");
            }
            // Closed after the loop, since each MessageData holds copied values rather than the
            // cursor.
            cursor.close();
        }
        long t2 = System.currentTimeMillis();
        LogUtils.verbose(TAG, "read db banner data cost " + (t2 - t1) + "");
        return list;
    }

    /**
     * True when any stored message, for any user, has a timemillis greater than data's timestamp
     * minus TIME_WINDOW_MS. For a timestamp of 10000 it matches rows above 9700, later ones
     * included.
     */
    public boolean hasRecentRecord(final MessageData data) {
        boolean has = true;
        final SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cursor = db.query(MessageRecord.TABLE_NAME, null,
                MessageRecord.timemillis.name() + " > ?", new String[]{data.getTimemillis() - TIME_WINDOW_MS + ""}, null, null, null);

        // Only the row count is used; a null cursor counts as no match.
        if (cursor == null || cursor.getCount() <= 0) {
            LogUtils.warn(TAG, "timeline empty.");
            has = false;
        } else {
            LogUtils.debug(TAG, "timeline count: " + cursor.getCount());
        }

        if (cursor != null) cursor.close();
        return has;
    }

    public enum MessageRecord {
        _id, timemillis, content, viewType, type, servername, serverHeaderImg, source, appUserId,
        appSessionId, userSessionId, sessionId;

        static final String TABLE_NAME = "msgrecord";
    }

}
