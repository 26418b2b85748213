/*
 * Stand-in for the Play Billing client (com.android.billingclient, not served here). There is no
 * Play Store on this host: every call answers BILLING_UNAVAILABLE, so nothing is ever bought.
 */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Drops the list and type, while the library's params keep them.
         */
        public Builder setSkusList(List<String> skus) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams();
        }
    }
}
