/*
 * Wraps database work in a transaction: changes commit only when doInTransaction returns true;
 * otherwise, or on an exception, endTransaction rolls them back.
 */
package com.lormevio.push.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class TransactionTask {
    public void runInTransaction(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            if (doInTransaction(db)) {
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
    }

    protected abstract boolean doInTransaction(SQLiteDatabase db);
}
