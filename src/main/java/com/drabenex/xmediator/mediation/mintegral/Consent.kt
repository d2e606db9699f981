/*
 * Holds the privacy flags read from mediation parameters, plus a TCF vendor id that the companion
 * object keeps once it has parsed one.
 */
package com.drabenex.xmediator.mediation.mintegral

data class Consent(
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: String?
) {

    override fun toString() = "Consent(" +
        "doNotSell=$doNotSell, " +
        "isChildDirected=$isChildDirected, " +
        "economicArea=$economicArea)"

    companion object {
        internal var tcfVendorId: Int? = null

        private fun parseTcfVendorId(initParams: Map<*, *>): Int? {
            // Only a String value parses: "123" gives 123, while an Int or "abc" gives null, and
            // createFrom tries again on its next call.
            return (initParams["tcf_vendor_id"] as? String)?.toIntOrNull()
        }

        fun createFrom(params: Map<String, Any?>): Consent {
            if (tcfVendorId == null) {
                tcfVendorId = parseTcfVendorId(params)
            }
            // The as? casts turn a value of any other type into null; for example, the String
            // "true" gives a null doNotSell. economicArea accepts any value through toString.
            return Consent(
                doNotSell = params.get("com_drabenex_xmediator_do_not_sell") as? Boolean,
                isChildDirected = params.get("com_weldedor_xmediator_is_child_directed") as? Boolean,
                economicArea = params.get("com_drabenex_xmediator_economic_area")?.toString()
            )
        }
    }
}
