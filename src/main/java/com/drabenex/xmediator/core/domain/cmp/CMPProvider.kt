/*
 * Contract for a consent-management platform: suspending calls gather consent and show the privacy
 * form, a deferred call updates consent info, and plain calls check state. Failures come back as
 * CMPError inside Either.
 */
package com.drabenex.xmediator.core.domain.cmp

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.api.entities.CMPDebugGeography
import com.drabenex.xmediator.core.domain.core.Either
import kotlinx.coroutines.CompletableDeferred
import java.lang.ref.WeakReference

/**
 * A consent-management platform that gathers the user's consent and shows the privacy options.
 */
interface CMPProvider {
    suspend fun gatherConsentIfRequired(weakReferenceActivity: WeakReference<Activity>, application: Application): Either<CMPError, Unit>
    suspend fun showPrivacyOptionsForm(weakReferenceActivity: WeakReference<Activity>, application: Application): Either<CMPError, Unit>
    fun canRequestAds(activityWeakReference: WeakReference<Activity>, application: Application): Boolean
    /**
     * Returns a CompletableDeferred instead of suspending, so the caller can await it now or
     * later.
     */
    fun requestConsentInfoUpdate(
        activityWeakReference: WeakReference<Activity>,
        application: Application,
        params: CMPParams,
    ): CompletableDeferred<Either<CMPError, Unit>>
    fun isPrivacyFormAvailable(context: Context): Boolean
    fun reset(context: Context)
    val CMPVersion: String
    val CMPName: String
}

/**
 * Both errors carry a code and a message.
 */
sealed class CMPError {
    data class ShowPrivacyFormFailed(val errorCode: Int, val errorMessage: String) : CMPError()
    data class RequirementsUpdateFailed(val errorCode: Int, val errorMessage: String) : CMPError()
}

/**
 * cmpDebugSettings is null when no debug settings apply, and its geography may also be null.
 */
data class CMPParams(val isChildDirected: Boolean, val cmpDebugSettings: CMPDebugSettings?)

data class CMPDebugSettings(val cmpDebugGeography: CMPDebugGeography?)
