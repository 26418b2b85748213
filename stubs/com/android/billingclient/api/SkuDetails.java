/*
 * Stand-in for the Play Billing client (com.android.billingclient, not served here). There is no
 * Play Store on this host: every call answers BILLING_UNAVAILABLE, so nothing is ever bought.
 */
package com.android.billingclient.api;

/** Never made here: the store lists no product. */
public abstract class SkuDetails {
    public abstract String getSku();
}
