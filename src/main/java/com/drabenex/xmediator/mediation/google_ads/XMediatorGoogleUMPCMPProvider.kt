/*
 * Adapts Google's User Messaging Platform consent SDK to the CMPProvider contract by turning its
 * listener-based calls into Either results. The consent info update hands back a
 * CompletableDeferred that one of UMP's two listeners completes. The two form methods suspend:
 * they resolve the weak activity first, then run the UMP call on the main dispatcher. A null
 * FormError becomes success, and a non-null one becomes ShowPrivacyFormFailed. Status queries and
 * reset go straight to the ConsentInformation obtained from a context, and the class itself holds
 * no state.
 */
package com.drabenex.xmediator.mediation.google_ads

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.api.entities.CMPDebugGeography
import com.drabenex.xmediator.core.domain.cmp.CMPError
import com.drabenex.xmediator.core.domain.cmp.CMPParams
import com.drabenex.xmediator.core.domain.cmp.CMPProvider
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import java.lang.ref.WeakReference
import kotlin.coroutines.coroutineContext

class XMediatorGoogleUMPCMPProvider : CMPProvider {

    override suspend fun gatherConsentIfRequired(
        weakReferenceActivity: WeakReference<Activity>,
        application: Application
    ): Either<out CMPError, Unit> {
        // If the weak reference was already cleared, fail at once with code 999 and the fixed
        // message, without calling UMP.
        val activity = weakReferenceActivity.get()
            ?: return error(CMPError.ShowPrivacyFormFailed(ACTIVITY_NOT_FOUND_CODE, ACTIVITY_NOT_FOUND))

        // Adding Dispatchers.Main to the caller's context replaces only its dispatcher and keeps
        // other elements such as the Job, so the form is shown from the main thread. The returned
        // value is whatever loadAndShowConsentForm resumes the continuation with.
        return wrapCallback(coroutineContext + Dispatchers.Main) { continuation ->
            loadAndShowConsentForm(
                activity = activity,
                continuation = continuation
            )
        }
    }

    /**
     * Only the application context is used here; the activity reference is ignored.
     */
    override fun canRequestAds(activityWeakReference: WeakReference<Activity>, application: Application): Boolean {
        return UserMessagingPlatform
            .getConsentInformation(application)
            .canRequestAds()
    }

    override fun requestConsentInfoUpdate(
        activityWeakReference: WeakReference<Activity>,
        application: Application,
        params: CMPParams
    ): CompletableDeferred<Either<CMPError, Unit>> {
        // The deferred is returned before UMP answers, and callers await it to learn the outcome
        // of the update.
        val completable = CompletableDeferred<Either<CMPError, Unit>>()
        // A missing activity completes the deferred immediately with an error, so an awaiting
        // caller is not left suspended.
        val activity = activityWeakReference.get()
            ?: return completable.also {
                it.complete(
                    error(
                        CMPError.ShowPrivacyFormFailed(ACTIVITY_NOT_FOUND_CODE, ACTIVITY_NOT_FOUND)
                    )
                )
            }

        val consentInformation = UserMessagingPlatform.getConsentInformation(application)
        // Debug settings are built only when params carry a debug geography, and they always force
        // testing. Otherwise null is passed to the request builder.
        val debugSettings = params.cmpDebugSettings?.cmpDebugGeography?.let { geography ->
            ConsentDebugSettings.Builder(application)
                // UMP debug geography codes
                .setDebugGeography(
                    when (geography) {
                        CMPDebugGeography.EEA -> 1
                        CMPDebugGeography.NotEEA -> 4
                        else -> 0
                    }
                )
                .setForceTesting(true)
                .build()
        }
        // isChildDirected is passed straight through as UMP's under-age-of-consent tag.
        val consentRequestParameters = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(params.isChildDirected)
            .setConsentDebugSettings(debugSettings)
            .build()

        // The success listener completes the deferred with success(Unit). The failure listener
        // completes it with the FormError converted to RequirementsUpdateFailed.
        consentInformation.requestConsentInfoUpdate(
            activity,
            consentRequestParameters,
            { completable.completeWithSuccess() },
            { completable.completeWithUpdateError(it) }
        )

        return completable
    }

    override suspend fun showPrivacyOptionsForm(
        weakReferenceActivity: WeakReference<Activity>,
        application: Application
    ): Either<out CMPError, Unit> {
        val activity = weakReferenceActivity.get()
            ?: return error(CMPError.ShowPrivacyFormFailed(ACTIVITY_NOT_FOUND_CODE, ACTIVITY_NOT_FOUND))

        return wrapCallback(coroutineContext + Dispatchers.Main) { continuation ->
            launchPrivacyOptionsForm(
                activity = activity,
                continuation = continuation
            )
        }
    }

    /**
     * Returns true only when the status is REQUIRED; every other status yields false.
     */
    override fun isPrivacyFormAvailable(context: Context): Boolean {
        return UserMessagingPlatform.getConsentInformation(context)
            .privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    /**
     * Clears the consent state that UMP keeps for this context.
     */
    override fun reset(context: Context) {
        UserMessagingPlatform.getConsentInformation(context)
            .reset()
    }

    override val CMPVersion: String
        get() = "24.5.0.0"
    override val CMPName: String
        get() = CMP_NAME

    private fun CompletableDeferred<Either<CMPError, Unit>>.completeWithSuccess() {
        this.complete(success(Unit))
    }

    /**
     * Keeps UMP's error code and message, so callers can tell the failure causes apart.
     */
    private fun CompletableDeferred<Either<CMPError, Unit>>.completeWithUpdateError(formError: FormError) {
        this.complete(
            error(
                error = CMPError.RequirementsUpdateFailed(
                    errorCode = formError.errorCode,
                    errorMessage = formError.message
                )
            )
        )
    }

    private fun launchPrivacyOptionsForm(
        activity: Activity,
        continuation: SafeContinuation<Either<CMPError, Unit>>
    ) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity) {
            continuation.resumePrivacyOptionsResult(it)
        }
    }

    /**
     * A null FormError becomes success(Unit). Otherwise the error's code and message are wrapped
     * in ShowPrivacyFormFailed before the continuation resumes.
     */
    private fun SafeContinuation<Either<CMPError, Unit>>.resumePrivacyOptionsResult(formError: FormError?) {
        this.resume(
            formError?.let {
                error(
                    CMPError.ShowPrivacyFormFailed(
                        errorCode = formError.errorCode,
                        errorMessage = formError.message
                    )
                )
            } ?: success(Unit))
    }

    private fun loadAndShowConsentForm(
        activity: Activity,
        continuation: SafeContinuation<Either<CMPError, Unit>>
    ) {
        // The outcome of this call, whether a form was shown or not, is mapped by
        // resumeConsentFormResult.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) {
            continuation.resumeConsentFormResult(it)
        }
    }

    /**
     * Uses the same mapping as resumePrivacyOptionsResult, so consent-form failures are also
     * reported as ShowPrivacyFormFailed rather than a separate error type.
     */
    private fun SafeContinuation<Either<CMPError, Unit>>.resumeConsentFormResult(formError: FormError?) {
        this.resume(
            formError?.let {
                error(
                    CMPError.ShowPrivacyFormFailed(
                        errorCode = it.errorCode,
                        errorMessage = it.message
                    )
                )
            } ?: success(Unit)
        )
    }

    companion object {
        const val CMP_NAME = "UMP"
        /**
         * This code and message mark the case where the activity behind the weak reference is no
         * longer available.
         */
        const val ACTIVITY_NOT_FOUND_CODE = 999
        const val ACTIVITY_NOT_FOUND = "Activity not found."
    }
}
