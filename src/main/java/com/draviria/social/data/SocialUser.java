/*
 * Plain user record tying an internal user id to a network source, network user id and name, with
 * gift counters.
 */
package com.draviria.social.data;

public class SocialUser {

	/**
	 * Stays -1 when the no-argument constructor is used.
	 */
	public long userId = -1;
	public String networkSource, networkUserId, networkUserName;
	public int giftsSent, giftsAccepted;

	public SocialUser() {
	}
	
	/**
	 * Starts both gift counters at zero.
	 */
	public SocialUser(long userId, String networkSource, String networkUserId,
			String networkUserName) {
		this(userId, networkSource, networkUserId, networkUserName, 0, 0);
	}
	
	public SocialUser(long userId, String networkSource, String networkUserId,
			String networkUserName, int giftsSent, int giftsAccepted) {
		this.userId = userId;
		this.networkSource = networkSource;
		this.networkUserId = networkUserId;
		this.networkUserName = networkUserName;
		this.giftsSent = giftsSent;
		this.giftsAccepted = giftsAccepted;
	}
	
	/**
	 * The gift counters are left out of the text.
	 */
	@Override
	public String toString() {
		return "User ID : " + userId + ", Source : " + networkSource
				+ ", Network UID : " + networkUserId + ", Name : "
				+ networkUserName;
	}
}
