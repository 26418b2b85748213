/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump, not served here): no
 * consent form is ever shown or gathered, so ads can never be requested as personalised.
 */
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        // This is always false here, while the SDK's answer follows the user's stored consent.
        return () -> false;
    }
}
