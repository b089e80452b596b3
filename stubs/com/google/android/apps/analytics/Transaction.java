// Stand-in for the old Google Analytics SDK (v1) Transaction: an e-commerce transaction built by its Builder.
package com.google.android.apps.analytics;

public class Transaction
{
	private final String orderId;
	private final double totalCost;
	private final String storeName;

	private Transaction(Builder builder)
	{
		orderId = builder.orderId;
		totalCost = builder.totalCost;
		storeName = builder.storeName;
	}

	public static class Builder
	{
		private final String orderId;
		private final double totalCost;
		private String storeName;

		public Builder(String orderId, double totalCost)
		{
			this.orderId = orderId;
			this.totalCost = totalCost;
		}

		public Builder setStoreName(String storeName)
		{
			this.storeName = storeName;
			return this;
		}

		public Transaction build()
		{
			return new Transaction(this);
		}
	}
}
