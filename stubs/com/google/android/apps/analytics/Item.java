// Stand-in for the old Google Analytics SDK (v1) Item: an e-commerce item of a transaction, built by its Builder.
package com.google.android.apps.analytics;

public class Item
{
	private final String orderId;
	private final String itemSku;
	private final double itemPrice;
	private final long itemCount;
	private final String itemCategory;
	private final String itemName;

	private Item(Builder builder)
	{
		orderId = builder.orderId;
		itemSku = builder.itemSku;
		itemPrice = builder.itemPrice;
		itemCount = builder.itemCount;
		itemCategory = builder.itemCategory;
		itemName = builder.itemName;
	}

	public static class Builder
	{
		private final String orderId;
		private final String itemSku;
		private final double itemPrice;
		private final long itemCount;
		private String itemCategory;
		private String itemName;

		public Builder(String orderId, String itemSku, double itemPrice, long itemCount)
		{
			this.orderId = orderId;
			this.itemSku = itemSku;
			this.itemPrice = itemPrice;
			this.itemCount = itemCount;
		}

		public Builder setItemCategory(String itemCategory)
		{
			this.itemCategory = itemCategory;
			return this;
		}

		public Builder setItemName(String itemName)
		{
			this.itemName = itemName;
			return this;
		}

		public Item build()
		{
			return new Item(this);
		}
	}
}
