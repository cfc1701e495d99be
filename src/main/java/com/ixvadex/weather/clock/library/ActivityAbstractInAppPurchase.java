/*
 * Base activity for billing screens. ProductInfoMR wraps a Play Billing SkuDetails, exposing its
 * id, price and period and mapping its type to an int code. The purchase-related methods have
 * empty bodies here, so calling them on this class does nothing.
 */
package com.ixvadex.weather.clock.library;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.SkuDetails;

public class ActivityAbstractInAppPurchase extends AppCompatActivity
{
    /**
     * ProductInfoMR is an inner, non-static class, so it can only be created through an instance
     * of the enclosing activity.
     */
    public class ProductInfoMR
    {
        private SkuDetails skuDetails;

        public ProductInfoMR(SkuDetails skuDetails)
        {
            this.skuDetails = skuDetails;
        }


        public String getSubscriptionPeriod()
        {
            return this.skuDetails.getSubscriptionPeriod();
        }

        public String getPrice()
        {
            return this.skuDetails.getPrice();
        }

        public SkuDetails getSkuDetails()
        {
            return this.skuDetails;
        }

        public String getSku()
        {
            return this.skuDetails.getSku();
        }

        /**
         * Subscriptions map to 2 and every other type maps to 1; for example, a SkuDetails whose
         * type is "inapp" gives 1.
         */
        public int getType()
        {
            if (this.skuDetails.getType().equals("subs"))
            {
                return 2;
            }
            else
            {
                return 1;
            }
        }

    }


    public interface OnHuaweiPaymentAvailableCallBack
    {
    }

    public void initPurchase(final String productId, final int type)
    {

    }

    public void checkIfAvailableHUAWEIIAP(OnHuaweiPaymentAvailableCallBack paymentAvailableCallBack)
    {

    }

    public void redirectToSubsctriptionPage()
    {

    }

}
