// Stand-in for Amazon In-App Purchasing v1 PurchaseUpdatesResponse: request id and status of a purchase updates request.
package com.amazon.inapp.purchasing;

public class PurchaseUpdatesResponse
{
	public enum PurchaseUpdatesRequestStatus
	{
		SUCCESSFUL, FAILED
	}

	private final String requestId;
	private final PurchaseUpdatesRequestStatus status;

	public PurchaseUpdatesResponse(String requestId, PurchaseUpdatesRequestStatus status)
	{
		this.requestId = requestId;
		this.status = status;
	}

	public String getRequestId()
	{
		return requestId;
	}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus()
	{
		return status;
	}
}
