/*
 * Room DAO for the impressions table, offering an insert and a duration update as suspend-style
 * calls.
 */
package com.drabenex.xmediator.core.domain.segmentation.impressions.repository.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface ImpressionDao {
    @Insert
    @Nullable
    Object insert(@NotNull ImpressionEntity entity, @NotNull InsertImpressionContinuation continuation);
    /**
     * Changes no row when no impression with that id has been inserted yet.
     */
    @Query("UPDATE impressions SET duration = :duration WHERE id = :id")
    @Nullable
    Object updateDuration(@NotNull String id, long duration, @NotNull UpdateDurationContinuation continuation);
}
