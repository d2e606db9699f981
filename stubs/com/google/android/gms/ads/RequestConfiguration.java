// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): not the real SDK.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/** An immutable set of request settings; toBuilder() copies all of them. */
public final class RequestConfiguration {
    /**
     * Unlike the real class, which has getTagForChildDirectedTreatment() and getTestDeviceIds(),
     * this stub shows these values only through toString and toBuilder.
     */
    private final int tagForChildDirectedTreatment;
    private final List<String> testDeviceIds;

    private RequestConfiguration(int tagForChildDirectedTreatment, List<String> testDeviceIds) {
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.testDeviceIds = testDeviceIds;
    }

    public Builder toBuilder() {
        return new Builder().setTagForChildDirectedTreatment(tagForChildDirectedTreatment).setTestDeviceIds(testDeviceIds);
    }

    @Override
    public String toString() {
        return "RequestConfiguration(tagForChildDirectedTreatment=" + tagForChildDirectedTreatment
                + ", testDeviceIds=" + testDeviceIds + ")";
    }

    public static final class Builder {
        private int tagForChildDirectedTreatment = -1;
        private List<String> testDeviceIds = new ArrayList<>();

        public Builder setTagForChildDirectedTreatment(int tag) {
            tagForChildDirectedTreatment = tag;
            return this;
        }

        /** A null list clears the ids. */
        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds = ids == null ? new ArrayList<>() : new ArrayList<>(ids);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(tagForChildDirectedTreatment, testDeviceIds);
        }
    }
}
