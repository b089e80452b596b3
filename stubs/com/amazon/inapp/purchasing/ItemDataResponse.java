// Stand-in for Amazon In-App Purchasing v1 ItemDataResponse: request id and status of an item data request.
package com.amazon.inapp.purchasing;

public class ItemDataResponse
{
	public enum ItemDataRequestStatus
	{
		/**
		 * The SDK also has SUCCESSFUL_WITH_UNAVAILABLE_SKUS.
		 */
		SUCCESSFUL, FAILED
	}

	private final String requestId;
	private final ItemDataRequestStatus status;

	public ItemDataResponse(String requestId, ItemDataRequestStatus status)
	{
		this.requestId = requestId;
		this.status = status;
	}

	public String getRequestId()
	{
		return requestId;
	}

	public ItemDataRequestStatus getItemDataRequestStatus()
	{
		return status;
	}
}
