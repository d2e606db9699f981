package com.drabenex.xmediator.core.domain.initialization.entities

/**
 * An empty class with no state or members.
 */
class Partner
