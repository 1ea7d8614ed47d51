/*
 * Shares one SQLite database between the push and message stores. Subclasses get the single
 * DatabaseOpenHelper, their own executor, and runTask, which runs write work inside a transaction
 * off the caller's thread. The helper creates both tables on first open. On upgrade it adds the
 * message table to databases built before it existed.
 */
package com.lormevio.push.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.push.utils.LogUtils;

import java.io.Closeable;
import java.util.concurrent.Executor;

/**
 * Base for table-specific stores; it owns no table itself, only the executor and helper that
 * subclasses work through.
 */
public abstract class DatabaseControl implements Closeable {
    public static final String DB_NAME = "push.db";
    public static final int DB_VERSION = 3;
    private static final String TAG = "DBControl";
    /**
     * Static, so each new subclass instance overwrites it with its own context.
     */
    protected static Context appContext;
    protected final Executor executor;
    protected final SQLiteOpenHelper helper;

    protected DatabaseControl(Context context, Executor executor, SQLiteOpenHelper helper) {
        DatabaseControl.appContext = context;
        this.executor = executor;
        this.helper = helper;
    }

    /**
     * Queues the task and returns at once; the writable database is opened on the executor thread,
     * so an exception from the task surfaces there, not to the caller.
     */
    protected void runTask(final TransactionTask task) {
        executor.execute(new Runnable() {
            public void run() {
                task.runInTransaction(helper.getWritableDatabase());
            }
        });
    }

    /**
     * Closes the helper, which every store built by getInstance shares.
     */
    public void close() {
        helper.close();
    }

    /**
     * Column names come from the PushRecord enum, so renaming a constant renames its column.
     */
    private static void createPushTable(SQLiteDatabase db) {
        String desc = PushControl.PushRecord.desc.name() + " TEXT,";
        String title = PushControl.PushRecord.title.name() + "  TEXT,";
        String time = PushControl.PushRecord.time.name() + "  LONG,";
        String type = PushControl.PushRecord.type.name() + "  INTEGER,";
        String target = PushControl.PushRecord.target.name() + "  TEXT,";
        String pushid = PushControl.PushRecord.pushid.name() + "  INTEGER";
        db.execSQL("CREATE TABLE " + PushControl.PushRecord.TABLE_NAME + "("
                + PushControl.PushRecord._id.name() + " INTEGER PRIMARY KEY," + desc + title + time + type
                + target + pushid + ")");
    }

    private static void createMessageTable(SQLiteDatabase db) {
        LogUtils.warn(TAG, "create message table.");
        String appSessionId = MessageControl.MessageRecord.appSessionId.name() + " TEXT,";
        String appUserId = MessageControl.MessageRecord.appUserId.name() + "  TEXT,";
        String content = MessageControl.MessageRecord.content.name() + "  TEXT,";
        String serverHeaderImg = MessageControl.MessageRecord.serverHeaderImg.name() + "  INTEGER,";
        String servername = MessageControl.MessageRecord.servername.name() + "  TEXT,";
        String sessionId = MessageControl.MessageRecord.sessionId.name() + "  TEXT,";
        String source = MessageControl.MessageRecord.source.name() + "  INTEGER,";
        String viewType = MessageControl.MessageRecord.viewType.name() + "  INTEGER,";
        String userSessionId = MessageControl.MessageRecord.userSessionId.name() + "  TEXT,";
        String timemillis = MessageControl.MessageRecord.timemillis.name() + "  INTEGER,";
        // This last fragment carries the closing parenthesis of the column list, which is why the
        // execSQL below adds none.
        String type = MessageControl.MessageRecord.type.name() + "  INTEGER)";
        db.execSQL("CREATE TABLE " + MessageControl.MessageRecord.TABLE_NAME + "("
                + MessageControl.MessageRecord._id.name() + " INTEGER PRIMARY KEY," + appSessionId + appUserId
                + content + serverHeaderImg + servername + sessionId + source + viewType
                + userSessionId + timemillis + type);
    }


    /**
     * The first getInstance call fixes the context, name and version; later calls get that same
     * object whatever they pass.
     */
    public static final class DatabaseOpenHelper extends SQLiteOpenHelper {
        private static DatabaseOpenHelper instance;
        private String databasePath;

        private DatabaseOpenHelper(Context context, String name, int version, Executor executor) {
            super(context, name, null, version);
        }

        public static DatabaseOpenHelper getInstance(Context context, String name, int version, Executor executor) {
            if (instance == null) {
                LogUtils.debug(TAG, "mDbOpenHelper");
                instance = new DatabaseOpenHelper(context, name, version, executor);
            }
            return instance;
        }

        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            this.databasePath = db.getPath();
        }

        /**
         * Runs only when the database file does not exist yet, so it must create every table.
         */
        public void onCreate(SQLiteDatabase db) {
            LogUtils.debug(TAG, "onCreate");
            long t1 = System.currentTimeMillis();
            createPushTable(db);
            createMessageTable(db);
            long t2 = System.currentTimeMillis();
            LogUtils.info(TAG, "time cost:" + (t2 - t1));
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtils.info(TAG, "update");
            // Applies one step per version crossed. Upgrading 2 to 3 runs i = 2 and creates the
            // message table. Upgrading 1 to 3 runs i = 1 (no change) and then i = 2. A new version
            // needs a case here for its predecessor as well as a change in onCreate.
            for (int i = oldVersion; i < newVersion; i++)
                switch (i) {
                    case 2:
                        createMessageTable(db);
                        break;
                    default:
                        break;
                }
        }
    }
}
