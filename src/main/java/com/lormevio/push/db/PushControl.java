/*
 * Stores received push notifications in the pushrecord table, so a push can be looked up by its
 * pushid, and lets the whole table be cleared. Inserts go through runTask on a single-thread
 * executor. hasRecord and clearRecords work on the caller's thread with the same shared helper.
 */
package com.lormevio.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.push.utils.LogUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PushControl extends DatabaseControl {
    private static final String TAG = "PushControl";
    private static PushControl instance;

    public PushControl(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    /**
     * Builds the single instance on first call with its own executor and the shared
     * DatabaseOpenHelper; later calls ignore context.
     */
    public static PushControl getInstance(Context context) {
        LogUtils.debug(TAG, "getInstance");
        if (instance == null) {
            LogUtils.debug(TAG, "getInstance is null");
            Executor dbExe = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            context = context.getApplicationContext();
            SQLiteOpenHelper dbOpen = DatabaseOpenHelper.getInstance(context, DB_NAME, DB_VERSION, dbExe);
            instance = new PushControl(context, dbExe, dbOpen);
        }
        return instance;
    }

    public void insertRecord(final com.lormevio.push.data.PushRecord record) {
        LogUtils.debug(TAG, "insertRecord");
        runTask(new TransactionTask() {
            @Override
            protected boolean doInTransaction(SQLiteDatabase db) {
                final ContentValues values = new ContentValues();
                values.put(PushRecord.title.name(), record.getTitle());
                values.put(PushRecord.desc.name(), record.getDesc());
                values.put(PushRecord.type.name(), record.getType());
                // The stored time is when the insert runs on the executor thread, not a value
                // taken from record.
                values.put(PushRecord.time.name(), System.currentTimeMillis());
                values.put(PushRecord.target.name(), record.getTarget());
                values.put(PushRecord.pushid.name(), record.getPushid());
                LogUtils.debug(TAG, "insert data:" + record.toString());
                db.insertOrThrow(PushRecord.TABLE_NAME, null, values);
                return true;
            }
        });
    }

    /**
     * True when at least one row has record's pushid; the number is bound as text and compared
     * against the INTEGER column.
     */
    public boolean hasRecord(final com.lormevio.push.data.PushRecord record) {
        boolean has = true;
        final SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(PushRecord.TABLE_NAME, null, PushRecord.pushid.name() + "=?", new String[]{record.getPushid() + ""}, null, null, null);
        if (cursor == null || cursor.getCount() <= 0) {
            has = false;
        } else {
            LogUtils.debug(TAG, "record table count: " + cursor.getCount());
        }
        if (cursor != null) cursor.close();
        return has;
    }

    /**
     * Deletes every row in one statement outside runTask; a failure is logged and swallowed, so
     * the caller gets no signal.
     */
    public void clearRecords() {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("DELETE FROM " + PushControl.PushRecord.TABLE_NAME);
        } catch (Exception e) {
            LogUtils.warn(TAG, e.toString() + "");
        }
    }

    /**
     * Constant names double as column names in createPushTable, as ContentValues keys and in the
     * query selection.
     */
    public enum PushRecord {
        _id, title, desc, time, target, type, pushid;

        static final String TABLE_NAME = "pushrecord";

    }
}
