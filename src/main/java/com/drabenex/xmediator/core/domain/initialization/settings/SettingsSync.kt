package com.drabenex.xmediator.core.domain.initialization.settings

/**
 * refresh() suspends; isRefreshNeeded tells whether a refresh is due.
 */
interface SettingsSync {
    suspend fun refresh()
    val isRefreshNeeded: Boolean
}
