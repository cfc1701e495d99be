// Stand-in for the maker's in-app billing v3 library (com.ixvadex.inapppaymentv3library, served by no registry): the
// store behind it is the Play Billing stand-in, which holds no purchase unless a test's own call records one.
package com.ixvadex.inapppaymentv3library.util;

import java.util.HashMap;
import java.util.Map;

/** The products the user owns, by product id. */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /** Null when the product is not owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
