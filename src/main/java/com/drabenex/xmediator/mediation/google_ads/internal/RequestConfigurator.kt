/*
 * Updates the Google Mobile Ads global request configuration. Each setter reads the current
 * configuration, changes one field through its builder and writes it back, so fields set earlier
 * are kept.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Application
import com.drabenex.xmediator.core.utils.DeviceInformation
import com.google.android.gms.ads.MobileAds

internal object RequestConfigurator {
    fun setChildDirected(isChildDirected: Boolean?) {
        // A null flag leaves the child-directed tag unchanged; true becomes 1 and false becomes 0.
        if (isChildDirected == null) return

        val requestConfiguration =
            MobileAds.getRequestConfiguration()
                .toBuilder()
                .setTagForChildDirectedTreatment(
                    if (isChildDirected) 1 else 0
                )
                .build()

        MobileAds.setRequestConfiguration(requestConfiguration)
    }

    fun setTestDevices(isTest: Boolean, context: Application) {
        // When isTest is false, the empty list replaces any test device IDs that were set before.
        val testList = mutableListOf<String>()
        if (isTest) {
            testList += listOf(
                "B3EEABB8EE11C2BE770B684D95219ECB",
                DeviceInformation(context).deviceId
            )
        }

        val requestConfiguration =
            MobileAds.getRequestConfiguration()
                .toBuilder()
                .setTestDeviceIds(testList)
                .build()

        MobileAds.setRequestConfiguration(requestConfiguration)
    }

    fun applyConfig(config: Map<String, Any>, context: Application) {
        // A full MediationConfig is built here only to read isTest from the map.
        setTestDevices(MediationConfig.Factory.create(context, config).isTest, context)
    }
}
