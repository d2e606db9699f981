// Stand-in for the Fyber Marketplace SDK: base of the unit controllers, bound to one spot.
package com.fyber.inneractive.sdk.external;

public abstract class InneractiveUnitController {
    InneractiveAdSpot spot;

    public static class AdDisplayError extends Exception {
        public AdDisplayError(String message) { super(message); }
    }
}
