/*
 * Reads the consent flags from mediation params into a Consent; a flag stays null unless its value
 * is a Boolean.
 */
package com.drabenex.xmediator.mediation.fyber

data class Consent(
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: String?
) {

    companion object {
        internal var tcfVendorId: Int? = null

        fun createFrom(params: Map<String, Any?>): Consent {
            // Parsed only while null: the first numeric String tcf_vendor_id sticks, and later
            // params never replace it.
            if (tcfVendorId == null) {
                tcfVendorId = (params["tcf_vendor_id"] as? String)?.toIntOrNull()
            }
            return Consent(
                doNotSell = params["com_drabenex_xmediator_do_not_sell"] as? Boolean,
                isChildDirected = params["com_weldedor_xmediator_is_child_directed"] as? Boolean,
                economicArea = params["com_drabenex_xmediator_economic_area"]?.toString()
            )
        }
    }
}
