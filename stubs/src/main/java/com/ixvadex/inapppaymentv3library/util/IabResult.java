// Stand-in for the maker's in-app billing v3 library (com.ixvadex.inapppaymentv3library, served by no registry): the
// store behind it is the Play Billing stand-in, which holds no purchase unless a test's own call records one.
package com.ixvadex.inapppaymentv3library.util;

/** A store response code with its message; 0 is success. */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
