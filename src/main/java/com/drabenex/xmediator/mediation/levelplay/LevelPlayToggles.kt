/*
 * Holds LevelPlay adapter flags that only readFrom can change; until it runs, every flag reads
 * false.
 */
package com.drabenex.xmediator.mediation.levelplay

import android.content.Context

internal object LevelPlayToggles {
    var enableIntegrationTestSuite: Boolean = false
        private set

    var enableDebugLogs: Boolean = false
        private set

    var useActivityContext: Boolean = false
        private set

    fun readFrom(initParams: LevelPlayInitParams, context: Context) {
        // The test suite turns on when either the init parameter or the stored adapter preference
        // asks for it.
        enableIntegrationTestSuite =
            initParams.enableIntegrationTestSuite || LevelPlayAdapterPrefs.isTestSuiteFlagSet(context)
        enableDebugLogs = initParams.enableDebugLogs
        useActivityContext = initParams.useActivityContext
    }
}
