/*
 * Stores one test-suite flag in private SharedPreferences. setTestSuiteFlag only ever writes true,
 * so once it is set, isTestSuiteFlagSet keeps returning true until the preferences are cleared.
 */
package com.drabenex.xmediator.mediation.levelplay

import android.content.Context
import android.content.SharedPreferences

internal object LevelPlayAdapterPrefs {

    private fun openPrefs(context: Context): SharedPreferences = context.getSharedPreferences(
        "x3m_levelplay_test_suite_prefs",
        Context.MODE_PRIVATE
    )

    /**
     * Returns false when the flag was never written.
     */
    fun isTestSuiteFlagSet(context: Context) =
        openPrefs(context)
            .getBoolean("x3m_integration_test_suite_flag", false)

    fun setTestSuiteFlag(context: Context) {
        openPrefs(context).edit().apply {
            putBoolean("x3m_integration_test_suite_flag", true)

            apply()
        }
    }
}
