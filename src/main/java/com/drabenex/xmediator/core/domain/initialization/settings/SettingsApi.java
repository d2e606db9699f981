/*
 * Declares a Retrofit endpoint that posts a SettingsRequest body to the xmediator/settings path
 * with an X-Api-Version header of 4 and yields a SettingsResponse.
 */
package com.drabenex.xmediator.core.domain.initialization.settings;

import com.drabenex.xmediator.core.infrastructure.dto.SettingsRequest;
import com.drabenex.xmediator.core.infrastructure.dto.SettingsResponse;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SettingsApi {
    /**
     * The Continuation parameter makes this a Kotlin suspend function seen from Java; the Object
     * returned is the response or the suspension marker.
     */
    @POST("xmediator/settings")
    @Headers("X-Api-Version: 4")
    @Nullable Object fetchSettings(@Body @NotNull SettingsRequest request, @NotNull Continuation<? super SettingsResponse> continuation);
}
