// Stand-in for the maker's in-app billing v3 library (com.ixvadex.inapppaymentv3library, served by no registry): the
// store behind it is the Play Billing stand-in, which holds no purchase unless a test's own call records one.
package com.ixvadex.inapppaymentv3library.util;

/** An owned product. */
public class Purchase {
    private final String sku;
    private final String developerPayload;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
