/*
 * Built for each updateDuration call with that call's duration and id. The statement it acquires
 * belongs to the DAO and is shared across calls.
 */
package com.drabenex.xmediator.core.domain.segmentation.impressions.repository.room;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

// Runs the shared UPDATE statement for an impression's duration inside a transaction.
public final class UpdateDurationCallable implements Callable {
    public final ImpressionDao_Impl dao;
    public final long duration;
    public final String id;
    public UpdateDurationCallable(ImpressionDao_Impl dao, long duration, String id) {
        this.dao = dao;
        this.duration = duration;
        this.id = id;
    }
    @Override
    @NonNull
    public final Object call() {
        final SupportSQLiteStatement stmt = dao.__preparedStmtOfUpdateDuration.acquire();
        // Placeholders bind in query order: index 1 is :duration and index 2 is :id. So duration
        // 1500 with id "a1" runs SET duration = 1500 WHERE id = 'a1'.
        stmt.bindLong(1, duration);
        stmt.bindString(2, id);
        try {
            dao.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                dao.__db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                dao.__db.endTransaction();
            }
        } finally {
            // This outer finally hands the statement back even when the update or the transaction
            // fails, so later calls can acquire it again.
            dao.__preparedStmtOfUpdateDuration.release(stmt);
        }
    }
}
