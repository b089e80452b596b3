// Stand-in for Amazon In-App Purchasing v1 PurchasingObserver: the callbacks PurchasingManager delivers.
package com.amazon.inapp.purchasing;

public interface PurchasingObserver
{
	void onSdkAvailable(boolean isSandboxMode);

	void onGetUserIdResponse(GetUserIdResponse getUserIdResponse);

	void onItemDataResponse(ItemDataResponse itemDataResponse);

	void onPurchaseResponse(PurchaseResponse purchaseResponse);

	void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse);
}
