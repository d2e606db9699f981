package com.drabenex.xmediator.core.utils

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest

/**
 * [deviceId] is the upper-case hex MD5 of the device's ANDROID_ID ("" when unset).
 */
class DeviceInformation(private val context: Context) {
    val deviceId: String
        get() {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            return MessageDigest.getInstance("MD5").digest(androidId.toByteArray())
                .joinToString("") { "%02X".format(it) }
        }
}
