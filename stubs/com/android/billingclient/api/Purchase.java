/*
 * Stand-in for the Play Billing client (com.android.billingclient, not served here). There is no
 * Play Store on this host: every call answers BILLING_UNAVAILABLE, so nothing is ever bought.
 */
package com.android.billingclient.api;

/** Never made here: no purchase can happen without the Play Store. */
public abstract class Purchase {
    public abstract int getPurchaseState();

    public abstract boolean isAcknowledged();

    public abstract String getPurchaseToken();

    /**
     * The library also defines PENDING and UNSPECIFIED_STATE here.
     */
    public interface PurchaseState {
        int PURCHASED = 1;
    }
}
