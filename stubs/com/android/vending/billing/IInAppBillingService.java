// Stand-in for Google Play's in-app billing service (API 3): a store where nothing is owned and every purchase ends unpaid, unless a test binds its own Stub subclass.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface
{
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	public static class Stub extends Binder implements IInAppBillingService
	{
		/** The bound binder when it is a service (a test's own); otherwise the store that sells nothing. */
		public static IInAppBillingService asInterface(IBinder binder)
		{
			if (binder instanceof IInAppBillingService)
			{
				return (IInAppBillingService) binder;
			}
			return new Stub();
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type)
		{
			// Always returns 0 (BILLING_RESPONSE_RESULT_OK) whatever the API version and type,
			// whereas the Play service answers 3 for a version or type it does not support.
			return 0;
		}

		/** Answers BILLING_RESPONSE_RESULT_USER_CANCELED (1) with no buy intent: nothing is paid. */
		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 1);
			return bundle;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
			return bundle;
		}

		/** BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED (8): nothing is owned. */
		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
		{
			return 8;
		}
	}
}
