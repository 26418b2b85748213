/*
 * Shows a short toast with the given text by handing it to UtilToast.showMessage.
 */
package mivavo.lib.common;

import android.app.Activity;

public class UtilMyToast {
    public static void showMyMessage(Activity activity, String message) {
        UtilToast.showMessage(message, activity);
    }
}
