/*
 * Receives asynchronous callbacks from the Amazon purchasing library. onSdkAvailable decides
 * whether billing counts as supported. onPurchaseResponse stores a finished purchase and then
 * calls BaseInAppPurchaseClient.appBillingManager, using the request-id maps filled by
 * AmazonInAppPurchaseClient.requestPurchase. The other responses are only logged. Store-specific
 * fields the library does not supply are filled with the "amazon" id and -1000.
 */
package com.draviria.billing.amazon;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.InAppPurchaseClientFactory;
import com.draviria.db.PlanPurchaseTransaction;

import java.util.HashMap;
import java.util.Map;

public class AmazonPurchaseObserver extends BasePurchasingObserver {

	private static final String TAG = "Amazon-IAP";
	/**
	 * False until onSdkAvailable reports a session outside sandbox mode.
	 */
	boolean isBillingSupported = false;
	/**
	 * Filled by requestPurchase and read in onPurchaseResponse. Entries are never removed here, so
	 * they accumulate for the observer's lifetime.
	 */
	public Map<String, String> requestIdProductIdMap = new HashMap<String, String>();
	public Map<String, String> requestIdDevPayloadMap = new HashMap<String, String>();
	/**
	 * The handler is accepted but not kept.
	 */
	public AmazonPurchaseObserver(Context context, Handler mHandler) {
		super(context);
	}

	public boolean checkBillingSupported()
	{
	    return isBillingSupported;
	}
	
	/*
	 * Billing is treated as supported only outside sandbox mode; then the
	 * user id is requested.
	 */
	@Override
	public void onSdkAvailable(final boolean isSandboxMode)
	{

	    Log.v(TAG, "\n onSdkAvailable recieved response - isSandboxMode = "
			+ isSandboxMode);
	    isBillingSupported = !isSandboxMode;
		// The resulting user id response is only logged, in onGetUserIdResponse.
		PurchasingManager.initiateGetUserIdRequest();
	}

	/*
	 * Logs the user id response.
	 */
	@Override
	public void onGetUserIdResponse(
			final GetUserIdResponse getUserIdResponse) {
		Log.v(TAG, "onGetUserIdResponse recieved: Response -"
				+ getUserIdResponse);
		Log.v(TAG, "RequestId:" + getUserIdResponse.getRequestId());
		Log.v(TAG,
				"IdRequestStatus:"
						+ getUserIdResponse.getUserIdRequestStatus());
	}

	/*
	 * Logs the item data response.
	 */
	@Override
	public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
		Log.v(TAG, "onItemDataResponse recieved");
		Log.v(TAG,
				"ItemDataRequestStatus"
						+ itemDataResponse.getItemDataRequestStatus());
		Log.v(TAG, "ItemDataRequestId" + itemDataResponse.getRequestId());
	}

	/*
	 * The request id serves as order id; a successful purchase is stored as an
	 * unprocessed transaction and reported to the billing manager.
	 */
	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse)
	{
	    Log.v(TAG, "onPurchaseResponse recieved");
	    String orderId, productId;
	    String developerPayload;
		Log.v(TAG, "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());
		
		
		orderId = purchaseResponse.getRequestId();
		
		// A null or empty request id ends the callback without storing anything or notifying the
		// manager.
		if(orderId != null && !orderId.equals(""))
		{
		    // An id that requestPurchase never recorded gives a null product and payload, which
		    // are passed on as they are.
		    productId = requestIdProductIdMap.get(orderId);
		    developerPayload = requestIdDevPayloadMap.get(orderId);
		    
		    if(purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)
		    {
		        // This is the same switch handleUnprocessedTransactions reads, so the entry lands
		        // where that replay looks for it.
		        if(BaseInAppPurchaseClient.checkIfLogTransactionsLocally())
		        {
		          //log the transaction in the table/ db
		            PlanPurchaseTransaction purchaseTransactionEntry = new PlanPurchaseTransaction(orderId, productId,
	                      developerPayload, false, true, InAppPurchaseClientFactory.AMAZON_STORE_IAP_CLIENT_ID, 
	                      InAppPurchaseClientFactory.AMAZON_STORE_IAP_CLIENT_ID, InAppPurchaseClientFactory.AMAZON_STORE_IAP_CLIENT_ID,
	                      -1000L, -1000L);
		            
		            // The package name, token and notification id are all the "amazon" id, and the
		            // purchase time and nonce are both -1000.
		            PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(purchaseTransactionEntry);
		        }
		        else
		        {
		            // Requires setPreferences to have been called; the result is used without a
		            // null check.
		            BaseInAppPurchaseClient.getPreferences().addUnprocessedTransaction(orderId, productId, developerPayload,
		                    false, true, InAppPurchaseClientFactory.AMAZON_STORE_IAP_CLIENT_ID, InAppPurchaseClientFactory.AMAZON_STORE_IAP_CLIENT_ID,
		                    InAppPurchaseClientFactory.AMAZON_STORE_IAP_CLIENT_ID, -1000L, -1000L);
		        }
		        
		        // Runs after storing, so the purchase is already saved if this callback throws.
		        // appBillingManager must be registered by this point.
		        BaseInAppPurchaseClient.appBillingManager.onPurchaseSuccessful(productId, orderId, developerPayload, InAppPurchaseClientFactory.AMAZON_STORE_IAP_CLIENT_ID, InAppPurchaseClientFactory.AMAZON_STORE_IAP_CLIENT_ID, 
		                InAppPurchaseClientFactory.AMAZON_STORE_IAP_CLIENT_ID, -1000L, -1000L);
		    }
		    else
		    {
		        // Failed purchases are not stored; the reason passed on is the string form of the
		        // status enum.
		        BaseInAppPurchaseClient.appBillingManager.onPurchaseFailed(productId, orderId, purchaseResponse.getPurchaseRequestStatus().toString());

		    }
		   
		}
	}

	/*
	 * Logs the purchase updates response.
	 */
	@Override
	public void onPurchaseUpdatesResponse(
			PurchaseUpdatesResponse purchaseUpdatesResponse) {
		Log.v(TAG, "onPurchaseUpdatesRecived recieved: Response -"
				+ purchaseUpdatesResponse);
		Log.v(TAG, "PurchaseUpdatesRequestStatus:"
				+ purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus());
		Log.v(TAG, "RequestID:" + purchaseUpdatesResponse.getRequestId());
	}
}
