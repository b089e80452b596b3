/*
 * Chooses which store client to build from a platform id. "amazon", compared ignoring case, yields
 * the Amazon client; every other value, including unknown ones, yields IabHelper. Each call
 * constructs a new client, which also overwrites the shared static activity and key in
 * BaseInAppPurchaseClient.
 */
package com.draviria.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.draviria.billing.amazon.AmazonInAppPurchaseClient;
import com.draviria.billing.android.IabHelper;

public class InAppPurchaseClientFactory
{
    public static final String   AMAZON_STORE_IAP_CLIENT_ID                  = "amazon";
    public static final String   ANDROID_STORE_IAP_CLIENT_ID                 = "google";
    private static InAppPurchaseClientFactory iapClientFactory               = null;
    private final String         TAG                                         = InAppPurchaseClientFactory.class.toString();

    /**
     * Created on the first call and reused afterwards; the factory keeps no state besides TAG.
     */
    public static InAppPurchaseClientFactory getInstance()
    {
        if (iapClientFactory == null)
        {
            iapClientFactory = new InAppPurchaseClientFactory();
        }

        return iapClientFactory;
    }

    /**
     * Client creator for platform specific IAP client
     * 
     */

    public BaseInAppPurchaseClient createIAPClient(final String platformId, final Activity act, final Handler handler, final String base64EncodedPublicKey)
    {
        BaseInAppPurchaseClient baseInAppPurchaseClient = null;

        // A null platformId throws NullPointerException here rather than falling back to the
        // default.
        if (platformId.equalsIgnoreCase(AMAZON_STORE_IAP_CLIENT_ID))
        {
            Log.v(TAG, "Creating Amazon IAP Client");
            baseInAppPurchaseClient = new AmazonInAppPurchaseClient(act, handler, base64EncodedPublicKey);
        }
        else
        // fall through it to get android as default choice
        {
            Log.v(TAG, "Creating Google/ Android IAP Client");
            baseInAppPurchaseClient = new IabHelper(act, handler, base64EncodedPublicKey);
        }

        return baseInAppPurchaseClient;

    }

}
