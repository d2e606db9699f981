/*
 * Room implementation of ImpressionDao, backed by SessionStatsDatabase_Impl. The insertion adapter
 * and the UPDATE statement are built once in the constructor and shared by every call. Each DAO
 * method wraps its work in a Callable and hands it to CoroutinesRoom.execute, returning what that
 * call returns.
 */
package com.drabenex.xmediator.core.domain.segmentation.impressions.repository.room;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;

import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.SessionStatsDatabase_Impl;

public final class ImpressionDao_Impl implements ImpressionDao {
    public final SessionStatsDatabase_Impl __db;
    public final ImpressionInsertionAdapter __insertionAdapterOfImpressionEntity;
    public final UpdateDurationStatement __preparedStmtOfUpdateDuration;
    public ImpressionDao_Impl(@NonNull SessionStatsDatabase_Impl database) {
        this.__db = database;
        this.__insertionAdapterOfImpressionEntity = new ImpressionInsertionAdapter(database);
        this.__preparedStmtOfUpdateDuration = new UpdateDurationStatement(database);
    }
    @Override
    public final Object insert(ImpressionEntity entity, InsertImpressionContinuation continuation) {
        // The true flag asks Room to run the Callable in its transaction context. The Callable
        // still opens its own transaction as well.
        return CoroutinesRoom.execute(this.__db, true, new InsertImpressionCallable(this, entity), continuation);
    }
    @Override
    public final Object updateDuration(String id, long duration, UpdateDurationContinuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new UpdateDurationCallable(this, duration, id), continuation);
    }
}
