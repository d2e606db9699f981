// Stand-in for the Audience Network SDK (com.facebook.ads): not the real SDK.
package com.facebook.ads;

/**
 * What the load configs of all ads share: each builder is the config it builds, so B is the
 * builder's own type. The bid is taken and not checked.
 */
@SuppressWarnings("unchecked")
class LoadConfig<L extends AdListener, B extends LoadConfig<L, B>> {
    L listener;

    public B withAdListener(L listener) {
        this.listener = listener;
        return (B) this;
    }

    public B withBid(String bid) {
        return (B) this;
    }
}
