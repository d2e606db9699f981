/*
 * Declares an abstract class with no members, so subclasses inherit nothing from it.
 */
package com.drabenex.xmediator.core.domain.mediation;

public abstract class MediationBase {

}
