/*
 * Keeps one process-wide SQLiteOpenHelper, obtained through getInstance. Most methods are
 * synchronized on that instance and the rest call synchronized ones, so reads and writes from
 * different threads run one at a time. Generic helpers (insertJson, queryJson, deleteAll, exists)
 * back the list-like tables, while keyed tables are written with CONFLICT_REPLACE so saving a key
 * again updates it. Multi-row writes run inside one transaction, so each batch is stored whole or
 * not at all. Every JSON column is written and read by the single Gson field.
 */
package com.pelrorex.tryfits.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.pelrorex.tryfits.common.data.ResponseDatas.ActionIsNewModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.db.entity.AdData;
import com.pelrorex.tryfits.common.db.entity.MusicSource;
import com.pelrorex.tryfits.common.db.entity.PlanSourceData;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.db.entity.ProgressData;
import com.pelrorex.tryfits.common.db.entity.RunSplitModel;
import com.pelrorex.tryfits.common.db.entity.SearchFoodRecordData;
import com.pelrorex.tryfits.common.db.entity.SearchRecordData;
import com.pelrorex.tryfits.common.db.entity.SourceData;
import com.pelrorex.tryfits.common.db.entity.VipLessonTrainRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's local SQLite store. Downloaded media (files, lesson and plan sources, background
 * music) are kept across accounts; the rest (training records waiting for upload, article drafts,
 * search history, training totals, action marks, notifications, ads, run records) belongs to the
 * signed-in user and is wiped by clear(). Records the app only stores and reads back whole are
 * kept as JSON.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "tryfits_common.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases instead of
     * onCreate.
     */
    private static final int DB_VERSION = 1;

    private static final String T_SOURCE = "source";
    private static final String T_LESSON_SOURCE = "lesson_source";
    private static final String T_PLAN_SOURCE = "plan_source";
    private static final String T_MUSIC_SOURCE = "music_source";
    private static final String T_PLAN_TRAINS = "plan_trains";
    private static final String T_VIP_TRAIN_RECORD = "vip_train_record";
    private static final String T_RUN_RECORD = "run_record";
    private static final String T_RUN_SPLIT = "run_split";
    private static final String T_ARTICLE = "article";
    private static final String T_AD = "ad";
    private static final String T_SEARCH_RECORD = "search_record";
    private static final String T_SEARCH_FOOD_RECORD = "search_food_record";
    private static final String T_PROGRESS = "progress";
    private static final String T_ACTION_STATUS = "action_status";
    private static final String T_NOTIFICATION = "notification";

    /**
     * Exactly the tables clear() empties. The four media tables are left out so downloads survive,
     * and a new per-user table must be listed here to be wiped.
     */
    private static final String[] USER_TABLES = {
            T_PLAN_TRAINS, T_VIP_TRAIN_RECORD, T_RUN_RECORD, T_RUN_SPLIT, T_ARTICLE, T_AD,
            T_SEARCH_RECORD, T_SEARCH_FOOD_RECORD, T_PROGRESS, T_ACTION_STATUS, T_NOTIFICATION};

    /**
     * volatile so the double-checked lock in getInstance never lets another thread see a
     * half-built instance.
     */
    private static volatile DatabaseHelper instance;

    private final Gson gson = new Gson();

    private DatabaseHelper(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    /**
     * The unsynchronized null check keeps later calls lock-free, and the second check inside the
     * lock stops two racing threads from each building a helper. Only the first call's context is
     * ever used.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // filename is the key, so saving a file name again replaces its url and path.
        db.execSQL("CREATE TABLE " + T_SOURCE + " (filename TEXT PRIMARY KEY, url TEXT, path TEXT)");
        db.execSQL("CREATE TABLE " + T_LESSON_SOURCE + " (url TEXT PRIMARY KEY)");
        // One row per lesson and plan pair. The md5 columns sit beside the key, so a pair saved
        // under old md5 values stops counting as downloaded once either md5 changes.
        db.execSQL("CREATE TABLE " + T_PLAN_SOURCE + " (lesson_id TEXT, lesson_md5 TEXT, plan_id TEXT,"
                + " plan_md5 TEXT, data TEXT, PRIMARY KEY (lesson_id, plan_id))");
        db.execSQL("CREATE TABLE " + T_MUSIC_SOURCE + " (bgm_id TEXT PRIMARY KEY, data TEXT)");
        // AUTOINCREMENT ids only grow, so ordering by _id gives insertion order, which queryJson
        // uses by default.
        db.execSQL("CREATE TABLE " + T_PLAN_TRAINS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
        db.execSQL("CREATE TABLE " + T_VIP_TRAIN_RECORD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
        db.execSQL("CREATE TABLE " + T_RUN_RECORD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
        db.execSQL("CREATE TABLE " + T_RUN_SPLIT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
        db.execSQL("CREATE TABLE " + T_ARTICLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
        // ad_id is neither the key nor unique, so several rows may share one ad_id.
        db.execSQL("CREATE TABLE " + T_AD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ad_id TEXT, data TEXT)");
        // The text is the key, so each search text appears once, and time decides its place in the
        // list.
        db.execSQL("CREATE TABLE " + T_SEARCH_RECORD + " (text TEXT PRIMARY KEY, time INTEGER)");
        db.execSQL("CREATE TABLE " + T_SEARCH_FOOD_RECORD + " (text TEXT PRIMARY KEY, time INTEGER)");
        // Holds at most one row, always written with _id 1.
        db.execSQL("CREATE TABLE " + T_PROGRESS + " (_id INTEGER PRIMARY KEY, duration INTEGER,"
                + " count INTEGER, calorie INTEGER)");
        db.execSQL("CREATE TABLE " + T_ACTION_STATUS + " (action_id TEXT PRIMARY KEY, is_new INTEGER)");
        // create_time is TEXT, so ordering compares strings. Times sort chronologically only when
        // they share one format and width, e.g. '9' ranks above '10' in descending order.
        db.execSQL("CREATE TABLE " + T_NOTIFICATION + " (id TEXT PRIMARY KEY, filter_type INTEGER, create_time TEXT, data TEXT)");
    }

    /**
     * Called when DB_VERSION exceeds the stored version. The empty body leaves existing tables as
     * they are, so tables or columns added in onCreate appear only in databases created afresh.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Closes the database; the next call opens it again.
     */
    public synchronized void release() {
        // Being synchronized, it waits for any synchronized query or write already running on this
        // instance.
        close();
    }

    /**
     * Wipes the signed-in user's data; downloaded media stay.
     */
    public synchronized void clear() {
        // The deletes share one transaction, so a failure part way through leaves every user table
        // as it was.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (String table : USER_TABLES) {
                // Deleting rows does not reset AUTOINCREMENT counters, so ids handed out after a
                // clear keep growing instead of reusing old draft or record ids.
                db.delete(table, null, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- JSON rows ----

    private synchronized void insertJson(String table, Object item) {
        // Only data is set; the table's AUTOINCREMENT _id numbers the row.
        ContentValues values = new ContentValues();
        values.put("data", gson.toJson(item));
        getWritableDatabase().insert(table, null, values);
    }

    private <T> List<T> queryJson(String table, Class<T> type) {
        // Orders by _id, so only tables that have an _id column may use this overload.
        return queryJson(table, type, null, null, "_id");
    }

    private synchronized <T> List<T> queryJson(String table, Class<T> type, String selection,
                                               String[] selectionArgs, String orderBy) {
        List<T> items = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(table, new String[]{"data"}, selection, selectionArgs,
                null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                // Each row's data is parsed back into the given type, and the cursor is closed in
                // finally even if parsing throws.
                items.add(gson.fromJson(cursor.getString(0), type));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    private synchronized void deleteAll(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    private synchronized boolean exists(String table, String selection, String... args) {
        // The limit of 1 stops after the first match, and moveToFirst tells whether any row
        // matched. A null bind argument makes Android's query throw, so callers check for null
        // first.
        Cursor cursor = getReadableDatabase().query(table, null, selection, args, null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    // ---- downloaded files ----

    /**
     * Records a file the Downloader stored, under its file name.
     */
    public synchronized void saveDownloadedFile(String filename, String url, String path) {
        ContentValues values = new ContentValues();
        values.put("filename", filename);
        values.put("url", url);
        values.put("path", path);
        // Replace on the filename key turns this into an insert-or-update.
        getWritableDatabase().insertWithOnConflict(T_SOURCE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<SourceData> getDownloadedSources() {
        List<SourceData> sources = new ArrayList<>();
        // No ORDER BY, so the list comes back in whatever order SQLite reads the rows.
        Cursor cursor = getReadableDatabase().query(T_SOURCE, new String[]{"filename", "url", "path"},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                sources.add(new SourceData(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return sources;
    }

    /**
     * @return the local path of a downloaded file, or null
     */
    public synchronized String queryLocalPath(String filename) {
        // filename is the key, so at most one row comes back. null means the file was never
        // recorded.
        Cursor cursor = getReadableDatabase().query(T_SOURCE, new String[]{"path"}, "filename = ?",
                new String[]{filename}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    // ---- lesson and plan sources ----

    /**
     * Marks the source package of a single-file lesson as downloaded.
     */
    public synchronized void saveSourceUrl(String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        // Saving the same url again still leaves a single row.
        getWritableDatabase().insertWithOnConflict(T_LESSON_SOURCE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isLessonSourceDownloaded(String url) {
        // The null check comes first because a null bind argument would make the query throw
        // rather than match nothing.
        return url != null && exists(T_LESSON_SOURCE, "url = ?", url);
    }

    public synchronized void savePlanSources(List<PlanSourceData> sources) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for the whole list keeps the batch atomic and commits it in a single
        // write.
        db.beginTransaction();
        try {
            for (PlanSourceData source : sources) {
                ContentValues values = new ContentValues();
                values.put("lesson_id", source.getLessonId());
                values.put("lesson_md5", source.getLessonMd5());
                values.put("plan_id", source.getPlanId());
                values.put("plan_md5", source.getPlanMd5());
                values.put("data", gson.toJson(source));
                // Replace keyed on lesson_id and plan_id overwrites the md5s and data of a pair
                // saved before.
                db.insertWithOnConflict(T_PLAN_SOURCE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @return true when the sources of this plan were saved for these lesson and plan versions
     */
    public boolean isPlanSourceDownloaded(String lessonId, String lessonMd5, String planId, String planMd5) {
        // True only when all four values match one row. Example: a row saved with lesson md5 a and
        // plan md5 b, queried with plan md5 c, returns false until savePlanSources stores c.
        return lessonId != null && lessonMd5 != null && planId != null && planMd5 != null
                && exists(T_PLAN_SOURCE, "lesson_id = ? AND lesson_md5 = ? AND plan_id = ? AND plan_md5 = ?",
                lessonId, lessonMd5, planId, planMd5);
    }

    // ---- background music ----

    public synchronized void saveMusicSource(MusicSource musicSource) {
        ContentValues values = new ContentValues();
        values.put("bgm_id", musicSource.getBgmId());
        values.put("data", gson.toJson(musicSource));
        // bgm_id is the key, so saving the same track again replaces its JSON.
        getWritableDatabase().insertWithOnConflict(T_MUSIC_SOURCE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<MusicSource> getMusicSources() {
        // orderBy is null because music_source has no _id column, which the two-argument queryJson
        // would order by.
        return queryJson(T_MUSIC_SOURCE, MusicSource.class, null, null, null);
    }

    public boolean isBgmDownloaded(String bgmId) {
        return bgmId != null && exists(T_MUSIC_SOURCE, "bgm_id = ?", bgmId);
    }

    // ---- training records waiting for upload ----

    public void savePlanTrains(PlanTrains planTrains) {
        // Always appends a new row, so saving the same record twice stores it twice.
        insertJson(T_PLAN_TRAINS, planTrains);
    }

    public List<PlanTrains> getPlanTrains() {
        return queryJson(T_PLAN_TRAINS, PlanTrains.class);
    }

    /**
     * Deletes the stored record equal to this one (as read back by getPlanTrains).
     */
    public synchronized void deletePlanTrains(PlanTrains planTrains) {
        // Matches on the exact JSON text. A row is removed only when the object serializes to the
        // same string it was stored as, and every row with that text goes. Changing a field after
        // reading the object back means no row matches.
        getWritableDatabase().delete(T_PLAN_TRAINS, "data = ?", new String[]{gson.toJson(planTrains)});
    }

    public void clearPlanTrains() {
        deleteAll(T_PLAN_TRAINS);
    }

    public void saveVipRecord(VipLessonTrainRecord record) {
        insertJson(T_VIP_TRAIN_RECORD, record);
    }

    public List<VipLessonTrainRecord> getVipLessonTrainRecords() {
        return queryJson(T_VIP_TRAIN_RECORD, VipLessonTrainRecord.class);
    }

    public void clearVipLessonTrainRecords() {
        deleteAll(T_VIP_TRAIN_RECORD);
    }

    public void saveRunCreate(RunCreateModel model) {
        insertJson(T_RUN_RECORD, model);
    }

    public List<RunCreateModel> getRunRecords() {
        return queryJson(T_RUN_RECORD, RunCreateModel.class);
    }

    public void clearRunRecords() {
        deleteAll(T_RUN_RECORD);
    }

    public List<RunSplitModel> querySplits() {
        return queryJson(T_RUN_SPLIT, RunSplitModel.class);
    }

    public void saveSplit(RunSplitModel split) {
        insertJson(T_RUN_SPLIT, split);
    }

    public void clearSplits() {
        deleteAll(T_RUN_SPLIT);
    }

    // ---- training totals ----

    /**
     * Keeps the user's total training time, count and calories as last reported by the server.
     */
    public synchronized void saveTrainingSummary(Integer duration, Integer count, Integer calorie) {
        ContentValues values = new ContentValues();
        // The fixed _id with replace keeps one row, overwritten on each save. Null totals are
        // stored as NULL.
        values.put("_id", 1);
        values.put("duration", duration);
        values.put("count", count);
        values.put("calorie", calorie);
        getWritableDatabase().insertWithOnConflict(T_PROGRESS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return the stored totals; fields are null while nothing was stored
     */
    public synchronized ProgressData getProgressData() {
        Cursor cursor = getReadableDatabase().query(T_PROGRESS, new String[]{"duration", "count", "calorie"},
                null, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return new ProgressData(getInteger(cursor, 0), getInteger(cursor, 1), getInteger(cursor, 2));
            }
        } finally {
            cursor.close();
        }
        // An empty table still yields an object, with all three fields null; the method never
        // returns null itself.
        return new ProgressData(null, null, null);
    }

    private static Integer getInteger(Cursor cursor, int index) {
        // isNull is checked because getInt returns 0 for NULL, which would make a missing total
        // look like zero.
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    // ---- article drafts ----

    /**
     * Saves a draft; a draft without a local id gets one.
     */
    public synchronized void saveArticle(ArticleEditModel article) {
        Long id = article.getId();
        SQLiteDatabase db = getWritableDatabase();
        // Ids of zero or below count as unset, like null.
        if (id == null || id <= 0) {
            // An empty row is inserted only to reserve the next _id. "data" is passed as the
            // null-column hack because SQLite cannot insert a row with no columns.
            long rowId = db.insert(T_ARTICLE, "data", new ContentValues());
            // The id is set before serialization so the stored JSON already carries it. Example: a
            // new draft reserves rowId 5, gets setId(5), and row 5 is then replaced with its JSON.
            article.setId(rowId);
            id = rowId;
        }
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("data", gson.toJson(article));
        // Replace on _id overwrites the draft. An id above zero with no row yet is inserted under
        // that id.
        db.insertWithOnConflict(T_ARTICLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return the draft with this local id, or null
     */
    public synchronized ArticleEditModel getArticle(long id) {
        Cursor cursor = getReadableDatabase().query(T_ARTICLE, new String[]{"data"}, "_id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                ArticleEditModel article = gson.fromJson(cursor.getString(0), ArticleEditModel.class);
                // The id comes from the row, so the returned draft has its local id even if the
                // JSON lacks it.
                article.setId(id);
                return article;
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * @return all drafts, newest first, each with its local id
     */
    public synchronized List<ArticleEditModel> getArticles() {
        List<ArticleEditModel> articles = new ArrayList<>();
        // _id DESC puts the newest draft first, since AUTOINCREMENT ids only grow.
        Cursor cursor = getReadableDatabase().query(T_ARTICLE, new String[]{"_id", "data"}, null, null,
                null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                ArticleEditModel article = gson.fromJson(cursor.getString(1), ArticleEditModel.class);
                article.setId(cursor.getLong(0));
                articles.add(article);
            }
        } finally {
            cursor.close();
        }
        return articles;
    }

    public synchronized void deleteArticle(long id) {
        getWritableDatabase().delete(T_ARTICLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteDraft(Long id) {
        // The boxed id is checked because unboxing null into deleteArticle's long would throw.
        if (id != null) {
            deleteArticle(id);
        }
    }

    // ---- ads ----

    public synchronized void insertAd(AdData ad) {
        ContentValues values = new ContentValues();
        // ad_id is stored as String.valueOf of the ad's id, so queryAdsById must pass the same
        // text form.
        values.put("ad_id", String.valueOf(ad.getAdId()));
        values.put("data", gson.toJson(ad));
        // Plain insert: an ad whose ad_id is already stored gets a second row.
        getWritableDatabase().insert(T_AD, null, values);
    }

    public synchronized void updateAd(AdData ad) {
        ContentValues values = new ContentValues();
        values.put("data", gson.toJson(ad));
        // Rewrites the data of every row with this ad_id. When none exists nothing is stored,
        // since update never inserts.
        getWritableDatabase().update(T_AD, values, "ad_id = ?", new String[]{String.valueOf(ad.getAdId())});
    }

    public List<AdData> queryAds() {
        return queryJson(T_AD, AdData.class);
    }

    public List<AdData> queryAdsById(String adId) {
        // Returns every row with this ad_id, in insertion order.
        return queryJson(T_AD, AdData.class, "ad_id = ?", new String[]{adId}, "_id");
    }

    public void deleteAllAds() {
        deleteAll(T_AD);
    }

    // ---- search history ----

    public void saveSearchRecord(String text) {
        saveText(T_SEARCH_RECORD, text);
    }

    /**
     * Holds the lock because queryTexts does not take it itself.
     */
    public synchronized List<SearchRecordData> getSearchRecords() {
        List<SearchRecordData> records = new ArrayList<>();
        for (String text : queryTexts(T_SEARCH_RECORD)) {
            records.add(new SearchRecordData(text));
        }
        return records;
    }

    public void clearSearchRecords() {
        deleteAll(T_SEARCH_RECORD);
    }

    public void saveSearchFoodRecord(String text) {
        saveText(T_SEARCH_FOOD_RECORD, text);
    }

    public synchronized List<SearchFoodRecordData> getSearchFoodRecords() {
        List<SearchFoodRecordData> records = new ArrayList<>();
        for (String text : queryTexts(T_SEARCH_FOOD_RECORD)) {
            records.add(new SearchFoodRecordData(text));
        }
        return records;
    }

    public void clearSearchFoodRecords() {
        deleteAll(T_SEARCH_FOOD_RECORD);
    }

    /**
     * Stores a search text; searching the same text again moves it to the front.
     */
    private synchronized void saveText(String table, String text) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        values.put("time", System.currentTimeMillis());
        // Replace deletes the old row for this text and writes it again with the current time.
        // Example: 'yoga' saved at 100, 'run' at 200 and 'yoga' again at 300 lists yoga, then run.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return the stored texts, newest first
     */
    private List<String> queryTexts(String table) {
        List<String> texts = new ArrayList<>();
        // Newest first by the time column; two saves in the same millisecond have no fixed order
        // between them.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"text"}, null, null, null, null, "time DESC");
        try {
            while (cursor.moveToNext()) {
                texts.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return texts;
    }

    // ---- "new action" marks ----

    /**
     * @return those of the ids whose new-or-not status has not been stored yet
     */
    public List<String> queryActionIds(List<String> ids) {
        // ids must not be null. Example: ids [a, b, c] with a status stored only for a gives [b,
        // c], in the order of ids. An unknown id listed twice is returned twice.
        Map<String, Boolean> known = queryActionStatus(ids);
        List<String> unknown = new ArrayList<>();
        for (String id : ids) {
            if (!known.containsKey(id)) {
                unknown.add(id);
            }
        }
        return unknown;
    }

    /**
     * @return the stored new-or-not status of those of the ids that have one
     */
    public synchronized Map<String, Boolean> queryActionStatus(List<String> ids) {
        Map<String, Boolean> statuses = new HashMap<>();
        SQLiteDatabase db = getReadableDatabase();
        for (String id : ids) {
            // One query per id, so the cost grows with the list. Ids without a row are simply
            // absent from the map.
            Cursor cursor = db.query(T_ACTION_STATUS, new String[]{"is_new"}, "action_id = ?",
                    new String[]{id}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    // Any nonzero is_new reads as true.
                    statuses.put(id, cursor.getInt(0) != 0);
                }
            } finally {
                cursor.close();
            }
        }
        return statuses;
    }

    public synchronized void saveActionStatus(List<ActionIsNewModel> actions) {
        SQLiteDatabase db = getWritableDatabase();
        // All marks are stored in one transaction, and replace on action_id overwrites an earlier
        // mark.
        db.beginTransaction();
        try {
            for (ActionIsNewModel action : actions) {
                ContentValues values = new ContentValues();
                values.put("action_id", action.getActionId());
                values.put("is_new", action.isNewModel() ? 1 : 0);
                db.insertWithOnConflict(T_ACTION_STATUS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- notifications ----

    /**
     * Stores the notifications fetched for a message-center tab (filter type). One already stored
     * keeps its stored state (e.g. read).
     */
    public synchronized void saveNotifications(int filterType, List<NotificationAttach> attaches) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (NotificationAttach attach : attaches) {
                ContentValues values = new ContentValues();
                // The id is stored as String.valueOf of get_id, and updateNotification looks rows
                // up by the same text.
                values.put("id", String.valueOf(attach.get_id()));
                values.put("filter_type", filterType);
                values.put("create_time", attach.getCreateTime());
                values.put("data", gson.toJson(attach));
                // Ignore rather than replace: a row already stored is left untouched, including
                // the tab and create_time it was first saved with.
                db.insertWithOnConflict(T_NOTIFICATION, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @return a page of the tab's stored notifications, newest first, skipping offset rows
     */
    public synchronized List<NotificationAttach> queryNotifications(int filterType, int offset, int limit) {
        List<NotificationAttach> attaches = new ArrayList<>();
        // Example: limit 20 and offset 40 return the 41st to 60th rows of that tab by descending
        // create_time.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT data FROM " + T_NOTIFICATION
                        + " WHERE filter_type = ? ORDER BY create_time DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(filterType), String.valueOf(limit), String.valueOf(offset)});
        try {
            while (cursor.moveToNext()) {
                attaches.add(gson.fromJson(cursor.getString(0), NotificationAttach.class));
            }
        } finally {
            cursor.close();
        }
        return attaches;
    }

    /**
     * Stores the notification's current state (e.g. read) in place of the stored one; its tab and
     * time stay as stored.
     */
    public synchronized void updateNotification(NotificationAttach attach) {
        ContentValues values = new ContentValues();
        values.put("data", gson.toJson(attach));
        // Only data changes. When no row has this id, nothing is stored.
        getWritableDatabase().update(T_NOTIFICATION, values, "id = ?", new String[]{String.valueOf(attach.get_id())});
    }
}
