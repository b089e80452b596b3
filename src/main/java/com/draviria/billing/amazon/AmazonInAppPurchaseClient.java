/*
 * Store client built on the Amazon purchasing library. Construction registers an
 * AmazonPurchaseObserver and immediately replays unprocessed transactions. Purchase requests are
 * handed to the library, while the observer records which product and payload each request id
 * belongs to, so that onPurchaseResponse can report them.
 */
package com.draviria.billing.amazon;

import android.app.Activity;
import android.os.Handler;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.draviria.billing.BaseInAppPurchaseClient;

public class AmazonInAppPurchaseClient extends BaseInAppPurchaseClient
{
    
    AmazonPurchaseObserver amazonPurchaseObserver;

    public AmazonInAppPurchaseClient(Activity act, Handler handler, String base64EncodedPublicKey)
    {
        super(act, handler, base64EncodedPublicKey);
        amazonPurchaseObserver = new AmazonPurchaseObserver(act, mHandler);
        PurchasingManager.registerObserver(amazonPurchaseObserver);
        // The replay reaches appBillingManager only if it has already been assigned; otherwise the
        // stored entries are left for a later replay.
        handleUnprocessedTransactions();
    }
    
    @Override
    public boolean checkBillingSupported()
    {
        return amazonPurchaseObserver.checkBillingSupported();
    }
   
    @Override
    public boolean requestPurchase(String sku, String gamePayLoad)
    {
        // Always returns true; the actual outcome arrives later in the observer's
        // onPurchaseResponse, keyed by this request id.
        String requestID = PurchasingManager.initiatePurchaseRequest(sku);
        amazonPurchaseObserver .requestIdProductIdMap.put(requestID, sku);
        amazonPurchaseObserver.requestIdDevPayloadMap.put(requestID, gamePayLoad);
        return true;
    }
    
    
    @Override
    public void onActivityStart()
    {
        if (amazonPurchaseObserver != null)
        {
            // Registers the same observer again on every start.
            PurchasingManager.registerObserver(amazonPurchaseObserver);
        }
        
    }


    @Override
    public void onActivityStop()
    {
        
    }

    @Override
    public void onActivityDestroy()
    {
        super.onActivityDestroy();
    }

}
