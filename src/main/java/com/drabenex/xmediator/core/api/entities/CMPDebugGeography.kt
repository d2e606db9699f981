/*
 * Three debug geography values that a CMPDebugSettings can carry.
 */
package com.drabenex.xmediator.core.api.entities

enum class CMPDebugGeography { Disabled, EEA, NotEEA }
