// Stand-in for the Moloco SDK (com.moloco.sdk), not the real library.
package com.moloco.sdk.publisher.privacy

object MolocoPrivacy {
    /** The latest settings; each call replaces the last. */
    @Volatile
    var privacySettings: PrivacySettings? = null
        private set

    fun setPrivacy(settings: PrivacySettings) {
        privacySettings = settings
    }

    class PrivacySettings(val isUserConsent: Boolean?, val isAgeRestrictedUser: Boolean?, val isDoNotSell: Boolean?)
}
