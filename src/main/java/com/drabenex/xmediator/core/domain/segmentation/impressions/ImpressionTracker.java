/*
 * Contract for recording an ad impression and, separately, its duration, both keyed by an
 * impression id. Both are suspend-style calls that take a continuation and return Object. The
 * price is a plain float, while the currency may be null.
 */
package com.drabenex.xmediator.core.domain.segmentation.impressions;

import com.drabenex.xmediator.core.domain.tracking.RecordDurationContinuation;
import com.drabenex.xmediator.core.domain.tracking.RecordImpressionContinuation;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ImpressionTracker {
    @Nullable
    Object recordImpression(@NotNull String impressionId, @NotNull String placementId, @NotNull AdType type, float price, @Nullable String currency, @NotNull RecordImpressionContinuation continuation);
    @Nullable
    Object recordDuration(@NotNull String impressionId, long durationMillis, @NotNull RecordDurationContinuation continuation);
}
