package com.drabenex.xmediator.mediation.ironsource

data class Consent(
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: String?
) {
    companion object {
        /**
         * Only a String value is read, so a numeric value or non-digit text yields null.
         */
        private fun parseAcVendorId(params: Map<String, Any?>): Int? =
            (params["ac_vendor_id"] as? String)?.toIntOrNull()

        internal var acVendorId: Int? = null

        fun createFrom(params: Map<String, Any?>): Consent {
            // The vendor id is parsed only while it is still null; a later `ac_vendor_id` never
            // replaces a parsed value.
            if (acVendorId == null) {
                acVendorId = parseAcVendorId(params)
            }

            return Consent(
                params["com_drabenex_xmediator_do_not_sell"] as? Boolean,
                params["com_weldedor_xmediator_is_child_directed"] as? Boolean,
                params["com_drabenex_xmediator_economic_area"]?.toString()
            )
        }
    }
}
