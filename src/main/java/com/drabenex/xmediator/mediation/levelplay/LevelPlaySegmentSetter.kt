/*
 * Builds a LevelPlay segment from user properties and passes it to the SDK only when its data
 * differs from the last one sent. configure fills the segment through applyParams and compares its
 * segmentData with the cached list. When they differ, it sets and logs the segment, then compares
 * the list from collectStringProperties with the data to log properties that were left out. The
 * cached list is shared across all calls on this object.
 */
package com.drabenex.xmediator.mediation.levelplay

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.segment.LevelPlaySegment

/**
 * Sets the user segments for the LevelPlay sdk
 */
internal object LevelPlaySegmentSetter {
    /**
     * Starts empty, so a first call whose segment data is empty returns early and sends nothing to
     * the SDK.
     */
    private var lastSegmentData: ArrayList<*> = arrayListOf<Any>()

    fun configure(params: Map<String, Any?>) {
        val segment = LevelPlaySegment().also { applyParams(it, params) }
        val data: ArrayList<*> = segment.segmentData
        // ArrayList equality compares element by element, so a new map holding the same properties
        // skips the SDK call.
        if (data == lastSegmentData) return
        LevelPlay.setSegment(segment)
        XMediatorLogger.info(Category.levelPlay) { buildSetSegmentMessage(data) }
        val truncatedProperties = collectStringProperties(params)
        // For example, {"level": 5, "paying": "yes", "tier": "gold"} collects two entries, level
        // and tier, because paying is not a Boolean; if data holds fewer than two, a debug line
        // lists them.
        if (truncatedProperties.size > data.size) {
            XMediatorLogger.debug(Category.levelPlay) { buildExceededMessage(truncatedProperties) }
        }
        // The cache is updated only after the segment has been set.
        lastSegmentData = data
    }

    private fun buildSetSegmentMessage(data: ArrayList<*>): String = "Set segment: $data"

    private fun buildExceededMessage(props: List<*>): String = "Segment custom properties are exceeded: $props"

    private fun applyParams(segment: LevelPlaySegment, params: Map<String, Any?>) {
        // Keys are matched exactly and unknown keys become custom properties; values of the wrong
        // type, such as a Long level or an Int iap_total, are skipped without notice by the
        // helpers.
        params.forEach { (key, value) ->
            when (key) {
                "level" -> applyLevel(segment, value)
                "paying" -> applyPaying(segment, value)
                "iap_total" -> applyIapTotal(segment, value)
                "segment_name" -> applySegmentName(segment, value)
                else -> applyCustomProperty(segment, key, value)
            }
        }
    }

    // Lists every property that should end up in the segment, so that a shorter segment data
    // reveals properties that were dropped.
    private fun collectStringProperties(params: Map<String, Any?>): List<Pair<String, Any?>> =
        buildList {
            // Uses the same type checks as applyParams, so both count the same accepted entries.
            params.forEach { (key, value) ->
                when (key) {
                    "level" -> if (value is Int) add(key to value.toString())
                    "paying" -> if (value is Boolean) add(key to value.toString())
                    "iap_total" -> if (value is Double) add(key to value.toString())
                    "segment_name" -> if (value is String) add(key to value)
                    else -> if (value is String) add(key to value)
                }
            }
        }

    private fun applyLevel(segment: LevelPlaySegment, value: Any?) {
        if (value is Int) segment.setLevel(value)
    }

    private fun applyPaying(segment: LevelPlaySegment, value: Any?) {
        if (value is Boolean) segment.setPaying(value)
    }

    private fun applyIapTotal(segment: LevelPlaySegment, value: Any?) {
        if (value is Double) segment.setIapTotal(value)
    }

    private fun applySegmentName(segment: LevelPlaySegment, value: Any?) {
        if (value is String) segment.setSegmentName(value)
    }

    private fun applyCustomProperty(segment: LevelPlaySegment, key: String, value: Any?) {
        if (value is String) segment.setCustom(key, value)
    }
}
