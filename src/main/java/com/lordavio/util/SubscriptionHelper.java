/*
 * Reports whether any purchase, from a billing PurchasesResult or a plain list, has a SKU equal to
 * one of the subscription ids, ignoring case.
 */
package com.lordavio.util;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class SubscriptionHelper {
    /**
     * Both ids hold the same string, so the two comparisons below check the same SKU.
     */
    public static final String SUB_MONTHLY = "sub1";
    public static final String SUB_YEARLY = "sub1";

    public static Boolean hasPurchase(Purchase.PurchasesResult purchasesResult) {
        // A null result or a null list gives false, and so does an empty list.
        if (purchasesResult != null && purchasesResult.getPurchasesList() != null) {
            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                // equalsIgnoreCase makes "SUB1" match "sub1". The loop returns on the first match.
                if (purchase.getSku().equalsIgnoreCase(SubscriptionHelper.SUB_MONTHLY) ||
                        purchase.getSku().equalsIgnoreCase(SubscriptionHelper.SUB_YEARLY)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The same check for a bare list of purchases, for callers that have no PurchasesResult.
     */
    public static Boolean hasPurchase(List<Purchase> purchasesResult) {
        if (purchasesResult != null) {
            for (Purchase purchase : purchasesResult) {
                if (purchase.getSku().equalsIgnoreCase(SubscriptionHelper.SUB_MONTHLY) ||
                        purchase.getSku().equalsIgnoreCase(SubscriptionHelper.SUB_YEARLY)) {
                    return true;
                }
            }
        }
        return false;
    }
}
