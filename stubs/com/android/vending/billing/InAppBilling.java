// Stand-in for Google Play in-app billing, which is not rebuilt here: the store is outside this
// app. Every purchase answers unpaid; only a test's own call to setPaid changes that.
package com.android.vending.billing;

import android.app.Activity;

public class InAppBilling {

    private static boolean paid = false;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Returns whether the product was paid for. */
    public static boolean purchase(Activity activity, String productId) {
        return paid;
    }
}
