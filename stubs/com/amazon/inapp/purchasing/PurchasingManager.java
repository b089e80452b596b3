// Stand-in for Amazon In-App Purchasing v1 PurchasingManager: no store here, so purchases fail unless a test sets the outcome.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class PurchasingManager
{
	private static PurchasingObserver observer;
	// Every purchase request comes back with this status; only a test changes it.
	private static PurchaseResponse.PurchaseRequestStatus purchaseStatus = PurchaseResponse.PurchaseRequestStatus.FAILED;

	private PurchasingManager()
	{
	}

	/** For tests only: the status that later purchase requests come back with (FAILED unless set). */
	public static void setPurchaseRequestStatus(PurchaseResponse.PurchaseRequestStatus status)
	{
		purchaseStatus = status;
	}

	/** Keeps the observer and tells it, on the main Looper, that the SDK is there (not in sandbox mode). */
	public static void registerObserver(final PurchasingObserver purchasingObserver)
	{
		observer = purchasingObserver;
		deliver(new Runnable()
		{
			public void run()
			{
				purchasingObserver.onSdkAvailable(false);
			}
		});
	}

	public static String initiatePurchaseRequest(String sku)
	{
		// The sku is ignored and the response carries no receipt, unlike the SDK, whose successful
		// purchase response holds the item's receipt.
		final PurchaseResponse response = new PurchaseResponse(UUID.randomUUID().toString(), purchaseStatus);
		deliver(new Runnable()
		{
			public void run()
			{
				if (observer != null)
				{
					observer.onPurchaseResponse(response);
				}
			}
		});
		return response.getRequestId();
	}

	/** No Amazon user is signed in here, so the request fails. */
	public static String initiateGetUserIdRequest()
	{
		final GetUserIdResponse response = new GetUserIdResponse(UUID.randomUUID().toString(),
				GetUserIdResponse.GetUserIdRequestStatus.FAILED);
		deliver(new Runnable()
		{
			public void run()
			{
				if (observer != null)
				{
					observer.onGetUserIdResponse(response);
				}
			}
		});
		return response.getRequestId();
	}

	private static void deliver(Runnable callback)
	{
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
