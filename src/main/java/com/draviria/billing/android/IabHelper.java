package com.draviria.billing.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.InAppPurchaseClientFactory;
import com.draviria.db.PlanPurchaseTransaction;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Google Play in-app billing (API 3). The purchase screen answers through
 * AndroidGame.onActivityResult with request code BaseAppBillingManager.RC_REQUEST. A purchase counts
 * only when its signature verifies against the market public key; it is then consumed, logged as
 * unprocessed and handed to the billing manager.
 */
public class IabHelper extends BaseInAppPurchaseClient
{
    private static final int    BILLING_API_VERSION   = 3;
    private static final String ITEM_TYPE_INAPP       = "inapp";
    private static final int    RESULT_OK             = 0;
    private static final String[] RESPONSE_DESC       = { "ok", "user_canceled", "unknown", "billing_unavailable", "item_unavailable",
            "developer_error", "error", "item_already_owned", "item_not_owned" };

    private IInAppBillingService mService             = null;
    private boolean              mBillingSupported    = false;
    private String               mPurchasingSku       = null;
    private ServiceConnection    mServiceConn;

    public IabHelper(Activity act, Handler handler, String base64EncodedPublicKey)
    {
        super(act, handler, base64EncodedPublicKey);
        mServiceConn = new ServiceConnection()
        {
            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                mService = null;
                mBillingSupported = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                mService = IInAppBillingService.Stub.asInterface(service);
                try
                {
                    mBillingSupported = mService.isBillingSupported(BILLING_API_VERSION, mActivity.getPackageName(), ITEM_TYPE_INAPP) == RESULT_OK;
                    if (mBillingSupported)
                    {
                        deliverOwnedPurchases();
                    }
                }
                catch (RemoteException e)
                {
                    Log.e(TAG, "Billing service failed while setting up", e);
                }
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        act.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        handleUnprocessedTransactions();
    }

    @Override
    public boolean checkBillingSupported()
    {
        return mBillingSupported;
    }

    /**
     * Before the service is bound mService is null, and ApplicationBillingManager turns the
     * NullPointerException into its "Unable to load Android Market" message.
     */
    @Override
    public boolean requestPurchase(final String sku, final String gamePayLoad)
    {
        try
        {
            Bundle buyIntentBundle = mService.getBuyIntent(BILLING_API_VERSION, mActivity.getPackageName(), sku, ITEM_TYPE_INAPP, gamePayLoad);
            int response = getResponseCode(buyIntentBundle);
            if (response != RESULT_OK)
            {
                purchaseFailed(sku, getResponseDesc(response));
                return false;
            }
            final PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            mPurchasingSku = sku;
            // The purchase screen is started from the UI thread; the game asks from its render thread.
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), BaseAppBillingManager.RC_REQUEST, new Intent(), 0, 0, 0);
                    }
                    catch (IntentSender.SendIntentException e)
                    {
                        mPurchasingSku = null;
                        purchaseFailed(sku, "send_intent_failed");
                    }
                }
            });
            return true;
        }
        catch (RemoteException e)
        {
            purchaseFailed(sku, "remote_exception");
            return false;
        }
    }

    /**
     * Takes only the purchase screen's result; anything else is left to the other handlers.
     */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != BaseAppBillingManager.RC_REQUEST)
        {
            return false;
        }
        String sku = mPurchasingSku;
        mPurchasingSku = null;
        if (data == null)
        {
            purchaseFailed(sku, "no_result_data");
            return true;
        }
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode == Activity.RESULT_OK && response == RESULT_OK && purchaseData != null && signature != null)
        {
            purchased(purchaseData, signature, sku);
        }
        else if (resultCode == Activity.RESULT_CANCELED)
        {
            purchaseFailed(sku, getResponseDesc(1));
        }
        else
        {
            purchaseFailed(sku, response != RESULT_OK ? getResponseDesc(response) : "no_purchase_data");
        }
        return true;
    }

    @Override
    public void onActivityDestroy()
    {
        try
        {
            mActivity.unbindService(mServiceConn);
        }
        catch (IllegalArgumentException e)
        {
            Log.e(TAG, "Billing service was not bound", e);
        }
        mService = null;
        super.onActivityDestroy();
    }

    /**
     * Purchases paid for but never consumed (the game stopped before it could) are delivered now.
     */
    private void deliverOwnedPurchases() throws RemoteException
    {
        String continuationToken = null;
        do
        {
            Bundle owned = mService.getPurchases(BILLING_API_VERSION, mActivity.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
            if (getResponseCode(owned) != RESULT_OK)
            {
                return;
            }
            ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            for (int i = 0; purchaseDataList != null && signatureList != null && i < purchaseDataList.size(); i++)
            {
                purchased(purchaseDataList.get(i), signatureList.get(i), null);
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        }
        while (continuationToken != null);
    }

    private void purchased(String purchaseData, String signature, String sku)
    {
        if (!verifyPurchase(purchaseData, signature))
        {
            purchaseFailed(sku, "signature_verification_failed");
            return;
        }
        try
        {
            JSONObject purchase = new JSONObject(purchaseData);
            String orderId = purchase.optString("orderId");
            String productId = purchase.optString("productId");
            String developerPayload = purchase.optString("developerPayload");
            String packageName = purchase.optString("packageName");
            String purchaseToken = purchase.optString("token", purchase.optString("purchaseToken"));
            long purchaseTime = purchase.optLong("purchaseTime");
            boolean isConsumed = mService.consumePurchase(BILLING_API_VERSION, mActivity.getPackageName(), purchaseToken) == RESULT_OK;
            if (DEBUG)
                Log.d(TAG, "Purchase verified for orderId = " + orderId + ", productId = " + productId + ", consumed = " + isConsumed);

            // API 3 has no notification id or nonce; they are filled as the Amazon client fills them.
            if (checkIfLogTransactionsLocally())
            {
                PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(new PlanPurchaseTransaction(orderId, productId, developerPayload, false,
                        isConsumed, packageName, purchaseToken, InAppPurchaseClientFactory.ANDROID_STORE_IAP_CLIENT_ID, purchaseTime, -1000L));
            }
            else
            {
                getPreferences().addUnprocessedTransaction(orderId, productId, developerPayload, false, isConsumed, packageName, purchaseToken,
                        InAppPurchaseClientFactory.ANDROID_STORE_IAP_CLIENT_ID, purchaseTime, -1000L);
            }
            if (appBillingManager != null)
            {
                appBillingManager.onPurchaseSuccessful(productId, orderId, developerPayload, packageName, purchaseToken,
                        InAppPurchaseClientFactory.ANDROID_STORE_IAP_CLIENT_ID, purchaseTime, -1000L);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Could not read the purchase " + purchaseData, e);
            purchaseFailed(sku, "bad_purchase_data");
        }
    }

    private void purchaseFailed(String sku, String reason)
    {
        Log.d(TAG, "Purchase failed for productId = " + sku + " : " + reason);
        if (appBillingManager != null)
        {
            appBillingManager.onPurchaseFailed(sku, null, reason);
        }
    }

    /**
     * SHA1withRSA over the purchase data with the market public key; a missing or unreadable key
     * verifies nothing.
     */
    private static boolean verifyPurchase(String purchaseData, String signature)
    {
        try
        {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(getMarketPublicKey(), Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        }
        catch (Exception e)
        {
            Log.e(TAG, "Purchase signature not verified", e);
            return false;
        }
    }

    /**
     * A missing code means OK; the service may send it as an int or a long.
     */
    private static int getResponseCode(Bundle bundle)
    {
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        return code == null ? RESULT_OK : ((Number) code).intValue();
    }

    private static String getResponseDesc(int response)
    {
        return (response >= 0 && response < RESPONSE_DESC.length) ? RESPONSE_DESC[response] : "response_" + response;
    }
}
