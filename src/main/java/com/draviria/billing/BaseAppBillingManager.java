/*
 * Fronts one in-app purchase client for the game. Each billing query, purchase request and
 * activity lifecycle event is forwarded to the client given to setInAppPurchaseClient. When no
 * client is set, these calls return false or do nothing. Purchase outcomes come back the other way
 * through onPurchaseSuccessful and onPurchaseFailed, which here only write a debug log.
 * onActivityDestroy tears the client down and drops it, so later calls fall back to the no-client
 * defaults until a new client is set.
 */
package com.draviria.billing;

import android.content.Intent;

import com.draviria.Log.Log;

public class BaseAppBillingManager
{
    public final static int      RC_REQUEST  = 10001;

    /**
     * Null until setInAppPurchaseClient is called, and null again after onActivityDestroy; every
     * forwarding method checks it first.
     */
    private BaseInAppPurchaseClient baseInAppPurchaseClient = null;

    /**
     * Instantiate the InAppPurchase client. Mainly this will be instantiated
     * when the game application is initializing the billing client.
     * 
     * @param iapClient
     */
    public void setInAppPurchaseClient(final BaseInAppPurchaseClient iapClient)
    {
        baseInAppPurchaseClient = iapClient;
    }


    public BaseInAppPurchaseClient getBaseInAppPurchaseClient()
    {
        return baseInAppPurchaseClient;
    }

    public boolean checkBillingSupported()
    {
        // Defaults to false, so billing is reported as unsupported when no client is set.
        boolean isBillingSupported = false;
        if (baseInAppPurchaseClient != null)
        {
            isBillingSupported = baseInAppPurchaseClient.checkBillingSupported();
        }

        return isBillingSupported;

    }

    public boolean requestPurchase(final String productId, final String gamePayLoad)
    {
        // Stays false, and no store is contacted, when no client is set; otherwise it holds the
        // client's own result.
        boolean requestPurchaseStatus = false;
        if (baseInAppPurchaseClient != null)
        {
            requestPurchaseStatus = baseInAppPurchaseClient.requestPurchase(productId, gamePayLoad);
        }

        return requestPurchaseStatus;
    }

    /**
     * If the purchase transaction has been successful then a callback will be
     * received in this method.
     */
    public void onPurchaseSuccessful(final String productId, final String orderID, final String gamePayLoad, final String packageName, final String purchaseToken,
            final String storeTransactionId, final long purchaseTime, final long nonce)
    {
        // The base version logs only the product and order ids; the token, times and nonce are
        // received but unused here. It receives both fresh purchases and entries replayed by
        // handleUnprocessedTransactions.
        Log.d("AppllicationBillingManager",
                "Plan purchase successfull for productId=" + productId + ", orderId=" + orderID);

    }
    
    public void onPurchaseFailed(final String productId, final String orderID, String failureReason)
    {
        // Only logs; from the Amazon observer, failureReason is the string form of the purchase
        // request status.
        Log.d("AppllicationBillingManager",
                "Plan purchase failed for productId=" + productId + ", orderId=" + orderID+", failureReason="+failureReason);

    }
    
    /**
     * Passes the activity result on to the in-app purchase client.
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean handleActivityResultResponse = false;
        if (baseInAppPurchaseClient != null)
        {
            // Holds the client's answer to whether it consumed the result; it stays false, after a
            // log line, when no client is set.
            handleActivityResultResponse = baseInAppPurchaseClient.handleActivityResult(requestCode, resultCode, data);
        }
        else
        {
            Log.i("ANDROID_BILLING_MANAGER", "Failed to handle the plan purchase response; InAppPurchaseClient is not initialized");
        }

        return handleActivityResultResponse;

    }

    public void onActivityStart()
    {
        if (baseInAppPurchaseClient != null)
        {
            baseInAppPurchaseClient.onActivityStart();
        }
    }

    public void onActivityResume()
    {
        if (baseInAppPurchaseClient != null)
        {
            baseInAppPurchaseClient.onActivityResume();
        }

    }

    public void onActivityStop()
    {
        if (baseInAppPurchaseClient != null)
        {
            baseInAppPurchaseClient.onActivityStop();
        }
    }

    public void onActivityDestroy()
    {
        if (baseInAppPurchaseClient != null)
        {
            baseInAppPurchaseClient.onActivityDestroy();
            // Cleared after the client's own teardown, so later lifecycle calls do nothing and
            // purchases fail until a new client is set.
            baseInAppPurchaseClient = null;
        }
    }

}
