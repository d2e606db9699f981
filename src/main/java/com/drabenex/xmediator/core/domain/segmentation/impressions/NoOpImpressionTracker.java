/*
 * ImpressionTracker that records nothing. Both methods return Unit.INSTANCE directly, whatever
 * arguments they get, so a caller awaiting them resumes at once without any storage or network
 * work.
 */
package com.drabenex.xmediator.core.domain.segmentation.impressions;

import com.drabenex.xmediator.core.domain.tracking.RecordDurationContinuation;
import com.drabenex.xmediator.core.domain.tracking.RecordImpressionContinuation;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NoOpImpressionTracker implements ImpressionTracker {
    public NoOpImpressionTracker(){
    }
    /**
     * Returning Unit instead of suspending means the continuation is never invoked, because the
     * returned value is already the finished result.
     */
    @Override
    @Nullable
    public final Object recordImpression(@NotNull String impressionId, @NotNull String placementId, @NotNull AdType type, float price, @Nullable String currency, @NotNull RecordImpressionContinuation continuation){ return Unit.INSTANCE; }
    @Override
    @Nullable
    public final Object recordDuration(@NotNull String impressionId, long durationMillis, @NotNull RecordDurationContinuation continuation){ return Unit.INSTANCE; }
}
