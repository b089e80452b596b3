/*
 * Pending gift records live in one static list that init replaces wholesale; each record finds its
 * sender through the neighbor list and leaves the list only when completed successfully.
 */
package com.draviria.social.data;

import java.util.ArrayList;
import java.util.List;

public class PendingSocialGift implements PendingSocialRequest{

	public static List<PendingSocialGift> all;

	static {
		all = new ArrayList<PendingSocialGift>();
	}
	
	public long fromUserId;
	public int socialGiftReqId;
	public int quantity;
	public String type;
	public String name;
	public int statusVal = 0;
	/**
	 * Maps statusVal to its enum once and caches it in status, so statusVal 2 yields REJECTED. A
	 * value matching no constant returns null and is rescanned on every call, and a status
	 * assigned directly wins over statusVal.
	 */
	public PendingSocialGiftStatus getStatus() {
		if(status == null){
			for(PendingSocialGiftStatus s : PendingSocialGiftStatus.values()){
				if(statusVal == s.value){
					status = s;
					break;
				}
			}
		}
		return status;
	}

	public PendingSocialGiftStatus status;
	
	public static enum PendingSocialGiftStatus{
		
		INITIATED(0), ACCEPTED(1), REJECTED(2), REINITIATED(3);
		
		private PendingSocialGiftStatus(int value){
			this.value = value;
		}
		public int value = 0;
	};
	
	public boolean canSendGiftBack = true;

	@Override
	public SocialNeighbor getRequestingNeighbor() {
		return SocialNeighbor.get(fromUserId);
	}

	@Override
	public void complete(boolean success) {
		// A failed completion leaves the gift pending in all.
		if(success){
			all.remove(this);
		}

	}
	
	public static void init(PendingSocialGift[] pendingSocialGifts) {
		all.clear();
		if (pendingSocialGifts != null) {
			for (int i = 0; i < pendingSocialGifts.length; i++) {
				all.add(pendingSocialGifts[i]);
			}
		}
	}

}
