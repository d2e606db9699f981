// Stand-in for the LevelPlay SDK's user segment (com.unity3d.mediation.segment).
package com.unity3d.mediation.segment

/** Holds what was set; at most [MAX_CUSTOM] custom properties are kept, later ones are dropped. */
class LevelPlaySegment {
    private val values = linkedMapOf<String, String>()
    private val custom = linkedMapOf<String, String>()

    fun setLevel(level: Int) {
        values["level"] = level.toString()
    }

    fun setPaying(paying: Boolean) {
        values["paying"] = paying.toString()
    }

    fun setIapTotal(iapTotal: Double) {
        values["iap_total"] = iapTotal.toString()
    }

    fun setSegmentName(name: String) {
        values["segment_name"] = name
    }

    fun setCustom(key: String, value: String) {
        if (custom.size < MAX_CUSTOM || key in custom) custom[key] = value
    }

    /** The (key, value) pairs set, typed ones first, each group in the order set. */
    val segmentData: ArrayList<Pair<String, String>>
        get() = ArrayList((values + custom).toList())

    companion object {
        const val MAX_CUSTOM = 5
    }
}
