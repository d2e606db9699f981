/*
 * Callable that CoroutinesRoom runs for ImpressionDao_Impl.insert, reusing the DAO's database and
 * insertion adapter.
 */
package com.drabenex.xmediator.core.domain.segmentation.impressions.repository.room;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

import kotlin.Unit;

// Inserts one impression inside a transaction.
public final class InsertImpressionCallable implements Callable {
    public final ImpressionDao_Impl dao;
    public final ImpressionEntity entity;
    public InsertImpressionCallable(ImpressionDao_Impl dao, ImpressionEntity entity) {
        this.dao = dao;
        this.entity = entity;
    }
    @Override
    @NonNull
    public final Object call() {
        dao.__db.beginTransaction();
        try {
            dao.__insertionAdapterOfImpressionEntity.insert(entity);
            // This line is reached only if the insert did not throw. Without it, endTransaction
            // rolls the insert back.
            dao.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // The transaction is always ended, so a failed insert is rolled back and its exception
            // still propagates.
            dao.__db.endTransaction();
        }
    }
}
