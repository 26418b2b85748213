/*
 * Stand-in for the Play Billing client (com.android.billingclient, not served here). There is no
 * Play Store on this host: every call answers BILLING_UNAVAILABLE, so nothing is ever bought.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Drops the details, while the library's params carry them.
         */
        public Builder setSkuDetails(SkuDetails details) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
